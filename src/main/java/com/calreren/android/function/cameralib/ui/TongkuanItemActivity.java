/*
 * Shows a same-style page built from the TongKuanItemBean passed in the intent. Glide loads its
 * picture, and one getMeiPaiDetail request for its st_mirror fills the like, collection and view
 * counts when the answer arrives. The subscription is kept in disposable and disposed in
 * onDestroy. The paitongkuan button starts the camera flow with the same st_mirror.
 */
package com.calreren.android.function.cameralib.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calreren.android.R;
import com.calreren.android.bean.IndexRecommendMeiPaiBean;
import com.calreren.android.function.cameralib.entity.TongKuanItemBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.ui.activity.BaseActivity;
import com.calreren.android.utils.ToastUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The same-style (同款) page of a post: its picture and the likes, collections and views of the
 * post whose style it is (st_mirror); 拍同款 takes a photo in that style.
 */
public class TongkuanItemActivity extends BaseActivity {

    ImageView fengjing;
    TextView tv_num_like;
    TextView tv_num_collection;
    TextView tv_num_look;
    ImageView iv_share;

    private Unbinder unbinder;
    private TongKuanItemBean tongKuanItemBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tongkuan_item);
        unbinder = ButterKnife.bind(this);
        // The bean must be in the intent under "tongkuan_item", because the next lines read from
        // it directly.
        tongKuanItemBean = (TongKuanItemBean) getIntent().getSerializableExtra("tongkuan_item");
        Glide.with(this).load(tongKuanItemBean.getPath()).into(fengjing);
        disposable = NetWorkManager.getRequest().getMeiPaiDetail(tongKuanItemBean.getSt_mirror())
                .compose(ResponseTransformer.<IndexRecommendMeiPaiBean>handleResult())
                .compose(SchedulerProvider.getInstance().<IndexRecommendMeiPaiBean>applySchedulers())
                .subscribe(bean -> {
                    // Each count is put into a format string resource, so the label text comes
                    // from resources with the number filled in.
                    tv_num_like.setText(getString(R.string.str_tongkuan_like, bean.getUp_count()));
                    tv_num_collection.setText(getString(R.string.str_tongkuan_collection, bean.getCol_count()));
                    tv_num_look.setText(getString(R.string.str_tongkuan_look, bean.getLook_num()));
                }, e -> ToastUtil.showToast(this, ((ApiException) e).getDisplayMessage()));
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.paitongkuan:
                // Passing st_mirror makes every photo taken from here use that post's style in its
                // file name.
                ActivityUtils.goCameraActivity(this, tongKuanItemBean.getSt_mirror());
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        // Disposing stops the counts from being set on views after the page has gone.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
