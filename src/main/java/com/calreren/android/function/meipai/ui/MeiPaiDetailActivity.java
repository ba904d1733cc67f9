/*
 * Shows one post fetched by the id in the intent: author, text, time, view count, like and
 * favourite counts, cover image or video, a randomly placed address label, a follow button and up
 * to five comments. requestData loads the post and calls initData, which binds every view and
 * click handler to that bean. Only after initData returns is the bean stored in the meiPaiBean
 * field. The share and same-style buttons do nothing while that field is null. Sending a comment
 * calls requestData again, so the whole screen is rebound from a fresh copy of the post. onDestroy
 * disposes the detail request and recycles the decoded background bitmap.
 */
package com.calreren.android.function.meipai.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calreren.android.R;
import com.calreren.android.bean.IndexRecommendMeiPaiBean;
import com.calreren.android.bean.MeiPaiItemBean;
import com.calreren.android.function.UMShareCallback;
import com.calreren.android.function.cameralib.entity.TongKuanItemBean;
import com.calreren.android.function.meipai.adapter.MeiPaiDetailAdapter;
import com.calreren.android.function.onCommentCallbackListener;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.ui.activity.BaseActivity;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.TimeUtil;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

public class MeiPaiDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;//评论RecyclerView

    private ImageView user_icon;//用户头像
    private TextView user_name;//用户昵称
    private ImageView image;//美拍图片封面
    private Button follow;//关注
    private EditText mEditText;//美拍文字描述
    private TextView mTimeText;
    private EditText mCommentEdit;//编辑评论
    private ImageButton mSendIB;//发送评论
    private DrawableTextView mCollectionDrawableText;//收藏按钮
    private DrawableTextView mLikeDrawableText;//点赞按钮
    private TextView mLookNumText;
    private RelativeLayout rl_top_bar;

    ImageView paiTongKuan;
    /**
     * Stays null until the first detail load succeeds. The share, same-style and address-label
     * handlers read this field at click time.
     */
    private IndexRecommendMeiPaiBean meiPaiBean;
    private ImageView iv_video;//视频标识

    private String mMeiPaiId;
    /**
     * Holds only the latest detail request, and onDestroy disposes it. Each call to requestData
     * replaces it.
     */
    private Disposable disposable;
    TextView tv_addr;


    /**
     * Request codes passed to requestPermissions when the camera or storage permission is missing.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_EXTERNAL_READ = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meipai_detail);
        // initView must run before requestData because initData writes into the views it looks up.
        initView();
        requestData();
    }

    private void requestData() {
        Intent intent = getIntent();
        // Without the "person_meipai_id" extra no request is made and the layout keeps its initial
        // contents.
        if (intent != null && intent.hasExtra("person_meipai_id")) {
            mMeiPaiId = intent.getStringExtra("person_meipai_id");
            showLoadingDialog();
            // Runs on first open and again after every sent comment. Each run shows the loading
            // dialog and rebinds the screen on success.
            disposable = NetWorkManager.getRequest().getMeiPaiDetail(mMeiPaiId)
                    .compose(ResponseTransformer.<IndexRecommendMeiPaiBean>handleResult())
                    .compose(SchedulerProvider.getInstance().<IndexRecommendMeiPaiBean>applySchedulers())
                    .subscribe(new Consumer<IndexRecommendMeiPaiBean>() {
                        @Override
                        public void accept(IndexRecommendMeiPaiBean meiPaiBean) throws Exception {
                            dismissLoadingDialog();
                            initData(meiPaiBean);
                            // The field is assigned after initData. The bindings inside initData
                            // use the parameter, not this field.
                            MeiPaiDetailActivity.this.meiPaiBean = meiPaiBean;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            dismissLoadingDialog();
                            ToastUtil.showToast(MeiPaiDetailActivity.this, ((ApiException) e).getDisplayMessage());
                        }
                    });
        }
    }


    /**
     * Runs again after each sent comment, so every view is rewritten and click handlers are set
     * again. The divider guard below keeps decorations from piling up.
     */
    private void initData(final IndexRecommendMeiPaiBean meiPaiBean) {
        // Rebuilds the address label on every call. Earlier labels are removed inside
        // addAddressLabel.
        addAddressLabel(meiPaiBean.getSt_addr());
        Glide.with(this).load(meiPaiBean.getUser_pic1()).apply(new RequestOptions().circleCrop()).into(user_icon);
        user_name.setText(meiPaiBean.getUser_nick());
        mTimeText.setText(TimeUtil.getTimeString(meiPaiBean.getAddtime()));
        mEditText.setText(meiPaiBean.getSt_record());
        // Disabled so the post's description is shown read-only in the EditText.
        mEditText.setEnabled(false);
        // The view count is shown with a fixed text suffix. The like and favourite counts are
        // turned into strings by concatenating them with "".
        mLookNumText.setText(meiPaiBean.getLook_num() + "人观看");
        mLikeDrawableText.setText(meiPaiBean.getUp_count() + "");
        // An isLike() value of exactly 1 shows the liked icon and any other value the unliked one.
        // For favourites the test is reversed: 0 means not collected and any other value means
        // collected.
        mLikeDrawableText.setDrawableTop(meiPaiBean.isLike() == 1 ? R.mipmap.ic_liked : R.mipmap.ic_like);

        mCollectionDrawableText.setText(meiPaiBean.getCol_count() + "");
        mCollectionDrawableText.setDrawableTop(meiPaiBean.isFavorite() == 0 ? R.mipmap.ic_collect : R.mipmap.ic_collected);

        // Cover options: center crop, no memory cache, automatic disk caching, and all four
        // corners rounded with a 5 dp radius converted to pixels and a 0 margin.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .apply(bitmapTransform(new RoundedCornersTransformation(DensityUtil.dip2px(this, 5), 0, RoundedCornersTransformation.CornerType.ALL)));
        Glide.with(this).load(meiPaiBean.getSave_addr()).apply(options).into(image);

        // Only video posts show the video marker and make the cover open the player with
        // save_addr. throttleFirst drops repeat taps within one second.
        if (meiPaiBean.isSTVideoType()) {
            iv_video.setVisibility(View.VISIBLE);
            RxView.clicks(image).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    ActivityUtils.goVideoActivity(MeiPaiDetailActivity.this, meiPaiBean.getSave_addr());
                }
            });
        } else {
            iv_video.setVisibility(View.GONE);
        }

        RxView.clicks(user_icon).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ActivityUtils.goPersonalHomePageActivity(MeiPaiDetailActivity.this, meiPaiBean.getUser_id());
            }
        });

        mSendIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentContent = mCommentEdit.getText().toString();
                // The comment text is sent as typed. On success the box is cleared and the whole
                // post is fetched again, so counts and the comment list refresh.
                sendComment(meiPaiBean.getSt_id(), commentContent, 1, new onCommentCallbackListener() {
                    @Override
                    public void onCommentListener() {
                        mCommentEdit.setText("");
                        requestData();
                    }
                });
            }
        });

        mLikeDrawableText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like(meiPaiBean.getSt_id(), meiPaiBean.isLike(), meiPaiBean, mLikeDrawableText);
            }
        });

        // At most five comments are shown. For example, 8 comments give subList(0, 5), which holds
        // items 0 to 4. A null list or one with 5 or fewer comments is passed through unchanged.
        List<MeiPaiItemBean> stcmt = meiPaiBean.getStcmt();

        List<MeiPaiItemBean> cmtList = null;
        if (meiPaiBean.getStcmt() != null && meiPaiBean.getStcmt().size() > 5) {
            cmtList = meiPaiBean.getStcmt().subList(0, 5);
        } else {
            cmtList = stcmt;
        }

        // The adapter gets the full comment count and the post id separately from the trimmed
        // list.
        final MeiPaiDetailAdapter adapter = new MeiPaiDetailAdapter(this, cmtList, meiPaiBean.getCmt_count(), meiPaiBean.getSt_id());
        mCollectionDrawableText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collection("B", meiPaiBean.getSt_id(), meiPaiBean.getSave_addr(), meiPaiBean, mCollectionDrawableText);
            }
        });

        // The follow button is hidden on the viewer's own posts. That check compares the post's
        // user id with the logged-in account's id.
        if (meiPaiBean.getUser_id() == AccountManager.getInstance().getUserId()) {
            follow.setVisibility(View.GONE);
        } else {
            // An att_type of "A" shows the followed label, "B" shows the mutual label, and both
            // are unselected with grey text. Any other value, including null, shows the selected
            // follow state with white text.
            if ("A".equals(meiPaiBean.getAtt_type())) {
                follow.setSelected(false);
                follow.setText(getResources().getString(R.string.followed));
                follow.setTextColor(getResources().getColor(R.color.desc_color_888888));
                follow.setBackgroundResource(R.drawable.attention_btn_bg_selector);
            } else if ("B".equals(meiPaiBean.getAtt_type())) {
                follow.setSelected(false);
                follow.setText(getResources().getString(R.string.str_attention_each_other));
                follow.setTextColor(getResources().getColor(R.color.desc_color_888888));
                follow.setBackgroundResource(R.drawable.attention_btn_bg_selector);
            } else {
                follow.setSelected(true);
                follow.setText(getResources().getString(R.string.str_attention));
                follow.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        }
        // The throttled follow click is subscribed even when the button is hidden. followUser
        // receives the bean and the button.
        RxView.clicks(follow).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                followUser(meiPaiBean.getUser_id(), meiPaiBean, follow);
            }
        });

        // Scrolling is turned off in both directions so the comment list does not scroll by
        // itself.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line));
        // Only the first initData run adds the divider. Later runs would otherwise stack extra
        // dividers on the same RecyclerView.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Builds a single-line, end-ellipsized white label 50 px tall for the address and puts it at a
     * random spot inside rl_label. Tapping the label opens the list screen for that address.
     */
    private void addAddressLabel(String address) {
        tv_addr = new TextView(MeiPaiDetailActivity.this);
        tv_addr.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 50));
        tv_addr.setTextColor(Color.WHITE);
        tv_addr.setText(address);
        tv_addr.setBackgroundResource(R.drawable.addr_bg);
        tv_addr.setLines(1);
        tv_addr.setGravity(Gravity.CENTER);
        tv_addr.setEllipsize(TextUtils.TruncateAt.END);

        RxView.clicks(tv_addr).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                //跳转地址查看页
                ActivityUtils.goMeiPaiActivity(MeiPaiDetailActivity.this, false, meiPaiBean.getSt_addr()
                );
            }
        });

        final RelativeLayout layout = findViewById(R.id.rl_label);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Clears any label from an earlier load, so only one address label is shown.
        layout.removeAllViews();
        layout.addView(tv_addr, params);
        // Posted so the margins are worked out after the label and container have a measured size.
        tv_addr.post(new Runnable() {
            @Override
            public void run() {
                // The horizontal room left for the label. For example, a 1000 px container and a
                // 200 px label give 800, so the left margin is drawn from 0 to 799. A value of 1
                // or less leaves the margin at 0, since nextInt needs a positive bound.
                int max_width = layout.getWidth() - tv_addr.getMeasuredWidth();
                int left_margin = 0;
                if (max_width > 1) {
                    left_margin = (new Random()).nextInt(max_width);
                }
                // The vertical range is capped at 300 px. A 250 px container gives a top margin
                // from 0 to 249, and a taller one gives 0 to 299.
                int max_height = 300;
                if (layout.getHeight() <= 300) {
                    max_height = layout.getHeight();
                }
                int top_margin = (new Random()).nextInt(max_height);
                params.leftMargin = left_margin;
                params.topMargin = top_margin;
                tv_addr.setWidth(50);
                tv_addr.setLayoutParams(params);
            }
        });


    }

    private void initView() {
        rl_top_bar = findViewById(R.id.rl_top_bar);
        recyclerView = findViewById(R.id.recyclerView);
        user_icon = findViewById(R.id.user_icon);
        user_name = findViewById(R.id.user_name);
        follow = findViewById(R.id.btn_follow);
        image = findViewById(R.id.image);
        mEditText = findViewById(R.id.ed);
        mLookNumText = findViewById(R.id.tv_look_num);
        mTimeText = findViewById(R.id.tv_time);
        mCommentEdit = findViewById(R.id.comment_ed);
        mCollectionDrawableText = findViewById(R.id.drawableTextView_collection);
        mLikeDrawableText = findViewById(R.id.drawableTextView_like);
        mSendIB = findViewById(R.id.ib_comment_send);
        iv_video = findViewById(R.id.iv_video);
        paiTongKuan = findViewById(R.id.album_img);

        // Makes the status bar translucent with the top bar offset below it, so the background
        // shows under the status bar.
        StatusBarUtil.setTranslucentForImageView(this, 0, rl_top_bar);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageButton) (findViewById(R.id.view_type_img))).setImageResource(R.mipmap.share);
        findViewById(R.id.view_type_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (meiPaiBean == null) {
                    return;
                }
                UMShareCallback.shareActionSM(
                        MeiPaiDetailActivity.this
                        , "yoyo美拍"//分享标题
                        , meiPaiBean.getSt_record()//分享文字描述
                        , meiPaiBean.getShareurl()//分享链接
                        , meiPaiBean.getSave_addr()//分享图片地址
                        , meiPaiBean.getSt_id()
                        , meiPaiBean.getUser_id());
            }
        });

        // Checks storage permission first, then camera. If either is missing, only that one is
        // requested and nothing opens, so the user must tap again after granting. When both are
        // granted, the post's mirror value and image path are passed to the same-style camera
        // screen.
        paiTongKuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (meiPaiBean == null) {
                    return;
                }
                if (ContextCompat.checkSelfPermission(MeiPaiDetailActivity.this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        //相机权限已申请
                        TongKuanItemBean tongKuanItemBean = new TongKuanItemBean();
                        tongKuanItemBean.setSt_mirror(meiPaiBean.getSt_mirror());
                        tongKuanItemBean.setPath(meiPaiBean.getSave_addr());
                        com.calreren.android.function.cameralib.ui.ActivityUtils.goTongKuanCameraActivity(MeiPaiDetailActivity.this, tongKuanItemBean);
                    } else {
                        ActivityCompat.requestPermissions(MeiPaiDetailActivity.this, new String[]{CAMERA}, REQUEST_CAMERA);
                    }
                } else {
                    ActivityCompat.requestPermissions(MeiPaiDetailActivity.this, new String[]{READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_READ);
                }
            }
        });


        View meiPaiBackgroud = findViewById(R.id.ll_meipai_background);
        // The decoded bitmap is kept in a field so onDestroy can recycle it.
        mBgBitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_meipai_detail_bg);
        meiPaiBackgroud.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
    }
    private Bitmap mBgBitmap;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        if(mBgBitmap != null && !mBgBitmap.isRecycled()){
            mBgBitmap.recycle();
            //将bitmap置为null
            mBgBitmap = null;
        }
    }
}
