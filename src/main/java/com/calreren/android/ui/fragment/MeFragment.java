/*
 * Profile page: loads the current user's page data by user id, fills in counts, nickname, avatar
 * and a message badge, wires each row and button to its activity, and lets a long press on the
 * avatar replace it. Avatar replacement runs from the picker result through compression, an OSS
 * upload under a generated key and a server update with the public URL, to the local account and
 * image update, with a loading dialog shown at the start and closed at each end. EventBus
 * registration happens in initView and is undone in onDestroy, and a REFLASH_USERINFO event
 * reloads the page data. disposable holds whichever request started last.
 */
package com.calreren.android.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calreren.android.R;
import com.calreren.android.bean.MyPageBean;
import com.calreren.android.bean.UserInfoEvent;
import com.calreren.android.function.ImagePickAction;
import com.calreren.android.function.OssManager;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DefaultBadgeViewUtils;
import com.calreren.android.utils.ImageUtil;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.OnCompressListener;

public class MeFragment extends BaseFragment {
    private View view;
    private ImageView img_fengmian;
    private RelativeLayout rl_setting;
    private RelativeLayout my_like;
    private CircleImageView user_icon;

    private TextView user_name;
    private TextView attention_num;
    private TextView fensi_num;

    private ImageButton add_friend_img;
    private ImageButton message_img;

