/*
 * Shows a titled AlertDialog with up to two buttons, and always sets a positive button.
 */
package com.ixneren.reader.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtils {

    public static void showDialog(
            Context context,
            String title,
            CharSequence message,
            String negativeButton,
            DialogInterface.OnClickListener negativeListener,
            String positiveButton,
            DialogInterface.OnClickListener positiveListener
    ) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // The negative button is added only when both a label and a listener are given. A label
        // without a listener is dropped.
        if (negativeButton != null && negativeListener != null)
            dialog.setNegativeButton(negativeButton, negativeListener);
        // If either the positive label or its listener is null, a 确定 button with a no-op listener
        // is used instead.
        if (positiveButton != null && positiveListener != null)
            dialog.setPositiveButton(positiveButton, positiveListener);
        else
            dialog.setPositiveButton("确定", new EmptyClickListener());
        dialog.show();
    }
}
