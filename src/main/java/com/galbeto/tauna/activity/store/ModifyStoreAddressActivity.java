/*
 * Lets the user pick a store position on a map and returns it to the caller together with a
 * written address. initData seeds currentLatLng from the lat/lon extras or from stored
 * preferences, registers the host list with Net and sets up the toolbar result, then
 * requestUserInfo prepares the map. Once the map has loaded, initLoginReceiver centres it on
 * currentLatLng. While the screen is resumed, location updates keep replacing currentLatLng. The
 * region and town names that come back through onActivityResult are kept in fields and joined into
 * the address text and the returned address.
 */
package com.galbeto.tauna.activity.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.galbeto.fauna.annotation.Extra;
import com.galbeto.tauna.R;
import com.galbeto.tauna.api.base.Net;
import com.galbeto.tauna.api.entity.RegionInfo;
import com.galbeto.tauna.base.BaseActivity;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.util.ActivityUtilKt;
import com.galbeto.tauna.util.DoduoCommonUtil;
import com.galbeto.tauna.util.ULog;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for choosing a store position on a Tencent map. The toolbar's right button returns the
 * chosen point to the caller as the double extras "lat" and "lon", with the written address as
 * "address", with RESULT_OK.
 */
public class ModifyStoreAddressActivity extends BaseActivity implements TencentLocationListener {
    /**
     * Request codes checked in onActivityResult: REQUEST_REGION results carry province, city and
     * region, and REQUEST_TOWN results carry a town.
     */
    private static final int REQUEST_REGION = 1;
    private static final int REQUEST_TOWN = 2;

    @BindView(R.id.address_area_text)
    TextView addressAreaText;
    @BindView(R.id.street_text)
    TextView streetText;
    @BindView(R.id.detail_address_text)
    EditText detailAddressText;
    @BindView(R.id.mapView)
    MapView mMapView;
    @BindView(R.id.progressView)
    LinearLayout progressView;
    @BindView(R.id.progress)
    LinearLayout mProgressBar;
    /**
     * Names picked through onActivityResult; they feed both the area label and the "address" extra
     * that is returned.
     */
    private String provinceName;
    private String cityName;
    private String regionName;
    private String streetName;

    private TencentMap tencentMap;
    /**
     * Set only by the set_location_btn click and cleared to null by moveToCurrentLocation; when it
     * is set, the toolbar returns its position instead of the map centre.
     */
    private Marker centerMarker;
    /**
     * Stays null until initData finds usable extras or stored coordinates, or a location fix
     * succeeds; moveToCurrentLocation does nothing while it is null.
     */
    private LatLng currentLatLng;
    @Extra
    Double lat;
    @Extra
    Double lon;

    private TencentLocationManager locationManager;

    @Override
    protected int getLayoutId() {
        return R.layout.modify_store_address_activity;
    }

    @Override
    protected void onLogin() {
    }  //不处理

    /**
     * Runs from the map-loaded callback, so the camera only moves once the map is ready; it also
     * hides progressView, which initData made visible.
     */
    private void initLoginReceiver() {
        moveToCurrentLocation();
        progressView.setVisibility(View.GONE);
    }

    @Override
    protected void onLogout() {
    }

