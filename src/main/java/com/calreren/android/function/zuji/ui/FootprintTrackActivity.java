/*
 * Shows the track points of one footprint. requestData fetches the record by the "person_zuji_id"
 * extra and stores it in mData. initData then renders three rows (an images item, an info item and
 * a comment item) through FootprintTrackAdapter and calls initListener, which wires the comment,
 * favorite and like controls from mData.getFm(). The top bar starts transparent over the content
 * and fades to solid orange as the list scrolls, driven by scrolledY and fadeDistance. Share does
 * nothing until mData is set. onStop clears anything pending on mHandler, which other code can
 * reach through getmHandler.
 */
package com.calreren.android.function.zuji.ui;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.calreren.android.R;
import com.calreren.android.function.UMShareCallback;
import com.calreren.android.function.onCommentCallbackListener;
import com.calreren.android.function.zuji.adapter.FootprintTrackAdapter;
import com.calreren.android.function.zuji.bean.CommentItemDataBean;
import com.calreren.android.function.zuji.bean.PersonInfoZuJiItemBean;
import com.calreren.android.function.zuji.bean.PersonZuJiImagesItemBean;
import com.calreren.android.function.zuji.bean.PersonZujiDataBean;
import com.calreren.android.function.zuji.bean.UserTravelDataBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.ui.activity.BaseActivity;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.KeyboardUtils;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 足迹的记录点
 */
public class FootprintTrackActivity extends BaseActivity {
    private RecyclerView recyclerView_person_zuji;
    private RelativeLayout rlTopBar;
    private Disposable disposable;
    /**
     * Running total of the vertical scroll deltas reported by onScrolled, in pixels.
     */
    private int scrolledY = 0;
    /**
     * Scroll distance in pixels over which the top bar goes from fully transparent to fully
     * opaque.
     */
    private float fadeDistance = 150f;
    /**
     * Interpolates between two ARGB colors; used for the top bar fade.
     */
    private ArgbEvaluator evaluator = new ArgbEvaluator();
    private Handler mHandler = new Handler();

    /**
     * Exposes the Handler created with the activity. onStop removes anything posted to it.
     */
    public Handler getmHandler() {
        return mHandler;
    }