    private RelativeLayout rl_collection;
    private RelativeLayout rl_my_draft;
    /**
     * Shared by getData and updateAvatar, so it always refers to the most recently started request
     * only.
     */
    private Disposable disposable;
    /**
     * Null until the first successful getMyPage response; initData reads it without a check, so
     * initData must be called only from that success callback.
     */
    private MyPageBean myPageBean;
    private LinearLayout ll_fans;
    private LinearLayout ll_follow;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_me, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before listeners are attached and before any response can reach
        // initData.
        initView();
        initListener();
        getData();
    }

    private void getData() {
        disposable = NetWorkManager.getRequest()
                .getMyPage(AccountManager.getInstance().getUserId())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(rd -> {
                    // The whole bean is replaced on every reload, including reloads triggered by
                    // onUserInfoEvent.
                    myPageBean = rd;
                    initData();

                }, e -> {
                    ToastUtil.showToast(getActivity(), ((ApiException) e).getDisplayMessage());
                });
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        // Attaches a badge carrying the message count to message_img.
        DefaultBadgeViewUtils.createDefaultBageView(getActivity(), myPageBean.getMsg_count()).bindTarget(message_img);
        // String concatenation turns each value into text, which is why SetTextI18n is suppressed.
        fensi_num.setText("" + myPageBean.getFans_count());
        attention_num.setText("" + myPageBean.getAtt_count());
        user_name.setText("" + myPageBean.getUser_nick());

        String userAvatar = myPageBean.getUser_pic1();
        // An empty avatar URL leaves whatever image user_icon already shows.
        if(!StringUtils.isEmpty(userAvatar)){
            Glide.with(this).load(userAvatar).into(user_icon);
        }


    }

    private void initListener() {
        rl_setting.setOnClickListener(v -> ActivityUtils.goSettingActivity(getActivity()));
        my_like.setOnClickListener(v -> ActivityUtils.goMyLikeActivity(getActivity()));
        ll_follow.setOnClickListener(v -> ActivityUtils.goAtttentionActivity(getActivity()));
        user_name.setOnClickListener(v -> ActivityUtils.goUserInfoEditActivity(getActivity()));
        // Before the page has loaded, or when its request failed, no count is known yet.
        message_img.setOnClickListener(v -> ActivityUtils.goMessageCenterActivity(getActivity(), myPageBean == null ? 0 : myPageBean.getMsg_count()));
        rl_my_draft.setOnClickListener(v -> ActivityUtils.goMyDraftActivity(getActivity()));
        ll_fans.setOnClickListener(v -> ActivityUtils.goFansActivity(getActivity()));
        rl_collection.setOnClickListener(v -> ActivityUtils.goMyCollectionActivity(getActivity()));
        add_friend_img.setOnClickListener(v -> ActivityUtils.goAddAttentionActivity(getActivity()));
        user_icon.setOnClickListener(v -> ActivityUtils.goPersonalHomePageActivity(getActivity(), AccountManager.getInstance().getUserId()));
        // Long press opens the picker for one image with the picker's own compression off, since
        // compression happens later in onActivityResult; returning true consumes the press so no
        // click follows.
        user_icon.setOnLongClickListener(v -> {
            openPhotoAlbum(1, false);
            return true;
        });
    }

    private void initView() {
        img_fengmian = view.findViewById(R.id.img_fengmian);
        // The cover is always the bundled sea image with a blur transformation, independent of
        // user data.
        Glide.with(this).load(R.mipmap.sea).apply(RequestOptions.bitmapTransform(new BlurTransformation())).into(img_fengmian);
        ll_fans = view.findViewById(R.id.ll_fans);
        rl_setting = view.findViewById(R.id.rl_setting);
        my_like = view.findViewById(R.id.my_like);
        user_icon = view.findViewById(R.id.user_icon);
        attention_num = view.findViewById(R.id.attention_num);
        user_name = view.findViewById(R.id.user_name);
        message_img = view.findViewById(R.id.message_img);
        rl_my_draft = view.findViewById(R.id.rl_my_draft);
        fensi_num = view.findViewById(R.id.fensi_num);
        rl_collection = view.findViewById(R.id.rl_collection);
        add_friend_img = view.findViewById(R.id.add_friend_img);
        ll_follow = view.findViewById(R.id.ll_follow);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void openPhotoAlbum(int limitPicNum, boolean enableCompress) {
        // Without read permission this call only requests it under code 100 and does not open the
        // picker; the user has to long-press again after granting.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ImagePickAction.ablum(getActivity(), PictureMimeType.ofImage(), limitPicNum, enableCompress);
        } else {
            ActivityCompat.requestPermissions(getActivity()
                    , new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest request can be cancelled here, because each new one overwrites the
        // field.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        // Stops onUserInfoEvent deliveries once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result is handled; resultCode is not checked, and an empty or missing
        // selection returns before any dialog is shown.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> lMedia = PictureSelector.obtainMultipleResult(data);
            if (null == lMedia || lMedia.isEmpty()) {
                return;
            }
            try {
                // Shown here and again in onStart; it is dismissed only by the OSS failure
                // callback or by either updateAvatar callback.
                showLoadingDialog();
                // Only the first selected item is used, matching the one-image limit.
                String path = lMedia.get(0).getPath();
                ImageUtil.zipSimplePictureAsyn(getActivity(), path, new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(File file) {
                        String filePath = file.getAbsolutePath();
                        // The extension keeps its dot: for "/x/y/img.jpg" it is ".jpg", giving a
                        // key such as "user/avatar_42_<current millis>.jpg" for user id 42.
                        String fileExtension = filePath.substring(filePath.lastIndexOf('.'));
                        String objectKey = "user/avatar_" + String.valueOf(AccountManager.getInstance().getUserId()
                                + "_" + System.currentTimeMillis() + fileExtension);
                        OSSupload(objectKey, filePath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 压缩失败时上传原图
                        int index = path.lastIndexOf('.');
                        // Uploads the picked original instead of a compressed copy, using the same
                        // key scheme built from the original path's extension.
                        String fileExtension = path.substring(index);
                        String objectKey = "user/avatar_" + String.valueOf(AccountManager.getInstance().getUserId()
                                + "_" + System.currentTimeMillis() + fileExtension);
                        OSSupload(objectKey, path);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void OSSupload(String objectKey, String filePath) {
        OssManager.getInstance().upload(objectKey, filePath, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                //上传到oss成功后更新头像路径
                String imgUrl = getString(R.string.oss_public_base) + objectKey;
                // The loading dialog stays open here and is closed by updateAvatar's callbacks.
                updateAvatar(imgUrl);
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                // Upload failure ends the chain: the dialog closes and the avatar is left
                // unchanged.
                dismissLoadingDialog();
                ToastUtil.showToast(getActivity(), "头像上传失败,请稍后再试");
            }
        });
    }


    private void updateAvatar(String imgUrl) {
        // Sends the new URL as the first argument and null for the six others.
        disposable = NetWorkManager.getRequest().updateUserByPost(imgUrl, null, null, null, null, null, null)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(rd -> {
                    dismissLoadingDialog();
                    // The account and the shown avatar change only after the server accepts the
                    // update.
                    AccountManager.getInstance().setUserAvatar(imgUrl);
                    Glide.with(getActivity()).load(imgUrl).into(user_icon);
                    ToastUtil.showToast(getActivity(), rd.getPromessage());
                }, e -> {
                    dismissLoadingDialog();
                    ToastUtil.showToast(getActivity(), ((ApiException) e).getDisplayMessage());
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only delegates; a grant under request code 100 starts nothing here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)//在主线程中回调
    public void onUserInfoEvent(UserInfoEvent userInfoEvent) {
        // Events with empty text are ignored, and only the exact text REFLASH_USERINFO triggers a
        // reload.
        if (!StringUtils.isEmpty(userInfoEvent.getUserInfo())) {
            if (userInfoEvent.getUserInfo().equals("REFLASH_USERINFO")) {
                // Starts a fresh page request, replacing whatever subscription disposable held.
                getData();
            }
        }
    }

}
