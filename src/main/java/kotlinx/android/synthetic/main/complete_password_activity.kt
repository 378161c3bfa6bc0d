// Generated-style view accessors of layout complete_password_activity (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.complete_password_activity

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import com.galbeto.fauna.widget.FaunaEditText
import com.galbeto.tauna.R

/**
 * passwordText is typed as FaunaEditText, so R.id.passwordText must name a view of that class in
 * the layout, and each getter repeats the findViewById lookup on every access.
 */
val Activity.passwordText: FaunaEditText get() = findViewById(R.id.passwordText)
val Activity.nextStepBtn: Button get() = findViewById(R.id.nextStepBtn)
val Activity.progress: LinearLayout get() = findViewById(R.id.progress)
