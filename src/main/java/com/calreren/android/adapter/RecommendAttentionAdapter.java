/*
 * Shows recommended people as a sectioned RecyclerView list: each RecommendPersonBean becomes one
 * header row (nickname, counts, avatar, follow button) followed by one square image row per entry
 * in its getList(). setupPosition flattens the beans into parallel arrays indexed by adapter
 * position, and getItemCount, getItemViewType and onBindViewHolder read them to find a row's bean
 * and entry. The arrays are built lazily when null and rebuilt whenever a full change notification
 * reaches SectionDataObserver. Follow-button taps send an add or delete request through
 * NetWorkManager, update the bean's att_type on success and redraw rows, with a loading popup
 * shown meanwhile.
 */
package com.calreren.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calreren.android.R;
import com.calreren.android.adapter.viewholder.EmptyViewHolder;
import com.calreren.android.bean.RecommendPersonBean;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.PopwindowLoadingUtil;
import com.calreren.android.utils.ScreenUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RecommendAttentionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for header rows; it and BODY_SECITON_TYPE must stay distinct from each other and
     * from TYPE_EMPTY, since onCreateViewHolder picks the layout by comparing against them.
     */
    private int HEADER_TYPE = 1;
    private int BODY_SECITON_TYPE = 2;
    /**
     * Type returned for every position while emptyViewVisible is set; its holder wraps emptyView
     * itself rather than an inflated layout.
     */
    public static final int TYPE_EMPTY = -4;
    private List<RecommendPersonBean> attentionBeanList;
    private Context context;
    /**
     * sectionForPosition, positionWithinSection, isHeader and isFooter are parallel arrays of
     * length totalCount, rebuilt together by setupPosition; for a header row positionWithinSection
     * holds 0.
     */
    private int[] sectionForPosition = null;
    private int[] positionWithinSection = null;
    private boolean[] isHeader = null;
    private boolean[] isFooter = null;

    /**
     * This stays 0 until setupPosition runs, on the first count asked for or on a full change
     * notification reaching the observer.
     */
    private int totalCount;


    private View emptyView;
    /**
     * Set only by checkEmpty: true when emptyView exists and the item count is zero.
     */
    private boolean emptyViewVisible;


    public RecommendAttentionAdapter(List<RecommendPersonBean> attentionBeanList, Context context) {
        this.attentionBeanList = attentionBeanList;
        this.context = context;
        // Registering here means every notifyDataSetChanged, including those in
        // setAttentionBeanList and attentionFans, rebuilds the position arrays from the current
        // list.
        registerAdapterDataObserver(new RecommendAttentionAdapter.SectionDataObserver());
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Returns the live array, not a copy; a rebuild allocates a new one, so a held reference goes
     * stale after the next full change.
     */
    public int[] getPositionWithinSection() {
        return positionWithinSection;
    }

    public int[] getSectionForPosition() {
        return sectionForPosition;
    }

    /**
     * Replacing this array leaves the other three arrays and totalCount untouched; passing null
     * makes the next getItemCount or getItemViewType rebuild all of them from attentionBeanList.
     */
    public void setSectionForPosition(int[] sectionForPosition) {
        this.sectionForPosition = sectionForPosition;
    }

    public List<RecommendPersonBean> getAttentionBeanList() {
        return attentionBeanList;
    }

    /**
     * The notification reaches SectionDataObserver.onChanged, which recomputes the arrays and the
     * empty state for the new list.
     */
    public void setAttentionBeanList(List<RecommendPersonBean> attentionBeanList) {
        this.attentionBeanList = attentionBeanList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_EMPTY) {
            // The same emptyView instance is handed to each empty holder created.
            holder = new EmptyViewHolder(emptyView);
        } else if (viewType == HEADER_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_like, parent, false);
            holder = new BodySectionViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows are told apart by holder class; both branches map the position to a bean through
        // sectionForPosition, which must match the current list or get() can go out of range.
        if (holder instanceof BodySectionViewHolder) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((BodySectionViewHolder) holder).imageView.getLayoutParams();

            RecommendPersonBean personBean = attentionBeanList.get(sectionForPosition[position]);
            // Four square cells per row after a 60dp allowance: on a 1080px-wide screen where 60dp
            // is 180px, each side is (1080 - 180) / 4 = 225px.
            layoutParams.height = (ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 60)) / 4;
            layoutParams.width = layoutParams.height;
            // Body rows are only laid out for sections with at least one entry, so this check
            // passes for every body row built by calculatePositions.
            if (personBean.getList() != null && !personBean.getList().isEmpty()) {
                RoundedCornersTransformation transformation = new RoundedCornersTransformation(DensityUtil.dip2px(context, 10), 0, RoundedCornersTransformation.CornerType.ALL);

                ImageView view = ((BodySectionViewHolder) holder).imageView;
                // positionWithinSection gives the entry index: the third row of a section, two
                // rows after its header, reads entry 1.
                final RecommendPersonBean.PersonTrends trends = personBean.getList().get(positionWithinSection[position]);
                Glide.with(context).load(trends.getCover_addr()).apply(RequestOptions.placeholderOf(R.mipmap.sea).error(R.mipmap.sea)
                        .centerCrop()).into(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Entries whose tp is "st" open one screen and all others the other; both
                        // are given fmst_id.
                        if ("st".equals(trends.getTp())) {
                            ActivityUtils.goMeiPaiDetailActivity(context, trends.getFmst_id());
                        } else {
                            ActivityUtils.goPersonZuJiActivity(context, trends.getFmst_id());
                        }
                    }
                });
            }
        } else if (holder instanceof HeaderViewHolder) {
            final RecommendPersonBean bean = attentionBeanList.get(sectionForPosition[position]);

            ((HeaderViewHolder) holder).user_name.setText(bean.getUser_nick());
            ((HeaderViewHolder) holder).pai_num.setText("" + bean.getSt_count());
            ((HeaderViewHolder) holder).zu_num.setText("" + bean.getFm_count());
            ((HeaderViewHolder) holder).zan_num.setText("" + bean.getUp_count());


            // "A" and "B" both show an unselected grey button with their own label; any other
            // att_type, including null, shows the selected add-follow style in white.
            if ("A".equals(bean.getAtt_type())) {
                ((HeaderViewHolder) holder).attention_atten_btn.setSelected(false);
                ((HeaderViewHolder) holder).attention_atten_btn.setText(context.getResources().getString(R.string.followed));
                ((HeaderViewHolder) holder).attention_atten_btn.setTextColor(context.getResources().getColor(R.color.desc_color_888888));
            } else if ("B".equals(bean.getAtt_type())) {
                ((HeaderViewHolder) holder).attention_atten_btn.setSelected(false);
                ((HeaderViewHolder) holder).attention_atten_btn.setText(context.getResources().getString(R.string.str_attention_each_other));
                ((HeaderViewHolder) holder).attention_atten_btn.setTextColor(context.getResources().getColor(R.color.desc_color_888888));
            } else {
                ((HeaderViewHolder) holder).attention_atten_btn.setSelected(true);
                ((HeaderViewHolder) holder).attention_atten_btn.setText(context.getResources().getString(R.string.str_add_attention));
                ((HeaderViewHolder) holder).attention_atten_btn.setTextColor(context.getResources().getColor(R.color.colorWhite));
            }
            ((HeaderViewHolder) holder).attention_atten_btn.setOnClickListener((view) -> {
                // The action is chosen from att_type at click time, so a value changed by a
                // finished request flips it. Unfollow passes the adapter position so that row
                // alone is refreshed; follow passes positionWithinSection, which is 0 for a header
                // row.
                if ("A".equals(bean.getAtt_type()) || "B".equals(bean.getAtt_type())) {
                    delAttenionFans(view, position, bean);
                } else {
                    attentionFans(view, positionWithinSection[position], bean);
                }
            });

            ImageView view = ((HeaderViewHolder) holder).user_icon;
            Glide.with(context).load(bean.getUser_pic1()).apply(RequestOptions.placeholderOf(R.mipmap.sea).error(R.mipmap.sea)).into(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.goPersonalHomePageActivity(context, bean.getUser_id());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Builds the arrays on demand so the type can be answered even before getItemCount has
        // run.
        if (sectionForPosition == null) {
            setupPosition();
        }
        if (emptyViewVisible) {    //如果EmptyView显示，则忽略其它setEmptyViewVisible
            return TYPE_EMPTY;
        }

        if (isSectionHeaderPosition(position)) {
            return HEADER_TYPE;
        }
        return BODY_SECITON_TYPE;
    }

    @Override
    public int getItemCount() {
        if (sectionForPosition == null) {
            setupPosition();
        }
        return totalCount;
    }


    /**
     * Order matters: setupArrays needs the count, and calculatePositions fills arrays of exactly
     * that size.
     */
    private void setupPosition() {
        totalCount = countItems();
        setupArrays(totalCount);
        calculatePositions();
    }

    /**
     * Each section contributes its header plus one row per entry, so sections of sizes 2 and 0
     * give (2 + 1) + (0 + 1) = 4. A section whose getList() is null throws NullPointerException
     * here.
     */
    private int countItems() {
        int count = 0;
        int sectionCount = getSectionCounts();
        for (int section = 0; section < sectionCount; section++) {
            count += getSectionSizeForPostion(section) + 1;
        }
        return count;
    }

    public int getSectionSizeForPostion(int section) {
        return attentionBeanList.get(section).getList().size();
    }

    public int getSectionCounts() {
        return attentionBeanList.size();
    }

    private void setupArrays(int count) {
        sectionForPosition = new int[count];
        positionWithinSection = new int[count];
        isHeader = new boolean[count];
        isFooter = new boolean[count];
    }

    /**
     * Walks sections in the same order as countItems, writing a header and then each entry: for
     * sizes 2 and 0 the rows are header s0, s0 entry 0, s0 entry 1, header s1. Every row gets
     * isFooter false.
     */
    private void calculatePositions() {
        int position = 0;
        int sectionCount = attentionBeanList.size();
        for (int section = 0; section < sectionCount; section++) {
            setupItems(position, true, false, section, 0);
            position++;
            for (int i = 0; i < attentionBeanList.get(section).getList().size(); i++) {
                setupItems(position, false, false, section, i);
                position++;
            }
        }
    }

    private void setupItems(int position, boolean header, boolean footer, int section, int sectionPosition) {
        isHeader[position] = header;
        isFooter[position] = footer;
        sectionForPosition[position] = section;
        positionWithinSection[position] = sectionPosition;
    }

    /**
     * Callers may ask before any count has been taken; the lazy rebuild keeps isHeader non-null.
     * Positions outside 0 to totalCount - 1 throw ArrayIndexOutOfBoundsException.
     */
    public boolean isSectionHeaderPosition(int position) {
        if (isHeader == null) {
            setupPosition();
        }
        return isHeader[position];
    }

    private void checkEmpty() {
        // getItemCount may itself trigger the first rebuild; with no emptyView the flag keeps its
        // previous value.
        if (emptyView != null) {
            emptyViewVisible = getItemCount() == 0;    //如果itemCount==0 则说明没有数据显示
            emptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only onChanged rebuilds the arrays; range inserts and removals just recheck emptiness, and
     * item-change notifications such as the one in delAttenionFans leave the arrays as they are.
     */
    class SectionDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            setupPosition();
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    }

    /**
     * Holds the header row's views, looked up once from item_attention.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView user_icon;
        private TextView user_name;
        private DrawableTextView zu_num;
        private DrawableTextView pai_num;
        private DrawableTextView zan_num;
        private Button attention_atten_btn;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            user_icon = itemView.findViewById(R.id.user_icon);
            user_name = itemView.findViewById(R.id.user_name);

            zu_num = itemView.findViewById(R.id.zu_num);
            pai_num = itemView.findViewById(R.id.pai_num);
            zan_num = itemView.findViewById(R.id.zan_num);


            attention_atten_btn = itemView.findViewById(R.id.attention_atten_btn);
        }
    }

    public class BodySectionViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public BodySectionViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgView);
        }
    }

    @SuppressLint("CheckResult")
    private void delAttenionFans(View parentView, final int position, final RecommendPersonBean bean) {
        // Unfollows the bean's user for the signed-in account. On success att_type becomes "C", so
        // the next bind shows the add-follow style, and only the given row is rebound; indexOf
        // matches by equals, and if the bean is gone from the list nothing is redrawn. Both
        // outcomes dismiss the popup, and a failure shows the ApiException's display message.
        PopwindowLoadingUtil.showLoadingPop(parentView, context);

        NetWorkManager.getRequest().delUserAtt(AccountManager.getInstance().getUserId(), bean.getUser_id() + "")
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    bean.setAtt_type("C");
                    int beanIndex = attentionBeanList.indexOf(bean);
                    if (beanIndex != -1) {
                        attentionBeanList.set(beanIndex, bean);
                        notifyItemChanged(position);
                    }
                    PopwindowLoadingUtil.dismissLoadingPop();
                }, throwable -> {
                    ToastUtil.showToast(context,(((ApiException) throwable).getDisplayMessage()));
                    PopwindowLoadingUtil.dismissLoadingPop();
                });
    }

    @SuppressLint("CheckResult")
    private void attentionFans(View parentView, final int position,
                               final RecommendPersonBean bean) {
        PopwindowLoadingUtil.showLoadingPop(parentView, context);

        // Follows the bean's user. On success att_type becomes "A" and a full change is notified,
        // which also rebuilds the position arrays through SectionDataObserver; the popup is
        // dismissed on success and on failure.
        NetWorkManager.getRequest().addUserAtt(bean.getUser_id() + "")
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    bean.setAtt_type("A");
                    int beanIndex = attentionBeanList.indexOf(bean);
                    if (beanIndex != -1) {
                        attentionBeanList.set(beanIndex, bean);
                        notifyDataSetChanged();
                    }
                    PopwindowLoadingUtil.dismissLoadingPop();
                }, throwable -> {
                    ToastUtil.showToast(context,(((ApiException) throwable).getDisplayMessage()));
                    PopwindowLoadingUtil.dismissLoadingPop();
                });
    }
}
