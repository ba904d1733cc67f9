/*
 * Drives a detail screen for one footprint from a single UserTravelDataBean: the row list only
 * picks which of three layouts appear, and every row reads its content from travelData. The cover
 * row stores its ViewPager and dot strip in fields. The page listener and the auto-scroll runnable
 * share those fields with a Handler, which the pager's attach and detach callbacks start and stop.
 * The info row builds two nested non-scrolling lists and a follow button, whose success callback
 * rewrites att_type and refreshes position 1. The comment row shows at most three comments between
 * a header and a footer.
 */
package com.calreren.android.function.zuji.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.adapter.IndexRecommendZjItemRecyclerViewAdapter;
import com.calreren.android.function.zuji.bean.CommentItemDataBean;
import com.calreren.android.function.zuji.bean.PersonZuJiImagesItemBean;
import com.calreren.android.function.zuji.bean.PersonZujiDataBean;
import com.calreren.android.function.zuji.bean.UserTravelDataBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.ui.activity.BaseActivity;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.GlideUtil;
import com.calreren.android.utils.PopwindowLoadingUtil;
import com.calreren.android.utils.TimeUtil;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.calreren.android.view.MyViewPager;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Item types are 0 for the cover pager, 1 for the author and footprint info, and 2 for the comment
 * preview. Row content comes from travelData; each PersonZujiDataBean only decides the type.
 */
public class FootprintTrackAdapter extends BaseMultiItemQuickAdapter<PersonZujiDataBean, BaseViewHolder> {
    /**
     * Dot strip of the most recently bound cover row; it is rebuilt from scratch on every bind of
     * that row.
     */
    private LinearLayout ll_dot_group;
    /**
     * Index of the page whose dot is enabled; onPageSelected updates it and the runnable steps on
     * from it.
     */
    private int previousPosition;
    /**
     * ViewPager延时，毫秒
     */
    private static final int TIME = 2000;
    /**
     * Number of cover pages, set in initViewPagerData; the runnable wraps to 0 after index mCount
     * - 1.
     */
    private int mCount;
    private MyViewPager viewPager;
    /**
     * Posts the auto-scroll runnable. It is set to null once the hosting activity is finishing,
     * after which onAttacth schedules nothing.
     */
    private Handler mHandler = new Handler();

    public FootprintTrackAdapter(UserTravelDataBean travelData,List<PersonZujiDataBean> data) {
        super(data);
        this.travelData = travelData;
        addItemType(PersonZujiDataBean.TOP_IMAGES_VIEW_TYPE, R.layout.item_person_zuji_viewpager_type);
        addItemType(PersonZujiDataBean.PERSON_INFO_VIEW_TYPE, R.layout.item_person_info_zuji);
        addItemType(PersonZujiDataBean.PERSON_TRAVEL_COMMENT_VIEW_TYPE, R.layout.item_person_zuji_comment);

    }

    /**
     * Source of all row content; convert reads getFm() and getCmt() from it, and the travel list
     * reads getList().
     */
    UserTravelDataBean travelData;

    @Override
    protected void convert(BaseViewHolder helper, PersonZujiDataBean item) {

        // The bean's type only picks the layout and the setup method; the data shown in each row
        // comes from travelData, not from the bean.
        switch (item.getItemType()) {
            case PersonZujiDataBean.TOP_IMAGES_VIEW_TYPE:
                // These fields are overwritten on each bind of the cover row, so the listener and
                // the runnable always act on the most recently bound pager.
                viewPager = helper.getView(R.id.viewPager);
                ll_dot_group = helper.getView(R.id.ll_dot_group);
                initViewPagerData(travelData.getFm());

                break;
            case PersonZujiDataBean.PERSON_INFO_VIEW_TYPE:
                initPersonInfoData(helper, travelData.getFm());

                break;
            case PersonZujiDataBean.PERSON_TRAVEL_COMMENT_VIEW_TYPE:
                initCommentData(helper, travelData.getCmt());

                break;
            default:

                break;
        }
    }


