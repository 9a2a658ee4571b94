// Stands in for com.lljjcoder.citypickerview.widget.CityPicker (city-picker library, not served): a province /
// city / district picker dialog (three NumberPickers, 取消 / 确定) over the small region list below.
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Arrays;

public class CityPicker {
    /** {{province}, {city, district...}...}; keep the names in step with the cities in stubs/shopserver/seed.json. */
    static final String[][][] REGIONS = {
            {{"示例省"}, {"示例市", "中心区", "江北区"}, {"样板市", "新城区"}},
            {{"远山省"}, {"远山市", "河东区"}},
    };

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18, backgroundPop = 0x80000000, textColor = Color.BLACK, titleTextColor = Color.BLACK;
        private String title = "", province, city, district;
        private boolean provinceCyclic, cityCyclic, districtCyclic, onlyProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int sp) { textSize = sp; return this; }
        public Builder title(String title) { this.title = title; return this; }
        public Builder backgroundPop(int color) { backgroundPop = color; return this; }
        public Builder titleTextColor(String color) { titleTextColor = Color.parseColor(color); return this; }
        public Builder textColor(int color) { textColor = color; return this; }
        public Builder province(String province) { this.province = province; return this; }
        public Builder city(String city) { this.city = city; return this; }
        public Builder district(String district) { this.district = district; return this; }
        public Builder provinceCyclic(boolean cyclic) { provinceCyclic = cyclic; return this; }
        public Builder cityCyclic(boolean cyclic) { cityCyclic = cyclic; return this; }
        public Builder districtCyclic(boolean cyclic) { districtCyclic = cyclic; return this; }
        public Builder onlyShowProvinceAndCity(boolean only) { onlyProvinceAndCity = only; return this; }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }

    private final Dialog dialog;
    private final NumberPicker provinces, cities, districts;
    private OnCityItemClickListener listener;

    private CityPicker(final Builder b) {
        Context ctx = b.context;
        provinces = new NumberPicker(ctx);
        cities = new NumberPicker(ctx);
        districts = new NumberPicker(ctx);
        String[] provinceNames = new String[REGIONS.length];
        for (int i = 0; i < REGIONS.length; i++) provinceNames[i] = REGIONS[i][0][0];
        fill(provinces, provinceNames, b.province);
        fillCities(b.city, b.district);
        provinces.setWrapSelectorWheel(b.provinceCyclic);
        cities.setWrapSelectorWheel(b.cityCyclic);
        districts.setWrapSelectorWheel(b.districtCyclic);
        districts.setVisibility(b.onlyProvinceAndCity ? View.GONE : View.VISIBLE);
        provinces.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(null, null);
            }
        });
        cities.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDistricts(null);
            }
        });

        LinearLayout bar = new LinearLayout(ctx);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(ctx, "取消", b.textSize, b.textColor), titleView = text(ctx, b.title, b.textSize, b.titleTextColor),
                ok = text(ctx, "确定", b.textSize, b.textColor);
        titleView.setGravity(Gravity.CENTER);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        LinearLayout wheels = new LinearLayout(ctx);
        for (NumberPicker p : new NumberPicker[]{provinces, cities, districts})
            wheels.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout panel = new LinearLayout(ctx);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.addView(bar);
        panel.addView(wheels);

        // This stub shows the picker in a Dialog that fills the window, where the library uses a
        // PopupWindow.
        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(ctx);
        root.setGravity(Gravity.BOTTOM);
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(b.backgroundPop));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.onCancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This stub passes three names, with an empty district when only province and city
                // are shown; the library also passes a zip code as a fourth value.
                if (listener != null) listener.onSelected(shown(provinces), shown(cities),
                        b.onlyProvinceAndCity ? "" : shown(districts));
            }
        });
    }

    private static TextView text(Context ctx, String s, int sp, int color) {
        TextView t = new TextView(ctx);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setPadding(32, 24, 32, 24);
        return t;
    }

    private static String shown(NumberPicker p) {
        return p.getDisplayedValues()[p.getValue()];
    }

    /** Shows names in the wheel, selecting the one equal to selected (else the first). */
    private static void fill(NumberPicker p, String[] names, String selected) {
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(names.length - 1);
        p.setDisplayedValues(names);
        p.setValue(Math.max(0, Arrays.asList(names).indexOf(selected)));
    }

    private void fillCities(String city, String district) {
        String[][] region = REGIONS[provinces.getValue()];
        String[] names = new String[region.length - 1];
        for (int i = 1; i < region.length; i++) names[i - 1] = region[i][0];
        fill(cities, names, city);
        fillDistricts(district);
    }

    private void fillDistricts(String district) {
        String[] city = REGIONS[provinces.getValue()][cities.getValue() + 1];
        fill(districts, Arrays.copyOfRange(city, 1, city.length), district);
    }

    public void show() {
        dialog.show();
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }
}
