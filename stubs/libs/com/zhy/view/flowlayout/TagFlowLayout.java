// Stand-in for the hongyang flow layout (com.zhy.view.flowlayout): only the members this app calls.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout filled from a {@link TagAdapter}. A tap on a tag goes to the OnTagClickListener; when
 * that returns false (or there is none) the tap also counts as a click on the layout itself.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean handled = mOnTagClickListener != null
                            && mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    if (!handled) {
                        performClick();
                    }
                }
            });
            addView(tagView);
        }
    }
}
