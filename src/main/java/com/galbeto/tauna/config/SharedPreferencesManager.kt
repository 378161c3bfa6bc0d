/*
 * Persists the app's settings, location, login and update state in the context's default
 * SharedPreferences, with one key constant per value and a typed getter and setter or clear method
 * for each. Reads go straight to `preferences`, and every write goes through the single shared
 * `editor`. Most writes are flushed one at a time with `apply()`, but `saveLocation` stages
 * several values and flushes them together. User, sales and credit objects are stored as strings
 * from `Base64Util`, and the image list is stored as Gson JSON. A process-wide instance is created
 * once through `init` and then returned by `getInstance` and its aliases, which throw until `init`
 * has run.
 */
package com.galbeto.tauna.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import android.preference.PreferenceManager
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.map.geolocation.TencentLocation
import com.galbeto.fauna.util.Base64Util
import com.galbeto.tauna.api.entity.CreditAccountInfo
import com.galbeto.tauna.api.entity.SingleImageInfo
import com.galbeto.tauna.api.entity.UserInfo
import java.io.File

/**
 * 基于`SharedPreferences`的配置管理类
 */
class SharedPreferencesManager(private val context: Context) {

    /**
     * Every key below lives in this one default preferences file, so key names must stay unique
     * and unchanged to keep reading data that was already saved.
     */
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * One Editor is created in `init` and reused for all writes, so an `apply()` or `commit()`
     * from any method also flushes whatever another method has staged but not yet applied.
     */
    private val editor: SharedPreferences.Editor

    //application configuration
    ///是否使用https访问Url
    private val useHttpsKey = "useHttps"

    ///定位当前城市ID
    private val locateCityIdKey = "locateCityId"

    ///定位当前城市名称
    private val locateCityNameKey = "locateCityName"

    ///选择城市ID
    private val chooseCityIdKey = "choose_city_id"

    ///选择城市名称
    private val chooseCityKey = "choose_city"

    ///城市定位信息
    private val tencentLongitudeKey = "tencent_longitude"
    private val tencentLatitudeKey = "tencent_latitude"
    private val tencentStreetKey = "tencent_street"
    private val tencentProvinceKey = "tencent_province"
    private val tencentCityKey = "tencent_city"
    private val tencentDistrictKey = "tencent_district"

    ///当前用户信息
    private val userKey = "user"

    /**
     * Stores a raw string, unlike `userKey`, which holds an encoded `UserInfo`; `clearUser`
     * removes both.
     */
    private val taunaUserKey = "taunaUser"

    ///用户销售信息
    private val userSalesKey = "userSales"

    ///是否已经提示过用户权限
    private val haveNoticedUserPermissionKey = "haveNoticedUserPermission"

    /**
     * Written only as a side effect of `setUserInfo`, which copies the mobile phone number into
     * it; `clearUser` does not remove it.
     */
    private val userNameKey = "userName"

    ///开发服务地址
    private val faunaDevServiceAddressKey = "faunaDevServiceAddress"
    private val taunaDevServiceAddressKey = "taunaDevServiceAddress"

    ///服务器返回的Tauna基础Url
    private val taunaBaseUrlFromServerKey = "taunaBaseUrlFromServer"

    ///下载地址
    private val downloadUrlKey = "downloadUrl"
    ///下载文件Md5
    private val downloadMd5Key = "download_md5"
    ///使用者选择忽略当前版本号
    private val updateIgnoreThisVersionKey = "update_ignore_this_version"
    ///是否正在下载更新
    private val updateDownloadingKey = "updateDownloading"

    ///已保存的版本号
    private val savedVersionKey = "savedVersion"

    /// Umeng推送注册Id
    private val umengPushRegistrationIdKey = "umeng_push_registration_id"
    /// Huawei推送注册Id
    private val huaweiPushRegistrationIdKey = "huawei_push_registration_id"
    /// Xiaomi推送注册Id
    private val mipushRegistrationIdKey = "mipush_registration_id"

    ///Weex debug模式服务器地址
    private val weexDebugAddressKey = "weexDebugAddress"

    ///Weex最后更新时间戳
    private val weexLastUpdateTimeKey = "weexLastUpdateTime"

    ///信用账户信息
    private val creditAccountInfoKey = "credit_account_info"

