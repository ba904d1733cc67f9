// Stand-in for BaseRecyclerViewAdapterHelper 2.x: only the members this app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: one layout per row, bound by {@link #convert}. Optional header
 * and footer rows hold the added views in a vertical LinearLayout each.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    static final int HEADER_VIEW = 0x00000111;
    static final int FOOTER_VIEW = 0x00000333;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private OnItemClickListener mOnItemClickListener;

    /** Keeps the given list itself (not a copy); null means an empty list. */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public int addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = newWrapper(header.getContext());
        }
        mHeaderLayout.addView(header);
        if (mHeaderLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
        return mHeaderLayout.getChildCount() - 1;
    }

    public int addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = newWrapper(footer.getContext());
        }
        mFooterLayout.addView(footer);
        if (mFooterLayout.getChildCount() == 1) {
            notifyItemInserted(getItemCount() - 1);
        }
        return mFooterLayout.getChildCount() - 1;
    }

    /** Replaces the first footer view, or adds it when there is none. */
    public int setFooterView(View footer) {
        if (mFooterLayout == null || mFooterLayout.getChildCount() == 0) {
            return addFooterView(footer);
        }
        mFooterLayout.removeViewAt(0);
        mFooterLayout.addView(footer, 0);
        return 0;
    }

    private static LinearLayout newWrapper(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Counts only header, data and footer rows here, while the library also counts a load-more
        // row and shows an empty view in place of no data.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int index = position - headers;
        if (index < mData.size()) {
            return getDefItemViewType(index);
        }
        return FOOTER_VIEW;
    }

    /** View type of the data row at index (0 for the single-layout adapter). */
    protected int getDefItemViewType(int index) {
        return 0;
    }

    /** Layout for a data row of the given view type. */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW) {
            View wrapper = viewType == HEADER_VIEW ? mHeaderLayout : mFooterLayout;
            if (wrapper.getParent() != null) {
                ((ViewGroup) wrapper.getParent()).removeView(wrapper);
            }
            return createBaseViewHolder(wrapper);
        }
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        return createBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW || type == FOOTER_VIEW) {
            return;
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v,
                                adapterPosition - getHeaderLayoutCount());
                    }
                }
            });
        }
        convert(holder, mData.get(position - getHeaderLayoutCount()));
    }

    /**
     * Builds the holder class named as K by the subclass (a plain or inner BaseViewHolder
     * subclass); BaseViewHolder itself otherwise.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> holderClass = findHolderClass();
        if (holderClass == null || holderClass == BaseViewHolder.class) {
            return (K) new BaseViewHolder(view);
        }
        try {
            if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                Constructor<?> c = holderClass.getDeclaredConstructor(
                        holderClass.getDeclaringClass(), View.class);
                c.setAccessible(true);
                return (K) c.newInstance(this, view);
            }
            Constructor<?> c = holderClass.getDeclaredConstructor(View.class);
            c.setAccessible(true);
            return (K) c.newInstance(view);
        } catch (ReflectiveOperationException e) {
            // A holder class that cannot be built throws here, while the library logs the failure
            // and falls back to a plain BaseViewHolder.
            throw new IllegalStateException("cannot create " + holderClass.getName(), e);
        }
    }

    private Class<?> findHolderClass() {
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        return null;
    }
}
