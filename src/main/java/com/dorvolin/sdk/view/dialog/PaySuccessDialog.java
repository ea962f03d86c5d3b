/*
 * Builds a non-cancelable dialog shown after payment, from a fixed layout that includes a row
 * revealed on demand. create inflates the layout with the Dialog_black style and wires three
 * controls. The close control only reveals the row. The row's done button dismisses the dialog,
 * finishes the activity and reports onCancel. The pay control dismisses and finishes the activity
 * without calling back. Setters store texts and listeners and return the builder for chaining.
 */
package com.dorvolin.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvolin.sdk.callback.PayCallback;
import com.dorvolin.sdk.util.ResourceIdUtil;

public class PaySuccessDialog extends Dialog {


    /**
     * Uses the default theme; the builder uses the themed constructor instead.
     */
    public PaySuccessDialog(Context context) {
        super(context);
    }

    public PaySuccessDialog(Context context, int theme) {
        super(context, theme);

    }

    /**
     * Collects settings until create; the constructor's context inflates the layout and resolves
     * ids, while the activity given to create is the one finished.
     */
    public static class Builder {


        public Builder(Context context) {
            this.context = context;
        }
        
        /**
         * activity and payCallback are filled in only by create and then read by the button
         * handlers.
         */
        private Activity activity;
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private View contentView;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private PayCallback payCallback;
        private TextView messageView;
        private ClipboardManager clipboardManager;
        /**
         * Kept from create so the close handler can reveal doneLayout later.
         */
        private TextView doneView;
        private LinearLayout doneLayout;

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            // Resource-id overloads resolve the text through the builder's context and cast it to
            // String.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set a custom content view for the Dialog.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context
                    .getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }


        /**
         * Needs a non-null activity and callback, because the done button calls finish and
         * onCancel on them.
         */
        public PaySuccessDialog create(Activity activity, PayCallback payCallback) {
            this.activity = activity;
            this.payCallback = payCallback;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Clipboard comes from the activity, so the activity must already be assigned, as it
            // is just above.
            clipboardManager = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // instantiate the dialog with the custom Theme
            final PaySuccessDialog dialog = new PaySuccessDialog(context, ResourceIdUtil.getStyleId(this.context, "Dialog_black"));
            final View layout = inflater.inflate(ResourceIdUtil.getLayoutId(this.context, "min77_is_pay_success_dialog"), null);

            // The back key cannot close it, so the only exits are the done and pay controls.
            dialog.setCancelable(false);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Both views are looked up once here; the close handler reuses doneLayout through the
            // builder field.
            doneLayout = layout.findViewById(ResourceIdUtil.getViewId(context, "done_ll"));
            doneView = layout.findViewById(ResourceIdUtil.getViewId(context, "done_tv"));
            doneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order: dismiss, then finish the host activity, then report onCancel to the
                    // caller.
                    dialog.dismiss();
                    Builder.this.activity.finish();
                    Builder.this.payCallback.onCancel();
                }
            });

            layout.findViewById(ResourceIdUtil.getViewId(context, "shut_down_tv")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does not close anything; it only makes the done row visible, so closing
                    // takes a second tap on done.
                    Builder.this.doneLayout.setVisibility(View.VISIBLE);
                }
            });
            layout.findViewById(ResourceIdUtil.getViewId(this.context, "pay_tv")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses and finishes the activity but, unlike done, never notifies the
                    // PayCallback.
                    dialog.dismiss();
                    Builder.this.activity.finish();
                }
            });
            // Returns the dialog unshown; the caller has to call show().
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