    ///Logan是否已写入基础信息
    private val loganWriteBaseInformationKey = "logan_write_base_information"

    /// 当前应用加载哪个文件
    private val currentAppHomeKey = "currentAppHome"

    /**
     * Read through `userAgent`, which falls back to a fixed default when nothing has been stored.
     */
    private val currentSystemWebViewUserAgentKey = "currentSystemWebViewUserAgent"

    private val wakeAppUpDayKey = "wakeAppUpDay"//唤醒天数

    private val uploadPhotoTypeKey = "uploadPhotoType"//上传照片类型标志（备注）

    /**
     * Holds a Gson JSON array of `SingleImageInfo`, not a `Base64Util` string like the user
     * entries.
     */
    private val currentDirectoryImageListKey = "currentDirectoryImageList"

    ///是否已经初始化过开发版服务器地址
    private val devServerAddressInitKey = "devServerAddressInit"

    ///是否已经提示过用户权限
    fun isNoticedUserPermission(): Boolean {
        return preferences.getBoolean(haveNoticedUserPermissionKey, false)
    }

    val savedVersion: String
        get() = preferences.getString(savedVersionKey, "")

    val taunaBaseUrlFromServer: String?
        get() = preferences.getString(taunaBaseUrlFromServerKey, null)

    val taunaDevServiceAddress: String?
        get() = preferences.getString(taunaDevServiceAddressKey, null)

    val taunaUser: String?
        get() = preferences.getString(taunaUserKey, null)

    val cachePath: String?
        get() {
            // The external branch returns a path with no trailing separator, while the internal
            // branch appends one, so callers that join file names onto the result must handle both
            // forms.
            return if (isExternalStorageMounted) {
                try {
                    // `externalCacheDir` can be null even when storage reports mounted; the `!!`
                    // turns that case into the `NullPointerException` caught below, and the getter
                    // then returns null.
                    context.externalCacheDir!!.absolutePath
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    null
                }

            } else {
                context.cacheDir.absolutePath + File.separator
            }
        }

    val locationCity: String
        get() = preferences.getString(tencentCityKey, "")

    val locationDistrict: String
        get() = preferences.getString(tencentDistrictKey, "")

    /**
     * 用户Latitude坐标
     */
    val locationLatitude: String
        get() = preferences.getString(tencentLatitudeKey, "")

    /**
     * 用户Longitude坐标
     */
    val locationLongitude: String
        get() = preferences.getString(tencentLongitudeKey, "")

    /**
     * 城市定位省份信息
     */
    val locationProvince: String
        get() = preferences.getString(tencentProvinceKey, "")

    /**
     * 城市定位街道信息
     */
    val locationStreet: String
        get() = preferences.getString(tencentStreetKey, "")

    /**
     * Umeng推送注册Id
     */
    fun getUmengRegistrationId(): String {
        return preferences.getString(umengPushRegistrationIdKey, "")
    }

    /**
     * 是否正在下载更新
     *
     * @return 是否正在下载中
     */
    val isUpdateDownloading: Boolean
        get() = preferences.getBoolean(updateDownloadingKey, false)

    /**
     * 使用者忽略的版本号，如果为空，则未忽略任何版本
     */
    val ignoredUpdateVersion: String
        get() = preferences.getString(updateIgnoreThisVersionKey, "")

    /**
     * 上传照片类型
     */
    val uploadPhotoType: String
        get() = preferences.getString(uploadPhotoTypeKey, "")

    /**
     * 是否配置HTTPS访问Url
     *
     */
    val isUseHttps: Boolean
        get() = preferences.getBoolean(useHttpsKey, false)

