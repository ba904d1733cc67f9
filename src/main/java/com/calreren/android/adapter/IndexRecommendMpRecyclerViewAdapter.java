/*
 * Binds recommended post cards: cover and avatar images through Glide, view and like counts, a
 * like toggle, an optional address label and a dislike menu. The address label is placed at random
 * margins. These are computed once after the label's first layout, stored on the bean and applied
 * on the rebind that follows, so the label keeps its place whenever the row is bound again. Like
 * and dislike calls go through NetWorkManager. On success the adapter either updates the bean and
 * redraws, or removes the bean from the shared list and notifies the removal.
 */
package com.calreren.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calreren.android.R;
import com.calreren.android.bean.IndexRecommendMeiPaiBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.GlideUtil;
import com.calreren.android.utils.PopwindowLikeUtil;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.YoyogoCustomDialog;
import com.jakewharton.rxbinding2.view.RxView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class IndexRecommendMpRecyclerViewAdapter extends RecyclerView.Adapter<IndexRecommendMpRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private List<IndexRecommendMeiPaiBean> lists;
    /**
     * Built once with a 5 dp radius on the top corners only, and shared by the cover and avatar
     * loads of every row.
     */
    private final RoundedCornersTransformation roundedCornersTransformation;
    /**
     * Created on the first dislike tap and reused for all rows; each show installs a fresh
     * callback bound to the tapped bean.
     */
    YoyogoCustomDialog yoyogoCustomDialog;
    /**
     * A value of 1 hides the dislike control on every row.
     */
    private int activityIndex;

    public IndexRecommendMpRecyclerViewAdapter(Context context,
                                               List<IndexRecommendMeiPaiBean> lists,
                                               int activityIndex) {
        this.context = context;
        // The caller's list is held by reference, so removals made here change the caller's list
        // too.
        this.lists = lists;
        this.activityIndex = activityIndex;
        roundedCornersTransformation = new RoundedCornersTransformation(DensityUtil.dip2px(context, 5), 0, RoundedCornersTransformation.CornerType.TOP);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_index_recommend_recyclerview_meipai, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final IndexRecommendMeiPaiBean bean = lists.get(position);
        // The memory cache is skipped, so every bind decodes the image again from the disk cache
        // or the network. The decode format comes from GlideUtil for this context.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .format(GlideUtil.getDecodeFormat(context));
        Glide.with(context)
                .load(bean.getSave_addr())
                .thumbnail(1.0f)
                .apply(requestOptions)
                .apply(RequestOptions.bitmapTransform(roundedCornersTransformation))
                .into(holder.imageView);
        // The avatar gets the same crop and top-corner rounding as the cover.
        Glide.with(context)
                .load(bean.getUser_pic1())
                .thumbnail(1.0f)
                .apply(requestOptions)
                .apply(RequestOptions.bitmapTransform(roundedCornersTransformation))
                .into(holder.user_icon);
        holder.user_name.setText(bean.getUser_nick());
        holder.num_see.setText(String.valueOf(bean.getLook_num()));
        holder.num_like.setText(String.valueOf(bean.getUp_count()));
        final TextView addr = holder.tv_addr;
        if (!StringUtils.isEmpty(bean.getSt_addr())) {
            addr.setVisibility(View.VISIBLE);
            addr.setText(bean.getSt_addr());
            // throttleFirst passes the first tap and drops further taps in the following second; a
            // tap opens goMeiPaiActivity for this address.
            RxView.clicks(holder.tv_addr).throttleFirst(1, TimeUnit.SECONDS).subscribe(
                    s -> ActivityUtils.goMeiPaiActivity(context, false, bean.getSt_addr()));

            // Place the address label at a random position inside the item once its size is known
            addr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so each registration places
                    // the label at most once.
                    removeOnGlobalLayoutListener(addr, this);
                    // A negative marginTop marks a bean whose label has not been placed yet; once
                    // set, later binds skip this block and reuse the stored margins.
                    if (bean.getMarginTop() < 0) {
                        int w_height = addr.getHeight();
                        int w_width = addr.getWidth();
                        // Example: for a 500×600 px row and a 100×40 px label, i_width is 400 and
                        // i_height is 560, capped to 200 below. marginLeft then falls in 0–399 and
                        // marginTop in 0–199.
                        int i_width = holder.itemView.getWidth() - w_width;
                        int i_height = holder.itemView.getHeight() - w_height;
                        i_height = i_height > 200 ? 200 : i_height;
                        // nextInt needs a positive bound, so a label as wide or tall as the row
                        // gets a margin of 0.
                        int marginLeft = i_width <= 0 ? 0 : new Random().nextInt(i_width);
                        int marginTop = i_height > 0 ? new Random().nextInt(i_height) : 0;
                        bean.setMarginTop(marginTop);
                        bean.setMarginLeft(marginLeft);
                        // Rebinding the row with notifyItemChanged makes the setViewMargin call
                        // below apply the new margins.
                        int index = lists.indexOf(bean);
                        lists.set(index, bean);
                        notifyItemChanged(index);
                    }
                }
            });

            // Runs on every bind, before the layout listener has fired, so a first bind uses
            // whatever margins the bean already held.
            addr.setLayoutParams(DensityUtil.setViewMargin(addr, false, bean.getMarginLeft(), 0, bean.getMarginTop(), 0));
        } else {
            addr.setVisibility(View.GONE);
        }
        RxView.clicks(holder.user_icon).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> ActivityUtils.goPersonalHomePageActivity(context, bean.getUser_id()));
        // isLike returns 1 for a post that is liked; any other value shows the unliked icon.
        holder.iv_like.setImageResource(bean.isLike() == 1 ? R.mipmap.ic_liked : R.mipmap.ic_like);
        RxView.clicks(holder.iv_like).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> requestLike(bean));
        RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> ActivityUtils.goMeiPaiDetailActivity(context, bean.getSt_id()));
        // Only screens that pass activityIndex 1 hide the dislike entry.
        if (activityIndex == 1) {
            holder.view_like.setVisibility(View.GONE);
        } else {
            holder.view_like.setVisibility(View.VISIBLE);
            holder.view_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopwindowLikeUtil.disLike(view.getContext(), view, R.mipmap.buxihuan, "不喜欢", new PopwindowLikeUtil.Callback() {
                        @Override
                        public void onUpdateClick() {
                            // The dialog is created lazily, and its title and button texts are
                            // reset each time it is shown.
                            if (yoyogoCustomDialog == null) {
                                yoyogoCustomDialog = new YoyogoCustomDialog(context);
                            }
                            yoyogoCustomDialog.setDialogTitle("选择不喜欢的理由\n以便我们推送更优质的内容yo～");
                            yoyogoCustomDialog.setCancleText("不喜欢此类内容");
                            yoyogoCustomDialog.setConfirmText("不喜欢此项内容");
                            yoyogoCustomDialog.setYoyogoCuStomDialogCallback(new YoyogoCustomDialog.YoyogoCuStomDialogCallback() {
                                @Override
                                public void onConfirm() {
                                    if (yoyogoCustomDialog != null && yoyogoCustomDialog.isShowing()) {
                                        yoyogoCustomDialog.dismiss();
                                    }
                                    // Both choices send like type "B"; the confirm button sends
                                    // reason "B" and the cancel button sends reason "A".
                                    hate("B", "B", bean);
                                }

                                @Override
                                public void onCancel() {
                                    hate("B", "A", bean);
                                }
                            });
                            yoyogoCustomDialog.show();
                        }
                    });
                }
            });
        }
        // The video marker shows only for posts whose type reports video.
        if (bean.isSTVideoType()) {
            holder.iv_video.setVisibility(View.VISIBLE);
        } else {
            holder.iv_video.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels pending loads so they cannot land in the view after it has been recycled for
        // another item. A row that only left the window keeps its images for when it comes back.
        Glide.with(context).clear(holder.imageView);
        Glide.with(context).clear(holder.user_icon);
    }

    private void requestLike(IndexRecommendMeiPaiBean bean) {
        // Sends 'N' when the post is currently liked and 'Y' otherwise. Local state flips only
        // after the server succeeds, so a failed call leaves the icon and count unchanged.
        NetWorkManager.getRequest().setLikeMeiPai(bean.getSt_id(), bean.isLike() == 1 ? 'N' : 'Y')
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(
                        response -> {
                            bean.setLike(bean.isLike() == 1 ? 0 : 1);
                            int like = bean.getUp_count();
                            // Example: liking a post with up_count 5 makes it 6. Unliking at 0
                            // stays at 0, so the count never goes negative.
                            if (bean.isLike() == 1) {
                                like++;
                            } else if (like > 0) {
                                like--;
                            }
                            bean.setUp_count(like);
                            // notifyDataSetChanged rebinds every visible row, not only the one
                            // tapped.
                            notifyDataSetChanged();
                        },
                        throwable -> ToastUtil.showToast(context, ((ApiException) throwable).getDisplayMessage()));
    }

    private void hate(String likeType, String reasonType, IndexRecommendMeiPaiBean bean) {
        NetWorkManager.getRequest().disLike(bean.getSt_id(), likeType, reasonType, bean.getSt_record(), bean.getSt_channel())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(
                        response -> {
                            ToastUtil.showToast(context, response.getPromessage());
                            // The lookup uses the bean itself; index is -1 if the bean is already
                            // gone, for example after a second response for the same post, and
                            // then nothing is removed.
                            int index = lists.indexOf(bean);
                            if (index > -1) {
                                lists.remove(index);
                                notifyItemRemoved(index);
                            }
                        },
                        th -> ToastUtil.showToast(context, ((ApiException) th).getDisplayMessage()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return lists == null ?
                0
                :
                lists.size();
    }

    /**
     * Looks up each child view once when the row is inflated, so binds reuse the same references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        private CircleImageView user_icon;
        private TextView user_name;
        private TextView num_see;
        private TextView num_like;
        private ImageView iv_like;
        private View view_like;
        private View iv_video;
        private TextView tv_addr;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            user_icon =  itemView.findViewById(R.id.user_icon);
            user_name =  itemView.findViewById(R.id.user_name);
            num_see =  itemView.findViewById(R.id.num_see);
            num_like =  itemView.findViewById(R.id.num_like);
            iv_like =  itemView.findViewById(R.id.iv_like);
            view_like = itemView.findViewById(R.id.view_like);
            iv_video = itemView.findViewById(R.id.iv_video);
            // The address label is the view with id tv_addr_cover.
            tv_addr = itemView.findViewById(R.id.tv_addr_cover);
        }
    }


    /**
     * Uses removeOnGlobalLayoutListener on API 16 and above, and the older
     * removeGlobalOnLayoutListener below it.
     */
    @SuppressLint("NewApi")
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }
}
