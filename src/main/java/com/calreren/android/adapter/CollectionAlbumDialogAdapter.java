/*
 * Lists collection albums with a select image on each row, allowing exactly one selection. Tapping
 * a row's image clears the select flag on every entry of the list given to the constructor. It
 * then sets the tapped entry's flag and rebinds all rows, so only that row shows as selected.
 */
package com.calreren.android.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.bean.CollectionBean;

import java.util.List;

public class CollectionAlbumDialogAdapter extends BaseQuickAdapter<CollectionBean, BaseViewHolder> {
    /**
     * Refers to the same list object passed to the base adapter, so clearing flags here affects
     * the rows that are shown.
     */
    List<CollectionBean> data;

    public CollectionAlbumDialogAdapter(int layoutResId, @Nullable List<CollectionBean> data) {
        super(layoutResId, data);
        this.data = data;
    }

    public void showChanges() {
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionBean item) {
        helper.setText(R.id.tv_album_name, item.getCollect_name());
        ImageView selectImg = helper.getView(R.id.select_img);
        selectImg.setSelected(item.isSelect());
        // Clearing all entries before setting one keeps at most one album selected; a full rebind
        // is needed because the previously selected row may be anywhere.
        selectImg.setOnClickListener(v -> {
            removeSelect();
            item.setSelect(true);
            showChanges();

        });
    }

    /**
     * 移除选中状态
     */
    private void removeSelect() {
        for (int i = 0; i < data.size(); i++) {
            CollectionBean bean = data.get(i);
            bean.setSelect(false);
        }
    }
}
