/*
 * Vertical LinearLayout filled from an adapter in one pass, with every row built at once and no
 * scrolling or recycling.
 */
package com.dralavia.thirtydayfitnesschallenge.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 可放在ScrollView裡的列表: one child per item of the adapter
 */
public class LinearLayoutForListView extends LinearLayout {

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Replaces the old rows; later changes to the adapter's data show only after setAdapter is
        // called again.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
