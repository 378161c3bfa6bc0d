/*
 * Shows a Tencent map in one of two modes chosen by the launching intent. With a "latitude" extra
 * it marks that given point and never asks for the device location. Without it, onResume starts
 * location updates and onPause stops them, and each good fix re-centers the map on a single marker
 * and is stored. sendLocation then hands the last fix back to the caller as the activity result,
 * and the send button is offered only when the "from" extra equals "easeChatFragment". The MapView
 * receives the activity's create, resume, pause, stop and destroy calls.
 */
package com.easemob.easeui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.easemob.easeui.R;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

public class EaseMapActivity extends EaseBaseActivity implements TencentLocationListener {

    private static final String TAG = "map";
    private MapView mMapView = null;
    private Button sendButton = null;
    private TencentMap tencentMap;
    /**
     * Last successful fix; it stays null until one arrives, and until then sendLocation does
     * nothing.
     */
    private TencentLocation lastLocation;
    /**
     * Value of the "from" extra; decides whether sending is offered.
     */
    private String from;

    /*
     * 地图定位管理对象。
     */
    private TencentLocationManager mTencentLocationManager;

    private void startLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(1);
        // Fixes arrive in onLocationChanged on this activity, and stopLocation must remove this
        // same listener.
        mTencentLocationManager.requestLocationUpdates(request, this);
    }

    private void stopLocation() {
        mTencentLocationManager.removeUpdates(this);
    }

    @Override
    public void back(View view) {
        super.back(view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.activity_close_enter, R.anim.slide_out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_map);
        mTencentLocationManager = TencentLocationManager.getInstance(this);

        mMapView = (MapView) findViewById(R.id.mapview);
        tencentMap = mMapView.getMap();
        mMapView.onCreate(savedInstanceState);
        sendButton = (Button) findViewById(R.id.btn_location_send);

        //UI 的缩放控件
        mMapView.getUiSettings().setScaleControlsEnabled(true);

        // When "from" is present but is not "easeChatFragment", the button keeps the visibility
        // set in the layout.
        if (getIntent().getExtras().getString("from") != null) {
            from = getIntent().getExtras().getString("from");
            if ("easeChatFragment".equals(from)) {
                sendButton.setVisibility(View.VISIBLE);
            }
        }else {
            sendButton.setVisibility(View.GONE);
        }
        // A location handed in (by a message row) is shown instead of the device's own.
        if (getIntent().hasExtra("latitude")) {
            // A missing longitude reads as 0 while the latitude is still used, so both extras
            // should be supplied together.
            LatLng latLng = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
            tencentMap.setCenter(latLng);
            tencentMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ease_icon_marka))
                    .title(getIntent().getStringExtra("address")));
        }
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {

        // Failed fixes are ignored, which leaves the previous marker and lastLocation in place.
        if (error == TencentLocation.ERROR_OK) {
            LatLng latLng = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
            // 绘制一个标记物
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ease_icon_marka))
                    .title("");
            //设置地图中心点
            tencentMap.setCenter(latLng);
            //清除定位的覆盖物
            tencentMap.clearAllOverlays();
            //添加
            tencentMap.addMarker(markerOptions);
            // Kept for sendLocation, which reads its coordinates and address.
            lastLocation = tencentLocation;

            //当前地图级别
            tencentMap.setZoom(tencentMap.getMaxZoomLevel());

            // Rechecked on every fix, so the button is enabled only for the chat-fragment caller;
            // any other caller has it hidden and disabled.
            if (from != null && TextUtils.equals("easeChatFragment", from)) {
                sendButton.setEnabled(true);
                sendButton.setVisibility(View.VISIBLE);
            } else {
                sendButton.setEnabled(false);
                sendButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        // Stopping here pairs with onResume, so no updates arrive while the activity is paused.
        stopLocation();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        // Showing a given point needs no device location.
        if (!getIntent().hasExtra("latitude")) startLocation();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    public void sendLocation(View v) {
        if (lastLocation != null) {
            // The launching intent is reused as the result, so its own extras such as "from" go
            // back along with the latitude, longitude and address.
            Intent intent = getIntent();
            intent.putExtra("latitude", lastLocation.getLatitude());
            intent.putExtra("longitude", lastLocation.getLongitude());
            intent.putExtra("address", lastLocation.getAddress());
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right);
        }

    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }
}
