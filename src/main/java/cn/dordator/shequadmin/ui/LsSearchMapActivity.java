/*
 * Lets the user pick a place on an AMap 2D map and posts the choice on an event bus when the
 * screen is destroyed. The starting point comes from intent extras, or from AppContext's location
 * refresh when latitude is 0. Several paths fill the shared locations list and selectedDate:
 * releasing a map drag runs a reverse geocode of the camera center, a search-box query runs a POI
 * search, and a forward-geocode callback is handled too. LocationAdapter shows that list, and
 * tapping a row moves the camera and marker there and makes that row the selection.
 */
package cn.dordator.shequadmin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.utils.ViewHolderUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;

/**
 * 地图搜索
 * 
 * 
 */
public class LsSearchMapActivity extends BaseActivity implements TextView.OnEditorActionListener,
        AppContext.RefreshLocationLinster, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    @BindView(id = R.id.titlebar_tv)
    private TextView titlebar_tv;
    @BindView(id = R.id.titlebar_iv_left, click = true)
    private ImageView titlebar_iv_left;
    /**
     * Taken from the MapView in initWidget. Every camera move and marker redraw goes through it.
     */
    AMap aMap;
    /**
     * A single marker template is reused for every redraw. It stays null until a start position is
     * known, and the touch handler ignores gestures until then.
     */
    MarkerOptions marker;
    private double latitude;
    private double longitude;
    @BindView(id = R.id.edt_search)
    private EditText edtSearch;
    private GeocodeSearch geocodeSearch;
    private PoiSearch.Query poiQuery;
    @BindView(id = R.id.map)
    private MapView map;
    /**
     * Holds the results shown in the list. Each search callback clears and refills it, and
     * LocationAdapter reads it directly, so a new adapter is set after each refill.
     */
    ArrayList<LocationDate> locations = new ArrayList<LocationDate>();
    @BindView(id = R.id.list_location)
    private ListView listLocation;
    /**
     * The current choice, posted to subscribers in onDestroy. It stays null until a search result
     * arrives.
     */
    LocationDate selectedDate;
    @BindView(id = R.id.titlebar_search)
    private View titlebarSearch;

    /**
     * Passing 0 as latitude makes initWidget request a fresh location instead of using the given
     * point.
     */
    public static void start(Context context, double lat, double lng) {
        Intent intent = new Intent();
        intent.setClass(context, LsSearchMapActivity.class);
        intent.putExtra("LAT", lat);
        intent.putExtra("LNG", lng);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        map.onCreate(savedInstanceState);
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
    protected void onDestroy() {
        super.onDestroy();
        // The last selection is posted under this tag on every exit, including the back button.
        // Subscribers receive null if no search ever produced a result.
        AndroidBUSBean bus = new AndroidBUSBean(selectedDate, 4);
        EventBus.getDefault().post(bus, "cn.dordator.shequadmin.features.cloud.food.CloudAllDetailFragment");
        map.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map.onSaveInstanceState(outState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_search;
    }

    @Override
    public void initData() {
        super.initData();
        // Missing extras default to 0, which initWidget reads as meaning no start position.
        this.latitude = getIntent().getDoubleExtra("LAT", 0);
        this.longitude = getIntent().getDoubleExtra("LNG", 0);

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
        titlebarSearch.setVisibility(View.VISIBLE);
        edtSearch.setTextColor(getResources().getColor(R.color.main_text_color));
        edtSearch.setHint("请输入小区,学校,大厦等进行搜索");
        edtSearch.setText("");
        edtSearch.setOnEditorActionListener(this);
        titlebar_iv_left.setVisibility(View.VISIBLE);
        titlebar_iv_left.setImageResource(R.drawable.action_bar_back);
        try {
            // This client serves searchAddressAt. If its constructor throws, the exception is only
            // printed and geocodeSearch stays null.
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        aMap = map.getMap();
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent arg0) {
                // While dragging, the marker follows the camera center. The address lookup runs
                // only on release, so one request is sent per gesture rather than one per move event.
                if (marker != null && (arg0.getAction() == MotionEvent.ACTION_UP || arg0.getAction() == MotionEvent.ACTION_MOVE)) {
                    CameraPosition cameraPosition = aMap.getCameraPosition();
                    marker.position(cameraPosition.target);
                    // clear removes every overlay, then the single marker is added back, so only
                    // one marker is ever shown.
                    aMap.clear();
                    aMap.addMarker(marker);
                    if (arg0.getAction() == MotionEvent.ACTION_UP) {
                        searchAddressAt(cameraPosition.target);
                    }
                }
            }
        });
        // The listener is registered before a location is requested, so that onRefreshLocation
        // receives the answer.
        AppContext.getInstance().setRefreshLocationListener((AppContext.RefreshLocationLinster) this);
        // For example, start(ctx, 0, 0) takes this branch: no marker exists until
        // onRefreshLocation creates one, and drag gestures do nothing until then. Any nonzero
        // latitude instead centers the map at once and places a marker.
        if (latitude == 0) {
            AppContext.getInstance().refreshLocation(true, null);
        }
        else {
            LatLng latLng = new LatLng(latitude, longitude);
            CameraUpdate camera = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 20, 0, 0));
            marker = new MarkerOptions();
            marker.position(latLng);
            marker.draggable(false);// 设置不可拖拽
            aMap.addMarker(marker);
            aMap.moveCamera(camera);
        }
    }

    /**
     * Shows the wait dialog and asks for the address and nearby POIs within 100 meters of pos, in
     * AMap coordinates. The answer arrives asynchronously in onRegeocodeSearched, which hides the
     * dialog.
     */
    public void searchAddressAt(LatLng pos) {
        showWaitDialogById(R.string.loading);
        RegeocodeQuery json = new RegeocodeQuery(new LatLonPoint(pos.latitude, pos.longitude), 100, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(json);

    }

    @Override
    public void onRefreshLocation(boolean success, AMapLocation location) {
        // Builds the marker and centers the camera on the fix at zoom 20. When no start point was
        // passed, this is where marker first becomes non-null.
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        CameraUpdate camera = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 20, 0, 0));
        marker = new MarkerOptions();
        marker.position(latLng);
        marker.draggable(false);// 设置不可拖拽
        aMap.addMarker(marker);
        aMap.moveCamera(camera);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
        dismissWaitDialog();
        // Only CODE_AMAP_SUCCESS is used. Any other code leaves the list and selection
        // unchanged, though the dialog is still hidden.
        if (arg1 == AMapException.CODE_AMAP_SUCCESS) {
            // A formatted address is required. Without one, the list keeps its earlier contents.
            if (arg0 != null && arg0.getRegeocodeAddress() != null && arg0.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress regeocodeAddress = arg0.getRegeocodeAddress();
                List<PoiItem> pis = regeocodeAddress.getPois();
                locations.clear();
                // The first row is the queried point itself, labeled with its building name and
                // full address, and the nearby POIs follow it. selectedDate therefore defaults to
                // that point, though no row's selected flag is set yet.
                LocationDate d = new LocationDate(regeocodeAddress.getBuilding(), regeocodeAddress.getFormatAddress(),
                        arg0.getRegeocodeQuery().getPoint());
                locations.add(d);
                for (PoiItem o : pis) {
                    LocationDate date = new LocationDate(o.getTitle(), o.getSnippet(), o.getLatLonPoint());
                    locations.add(date);
                }
                selectedDate = locations.get(0);
                listLocation.setVisibility(View.VISIBLE);
                listLocation.setAdapter(new LocationAdapter());
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
        if (arg1 == AMapException.CODE_AMAP_SUCCESS) {
            if (arg0 != null && arg0.getGeocodeAddressList() != null && arg0.getGeocodeAddressList().size() > 0) {
                // The first match becomes the camera and marker position. Every match is then
                // listed, with the first one taken as the selection.
                GeocodeAddress ad = arg0.getGeocodeAddressList().get(0);
                LatLonPoint p = ad.getLatLonPoint();
                LatLng lng = new LatLng(p.getLatitude(), p.getLongitude());
                CameraUpdate camera = CameraUpdateFactory.newCameraPosition(new CameraPosition(lng, 20, 0, 0));
                aMap.moveCamera(camera);
                marker.position(lng);
                aMap.clear();
                aMap.addMarker(marker);
                locations.clear();
                for (GeocodeAddress o : arg0.getGeocodeAddressList()) {
                    LocationDate date = new LocationDate(o.getBuilding(), o.getFormatAddress(), o.getLatLonPoint());
                    locations.add(date);
                }
                selectedDate = locations.get(0);
                listLocation.setVisibility(View.VISIBLE);
                listLocation.setAdapter(new LocationAdapter());
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {

    }

    @Override
    public void onPoiSearched(PoiResult arg0, int arg1) {
        if (arg1 == AMapException.CODE_AMAP_SUCCESS) {
            if (arg0 != null && arg0.getQuery() != null) {// 搜索poi的结果
                List<PoiItem> poiItems = arg0.getPois();
                locations.clear();
                for (PoiItem o : poiItems) {
                    LocationDate date = new LocationDate(o.getTitle(), o.getSnippet(), o.getLatLonPoint());
                    locations.add(date);
                }
                // An empty POI result sets the selection back to null, so onDestroy would then
                // post null.
                selectedDate = locations.isEmpty() ? null : locations.get(0);
                listLocation.setVisibility(View.VISIBLE);
                listLocation.setAdapter(new LocationAdapter());
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Accepts either the keyboard's search action or a hardware Enter key-down. Returning true
        // consumes the event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            Utils.hideKeyboard(this);
            // The query uses the search-box text, no category filter and a fixed city code.
            // setCityLimit keeps results inside that city, at most 20 come back per page, and only
            // the first page is requested.
            poiQuery = new PoiSearch.Query(edtSearch.getText().toString(), "", "0551");
            poiQuery.setCityLimit(true);
            poiQuery.setPageSize(20);
            try {
                PoiSearch poiSearch = new PoiSearch(LsSearchMapActivity.this, poiQuery);
                poiSearch.setOnPoiSearchListener(LsSearchMapActivity.this);
                poiSearch.searchPOIAsyn();
            } catch (AMapException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the shared locations list without copying it, so the adapter must be notified or
     * replaced whenever that list changes.
     */
    class LocationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return locations.size();
        }

        @Override
        public Object getItem(int position) {
            return locations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are. Their name, address, visibility and icon are
            // all reset below.
            if (convertView == null) {
                convertView = View.inflate(LsSearchMapActivity.this, R.layout.location_item, null);
            }
            ImageView icon = (ImageView) ViewHolderUtil.getViewById(convertView, R.id.item_location_icon);
            TextView name = (TextView) ViewHolderUtil.getViewById(convertView, R.id.item_location_name);
            TextView address = (TextView) ViewHolderUtil.getViewById(convertView, R.id.item_location_address);
            final LocationDate d = locations.get(position);
            // Rows without a name hide the name view. The else branch makes it visible again, for
            // a recycled row whose new item has a name.
            if (StringUtils.isEmpty((CharSequence) d.getName())) {
                name.setVisibility(View.GONE);
            }
            else {
                name.setVisibility(View.VISIBLE);
                name.setText(d.getName());
            }
            icon.setImageResource(d.isSelected() ? R.drawable.icon_map_select : R.drawable.icon_map_unselect);
            // A new click listener is set on every bind, so a recycled row acts on the item now at
            // this position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LatLonPoint l = d.getPoint();
                    LatLng lng = new LatLng(l.getLatitude(), l.getLongitude());
                    CameraUpdate camera = CameraUpdateFactory.newCameraPosition(new CameraPosition(lng, 20, 0, 0));
                    aMap.moveCamera(camera);
                    marker.position(lng);
                    aMap.clear();
                    aMap.addMarker(marker);
                    // Clearing every flag first keeps at most one row selected.
                    // notifyDataSetChanged then redraws the icons.
                    for (LocationDate o : locations) {
                        o.setSelected(false);
                    }
                    d.setSelected(true);
                    selectedDate = d;
                    notifyDataSetChanged();
                }
            });
            address.setText(d.getAddress());
            return convertView;
        }
    }

    private void reset() {

    }

    protected void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * One list entry: display name, address, map point, and whether it is the row the user last
     * tapped.
     */
    public class LocationDate {
        private String name;
        private boolean selected;
        private String address;
        private LatLonPoint point;

        public LocationDate(String name, String address, LatLonPoint point) {
            super();
            this.name = name;
            this.address = address;
            this.point = point;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public LatLonPoint getPoint() {
            return point;
        }

        public void setPoint(LatLonPoint point) {
            this.point = point;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

}
