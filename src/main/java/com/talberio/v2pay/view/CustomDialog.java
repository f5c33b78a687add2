/*
 * Builds a dialog without a platform title from a layout resource. Builder collects a title, a
 * message, an optional content view and two button texts with listeners, and create() inflates the
 * layout, fills or hides each part and wires the buttons. Each setter returns the builder so calls
 * chain, and nothing is built until create(). The dialog comes back unshown, so the caller must
 * show it.
 */
package com.talberio.v2pay.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talberio.v2pay.R;

/**
 * Dialog with a title, a message or a content view, and up to two buttons; built by Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Holds the settings until create(); a field left unset keeps its default of null or false,
     * which create() reads as hiding that part or keeping the layout's own style.
     */
    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        private View mContentView;
        private String mPositiveText;
        private String mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        private boolean mWarning;
        private boolean mEmphasis;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * Shows the title in the warning colour.
         */
        public Builder setWarning() {
            mWarning = true;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * Shows this view in place of the message.
         */
        public Builder setContentView(View view) {
            mContentView = view;
            return this;
        }

        /**
         * A later call replaces the earlier text and listener; a non-null text makes the button
         * appear, and a tap then calls the listener directly, so it must be non-null too.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        /**
         * Emphasises the positive button.
         */
        public Builder beEmphasis() {
            mEmphasis = true;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(mContext);
            // Must come before setContentView below, because Android refuses window features once
            // content is set; it leaves the layout's own title as the only title.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = View.inflate(mContext, R.layout.dlg_custom, null);

            TextView title = layout.findViewById(R.id.tv_dlg_title);
            title.setText(mTitle);
            if (mWarning) {
                title.setTextColor(mContext.getResources().getColor(R.color.view_warning));
            }

            TextView message = layout.findViewById(R.id.tv_dlg_message);
            // Message and content view are handled on their own: the message is hidden only when
            // none was set, and a content view is added whenever one was set, so setting both
            // shows both.
            if (mMessage != null) {
                message.setText(mMessage);
            } else {
                message.setVisibility(View.GONE);
            }
            if (mContentView != null) {
                ((FrameLayout) layout.findViewById(R.id.fl_dlg_content)).addView(mContentView,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            Button positive = layout.findViewById(R.id.bt_dlg_positive);
            setButton(dialog, positive, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            // Runs after setButton, so the colour and bold face go onto the same button whether or
            // not it is shown.
            if (mEmphasis) {
                positive.setTextColor(mContext.getResources().getColor(R.color.blue));
                positive.setTypeface(Typeface.DEFAULT_BOLD);
            }
            setButton(dialog, (Button) layout.findViewById(R.id.bt_dlg_negative), mNegativeText,
                    mNegativeListener, DialogInterface.BUTTON_NEGATIVE);

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * A button without text is hidden; a tap calls the listener with the dialog and which.
         */
        private void setButton(final CustomDialog dialog, Button button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            // The click only forwards to the listener with this dialog and the given which
            // constant; nothing here dismisses the dialog, so a listener that wants it closed must
            // dismiss it.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
