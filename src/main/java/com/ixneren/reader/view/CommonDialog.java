/*
 * Builds a bottom-anchored, full-width dialog from a layout holding a title, a message or body
 * area, and confirm and cancel buttons. The Builder collects texts and listeners, and create()
 * inflates the layout and fills it. Buttons with no text are hidden. Clicks go through
 * ConfirmClickListener and CancelClickListener, which read the listeners back from the builder.
 * setParams places the window at the bottom of the screen and stretches it to the display width.
 */
package com.ixneren.reader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.reader.R;

public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters return the builder so calls can be chained; nothing is inflated until create().
     */
    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String positiveText;
        private String negativeText;
        private View contentView;
        /**
         * Package-private so the click listener classes can read them when a button is pressed.
         */
        OnClickListener negativeListener;
        OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, final OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, final OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CommonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The ActionSheetDialogStyle theme supplies the look; setParams then sets the window
            // position and width.
            final CommonDialog dialog = new CommonDialog(context, R.style.ActionSheetDialogStyle);

            // Inflated with a null parent, so the layout params come from the addContentView call
            // that follows.
            View layout = inflater.inflate(R.layout.common_dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);

            // With text but no listener, the button is shown but create() gives it no click
            // listener; with no text it is hidden.
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.btn_confirm)).setText(positiveText);
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.btn_confirm)).setOnClickListener(new ConfirmClickListener(this, dialog));
                }
            } else {
                // GONE, not INVISIBLE, so the hidden button takes no room and the other button can
                // use the row.
                layout.findViewById(R.id.btn_confirm).setVisibility(View.GONE);
            }
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.btn_cancel)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.btn_cancel)).setOnClickListener(new CancelClickListener(this, dialog));
                }
            } else {
                layout.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
            }
            // A message takes priority: contentView replaces the body's children only when no
            // message was set.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            } else if (contentView != null) {
                ((FrameLayout) layout.findViewById(R.id.dialog_body)).removeAllViews();
                ((FrameLayout) layout.findViewById(R.id.dialog_body)).addView(contentView);
            }

            // Window attributes are set here, before the content view is assigned and the dialog
            // is returned.
            setParams(dialog);
            dialog.setContentView(layout);
            return dialog;
        }

        private void setParams(Dialog dialog) {
            Window mWindow = dialog.getWindow();
            // The context must be an Activity, because its window manager supplies the display;
            // any other Context fails this cast.
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

            mWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            // With bottom gravity, a y offset of 0 keeps the dialog flush against the bottom edge.
            lp.y = 0;// position y
            // Stretches the window to the full display width, for example 1080 px on a 1080-wide
            // screen.
            lp.width = display.getWidth();// width
            mWindow.setAttributes(lp);
        }
    }
}