    /**
     * Asks for updates every 10000 ms with this activity as the listener; onPause removes them, so
     * fixes only arrive while the screen is resumed.
     */
    private void startLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setInterval(10000);
        locationManager.requestLocationUpdates(request, this);
    }

    private void stopLocation() {
        locationManager.removeUpdates(this);
    }


    /**
     * Caches tencentMap, which the marker and toolbar code dereference, so this must run before
     * them. Zoom is fixed at 18, and the first recentre is deferred until the map reports it has
     * loaded.
     */
    private void requestUserInfo() {
        mMapView.getUiSettings().setScaleControlsEnabled(false);
        tencentMap = mMapView.getMap();
        if (currentLatLng!=null){
            tencentMap.setCenter(currentLatLng);
        }
        tencentMap.setZoom(18);
        tencentMap.setOnMapLoadedListener(new TencentMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                initLoginReceiver();
            }
        });


    }

    /**
     * Puts a fresh marker at the current map centre and removes any earlier one, so at most one
     * centre marker exists; overlays added by addStoreMarker are left in place.
     */
    private void showLoginConflictDialog() {
        if (centerMarker!=null){
            centerMarker.remove();
        }
        //初始化覆盖物图标
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ico_dingwei_hl);
        //初始化点标记覆盖物的参数
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(tencentMap.getMapCenter());
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

        centerMarker = tencentMap.addMarker(markerOptions);
    }



    /**
     * Clicks on progressView and progress are also routed here but match no case, so they are
     * absorbed with no effect.
     */
    @OnClick({R.id.recenter_button, R.id.progressView, R.id.progress, R.id.set_location_btn})
    void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.set_location_btn:
                showLoginConflictDialog();
                break;
            case R.id.recenter_button:
                moveToCurrentLocation();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that is not RESULT_OK, or that has null data, is ignored for both request
        // codes.
        switch (requestCode) {
            case REQUEST_REGION:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        RegionInfo province = (RegionInfo) data.getSerializableExtra("province");
                        RegionInfo city = (RegionInfo) data.getSerializableExtra("city");
                        RegionInfo region = (RegionInfo) data.getSerializableExtra("region");

                        setRegionText(province.regionName, city.regionName, region.regionName, province.id.intValue(), city.id.intValue(), region.id.intValue());
                    }
                }
                break;

            case REQUEST_TOWN:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        RegionInfo town = (RegionInfo) data.getSerializableExtra("town");
                        Long id = town.id;
                        // A town whose id is null leaves the street name and its label unchanged.
                        if (id!=null){
                            setStreetText(town.regionName, id.intValue());
                        }
                    }
                }
                break;
        }
    }


    /**
     * Choosing a region clears streetName and shows the street placeholder, so a street from the
     * previous region is not carried over. The area label falls back to its placeholder when the
     * joined text is empty.
     */
    private void setRegionText(String provinceName, String cityName, String regionName, int provinceId, int cityId, int regionId) {
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.regionName = regionName;
        streetName = "";

        streetText.setText(getResources().getString(R.string.street_string));

        String area = DoduoCommonUtil.requireInstance().joinNonNullParts(this.provinceName, this.cityName, this.regionName, streetName, null, false);
        if (TextUtils.isEmpty(area)) {
            addressAreaText.setText(getResources().getString(R.string.address_area_string));
        } else {
            addressAreaText.setText(area);
        }
    }

    /**
     * The id argument is not stored; an empty name shows the street placeholder but is still kept
     * as streetName.
     */
    private void setStreetText(String name, int id) {
        streetName = name;
        if (TextUtils.isEmpty(name)) {
            streetText.setText(getResources().getString(R.string.street_string));
        } else {
            streetText.setText(name);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The GPS check only offers a snackbar shortcut to the system location settings; the
        // location manager is obtained either way.
        if (!DoduoCommonUtil.requireInstance().isGpsEnabled(context)){
            showLongSnack("您没有开启GPS，点击前往开启", "去开启", v -> {
                try {
                    //启动系统GPS开启界面
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                } catch (Exception ex) {
                    ULog.Companion.error(ex.getMessage());
                }
            });
        }
        locationManager = TencentLocationManager.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before super.onDestroy(), and
        // Net.Companion.refreshSslDefaults() runs after it.
        mMapView.onDestroy();
        super.onDestroy();
        Net.Companion.refreshSslDefaults();
    }


    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Failed fixes leave the last known position in place. A fix only stores the position; the
        // camera moves only on map load or when recenter_button is pressed.
        if (error == TencentLocation.ERROR_OK) {
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            ULog.Companion.info("定位成功坐标====>纬度："+location.getLatitude()+"经度："+location.getLongitude());
        }
    }

    /**
     * clearAllOverlays also removes the centre marker, so centerMarker is set to null. After
     * recentring, the toolbar returns the map centre until set_location_btn is pressed again.
     */
    private void moveToCurrentLocation() {
        if (currentLatLng!=null){
            tencentMap.animateTo(currentLatLng, 0, null);
            tencentMap.setZoom(18);
            tencentMap.clearAllOverlays();
            centerMarker = null;
            addStoreMarker(currentLatLng);
        }

    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }



    @Override
    protected void onPause() {
        // Updates stop before the map view pauses, and onResume starts them again after the map
        // view resumes.
        stopLocation();
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        startLocation();
        super.onResume();
    }


    @Override
    protected void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    /**
     * Hides mProgressBar only when it is currently visible. The null check covers calls made
     * before binding or after unbind has cleared the field.
     */
    public void registerLoginReceiver() {
        if (mProgressBar == null || mProgressBar.getVisibility() != View.VISIBLE)
            return;
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Host list handed to Net.Companion.setHostWhitelist: the first entry is a regular
        // expression with a digit wildcard, and two entries come from DoduoCommonUtil's server URL
        // and host name.
        List<String> hostList = new ArrayList<>();
        hostList.add("m[0-9]\\.map\\.gtimg\\.com");


        hostList.add(DoduoCommonUtil.requireInstance().getServerUrl());
        hostList.add(DoduoCommonUtil.requireInstance().getHostName());
        hostList.add("assets.cdn.example");
        hostList.add("images.store.example");
        hostList.add("lbs.map.qq.com");
        hostList.add("apikey.map.qq.com");
        Net.Companion.setHostWhitelist(hostList);
        progressView.setVisibility(View.VISIBLE);

        // Extras are used only when both are non-null and non-zero. For example, lat 31.2 with lon
        // 0 falls through to the stored preference strings, which are parsed only when both are
        // non-empty.
        if (lat != null &&
                lon != null &&
                lat != 0 &&
                lon != 0) {
            currentLatLng = new LatLng(lat, lon);
        }else {
            if (!TextUtils.isEmpty(SharedPreferencesManager.getInstance().getLocationLatitude()) && !TextUtils.isEmpty(SharedPreferencesManager.getInstance().getLocationLongitude())){
                double newLatitude = Double.parseDouble(SharedPreferencesManager.getInstance().getLocationLatitude());
                double newLongitude = Double.parseDouble(SharedPreferencesManager.getInstance().getLocationLongitude());
                currentLatLng = new LatLng(newLatitude, newLongitude);
            }

        }
        if (getToolBar() != null) {
            // Returns the centre marker's position if one was placed, otherwise the current map
            // centre, plus the region names joined with the typed detail address, and then closes
            // the screen.
            getToolBar().setRightLayoutClickListener(v -> {
                Intent intent = new Intent();

                LatLng centerLatLng;
                if (centerMarker != null) {
                    centerLatLng = centerMarker.getPosition();
                }else {
                    centerLatLng = tencentMap.getMapCenter();
                }
                intent.putExtra("lat",centerLatLng.getLatitude());
                intent.putExtra("lon",centerLatLng.getLongitude());
                intent.putExtra("address", DoduoCommonUtil.requireInstance().joinNonNullParts(provinceName, cityName, regionName, streetName, detailAddressText.getText().toString(), true));
                //将用户选定的经纬度回传给前一个页面
                setResult(Activity.RESULT_OK,intent);
                ActivityUtilKt.popViewSimple(this,true);
            });
        }

        // Runs last so currentLatLng is already decided when the map is centred.
        requestUserInfo();
    }


    /**
     * 添加店铺的标记
     */
    private void addStoreMarker(LatLng latLng) {


        // Anchor 0.5/0.5 puts the icon's middle on the point; a null position adds nothing.
        if(latLng!=null) {
            //初始化地图上覆盖物（图标）
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mark_location);
            //初始化点标记覆盖物的参数
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            //设置标记点中心为图片的中心
            markerOptions.anchor(0.5f, 0.5f);
            //设置覆盖物图标
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            //根据以上参数在地图上画此覆盖物
            tencentMap.addMarker(markerOptions);
        }
    }


}
