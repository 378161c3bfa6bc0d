// Generated-style view accessors of layout choose_login_type_activity (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.choose_login_type_activity

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import com.galbeto.tauna.R

/**
 * Each accessor looks the view up again on every read, with no caching, so it only finds the view
 * once the activity's content view holds this layout.
 */
val Activity.wechat_login: Button get() = findViewById(R.id.wechat_login)
val Activity.mobile_login: Button get() = findViewById(R.id.mobile_login)
val Activity.progress: LinearLayout get() = findViewById(R.id.progress)
