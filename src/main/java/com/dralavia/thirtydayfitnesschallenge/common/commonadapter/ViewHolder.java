/*
 * Inflates one list row and finds views inside it for CommonAdapter's convert callbacks.
 */
package com.dralavia.thirtydayfitnesschallenge.common.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 一個列表項的View和它的位置
 */
public class ViewHolder {
    private View convertView;
    private int position;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        // With attachToRoot false the parent only supplies layout params; whoever receives the row
        // adds it.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.position = position;
    }

    public View getConvertView() {
        return convertView;
    }

    public <T extends View> T getView(int viewId) {
        // The cast is unchecked: a wrong target type fails with ClassCastException at the caller's
        // assignment, and an unknown id returns null.
        return (T) convertView.findViewById(viewId);
    }

    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    public int getPosition() {
        return position;
    }
}