    /**
     * 用户信息
     */
    val userInfo: UserInfo?
        get() {
            // A missing key reads as "", which `TextUtils.isEmpty` maps to null without trying to
            // decode.
            val user = preferences.getString(userKey, "")
            return if (TextUtils.isEmpty(user)) {
                null
            } else try {
                // Any decoding failure or a stored object of another type raises an exception that
                // the catch below turns into null, so a damaged entry reads as logged out rather
                // than crashing.
                val userInfo = Base64Util.stringToObject(user) as UserInfo
                userInfo
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

        }

    /**
     * 用户Id
     */
    val userId: Int
        get() {
            // Decodes the stored user again on every call; ids of zero or below, or a missing
            // user, all give 0.
            val userInfo = userInfo
            return if (userInfo != null && userInfo.id > 0) {
                userInfo.id.toInt()
            } else 0
        }

    /**
     * 用户手机号码
     */
    val userName: String
        get() = preferences.getString(userNameKey, "")

    val userSales: UserInfo?
        get() {
            val sales = preferences.getString(userSalesKey, "")
            return if (TextUtils.isEmpty(sales)) {
                null
            } else try {
                // Unlike `userInfo`, failures here are swallowed without printing a stack trace.
                Base64Util.stringToObject(sales) as UserInfo
            } catch (e: Exception) {
                null
            }

        }

    /**
     * 唤醒天数
     */
    val wakeAppUpDay: String
        get() = preferences.getString(wakeAppUpDayKey, "")

    /**
     * 返回Weex Debug模式服务器地址
     *
     * @return 服务器地址
     */
    fun getWeexDebugAddress(): String {
        return preferences.getString(weexDebugAddressKey, "")
    }

    /**
     * weex更新时间戳
     *
     */
    val weexLastUpdateTime: Long
        get() = preferences.getLong(weexLastUpdateTimeKey, 0)

    /**
     * Depends only on the user stored under `userKey`; a stored sales user alone does not count as
     * logged in.
     */
    val isLoggedIn: Boolean
        get() = userId > 0

    val isDepositAgreed: Boolean
        get() {
            // Each reference to `creditAccountInfo` decodes the stored string again. The result is
            // true only when an account decodes and its `isAgreeDeposit` is exactly "Y", so "y",
            // null or a missing account all give false.
            if (creditAccountInfo != null && TextUtils.equals(creditAccountInfo?.isAgreeDeposit, "Y")) {
                return true
            }
            return false

        }

    val isExternalStorageMounted: Boolean
        get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * Prefers the sales user; when no sales user is stored or it fails to decode, falls back to
     * the normal user.
     */
    val currentUserInfo: UserInfo?
        get() = userSales ?: userInfo

    fun setChooseCityId(value: String) {
        editor.putString(chooseCityIdKey, value).apply()
    }

    fun clearTaunaBaseUrlFromServer() {
        editor.remove(taunaBaseUrlFromServerKey).apply()
    }

    fun setUpdateDownloading(value: Boolean) {
        editor.putBoolean(updateDownloadingKey, value).apply()
    }

    fun setUseHttps(value: Boolean) {
        editor.putBoolean(useHttpsKey, value).apply()
    }

    fun clearUseHttps() {
        editor.remove(useHttpsKey).apply()
    }

    /**
     * Logging out also drops the chosen app home, so `currentAppHome` falls back to its default,
     * and removes the sales user. `userNameKey`, location and credit data are kept.
     */
    fun clearUser() {
        editor.remove(userKey).apply()
        editor.remove(taunaUserKey).apply()
        editor.remove(currentAppHomeKey).apply()
        clearUserSales()
    }

    fun clearUserSales() {
        editor.remove(userSalesKey).apply()
    }

    fun clearWeexDebugAddress() {
        editor.remove(weexDebugAddressKey).apply()
    }

    fun setLocateCityId(value: String) {
        editor.putString(locateCityIdKey, value).apply()
    }

    fun setLocateCityName(value: String) {
        editor.putString(locateCityNameKey, value).apply()
    }

    fun getChooseCityId(): String {
        return preferences.getString(chooseCityIdKey, "")
    }

    fun setSavedVersion(value: String) {
        editor.putString(savedVersionKey, value).apply()
    }

    /**
     * A null value can be passed here to the editor; reads through `taunaBaseUrlFromServer` then
     * return null, the same as after `clearTaunaBaseUrlFromServer`.
     */
    fun setTaunaBaseUrlFromServer(value: String?) {
        editor.putString(taunaBaseUrlFromServerKey, value).apply()
    }

    fun setTaunaDevServiceAddress(value: String?) {
        editor.putString(taunaDevServiceAddressKey, value).apply()
    }

    fun setTaunaUser(value: String?) {
        editor.putString(taunaUserKey, value).apply()
    }

    fun setUmengRegistrationId(value: String) {
        editor.putString(umengPushRegistrationIdKey, value).apply()
    }


    val downloadMd5: String
        get() = preferences.getString(downloadMd5Key, "")

    val downloadUrl: String
        get() = preferences.getString(downloadUrlKey, "")

    fun getFaunaDevServiceAddress(): String {
        // When nothing has been saved, the constant from `Constants` is returned, so this never
        // yields an empty default the way most getters here do.
        return preferences.getString(faunaDevServiceAddressKey, Constants.SERVICEADRESSDEV_FAUNA)
    }

    fun setWeexDebugAddress(value: String) {
        editor.putString(weexDebugAddressKey, value).apply()
    }

    fun setFaunaDevServiceAddress(value: String) {
        editor.putString(faunaDevServiceAddressKey, value).apply()
    }

    val huaweiRegistrationId: String
        get() = preferences.getString(huaweiPushRegistrationIdKey, "")

    val locateCityId: String
        get() = preferences.getString(locateCityIdKey, "")

    val locateCityName: String
        get() = preferences.getString(locateCityNameKey, "")

    fun setHuaweiRegistrationId(value: String) {
        editor.putString(huaweiPushRegistrationIdKey, value).apply()
    }

    fun clearWeexLastUpdateTime() {
        editor.remove(weexLastUpdateTimeKey).apply()
    }

    val chooseCity: String
        get() = preferences.getString(chooseCityKey, "")

    fun setChooseCity(value: String) {
        editor.putString(chooseCityKey, value).apply()
    }

    fun getMipushRegistrationId(): String {
        return preferences.getString(mipushRegistrationIdKey, "")
    }

    fun setMipushRegistrationId(value: String) {
        editor.putString(mipushRegistrationIdKey, value).apply()
    }

    val creditAccountInfo: CreditAccountInfo?
        get() {
            val account = preferences.getString(creditAccountInfoKey, "")
            return if (TextUtils.isEmpty(account)) {
                null
            } else Base64Util.stringToObject(account) as CreditAccountInfo

        }

    val isLoganWriteBaseInformation: Boolean
        get() = preferences.getBoolean(loganWriteBaseInformationKey, false)

    fun setLoganWriteBaseInformation(value: Boolean) {
        editor.putBoolean(loganWriteBaseInformationKey, value).apply()
    }

    val currentAppHome: String
        get() = preferences.getString(currentAppHomeKey, "home.weex.js")

    val currentDirectoryImageList: ArrayList<SingleImageInfo>?
        get() {
            val pictures = preferences.getString(currentDirectoryImageListKey, "")
            if (TextUtils.isEmpty(pictures)) {
                return null
            }
            var pictureList: ArrayList<SingleImageInfo>? = null
            try {
                // The anonymous `TypeToken` subclass keeps the generic element type, so Gson
                // builds `SingleImageInfo` objects rather than untyped maps; a parse error is
                // logged and the getter returns null.
                pictureList = Gson().fromJson(pictures, object : TypeToken<ArrayList<SingleImageInfo>>() {

                }.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return pictureList
        }

    val userAgent: String
        get() = preferences.getString(currentSystemWebViewUserAgentKey, "Mozilla/5.0")

    fun setUserAgent(value: String) {
        editor.putString(currentSystemWebViewUserAgentKey, value).apply()
    }

    val isDevServerAddressInit: Boolean
        get() = preferences.getBoolean(devServerAddressInitKey, false)

    fun setIgnoredUpdateVersion(value: String) {
        editor.putString(updateIgnoreThisVersionKey, value).apply()
    }

    fun setUploadPhotoType(value: String) {
        editor.putString(uploadPhotoTypeKey, value).apply()
    }

    fun setWakeAppUpDay(value: String) {
        editor.putString(wakeAppUpDayKey, value).apply()
    }

    fun resetNoticedUserPermission(value: Boolean) {
        editor.putBoolean(haveNoticedUserPermissionKey, value).apply()
    }

    fun setUserInfo(info: UserInfo?) {
        // `info` is passed straight to `Base64Util.objectToString` even when null, and with a null
        // `info` the phone number written below is null too.
        editor.putString(userKey, Base64Util.objectToString(info)).apply();
        editor.putString(userNameKey, info?.getMobilePhone()).apply()
    }

    fun setUserSales(info: UserInfo?) {
        val value = Base64Util.objectToString(info)
        editor.putString(userSalesKey, value).apply()
    }

    fun setCurrentAppHome(value: String) {
        editor.putString(currentAppHomeKey, value).apply()
    }

    fun clearUploadPhotoType() {
        editor.remove(uploadPhotoTypeKey).apply()
    }

    fun setDownloadMd5(value: String) {
        editor.putString(downloadMd5Key, value).apply()
    }

    fun saveLocation(tencentLocation: TencentLocation) {
        // Coordinates are saved as the decimal text of the doubles, for example 31.2 becomes
        // "31.2", which is why `locationLatitude` and `locationLongitude` return strings.
        editor.putString(tencentLatitudeKey, tencentLocation.latitude.toString())
        editor.putString(tencentLongitudeKey, tencentLocation.longitude.toString())
        var province = tencentLocation.province
        if (!TextUtils.isEmpty(province)) {
            // Removes every occurrence of the given character, not only a trailing one, and then
            // trims leading and trailing characters up to and including the space.
            province = province.replace("省", "").trim { it <= ' ' }
        }
        editor.putString(tencentProvinceKey, province)
        var city = tencentLocation.city
        if (TextUtils.isEmpty(city)) {
            // When the city is empty, the raw province from the location is used, not the stripped
            // value above, and the city rule below is then applied to it.
            city = tencentLocation.province
        }

        if (!TextUtils.isEmpty(city)) {
            city = city.replace("市", "").trim { it <= ' ' }
        }

        editor.putString(tencentCityKey, city)
        // District and street are stored exactly as the location supplies them, with no stripping
        // or trimming.
        editor.putString(tencentDistrictKey, tencentLocation.district)
        editor.putString(tencentStreetKey, tencentLocation.street)
        // All six values are staged on the shared editor first and flushed by this single call, so
        // readers do not see new coordinates next to an older city.
        editor.apply()


    }

    fun clearCurrentDirectoryImageList() {
        editor.remove(currentDirectoryImageListKey).apply()
    }

    fun setDownloadUrl(value: String) {
        editor.putString(downloadUrlKey, value).apply()
    }

    fun setCurrentDirectoryImageList(list: ArrayList<SingleImageInfo>) {
        // An empty list is ignored and any previously saved list stays in place; use
        // `clearCurrentDirectoryImageList` to remove it.
        if (!list.isEmpty()) {
            try {
                editor.putString(currentDirectoryImageListKey, Gson().toJson(list)).apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun setWeexLastUpdateTime(value: Long) {
        editor.putLong(weexLastUpdateTimeKey, value).apply()
    }

    fun setCreditAccountInfo(info: CreditAccountInfo?) {
        // A null `info` leaves the stored account untouched, so clearing must go through
        // `clearCreditAccountInfo`.
        if (info != null) {
            editor.putString(creditAccountInfoKey, Base64Util.objectToString(info)).apply()
        }
    }

    fun clearCreditAccountInfo() {
        // Uses `commit()`, which writes synchronously before returning, unlike the `apply()` used
        // by the other writers.
        editor.remove(creditAccountInfoKey).commit()
    }

    fun setDevServerAddressInit(value: Boolean) {
        editor.putBoolean(devServerAddressInitKey, value).apply()
    }

    init {
        // Runs after the property initializers, so `preferences` already exists when the shared
        // editor is taken from it.
        this.editor = preferences.edit()
    }

    companion object {

        /**
         * The static instance keeps the given `Context` for the life of the process.
         */
        @SuppressLint("StaticFieldLeak")
        private var cachedInstance: SharedPreferencesManager? = null

        @JvmStatic
        @Synchronized
        fun init(context: Context) {
            // Only the first call creates the instance; later calls are ignored, even if they pass
            // a different context.
            if (cachedInstance == null) {
                cachedInstance = SharedPreferencesManager(context)
            }
        }

        @JvmStatic
        @Synchronized
        fun getInstance(): SharedPreferencesManager {
            // Throws until `init` has run, so `init` must be called before any code reaches the
            // instance.
            return cachedInstance ?: throw RuntimeException("Please init DoduoWeexDownloadUtil first!")
        }

        val instance: SharedPreferencesManager
            @JvmName("instance") get() = getInstance()

        fun getCachedInstance() = getInstance()
    }


}
