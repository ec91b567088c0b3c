/*
 * Shows a Toast, doing nothing when the context is null.
 */
package com.gallarex.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a Toast.
 */
public class ToastUtil {

    public static void show(Context context, CharSequence text, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }
}
