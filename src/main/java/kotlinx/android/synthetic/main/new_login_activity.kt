// Generated-style view accessors of layout new_login_activity (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.new_login_activity

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galbeto.tauna.R
import com.galbeto.tauna.widget.CommonToolBar

/**
 * Every read repeats the findViewById lookup against the activity's current content view, so these
 * resolve only after the activity has set this layout.
 */
val Activity.toolbar: CommonToolBar get() = findViewById(R.id.toolbar)
val Activity.userName: EditText get() = findViewById(R.id.userName)
/**
 * The property names mirror the layout ids exactly, mixing snake case and camel case, so renaming
 * an id in the layout means renaming the matching property here.
 */
val Activity.user_name_delete_img: ImageView get() = findViewById(R.id.user_name_delete_img)
val Activity.password: EditText get() = findViewById(R.id.password)
val Activity.login_btn: Button get() = findViewById(R.id.login_btn)
val Activity.verify_code_login: TextView get() = findViewById(R.id.verify_code_login)
val Activity.forgetPwdBtn: TextView get() = findViewById(R.id.forgetPwdBtn)
val Activity.privacy: TextView get() = findViewById(R.id.privacy)
/**
 * The same name is declared in the other layout packages, so importing two of them in one file
 * makes progress ambiguous.
 */
val Activity.progress: LinearLayout get() = findViewById(R.id.progress)
