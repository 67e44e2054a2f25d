/*
 * Builds a PopupWindow around a ListView. Its adapter turns each item map into a white TextView
 * with its drawable on the left and reads the caller's list directly on every getView. Being
 * focusable and outside-touchable with a transparent background drawable, the popup is dismissed
 * by a touch outside it or by back. Clicks reach the inner list only through
 * setOnItemClickListener.
 */
package com.dalvenor.news.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A drop-down menu under a bar: one row per item ("image" a drawable id, "name" its text); xOffset and yOffset
 * move it from the anchor's corner.
 */
public class ActionPopup extends PopupWindow {
    private final ListView list;
    private final int xOffset, yOffset;

    public ActionPopup(final Context context, final ArrayList<HashMap<String, Object>> items, int xOffset, int yOffset) {
        super(context);
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        // Converts 12 dp to pixels; at density 2.0 this is 24 px, and the right padding doubles it
        // to 48 px.
        final int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        list = new ListView(context);
        list.setBackgroundColor(0xf02b2f36);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled row is reused as a TextView, so every property is set again for each
                // position.
                TextView row = view == null ? new TextView(context) : (TextView) view;
                row.setPadding(pad, pad, pad * 2, pad);
                row.setTextColor(Color.WHITE);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setCompoundDrawablePadding(pad);
                row.setText(String.valueOf(items.get(position).get("name")));
                // The "image" value is unboxed to int, so each item must hold an Integer drawable
                // id, and an item without one throws. An id of 0 shows no drawable.
                row.setCompoundDrawablesWithIntrinsicBounds((Integer) items.get(position).get("image"), 0, 0, 0);
                return row;
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    /** Shows the menu at the right end under the anchor. */
    public void show(View anchor) {
        // The gravity overload of showAsDropDown needs API 19. Gravity.END lines up the popup's
        // end edge with the anchor's end edge before the offsets are applied.
        showAsDropDown(anchor, xOffset, yOffset, Gravity.END);
    }
}
