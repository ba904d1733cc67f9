/*
 * Binds a two-kind list for composing a post: a header row with cover, title, content and cost
 * fields, and content rows that each hold a horizontal strip of images, a location, start and end
 * dates and tags. The adapter changes row views itself and, for dates, the row's bean. Other user
 * actions go to the single OnLocationClickListener, most of them with the row position read at
 * bind time, so the owner must change the data list and refresh. Date labels are written by
 * toDateText and read back by toCalendar, so both must keep the same yyyy-MM-dd form.
 */
package com.calreren.android.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calreren.android.R;
import com.calreren.android.bean.LabelInfoBean;
import com.calreren.android.bean.ReleaseYoJiConentBean;
import com.calreren.android.bean.ReleaseYoJiHeaderBean;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.calreren.android.view.YoyogoCustomDialog;
import com.jakewharton.rxbinding2.view.RxView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReleaseYoJiAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * The hosting activity, used to build the confirmation dialog and to inflate tag views; the
     * base class's mContext is used instead for pickers and spacing.
     */
    private Activity context;
    /**
     * Receives the user actions on rows and may be null, so each call site checks it first.
     * Listeners read this field when clicked, so it can be set after rows were bound.
     */
    OnLocationClickListener onLocationClickListener;
    /**
     * Created on the first single-image delete and reused after that; each use sets its texts and
     * callback again before showing.
     */
    YoyogoCustomDialog yoyogoCustomDialog;

    public ReleaseYoJiAdapter(Activity context, List<MultiItemEntity> data) {
        // Type 0 maps to the header layout and type 1 to the content layout; convert treats any
        // type other than 0 as a content row and casts it to ReleaseYoJiConentBean.
        super(data);
        addItemType(0, R.layout.item_release_yo_ji_header);
        addItemType(1, R.layout.item_release_yoji_content);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Position captured once per bind; the location, date, add-image and tag callbacks report
        // this value, while image deletion reads the current position at click time.
        int position = helper.getAdapterPosition();
        int type = item.getItemType();
        if (type == 0) {
            // Cover taps report a fixed 0 rather than the row position.
            helper.getView(R.id.tv_add_cover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLocationClickListener != null) {
                        onLocationClickListener.onCoverClick(0);
                    }
                }
            });

            if (onLocationClickListener != null) {
                // Hands the three header fields to the owner on each bind so it can read or watch
                // them itself; the adapter keeps no reference to them.
                onLocationClickListener.onTitleEdit(helper.getView(R.id.et_title), helper.getView(R.id.et_content), helper.getView(R.id.et_cost));
            }

            EditText content = helper.getView(R.id.et_content);
            final TextView conent_length = helper.getView(R.id.text_content_length);
            // Refreshes the counter after each change, e.g. 15 characters shows "15/200".
            content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    conent_length.setText(content.length() + "/200");
                }
            });

            EditText title = helper.getView(R.id.et_title);
            final TextView title_length = helper.getView(R.id.text_title_length);
            // Same counter pattern for the title, e.g. 8 characters shows "8/36".
            title.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    title_length.setText(title.length() + "/36");
                }
            });

            ImageView iv_cover = helper.getView(R.id.iv_cover);
            ReleaseYoJiHeaderBean info = (ReleaseYoJiHeaderBean) item;
            // With no cover URL the method stops here and leaves the image view as it was;
            // otherwise Glide loads it center-cropped.
            if (StringUtils.isEmpty(info.getCover()))
                return;

            Glide.with(iv_cover.getContext()).load(info.getCover()).apply(new RequestOptions().centerCrop()).into(iv_cover);

        } else {

            // Content row: the inner image strip keeps its layout manager, decoration and adapter
            // across rebinds of the same view.
            RecyclerView recyclerView = helper.getView(R.id.recyclerView_inner);

            recyclerView.setFocusableInTouchMode(false);
            recyclerView.requestFocus();
            recyclerView.removeAllViews();
            LinearLayoutManager linearLayoutManager;
            // The layout manager is created only for a fresh view; vertical scrolling is switched
            // off so the horizontal strip does not take vertical drags.
            if (recyclerView.getLayoutManager() == null) {
                linearLayoutManager = new LinearLayoutManager(mContext) {
                    @Override
                    public boolean canScrollVertically() {
                        //禁止RecyclerView上下滑动事件
                        return false;
                    }
                };
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
            }

            // Added only once per view; adding one on each rebind would stack the 5dp left offset,
            // e.g. two decorations would give 10dp.
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.left = DensityUtil.dip2px(mContext, 5);
                    }
                });

            ReleaseYoJiConentBean contentBean = (ReleaseYoJiConentBean) item;

            // The inner adapter is created once per view and afterwards only gets new data. Its
            // delete listener reads the row position when clicked.
            ReleaseYoJiInnerCotentAdapter adapter = (ReleaseYoJiInnerCotentAdapter) recyclerView.getAdapter();
            if (adapter == null) {
                // First bind of this view: the new adapter wraps the bean's image list and gets
                // the delete listener once.
                ReleaseYoJiInnerCotentAdapter adapterImg = new ReleaseYoJiInnerCotentAdapter(R.layout.item_release_yo_ji_inner_content, contentBean.getImgs());
                adapterImg.setDeleteClickListener(new ReleaseYoJiInnerCotentAdapter.DeleteClickListener() {
                    @Override
                    public void onDelete(int postion) {

                        if (onLocationClickListener != null) {
                            // 只有一张图片 提示编码的其他内容恩将会一起删除
                            if (adapterImg.getData().size() <= 1) {
                                if (null == yoyogoCustomDialog)
                                    yoyogoCustomDialog = new YoyogoCustomDialog(context);

                                yoyogoCustomDialog.setDialogTitle("只有一张图片,删除后编辑的其他内容将一起删除！");
                                yoyogoCustomDialog.setCancleText("取消");
                                yoyogoCustomDialog.setConfirmText("删除");
                                // The callback is replaced before each show, so Confirm always
                                // carries this click's image position.
                                yoyogoCustomDialog.setYoyogoCuStomDialogCallback(new YoyogoCustomDialog.YoyogoCuStomDialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Dismisses the dialog only while it is still showing,
                                        // then forwards the removal.
                                        if (null != yoyogoCustomDialog && yoyogoCustomDialog.isShowing())
                                            yoyogoCustomDialog.dismiss();

                                        // Passes the outer row position (read at click time, as
                                        // this listener outlives the bind) and the image's position
                                        // inside that row.
                                        onLocationClickListener.onImageReomveClick(helper.getAdapterPosition(), postion);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                yoyogoCustomDialog.show();

                            } else {
                                onLocationClickListener.onImageReomveClick(helper.getAdapterPosition(), postion);
                            }
                        }
                    }
                });
                recyclerView.setAdapter(adapterImg);
            } else {
                // Recycled view: only the data changes, so the delete listener set on first bind
                // stays attached.
                adapter.setNewData(contentBean.getImgs());
            }

            DrawableTextView tag_tv = helper.getView(R.id.label_tv);
            RxView.clicks(helper.getView(R.id.view_location))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(o -> {
                        if (onLocationClickListener != null) {
                            onLocationClickListener.onLocationClick(position);
                        }
                    });
            DrawableTextView address_tv = helper.getView(R.id.location_tv);
            // An empty location empties the text a recycled row had.
            if (!StringUtils.isEmpty(contentBean.getLocation()))
                address_tv.setText(contentBean.getLocation());
            else
                address_tv.setText("");

            // Taps on the location text itself also report the row, without throttling.
            address_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLocationClickListener != null) {
                        onLocationClickListener.onLocationClick(position);
                    }
                }
            });


            DrawableTextView tv_time_start = helper.getView(R.id.tv_time_start);
            // The label starts from the bean's start_time text, and the picker later reads its
            // date back from this label.
            tv_time_start.setText(contentBean.getStart_time());
            tv_time_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String dateTime = tv_time_start.getText().toString();
                    //初始化时间
                    Calendar calendar;
                    // The fixed prompt text means no start date is chosen, so the picker opens on
                    // today and any stored start date is cleared; the end picker then has no start
                    // date to compare against.
                    if ("开始日期".equals(dateTime)) {
                        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        //默认当前日期
                        calendar = toCalendar(today);
                        contentBean.setStart_date(null);
                    } else {
                        // Otherwise the shown text must be in "yyyy-MM-dd" form, as written by
                        // toDateText.
                        calendar = toCalendar(dateTime);
                    }
                    //选择日期
                    TimePickerView pickerView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // A start after the stored end date is refused with a toast and
                            // nothing is saved; with no stored end date any start is accepted.
                            if (null != contentBean.getEnd_date() && date.after(contentBean.getEnd_date())) {
                                ToastUtil.showToast(tv_time_start.getContext(), "开始日期不能晚于结束日期");
                                return;
                            }
                            // The Date is stored for the end picker's check, and the same
                            // yyyy-MM-dd text goes to the label and to the listener.
                            contentBean.setStart_date(date);
                            String formatDate = toDateText(date);
                            tv_time_start.setText(formatDate);

                            if (null != onLocationClickListener)
                                onLocationClickListener.onStartTimeClick(position, formatDate);
                        }
                    }).build();
                    pickerView.setDate(calendar);
                    pickerView.show();
                }
            });


            DrawableTextView tv_time_end = helper.getView(R.id.tv_time_end);
            tv_time_end.setText(contentBean.getEnd_time());
            tv_time_end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String dateTime = tv_time_end.getText().toString();
                    //初始化时间
                    Calendar calendar;
                    // Prompt text means no end date is chosen: the picker opens on today and any
                    // stored end date is cleared.
                    if ("结束日期".equals(dateTime)) {
                        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        //默认当前日期
                        calendar = toCalendar(today);
                        contentBean.setEnd_date(null);
                    } else {
                        calendar = toCalendar(dateTime);
                    }
                    //选择日期
                    TimePickerView pickerView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View clickView) {
                            // An end before the stored start date is refused with a toast; with no
                            // stored start date any end is accepted.
                            if (null != contentBean.getStart_date() && date.before(contentBean.getStart_date())) {
                                ToastUtil.showToast(v.getContext(), "结束日期不能早于开始日期");
                                return;
                            }
                            // Stored for the start picker's check, then the text form goes to the
                            // label and to the listener.
                            contentBean.setEnd_date(date);
                            String formatDate = toDateText(date);
                            tv_time_end.setText(formatDate);

                            if (null != onLocationClickListener)
                                onLocationClickListener.onEndTimeClick(position, formatDate);
                        }
                    }).build();
                    pickerView.setDate(calendar);
                    pickerView.show();
                }
            });

            ImageButton add_image = helper.getView(R.id.add_image_button);
            add_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLocationClickListener != null) {
                        onLocationClickListener.onImageAddClick(position);
                    }
                }
            });

            // Tag names are copied into a new list on each bind; the hint label shows only when
            // the row has no tags, whether the list is null or empty.
            List<String> tagNames = new ArrayList<>();
            TagFlowLayout flowLayout_hot = helper.getView(R.id.tag_flowLayout);
            List<LabelInfoBean.ListBean.StoreTagBean> tags = contentBean.getTags();
            if (tags == null || tags.isEmpty()) {
                tag_tv.setVisibility(View.VISIBLE);
            } else {
                tag_tv.setVisibility(View.GONE);
                for (LabelInfoBean.ListBean.StoreTagBean tag : tags) {
                    tagNames.add(tag.getTag_name());
                }
            }

            RxView.clicks(helper.getView(R.id.view_label))
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(o -> {
                        if (onLocationClickListener != null) {
                            onLocationClickListener.onTagClick(position);
                        }
                    });
            // A tag tap is reported as a tag removal, with the row position and the tag's index in
            // that row.
            flowLayout_hot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int tagPosition, FlowLayout parent) {
                    if (null != onLocationClickListener)
                        onLocationClickListener.onTagReomveClick(position, tagPosition);

                    return false;
                }
            });

            // A new TagAdapter on each bind rebuilds all tag views from tagNames.
            flowLayout_hot.setAdapter(new TagAdapter<String>(tagNames) {
                @Override
                public View getView(FlowLayout parent, int list_pos, String str) {
                    // Inflated against the flow layout without attaching, so the view gets layout
                    // params that fit that parent.
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.zuji_item_tag, flowLayout_hot, false);
                    tv.setText(str);
                    return tv;
                }
            });
        }
    }

    /**
     * 时间 处理
     *
     * @param date
     * @return
     */
    private String toDateText(Date date) {
        // Builds year-month-day with month and day padded to two digits: month index 2 becomes 3
        // and then "03", day 5 becomes "05", day 12 stays "12". The year is not padded.
        String monthText;
        String dayText;
        Calendar calendarSelected = Calendar.getInstance();
        calendarSelected.setTime(date);

        //calendar中月第一个月是0 所以月份+1
        int month = calendarSelected.get(Calendar.MONTH) + 1;
        if (month <= 9) {
            monthText = "0" + month;
        } else {
            monthText = month + "";
        }

        int day = calendarSelected.get(Calendar.DAY_OF_MONTH);
        if (day <= 9) {
            dayText = "0" + day;
        } else {
            dayText = day + "";
        }

        return calendarSelected.get(Calendar.YEAR) + "-" + monthText + "-" + dayText;
    }

    /**
     * 解析日期字符串
     *
     * @param content
     * @return
     */

    private Calendar toCalendar(String content) {
        //初始化日期
        Calendar calendar = Calendar.getInstance();
        // Empty text keeps the current date and time. Otherwise the text is split on "-" into
        // year, month and day, with month stored 0-based, so "-03-05" at the end gives month index
        // 2 and day 5. Fewer than three parts or a part that is not a number throws. The hour and
        // minute stay those of now.
        if (!TextUtils.isEmpty(content)) {
            String[] date = content.split("-");
            //year month day
            calendar.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        }
        return calendar;
    }

    public void setOnLocationClickListener(OnLocationClickListener onLocationClickListener) {
        // Replaces any earlier listener; bound rows use the new one on their next click because
        // they read the field then.
        this.onLocationClickListener = onLocationClickListener;
    }

    /**
     * Callbacks for the actions the adapter passes on. Positions are outer list positions; the
     * second index of the remove callbacks is the image or tag index inside that row.
     */
    public interface OnLocationClickListener {
        void onLocationClick(int position);

        void onImageAddClick(int position);

        void onImageReomveClick(int position, int deletePosition);

        void onTagClick(int position);

        void onTagReomveClick(int position, int removePosition);

        void onCoverClick(int position);

        void onStartTimeClick(int position, String result);

        void onEndTimeClick(int position, String result);

        void onAddAddressClick(int position);

        void onTitleEdit( EditText et_title, EditText et_content, EditText et_cost);

    }
}
