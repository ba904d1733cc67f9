/*
 * Provides a screen for editing the signed-in user's profile. At creation it loads the profile and
 * the user's interest tags in two parallel requests and fills the form from them. The birthday,
 * city, avatar and tag pickers each write back into the form views or into the fields localPath
 * and classifies. On save, a newly picked avatar is compressed and uploaded to OSS first.
 * updateAvatar then reads every form field, posts the update, refreshes the cached account info,
 * broadcasts a refresh event and closes the screen.
 */
package com.calreren.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calreren.android.R;
import com.calreren.android.bean.MyInterestBean;
import com.calreren.android.bean.SystemInterestBean;
import com.calreren.android.bean.UpdateInfoBean;
import com.calreren.android.bean.UserInfoBean;
import com.calreren.android.bean.UserInfoEvent;
import com.calreren.android.function.ImagePickAction;
import com.calreren.android.function.OssManager;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.ChoiceCityUtils;
import com.calreren.android.utils.ImageUtil;
import com.calreren.android.utils.KeyboardUtils;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.calreren.android.view.SimpleActionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.OnCompressListener;

/**
 * 编辑用户信息
 */
public class UserInfoEditActivity extends BaseActivity {

    private SimpleActionBar actionBar;
    private EditText userinfo_nickname;
    private RelativeLayout rl_birthday;
    private RelativeLayout rl_city_info;
    private RelativeLayout rl_biaoqian;
    private CircleImageView user_icon;
    private TextView birthday_tv;
    private TextView tv_xingzuo;
    private TextView city_name;
    private TextView phone_num,userId;
    private TagFlowLayout tab_flowLayout;
    /**
     * Path of the newly picked avatar image. It is null until the picker returns an image, and the
     * save handler branches on it to decide whether an upload is needed.
     */
    String localPath;
    private TextView biaoqian_desc;
    private DrawableTextView male;//男
    private DrawableTextView female;//女

