/*
 * Builds and publishes a travel log: a header with cover, title, content and cost, then any number
 * of content items, each with images, a location, start and end dates and tags, all kept in
 * allDatas and shown by a RecyclerView adapter. The adapter callbacks set activeIndex and open a
 * picker or a child activity, and onActivityResult writes the result back into the item at
 * activeIndex. Publishing runs in a fixed order: checkParams validates, the cover is compressed
 * and uploaded, then every item image is uploaded, and only after the last upload succeeds is the
 * JSON from builderRealParameters posted. The back button can send the same request as a draft.
 */
package com.calreren.android.recordfootpaint;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calreren.android.R;
import com.calreren.android.adapter.ReleaseYoJiAdapter;
import com.calreren.android.bean.AddressModel;
import com.calreren.android.bean.IndexRecommendZujiBean;
import com.calreren.android.bean.LabelInfoBean;
import com.calreren.android.bean.ReleaseYoJiConentBean;
import com.calreren.android.bean.ReleaseYoJiHeaderBean;
import com.calreren.android.bean.UpdateInfoBean;
import com.calreren.android.function.ImagePickAction;
import com.calreren.android.function.UMShareCallback;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.ui.activity.BaseActivity;
import com.calreren.android.ui.activity.ChannelListActivity;
import com.calreren.android.ui.activity.LocationActivity;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.GdLocationUtil;
import com.calreren.android.utils.ImageUtil;
import com.calreren.android.utils.SPUtil;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.calreren.android.view.ShowPrivatePopuWindow;
import com.calreren.android.view.SimpleActionBar;
import com.calreren.android.view.YoyogoCustomDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.OnCompressListener;

