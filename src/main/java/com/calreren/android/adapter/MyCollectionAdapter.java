/*
 * Lists the user's collections; each row shows the collection name, a private marker and a
 * horizontal strip of that collection's images, rebuilt on every bind. The adapter-wide
 * isShowArrow flag switches every row between an arrow icon and a selection circle. setShowArrow
 * redraws all rows so the switch shows at once. In selection mode, tapping the circle flips the
 * isSelect flag stored on the CollectionBean itself, so the choice survives view recycling and can
 * be read back from the data list.
 */
package com.calreren.android.adapter;

import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.bean.CollectionBean;
import com.calreren.android.utils.DensityUtil;

import java.util.List;

/**
 * 我的收藏夹Adapter
 */

public class MyCollectionAdapter extends BaseQuickAdapter<CollectionBean, BaseViewHolder> {

    /**
     * True shows the arrow and false shows the selection circle; a row never shows both.
     */
    private boolean isShowArrow;

    public MyCollectionAdapter(int layoutResId, @Nullable List<CollectionBean> data,boolean isShowArrow) {
        super(layoutResId, data);
        this.isShowArrow = isShowArrow;
    }

    public boolean isShowArrow() {
        return isShowArrow;
    }

    public void setShowArrow(boolean showArrow) {
        isShowArrow = showArrow;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionBean item) {
        initImagesData(helper.getView(R.id.recyclerView), item);
        helper.setVisible(R.id.imgBtn_arrow,isShowArrow);      //是否展示右侧的箭头图标
        helper.setVisible(R.id.img_btn,!isShowArrow);        //是否展示小圆圈图标
        String collect_see = item.getCollect_see();
        // The expression reduces to "N".equals(collect_see). "Y" gives !(true) = false, "N" gives
        // !(false || false) = true, and null or any other value gives !(false || true) = false.
        helper.setVisible(R.id.item_mycollection_private,!("Y".equals(collect_see) || !"N".equals(collect_see)));        //是否隐私的展示
        helper.setText(R.id.item_mycollection_name, item.getCollect_name());
        final ImageButton img_btn = helper.getView(R.id.img_btn);
        // The circle's state is restored from the bean because this view may have been recycled
        // from another row.
        img_btn.setSelected(item.isSelect());
        img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.isSelect()){
                    item.setSelect(false);
                    img_btn.setSelected(false);
                }else{
                    item.setSelect(true);
                    img_btn.setSelected(true);
                }
            }
        });
    }

    private void initImagesData(RecyclerView rvRecord, CollectionBean item) {
        if (rvRecord != null) {
            rvRecord.removeAllViews();
        }
        // Vertical scrolling is turned off for the inner strip, which leaves vertical gestures to
        // the outer list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Adds the decoration only once per RecyclerView so the offsets don't stack on every
        // rebind. Every image except the last gets a 10dp right gap; the count comes from the
        // adapter of the collection bound now.
        if (rvRecord.getItemDecorationCount() == 0) {
            rvRecord.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int childAdapterPosition = parent.getChildAdapterPosition(view);
                    if (childAdapterPosition != (parent.getAdapter().getItemCount() - 1)) {
                        outRect.right = DensityUtil.dip2px(mContext,10);
                    } else {
                        outRect.right = 0;
                    }
                }
            });
        }
        rvRecord.setLayoutManager(linearLayoutManager);
        // A new image adapter on each bind replaces the previous collection's images in the reused
        // RecyclerView.
        CollectionImageAdapter imageAdapter = new CollectionImageAdapter(R.layout.item_collection_img, item.getUserCollect());
        rvRecord.setAdapter(imageAdapter);
    }


}
