/*
 * Builds a detail screen as a vertical list of sections chosen by position: position 0 is the user
 * header, position 1 is a photo grid, and every later position is a comment block. The row count
 * comes from userInfoZujiDetailBeanList, while all content is read from the single listData bean,
 * so every comment position shows the same comments. onBindViewHolder dispatches on the holder's
 * class to initTopUserData, initXiangCeData or initCommentData, and each of these reconfigures the
 * recycled holder's views on every bind. Follow taps go through attentionFans, which updates
 * listData and rebinds the header so the button is redrawn from the new state.
 */
package com.calreren.android.function.zuji.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calreren.android.R;
import com.calreren.android.function.zuji.bean.CommentItemDataBean;
import com.calreren.android.function.zuji.bean.PersonInfoZuJiItemBean;
import com.calreren.android.function.zuji.bean.UserInfoZujiDetailBean;
import com.calreren.android.function.zuji.bean.UserTravelDataBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.PopwindowLoadingUtil;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PersonZujiDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<UserInfoZujiDetailBean> userInfoZujiDetailBeanList;
    private UserTravelDataBean listData;
    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder; any value
     * other than COMMENT_DATA or TOP_USER_INFO gets the photo-grid holder.
     */
    public int COMMENT_DATA = 2;
    public int TOP_USER_INFO = 0;
    public int USER_XIANG_CE = 1;

    /**
     * Stores the references only, so changes made later to listData appear on the next bind.
     */
    public PersonZujiDetailAdapter(Context context, List<UserInfoZujiDetailBean> userInfoZujiDetailBeanList, UserTravelDataBean listData) {
        this.context = context;
        this.userInfoZujiDetailBeanList = userInfoZujiDetailBeanList;
        this.listData = listData;
    }



    /**
     * Rebuilds the nested comment list on every bind, attaching a new PersonCommentAdapter with
     * its own header and footer each time.
     */
    private void initCommentData(UserCommentViewHolder commentViewHolder, List<CommentItemDataBean> list) {
        RecyclerView recyclerView = commentViewHolder.comment_zuji_detail_recyclerView;

        // Both scroll directions are disabled so touch scrolling is left to the outer list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL);

        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.line));
        // The divider is added only when no decoration exists, because a recycled holder keeps its
        // decorations and each extra one would draw another divider.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(decoration);
        }

        // show at most the first 5 comments
        List<CommentItemDataBean> data = null;
        // With 8 comments the first 5 are shown while the header still reads 8 from list.size().
        // subList is a view backed by list, so in both branches a deletion inside
        // PersonCommentAdapter also removes the comment from listData's list.
        if (list.size() >= 5){
            data = list.subList(0,5);
        }else {
            data = list;
        }
        PersonCommentAdapter adapter = new PersonCommentAdapter(R.layout.item_comment_person_zuji, data);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();


        // The header is fixed at 45dp high and the footer wraps its content; both are added after
        // setAdapter, and the count text is set once here.
        View head = View.inflate(context, R.layout.commment_header_person_zuji, null);
        head.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45)));

        View footer = View.inflate(context, R.layout.comment_footer_person_zuji, null);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        adapter.addHeaderView(head);
        adapter.addFooterView(footer);
        ((TextView)head.findViewById(R.id.tv_comment_count)).setText("评论("+list.size()+")");


        // Opens the full comment list with getFm().getFm_id() when getFm() is non-null, or else
        // with getFm_id() when it is not empty; if neither is available the tap does nothing.
        RxView.clicks(footer).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (listData.getFm() != null){
                        ActivityUtils.goCommentListActivity(context,null, listData.getFm().getFm_id());

                    }else if (!StringUtils.isEmpty(listData.getFm_id())){
                        ActivityUtils.goCommentListActivity(context,null, listData.getFm_id());
                    }
                });
    }


    /**
     * Shows the photo list in a three-column grid, with a new XiangCeAdapter created on every
     * bind.
     */
    private void initXiangCeData(UserXiangCeViewHolder xiangCeViewHolder, List<PersonInfoZuJiItemBean> list, UserTravelDataBean listData) {
        RecyclerView recyclerView = xiangCeViewHolder.xiangce_recyclerView;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);

        // Added only once per RecyclerView, for the same reason as the comment divider.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every cell gets a 5dp left and bottom gap. Each item takes one span, so
                // positions 0, 3, 6 and so on start a row and have their left gap cleared below.
                outRect.left = DensityUtil.dip2px(context, 5);
                outRect.bottom = DensityUtil.dip2px(context, 5);


                // first column has no left gap
                if (parent.getChildLayoutPosition(view) % 3 == 0){
                    outRect.left = 0;
                }

            }
        });

        XiangCeAdapter adapter = new XiangCeAdapter(R.layout.item_xiangce_zuji_detail, list, listData);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();

    }

    /**
     * Fills the header from listData; the tag argument only feeds the flow layout.
     */
    private void initTopUserData(UserInfoViewHolder holder, List<UserTravelDataBean.FootStepTagBean> tag) {
        TagFlowLayout tagFlowLayout = holder.tagFlowLayout;
        // When tags are null or empty, setAdapter is skipped and the flow layout keeps whatever
        // adapter it had before.
        if (tag != null && !tag.isEmpty()) {
            TagAdapter tagAdapter = new TagAdapter<UserTravelDataBean.FootStepTagBean>(tag) {
                @Override
                public View getView(FlowLayout parent, int position, UserTravelDataBean.FootStepTagBean footStepTagBean) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.search_record_layout,
                            tagFlowLayout, false);

                    tv.setText(footStepTagBean.getTag_name());

                    return tv;
                }
            };

            tagFlowLayout.setAdapter(tagAdapter);
        }

        holder.user_name.setText(listData.getUser_nick());
        holder.dt_zuji_count.setText(""+ listData.getFm_count());
        holder.dt_meipai_count.setText(""+ listData.getSt_count());
        holder.tv_day_count.setText(listData.getDate_count()+"天");
        holder.tv_addr.setText(listData.getCity_addr());

        Button btn_follow = holder.btn_follow;


        // att_type "A" shows the followed label and "B" the mutual label, both with the button
        // unselected. Any other value, including null, shows the add-follow label with the button
        // selected.
        if ("A".equals(listData.getAtt_type())) {
            btn_follow.setSelected(false);
            btn_follow.setText(btn_follow.getContext().getResources().getString(R.string.followed));
            btn_follow.setTextColor(btn_follow.getContext().getResources().getColor(R.color.desc_color_888888));
            btn_follow.setBackgroundResource(R.drawable.attention_btn_bg_selector);
        } else if ("B".equals(listData.getAtt_type())) {
            btn_follow.setSelected(false);
            btn_follow.setText(btn_follow.getContext().getResources().getString(R.string.str_attention_each_other));
            btn_follow.setTextColor(btn_follow.getContext().getResources().getColor(R.color.desc_color_888888));
            btn_follow.setBackgroundResource(R.drawable.attention_btn_bg_selector);
        } else {
            btn_follow.setSelected(true);
            btn_follow.setText(btn_follow.getResources().getString(R.string.str_add_attention));
            btn_follow.setTextColor(btn_follow.getResources().getColor(R.color.colorWhite));
        }

        // A one-second throttle keeps rapid taps from sending several follow requests.
        RxView.clicks(btn_follow)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> attentionFans(btn_follow,listData));



        Glide.with(context)
                .load(listData.getUser_pic1())
                .apply(new RequestOptions()
                        .circleCrop())
                .into(holder.user_icon);

        RxView.clicks(holder.user_icon)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> ActivityUtils
                        .goPersonalHomePageActivity(context, listData.getUser_id()));
    }


    /**
     * Only the comment layout is inflated against parent; the other two use View.inflate with no
     * root, so they receive the layout manager's default layout params.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == COMMENT_DATA) {
            return new UserCommentViewHolder(LayoutInflater
                    .from(context).inflate(R.layout.item_comment_person_zuji_detail, parent, false));
        } else if (viewType == TOP_USER_INFO) {
            return new UserInfoViewHolder(View.inflate(context, R.layout.item_top_info_zuji_detail, null));
        } else {
            return new UserXiangCeViewHolder(View.inflate
                    (context, R.layout.item_xiangce_person_zuji_detail, null));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class rather than by viewType; the final branch casts anything else
        // to UserCommentViewHolder.
        if (holder instanceof UserInfoViewHolder) {
            UserInfoViewHolder userInfoViewHolder = (UserInfoViewHolder) holder;

            initTopUserData(userInfoViewHolder, listData.getTag());
        } else if (holder instanceof UserXiangCeViewHolder) {
            UserXiangCeViewHolder userXiangCeViewHolder = (UserXiangCeViewHolder) holder;
            initXiangCeData(userXiangCeViewHolder, listData.getPic(), listData);
        } else {
            UserCommentViewHolder commentViewHolder = (UserCommentViewHolder) holder;
            initCommentData(commentViewHolder, listData.getCmt());
        }
    }

    /**
     * Only the size of this list is used; its elements are never read in this class.
     */
    @Override
    public int getItemCount() {
        return userInfoZujiDetailBeanList == null ? 0 : userInfoZujiDetailBeanList.size();
    }

    /**
     * For example, a list of 4 gives the header at 0, the photo grid at 1, and comment blocks at 2
     * and 3.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TOP_USER_INFO;
        } else if (position == 1) {
            return USER_XIANG_CE;
        } else {
            return COMMENT_DATA;
        }
    }

    public static class UserCommentViewHolder extends RecyclerView.ViewHolder {


        private RecyclerView comment_zuji_detail_recyclerView;

        public UserCommentViewHolder(View itemView) {
            super(itemView);
            comment_zuji_detail_recyclerView = itemView.findViewById(R.id.comment_zuji_detail_recyclerView);
        }
    }

    public static class UserXiangCeViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView xiangce_recyclerView;

        public UserXiangCeViewHolder(View itemView) {
            super(itemView);
            xiangce_recyclerView = itemView.findViewById(R.id.xiangce_recyclerView);
        }
    }

    /**
     * Caches the header's views, looked up once when the holder is created, so initTopUserData can
     * fill them on each bind.
     */
    public static class UserInfoViewHolder extends RecyclerView.ViewHolder {

        private TagFlowLayout tagFlowLayout;
        private TextView user_name;
        private TextView dt_zuji_count;
        private TextView dt_meipai_count;
        private Button btn_follow;
        private ImageView user_icon;
        private TextView tv_addr;
        private TextView tv_day_count;
        public UserInfoViewHolder(View itemView) {
            super(itemView);
            tagFlowLayout = itemView.findViewById(R.id.flowLayout);
            user_name = itemView.findViewById(R.id.user_name);
            dt_zuji_count = itemView.findViewById(R.id.dt_zuji_count);
            dt_meipai_count = itemView.findViewById(R.id.dt_meipai_count);
            btn_follow = itemView.findViewById(R.id.btn_follow);
            user_icon = itemView.findViewById(R.id.user_icon);

            tv_addr = itemView.findViewById(R.id.tv_addr);
            tv_day_count = itemView.findViewById(R.id.tv_day_count);
        }
    }

    /**
     * Shows a loading popup anchored to the button, sends addUserAtt with the user id as a string,
     * and dismisses the popup on both success and error. At its only call site item is listData,
     * so the att_type it reads and the one it writes are the same field.
     */
    @SuppressLint("CheckResult")
    private void attentionFans(Button mAttentionBtn,UserTravelDataBean item) {
        PopwindowLoadingUtil.showLoadingPop(mAttentionBtn, mAttentionBtn.getContext());
        NetWorkManager.getRequest().addUserAtt(item.getUser_id()+"")
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(res -> {
                    // After success the state toggles: "A" or "B" becomes "C" with the add-follow
                    // look, and any other value becomes "A" with the followed look. The header
                    // rebind below then redraws the button from the new att_type.
                    if ("A".equals(item.getAtt_type()) || "B".equals(item.getAtt_type())) {
                        listData.setAtt_type("C");
                        mAttentionBtn.setText("关注");
                        mAttentionBtn.setTextColor(mAttentionBtn.getContext().getResources().getColor(R.color.white));
                        mAttentionBtn.setBackgroundResource(R.drawable.attention_btn_bg_selector);
                        mAttentionBtn.setSelected(true);
                    } else {
                        listData.setAtt_type("A");
                        mAttentionBtn.setText(mAttentionBtn.getContext().getResources().getString(R.string.followed));
                        mAttentionBtn.setTextColor(mAttentionBtn.getContext().getResources().getColor(R.color.desc_color_888888));
                        mAttentionBtn.setBackgroundResource(R.drawable.attention_btn_bg_selector);
                        mAttentionBtn.setSelected(false);
                    }
                    // Rebinds the header (position 0), which holds the follow button.
                    notifyItemChanged(0);
                    PopwindowLoadingUtil.dismissLoadingPop();
                }, err -> {
                    ToastUtil.showToast(mAttentionBtn.getContext(), ((ApiException)err).getDisplayMessage());
                    PopwindowLoadingUtil.dismissLoadingPop();
                });
    }
}
