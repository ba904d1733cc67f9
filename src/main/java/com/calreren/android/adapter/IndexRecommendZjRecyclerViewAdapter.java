/*
 * Fills a RecyclerView of recommended footprint rows and picks one of two row layouts from each
 * bean's own view type. Full rows load an avatar and a cover through Glide, set text fields, add
 * comment rows, and wire a like toggle and a two-step dislike flow. The other row type fills a
 * strip of six square placeholder images. Like and dislike clicks call NetWorkManager. On success
 * they change the shared bean list in place and then rebind all rows or remove the disliked one.
 */
package com.calreren.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calreren.android.R;
import com.calreren.android.bean.IndexRecommendDataBean;
import com.calreren.android.bean.IndexRecommendZujiBean;
import com.calreren.android.bean.LikeBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.CommentUtil;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.GlideUtil;
import com.calreren.android.utils.PopwindowLikeUtil;
import com.calreren.android.utils.ScreenUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.calreren.android.view.YoyogoCustomDialog;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 首页推荐足迹适配器
 */
public class IndexRecommendZjRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflation, Glide loads, dialogs, toasts and the ActivityUtils navigation calls.
     */
    private Context context;
    /**
     * Held as passed in, not copied, so the removals in hate() also change the caller's list
     * object.
     */
    private List<IndexRecommendZujiBean> lists;//数据集合
    /**
     * A value of 1 hides the dislike control on every row; any other value shows it.
     */
    private int activityIndex = 0;

    public IndexRecommendZjRecyclerViewAdapter(Context context, List<IndexRecommendZujiBean> lists,int activityIndex) {
        this.context = context;
        this.lists = lists;
        this.activityIndex = activityIndex;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType; INDEX_RECOMMEND_YOXU gets the image strip
        // layout, and every other value gets the full footprint row.
        if (viewType == IndexRecommendDataBean.INDEX_RECOMMEND_YOXU) {
            return new IndexRecommendZujiYoXiuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_index_xiu, parent, false));
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_index_recommend_recyclerview_zuji, parent, false);
        return new IndexRecommendZjViewHolder(view);
    }

    /**
     * One dialog is shared by all rows. It is created on the first dislike and reused afterwards,
     * and its callback is replaced on each use so it acts on the bean last clicked.
     */
    YoyogoCustomDialog yoyogoCustomDialog;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof IndexRecommendZjViewHolder) {
            final IndexRecommendZujiBean zujiBean = lists.get(position);
            // The first row gets no top margin and the others get 15dp converted to px. Both
            // branches always set the margin, because a recycled holder keeps whatever margin its
            // last bind gave it.
            if (position == 0) {
                ((LinearLayout.LayoutParams) ((IndexRecommendZjViewHolder) holder).rl_top_content.getLayoutParams()).topMargin = 0;
            } else {
                ((LinearLayout.LayoutParams) ((IndexRecommendZjViewHolder) holder).rl_top_content.getLayoutParams()).topMargin = DensityUtil.dip2px(context, 15);
            }
            final IndexRecommendZjViewHolder viewHolder = ((IndexRecommendZjViewHolder) holder);
            //头像
            viewHolder.user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.goPersonalHomePageActivity(context, zujiBean.getUser_id());
                }
            });
            // These options are shared by both loads: no memory cache, automatic disk caching, and
            // the decode format chosen by GlideUtil.
            RequestOptions requestOptions = new RequestOptions().centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).format(GlideUtil.getDecodeFormat(context));

            // The avatar has circleCrop applied after the shared options; the thumbnail is
            // requested at a tenth of full size.
            Glide.with(context)
                    .load(zujiBean.getUser_pic1())
                    .thumbnail(0.1f)
                    .apply(requestOptions)
                    .apply(new RequestOptions().circleCrop())
                    .into(viewHolder.user_icon);

            // The cover gets 5dp rounded corners on all sides with no margin, plus centerCrop.
            Glide.with(context)
                    .load(zujiBean.getCover_addr())
                    .thumbnail(0.1f)
                    .apply(requestOptions)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(DensityUtil.dip2px(context, 5), 0, RoundedCornersTransformation.CornerType.ALL)).centerCrop())
                    .into(viewHolder.zuji_image);

            viewHolder.user_name.setText(zujiBean.getUser_nick());
            viewHolder.num_look.setText(String.valueOf(zujiBean.getLook_num()));
            viewHolder.title.setText(zujiBean.getFm_title());
            viewHolder.location.setText(zujiBean.getFm_addr());
            viewHolder.tv_day.setText(zujiBean.getFm_days() + "天");
            //添加评论
            CommentUtil.addZujiCommentRow(viewHolder.view_comment, zujiBean.getFmcmt(), 3);
            //评论数量
            viewHolder.tv_comment.setText("全部评论("+zujiBean.getFmcmt().size()+")");
            // Shows up_count as stored on the bean; requestLike changes it locally after a
            // successful toggle.
            viewHolder.tv_num_like.setText("等"+zujiBean.getUp_count()+"人喜欢");
            if(activityIndex==1) {
                viewHolder.view_like.setVisibility(View.GONE);
            }else{
                viewHolder.view_like.setVisibility(View.VISIBLE);
                viewHolder.view_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //弹出不喜欢
                        PopwindowLikeUtil.disLike(v.getContext(), v, R.mipmap.buxihuan, "不喜欢", new PopwindowLikeUtil.Callback() {
                            @Override
                            public void onUpdateClick() {
                                if (yoyogoCustomDialog == null)
                                    yoyogoCustomDialog = new YoyogoCustomDialog(context);
                                yoyogoCustomDialog.setDialogTitle("选择不喜欢的理由\n以便我们推送更优质的内容yo～");
                                yoyogoCustomDialog.setCancleText("不喜欢此类内容");
                                yoyogoCustomDialog.setConfirmText("不喜欢此项内容");
                                yoyogoCustomDialog.setYoyogoCuStomDialogCallback(new YoyogoCustomDialog.YoyogoCuStomDialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Confirm ("this item") dismisses the dialog and then
                                        // sends reason "B"; cancel ("this kind of content") sends
                                        // reason "A" without dismissing here. Both send service
                                        // "A".
                                        if (yoyogoCustomDialog != null && yoyogoCustomDialog.isShowing())
                                            yoyogoCustomDialog.dismiss();
                                        hate("A", "B", zujiBean);
                                    }

                                    @Override
                                    public void onCancel() {
                                        hate("A", "A", zujiBean);
                                    }
                                });
                                yoyogoCustomDialog.show();
                            }
                        });
                    }
                });
            }

            // A tap anywhere else on the row opens the footprint page for this fm_id.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.goPersonZuJiActivity(context, zujiBean.getFm_id());
                }
            });
            // isLike() == 1 means liked. The icon is set on every bind, so it follows the bean
            // after notifyDataSetChanged.
            viewHolder.dt_like.setDrawableLeft(zujiBean.isLike() == 1 ? R.mipmap.ic_liked : R.mipmap.ic_like);
            viewHolder.dt_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestLike(zujiBean);
                }
            });

            /**
             * 喜欢列表内容
             */
            if (zujiBean.getFmlike() == null || zujiBean.getFmlike().isEmpty()) {
                // The likers strip is hidden when the list is null or empty.
                viewHolder.ll_like_list.setVisibility(View.GONE);
            } else {
                viewHolder.ll_like_list.setVisibility(View.VISIBLE);
                // Each bind installs a new layout manager and adapter on the nested list.
                initItemRecyclerView(viewHolder.recyclerView_zuji_item, zujiBean.getFmlike());
            }
            // The cost is converted to a double and truncated toward zero, so 128.9 shows as
            // "¥128/人".
            viewHolder.tv_cost.setText("¥"+Double.valueOf(zujiBean.getFm_cost()).intValue()+"/人");
        } else if (holder instanceof IndexRecommendZujiYoXiuViewHolder) {
            setYoXiuItemValues(((IndexRecommendZujiYoXiuViewHolder) holder), position);
        }
    }

    //增加、取消喜欢
    private void requestLike(IndexRecommendZujiBean bean) {
        // Sends 'N' when the item is already liked (removing the like) and 'Y' otherwise. The bean
        // is left unchanged until the server answers.
        NetWorkManager.getRequest().setLikeZuji(bean.getFm_id(), bean.isLike() == 1 ? 'N' : 'Y')
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(responseInfoApi -> {
                    // On success, the like flag flips and the count moves with it. For example,
                    // liking at 5 gives 6, and unliking at 0 stays at 0 because of the floor
                    // below. Then every row is rebound.
                    bean.setLike(bean.isLike() == 1 ? 0 : 1);
                    int up_count = bean.getUp_count();
                    if (bean.isLike() == 1) {
                        up_count = up_count + 1;
                    }
                    else{
                        if(up_count>0)
                            up_count = up_count -1;
                    }
                    bean.setUp_count(up_count);
                    notifyDataSetChanged();
                }, throwable -> {
                    // The failure shows its display message as a toast; the bean keeps its old
                    // state.
                    ToastUtil.showToast(context, ((ApiException) throwable).getDisplayMessage());
                });
    }

    //不喜欢
    private void hate(String hate_service, String hate_reason, IndexRecommendZujiBean bean) {
        // Sends the item's id, title and channel together with the service and reason codes chosen
        // in the dialog.
        NetWorkManager.getRequest().disLike(bean.getFm_id(), hate_service, hate_reason, bean.getFm_title(), bean.getFm_channel())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(responseInfoApi -> {
                    ToastUtil.showToast(context, responseInfoApi.getPromessage());
                    // The row is found by object at response time, not by the position it was
                    // bound at, because earlier removals may have shifted it. If the bean is no
                    // longer in the list, nothing is removed.
                    int index = lists.indexOf(bean);
                    if (index > -1) {
                        lists.remove(index);
                        notifyItemRemoved(index);
                    }
                }, throwable -> {
                    ToastUtil.showToast(context, ((ApiException) throwable).getDisplayMessage());
                });
    }

    @Override
    public int getItemViewType(int position) {
        // Each bean carries its own view type, which onCreateViewHolder branches on.
        return lists.get(position).getViewType();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof IndexRecommendZjViewHolder) {
            // Clears only the cover image load when a row is recycled; a row that only left the
            // window keeps it for when it comes back. The avatar is not cleared here.
            Glide.with(context).clear(((IndexRecommendZjViewHolder) holder).zuji_image);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return lists == null ? 0 : lists.size();
    }


    /**
     * Holds the full footprint row's views, looked up once when the holder is created.
     */
    public class IndexRecommendZjViewHolder extends RecyclerView.ViewHolder {
        private ImageView user_icon;//头像
        private ImageView zuji_image;//足迹图片
        private TextView tv_cost;//花费
        private TextView user_name;//用户名字
        private TextView num_look;//浏览数量
        private TextView title;//标题
        private TextView location;//地点
        private TextView tv_day;//天数
        private LinearLayout view_comment;
        private TextView tv_comment;
        private TextView tv_num_like;
        private View view_like;
        private RecyclerView recyclerView_zuji_item;
        private RelativeLayout rl_top_content;
        DrawableTextView dt_like;
        View ll_like_list;
        public IndexRecommendZjViewHolder(View view) {
            super(view);
            recyclerView_zuji_item = view.findViewById(R.id.recyclerView_zuji_item);
            rl_top_content = view.findViewById(R.id.rl_top_content);
            user_icon = view.findViewById(R.id.user_icon);
            zuji_image = view.findViewById(R.id.zuji_image);
            user_name = view.findViewById(R.id.user_name);
            num_look = view.findViewById(R.id.num_look);
            title = view.findViewById(R.id.title);
            location = view.findViewById(R.id.location);
            tv_day = view.findViewById(R.id.tv_day);
            tv_cost = view.findViewById(R.id.tv_cost);
            view_comment = view.findViewById(R.id.view_comment);
            // This field is bound to the tv_num_comment view and shows the comment count.
            tv_comment = view.findViewById(R.id.tv_num_comment);
            tv_num_like = view.findViewById(R.id.tv_num_like);
            view_like = view.findViewById(R.id.view_like);
            dt_like = view.findViewById(R.id.dt_like);
            ll_like_list = view.findViewById(R.id.ll_like_list);
        }
    }

    /**
     * 喜欢列表
     */
    private void initItemRecyclerView(RecyclerView recyclerView, List<LikeBean> item_list) {
        // A horizontal manager with scrolling turned off in both directions, so the likers row
        // does not scroll.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);//这样就不滚动了
        IndexRecommendZjItemRecyclerViewAdapter adapter = new IndexRecommendZjItemRecyclerViewAdapter(context, item_list);
        recyclerView.setAdapter(adapter);
        // Focus settings for the nested list are applied on each bind together with the new
        // adapter.
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
    }

    /**
     * 邀修
     */
    private void setYoXiuItemValues(IndexRecommendZujiYoXiuViewHolder holder, int position) {
        // The thumbnail side is the screen width minus 75dp, divided by 4. For example, 1080px at
        // density 3 gives (1080 - 225) / 4 = 213px, and the height equals the width.
        int width = (ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 75)) / 4;
        int height = width;
        // A single LayoutParams object is shared by all six views, so they all get the same size
        // and right margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        // A rebound row drops the thumbnails of its last bind first.
        holder.ll_user_content.removeAllViews();
        for (int i = 0; i < 6; i++) {
            layoutParams.rightMargin = DensityUtil.dip2px(context, 5);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The same resource is used as the background and as the rounded Glide image over it.
            imageView.setBackgroundResource(R.mipmap.sea);
            Glide.with(context)
                    .load(R.mipmap.sea)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(DensityUtil.dip2px(context, 5), 0, RoundedCornersTransformation.CornerType.ALL)))
                    .into(imageView);
            holder.ll_user_content.addView(imageView);
        }

        // A semi-transparent grey backdrop, with 10dp padding on the left and 5dp on the other
        // sides.
        holder.ll_user_content.setBackgroundColor(Color.parseColor("#60888888"));
        holder.ll_user_content.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5));
    }

    /**
     * Holds the image strip row; its images are rebuilt on every bind.
     */
    public class IndexRecommendZujiYoXiuViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_user_content;

        public IndexRecommendZujiYoXiuViewHolder(View view) {
            super(view);
            ll_user_content = view.findViewById(R.id.ll_user_content);
        }
    }
}
