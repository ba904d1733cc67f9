// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/** The calls the app makes on its pull-to-refresh / load-more container. */
public interface RefreshLayout {
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    RefreshLayout setDragRate(float rate);

    RefreshLayout setReboundDuration(int duration);

    RefreshLayout setFooterHeight(float dp);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    boolean autoLoadMore();

    RefreshLayout finishLoadMore(int delayed);

    RefreshLayout finishLoadMoreWithNoMoreData();
}
