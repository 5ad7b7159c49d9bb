/*
 * Shows short-duration toast messages, creating the Toast from the Constants context only on the
 * first call.
 */
package com.talrovan.writer.util;

import android.annotation.SuppressLint;
import android.widget.Toast;

public final class ToastHelper {

    private static Toast toast;
    public static final ToastHelper INSTANCE = new ToastHelper();

    private ToastHelper() {}

    // Reuses a single Toast so repeated calls replace the text instead of queueing
    @SuppressLint("ShowToast")
    public static void showToast(String text) {
        if (toast == null) {
            // The first call sets the text when the Toast is created, so the else branch runs only
            // from the second call on, resetting the text and the duration.
            toast = Toast.makeText(Constants.getContext(), text, Toast.LENGTH_SHORT);
        } else {
            if (toast != null) {
                toast.setText(text);
            }
            if (toast != null) {
                toast.setDuration(Toast.LENGTH_SHORT);
            }
        }
        if (toast != null) {
            toast.show();
        }
    }
}