//发布游记
public class ReleaseYoJiActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

    private SimpleActionBar actionBar;
    private RecyclerView recycler_view;
    /**
     * Index 0 always holds the ReleaseYoJiHeaderBean and every later index holds a
     * ReleaseYoJiConentBean, so the casts throughout the class depend on no other type ever being
     * added.
     */
    ArrayList<MultiItemEntity> allDatas = new ArrayList<>();//所有的数据
    ReleaseYoJiAdapter releaseYoJiAdapter;
    /**
     * Tells onActivityResult, onResume and onRegeocodeSearched which content item should receive a
     * result, so it must be set before the picker or child activity opens.
     */
    int activeIndex = 0;//当前位置
    /**
     * When true, the next picker result becomes the header cover instead of being added to the
     * item at activeIndex.
     */
    boolean addCover = false;//是否添加封面图
    EditText mETTitle;
    EditText mETCountent;
    EditText mETCost;
    TagFlowLayout mTagGroup;
    DrawableTextView mTextIsPrivate;
    /**
     * Sent as fm_open "N" when true and "Y" when false.
     */
    boolean isPrivate = false;//是否私密
    /**
     * Sent as valid "C" for a draft and "Y" for a normal publish.
     */
    boolean isDraft = false;//是否存入草稿箱
    DrawableTextView mTextGoChannel;
    /**
     * Joined with "_" into fm_channel; if it is empty, that key is left out.
     */
    ArrayList<String> channelList = new ArrayList<>();
    private Disposable disposable;
    /**
     * Holds the first city found by reverse geocoding or the current position, and is sent as
     * fm_addr. Nothing in this class clears it, so once it is set, later EXIF lookups are skipped.
     */
    volatile String location;
    /**
     * Holds the chosen cover path, which checkParams requires and upLoadCover uploads;
     * builderRealParameters also fills in the title, record and cost.
     */
    IndexRecommendZujiBean postDataBean = new IndexRecommendZujiBean();
    /**
     * Created lazily on the first back press that needs it, then reused.
     */
    YoyogoCustomDialog yoyogoCustomDialog;

    /**
     * These act as one exclusive choice, and the chosen platform is stored in share_media. A null
     * value means no share, so the activity finishes straight after posting.
     */
    AppCompatCheckBox rb_moment, rb_wechat, rb_sina, rb_qq;
    SHARE_MEDIA share_media;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before initListener and initData, because both use the views it looks
        // up; init then stores the device coordinates used in the post.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_yo_ji);
        initView();
        initListener();
        initData();
        init();
    }

    /**
     * Sets up the list and its divider, makes sure the header exists, wires every adapter callback
     * to update allDatas or open a picker, and adds the footer button that appends new items.
     */
    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.common_div);
        dividerItemDecoration.setDrawable(drawable);
        recycler_view.addItemDecoration(dividerItemDecoration);
        // The header is added only when the list is empty, which keeps it at index 0 and present
        // only once.
        if (allDatas.isEmpty()) {
            ReleaseYoJiHeaderBean releaseYoJiHeaderBean = new ReleaseYoJiHeaderBean();
            allDatas.add(releaseYoJiHeaderBean);
        }
        releaseYoJiAdapter = new ReleaseYoJiAdapter(this, allDatas);
        releaseYoJiAdapter.setOnLocationClickListener(new ReleaseYoJiAdapter.OnLocationClickListener() {
            @Override
            public void onLocationClick(int index) {
                // Records the item first, so the address that LocationActivity returns is written
                // to this item.
                activeIndex = index;
                //添加地点
                Intent intent = new Intent(ReleaseYoJiActivity.this, LocationActivity.class);
                startActivityForResult(intent, 0);
            }


            @Override
            public void onStartTimeClick(int position, String time) {
                // The position is cast straight to a content bean, so it must never be 0, the
                // header.
                ReleaseYoJiConentBean bean = (ReleaseYoJiConentBean) allDatas.get(position);
                bean.setStart_time(time);
                releaseYoJiAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEndTimeClick(int position, String time) {
                ReleaseYoJiConentBean bean = (ReleaseYoJiConentBean) allDatas.get(position);
                bean.setEnd_time(time);
                releaseYoJiAdapter.notifyDataSetChanged();
            }

            /**
             * 标签列表
             * @param position
             */
            @Override
            public void onTagClick(int position) {
                // Records the item so the "tag_list" result replaces this item's tags; the current
                // tags are passed along so the label page can show them.
                activeIndex = position;
                ReleaseYoJiConentBean releaseYoJiConentBean = (ReleaseYoJiConentBean) allDatas.get(position);
                //去标签选择页面
                ActivityUtils.goLabelActivityForResult(ReleaseYoJiActivity.this, releaseYoJiConentBean.getTags(), 0);
            }

            /**
             * 移除了标签
             * @param activeIndex
             */
            @Override
            public void onTagReomveClick(int activeIndex, int position) {
                ReleaseYoJiConentBean bean = (ReleaseYoJiConentBean) allDatas.get(activeIndex);
                // Here activeIndex is the item in allDatas and position is the tag's index inside
                // that item's tag list.
                bean.getTags().remove(position);
                releaseYoJiAdapter.notifyDataSetChanged();
            }


            @Override
            public void onImageReomveClick(int activeIndex, int position) {
                //这里移除图片,防止图片没了但是itemview还存在
                ReleaseYoJiConentBean bean = (ReleaseYoJiConentBean) allDatas.get(activeIndex);
                bean.getImgs().remove(position);
                // Removing the last image removes the whole item. The activity's activeIndex moves
                // back when it pointed at or after that item, but never onto the header.
                if(bean.getImgs().size()<1){//移除itemview
                    allDatas.remove(activeIndex);
                    if (ReleaseYoJiActivity.this.activeIndex >= activeIndex && ReleaseYoJiActivity.this.activeIndex > 1) {
                        ReleaseYoJiActivity.this.activeIndex--;
                    }
                }
                releaseYoJiAdapter.notifyDataSetChanged();
            }

            /**
             * 添加图片
             * @param activeIndex
             */
            @Override
            public void onImageAddClick(int activeIndex) {
                // The picker result is appended to this item's images, with up to 9 images per
                // pick.
                ReleaseYoJiActivity.this.activeIndex = activeIndex;
                openPhotoAlbum(9);
            }

            /**
             * 创建地址
             * @param activeIndex
             */
            @Override
            public void onAddAddressClick(int activeIndex) {
                // The "my_add_address" result sets this item's location.
                ReleaseYoJiActivity.this.activeIndex = activeIndex;
                //创建地址
                ActivityUtils.goCreateAddressActivity(ReleaseYoJiActivity.this);
            }

            @Override
            public void onTitleEdit(EditText mETTitle, EditText mETCountent, EditText mETCost) {
                // The adapter passes in the header's fields here. Until this runs, checkParams and
                // builderRealParameters read them as empty strings.
                ReleaseYoJiActivity.this.mETTitle = mETTitle;
                ReleaseYoJiActivity.this.mETCountent = mETCountent;
                ReleaseYoJiActivity.this.mETCost = mETCost;
            }

            @Override
            public void onCoverClick(int activeIndex) {
                // activeIndex is left unchanged; addCover alone sends the single picked image to
                // the header.
                ReleaseYoJiActivity.this.addCover = true;
                openPhotoAlbum(1);
            }


        });

        recycler_view.setAdapter(releaseYoJiAdapter);
        View footerView = View.inflate(this, R.layout.activity_release_footer, null);

        // throttleFirst drops repeat taps within one second, so one tap opens one picker and
        // appends one item.
        RxView.clicks(footerView.findViewById(R.id.add_image_button)).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            openPhotoAlbum(9);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The new item is appended 500 ms after the picker opens, and the picker
                    // result is written to allDatas.get(activeIndex), so the item must exist by
                    // then. activeIndex becomes the new item's index.
                    ReleaseYoJiActivity.this.activeIndex = allDatas.size();
                    ReleaseYoJiConentBean releaseYoJiConentBean = new ReleaseYoJiConentBean();
                    // These placeholders are what the item shows before the user sets anything.
                    // checkParams rejects the two date placeholders by their exact text, but
                    // checks the location only for emptiness, so the location placeholder passes.
                    releaseYoJiConentBean.setLocation("添加位置");
                    releaseYoJiConentBean.setStart_time("开始日期");
                    releaseYoJiConentBean.setEnd_time("结束日期");
                    allDatas.add(releaseYoJiConentBean);
                }
            }, 500);
        });
        releaseYoJiAdapter.addFooterView(footerView);
    }

    @Override
    protected void onResume() {
        // onActivityResult runs before onResume, so when the picker returns images, the new item
        // is already filled by the time this check runs. A cancelled pick leaves the item appended
        // for it empty, and that item is removed here.
        super.onResume();
        //如果没有图片就移除这个的视图
        if (allDatas.size() < 2) {
            return;
        }
        ReleaseYoJiConentBean releaseYoJiConentBean = (ReleaseYoJiConentBean) allDatas.get(activeIndex);
        if (releaseYoJiConentBean.getImgs() == null || releaseYoJiConentBean.getImgs().isEmpty()) {
            allDatas.remove(activeIndex);
            // The index steps back so it points at the item that is now last, not past the end of
            // the list.
            activeIndex--;
        }

    }

    private void openPhotoAlbum(int maxPicker) {
        // The selection comes back to onActivityResult under PictureConfig.CHOOSE_REQUEST.
        ImagePickAction.ablum(this, PictureMimeType.ofImage(), maxPicker, true);
    }

    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        recycler_view = findViewById(R.id.recycler_view);
        actionBar.setTitle(getString(R.string.str_fayoji));
        actionBar.addTextMenuItem(getString(R.string.str_fabu), R.id.menu_next_step, R.color.orgeen_color);
        mTextGoChannel = findViewById(R.id.dt_gochennel);
        mTagGroup = findViewById(R.id.tag_flowLayout);
        mTextIsPrivate = findViewById(R.id.dt_privite);
        rb_moment = findViewById(R.id.rb_moment);
        rb_wechat = findViewById(R.id.rb_wechat);
        rb_sina = findViewById(R.id.rb_sina);
        rb_qq = findViewById(R.id.rb_qq);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            int i = grantResults[0];
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every child activity except the picker is started with request code 0. Their results are
        // told apart by which extra the returned intent carries, tested in the order below.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick clears the cover flag too, so the next pick goes to the content items.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode != RESULT_OK) {
            addCover = false;
        }
        if (data == null) {
            return;
        }

        //图片选择返回
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> imageList = PictureSelector.obtainMultipleResult(data);
            final List<String> addImageList = new ArrayList<>();
            // The paths collected here are the uncropped ones; only the cover branch below
            // switches to the cropped path.
            for (LocalMedia localMedia : imageList) {
                addImageList.add(localMedia.getPath());
            }

            if (addImageList == null || addImageList.isEmpty()) {
                return;
            }
            if (addCover) {
                LocalMedia localMedia = imageList.get(0);
                String path = localMedia.getPath();
                if (localMedia.isCut()) {
                    path = localMedia.getCutPath();
                }
                ((ReleaseYoJiHeaderBean) allDatas.get(0)).setCover(path);
                postDataBean.setCover_addr(path);
                addCover = false;
                releaseYoJiAdapter.notifyDataSetChanged();
                return;
            }
            //所添加的图片
            ReleaseYoJiConentBean addImageBean = (ReleaseYoJiConentBean) allDatas.get(activeIndex);
            List<String> itemImages = addImageBean.getImgs();
            if (itemImages == null) {
                itemImages = new ArrayList<>();
            }
            itemImages.addAll(addImageList);
            addImageBean.setImgs(itemImages);
            boolean haveLocation = false;
            //获取一张图片的地址
            for (String imagePath : addImageBean.getImgs()) {
                LatLonPoint imageExifInterfaceData = ImageUtil.getImageExifInterfaceData(imagePath);
                if(!StringUtils.isEmpty(location)){//拿到地址就不在拿了
                    break;
                }
                if (imageExifInterfaceData != null) {
                    haveLocation = true;
                    getAddress(imageExifInterfaceData);
                    break;
                }
            }
            if(!haveLocation){//如果这些图片没有地理位置信息,就获取当前位置
                // activeIndex is passed by value, so the city lands on this item even if
                // activeIndex changes before the fix arrives.
                getCurrentPosition(activeIndex);
            }
            releaseYoJiAdapter.notifyDataSetChanged();

        } else if (data.hasExtra("tag_list")) {
            // The chosen labels replace the item's tags entirely; a null or empty selection keeps
            // the old tags.
            ReleaseYoJiConentBean addImageBean = (ReleaseYoJiConentBean) allDatas.get(activeIndex);
            ArrayList<LabelInfoBean.ListBean.StoreTagBean> selectLabelList = (ArrayList<LabelInfoBean.ListBean.StoreTagBean>) data.getSerializableExtra("tag_list");
            if (selectLabelList == null || selectLabelList.isEmpty()) {
                return;
            }
            addImageBean.setTags(selectLabelList);
            releaseYoJiAdapter.notifyDataSetChanged();

        } else if (data.hasExtra("my_add_address")) {
            AddressModel myAddAddress = data.getParcelableExtra("my_add_address");
            if (myAddAddress != null && !StringUtils.isEmpty(myAddAddress.getAddress())) {
                // The address is applied only when it has non-empty text; otherwise the item keeps
                // its current location.
                ReleaseYoJiConentBean addImageBean = (ReleaseYoJiConentBean) allDatas.get(activeIndex);
                addImageBean.setLocation(myAddAddress.getAddress());
                releaseYoJiAdapter.notifyDataSetChanged();
            }
        } else if (data.hasExtra("param_channel")) {
            ArrayList<String> channels = data.getStringArrayListExtra("param_channel");
            // An empty selection clears the channels and shows the prompt text again in place of
            // the tags.
            if (channels == null || channels.isEmpty()) {
                channelList.clear();
                mTextGoChannel.setVisibility(View.VISIBLE);
                // The tag group has no adapter until channels were first chosen.
                if (mTagGroup.getAdapter() != null) {
                    mTagGroup.getAdapter().notifyDataChanged();
                }
            } else {
                channelList = channels;
                mTextGoChannel.setVisibility(View.GONE);
                // A fresh TagAdapter wraps the new list each time, so the tag group always shows
                // the latest selection.
                mTagGroup.setAdapter(new TagAdapter<String>(channelList) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) LayoutInflater.from(ReleaseYoJiActivity.this).inflate(R.layout.zuji_item_tag, mTagGroup, false);
                        tv.setText(s + "");
                        return tv;
                    }
                });
                mTagGroup.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // Tapping a tag removes that channel at once, and the prompt text
                        // reappears once the last one is gone.
                        channelList.remove(position);
                        if (channelList == null || channelList.isEmpty()) {
                            mTextGoChannel.setVisibility(View.VISIBLE);
                        } else {
                            mTextGoChannel.setVisibility(View.GONE);
                        }
                        mTagGroup.getAdapter().notifyDataChanged();
                        return true;
                    }
                });
                mTagGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reopens the channel page with the current selection, and its result
                        // comes back through the "param_channel" branch.
                        Intent intent = new Intent(ReleaseYoJiActivity.this, ChannelListActivity.class);
                        intent.putExtra("param_class", channelList);
                        startActivityForResult(intent, 0);
                    }
                });
            }
        } else if (data.hasExtra("param_address")) {
            ReleaseYoJiConentBean addImageBean = (ReleaseYoJiConentBean) allDatas.get(activeIndex);
            // The address is also kept in addressModel before its text is checked.
            AddressModel address = data.getParcelableExtra("param_address");
            addressModel = address;
            String sendAddress = address.getAddress();
            if (StringUtils.isEmpty(sendAddress)) {
                return;
            }
            addImageBean.setLocation(sendAddress);
            allDatas.set(activeIndex, addImageBean);
            releaseYoJiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取当前位置
     * @param position
     */
    private void getCurrentPosition(int position) {
        requestLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(com.amap.api.location.AMapLocation amapLocation) {
                if (amapLocation.getErrorCode() == 0) {
                    location = amapLocation.getCity();
                    ReleaseYoJiConentBean addImageBean = (ReleaseYoJiConentBean) allDatas.get(position);
                    addImageBean.setLocation(location);
                }
            }
        });
    }

    /**
     * Starts an asynchronous reverse-geocode request for the photo's coordinates; the answer
     * arrives in onRegeocodeSearched because this activity is the listener.
     */
    public void getAddress(final com.amap.api.services.core.LatLonPoint latLonPoint) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000, GeocodeSearch.GPS);
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only the first city found is used; if location is already set, the result is ignored.
        // The item is looked up by activeIndex when the callback runs, not when the request was
        // made. Code 27 is logged as a network error and every other failure as unknown.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                if (StringUtils.isEmpty(location)) {
                    location = regeocodeResult.getRegeocodeAddress().getCity();
                    ReleaseYoJiConentBean addImageBean = (ReleaseYoJiConentBean) allDatas.get(activeIndex);
                    addImageBean.setLocation(location);
                }
            } else {
                Log.e("逆地理编码回调  得到的地址：", "没有结果");
            }
        } else if (rCode == 27) {
            Log.e("逆地理编码回调  得到的地址：", "网络错误");
        } else {
            Log.e("逆地理编码回调  得到的地址：", "未知错误");
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * Wires the channel picker, the publish menu, the privacy popup, the back button and the share
     * checkboxes.
     */
    private void initListener() {
        /**
         * 去频道选择页
         */
        RxView.clicks(findViewById(R.id.ll_channel)).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            Intent intent = new Intent(ReleaseYoJiActivity.this, ChannelListActivity.class);
            intent.putExtra("param_class", channelList);
            startActivityForResult(intent, 0);
        });
        actionBar.setOnMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.menu_next_step) {
                    // A publish from the menu always sends valid "Y", even after an earlier draft
                    // attempt set isDraft.
                    isDraft = false;
                    ReleaseYoJiActivity.this.requestFootStep();
                }
            }
        });
        RxView.clicks(mTextIsPrivate).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            final ShowPrivatePopuWindow showPrivatePopuWindow = new ShowPrivatePopuWindow(ReleaseYoJiActivity.this);
            int[] windowPos = ShowPrivatePopuWindow.calculatePopWindowPos(mTextIsPrivate, showPrivatePopuWindow.getmContentView());
            // Moves the popup 100 pixels left of the position that calculatePopWindowPos returns.
            windowPos[0] = windowPos[0] - 100;
            showPrivatePopuWindow.showAtLocation(mTextIsPrivate, Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);
            showPrivatePopuWindow.setmClick(new ShowPrivatePopuWindow.ShowClickListener() {
                @Override
                public void onHide(boolean isHide) {
                    isPrivate = isHide;
                    if (isHide) {
                        mTextIsPrivate.setDrawableLeft(R.mipmap.simi);
                        mTextIsPrivate.setText(R.string.string_private);
                    } else {
                        mTextIsPrivate.setDrawableLeft(R.mipmap.gongkai);
                        mTextIsPrivate.setText(R.string.string_public);
                    }
                }
            });
        });

        actionBar.findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //只有顶部的头部条目,直接finish
                if (allDatas.size() < 2) {
                    ReleaseYoJiActivity.this.finish();
                    return;
                }
                //校验未通过,直接finish
                if (!StringUtils.isEmpty(checkParams())) {
                    ReleaseYoJiActivity.this.finish();
                    return;
                }
                //第一个itemview中有图片时询问是否保存到草稿箱
                ReleaseYoJiConentBean releaseYoJiConentBean = (ReleaseYoJiConentBean) allDatas.get(1);
                List<String> imgs = releaseYoJiConentBean.getImgs();
                if (imgs == null || imgs.isEmpty()) {
                    ReleaseYoJiActivity.this.finish();
                    return;
                }
                if (yoyogoCustomDialog == null) {
                    yoyogoCustomDialog = new YoyogoCustomDialog(ReleaseYoJiActivity.this);
                }
                yoyogoCustomDialog.setDialogTitle("数据未保存,是否保存到草稿箱?");
                yoyogoCustomDialog.setCancleText("取消");
                yoyogoCustomDialog.setConfirmText("保存");
                yoyogoCustomDialog.setYoyogoCuStomDialogCallback(new YoyogoCustomDialog.YoyogoCuStomDialogCallback() {
                    @Override
                    public void onConfirm() {
                        if (yoyogoCustomDialog != null && yoyogoCustomDialog.isShowing()) {
                            yoyogoCustomDialog.dismiss();
                        }
                        // Saving uses the full upload path with valid "C"; the activity closes
                        // only once the post or the share finishes.
                        isDraft = true;
                        requestFootStep();
                    }

                    @Override
                    public void onCancel() {
                        ReleaseYoJiActivity.this.finish();
                    }
                });
                yoyogoCustomDialog.show();
            }
        });
        // Unchecking the other boxes fires their listeners, which set share_media to null. The
        // checked box assigns its platform after those calls, so its value is the one that
        // remains.
        rb_moment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_wechat.setChecked(false);
                    rb_sina.setChecked(false);
                    rb_qq.setChecked(false);
                    share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                } else {
                    share_media = null;
                }
            }
        });
        rb_wechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_moment.setChecked(false);

                    rb_sina.setChecked(false);
                    rb_qq.setChecked(false);
                    share_media = SHARE_MEDIA.WEIXIN;
                } else {
                    share_media = null;
                }
            }
        });
        rb_sina.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_moment.setChecked(false);
                    rb_wechat.setChecked(false);

                    rb_qq.setChecked(false);
                    share_media = SHARE_MEDIA.SINA;
                } else {
                    share_media = null;
                }
            }
        });
        rb_qq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_moment.setChecked(false);
                    rb_wechat.setChecked(false);
                    rb_sina.setChecked(false);

                    share_media = SHARE_MEDIA.QQ;
                } else {
                    share_media = null;
                }
            }
        });
        // This is set after the listeners are attached so the listener can record the default
        // choice in share_media.
        rb_moment.setChecked(true);
    }

    /**
     * The cover is uploaded first; upLoadImageList starts only from the cover's success callbacks,
     * or directly when there is no cover.
     */
    private void postImageToOSS() {
        upLoadCover();
    }


    /**
     * Counts pending image uploads for one publish round and is reset by requestFootStep.
     */
    int uploadIndex = -1;

    /**
     * 上传游记图片
     */
    private void upLoadImageList(String coverUrl) {
        // The loop starts at 1 to skip the header; each image is compressed and uploaded by
        // ImageUtil.imageMultiZip, which is given its item and image indexes.
        for (int i = 1; i < allDatas.size(); i++) {
            ReleaseYoJiConentBean itemBean = (ReleaseYoJiConentBean) allDatas.get(i);
            List<String> imgs = itemBean.getImgs();
            for (int j = 0; j < imgs.size(); j++) {
                // uploadIndex counts pending image uploads and doubles as each image's running index.
                // requestFootStep resets it to -1, so after this loop it equals the image count
                // minus one. With 3 images it ends at 2; the success callbacks take it 2→1, 1→0,
                // and the third sees 0 and submits. With 1 image it ends at 0, and the first
                // success submits at once. The count holds only if the callbacks arrive after the
                // loop has finished incrementing.
                ++uploadIndex;
                String imgurl = imgs.get(j);
                ImageUtil.imageMultiZip(ReleaseYoJiActivity.this, allDatas, i, j, imgurl, uploadIndex, new OSSCompletedCallback() {
                    @Override
                    public void onSuccess(OSSRequest request, OSSResult result) {
                        //全部图片上传完成后提交游记
                        if (uploadIndex <= 0) {
                            // The JSON is built when this callback runs, not when uploads start,
                            // so it reflects the item data and fields at submission time; coverUrl
                            // is the public cover URL, or "" when there is no cover.
                            disposable = NetWorkManager.getRequest().addFMPost(builderRealParameters(coverUrl).toString())
                                    .compose(ResponseTransformer.<UpdateInfoBean>handleResult())
                                    .compose(SchedulerProvider.getInstance().<UpdateInfoBean>applySchedulers())
                                    .subscribe(respSimpleBean -> {
                                        dismissLoadingDialog();
                                        ToastUtil.showToast(ReleaseYoJiActivity.this, respSimpleBean.getPromessage());
                                        // With no share target the activity finishes now;
                                        // otherwise shareListener finishes it when the share
                                        // reports a result.
                                        if (share_media == null) {
                                            finish();
                                        } else {
                                            UMShareCallback.shareActionSimple(ReleaseYoJiActivity.this,
                                                    "我发布了足迹", mETTitle.getText().toString(), AccountManager.getInstance().getUserInfoBean().getDownloadurl() + "", coverUrl, share_media, shareListener);
                                        }
                                    }, throwable -> {
                                        dismissLoadingDialog();
                                        ToastUtil.showToast(ReleaseYoJiActivity.this, "网络超时,请稍后再试...");
                                    });
                        } else {
                            uploadIndex--;
                        }
                    }

                    @Override
                    public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // Any single image failure hides the loading dialog and shows a timeout
                        // message; the post is sent only once every image has succeeded.
                        dismissLoadingDialog();
                        ToastUtil.showToast(ReleaseYoJiActivity.this, "网络超时,请稍后再试...");
                    }
                });
            }
        }
    }

    /**
     * 上传游记封面图
     */
    private void upLoadCover() {
        // Shows the loading dialog, which every success and failure path below dismisses. With no
        // cover path, the image uploads start with an empty cover URL.
        showLoadingDialog();
        if (StringUtils.isEmpty(postDataBean.getCover_addr())) {
            upLoadImageList("");
            return;
        }
        // Compression runs asynchronously. On success the compressed file is uploaded under a
        // "fmcover/" key; on error the original file is uploaded under a "user/" key instead.
        ImageUtil.zipSimplePictureAsyn(this, postDataBean.getCover_addr(), new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                String absolutePath = file.getAbsolutePath();
                // The suffix keeps the dot, so "/sd/a.jpg" gives ".jpg", and the key becomes
                // "fmcover/fm_cover_" plus the user id, "_", the current millis and ".jpg".
                String suffix = absolutePath.substring(absolutePath.lastIndexOf('.'));
                final String objKey = "fmcover/fm_cover_" + AccountManager.getInstance().getUserId() + "_" + System.currentTimeMillis() + suffix;
                ImageUtil.uploadMultiImageToOSS(objKey, absolutePath, new OSSCompletedCallback() {
                    @Override
                    public void onSuccess(OSSRequest request, OSSResult result) {
                        //结束后再上传图片列表的图片
                        upLoadImageList(getString(R.string.oss_public_base) + objKey);
                    }

                    @Override
                    public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        dismissLoadingDialog();
                        ToastUtil.showToast(ReleaseYoJiActivity.this, "网络超时,请稍后再试...");
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // The extension is taken from the original path, because the compressed file was
                // not produced.
                String suffix = postDataBean.getCover_addr().substring(postDataBean.getCover_addr().lastIndexOf('.'));
                String coverImage = "user/fm_cover_" + AccountManager.getInstance().getUserId() + "_" + System.currentTimeMillis() + suffix;
                ImageUtil.uploadMultiImageToOSS(coverImage, postDataBean.getCover_addr(), new OSSCompletedCallback() {
                    @Override
                    public void onSuccess(OSSRequest request, OSSResult result) {
                        upLoadImageList(getString(R.string.oss_public_base) + coverImage);
                    }

                    @Override
                    public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        dismissLoadingDialog();
                        ToastUtil.showToast(ReleaseYoJiActivity.this, "网络超时,请稍后再试...");
                    }
                });
            }
        });
    }

    //上传
    private void requestFootStep() {
        //验证数据
        String checkMessage = checkParams();
        // The list size is checked before the validation message, so an empty log reports the
        // missing album even if its fields are also invalid.
        if (allDatas == null || allDatas.size() < 2) {
            ToastUtil.showToast(this, "还没添加相册");
            return;
        }
        if (!StringUtils.isEmpty(checkMessage)) {
            ToastUtil.showToast(ReleaseYoJiActivity.this, checkMessage);
        } else {
            // uploadIndex must be -1 before each upload round, or the pending-image count used to trigger
            // submission is off.
            uploadIndex = -1;
            postImageToOSS();
        }

    }

    /**
     * 获取地址坐标
     */
    private void init() {
        // Makes one location request at startup and stores the latitude and longitude in
        // preferences; builderRealParameters reads them back as "lat" and "lng", falling back to
        // "0" when nothing was stored.
        GdLocationUtil gdLocationUtil = GdLocationUtil.getInstance();
        gdLocationUtil.startOnceLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    //保存坐标到本地
                    SPUtil.put(ReleaseYoJiActivity.this, "shared_preferences_zj_latitude", aMapLocation.getLatitude());
                    SPUtil.put(ReleaseYoJiActivity.this, "shared_preferences_zj_longitude", aMapLocation.getLongitude());
                } else {
                    // A failed fix stores nothing, so any coordinates from an earlier session
                    // remain in preferences.
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        });
    }

    AddressModel addressModel;

    /**
     * 构建上传的参数
     */
    private JSONObject builderRealParameters(String coverImage) {
        //声明对象
        JSONObject realObject = new JSONObject();
        //获取标题,必填
        String title = mETTitle == null ? "" : mETTitle.getText().toString();//标题
        //获取主要内容,必填
        String main_content = mETCountent == null ? "" : mETCountent.getText().toString();//主要内容
        //获取消费,必填
        String cost = mETCost == null ? "" : mETCost.getText().toString();//消费
        postDataBean.setFm_title(title + "");
        postDataBean.setFm_record(main_content + "");
        // Cost is parsed as a double and truncated, so "12.8" becomes 12 and empty becomes 0.
        // checkParams refuses a lone decimal point, the one text the decimal field takes that
        // does not parse.
        postDataBean.setFm_cost(Double.valueOf(StringUtils.isEmpty(cost) ? "0" : cost + "").intValue());
        try {
            realObject.put("user_id", AccountManager.getInstance().getUserId());
            realObject.put("fm_title", title);//标题
            realObject.put("fm_record", main_content);//游记内容
            realObject.put("lat", SPUtil.get(this, "shared_preferences_zj_latitude", "0").toString());//坐标
            realObject.put("lng", SPUtil.get(this, "shared_preferences_zj_longitude", "0").toString());//坐标
            realObject.put("fm_cost", Double.valueOf(StringUtils.isEmpty(cost) ? "0" : cost + "").intValue());//预计花费
            realObject.put("fm_addr", location);//足迹地址
            realObject.put("cover_addr", coverImage);//封面图
            realObject.put("valid", isDraft ? "C" : "Y");//是否有效
            realObject.put("fm_open", isPrivate ? "N" : "Y");//权限

            //拼接频道
            String channelStr = "";
            // Each channel is prefixed with "_", and the first character is cut off afterward:
            // ["a","b"] gives "_a_b", then "a_b".
            for (String s : channelList) {
                channelStr = channelStr + "_" + s;
            }
            if (!StringUtils.isEmpty(channelStr)) {
                channelStr = channelStr.substring(1, channelStr.length());
                realObject.put("fm_channel", channelStr);
            }

            JSONArray list = new JSONArray();//要上传的list数组
            JSONArray imgArray;//图片数组
            JSONObject pObject;//P图对象
            JSONArray tag;//标签
            JSONObject tagObject;//标签对象
            // Each content item becomes one entry in "list". "pic" holds whatever strings the
            // item's image list contains at submission time, and "tag" is an empty array when the
            // item has no tags.
            for (int i = 1; i < allDatas.size(); i++) {
                ReleaseYoJiConentBean itemBean = (ReleaseYoJiConentBean) allDatas.get(i);
                pObject = new JSONObject();
                pObject.put("city_addr", itemBean.getLocation());
                pObject.put("start_date", itemBean.getStart_time());
                pObject.put("end_date", itemBean.getEnd_time());
                imgArray = new JSONArray();
                for (int j = 0; j < itemBean.getImgs().size(); j++) {//图片列表
                    imgArray.put(itemBean.getImgs().get(j));
                }
                tag = new JSONArray();
                if (itemBean.getTags() != null && !itemBean.getTags().isEmpty()) {
                    for (int j = 0; j < itemBean.getTags().size(); j++) {//标签列表
                        LabelInfoBean.ListBean.StoreTagBean storeTagBean = itemBean.getTags().get(j);
                        tagObject = new JSONObject();
                        tagObject.put("tag_name", storeTagBean.getTag_name());
                        tagObject.put("tag_type", storeTagBean.getTag_type());
                        tag.put(tagObject);
                    }
                }
                pObject.put("pic", imgArray);
                pObject.put("tag", tag);
                list.put(pObject);
            }
            //游记列表
            realObject.put("list", list);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return realObject;
    }

    /**
     * init：验证字段
     */
    private String checkParams() {
        String title = mETTitle == null ? "" : mETTitle.getText().toString();//标题
        //获取主要内容,必填
        String main_content = mETCountent == null ? "" : mETCountent.getText().toString();//主要内容
        //获取消费,必填
        String cost = mETCost == null ? "" : mETCost.getText().toString();//消费
        String checkMessage = null;
        //验证
        if (StringUtils.isEmpty(title)) {
            checkMessage = "标题不能为空";
        } else if (StringUtils.isEmpty(main_content)) {
            checkMessage = "内容不能为空";
        } else if (StringUtils.isEmpty(cost) || ".".equals(cost)) {
            checkMessage = "消费不能为空";
        } else if (StringUtils.isEmpty(postDataBean.getCover_addr())) {
            checkMessage = "封面不能为空";
        }

        // Items are checked in list order and the loop stops at the first failure. Within an item
        // the order is end date, start date, location, then tags, and the date placeholders count
        // as empty.
        for (int i = 1; i < allDatas.size(); i++) {
            ReleaseYoJiConentBean itemBean = (ReleaseYoJiConentBean) allDatas.get(i);
            if (StringUtils.isEmpty(itemBean.getEnd_time()) || "结束日期".equals(itemBean.getEnd_time())) {
                checkMessage = "结束日期不能为空";
                break;
            }
            if (StringUtils.isEmpty(itemBean.getStart_time()) || "开始日期".equals(itemBean.getStart_time())) {
                checkMessage = "开始日期不能为空";
                break;
            }
            if (StringUtils.isEmpty(itemBean.getLocation())) {
                checkMessage = "位置不能为空";
                break;
            }
            if (!(itemBean.getTags() != null && !itemBean.getTags().isEmpty())) {
                checkMessage = "标签不能为空";
                break;
            }
        }
        return checkMessage;
    }

    /**
     * Only a successful share closes the activity; after an error or a cancel the user stays on
     * this screen.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ReleaseYoJiActivity.this.finish();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
}
