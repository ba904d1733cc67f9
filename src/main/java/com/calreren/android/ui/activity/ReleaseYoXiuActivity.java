/*
 * Lets the user build a post from one picked photo or video, a title, an address and channel tags,
 * then uploads the file to OSS and registers the post with the server, optionally sharing it
 * afterwards. onCreate calls initView, initListener and initClassifyData, then takes the media
 * from the "path" extra or opens the picker. Picker, channel and address results come back through
 * onActivityResult. Publishing and saving a draft both go through postData, then checkData, then
 * image compression for photos only, then OSSupload and builderRealParameters, and end with a
 * share or finish. The listeners and the upload read shared fields such as mMedia, addressModel,
 * mChannelList, isDraft, isPrivate, share_media and st_mirror.
 */
package com.calreren.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calreren.android.R;
import com.calreren.android.bean.AddressModel;
import com.calreren.android.bean.UpdateInfoBean;
import com.calreren.android.function.ImagePickAction;
import com.calreren.android.function.OssManager;
import com.calreren.android.function.UMShareCallback;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.ImageUtil;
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

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import io.reactivex.functions.Consumer;
import top.zibin.luban.OnCompressListener;

/**
 * The fields are filled by initView, the listeners and onActivityResult, and are read when the
 * post is built. No value is kept across a recreation of the activity.
 */
public class ReleaseYoXiuActivity extends BaseActivity {
    EditText    mTitle;
    /* 图片添加框 */
    private ImageView imageView;
    /* 点击可选择图片*/
    private DrawableTextView album_img;

    DrawableTextView mDTLocation;
    private DrawableTextView mDtShow;
    /* 频道 */
    DrawableTextView mDtChannel;
    private TagFlowLayout mTagGroup;
    private SimpleActionBar simpleActionBar;
    private TextView text_num;
    ImageView mIVVideo;
    /* 最大输入长度 */
    private int MAX_LENGTH = 200;
    /**
     * Channel tags shown in mTagGroup and joined into "st_channel". Index 0 may be overwritten by
     * the city from a location fix.
     */
    private List<String> mChannelList = new ArrayList<>();

    private int IMAGE_REQUEST_CODE = 1000;
    /**
     * Request code for ChannelListActivity. The address screen is started with request code 0
     * instead.
     */
    private int CLASSIFY_REQUEST_CODE = 1001;
    /* 是否隐藏动态，true 不可见，false 可见 */
    boolean isPrivate = false;
    /* 是否保存到草稿箱 */
    boolean isDraft = false;

    /* 地址选择实体*/
    AddressModel addressModel = new AddressModel();
    /**
     * The single chosen photo or video. It is null until the "path" extra or the picker supplies
     * one, and checkData refuses to post while it is null.
     */
    LocalMedia mMedia;
    YoyogoCustomDialog yoyogoCustomDialog;
    /**
     * Sent as "st_mirror". It stays "0" unless a picked image path carries a "st_mirror_" segment.
     */
    String st_mirror = "0";

    AppCompatCheckBox rb_moment;
    AppCompatCheckBox rb_wechat;
    AppCompatCheckBox rb_sina;
    AppCompatCheckBox rb_qq;

