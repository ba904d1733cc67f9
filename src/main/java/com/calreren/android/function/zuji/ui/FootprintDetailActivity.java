/*
 * Shows the detail of one footprint record. onCreate inflates the layout and looks up the views,
 * then requestData fetches the record using the "person_zuji_id" and "param_city" extras. On
 * success, initData fills a three-row RecyclerView and passes the same record to initListener,
 * which sets the favorite and like counts and icons and wires the comment, favorite, like, share
 * and back controls. A sent comment clears the input and calls requestData again, so the list and
 * controls are rebuilt from fresh data. Each control's clicks go through a one-second
 * throttleFirst, so repeated taps within a second count once.
 */
package com.calreren.android.function.zuji.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageButton;

import com.calreren.android.R;
import com.calreren.android.function.UMShareCallback;
import com.calreren.android.function.onCommentCallbackListener;
import com.calreren.android.function.zuji.adapter.PersonZujiDetailAdapter;
import com.calreren.android.function.zuji.bean.UserInfoZujiDetailBean;
import com.calreren.android.function.zuji.bean.UserTravelDataBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.ui.activity.BaseActivity;
import com.calreren.android.utils.KeyboardUtils;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FootprintDetailActivity extends BaseActivity {
    private RecyclerView zujiDetailRecyclerView;
    EditText mCommentED;
    ImageButton mSendBtn;
    DrawableTextView mDTFavorite, mDTLike;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_zuji_detail);
        initView();
        requestData();
    }


    /**
     * The loading dialog is shown first, but the request runs only when the "person_zuji_id" extra
     * is present. If "param_city" is absent, getStringExtra yields null and that null is passed as
     * the city.
     */
    private void requestData(){
        showLoadingDialog();
        if (getIntent().hasExtra("person_zuji_id")) {
            String city = getIntent().getStringExtra("param_city");

            // The response goes through ResponseTransformer.handleResult and the SchedulerProvider
            // schedulers before subscribe. Both the success and the error callbacks dismiss the
            // loading dialog.
            NetWorkManager.getRequest().getFootprintDetail(getIntent().getStringExtra("person_zuji_id"),city)
                    .compose(ResponseTransformer.handleResult())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe((UserTravelDataBean data) -> {
                                dismissLoadingDialog();
                                initData(data);
                            }
                            ,error -> {
                        dismissLoadingDialog();
                        ToastUtil.showToast(this,((ApiException)error).getDisplayMessage());
                    });
        }
    }
    /**
     * Each call sets a new layout manager and adapter, replacing any from an earlier load. The
     * list holds three otherwise empty beans that differ only in view type (0, 1, 2), so the
     * adapter shows three rows and takes their content from the fetched data passed beside the
     * list.
     */
    private void initData(UserTravelDataBean data) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        zujiDetailRecyclerView.setLayoutManager(layoutManager);

        List<UserInfoZujiDetailBean> list = new ArrayList<>();
        UserInfoZujiDetailBean item1 = new UserInfoZujiDetailBean();
        item1.setViewType(0);
        list.add(item1);

        UserInfoZujiDetailBean item2 = new UserInfoZujiDetailBean();
        item2.setViewType(1);
        list.add(item2);

        UserInfoZujiDetailBean item3 = new UserInfoZujiDetailBean();
        item3.setViewType(2);
        list.add(item3);

        PersonZujiDetailAdapter adapter = new PersonZujiDetailAdapter(this, list,data);
        zujiDetailRecyclerView.setAdapter(adapter);
        Log.i("datadata",data.toString());
        initListener(data);
    }

    /**
     * These lookups must happen before any data arrives, because initData and initListener use the
     * fields. onCreate keeps this order by calling initView before requestData.
     */
    private void initView () {
        zujiDetailRecyclerView = findViewById(R.id.zuji_detail_recyclerview);
        mCommentED = findViewById(R.id.et_content);
        mSendBtn = findViewById(R.id.ib_comment_send);
        mDTFavorite = findViewById(R.id.dt_favorite);
        mDTLike = findViewById(R.id.dt_like);


        KeyboardUtils.closeKeyboard(this);
    }



    /**
     * A null bean returns early and leaves every control unwired. Otherwise the counts are shown
     * as text. The like icon shows liked only when isLike() equals exactly 1, while the favorite
     * icon shows collected for any positive isFavorited(), so a value of 2 also counts as
     * collected.
     */
    private void initListener( UserTravelDataBean bean) {

        if (bean == null) {
            return;
        }
        RxView.clicks(mSendBtn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aid -> {

                    String content = mCommentED.getText().toString();
                    if (StringUtils.isEmpty(content)) {
                        ToastUtil.showToast(mSendBtn.getContext(), "还没输入内容");
                        return;
                    }

                    // On success the callback clears the input and reloads, which runs initData
                    // and initListener again with the new record.
                    sendComment(bean.getFm_id(), content,
                            2, new onCommentCallbackListener() {
                                @Override
                                public void onCommentListener() {
                                    mCommentED.setText("");
                                    requestData();
                                }
                            });
                });


        mDTFavorite.setText(bean.getCol_count() + "");
        mDTLike.setText(bean.getUp_count() + "");

        mDTLike.setDrawableTop(bean.isLike() == 1 ? R.mipmap.ic_liked : R.mipmap.ic_like);

        mDTFavorite.setDrawableTop(bean.isFavorited() > 0 ? R.mipmap.ic_collected :R.mipmap.ic_collect);


        RxView.clicks(mDTFavorite)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aid -> {

                    // The bean and the view are passed along with the id and cover address, so the
                    // inherited collection method has what it needs to act on this record and its
                    // button.
                    collection("A", bean.getFm_id(), bean.getCover_addr(), bean, mDTFavorite);
                });


        RxView.clicks(mDTLike)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aid -> {


                    // The record's current like state is passed along so the inherited like method
                    // knows the starting state.
                    like(bean.getFm_id(), bean.isLike(), bean, mDTLike);
                });

        // Share sends the record's title, record text, share URL, cover, id and user id.
        RxView.clicks(findViewById(R.id.ib_share))
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe(o -> {
                    UMShareCallback.shareActionFm(this, bean.getFm_title(),bean.getFm_record(),
                            bean.getShareurl(),bean.getCover_addr(),bean.getFm_id(),bean.getUser_id());
                });

        RxView.clicks(findViewById(R.id.ib_back))
                .throttleFirst(1,TimeUnit.SECONDS)
                .subscribe(o -> {
                    finish();
                });
    }
}
