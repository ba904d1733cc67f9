// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Hosts one content view. Load-more starts when a hosted RecyclerView is scrolled to its end, or
 * on {@link #autoLoadMore()}; it runs until finishLoadMore, and never again after
 * finishLoadMoreWithNoMoreData. No drag animation: the drag, rebound, colour and header/footer
 * size settings have nothing to act on here.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoading;
    private boolean mNoMoreData;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    private void startLoadMore() {
        if (mLoading || mNoMoreData || mLoadMoreListener == null) {
            return;
        }
        mLoading = true;
        mLoadMoreListener.onLoadMore(this);
    }

    /** Starts a load-more as if the user pulled up; it begins on the next main-loop turn. */
    @Override
    public boolean autoLoadMore() {
        if (mLoading || mNoMoreData) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                startLoadMore();
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        return this;
    }

    @Override
    public RefreshLayout setDragRate(float rate) {
        return this;
    }

    @Override
    public RefreshLayout setReboundDuration(int duration) {
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float dp) {
        return this;
    }

    /** Pull-down refresh is never started here (no refresh listener is ever set by the app). */
    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        return this;
    }
}