    private void initCommentData(BaseViewHolder holder, List<CommentItemDataBean> comment) {
        RecyclerView recyclerView = holder.getView(R.id.recyclerView_comment);

        // Both scroll directions are disabled so the nested comment list lays out all its rows and
        // does not scroll by itself inside the outer list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.line));
        // The RecyclerView can be reused when the row is rebound, and this check keeps a second
        // divider from being added on each bind.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        List<CommentItemDataBean> commentData;
        // Only the first three comments are shown: a list of 5 becomes subList(0, 3), a view over
        // the same list, while null or up to three items pass through unchanged.
        if(comment != null && comment.size() > 3)
            commentData= comment.subList(0,3);
        else
            commentData = comment;
        // A new adapter is made on every bind, so the header and footer below are added to it once
        // rather than piling up.
        final PersonCommentAdapter commentAdapter = new PersonCommentAdapter(R.layout.item_comment_person_zuji, commentData);

        recyclerView.setAdapter(commentAdapter);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();

        View header = View.inflate(mContext, R.layout.commment_header_person_zuji, null);
        // The header height is fixed at 45 dp, converted to pixels.
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 45)));

        View foot = View.inflate(mContext, R.layout.comment_footer_person_zuji, null);
        foot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        commentAdapter.addHeaderView(header);
        commentAdapter.addFooterView(foot);

        TextView tv_comment_count = header.findViewById(R.id.tv_comment_count);
        // The count uses the full list, not the three shown: 5 comments give 评论(5), and null gives
        // 评论(0).
        tv_comment_count.setText("评论(" + (comment == null ? 0 : comment.size()) + ")");

        foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer opens the full comment list for this footprint's fm_id, passing null
                // as the second argument.
                ActivityUtils.goCommentListActivity(v.getContext(),null,travelData.getFm().getFm_id());
            }
        });


    }

    private void initPersonInfoData(BaseViewHolder holder, PersonZuJiImagesItemBean fm) {
        // The like strip is hidden when fmlike is null or empty and is filled only otherwise, so
        // initZuJiLikeData never receives an empty list from here.
        if (fm.getFmlike() == null || fm.getFmlike().isEmpty())
            holder.getView(R.id.ll_like_list).setVisibility(View.GONE);
        else {
            holder.getView(R.id.ll_like_list).setVisibility(View.VISIBLE);
            initZuJiLikeData(holder.getView(R.id.recyclerView_zuji_like), fm);
        }
        initTravelListRecyclerView(holder.getView(R.id.user_travel_recyclerview), fm);
        initZuJiInfo(holder, travelData.getFm());
    }

    private void initZuJiInfo(BaseViewHolder holder, PersonZuJiImagesItemBean fm) {
        ((TextView) holder.getView(R.id.tv_title)).setText(fm.getFm_title());
        ((TextView) holder.getView(R.id.tv_count_like)).setText("等" + fm.getUp_count() + "人喜欢");
        ((TextView) holder.getView(R.id.tv_add_time)).setText(TimeUtil.getTimeCreateString(fm.getAddtime()) + "创建");
        ((DrawableTextView) holder.getView(R.id.dt_day_count)).setText(fm.getDate_count() + "天");
        ((DrawableTextView) holder.getView(R.id.dt_place_count)).setText(fm.getAddr_count() + "个地点");
        ((TextView) holder.getView(R.id.tv_look_num)).setText(fm.getLook_num() + "人观看");

        ((TextView) holder.getView(R.id.user_name)).setText(fm.getUser_nick());
        ((DrawableTextView) holder.getView(R.id.dt_zuji_count)).setText(""+fm.getFm_count());
        ((DrawableTextView) holder.getView(R.id.dt_meipai_count)).setText(""+fm.getSt_count());

        ((DrawableTextView) holder.getView(R.id.dt_start)).setText(fm.getStart_addr());
        ((DrawableTextView) holder.getView(R.id.dt_end)).setText(fm.getEnd_addr());
        ((TextView) holder.getView(R.id.tv_content)).setText(fm.getFm_record());

        final Button btn_follow = holder.getView(R.id.btn_follow);
        // att_type picks the button's look. A shows the followed text and B shows the
        // str_attention_each_other text, both grey, unselected and on the selector background. Any
        // other value, null included, shows the selected add-attention state in white.
        if ("A".equals(fm.getAtt_type())) {
            btn_follow.setSelected(false);
            btn_follow.setText(btn_follow.getContext().getResources().getString(R.string.followed));
            btn_follow.setTextColor(btn_follow.getContext().getResources().getColor(R.color.desc_color_888888));
            btn_follow.setBackgroundResource(R.drawable.attention_btn_bg_selector);
        } else if ("B".equals(fm.getAtt_type())) {
            btn_follow.setSelected(false);
            btn_follow.setText(btn_follow.getContext().getResources().getString(R.string.str_attention_each_other));
            btn_follow.setTextColor(btn_follow.getContext().getResources().getColor(R.color.desc_color_888888));
            btn_follow.setBackgroundResource(R.drawable.attention_btn_bg_selector);
        } else {
            btn_follow.setSelected(true);
            btn_follow.setText(btn_follow.getResources().getString(R.string.str_add_attention));
            btn_follow.setTextColor(btn_follow.getResources().getColor(R.color.colorWhite));
        }

        // Throttled to one tap per second; each tap that passes runs attentionFans for this
        // footprint's author.
        RxView.clicks(btn_follow).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> attentionFans(btn_follow, fm));

        Glide.with(mContext)
                .load(fm.getUser_pic1())
                .apply(new RequestOptions().format(GlideUtil.getDecodeFormat(mContext)).circleCrop())
                .into((ImageView) holder.getView(R.id.user_icon));


        // Avatar taps open the author's home page, throttled to one per second.
        RxView.clicks(holder.getView(R.id.user_icon)).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> ActivityUtils.goPersonalHomePageActivity(holder.itemView.getContext(),fm.getUser_id()));

        RxView.clicks(btn_follow).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> attentionFans(holder.getView(R.id.btn_follow), fm));
        ((DrawableTextView) holder.getView(R.id.dt_cost)).setText(Double.valueOf("" + fm.getFm_cost()).intValue()+"/人");
    }

    private void initTravelListRecyclerView(RecyclerView recyclerView, PersonZuJiImagesItemBean item) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Rows come from travelData.getList(), not from the item argument; the click listener
        // below indexes that same list by position.
        UserTravelListAdapter adapter = new UserTravelListAdapter(R.layout.person_zuji_item, travelData.getList());
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.i("ppp",""+position+"---------"+travelData.getList().get(position).getCity_addr());
                // Opens the detail for this footprint at the tapped row's city: a tap on position
                // 2 passes getList().get(2).getCity_addr().
                ActivityUtils.goPersonZuJiDetailActivity(mContext,item.getFm_id(),travelData.getList().get(position).getCity_addr());
            }
        });
    }

    private void initZuJiLikeData(RecyclerView recyclerView, PersonZuJiImagesItemBean item) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        // Horizontal with scrolling disabled, so the like items lay out in one fixed row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new IndexRecommendZjItemRecyclerViewAdapter(mContext, item.getFmlike()));
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
    }


    private void initViewPagerData(PersonZuJiImagesItemBean item) {
        List<String> banner = new ArrayList<>();
        // The banner holds only the cover address, so mCount is 1 and a single dot is drawn.
        banner.add(item.getCover_addr());
        mCount = banner.size();
        ll_dot_group.removeAllViews();
        for (int i = 0; i < banner.size(); i++) {
            View view = new View(mContext);
            view.setBackgroundResource(R.drawable.selector_dot);
            // Each dot is 15 by 4 pixels, and every dot after the first gets a 5 pixel left
            // margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 4);
            if (0 != i) {
                layoutParams.leftMargin = 5;
            }
            view.setLayoutParams(layoutParams);
            // Dots start disabled; enabling one marks its page, and dot 0 is enabled once the
            // pager adapter is set.
            view.setEnabled(false);
            ll_dot_group.addView(view);
        }

        // Listeners from an earlier bind are cleared first, so one page change does not run
        // several handlers.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the highlight: enables the dot for the new page, disables the dot at
                // previousPosition, then records the new page.
                ll_dot_group.getChildAt(position).setEnabled(true);
                ll_dot_group.getChildAt(previousPosition).setEnabled(false);
                previousPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setAdapter(new PersonZuJiViewPagerAdapter(mContext, banner));
        //ViewPager的默认，当前页面
        viewPager.setCurrentItem(0);
        //ViewPager的默认，第一个点设为选中
        ll_dot_group.getChildAt(0).setEnabled(true);

        // Auto-scroll runs only while the pager is attached: attach schedules the runnable after
        // TIME ms, and detach removes it.
        viewPager.setMyViewPagerCallBack(new MyViewPager.MyViewPagerCallBack() {
            @Override
            public void onAttacth() {
                if (mHandler != null) {
                    mHandler.postDelayed(runnableForViewPager, TIME);
                }
            }

            @Override
            public void onDetached() {
                if (mHandler != null) {
                    mHandler.removeCallbacks(runnableForViewPager);
                }
                // mContext must be a BaseActivity here. When the activity is finishing, the
                // runnable and the handler are dropped so nothing stays queued.
                if (((BaseActivity) mContext).isFinishing()) {
                    runnableForViewPager = null;
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler = null;
                    }
                }
            }
        });
    }

    /**
     * 自动轮播中的滑动事件
     **/
    Runnable runnableForViewPager = new Runnable() {
        @Override
        public void run() {
            try {
                // Steps one page on from previousPosition and wraps after the last: with mCount 3,
                // index 2 goes to 0, and with the single cover page the index stays 0.
                int index = previousPosition;
                if (index == mCount - 1) {
                    index = 0;
                } else {
                    index += 1;
                }
                // The runnable reposts itself before changing the page, which keeps the loop going
                // every TIME ms until onDetached removes it; the catch prints any exception raised
                // here.
                mHandler.postDelayed(this, TIME);
                viewPager.setCurrentItem(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Shows a loading popup and sends addUserAtt with the author's id as a string. On success it
     * toggles att_type between A and C and restyles the button to match. The popup is dismissed on
     * both success and error.
     */
    @SuppressLint("CheckResult")
    private void attentionFans(View view, PersonZuJiImagesItemBean item) {
        PopwindowLoadingUtil.showLoadingPop(view, view.getContext());
        NetWorkManager.getRequest().addUserAtt(item.getUser_id() + "")
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(userAttentionFavour -> {
                    Button btn = (Button) view;
                    // Neither A nor B means the author is not yet followed, so success sets A and
                    // the followed look. From A or B it sets C, which the bind code shows as the
                    // add-attention state.
                    if (!"A".equals(item.getAtt_type()) && !"B".equals(item.getAtt_type())) {
                        item.setAtt_type("A");
                        btn.setSelected(false);
                        btn.setText(btn.getResources().getString(R.string.followed));
                        btn.setTextColor(btn.getResources().getColor(R.color.desc_color_888888));
                        btn.setBackgroundResource(R.drawable.attention_btn_bg_selector);
                    } else {
                        item.setAtt_type("C");
                        view.setSelected(true);
                        btn.setText(btn.getResources().getString(R.string.str_add_attention));
                        btn.setTextColor(btn.getResources().getColor(R.color.colorWhite));
                    }
                    // Rebinds adapter position 1, where the info row is expected after the cover
                    // row, so the button is redrawn from the new att_type.
                    notifyItemChanged(1);
                    PopwindowLoadingUtil.dismissLoadingPop();
                }, throwable -> {
                    // An error shows the ApiException's display message and leaves att_type
                    // unchanged.
                    ToastUtil.showToast(view.getContext(), ((ApiException) throwable).getDisplayMessage());

                    PopwindowLoadingUtil.dismissLoadingPop();
                });


    }
}
