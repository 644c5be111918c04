/*
 * Shows one fixed location on an AMap 2D map inside a simple title-bar screen. Callers open it
 * through start, which packs latitude, longitude and an optional label into intent extras.
 * initData reads these back into fields, and initWidget centers the camera on that point and drops
 * a marker there. Each lifecycle callback is forwarded to the embedded MapView after the
 * superclass call.
 */
package cn.dordator.shequadmin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.base.BaseActivity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 地图显示
 * 
 * 
 */
public class LsMapActivity extends BaseActivity {

    @BindView(id = R.id.titlebar_tv)
    private TextView titlebar_tv;
    @BindView(id = R.id.titlebar_iv_left, click = true)
    private ImageView titlebar_iv_left;
    private AMap aMap;
    /**
     * Coordinates and label are copied from the intent in initData. A missing extra leaves 0 for
     * the coordinates and null for the label.
     */
    private double latitude;
    private double longitude;
    private String content;
    @BindView(id = R.id.map)
    private MapView map;

    /**
     * The extra keys written here ("LAT", "LNG", "CONTENT") must match the ones read in initData,
     * or the map opens at 0,0 with no label.
     */
    public static void start(Context context, double lat, double lng, String content) {
        Intent intent = new Intent();
        intent.putExtra("LAT", lat);
        intent.putExtra("LNG", lng);
        intent.putExtra("CONTENT", content);
        intent.setClass(context, LsMapActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView does not follow the activity lifecycle by itself, so this callback and the ones
        // below pass each event on to it. The saved bundle lets it restore its own state.
        map.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    public void initData() {
        super.initData();
        this.latitude = getIntent().getDoubleExtra("LAT", 0);
        this.longitude = getIntent().getDoubleExtra("LNG", 0);
        this.content = getIntent().getStringExtra("CONTENT");

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
        case R.id.titlebar_iv_left:
            onBackPressed();
            break;

        default:
            break;
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        titlebar_iv_left.setVisibility(View.VISIBLE);
        titlebar_iv_left.setImageResource(R.drawable.action_bar_back);
        titlebar_tv.setText("查看地图");
        aMap = map.getMap();
        LatLng latLng = new LatLng(latitude, longitude);
        // CameraPosition takes target, zoom, tilt and bearing, so this view looks straight down
        // with north up, at zoom 20.
        CameraUpdate camera = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 20, 0, 0));
        MarkerOptions markerOptions = new MarkerOptions();
        // A null or empty label leaves the marker without a title.
        if (!StringUtils.isEmpty((CharSequence) content)) {
            markerOptions.title(content);
        }
        markerOptions.position(latLng);
        markerOptions.draggable(false);// 设置不可拖拽
        markerOptions.draggable(true);// 设置可拖拽
        aMap.addMarker(markerOptions);
        aMap.moveCamera(camera);
    }

}