    /**
     * Share target picked by the four check boxes. Null means the page finishes right after a
     * successful post instead of sharing.
     */
    SHARE_MEDIA share_media;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_yoxiu);
        // initView must run before initListener, because every listener is attached to a view
        // found there.
        initView();
        initListener();
        initClassifyData();
        // A non-empty "path" extra supplies the media directly. An empty path, or no extra at all,
        // opens the picker for one item.
        if (getIntent() != null && getIntent().hasExtra("path")) {
            String path = getIntent().getStringExtra("path");
            if (StringUtils.isEmpty(path)) {
                openPhotoAlbum(1);
            } else {
                mMedia = new LocalMedia();
                mMedia.setPath(path);
                // The type is guessed from the file extension. For example, "clip.mp4" maps to a
                // video type, so the item is tagged "video/mp4", which postData and
                // builderRealParameters check.
                String extension = MimeTypeMap.getFileExtensionFromUrl(path);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (mimeType != null && mimeType.contains("video")) {
                    mMedia.setPictureType("video/mp4");
                    Glide.with(this)
                            .load(ImagePickAction.getVideoThumb(mMedia.getPath(), 1L)).into(imageView);
                    mIVVideo.setVisibility(View.VISIBLE);
                    mIVVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityUtils.goVideoActivity(ReleaseYoXiuActivity.this, mMedia.getPath());
                        }
                    });
                } else {
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .skipMemoryCache(true);
                    Glide.with(this).load(mMedia.getPath())
                            .apply(options)
                            .into(imageView);
                    mIVVideo.setVisibility(View.GONE);
                    // Example: ".../st_mirror_1_99.jpg". indexOf finds "st_mirror_" and
                    // lastIndexOf finds the underscore before "99", so the substring is
                    // "st_mirror_1", which reduces to "1". The value must therefore be followed by
                    // another underscore later in the path.
                    if (mMedia.getPath().contains("st_mirror_")) {
                        int startIndex = mMedia.getPath().indexOf("st_mirror_");
                        int endIndex = mMedia.getPath().lastIndexOf("_");
                        if (startIndex >= 0 && endIndex >= 0) {
                            st_mirror = mMedia.getPath().substring(startIndex, endIndex).replace("st_mirror_", "");
                        }
                    }
                }

            }

        } else {
            openPhotoAlbum(1);
        }
    }

    /**
     * Wires every click, text and location callback. The clicks use throttleFirst, so a second tap
     * within one second is dropped and a screen is not opened twice.
     */
    private void initListener() {
        /* 选择频道 */
        RxView.clicks(findViewById(R.id.ll_channel))
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            Intent intent = new Intent(ReleaseYoXiuActivity.this, ChannelListActivity.class);
            // The current tags go to the channel screen so it can show them as already chosen.
            intent.putExtra("param_class", (Serializable) mChannelList);
            startActivityForResult(intent, CLASSIFY_REQUEST_CODE);
        });
        RxView.clicks(album_img)
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> openPhotoAlbum(1));

        RxView.clicks(mDTLocation)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> startActivityForResult(new Intent(ReleaseYoXiuActivity.this, LocationActivity.class), 0));
        mTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text_num.setText(s.length() + "/" + MAX_LENGTH);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // On a successful fix, the first tag is replaced by the fix's city. If the list was empty,
        // the city simply becomes the only tag. Any other error code is only logged.
        requestLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        if (!mChannelList.isEmpty()) {
                            mChannelList.remove(0);
                        }
                        mChannelList.add(0, amapLocation.getCity());
                        mTagGroup.removeAllViews();
                        // The adapter is rebuilt over mChannelList after the tag views are
                        // removed, so the city tag shows at once.
                        initClassifyData();
                    } else {
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }

            }
        });
        // Tapping the tag area opens the same channel screen as the channel row.
        RxView.clicks(mTagGroup).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            Intent intent = new Intent(this, ChannelListActivity.class);
            intent.putExtra("param_class", (Serializable) mChannelList);
            startActivityForResult(intent, CLASSIFY_REQUEST_CODE);
        });
        mTagGroup.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a tag removes it. If none are left, the "choose channel" hint shows
                // again; otherwise it stays hidden.
                mChannelList.remove(position);
                if (mChannelList == null || mChannelList.isEmpty()) {
                    mDtChannel.setVisibility(View.VISIBLE);
                } else {
                    mDtChannel.setVisibility(View.GONE);
                }
                mTagGroup.getAdapter().notifyDataChanged();
                return false;
            }
        });

        mDtShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPrivatePopuWindow window = new ShowPrivatePopuWindow(ReleaseYoXiuActivity.this);
                int[] postion = ShowPrivatePopuWindow.calculatePopWindowPos(mDtShow, window.getmContentView());
                // The popup is placed where calculatePopWindowPos says, then moved 100 px toward
                // the start.
                postion[0] = postion[0] - 100;
                window.showAtLocation(mDtShow, Gravity.TOP | Gravity.START, postion[0], postion[1]);
                window.setmClick(new ShowPrivatePopuWindow.ShowClickListener() {
                    @Override
                    public void onHide(boolean isPrivate) {
                        // The choice is stored in the field that builderRealParameters reads as
                        // "fm_open": "N" when private, "Y" when public.
                        ReleaseYoXiuActivity.this.isPrivate = isPrivate;
                        if (ReleaseYoXiuActivity.this.isPrivate) {
                            /* 隐藏 */
                            mDtShow.setDrawableLeft(R.mipmap.simi);
                            mDtShow.setText(R.string.string_private);
                        } else {
                            /* 公开 */
                            mDtShow.setDrawableLeft(R.mipmap.gongkai);
                            mDtShow.setText(R.string.string_public);
                        }
                    }
                });
            }
        });
        simpleActionBar.setOnMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.menu_fabu) {
                    /* 发布 */
                    isDraft = false;
                    postData();
                }
            }
        });
        simpleActionBar.findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save-to-draft prompt appears only when the title, the media and a city are
                // all set. Otherwise back simply closes the page.
                if (!StringUtils.isEmpty(mTitle.getText().toString())
                        && mMedia != null
                        && addressModel != null
                        && !StringUtils.isEmpty(addressModel.getCity())) {
                    // One dialog is created lazily and reused on later back presses. Its texts and
                    // callback are set again each time.
                    if (yoyogoCustomDialog == null) {
                        yoyogoCustomDialog = new YoyogoCustomDialog(ReleaseYoXiuActivity.this);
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
                            /* 保存草稿箱 */
                            isDraft = true;
                            postData();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
                    yoyogoCustomDialog.show();
                } else {
                    finish();
                }
            }
        });
        // The four boxes act as one choice. Checking one unchecks the other three, whose listeners
        // then set share_media to null. The assignment comes after those calls so it is not
        // overwritten. Unchecking an already unchecked box fires no listener.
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
        // WeChat Moments is the default share target when the page opens.
        rb_moment.setChecked(true);
    }

    /**
     * Used both for publishing and for saving a draft; the only difference is isDraft, which sets
     * "valid" to "C". Nothing is sent unless checkData passes.
     */
    private void postData() {
        // Videos are uploaded as they are. Images are compressed first, and the compressed file is
        // uploaded. The loading dialog stays up until a failure or the server reply dismisses it.
        if (checkData()) {
            if ("video/mp4".equals(mMedia.getPictureType())) {
                /* 上传视频文件 */
                String localFile = mMedia.getPath();
                String suffix = localFile.substring(localFile.lastIndexOf('.'));
                // Example object key: user 42 and millisecond time 123 with suffix ".mp4" give
                // "st/stvideo_42_123.mp4". The suffix is everything from the last dot.
                String objectKey = "st/" + "stvideo_" + String.valueOf(AccountManager.getInstance().getUserId() + "_" + System.currentTimeMillis() + suffix);
                showLoadingDialog();
                OSSupload(objectKey, localFile);
            } else {
                /* 压缩后上传图片 */
                showLoadingDialog();
                // Compression runs asynchronously. The upload starts from onSuccess with the
                // compressed file's path and a "stcover_" key.
                ImageUtil.zipSimplePictureAsyn(this, mMedia.getPath(), new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        String localFile = file.getAbsolutePath();
                        String suffix = localFile.substring(localFile.lastIndexOf('.'));
                        String objectKey = "st/" +
                                "stcover_" + String.valueOf(AccountManager.getInstance().getUserId() + "_" + System.currentTimeMillis() + suffix);
                        OSSupload(objectKey, localFile);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        ToastUtil.showToast(ReleaseYoXiuActivity.this, "封面上传失败,请稍后再试");
                    }
                });
            }

        }
    }

    /**
     * The checks run in order: media, then city, then at least one channel. Only the first failure
     * is toasted. The title may be empty.
     */
    private boolean checkData() {
        if (mMedia == null) {
            ToastUtil.showToast(this, "请先选择相册");
            return false;
        }
        if (addressModel == null || StringUtils.isEmpty(addressModel.getCity())) {
            ToastUtil.showToast(this, "请选择地址");
            return false;
        }
        if (mChannelList == null || mChannelList.isEmpty()) {
            ToastUtil.showToast(this, "请选择频道");
            return false;
        }

        return true;
    }

    /**
     * Each call sets a new adapter over the current mChannelList. The callers call it again after
     * they rebuild or reassign the list.
     */
    private void initClassifyData() {
        mTagGroup.setAdapter(new TagAdapter<String>(mChannelList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) LayoutInflater.from(ReleaseYoXiuActivity.this).inflate(R.layout.zuji_item_tag, mTagGroup, false);
                textView.setText(s);
                return textView;
            }
        });
    }

    /**
     * Only finds the views, sets the action-bar title and publish menu item, and hides the video
     * play icon until a video is chosen.
     */
    private void initView() {
        text_num = findViewById(R.id.text_num);
        mTagGroup = findViewById(R.id.tag_flowLayout);
        imageView = findViewById(R.id.image);
        album_img = findViewById(R.id.album_img);
        mDtShow = findViewById(R.id.dt_show);
        simpleActionBar = findViewById(R.id.action_bar);
        simpleActionBar.setTitle(getString(R.string.str_fayoxiu));
        simpleActionBar.addTextMenuItem(getString(R.string.str_fabu), R.id.menu_fabu, R.color.orgeen_color);
        mDtChannel = findViewById(R.id.dt_gochennel);
        mDTLocation = findViewById(R.id.dt_golocation);
        mIVVideo = findViewById(R.id.iv_video);
        mTitle = findViewById(R.id.ed_title);

        mIVVideo.setVisibility(View.GONE);
        rb_moment = findViewById(R.id.rb_moment);
        rb_wechat = findViewById(R.id.rb_wechat);
        rb_sina = findViewById(R.id.rb_sina);
        rb_qq = findViewById(R.id.rb_qq);
    }


    /**
     * When storage read permission is already granted, the picker opens for all media types with
     * the given maximum. Otherwise only the permission request (code 100) is made, and this call
     * does not open the picker.
     */
    private void openPhotoAlbum(int max) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            ImagePickAction.ablum(this, PictureMimeType.ofAll(), max, false);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        }
    }

    /**
     * A null result Intent returns early, so a cancelled screen that sends no data changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selected item is used. The preview and the mirror value are derived
            // from it just as in onCreate.
            mMedia = selectList.get(0);
            if ("video/mp4".equals(mMedia.getPictureType())) {
                Glide.with(this).load(ImagePickAction.getVideoThumb(mMedia.getPath(), 1L)).into(imageView);
                mIVVideo.setVisibility(View.VISIBLE);
                mIVVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.goVideoActivity(ReleaseYoXiuActivity.this, mMedia.getPath());
                    }
                });
            } else {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .skipMemoryCache(true);
                Glide.with(this).load(mMedia.getPath())
                        .apply(options)
                        .into(imageView);
                mIVVideo.setVisibility(View.GONE);
                if (mMedia.getPath().contains("st_mirror_")) {
                    int startIndex = mMedia.getPath().indexOf("st_mirror_");
                    int endIndex = mMedia.getPath().lastIndexOf("_");
                    if (startIndex >= 0 && endIndex >= 0) {
                        st_mirror = mMedia.getPath().substring(startIndex, endIndex).replace("st_mirror_", "");
                    }
                }
            }


        } else if (requestCode == CLASSIFY_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            // The channel screen's result is read when the result code is RESULT_CANCELED. A null
            // or empty list clears all tags and shows the hint again.
            ArrayList<String> channels = data.getStringArrayListExtra("param_channel");
            if (channels == null || channels.isEmpty()) {
                mDtChannel.setVisibility(View.VISIBLE);
                mChannelList.clear();
                mTagGroup.getAdapter().notifyDataChanged();
            } else {
                mDtChannel.setVisibility(View.GONE);
                // The list passes through a HashSet, so duplicate names collapse and the order is
                // not kept. For example, [a, b, a] becomes two tags. A new list object is made, so
                // a new adapter is built over it.
                mChannelList = new ArrayList<>(new HashSet(channels));
                mTagGroup.removeAllViews();
                initClassifyData();
            }
        } else {
            // Any other result that carries "param_address", such as the one from
            // LocationActivity, replaces the whole addressModel.
            if (data.hasExtra("param_address")) {
                addressModel = data.getParcelableExtra("param_address");
                mDTLocation.setText(String.valueOf(addressModel.getAddress()));
            }
        }
    }

    private void OSSupload(String objKey, String path) {
        // There are two steps. First the file goes to OSS under objKey. Only after that succeeds
        // is the post registered with the server, using the public base URL plus objKey as
        // "save_addr".
        OssManager.getInstance().upload(objKey, path, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                disposable = NetWorkManager.getRequest()
                        .addSTPost(builderRealParameters(getString(R.string.oss_public_base) + objKey))
                        .compose(ResponseTransformer.handleResult())
                        .compose(SchedulerProvider.getInstance().applySchedulers())
                        .subscribe(new Consumer<UpdateInfoBean>() {
                            @Override
                            public void accept(UpdateInfoBean updateInfoBean) throws Exception {
                                dismissLoadingDialog();
                                ToastUtil.showToast(ReleaseYoXiuActivity.this, updateInfoBean.getPromessage());
                                // With no share target the page closes now. Otherwise it closes
                                // only when shareListener gets a share result.
                                if (share_media == null) {
                                    finish();
                                    return;
                                }
                                // The shared link is the user's download URL, and the image is the
                                // uploaded file's public URL.
                                UMShareCallback.shareActionSimple(ReleaseYoXiuActivity.this, "我发布了美拍", mTitle.getText().toString(), AccountManager.getInstance().getUserInfoBean().getDownloadurl() + "",
                                        getString(R.string.oss_public_base) + objKey, share_media, shareListener);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                dismissLoadingDialog();
                                ToastUtil.showToast(ReleaseYoXiuActivity.this, ((ApiException) throwable).getDisplayMessage());
                            }
                        });
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // An OSS failure shows the same message for videos and images. No server request
                // is made.
                dismissLoadingDialog();
                ToastUtil.showToast(ReleaseYoXiuActivity.this, "封面上传失败,请稍后再试");
            }
        });
    }

    /**
     * Builds the JSON body for addSTPost from the current form state. Any exception inside the try
     * is printed, and whatever keys were already added are still returned.
     */
    private String builderRealParameters(String saveAddr) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", AccountManager.getInstance().getUserId());
            // Prefixing "" turns a null city or address into the text "null" instead of leaving
            // the key out.
            jsonObject.put("city", "" + addressModel.getCity());
            jsonObject.put("st_addr", "" + addressModel.getAddress());
            jsonObject.put("st_record", mTitle.getText().toString());
            jsonObject.put("st_type", "video/mp4".equals(mMedia.getPictureType()) ? "V" : "P");
            jsonObject.put("save_addr", saveAddr);
            jsonObject.put("st_mirror", "" + st_mirror);
            // A draft is sent with "valid" set to "C" and a published post with "Y". Both use the
            // same request.
            jsonObject.put("valid", isDraft ? "C" : "Y");
            jsonObject.put("fm_open", isPrivate ? "N" : "Y");
            String tags = "";
            // Example: tags [food, park] give "_food_park", and dropping the first character
            // leaves "food_park". An empty list leaves "st_channel" out.
            for (String channel : mChannelList) {
                tags = tags + "_" + channel;
            }
            if (!StringUtils.isEmpty(tags)) {
                jsonObject.put("st_channel", tags.substring(1, tags.length()));
            }
            // Needs a LatLonPoint on addressModel (a created address has none); put last, so an
            // exception only leaves out the point.
            jsonObject.put("lat", addressModel.getLatLonPoint().getLatitude());
            jsonObject.put("lng", addressModel.getLatLonPoint().getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Fills addressModel's city, address and point from a successful location fix and shows the
     * address. A fix with a non-zero error code changes nothing.
     */
    private void getCurrentPosition(int max) {
        requestLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                if (aMapLocation.getErrorCode() == 0) {
                    //解析定位结果
                    addressModel.setCity(aMapLocation.getCity());
                    addressModel.setAddress(aMapLocation.getAddress());
                    addressModel.setLatLonPoint(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                    mDTLocation.setText(addressModel.getAddress());
                }
            }
        });
    }

    /**
     * Only onResult acts: it closes the page after a share completes. A start, error or cancel
     * leaves the page open.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            /* 关闭当前页面 */
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
}