    EditText mCommentED;
    ImageButton mSendBtn;
    DrawableTextView mDTFavorite, mDTLike;
    UserTravelDataBean mData;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_zuji);
        initView();
        requestData();
    }


    /**
     * Returns silently when the extra is missing or empty. The loading dialog is shown only after
     * these checks pass.
     */
    private void requestData(){
        Intent intent = getIntent();

        if (!intent.hasExtra("person_zuji_id")) {
            return;
        }

        String fmId = intent.getStringExtra("person_zuji_id");
        if (StringUtils.isEmpty(fmId)) {
            return;
        }
        showLoadingDialog();
        NetWorkManager.getRequest().getFootprintTrack(fmId)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe((UserTravelDataBean data) -> {
                    dismissLoadingDialog();
                    // mData must be assigned before initData, because initListener reads mData
                    // rather than the parameter.
                    mData = data;
                            initData(data);
                        }
                        ,error -> {
                            dismissLoadingDialog();
                            ToastUtil.showToast(this,((ApiException)error).getDisplayMessage());
                        });

    }

    /**
     * The three list entries are of different bean types, and the adapter receives the fetched
     * data separately.
     */
    private void initData(UserTravelDataBean data) {

        List<PersonZujiDataBean> list = new ArrayList<>();
        PersonZuJiImagesItemBean personZujiDataBean = new PersonZuJiImagesItemBean();
        PersonInfoZuJiItemBean personInfoZuJiItemBean = new PersonInfoZuJiItemBean();
        CommentItemDataBean commentItemDataBean = new CommentItemDataBean();

        list.add(personZujiDataBean);
        list.add(personInfoZuJiItemBean);
        list.add(commentItemDataBean);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_person_zuji.setLayoutManager(layoutManager);
        FootprintTrackAdapter adapter = new FootprintTrackAdapter(data,list);
        recyclerView_person_zuji.setAdapter(adapter);
        initListener();
    }

    /**
     * Every read goes through mData.getFm(), so this requires mData to be set. The only caller,
     * initData, runs after the assignment. The like icon shows liked only when isLiked() is
     * exactly 1, and the favorite icon shows collected for any positive isFavorited().
     */
    private void initListener() {


        RxView.clicks(mSendBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aid -> {

                    String content = mCommentED.getText().toString();
                    if (StringUtils.isEmpty(content)) {
                        ToastUtil.showToast(mSendBtn.getContext(), "还没输入内容");
                        return;
                    }

                    // On success the input is cleared and requestData reloads, so the adapter and
                    // controls are rebuilt from the new response.
                    sendComment(mData.getFm().getFm_id(), content,
                            2, new onCommentCallbackListener() {
                                @Override
                                public void onCommentListener() {
                                    mCommentED.setText("");
                                    requestData();
                                }
                            });
                });


        mDTFavorite.setText(mData.getFm().getCol_count() + "");
        mDTLike.setText(mData.getFm().getUp_count() + "");

        mDTLike.setDrawableTop(mData.getFm().isLiked() == 1 ? R.mipmap.ic_liked : R.mipmap.ic_like);

        mDTFavorite.setDrawableTop(mData.getFm().isFavorited() > 0 ? R.mipmap.ic_collected :R.mipmap.ic_collect);


        RxView.clicks(mDTFavorite)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aid -> {

                    collection("A", mData.getFm().getFm_id(),
                            mData.getFm().getCover_addr(), mData.getFm(), mDTFavorite);
                });


        RxView.clicks(mDTLike)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aid -> {


                    like(mData.getFm().getFm_id(), mData.getFm().isLiked(), mData.getFm(), mDTLike);
                });

    }

    private void initView() {
        rlTopBar = findViewById(R.id.rl_top_bar);
        // Starts with the status bar transparent over rlTopBar, the same state the scroll listener
        // restores when the list is back at the top.
        StatusBarUtil.setTranslucentForImageView(this , 0 , rlTopBar);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ImageButton viewTypeImg = findViewById(R.id.view_type_img);
        viewTypeImg.setImageResource(R.mipmap.share);
        viewTypeImg.setColorFilter(Color.WHITE);

        viewTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData == null) {
                    return;
                }
                UMShareCallback.shareActionFm(FootprintTrackActivity.this,
                        mData.getFm().getFm_title(),mData.getFm().getFm_record(),
                        mData.getFm().getShareurl(),mData.getFm().getCover_addr(),
                        mData.getFm().getFm_id(),mData.getFm().getUser_id());
            }
        });

        recyclerView_person_zuji = findViewById(R.id.recyclerView_person_zuji);

        // Adapter position 1, the info row, gets a top offset of -20dp, so it overlaps the bottom
        // of the images row above it. All other rows get no offset.
        recyclerView_person_zuji.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 1) {
                    outRect.top = - DensityUtil.dip2px(getApplicationContext(), 20);
                } else {
                    outRect.top = 0;
                }
            }
        });

        recyclerView_person_zuji.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: at scrolledY = 75, scale = 75 / 150 = 0.5, so the bar is about
                // half-opaque orange. At 0 or below it is fully transparent, and above 150 it is
                // solid. Both nonzero branches set the status bar to opaque orange.
                scrolledY += dy;
                int color = 0;
                if (scrolledY <= 0){
                    color = Color.parseColor("#00FF6100");
                    StatusBarUtil.setTranslucentForImageView(FootprintTrackActivity.this , 0 , rlTopBar);
                } else if (scrolledY > fadeDistance) {
                    // 高于一个特定的值就不在改变
                    color = Color.parseColor("#FF6100");
                    StatusBarUtil.setColor(FootprintTrackActivity.this, Color.parseColor("#FF6100"), 255);
                } else {
                    // 根据滚动距离生成渐变的透明度
                    float scale = scrolledY / fadeDistance;
                    color = ((Integer) evaluator.evaluate(scale, Color.parseColor("#00FF6100"), Color.parseColor("#FF6100")));
                    StatusBarUtil.setColor(FootprintTrackActivity.this, Color.parseColor("#FF6100"), 255);
                }
                rlTopBar.setBackgroundColor(color);
            }
        });

        mCommentED = findViewById(R.id.et_content);
        mSendBtn = findViewById(R.id.ib_comment_send);
        mDTFavorite = findViewById(R.id.dt_favorite);
        mDTLike = findViewById(R.id.dt_like);
        KeyboardUtils.closeKeyboard(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mHandler != null) {
            // Passing null removes every pending callback and message, so nothing posted through
            // getmHandler runs after the activity stops.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
