// Generated-style view accessors of layout register_activity (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.register_activity

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.galbeto.tauna.R

/**
 * The declared type must match the layout's view class: the generic findViewById result is cast to
 * it when the property is read, and a mismatch fails there.
 */
val Activity.userMobileText: EditText get() = findViewById(R.id.userMobileText)
val Activity.userPasswordText: EditText get() = findViewById(R.id.userPasswordText)
val Activity.verifyCodeText: EditText get() = findViewById(R.id.verifyCodeText)
val Activity.verifyCodeImage: ImageView get() = findViewById(R.id.verifyCodeImage)
val Activity.register_activity_btn: Button get() = findViewById(R.id.register_activity_btn)
/**
 * The progress accessors in all these files look up the same R.id.progress, so whichever package
 * is imported, the view found depends only on the layout the activity currently shows.
 */
val Activity.progress: LinearLayout get() = findViewById(R.id.progress)
