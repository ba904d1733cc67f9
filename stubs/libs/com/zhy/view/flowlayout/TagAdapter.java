// Stand-in for the hongyang flow layout (com.zhy.view.flowlayout): only the members this app calls.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/** Supplies one tag view per item of the list it was given (kept, not copied). */
public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Rebuilds the tag views of the layout showing this adapter from the list as it is now. */
    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }
}
