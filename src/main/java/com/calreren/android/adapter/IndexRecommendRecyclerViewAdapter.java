/*
 * Backs a feed whose rows come in five kinds, each entry of lists reporting its own view type.
 * onCreateViewHolder inflates one layout per type, and onBindViewHolder sends each holder to a
 * setter that casts the matching entry and fills the row. The Meipai, Zuji and YoXiu rows each get
 * a nested RecyclerView with a new adapter on every bind, and the ad row gets a ViewPager. The ad
 * row also drives automatic page rotation: binding it stores the pager and its page count in
 * fields, and runnableForViewPager advances that pager on mHandler every TIME ms, reposting
 * itself. The host pauses and resumes rotation through startLoop, stopLoop, disVisible and
 * inVisiable, with isLoop recording whether rotation is meant to be running.
 */
package com.calreren.android.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calreren.android.R;
import com.calreren.android.adapter.viewholder.IndexRecommendADItemViewHolder;
import com.calreren.android.adapter.viewholder.IndexRecommendFooterItemViewHolder;
import com.calreren.android.adapter.viewholder.IndexRecommendMpItemViewHodler;
import com.calreren.android.adapter.viewholder.IndexRecommendYoXiuItemViewHolder;
import com.calreren.android.adapter.viewholder.IndexRecommendZujiItemViewHolder;
import com.calreren.android.bean.IndexRecommendAdBean;
import com.calreren.android.bean.IndexRecommendDataBean;
import com.calreren.android.bean.IndexRecommendMeiPaiModel;
import com.calreren.android.bean.IndexRecommendYoXiuModel;
import com.calreren.android.bean.IndexRecommendZuJiModel;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.view.CardTransformer;
import com.calreren.android.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class IndexRecommendRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each entry's getViewType chooses its row, and the setters cast the entry to the matching
     * model class, so an entry's class must agree with the type it reports.
     */
    private List<IndexRecommendDataBean> lists;

    private Context context;

    //自动轮播广告定时器调用频率
    private static final int TIME=2000;
    //此名用来标记自动轮播的线程，对其进行销毁操作
    private Handler mHandler=new Handler();

    //viewPager显示的个数
    private int mCount;
    /**
     * The ad pager bound most recently, which the rotation runnable moves; it stays null until an
     * ad row is bound, which is why startLoop and stopLoop check it first.
     */
    private MyViewPager viewPager;
    /**
     * True from the time a rotation post is made until stopLoop clears the handler.
     */
    private boolean isLoop;
    /**
     * Passed on to the nested adapters; in the click handlers a value of 1 makes the navigation
     * flag false and any other value makes it true.
     */
    private int activityIndex=0;

    public IndexRecommendRecyclerViewAdapter(Context context,List<IndexRecommendDataBean> lists,int activityIndex){
        this.context=context;
        // The list reference is kept as given, so later changes to it show only after the adapter
        // is notified.
        this.lists=lists;
        this.activityIndex = activityIndex;
    }

    /**
     * Maps each view type constant to its layout and holder class; a type outside the five gets no
     * holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if(i== IndexRecommendDataBean.INDEX_RECOMMEND_AD){
            View view=LayoutInflater.from(context).inflate(R.layout.item_index_recommend_ad,viewGroup,false);
            return new IndexRecommendADItemViewHolder(view);
        }else  if(i== IndexRecommendDataBean.INDEX_RECOMMEND_MEIPAI){
            View view=LayoutInflater.from(context).inflate(R.layout.item_index_recommend_mp,viewGroup,false);
            return new IndexRecommendMpItemViewHodler(view);
        }else  if(i== IndexRecommendDataBean.INDEX_RECOMMEND_ZUJI){
            View view=LayoutInflater.from(context).inflate(R.layout.item_index_recommend_zuji,viewGroup,false);
            return new IndexRecommendZujiItemViewHolder(view);
        }else  if(i== IndexRecommendDataBean.INDEX_RECOMMEND_YOXU){
            View view=LayoutInflater.from(context).inflate(R.layout.item_index_recommend_yoxiu,viewGroup,false);
            return new IndexRecommendYoXiuItemViewHolder(view);
        }else  if(i== IndexRecommendDataBean.INDEX_RECOMMEND_FOOTER){
            View view=LayoutInflater.from(context).inflate(R.layout.item_index_recommend_footer,viewGroup,false);
            return new IndexRecommendFooterItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Dispatch goes by holder class instead of view type, which works because
        // onCreateViewHolder pairs each type with exactly one holder class.
        if(viewHolder instanceof IndexRecommendADItemViewHolder){
            setAdItemValues((IndexRecommendADItemViewHolder) viewHolder,i);
        }else  if(viewHolder instanceof IndexRecommendMpItemViewHodler){
            setMpItemValues((IndexRecommendMpItemViewHodler) viewHolder,i);
        } else  if(viewHolder instanceof IndexRecommendZujiItemViewHolder){
            setZujiItemValues((IndexRecommendZujiItemViewHolder) viewHolder,i);
        }else  if(viewHolder instanceof IndexRecommendYoXiuItemViewHolder){
            setYoXiuItemValues((IndexRecommendYoXiuItemViewHolder) viewHolder,i);
        }else  if(viewHolder instanceof IndexRecommendFooterItemViewHolder){
            setFootItemView((IndexRecommendFooterItemViewHolder) viewHolder,i);
        }
    }

    /**
     * The footer carries no data, so the position is unused; a tap opens the Zuji screen with the
     * activityIndex flag and an empty string.
     */
    private void setFootItemView(IndexRecommendFooterItemViewHolder viewHolder, int i) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goZuJiActivity(v.getContext(), activityIndex != 1, "");
            }
        });
    }

    private void setYoXiuItemValues(IndexRecommendYoXiuItemViewHolder viewHolder, int i) {
        // One model becomes one row: it is wrapped in a single-element list below, so the nested
        // adapter always shows exactly one item.
        IndexRecommendYoXiuModel yoXiuBean = (IndexRecommendYoXiuModel) lists.get(i);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A new divider is built on every bind, but the guard below adds it only when the nested
        // list has none yet.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.line);
        dividerItemDecoration.setDrawable(drawable);
        // A rebound row keeps its nested list, and with it the divider added the first time.
        if (viewHolder.recyclerView_zuji.getItemDecorationCount() == 0)
            viewHolder.recyclerView_zuji.addItemDecoration(dividerItemDecoration);
        List<IndexRecommendYoXiuModel> dataList = new ArrayList<>();
        dataList.add(yoXiuBean);
        // A fresh nested adapter is set on every bind, so no state carries over from the entry
        // this holder showed before.
        IndexRecommendYxRecyclerViewAdapter yoXiuRecyclerViewAdapter=new IndexRecommendYxRecyclerViewAdapter(context, R.layout.item_index_xiu,dataList);
        viewHolder.recyclerView_zuji.setAdapter(yoXiuRecyclerViewAdapter);

        viewHolder.recyclerView_zuji.setLayoutManager(linearLayoutManager);

        viewHolder.recyclerView_zuji.setFocusableInTouchMode(false);
        viewHolder.recyclerView_zuji.requestFocus();
    }

    private void setZujiItemValues(IndexRecommendZujiItemViewHolder viewHolder, int i) {
        IndexRecommendZuJiModel zuJiBean = (IndexRecommendZuJiModel) lists.get(i);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.line);
        dividerItemDecoration.setDrawable(drawable);
        // A rebound row keeps its nested list, and with it the divider added the first time.
        if (viewHolder.recyclerView_zuji.getItemDecorationCount() == 0)
            viewHolder.recyclerView_zuji.addItemDecoration(dividerItemDecoration);
        // The nested list shows the entry's Zuji list and passes activityIndex down for its own
        // navigation.
        IndexRecommendZjRecyclerViewAdapter zuJiRecyclerViewAdapter=new IndexRecommendZjRecyclerViewAdapter(context,zuJiBean.getZjList(), activityIndex);
        viewHolder.recyclerView_zuji.setAdapter(zuJiRecyclerViewAdapter);

        viewHolder.recyclerView_zuji.setLayoutManager(linearLayoutManager);

        viewHolder.recyclerView_zuji.setFocusableInTouchMode(false);
        viewHolder.recyclerView_zuji.requestFocus();

        // A tap on the row's content area, outside the nested items, opens the Zuji screen with
        // the same flag as the footer.
        viewHolder.rl_zuji_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goZuJiActivity(context, activityIndex != 1 ,"");
            }
        });
    }

    private void setMpItemValues(IndexRecommendMpItemViewHodler viewHodler, int i) {
        IndexRecommendMeiPaiModel meiPaiBean = (IndexRecommendMeiPaiModel) lists.get(i);
        // Vertical scrolling is turned off; horizontal scrolling is not overridden, so the strip
        // can still be swiped sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                //禁止RecyclerView滑动
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHodler.recyclerView_meipai.setLayoutManager(linearLayoutManager);
        IndexRecommendMpRecyclerViewAdapter meiPaiRecyclerViewAdapter = new IndexRecommendMpRecyclerViewAdapter(context, meiPaiBean.getMpList(), activityIndex);
        // A rebound row keeps its nested list: the decoration of the last bind goes first.
        if (viewHodler.recyclerView_meipai.getItemDecorationCount() > 0)
            viewHodler.recyclerView_meipai.removeItemDecorationAt(0);
        // The decoration captures this bind's meiPaiBean, which is why the old one is removed
        // first, since a stale one would measure against the wrong list size. Every item but the
        // last gets a 10dp right gap; with 3 items, positions 0 and 1 get 10dp and position 2 gets
        // 0.
        viewHodler.recyclerView_meipai.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == meiPaiBean.getMpList().size() - 1) {
                    outRect.right = 0;
                } else {
                    outRect.right = DensityUtil.dip2px(context, 10);
                }
            }
        });
        viewHodler.recyclerView_meipai.setAdapter(meiPaiRecyclerViewAdapter);

        viewHodler.recyclerView_meipai.setFocusableInTouchMode(false);
        viewHodler.recyclerView_meipai.requestFocus();

        viewHodler.rl_meipai_contnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goMeiPaiActivity(context, activityIndex != 1,"");
            }
        });
    }


    private void setAdItemValues(IndexRecommendADItemViewHolder holder, int i) {
        IndexRecommendAdBean  recommendAdBean= (IndexRecommendAdBean) lists.get(i);

        // The rotation wraps to page 0 after page mCount - 1, so this must match the adapter's
        // page count.
        mCount = recommendAdBean.getAdList().size();

        holder.adViewPager.setAdapter(new IndexRecommendViewPagerAdapter(context, recommendAdBean.getAdList()));

        // Two pages are kept on each side, and with clipChildren off the neighbouring cards can
        // draw past the pager's bounds, set 30px apart.
        holder.adViewPager.setOffscreenPageLimit(2);
        holder.adViewPager.setPageMargin(30);
        holder.adViewPager.setClipChildren(false);
        holder.adViewPager.setPageTransformer(true, new CardTransformer());

        // Only the last bound ad pager is rotated; binding another ad row takes over the loop.
        viewPager = holder.adViewPager;

        holder.adViewPager.setFocusableInTouchMode(false);
        holder.adViewPager.requestFocus();

        // Removing any pending post before posting keeps a rebind from queuing a second chain,
        // which would make pages turn twice as often.
        mHandler.removeCallbacks(runnableForViewPager);
        mHandler.postDelayed(runnableForViewPager,TIME);

        isLoop = true;
    }

    /**
     * Steps the pager forward one page and wraps at the end; with mCount 3, page 2 becomes 0 and
     * page 0 becomes 1. The next run is queued before setCurrentItem, so an exception there does
     * not end the chain, while one thrown before the repost does.
     */
    Runnable runnableForViewPager=new Runnable() {
        @Override
        public void run() {
            try {
                Log.i("mzh", "task is run.");
                int currentItem=viewPager.getCurrentItem();
                //如果当前页面是最后一页
                if(currentItem==mCount-1){
                    currentItem=0;
                }else {
                    currentItem+=1;
                }
                mHandler.postDelayed(this,TIME);
                viewPager.setCurrentItem(currentItem);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    @Override
    public int getItemViewType(int position) {
        // Reads the type from the entry itself; this position must exist in lists.
        return lists.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty feed.
        return lists==null?0:lists.size();
    }

    /**
     * 开始轮播图切换
     */
    public void startLoop() {
        // The isLoop check keeps a second post from being queued while one is already pending.
        if(viewPager != null) {
            if (!isLoop) {
                mHandler.postDelayed(runnableForViewPager,TIME);
                isLoop = true;
            }
        }
    }

    /**
     * 停止轮播图切换
     */
    public void stopLoop() {
        if(viewPager != null) {
            // Clears every callback on mHandler, and the rotation runnable is the only thing this
            // class posts there.
            mHandler.removeCallbacksAndMessages(null);
            isLoop = false;
        }
    }

    /**
     * Stops rotation only if it is running.
     */
    public void disVisible() {
        if(isLoop) {
            stopLoop();
        }
    }

    /**
     * Resumes rotation only if it is stopped; startLoop still does nothing until an ad row has
     * been bound.
     */
    public void inVisiable() {
        if(!isLoop) {
            startLoop();
        }
    }
}
