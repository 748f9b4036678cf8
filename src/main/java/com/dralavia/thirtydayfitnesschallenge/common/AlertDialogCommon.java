/*
 * Wraps a two-button AlertDialog whose button listeners are attached only in showDialog, where
 * they replace the builder's default of closing on click.
 */
package com.dralavia.thirtydayfitnesschallenge.common;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * 通用對話框: a message with a left and a right button. The buttons run the given listeners and
 * leave dismissing to them.
 */
public class AlertDialogCommon {
    private AlertDialog dialog;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    public AlertDialogCommon(Context context, String title, String message, String leftText, String rightText, boolean cancelable) {
        // Buttons built here close the dialog on any click even with null listeners; showDialog
        // replaces that behaviour.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(leftText, null)
                .setPositiveButton(rightText, null)
                .setCancelable(cancelable)
                .create();
    }

    public void setClickOutDismiss(boolean dismiss) {
        dialog.setCanceledOnTouchOutside(dismiss);
    }

    /**
     * Both listeners are read in showDialog, so set them before it; a later change waits for the
     * next showDialog.
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        leftClickListener = listener;
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightClickListener = listener;
    }

    public void showDialog() {
        dialog.show();
        // 按鈕在show之後才存在; 這樣點擊不會自動關閉對話框
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(leftClickListener);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(rightClickListener);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
