/*
 * Shows one cell per image string, loaded through Glide, each with a delete button that reports
 * its position to an optional DeleteClickListener; the post adapter uses this to route image
 * removals to its owner.
 */
package com.calreren.android.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;

import java.util.List;

public class ReleaseYoJiInnerCotentAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private DeleteClickListener deleteClickListener;

    public ReleaseYoJiInnerCotentAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, String item) {
        ImageView image_iv = helper.getView(R.id.iv_image);
        Glide.with(image_iv.getContext()).load(item).into(image_iv);

        ImageView remove_iv = helper.getView(R.id.iv_image_delete);
        remove_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null)
                    deleteClickListener.onDelete(helper.getAdapterPosition());
            }
        });
    }

    public void setDeleteClickListener(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public interface DeleteClickListener {
        void onDelete(int position);
    }
}
