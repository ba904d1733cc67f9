/*
 * Reads a list of footprint beans and a start index from the intent. It turns the beans into their
 * pic_addr1 URLs for a ViewPager adapter and keeps an "n/total" counter matched to the shown page.
 */
package com.calreren.android.function.zuji.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.calreren.android.R;
import com.calreren.android.function.zuji.adapter.PicViewPagerAdapter;
import com.calreren.android.function.zuji.bean.PersonInfoZuJiItemBean;
import com.calreren.android.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A footprint's photos full screen, starting at the one tapped; swiping moves through them.
 */
public class ShowPicActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);
        List<PersonInfoZuJiItemBean> images = (List<PersonInfoZuJiItemBean>) getIntent().getSerializableExtra("param_image_list_data");
        List<String> urls = new ArrayList<>();
        // A missing list leaves urls empty, so the pager has no pages and the counter reads "1/0".
        for (int i = 0; images != null && i < images.size(); i++) {
            urls.add(images.get(i).getPic_addr1());
        }
        TextView index = findViewById(R.id.tv_index);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PicViewPagerAdapter(this, urls));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index.setText((position + 1) + "/" + urls.size());
            }
        });
        int select = getIntent().getIntExtra("param_footpoint_image_select", 0);
        viewPager.setCurrentItem(select);
        // The counter is also set here because setCurrentItem(0) on a new pager selects no new
        // page, so the listener would not run. For example, select 2 with five photos shows "3/5".
        index.setText((select + 1) + "/" + urls.size());
    }
}
