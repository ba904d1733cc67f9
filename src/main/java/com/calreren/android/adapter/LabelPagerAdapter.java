/*
 * Builds one ViewPager page per label group, each page a TagFlowLayout of that group's tags,
 * styled by the group's tag_type. Tapping a tag flips its select flag on the StoreTagBean and
 * shows or hides its check mark. Tapping the group's last tag opens AddLabelDialog instead.
 * Confirming that dialog inserts a new tag just before the last one and refreshes the page's
 * adapter through the tagAdapter field. Selection state is kept in the beans of the labels list.
 */
package com.calreren.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calreren.android.R;
import com.calreren.android.bean.LabelInfoBean;
import com.calreren.android.view.AddLabelDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class LabelPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<LabelInfoBean.ListBean> labels;
    /**
     * Holds the adapter of the last page built, or of the page whose last tag was tapped; a
     * confirmed custom tag refreshes this adapter.
     */
    private TagAdapter<LabelInfoBean.ListBean.StoreTagBean> tagAdapter;
    /**
     * Starts as the constructor value. Each confirmed custom tag overwrites it with "AC", "BC" or
     * "C" according to the group type; any other group type keeps the previous value.
     */
    private String customType;


    public LabelPagerAdapter(Context context, List<LabelInfoBean.ListBean> labels, String customType) {
        this.mContext = context;
        this.labels = labels;
        this.customType = customType;
    }

    /**
     * The pager is told of the new groups, and every page is built again over them.
     */
    public void setLabels(List<LabelInfoBean.ListBean> labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return labels == null ? 0 : labels.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // No page is kept on a change: each is built again with its group's tags.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the page is attached to the container below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_viewpager_lable, null);
        TagFlowLayout tagFlowLayout = view.findViewById(R.id.tab_flowLayout);
        // Each page gets its own TagAdapter over its group's tags; the field keeps the last one.
        tagAdapter = new TagAdapter<LabelInfoBean.ListBean.StoreTagBean>(labels.get(position).getStoreTag()) {
            @Override
            public View getView(FlowLayout parent, int positionTag, LabelInfoBean.ListBean.StoreTagBean storeTag) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_label, tagFlowLayout, false);
                TextView tv = view.findViewById(R.id.lable_name_tv);
                // Group type "A" gets the orange style and "B" gets the blue style. "C" and any
                // other type keep the layout's defaults.
                if (labels.get(position).getTag_type().equals("A")) {
                    tv.setBackgroundResource(R.drawable.label_bg_deserve_to_do);
                    tv.setTextColor(mContext.getResources().getColor(R.color.orgeen_color));
                }else if(labels.get(position).getTag_type().equals("B")){
                    tv.setBackgroundResource(R.drawable.label_bg_fkzn);
                    tv.setTextColor(mContext.getResources().getColor(R.color.blue_color));
                }else if(labels.get(position).getTag_type().equals("C")){
                }
                //判断显示标签是否选中
                if (storeTag.isSelect()) {
                    view.findViewById(R.id.img_choice).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.img_choice).setVisibility(View.GONE);
                }
                tv.setText(storeTag.getTag_name());
                return view;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);

        tagFlowLayout.setOnTagClickListener((tagView, tagPosition, parent) -> {
            // The bean is looked up through the page position captured when the page was built,
            // plus the tapped tag index.
            LabelInfoBean.ListBean.StoreTagBean storeTagBean = labels.get(position).getStoreTag().get(tagPosition);
            // the last tag opens the dialog for adding a custom tag
            if (labels.get(position).getStoreTag().size() - 1 == tagPosition) {
                // The last tag acts as the add button and is never toggled. The field is pointed
                // at this page's adapter first, so the insert refreshes the page that was tapped.
                tagAdapter = tagFlowLayout.getAdapter();
                showAddTagLabelDialog(position, labels.get(position).getTag_type(), labels.get(position).getStoreTag());
                return true;
            }
            if (storeTagBean.isSelect()) {
                // Only the tapped view's check mark and the bean flag change; the adapter is not
                // refreshed.
                tagView.findViewById(R.id.img_choice).setVisibility(View.GONE);
                storeTagBean.setSelect(false);
            } else {
                tagView.findViewById(R.id.img_choice).setVisibility(View.VISIBLE);
                storeTagBean.setSelect(true);
            }
            return true;
        });
        container.addView(view);
        return view;
    }


    AddLabelDialog addLabelDialog;

    /**
     * addAddTagLabel
     */
    private void showAddTagLabelDialog(int postion, String tagType, List<LabelInfoBean.ListBean.StoreTagBean> list) {
        // One dialog is reused. Its callback is set again on every open, so it uses the current
        // page position and tag list.
        if (addLabelDialog == null) {
            addLabelDialog = new AddLabelDialog(mContext);
        }
        addLabelDialog.setLabelDialogCallback(new AddLabelDialog.AddLabelDialogCallback() {
            @Override
            public void onConfirm(String label) {
                LabelInfoBean.ListBean.StoreTagBean storeTagBean = new LabelInfoBean.ListBean.StoreTagBean();
                storeTagBean.setTag_name(label);
                if ("A".equals(tagType)) {
                    customType = "AC";
                } else if ("B".equals(tagType)) {
                    customType = "BC";
                }
                else if ("C".equals(tagType)) {
                    customType = "C";
                }
                storeTagBean.setTag_type(customType);
                // Inserting at size - 1 keeps the add tag last. With three tags plus the add tag,
                // the new tag goes to index 3 and the add tag moves to 4.
                list.add(list.size() - 1, storeTagBean);
                // The group bean gets the updated list and is stored back at the same page
                // position.
                LabelInfoBean.ListBean bean = labels.get(postion);
                bean.setStoreTag(list);
                labels.set(postion, bean);
                tagAdapter.notifyDataChanged();
            }

            @Override
            public void onCancel() {

            }
        });
        addLabelDialog.show();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page key is its own root view, as returned by instantiateItem.
        return view == object;
    }
}
