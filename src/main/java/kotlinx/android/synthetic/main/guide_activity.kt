// Generated-style view accessors of layout guide_activity (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.guide_activity

import android.app.Activity
import android.support.v4.view.ViewPager
import com.galbeto.tauna.R

val Activity.guide_banner: ViewPager get() = findViewById(R.id.guide_banner)
