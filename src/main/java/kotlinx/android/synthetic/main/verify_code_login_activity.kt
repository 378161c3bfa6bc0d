// Generated-style view accessors of layout verify_code_login_activity (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.verify_code_login_activity

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import com.galbeto.fauna.widget.FaunaEditText
import com.galbeto.tauna.R

/**
 * verifyCodeText here is typed FaunaEditText, unlike the EditText of the same name in
 * register_activity, so reading it on a screen whose view at that id is another class fails the
 * cast.
 */
val Activity.userNameText: FaunaEditText get() = findViewById(R.id.userNameText)
val Activity.verifyCodeText: FaunaEditText get() = findViewById(R.id.verifyCodeText)
val Activity.verifyCodeImage: ImageView get() = findViewById(R.id.verifyCodeImage)
val Activity.loginBtn: Button get() = findViewById(R.id.loginBtn)
