/*
 * A click listener that does nothing; DialogUtils uses it for its fallback button.
 */
package com.ixneren.reader.utils;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
