/*
 * Lets the user pick an address and hands it back to the screen that opened it. On start it checks
 * location permission, takes one location fix through GdLocationUtil, saves the coordinates, city
 * and address to SPUtil and the account's user info, and runs a POI search within 10000 of that
 * point. A typed keyword runs a second kind of POI search instead. Both searches replace the
 * shared `query` field and report to onPoiSearched, which keeps only results for the latest query
 * and rebuilds the list. Tapping a row, or getting an address back from the create-address screen,
 * puts an AddressModel into the launching intent, calls setResult and finishes.
 */
package com.calreren.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calreren.android.R;
import com.calreren.android.adapter.AddressAdapter;
import com.calreren.android.bean.AddressModel;
import com.calreren.android.bean.UserInfoBean;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.GdLocationUtil;
import com.calreren.android.utils.KeyboardUtils;
import com.calreren.android.utils.SPUtil;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class LocationActivity  extends BaseActivity implements EasyPermissions.PermissionCallbacks,PoiSearch.OnPoiSearchListener {

    //ui
    private TextView clearEdText;
    private ImageButton img_btn;
    private ImageView search_icon;
    private Button cancle_btn;
    private DrawableTextView location_again;
    private TextView tv_location;
    private RecyclerView mAddressRecycler;
    /**
     * Holds the most recent search; onPoiSearched compares each response against it, and
     * initRecyclerViewData reads its keyword for the footer label.
     */
    PoiSearch.Query query;

    /**
     * Read from the launching intent's "param_custom_addr" extra; when true, no create-address
     * footer is added under the results.
     */
    private boolean isCreateAddr;
    /**
     * First filled from the location fix, then overwritten by a tapped row or by the
     * create-address screen's result before it is returned.
     */
    private AddressModel addressModel = new AddressModel();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        initView();
        requestLoaction();
        initListener();
    }

    private void initListener() {
        img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAction();
            }
        });
        // Focus toggles between browse mode (back button) and search mode (search icon and
        // cancel); initView sets search mode at startup.
        clearEdText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    img_btn.setVisibility(View.INVISIBLE);
                    search_icon.setVisibility(View.VISIBLE);
                    cancle_btn.setVisibility(View.VISIBLE);
                    cancle_btn.setText("取消");
                } else { //失去焦点的操作
                    img_btn.setVisibility(View.VISIBLE);
                    search_icon.setVisibility(View.GONE);
                    cancle_btn.setVisibility(View.GONE);
                }
            }
        });

        clearEdText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action comes without a key event; the enter key (IME_NULL)
                // runs a search only with its event. Returning false leaves the editor's default
                // handling in place.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || (actionId == EditorInfo.IME_NULL && event != null)) {
                    //搜寻对应的数据,进行展示
                    searchAction();
                }
                return false;
            }
        });
        // Resets the label to the "locating" text before a new fix replaces it with the address.
        location_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_location.setText(R.string.location_again_now);
                requestLoaction();
            }
        });

        // Read here, before any asynchronous search can complete, because initRecyclerViewData
        // checks the flag when it builds the footer.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("param_custom_addr")) {
            isCreateAddr = intent.getBooleanExtra("param_custom_addr", false);
        }
    }

    /**
     * Stops with a toast on empty input; otherwise it starts a keyword search.
     */
    private void searchAction() {
        String keyWord = clearEdText.getText().toString();
        if(StringUtils.isEmpty(keyWord)) {
            ToastUtil.showToast(LocationActivity.this, "还未输入内容");
            return;
        }
        // The "0" defaults give 0.0 when no fix has been stored yet; Double.valueOf throws if the
        // stored text is not numeric.
        double latitude = Double.valueOf(SPUtil.get(this, "shared_preferences_latitude", "0").toString());
        double longitude = Double.valueOf(SPUtil.get(this, "shared_preferences_longitude", "0").toString());
        //获取城市
        String city = (String)SPUtil.get(LocationActivity.this, "shared_preferences_city", "");
        // The stored coordinates are passed, but doSearchQuery sets no search bound, so this
        // search is by keyword alone.
        doSearchQuery(keyWord, latitude, longitude, "");
    }

    private void initView() {
        clearEdText = findViewById(R.id.clearEdText);
        img_btn = findViewById(R.id.img_btn);
        cancle_btn = findViewById(R.id.cancle_btn);
        location_again = findViewById(R.id.location_again);
        tv_location = findViewById(R.id.tv_location);
        mAddressRecycler = findViewById(R.id.search_recyclerView);
        DividerItemDecoration itemDecoration=new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line));
        mAddressRecycler.addItemDecoration(itemDecoration);
        search_icon = findViewById(R.id.search_icon);
        // Starts in search mode, matching the focused state of the focus listener.
        img_btn.setVisibility(View.INVISIBLE);
        search_icon.setVisibility(View.VISIBLE);
        cancle_btn.setVisibility(View.VISIBLE);
        cancle_btn.setText("取消");
    }

    /**
     * With permission the fix starts at once; otherwise EasyPermissions asks for fine and coarse
     * location under request code 1001, and onPermissionsGranted starts the fix after a grant.
     */
    private void requestLoaction() {
        if(EasyPermissions.hasPermissions(getApplicationContext(), Manifest.permission_group.LOCATION)) {
            init();
        } else {
            EasyPermissions.requestPermissions(this, "请允许app使用定位功能", 1001, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity; without it neither callback runs.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void init() {
        GdLocationUtil.getInstance().startOnceLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // An AMapLocation error code of 0 means the fix succeeded; any other code is only
                // logged, and the list stays as it was.
                if (aMapLocation.getErrorCode() == 0) {
                    //获取用户信息
                    UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfoBean();
                    // With no stored user info a fresh bean is made, so the coordinates are still
                    // saved to the account.
                    if(userInfoBean == null) {
                        userInfoBean = new UserInfoBean();
                    }
                    userInfoBean.setLatitude(aMapLocation.getLatitude());
                    userInfoBean.setLongitude(aMapLocation.getLongitude());
                    //更新用户信息
                    AccountManager.getInstance().setUserInfoBean(userInfoBean);
                    // These preference keys are what searchAction reads back for later keyword
                    // searches.
                    SPUtil.put(LocationActivity.this, "shared_preferences_latitude", aMapLocation.getLatitude());
                    SPUtil.put(LocationActivity.this, "shared_preferences_longitude", aMapLocation.getLongitude());
                    SPUtil.put(LocationActivity.this, "shared_preferences_city", aMapLocation.getCity());
                    SPUtil.put(LocationActivity.this, "shared_preferences_address", aMapLocation.getAddress());
                    tv_location.setText(aMapLocation.getAddress());
                    addressModel.setCity(aMapLocation.getCity());
                    addressModel.setAddress(aMapLocation.getAddress());
                    addressModel.setLatLonPoint(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                    // An empty keyword with the fix's city and coordinates lists points of
                    // interest near the user.
                    doInitSearchQuery("", aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getCity());
                } else {
                    Log.e("AmapError","location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any pending fix when the screen is hidden; onStart asks for a new one when it
        // returns.
        GdLocationUtil.getInstance().stopLoaction();
        KeyboardUtils.closeKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        init();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtil.showToast(getApplicationContext(), "权限被拒");
    }

    /**
     * Nearby search: results are limited to a circle around the given point, 30 per page, within
     * the listed POI categories.
     */
    protected void doInitSearchQuery(String keyWord, double latitude, double longitude, String city) {
        query = new PoiSearch.Query(keyWord, "餐饮服务|购物服务|生活服务|住宿服务|风景名胜|商务住宅|道路附属设施|地名地址信息|公共设施", city);
        // keyWord表示搜索字符串，
        // cityid 代表搜索城市
        query.setPageSize(30);// 设置每页最多返回多少条poiitem

        PoiSearch poiSearch = new PoiSearch(LocationActivity.this, query);
        poiSearch.setOnPoiSearchListener(this);
        // The bound is a circle of radius 10000 around the fix; the search runs asynchronously and
        // reports back to onPoiSearched.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 10000));//设置周边搜索的中心点以及区域
        poiSearch.searchPOIAsyn();//异步搜索
        // The dialog shown here is dismissed in onPoiSearched for every result code.
        showLoadingDialog();
    }

    /**
     * Keyword search: same categories as the nearby search but 40 per page and no bound, so
     * latitude and longitude play no part.
     */
    protected void doSearchQuery(String keyWord, double latitude, double longitude, String city) {
        query = new PoiSearch.Query(keyWord, "餐饮服务|购物服务|生活服务|住宿服务|风景名胜|商务住宅|道路附属设施|地名地址信息|公共设施", city);
        // keyWord表示搜索字符串，
        // cityid 代表搜索城市
        query.setPageSize(40);// 设置每页最多返回多少条poiitem

        PoiSearch poiSearch = new PoiSearch(LocationActivity.this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();//异步搜索
        showLoadingDialog();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // Starts empty, so a failed search, a stale response or a response with no POIs all clear
        // the list.
        List<PoiBean> poiBeans = new ArrayList<>();
        if(resultCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.getQuery() != null) {
                // Each search replaces `query`, so a response that arrives after a newer search
                // has started is left out.
                if (poiResult.getQuery().equals(query)) {//是否是同一条
                    if (poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                        List<PoiItem> poiItems = poiResult.getPois();
                        for (int j = 0; j < poiItems.size(); j++) {
                            PoiItem currentPoiItem = poiItems.get(j);
                            PoiBean poiBean = new PoiBean();
                            poiBean.setTitleName(currentPoiItem.getTitle());
                            poiBean.setCityName(currentPoiItem.getCityName());
                            poiBean.setAd(currentPoiItem.getAdName());
                            poiBean.setSnippet(currentPoiItem.getSnippet());
                            poiBean.setPoint(currentPoiItem.getLatLonPoint());
                            poiBeans.add(poiBean);
                        }
                    }
                }
            }
        }
        // Runs even with an empty list, so the shown list always matches the last response
        // received.
        initRecyclerViewData(poiBeans);
        dismissLoadingDialog();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Builds a new layout manager and adapter on every call; the click listener reads from the
     * poiBeans list captured here.
     */
    private void initRecyclerViewData(final List<PoiBean> poiBeans) {
        if(mAddressRecycler != null) {
            mAddressRecycler.setVisibility(View.VISIBLE);
            mAddressRecycler.removeAllViews();
        }
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAddressRecycler.setLayoutManager(layoutManager);
        final AddressAdapter addressAdapter = new AddressAdapter(R.layout.item_address, poiBeans);
        mAddressRecycler.setAdapter(addressAdapter);

        addressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = getIntent();
                // The position indexes the captured poiBeans list; the footer has its own click
                // listener.
                PoiBean poiBean = poiBeans.get(position);

                addressModel.setCity(poiBean.getCityName());
                // The address joins city, district and snippet with no separator, for example
                // "CityA" + "DistrictB" + "Road 5" gives "CityADistrictBRoad 5".
                addressModel.setAddress(poiBean.getCityName() + poiBean.getAd() + poiBean.getSnippet());
                addressModel.setLatLonPoint(poiBean.getPoint());
                // The launching intent itself carries the city under "result" and the model under
                // "param_address" back through setResult.
                intent.putExtra("result", poiBean.getCityName());
                intent.putExtra("param_address", addressModel);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        });

        // The footer appears only when custom-address mode is off and the query has a keyword
        // string.
        if (!isCreateAddr && query.getQueryString() != null) {
            String address_name = query.getQueryString();
            View footerView = View.inflate(this, R.layout.location_footer_create_addr, null);
            DrawableTextView drawableTextView = footerView.findViewById(R.id.dt_create_addr);
            // The keyword is added after a colon only when StringUtils.isEmpty reports it as
            // non-empty, so the nearby search shows just the base label.
            drawableTextView.setText("创建您的专属地址" + (StringUtils.isEmpty(address_name) ? "" : (":" + address_name)));
            addressAdapter.setFooterView(footerView);

            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An address created on that screen comes back through onActivityResult under
                    // "my_add_address".
                    ActivityUtils.goCreateAddressActivity(LocationActivity.this);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen takes a new fix and repeats the nearby
        // search.
        requestLoaction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return with no data, such as backing out of the create-address screen, leaves this
        // screen open and unchanged.
        if(data == null) {
            return;
        }
        // Only a non-null parcelable is used; it replaces addressModel as a whole and is returned
        // the same way a tapped row is.
        if(data.hasExtra("my_add_address") && data.getParcelableExtra("my_add_address") != null) {
            //直接跳转回去
            addressModel = data.getParcelableExtra("my_add_address");
            Intent intent = getIntent();
            intent.putExtra("param_address", addressModel);
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }
}
