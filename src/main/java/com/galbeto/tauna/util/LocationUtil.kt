/*
 * Requests location updates from the Tencent location SDK and handles each successful fix in three
 * steps: it saves the fix to SharedPreferencesManager, matches the place name against a cached
 * city list, and reports the coordinates to a Weex JSCallback. The manager and listener live in
 * companion fields that every call shares. startLocation reuses them, and stopLocation detaches
 * the current listener. Passing a callback forces a fresh listener so that callback is captured.
 * In single mode, updates are removed after the first usable fix.
 */
package com.galbeto.tauna.util

import android.content.Context
import android.text.TextUtils
import com.taobao.weex.bridge.JSCallback
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.galbeto.fauna.util.Base64Util
import com.galbeto.fauna.util.CacheUtil
import com.galbeto.tauna.api.entity.CityInfo
import com.galbeto.tauna.api.entity.CityStationInfo
import com.galbeto.tauna.config.SharedPreferencesManager

class LocationUtil {
    companion object {
        /**
         * The listener captures the isSingle and call values of the startLocation call that
         * created it, so a later call with a null callback keeps those old values.
         */
        private var locationListener: TencentLocationListener? = null
        private var locationManager: TencentLocationManager? = null

        fun startLocation(mContext: Context, isSingle: Boolean, call: JSCallback?) {
            if (locationManager == null) {
                locationManager = TencentLocationManager.getInstance(mContext)
            }
            // A non-null callback detaches and discards the old listener so the new one captures
            // this callback. A null callback reuses whatever listener already exists.
            if (call != null) {
                stopLocation()
                locationListener = null
            }
            if (locationListener == null) {
                locationListener = object : TencentLocationListener {
                    override fun onLocationChanged(location: TencentLocation?, errcode: Int, reason: String?) {
                        // Only fixes with error code 0 and a non-null location are handled; any
                        // other result is dropped without notice.
                        if (errcode == 0) {
                            if (location != null) {
                                if (isSingle) {
                                    stopLocation()
                                }
                                SharedPreferencesManager.getInstance().saveLocation(location)
                                handleLocation(location, call)
                            }
                        }
                    }

                    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
                    }
                }
            }
            val request = TencentLocationRequest.create()
            // Administrative-area level is requested so the fix carries city and province names
            // for handleLocation.
            request.requestLevel = TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA
            request.interval = 500
            // The manager is assigned at the top of this method, so the unwrap cannot fail here.
            locationManager!!.requestLocationUpdates(
                    request, locationListener)
        }

        /**
         * Only removes updates; both fields are kept, so a later startLocation with a null
         * callback re-registers the same listener.
         */
        fun stopLocation() {
            if (locationListener != null) {
                locationManager?.removeUpdates(locationListener)
            }

        }

        private fun handleLocation(location: TencentLocation, callback: JSCallback?) {
            // The city name is used, falling back to the province. Every "市" is then removed and
            // whitespace trimmed, so "深圳市" becomes "深圳".
            var name = location.city

            if (TextUtils.isEmpty(name)) {
                name = location.province
            }

            if (!TextUtils.isEmpty(name)) {
                name = name.replace("市", "")
                name = name.trim { it <= ' ' }
            }

            // The city list comes from a Base64-serialized CityStationInfo cached under
            // "cityInfo". With no cached value, city matching is skipped and only the callback
            // runs.
            val urlCache = CacheUtil.getUrlCache("cityInfo", CacheUtil.CacheModel.CACHE_MODEL_MEDIUM)
            if (!TextUtils.isEmpty(urlCache)) {
                val cityStationInfo = Base64Util.stringToObject(urlCache) as CityStationInfo?
                if (cityStationInfo != null && DoduoCommonUtil.requireInstance().isListNotEmpty(cityStationInfo!!.allStation)) {
                    val cityList: ArrayList<CityInfo> = ArrayList()
                    for (cityInfo in cityStationInfo!!.allStation!!) {
                        // A city matches when the located name contains its cityName, so "深圳"
                        // matches a city named "深圳".
                        if (cityInfo!!.cityId != null && cityInfo!!.cityName != null && name.contains(cityInfo!!.cityName!!)) {
                            cityList.add(cityInfo!!)
                        }
                    }
                    // Each match overwrites the saved city, so with several matches the last one
                    // in the list wins. With none, the previously saved city is kept.
                    for (cityInfo in cityList) {
                        val cityId = cityInfo!!.cityId!!
                        val cityName = cityInfo!!.cityName!!

                        SharedPreferencesManager.getInstance().setLocateCityId(cityId!!.toString())
                        SharedPreferencesManager.getInstance().setLocateCityName(cityName)
                    }
                }
            }
            // The callback receives only latitude and longitude, after the city has been saved.
            if (callback != null) {
                val result = hashMapOf<String, Any>()
                result.put("lat", location.latitude)
                result.put("lon", location.longitude)
                callback.invoke(result)
            }
        }
    }
}
