/*
 * Collects a new address and hands it back to the calling screen as an AddressModel extra. The
 * address has a name, a province/city/area chosen in a picker, a detail line and a type chosen in
 * a dialog. The picker callback stores the three chosen parts in map and shows them joined by
 * spaces. The finish item checks the stored city, the shown region text and the detail, builds the
 * model, puts it under "my_add_address" and finishes. Action-bar back and system back both open a
 * dialog asking whether to leave.
 */
package com.calreren.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calreren.android.R;
import com.calreren.android.bean.AddressModel;
import com.calreren.android.utils.ChoiceCityUtils;
import com.calreren.android.utils.KeyboardUtils;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.LocationTypeDialog;
import com.calreren.android.view.SimpleActionBar;
import com.calreren.android.view.YoyogoCustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 *    编辑添加地址页
 */

public class CreateAddressActivity extends BaseActivity {

    private SimpleActionBar action_bar;
    private EditText location_name_et;
    private LinearLayout ll_choice_city;
    private TextView city_name;
    private EditText location_detail;
    private LinearLayout ll_location_type;
    private TextView location_type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_address);
        initView();
        initListener();
    }

    private void initListener() {

        action_bar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotFinishDialog();
            }
        });

        // The action bar has only the finish menu item, added in initView; other ids are ignored.
        action_bar.setOnMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.menu_finish) {
                    // The city code is null until the region picker has returned a result.
                    String cityCode = map.get("city");

                    String cityName = city_name.getText().toString().trim();
                    String locationDetail = location_detail.getText().toString().trim();
                    // The name and type are neither trimmed nor required, so either may be empty
                    // in the result.
                    String locationName = location_name_et.getText().toString();
                    String locationType = location_type.getText().toString();

                    if (StringUtils.isEmpty(cityCode) ||
                            StringUtils.isEmpty(cityName)||
                            StringUtils.isEmpty(locationDetail)) {
                        ToastUtil.showToast(CreateAddressActivity.this, "请填写地区和详细地址");
                        return;
                    }

                    Intent intent = new Intent();
                    AddressModel myAddAddress = new AddressModel();
                    myAddAddress.setCity( cityCode);

                    // The region text and detail are joined with no separator; for example, "P C
                    // A" plus "12 Main St" gives "P C A12 Main St".
                    myAddAddress.setAddress(cityName + locationDetail);
                    myAddAddress.setTitle(locationName);
                    myAddAddress.setAddrType(locationType);

                    intent.putExtra("my_add_address", myAddAddress);
                    // The result is sent as RESULT_CANCELED even though an address is attached, so
                    // the caller has to read the extra regardless of the result code.
                    setResult(RESULT_CANCELED,intent);
                    finish();



                }
            }
        });


        ll_choice_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.closeKeyboard(CreateAddressActivity.this); // 关闭输入键盘

                ChoiceCityUtils choiceCityUtils = new ChoiceCityUtils(CreateAddressActivity.this);
                // Each tap makes a new picker helper; its callback overwrites any region chosen
                // earlier.
                choiceCityUtils.showPickerView(new ChoiceCityUtils.SelectResultCallback() {
                    @Override
                    public void onResult(String province, String city, String area) {
                        // The province and district are stored, but only the city is read when the
                        // address is saved.
                        map.put("province", province);
                        map.put("city", (city));
                        map.put("district", (area));

                        city_name.setText(province + " " + city + " " + area);
                    }
                });
            }
        });

        ll_location_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationTypeDialog locationTypeDialog = new LocationTypeDialog(CreateAddressActivity.this);
                locationTypeDialog.setLoactionTypeResultCallback(new LocationTypeDialog.LoactionTypeResultCallback() {
                    @Override
                    public void onResult(int index, String name) {
                        // Only the chosen type's name is kept, as the shown text; the index is not
                        // used.
                        location_type.setText(name);
                    }
                });
                locationTypeDialog.show();
            }
        });

    }

    /**
     * Holds the last picker result under "province", "city" and "district"; it is empty until the
     * first pick.
     */
    Map<String, String> map = new HashMap<>();

    private void initView() {
        action_bar = findViewById(R.id.action_bar);
        action_bar.setTitle(this.getString(R.string.str_create_address));
        action_bar.addTextMenuItem(this.getString(R.string.str_finish), R.id.menu_finish, R.color.orgeen_color);

        location_name_et = findViewById(R.id.location_name_et); // 地址名称
        ll_choice_city = findViewById(R.id.ll_choice_city);
        city_name = findViewById(R.id.city_name); // 所在地区
        location_detail = findViewById(R.id.location_detail); // 详细地址

        ll_location_type = findViewById(R.id.ll_location_type); // 地址分类
        location_type = findViewById(R.id.location_type); // 地址分类
    }

    private void showNotFinishDialog() {
        YoyogoCustomDialog yoyogoCustomDialog = new YoyogoCustomDialog(CreateAddressActivity.this);
        yoyogoCustomDialog.setTitle(R.string.str_your_address_not_create);
        yoyogoCustomDialog.setDialogContent(this.getString(R.string.str_really_leave));
        yoyogoCustomDialog.setCancleText(this.getString(R.string.str_leave));
        yoyogoCustomDialog.setConfirmText(this.getString(R.string.str_continue_create));
        yoyogoCustomDialog.setYoyogoCuStomDialogCallback(new YoyogoCustomDialog.YoyogoCuStomDialogCallback() {
            @Override
            public void onConfirm() {
                // Confirm means keep editing, so the dialog only closes.
                if (!isFinishing()) {
                    if (yoyogoCustomDialog.isShowing()) {
                        yoyogoCustomDialog.dismiss();
                    }
                }
            }

            @Override
            public void onCancel() {
                // Cancel means leave, so the dialog closes and the activity finishes without
                // setting a result.
                if (!isFinishing()) {
                    yoyogoCustomDialog.dismiss();
                    finish();
                }
            }
        });
        yoyogoCustomDialog.show();
    }


    @Override
    public void onBackPressed() {
        // System back never finishes directly; leaving always goes through the confirm dialog.
        showNotFinishDialog();
    }
}
