/*
 * Shows one store on an embedded map with its details, and hands navigation to that store off to
 * an installed map app. initData reads a cached position, sets up the map, requests the store by
 * rayStoreId and wires the toolbar and buttons. The store response fills storeInfo and
 * storeLatLng, places the store marker and shows or hides each detail row. Location updates run
 * only between onResume and onPause, and they only refresh myLocation, which the my-location
 * button and the store fallback then read. tencentMap is assigned in initMapView, and every later
 * marker or camera call depends on it being set.
 */
package com.galbeto.tauna.activity.store

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory
import com.tencent.mapsdk.raster.model.LatLng
import com.tencent.mapsdk.raster.model.Marker
import com.tencent.mapsdk.raster.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.map.TencentMap
import com.galbeto.fauna.annotation.Extra
import com.galbeto.fauna.convenientbanner.holder.CBViewHolderCreator
import com.galbeto.fauna.convenientbanner.holder.Holder
import com.galbeto.fauna.util.GlideUtil
import com.galbeto.fauna.util.MsgUtil
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.WeexActivity
import com.galbeto.tauna.api.StoreApi
import com.galbeto.tauna.api.base.Net
import com.galbeto.tauna.api.entity.BuyerStoreInfo
import com.galbeto.tauna.api.entity.BuyerStorePicVO
import com.galbeto.tauna.api.entity.Result
import com.galbeto.tauna.api.util.SimpleObserver
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.ULog
import com.galbeto.tauna.util.popView
import com.galbeto.tauna.widget.BottomListDialog
import kotlinx.android.synthetic.main.store_navigate_activity.*

class StoreNavigateActivity : BaseActivity(), TencentLocationListener {

    // Store id taken from the launching intent; loadStoreInfo does nothing while it is null, and
    // initView compares it with the logged-in user's storeId to decide whether the edit action is
    // offered.
    @Extra
    var rayStoreId: Long? = null

    override fun getLayoutId() = R.layout.store_navigate_activity

