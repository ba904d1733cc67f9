// Stand-in for BaseRecyclerViewAdapterHelper 2.x: only the members this app calls.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** Adapter whose rows pick their layout by {@link MultiItemEntity#getItemType()}. */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int index) {
        return mData.get(index).getItemType();
    }

    /** A type that was never added has no layout: inflating it fails. */
    @Override
    protected int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }
}
