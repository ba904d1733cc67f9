/*
 * Province, city and area picker built on three parallel lists: cities.get(p) holds province p's
 * cities, and areas.get(p).get(c) holds city c's areas. They are filled from region.json on the
 * first showPickerView and reused by later calls on the same instance. The picker reports three
 * indexes, which the callback turns back into names.
 */
package com.calreren.android.utils;

import android.app.Activity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / area picker over the region data in assets/region.json
 * ([{name, city: [{name, area: [name…]}]}]).
 */
public class ChoiceCityUtils {

    public interface SelectResultCallback {
        void onResult(String province, String city, String area);
    }

    private final Activity activity;
    private final List<String> provinces = new ArrayList<>();
    private final List<List<String>> cities = new ArrayList<>();
    private final List<List<List<String>>> areas = new ArrayList<>();

    public ChoiceCityUtils(Activity activity) {
        this.activity = activity;
    }

    public void showPickerView(final SelectResultCallback callback) {
        // Loading only when the list is empty keeps a second show from appending the regions
        // again.
        if (provinces.isEmpty()) {
            loadRegions();
        }
        // Example: provinces ["P"], cities [["C1","C2"]] and areas [[["a"],["b","c"]]]; choosing
        // indexes 0, 1, 1 gives ("P", "C2", "c").
        OptionsPickerView<String> pickerView = new OptionsPickerBuilder(activity, (options1, options2, options3, v) ->
                callback.onResult(provinces.get(options1), cities.get(options1).get(options2),
                        areas.get(options1).get(options2).get(options3))).build();
        pickerView.setPicker(provinces, cities, areas);
        pickerView.show();
    }

    private void loadRegions() {
        try (InputStream in = activity.getAssets().open("region.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop. The bytes are then decoded as
            // UTF-8 in one go, so a multibyte character split across two buffers is not broken.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray provinceArray = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject province = provinceArray.getJSONObject(i);
                provinces.add(province.getString("name"));
                JSONArray cityArray = province.getJSONArray("city");
                List<String> cityNames = new ArrayList<>();
                List<List<String>> cityAreas = new ArrayList<>();
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject city = cityArray.getJSONObject(j);
                    cityNames.add(city.getString("name"));
                    JSONArray areaArray = city.getJSONArray("area");
                    List<String> areaNames = new ArrayList<>();
                    for (int k = 0; k < areaArray.length(); k++) {
                        areaNames.add(areaArray.getString(k));
                    }
                    cityAreas.add(areaNames);
                }
                cities.add(cityNames);
                areas.add(cityAreas);
            }
        } catch (Exception e) {
            // Any failure, whether a missing asset, malformed JSON or a missing name, city or area
            // key, reaches the showPickerView caller as an unchecked exception.
            throw new IllegalStateException("region.json can't be read", e);
        }
    }
}
