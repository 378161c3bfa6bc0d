// Generated-style view accessors of layout store_navigate_activity (Kotlin Android Extensions).
package kotlinx.android.synthetic.main.store_navigate_activity

import android.app.Activity
import android.support.design.widget.CoordinatorLayout
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galbeto.fauna.convenientbanner.ConvenientBanner
import com.galbeto.tauna.R
import com.galbeto.tauna.api.entity.BuyerStorePicVO
import com.tencent.tencentmap.mapsdk.map.MapView

/**
 * Each property repeats findViewById on every read and is typed to the class the layout is
 * expected to hold at that id.
 */
val Activity.cl: CoordinatorLayout get() = findViewById(R.id.cl)
val Activity.tencent_map_view: MapView get() = findViewById(R.id.tencent_map_view)
val Activity.my_location_btn: ImageView get() = findViewById(R.id.my_location_btn)
val Activity.bottom_sheet: LinearLayout get() = findViewById(R.id.bottom_sheet)
val Activity.store_name: TextView get() = findViewById(R.id.store_name)
val Activity.navigate_img: ImageView get() = findViewById(R.id.navigate_img)
val Activity.store_address_text: TextView get() = findViewById(R.id.store_address_text)
val Activity.store_info_inner_wrap: LinearLayout get() = findViewById(R.id.store_info_inner_wrap)
val Activity.consignee_text: TextView get() = findViewById(R.id.consignee_text)
val Activity.consignee_mobile: TextView get() = findViewById(R.id.consignee_mobile)
val Activity.business_time_text: TextView get() = findViewById(R.id.business_time_text)
val Activity.brand_text: TextView get() = findViewById(R.id.brand_text)
val Activity.car_type_text: TextView get() = findViewById(R.id.car_type_text)
val Activity.staff_num_text: TextView get() = findViewById(R.id.staff_num_text)
val Activity.store_info_tip: TextView get() = findViewById(R.id.store_info_tip)
/**
 * Typed as plain View, so any view class at this id satisfies it.
 */
val Activity.store_info_tip_divider: View get() = findViewById(R.id.store_info_tip_divider)
val Activity.store_photo_wrap: LinearLayout get() = findViewById(R.id.store_photo_wrap)
/**
 * The suppression is needed because BuyerStorePicVO is erased at runtime. The cast checks only
 * that the view is a ConvenientBanner, so a banner holding other item types passes here and fails
 * later, where an item is used.
 */
@Suppress("UNCHECKED_CAST")
val Activity.store_banner: ConvenientBanner<BuyerStorePicVO> get() = findViewById<View>(R.id.store_banner) as ConvenientBanner<BuyerStorePicVO>
/**
 * This is the same R.id.progress as the other layouts' progress accessors, so the view found
 * depends only on the layout the activity has set.
 */
val Activity.progress: LinearLayout get() = findViewById(R.id.progress)
