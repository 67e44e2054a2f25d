/*
 * Serves both columns of the city picker from the same code, with mode 0 for provinces and 1 for
 * cities. Row state lives on SelectCityActivity (province, city, the city names and the city
 * adapter), so a click in one list can refill and refresh the other.
 */
package com.dalvenor.news.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * Rows of the city picker (mode 0 provinces, 1 cities; a city entry is "name-code"). Tapping a province shows its
 * cities and picks the first; tapping a city picks it. The picked rows are checked.
 */
class CityListAdapter extends BaseAdapter {
    private final SelectCityActivity activity;
    private String[] names;
    private final int mode;

    CityListAdapter(SelectCityActivity activity, String[] names, int mode) {
        this.activity = activity;
        this.names = names;
        this.mode = mode;
    }

    /**
     * Drops everything from the first dash on, for example "abc-12" becomes "abc"; an entry with
     * no dash is returned whole.
     */
    static String cityName(String entry) {
        int dash = entry.indexOf("-");
        return dash < 0 ? entry : entry.substring(0, dash);
    }

    /**
     * Provinces are shown as stored, and cities without their code.
     */
    private String name(int i) {
        return mode == 0 ? names[i] : cityName(names[i]);
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int i) {
        return names[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        // A row is reused only when it is a CheckedTextView; otherwise the single-choice row is
        // inflated.
        CheckedTextView row = view instanceof CheckedTextView ? (CheckedTextView) view
                : (CheckedTextView) View.inflate(activity, android.R.layout.simple_list_item_single_choice, null);
        row.setText(name(i));
        // A row is checked when its shown name equals the activity's current province, or its
        // current city in mode 1.
        row.setChecked(name(i).equals(mode == 0 ? activity.province : activity.city));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a province replaces the city list, selects that province's first city
                // and refreshes the city column; that province's city array must not be empty.
                if (mode == 0) {
                    activity.province = names[i];
                    activity.cityNames = activity.cityNamesByProvince[i];
                    activity.city = cityName(activity.cityNames[0]);
                    activity.cityAdapter.names = activity.cityNames;
                    activity.cityAdapter.notifyDataSetChanged();
                } else {
                    activity.city = cityName(names[i]);
                }
                // Refreshes this list so the check moves to the tapped row.
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