    private int IMAGE_REQUEST_CODE = 1000;
    private int CLASSIFY_REQUEST_CODE = 1001;
    private Disposable disposable;
    private Disposable userInfoDisposable;
    private UserInfoBean userInfoBean;
    /**
     * Tags currently shown in the flow layout. updateAvatar joins their names into the saved tag
     * string, so this list is what gets saved.
     */
    private List<SystemInterestBean.ListBean> classifies = new ArrayList<>();
    /**
     * Raw interest list from the server, converted into syschoiceList by myInterToSysInter.
     */
    private List<MyInterestBean> choiceList=new ArrayList<MyInterestBean>();
    /**
     * Current tag selection in the interest picker's item type. It is passed to the picker and
     * replaced by the picker's result. It is always assigned an ArrayList, which the raw cast at
     * the picker launch relies on.
     */
    private List<SystemInterestBean.ListBean> syschoiceList = new ArrayList<SystemInterestBean.ListBean>();
    String objKey = "";
    /**
     * Built on the first birthday click and reused afterwards. Its selected date is reset from the
     * text on every open.
     */
    private TimePickerView pvTime;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before initListener because the listeners attach to the views it looks
        // up. The two requests that follow run independently and may finish in either order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_edit);
        initView();
        initListener();
        getUserInfoData();
        getData();
    }

    private void getUserInfoData() {
        // The result is kept in userInfoBean and written into the form by initData. This handle is
        // the one onDestroy disposes.
        userInfoDisposable = NetWorkManager.getRequest()
                .getUserInfo(AccountManager.getInstance().getUserId())
                .compose(ResponseTransformer.<UserInfoBean>handleResult())
                .compose(SchedulerProvider.getInstance().<UserInfoBean>applySchedulers())
                .subscribe(new Consumer<UserInfoBean>() {
                    @Override
                    public void accept(UserInfoBean userInfoBean) throws Exception {
                        UserInfoEditActivity.this.userInfoBean = userInfoBean;
                        initData(UserInfoEditActivity.this.userInfoBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showToast(UserInfoEditActivity.this, ((ApiException) throwable).getDisplayMessage());
                        // Without it the form is blank, and a save would overwrite the profile.
                        finish();
                    }
                });
    }

    private void getData() {
        // The interests are converted to picker items, copied into classifies, and the tag layout
        // is cleared and rebuilt so no stale tag views remain.
        disposable=NetWorkManager.getRequest()
                .getMyInterest(AccountManager.getInstance().getUserId())
                .compose(ResponseTransformer.<List<MyInterestBean>>handleResult())
                .compose(SchedulerProvider.getInstance().<List<MyInterestBean>>applySchedulers())
                .subscribe(new Consumer<List<MyInterestBean>>() {
                    @Override
                    public void accept(List<MyInterestBean> list) throws Exception {
                        choiceList=list;
                        myInterToSysInter();

                        classifies.clear();
                        classifies.addAll(syschoiceList);
                        tab_flowLayout.removeAllViews();
                        initClassifyData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showToast(UserInfoEditActivity.this, ((ApiException) throwable).getDisplayMessage());
                        // Without it the form is blank, and a save would overwrite the profile.
                        finish();
                    }
                });
    }

    //初始化UI
    private void initData(UserInfoBean userInfoBean) {
        // Fills the form from the loaded profile. It overwrites the male default set in initView
        // and any text already in the fields.
        System.out.println("Userinfo-ddd-->"+userInfoBean.toString());
        //PHONE
        phone_num.setText(userInfoBean.getUser_phone());
        System.out.println();
        //ID
        userId.setText(""+userInfoBean.getUser_id());
        //城市
        city_name.setText(userInfoBean.getUser_city());
        System.out.println(userInfoBean.getUser_city());
        //昵称
        userinfo_nickname.setText(userInfoBean.getUser_nick());

        //性别
        String sex = userInfoBean.getUser_sex();
        // Any value other than "M", including null, selects female, so exactly one option is
        // always selected after loading.
        if ("M".equals(sex)) {
            male.setSelected(true);
            female.setSelected(false);
        } else {
            male.setSelected(false);
            female.setSelected(true);
        }

        //生日
        String birthday = "" + userInfoBean.getUser_birthday();
        // Only a dashed date is shown, which keeps the text in the form initBirthdayDate can split
        // and parse; a missing birthday reads "null" and leaves the text empty.
        if (birthday.contains("-")) {
            birthday_tv.setText(birthday);
        }
        //星座
        if (userInfoBean.getUser_conste() != null) {
            tv_xingzuo.setText(userInfoBean.getUser_conste().toString());
        }
        //头像
        String pic = userInfoBean.getUser_pic1();
        // An empty avatar URL keeps whatever image the layout shows.
        if (!StringUtils.isEmpty(pic)) {
            Glide.with(this).load(pic).into(user_icon);
        }
    }

    private void initListener() {

        rl_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed first so the nickname field's keyboard does not cover the
                // bottom picker.
                KeyboardUtils.closeKeyboard(UserInfoEditActivity.this);
                //时间选择器
                Calendar date=initBirthdayDate();
                if (pvTime == null) {
                    pvTime = new TimePickerBuilder(UserInfoEditActivity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // The picked date both formats the birthday text and recomputes the
                            // constellation.
                            doWithBirthdayData(date);
                        }
                    })
                            .build();
                }
                pvTime.setDate(date);
                pvTime.show();
            }
        });

        user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen image comes back in onActivityResult under
                // PictureConfig.CHOOSE_REQUEST.
                ImagePickAction.ablum(UserInfoEditActivity.this,
                        PictureMimeType.ofImage(),1,true);
            }
        });

        rl_city_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.closeKeyboard(UserInfoEditActivity.this);
                //选择城市
                ChoiceCityUtils choiceCityUtils = new ChoiceCityUtils(UserInfoEditActivity.this);
                // Only the city part of the selection is kept. An empty city leaves the current
                // text unchanged.
                choiceCityUtils.showPickerView((province, city, area) -> {
                    if (!StringUtils.isEmpty(city)) {
                        city_name.setText(city);
                    }
                });
            }
        });

        rl_biaoqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current selection is passed so the picker can start from it. The edited list
                // returns in onActivityResult under CLASSIFY_REQUEST_CODE.
                ActivityUtils.goSystemInterestActivityForResult(UserInfoEditActivity.this,true,CLASSIFY_REQUEST_CODE, (ArrayList)syschoiceList);
            }
        });

        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two options always end up opposite to each other. For example, with male
                // selected, a click on male deselects it and selects female, so the pair behaves
                // like a toggle rather than a pure choice.
                male.setSelected(!male.isSelected());
                female.setSelected(!male.isSelected());
            }
        });

        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                female.setSelected(!female.isSelected());
                male.setSelected(!female.isSelected());
            }
        });

        actionBar.setOnMenuItemClickListener(view -> {
            switch (view.getId()) {
                case R.id.menu_save:
                    // Every path below ends in updateAvatar, whose success and error handlers both
                    // dismiss this dialog.
                    showLoadingDialog();
                    if (StringUtils.isEmpty(localPath)) {
                        // With no new image, the profile is saved with the avatar URL already
                        // cached in the account.
                        updateAvatar(AccountManager.getInstance().getUserAvatar());
                    } else {
                        ImageUtil.zipSimplePictureAsyn(UserInfoEditActivity.this, localPath, new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                //OSS上传
                                String path = file.getAbsolutePath();
                                // Keeps the extension with its dot. For example, "/data/x/a.jpg"
                                // yields ".jpg", giving a key such as
                                // "user/avatar_42_1700000000000.jpg".
                                String fileType = path.substring(path.lastIndexOf('.'));
                                // The user id plus the current millisecond makes a new object key
                                // for each upload.
                                String key="user/avatar_"+String.valueOf(AccountManager.getInstance().getUserId()+"_"+System.currentTimeMillis()+fileType);
                                OSSupload(key,path);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // If compression fails, the uncompressed original is uploaded
                                // instead, with a key built the same way from its own extension.
                                int index = localPath.lastIndexOf('.');
                                String fileType = localPath.substring(index);
                                String key="user/avatar_"+String.valueOf(AccountManager.getInstance().getUserId()+"_"+System.currentTimeMillis()+fileType);
                                OSSupload(key,localPath);
                            }
                        });
                    }
                    break;
            }
        });
    }

    //初始化出生日期
    private Calendar initBirthdayDate() {
        // Expects the "yyyy-MM-dd" text that doWithBirthdayData writes.
        String birthday = birthday_tv.getText().toString().trim();
        //先得到系统时间
        //初始化停留时间
        Calendar date = Calendar.getInstance();
        if (!TextUtils.isEmpty(birthday)) {
            String[] dates=birthday.split("-");
            // Calendar months are zero-based. For example, "1995-03-08" becomes set(1995, 2, 8),
            // and the time of day stays at the current time.
            date.set(Integer.parseInt(dates[0]),Integer.parseInt(dates[1])-1,Integer.parseInt(dates[2]));
        }
        return date;
    }

    //初始化出生日期中的数据，并将其展示到对应的UI上
    private void doWithBirthdayData(Date date) {
        String month = "";
        String day = "";
        String year = "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Month and day are zero-padded to two digits. For example, March 8 becomes "03" and "08",
        // which gives "1995-03-08", the form initBirthdayDate splits and parses.
        if (cal.get(Calendar.MONTH) + 1 <= 9) {
            month = "0" + (cal.get(Calendar.MONTH) + 1);
        } else {
            month = (cal.get(Calendar.MONTH) + 1) + "";
        }
        if (cal.get(Calendar.DAY_OF_MONTH) <= 9) {
            day = "0" + cal.get(Calendar.DAY_OF_MONTH);
        } else {
            day = (cal.get(Calendar.DAY_OF_MONTH)) + "";
        }
        year = cal.get(Calendar.YEAR) + "";
        //设置年月日
        birthday_tv.setText(year + "-" + month + "-" + day);

        //月日得到星座
        String month1 = (cal.get(Calendar.MONTH) + 1) + "";
        String day1 = (cal.get(Calendar.DAY_OF_MONTH))+"";
        tv_xingzuo.setText(getAstro(Integer.parseInt(month1), Integer.parseInt(day1)));
    }

    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.user_info_title));
        actionBar.addTextMenuItem(getString(R.string.save), R.id.menu_save, R.color.orgeen_color);
        userinfo_nickname = findViewById(R.id.userinfo_nickname);
        rl_birthday = findViewById(R.id.rl_birthday);
        user_icon = findViewById(R.id.user_icon);
        birthday_tv = findViewById(R.id.birthday_tv);
        tv_xingzuo = findViewById(R.id.tv_xingzuo);
        rl_city_info = findViewById(R.id.rl_city_info);
        city_name = findViewById(R.id.city_name);
        rl_biaoqian = findViewById(R.id.rl_biaoqian);
        tab_flowLayout = findViewById(R.id.tab_flowLayout);
        biaoqian_desc = findViewById(R.id.biaoqian_desc);
        male = findViewById(R.id.male);
        female = findViewById(R.id.female);
        //默认男性
        male.setSelected(true);

        //联系人电话
        phone_num = findViewById(R.id.phone_num);
        //ID
         userId = findViewById(R.id.user_id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers return other result codes and change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {//返回图片地址（图片选择器的请求码）
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                if (result == null || result.isEmpty()) {
                    return;
                }

                // Only the first picked item is used. A cropped result's path takes precedence
                // over the source path.
                LocalMedia image = result.get(0);
                localPath = image.getPath();
                if (image.isCut()) {
                    localPath = image.getCutPath();
                }
                // The preview is drawn blurred until the save succeeds and loads the uploaded URL
                // unblurred.
                Glide.with(this)
                        .load(localPath)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation()))
                        .into(user_icon);
            } else if (requestCode == CLASSIFY_REQUEST_CODE) {//返回标签class数据
                // The picker's list replaces the current selection, and the tag layout is rebuilt
                // from it.
                syschoiceList = data.getParcelableArrayListExtra("choiceClassifyList");
                classifies.clear();
                classifies.addAll(syschoiceList);
                tab_flowLayout.removeAllViews();
                initClassifyData();
            }
        }
    }

    //初始化布签信息
    private void initClassifyData() {
        // With no tags, the hint text is shown instead of an empty layout.
        if (classifies.size() == 0) {
            biaoqian_desc.setVisibility(View.VISIBLE);
            tab_flowLayout.setVisibility(View.GONE);
        } else {
            biaoqian_desc.setVisibility(View.GONE);
            tab_flowLayout.setVisibility(View.VISIBLE);
            tab_flowLayout.setAdapter(new TagAdapter<SystemInterestBean.ListBean>(classifies) {
                @Override
                public View getView(FlowLayout parent, int position, SystemInterestBean.ListBean s) {
                    // Each tag view is inflated with attachToRoot false, so it gets the layout
                    // parameters of the flow layout without being added to it. The adapter hands
                    // the view to the layout.
                    TextView tv = (TextView) LayoutInflater.from(UserInfoEditActivity.this).inflate(R.layout.search_record_layout, tab_flowLayout, false);
                    tv.setBackgroundResource(R.drawable.biaoqian_bg);
                    tv.setTextColor(Color.WHITE);
                    tv.setText(s.getTagName());
                    return tv;
                }
            });
        }
    }

    private void OSSupload(final String objKey,String filePatj) {
        OssManager.getInstance().upload(objKey,filePatj, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                // The public URL is the configured OSS base string followed by the object key.
                String imageUrl=getString(R.string.oss_public_base)+objKey;
                updateAvatar(imageUrl);
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                // An upload failure does not cancel the save. The other fields are still posted
                // with the previously cached avatar, and the user is told the avatar failed.
                updateAvatar(AccountManager.getInstance().getUserAvatar());
                ToastUtil.showToast(UserInfoEditActivity.this, "头像上传失败,请稍后再试");
            }
        });
    }

    /**
     * Sends every form field as it currently reads, plus the given avatar URL. Empty fields are
     * sent as empty strings.
     */
    private void updateAvatar(String url) {
        String nickname = userinfo_nickname.getText().toString();
        String sex = male.isSelected()?"M":"F";
        String birthday = birthday_tv.getText().toString();
        String conste =tv_xingzuo.getText().toString();
        String city =city_name.getText().toString();
        String tag ="";
        // Each tag name is prefixed with "_", and the leading one is stripped afterwards. For
        // example, ["a","b"] gives "_a_b" and then "a_b", while no tags give "".
        for (int i = 0; i <classifies.size() ; i++) {
            tag=tag+"_"+classifies.get(i).getTagName();
        }
        String tags = tag.startsWith("_") ? tag.substring(1,tag.length()) : tag;
        disposable=NetWorkManager.getRequest()
                .updateUserByPost(url, nickname, sex, birthday,conste,city,tags)
                .compose(ResponseTransformer.<UpdateInfoBean>handleResult())
                .compose(SchedulerProvider.getInstance().<UpdateInfoBean>applySchedulers())
                .subscribe(new Consumer<UpdateInfoBean>() {
                    @Override
                    public void accept(UpdateInfoBean bean) throws Exception {
                        dismissLoadingDialog();
                        // The cached account profile is updated with the values just sent, so
                        // other screens reading it see them without a reload.
                        UserInfoBean userInfo = AccountManager.getInstance().getUserInfoBean();
                        // A null URL keeps the cached avatar unchanged.
                        if (url != null) {
                            userInfo.setUser_pic1(url);
                            Glide.with(UserInfoEditActivity.this).load(url).into(user_icon);
                        }
                        userInfo.setUser_nick(nickname);
                        userInfo.setUser_sex(sex);
                        userInfo.setUser_city(city);
                        userInfo.setUser_birthday(birthday);
                        userInfo.setUser_conste(conste);
                        userInfo.setTag_name(tags);
                        AccountManager.getInstance().setUserInfoBean(userInfo);
                        ToastUtil.showToast(UserInfoEditActivity.this,bean.getPromessage());
                        // Screens listening for this event reload the profile after the screen
                        // closes.
                        EventBus.getDefault().post(new UserInfoEvent("REFLASH_USERINFO"));
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the screen stays open with the form intact, so the user can
                        // save again.
                        dismissLoadingDialog();
                        ApiException exception = (ApiException) throwable;
                        ToastUtil.showToast(UserInfoEditActivity.this,exception.getDisplayMessage());
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the profile request is disposed here.
        if (userInfoDisposable != null && !userInfoDisposable.isDisposed()) {
            userInfoDisposable.dispose();
            userInfoDisposable = null;
        }
    }

    /**
     * 根据月份、日期返回星座
     */
    private static String getAstro(int month, int day) {
        // The signs are ordered from the one covering early January, so index 0 matches month 1
        // before its cutoff day.
        String[] astro = new String[]{"魔羯座", "水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
        int[] arr = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        // Each entry in arr is the first day of that month that belongs to the next sign, so
        // earlier days use index month-1 and later days use index month. The modulo wraps
        // December's late days back to index 0. For example, month 1 day 10 gives 10 < 20, so
        // index 0 (魔羯座); month 12 day 25 gives 25 ≥ 22, so index 12 % 12 = 0 (魔羯座). month must be
        // 1–12.
        return astro[(day < arr[month - 1] ? month - 1 : month) % astro.length];
    }

    /**
     * 我的兴趣转换
     */
    private void myInterToSysInter() {
        // Clearing before refilling means repeated calls replace the list rather than append
        // duplicates.
        if (syschoiceList==null){
            syschoiceList=new ArrayList<>();
        }
        syschoiceList.clear();
        for (int i = 0; i <choiceList.size() ; i++) {
            MyInterestBean choice = choiceList.get(i);
            SystemInterestBean.ListBean inter=new SystemInterestBean.ListBean();
            inter.setAddtime(choice.getAddtime());
            // Every converted interest is marked as checked, since these are the user's current
            // choices as passed to the picker.
            inter.setCheck(true);
            inter.setRemark(choice.getRemark());
            inter.setTagAddr(choice.getTag_addr());
            inter.setTagName(choice.getTag_name());
            inter.setTagSort(choice.getTag_sort());
            inter.setUId(choice.getUser_id());
            syschoiceList.add(inter);
        }
    }
}