    // Assigned once in initMapView and dereferenced with !! everywhere else, so map calls are only
    // valid after initData has run it.
    private var tencentMap: TencentMap? = null
    // Holds the last store marker added, so showStoreMarker can remove it before adding a
    // replacement instead of stacking markers.
    private var storeMarker: Marker? = null
    // Holds the last position marker added; showLocationMarker removes it first, so at most one
    // such marker stays on the map.
    private var locationMarker: Marker? = null
    // Created in onCreate, before onResume calls startLocation, which dereferences it with !!.
    private var locationManager: TencentLocationManager? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var navigateDialog: BottomListDialog? = null
    // Seeded from the cached preference coordinates in initData, then overwritten by each
    // successful location callback; it stays null if neither source ever supplies a value.
    private var myLocation: LatLng? = null
    // Null until a successful store response carries both coordinates; the navigate button ignores
    // taps while it is null.
    private var storeLatLng: LatLng? = null
    // Starts as a freshly constructed default and is replaced only by a successful, non-null store
    // response; the info window and the navigation labels read whatever it holds at that moment.
    private var storeInfo = BuyerStoreInfo()

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        locationManager = TencentLocationManager.getInstance(this)
    }

    // The map view is destroyed before the base class tears the activity down.
    override fun onDestroy() {
        tencent_map_view.onDestroy()
        super.onDestroy()
        Net.refreshSslDefaults()
    }

    // Location updates stop before the map pauses, so no callbacks arrive while the screen is not
    // in front.
    override fun onPause() {
        stopLocation()
        tencent_map_view.onPause()
        super.onPause()
    }

    // Each resume registers for updates again; together with onPause, this keeps exactly one
    // registration active while the activity is visible.
    override fun onResume() {
        tencent_map_view.onResume()
        startLocation()
        super.onResume()
    }

    override fun onStop() {
        tencent_map_view.onStop()
        super.onStop()
    }

    override fun onLogin() {
    }

    override fun onLogout() {
        popView()
    }

    // The progress indicator shown here is hidden by whichever finishes first: moveToStore, or
    // either result path of the store request.
    override fun initData() {
        progress.visibility = View.VISIBLE

        // Both cached strings must be non-empty before parsing; non-empty text that is not a
        // number makes parseDouble throw.
        if (!TextUtils.isEmpty(SharedPreferencesManager.getInstance().locationLatitude) && !TextUtils.isEmpty(SharedPreferencesManager.getInstance().locationLongitude)) {
            val lat = java.lang.Double.parseDouble(SharedPreferencesManager.getInstance().locationLatitude)
            val lon = java.lang.Double.parseDouble(SharedPreferencesManager.getInstance().locationLongitude)
            myLocation = LatLng(lat, lon)
        }
        // Order matters: the map must exist before loadStoreInfo's response can add markers, and
        // initView ends by pressing the my-location button, which also uses the map.
        initMapView()
        loadStoreInfo()
        initView()
    }

    private fun initView() {
        toolBar!!.setBackgroundColor(Color.parseColor("#FFD300"))

        val userInfo = SharedPreferencesManager.getInstance().userInfo
        // The edit action appears only when the logged-in user is flagged "Y" and owns the store
        // being shown; otherwise the right toolbar area is hidden.
        if (userInfo != null && TextUtils.equals("Y", userInfo.isRay) && userInfo.storeId == rayStoreId) {
            toolBar!!.setRightText("编辑")
            toolBar!!.setRightLayoutClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val bundle = Bundle()
                    // The edit action opens a Weex page identified by this bundle path.
                    bundle.putString("pageId", "sqdd/manage/storeInfo.weex.js")
                    val intent = Intent(this@StoreNavigateActivity, WeexActivity::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 0)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                }
            })
        } else {
            toolBar!!.setRightLayoutVisibility(View.GONE)
        }

        // The callback is attached, but both of its methods are empty.
        bottomSheetBehavior = BottomSheetBehavior.from<View>(bottom_sheet)
        bottomSheetBehavior!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            override fun onStateChanged(bottomSheet: View, newState: Int) {}
        })

        navigate_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Taps are ignored until a store response has supplied both coordinates.
                if (storeLatLng == null) return
                // The dialog and its click handler are built on the first tap and reused after
                // that; the handler reads storeLatLng and storeInfo at click time, so it sees
                // later updates.
                if (navigateDialog == null) {
                    navigateDialog = BottomListDialog(this@StoreNavigateActivity, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Each option first checks that the matching app package is installed;
                            // if it is not, the same single-button notice is shown instead of
                            // launching anything.
                            if (v.getId() == R.id.tencent_map) {
                                val util = DoduoCommonUtil.getInstance()
                                if (util.isPackageInstalled(this@StoreNavigateActivity, "com.tencent.map")) {
                                    DoduoCommonUtil.getInstance().openTencentMap(this@StoreNavigateActivity, "", storeLatLng!!.latitude, storeLatLng!!.longitude, storeInfo.buyerStoreName)
                                } else {
                                    MsgUtil.confirmWithoutCancel(this@StoreNavigateActivity, "无法开启导航\n请确认手机已下载了该APP", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                }
                            } else if (v.getId() == R.id.baidu_map) {
                                val util = DoduoCommonUtil.getInstance()
                                if (util.isPackageInstalled(this@StoreNavigateActivity, "com.baidu.BaiduMap")) {
                                    DoduoCommonUtil.getInstance().openBaiduMap(this@StoreNavigateActivity, storeLatLng!!.latitude, storeLatLng!!.longitude, storeInfo.buyerStoreName, "")
                                } else {
                                    MsgUtil.confirmWithoutCancel(this@StoreNavigateActivity, "无法开启导航\n请确认手机已下载了该APP", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                }
                            } else if (v.getId() == R.id.gaode_map) {
                                val util = DoduoCommonUtil.getInstance()
                                if (util.isPackageInstalled(this@StoreNavigateActivity, "com.autonavi.minimap")) {
                                    DoduoCommonUtil.getInstance().openAmapNavigation(this@StoreNavigateActivity, storeLatLng!!.latitude, storeLatLng!!.longitude, storeInfo.buyerStoreName)
                                } else {
                                    MsgUtil.confirmWithoutCancel(this@StoreNavigateActivity, "无法开启导航\n请确认手机已下载了该APP", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                                }
                            }
                        }
                    })
                }

                // The dialog is anchored to the bottom of the root layout.
                navigateDialog!!.showAtLocation(cl, Gravity.BOTTOM, 0, 0)
            }
        })

        my_location_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                moveToMyLocation()
            }
        })

        // The button is pressed once programmatically, so the map centres on myLocation at startup
        // whenever a cached position existed.
        my_location_btn.callOnClick()
    }

    // Zoom 18 is applied whether or not a cached position was available to centre on.
    private fun initMapView() {
        tencent_map_view.uiSettings.setScaleControlsEnabled(true)
        tencentMap = tencent_map_view.map
        if (myLocation != null) {
            tencentMap!!.setCenter(myLocation!!)
        }

        tencentMap!!.setZoom(18)

        // The load callback can fire before the store request returns; in that case storeInfo is
        // still the default instance and moveToStore falls back to the user's position.
        tencentMap!!.setOnMapLoadedListener(object : TencentMap.OnMapLoadedListener {
            override fun onMapLoaded() {
                moveToStore()
            }
        })

        tencentMap!!.setInfoWindowAdapter(object : TencentMap.InfoWindowAdapter {
            // The view is inflated again each time the window is requested, so it always shows the
            // current storeInfo; showStoreMarker triggers it through showInfoWindow.
            override fun getInfoWindow(marker: Marker): View {
                val contentView = LayoutInflater.from(context).inflate(R.layout.store_address_map_popview, null)
                val storeNameText = contentView.findViewById<View>(R.id.store_name_text) as TextView
                val addressText = contentView.findViewById<View>(R.id.address_text) as TextView

                storeNameText.text = storeInfo.buyerStoreName
                // The trailing true is passed unchanged to joinNonNullParts; the same call fills
                // the address text in the bottom sheet.
                addressText.text = DoduoCommonUtil.getInstance().joinNonNullParts(storeInfo.buyerStoreProvinceName, storeInfo.buyerStoreCityName, storeInfo.buyerStoreDistrictName, storeInfo.buyerStoreStreetName, storeInfo.buyerStoreAddress, true)
                return contentView
            }

            override fun onInfoWindowDettached(marker: Marker, view: View) {

            }
        })

        tencentMap!!.setOnMarkerClickListener(object : TencentMap.OnMarkerClickListener {
            // Returning true marks every marker click as handled by this listener.
            override fun onMarkerClick(marker: Marker): Boolean {
                return true
            }
        })
    }

    // Does nothing while myLocation is null; otherwise it animates to the position, resets zoom to
    // 18 and moves the single position marker there.
    private fun moveToMyLocation() {
        if (myLocation != null) {
            tencentMap!!.animateTo(myLocation!!, 0, null)
            tencentMap!!.setZoom(18)
            showLocationMarker(myLocation)
        }
    }

    // Reads the coordinates from storeInfo rather than storeLatLng, and places the position marker
    // at the store point when both coordinates exist; without them it falls back to
    // moveToMyLocation.
    private fun moveToStore() {
        val lat = storeInfo.buyerLat
        val lon = storeInfo.buyerLon
        if (lat != null && lon != null) {
            val center = LatLng(lat.toDouble(), lon.toDouble())
            tencentMap!!.animateTo(center)
            tencentMap!!.setZoom(18)
            showLocationMarker(center)
        } else {
            moveToMyLocation()
        }
        // The progress indicator is hidden on both branches, so the map-load path ends loading
        // even when the request has not returned yet.
        progress.visibility = View.GONE
    }

    private fun startLocation() {
        val request = TencentLocationRequest.create()
        // The interval is in milliseconds, so one update roughly every 10 seconds is requested.
        request.setInterval(10000)
        locationManager!!.requestLocationUpdates(request, this)
    }

    private fun stopLocation() {
        locationManager!!.removeUpdates(this)
    }

    // Only successful fixes replace myLocation; on error the previous value, possibly the cached
    // one, is kept. The map camera does not follow the update.
    override fun onLocationChanged(tLocation: TencentLocation, error: Int, reason: String) {
        if (error == TencentLocation.ERROR_OK) {
            myLocation = LatLng(tLocation.latitude, tLocation.longitude)
            ULog.log("定位成功坐标====>纬度：" + tLocation.latitude + "经度：" + tLocation.longitude)
        }
    }

    // The old marker is removed even when location is null, so a null argument simply clears it.
    private fun showLocationMarker(location: LatLng?) {
        if (locationMarker != null) {
            locationMarker!!.remove()
        }
        if (location != null) {
            val markerBitmap = BitmapFactory.decodeResource(resources, R.drawable.mark_location)
            val markerOptions = MarkerOptions()
            markerOptions.position(location)
            // An anchor of 0.5, 0.5 centres the icon on the coordinate.
            markerOptions.anchor(0.5f, 0.5f)
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
            locationMarker = tencentMap!!.addMarker(markerOptions)
        }
    }

    private fun showStoreMarker(location: LatLng) {
        if (storeMarker != null) {
            storeMarker!!.remove()
        }
        val markerBitmap = BitmapFactory.decodeResource(resources, R.drawable.ico_dingwei_hl)
        val markerOptions = MarkerOptions()
        markerOptions.position(location)
        // The title is the store name; the info window itself comes from the adapter set in
        // initMapView.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)).title(storeInfo.buyerStoreName).anchor(0.5f, 0.5f)
        storeMarker = tencentMap!!.addMarker(markerOptions)
        storeMarker!!.setVisible(true)
        // Opening the info window here makes the store name and address appear without a tap.
        storeMarker!!.showInfoWindow()
    }

    // Without a rayStoreId, no request is made; progress then stays visible until the map-load
    // callback hides it.
    private fun loadStoreInfo() {
        if (rayStoreId == null) {
            return
        }

        val api = Net.createApi(StoreApi::class.java, true, "fauna")
        val observable = api.getBuyerStoreByRayStoreId(rayStoreId!!)
        Net.subscribeSimple(observable, object : SimpleObserver<Result<BuyerStoreInfo>>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                // The retry action calls this method again, sending a fresh request with the same
                // id.
                showLongSnack(getFormattedString(R.string.network_error_string), "重试", object : View.OnClickListener {
                    override fun onClick(view: View) {
                        loadStoreInfo()
                    }
                })
                progress.visibility = View.GONE
            }

            override fun onResult(result: Result<BuyerStoreInfo>) {
                super.onResult(result)
                // On failure or an empty payload the views keep their layout defaults, and only
                // the progress indicator is hidden.
                if (result.success && result.data != null) {
                    storeInfo = result.data!!
                    // The store marker and navigation rely on storeLatLng, which is set here only
                    // when both coordinates are present.
                    val lat = storeInfo.buyerLat
                    val lon = storeInfo.buyerLon
                    // storeLatLng is replaced on every response, so a later response without
                    // coordinates sets it back to null and disables navigation.
                    storeLatLng = if (lat != null && lon != null) LatLng(lat.toDouble(), lon.toDouble()) else null
                    if (storeLatLng != null) {
                        showStoreMarker(storeLatLng!!)
                    }

                    store_name.setText(storeInfo.buyerStoreName)

                    store_address_text.text = DoduoCommonUtil.getInstance().joinNonNullParts(storeInfo.buyerStoreProvinceName, storeInfo.buyerStoreCityName, storeInfo.buyerStoreDistrictName, storeInfo.buyerStoreStreetName, storeInfo.buyerStoreAddress, true)
                    // The row is hidden when the joined address comes out as an empty string.
                    if (store_address_text.getText().length > 0) {
                        store_address_text.visibility = View.VISIBLE
                    } else {
                        store_address_text.visibility = View.GONE
                    }
                    // The contact wrapper is shown only if at least one of name or mobile is
                    // present.
                    var infoDisplayed = false
                    if(!TextUtils.isEmpty(storeInfo.buyerContactName)){
                        consignee_text.setText("联系人：" + storeInfo.buyerContactName)
                        consignee_text.setVisibility(View.VISIBLE)
                        infoDisplayed = true
                    }else{
                        consignee_text.setVisibility(View.GONE)
                    }
                    if(!TextUtils.isEmpty(storeInfo.buyerContactMobile)){
                        // A long press copies the mobile number to the clipboard; returning false
                        // reports the press as not consumed.
                        store_info_inner_wrap.setOnLongClickListener(object : View.OnLongClickListener{
                            override fun onLongClick(view: View?): Boolean {
                                DoduoCommonUtil.getInstance().copyToClipboard(this@StoreNavigateActivity, storeInfo.buyerContactMobile)
                                showShortMessage("复制成功")
                                return false
                            }
                        })
                        consignee_mobile.setText("电话号码：" + storeInfo.buyerContactMobile)
                        consignee_mobile.setVisibility(View.VISIBLE)
                        infoDisplayed = true
                    }else{
                        consignee_mobile.setVisibility(View.GONE)
                    }

                    if(infoDisplayed){
                        store_info_inner_wrap.setVisibility(View.VISIBLE)
                    }else{
                        store_info_inner_wrap.setVisibility(View.GONE)
                    }

                    // Tracks whether any store detail row is visible, so the section heading and
                    // divider can be hidden when none is.
                    var storeForDisplayed = false
                    if(!TextUtils.isEmpty(storeInfo.businessHours)){
                        business_time_text.setText("营业时间：" + storeInfo.businessHours)
                        business_time_text.setVisibility(View.VISIBLE)
                        storeForDisplayed = true
                    }else {
                        business_time_text.setVisibility(View.GONE)
                    }
                    if(DoduoCommonUtil.getInstance().isListNotEmpty(storeInfo.buyerStoreBizCategoryList)){
                        val storeTypeNameSb = StringBuilder()
                        storeTypeNameSb.append("主营品类：")
                        var isChecked = false;
                        // Only categories with checked set are listed; each name is followed by a
                        // separator.
                        for(catVO in storeInfo.buyerStoreBizCategoryList){
                            if(!catVO.checked){
                                continue
                            }
                            storeTypeNameSb.append(catVO.catValue).append("、")
                            isChecked = true
                        }
                        // Dropping the final character removes the trailing separator: with
                        // checked names A and B, the text goes from prefix A、B、 to prefix A、B. The
                        // row is shown only when at least one category was checked.
                        brand_text.setText(storeTypeNameSb.toString().substring(0,storeTypeNameSb.length-1))
                        if(isChecked){
                            brand_text.setVisibility(View.VISIBLE)
                            storeForDisplayed = true
                        }else{
                            brand_text.setVisibility(View.GONE)
                        }

                    }else{
                        brand_text.setVisibility(View.GONE)
                    }
                    if(DoduoCommonUtil.getInstance().isListNotEmpty(storeInfo.storeFixCarVOList)){
                        val storeFixBrandNameSb = StringBuilder()
                        storeFixBrandNameSb.append("主修车型：")
                        // Unlike categories, every car entry is listed with no filter, so a
                        // non-empty list always shows the row.
                        for(carVO in storeInfo.storeFixCarVOList){
                            storeFixBrandNameSb.append(carVO.carBrandName).append("、")
                        }
                        car_type_text.setText(storeFixBrandNameSb.toString().substring(0,storeFixBrandNameSb.length-1))
                        car_type_text.setVisibility(View.VISIBLE)
                        storeForDisplayed = true
                    }else{
                        car_type_text.setVisibility(View.GONE)
                    }
                    // A missing, zero or negative station count hides the row; for example, 0
                    // hides it and 4 shows it.
                    if(storeInfo.storeStationNum != null && storeInfo.storeStationNum!!.toInt() > 0){
                        staff_num_text.setText("工位数：" + storeInfo.storeStationNum)
                        staff_num_text.setVisibility(View.VISIBLE)
                        storeForDisplayed = true
                    }else{
                        staff_num_text.setVisibility(View.GONE)
                    }
                    if(storeForDisplayed){
                        store_info_tip.setVisibility(View.VISIBLE)
                        store_info_tip_divider.setVisibility(View.VISIBLE)
                    }else{
                        store_info_tip.setVisibility(View.GONE)
                        store_info_tip_divider.setVisibility(View.GONE)
                    }

                    if (DoduoCommonUtil.getInstance().isListNotEmpty(storeInfo.buyerStorePicVOList)) {

                        //设置circle_indicator和viewPager
                        store_banner.setPages(object : CBViewHolderCreator<NetworkImageHolderView> {
                            override fun createHolder(): NetworkImageHolderView {
                                return NetworkImageHolderView()
                            }
                        }, storeInfo.buyerStorePicVOList).setPageIndicator(intArrayOf(R.drawable.ico_2spots_half_white, R.drawable.ico_1spots_white))

                        // With a single picture, paging, the indicator dots and auto-turning are
                        // all turned off; with more, pages turn automatically every 5000
                        // milliseconds.
                        if (storeInfo.buyerStorePicVOList!!.size == 1) {
                            store_banner.setPointViewVisible(false)
                            store_banner.setManualPageable(false)
                            store_banner.stopTurning()//停止滚动
                        } else {
                            store_banner.setPointViewVisible(true)
                            store_banner.setManualPageable(true)
                            store_banner.startTurning(5000L)
                        }

                        store_photo_wrap.visibility = View.VISIBLE
                    } else {
                        store_photo_wrap.visibility = View.GONE
                    }
                }

                // Reached after both success and failure outcomes of the result check, so the
                // indicator is always hidden once a response arrives.
                progress.visibility = View.GONE
            }
        })
    }

    // Creates one banner page per picture; createView runs before UpdateUI, which is what lets the
    // lateinit imageView be set before it is used.
    inner class NetworkImageHolderView : Holder<BuyerStorePicVO> {
        private lateinit var imageView: ImageView

        override fun createView(context: Context?): View {
            imageView = ImageView(context)
            // Each page is a square whose sides equal the screen width, with the image fitted
            // inside it.
            val layoutParams = ViewGroup.LayoutParams(screenWidth, screenWidth)
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER)
            imageView.setLayoutParams(layoutParams)
            return imageView
        }

        override fun UpdateUI(context: Context, position: Int, data: BuyerStorePicVO) {
            // The suffix "!L" is appended to every picture URL before loading, and the shared
            // placeholder options are used while the image loads.
            GlideUtil.getInstance().loadImage(this@StoreNavigateActivity, data.imgUrl + "!L", imageView, DoduoCommonUtil.getInstance().placeholderImageOptions)
        }
    }
}
