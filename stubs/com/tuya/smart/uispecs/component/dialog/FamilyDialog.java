package com.tuya.smart.uispecs.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the UI spec library's composed dialog, which can't be had here: a Builder takes the title,
 * content and footer parts and the cancel flags; show lays them out one under the other in a platform
 * dialog (the footer's buttons side by side) and shows it.
 */
public class FamilyDialog extends Dialog {

    public FamilyDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private TitleManager title;
        private ContentCustomManager content;
        private FooterConfirmAndCancelManager footer;
        private boolean cancelable = true;
        private boolean backCancelable = true;

        public static Builder create() {
            return new Builder();
        }

        public Builder TitleBuild(TitleManager titleManager) {
            title = titleManager;
            return this;
        }

        public Builder ContentBuild(ContentCustomManager contentManager) {
            content = contentManager;
            return this;
        }

        public Builder FooterBuild(FooterConfirmAndCancelManager footerManager) {
            footer = footerManager;
            return this;
        }

        public Builder CancelBuild(boolean cancel) {
            cancelable = cancel;
            return this;
        }

        public Builder BackCancelBuild(boolean cancel) {
            backCancelable = cancel;
            return this;
        }

        /** Space around the parts: the stand-in's layout has its own padding. */
        public Builder hasSpace(boolean space) {
            return this;
        }

        /** Whether the dialog rises from the bottom of the screen. */
        public Builder isFromBottom(boolean fromBottom) {
            this.fromBottom = fromBottom;
            return this;
        }

        private boolean fromBottom;

        public Builder build() {
            return this;
        }

        public FamilyDialog show(Context context) {
            FamilyDialog dialog = new FamilyDialog(context);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout parts = new LinearLayout(context);
            parts.setOrientation(LinearLayout.VERTICAL);
            parts.setPadding(pad, pad, pad, pad);
            if (title != null) {
                TextView text = new TextView(context);
                text.setText(title.title);
                if (title.bold) {
                    text.setTypeface(Typeface.DEFAULT_BOLD);
                }
                parts.addView(text);
            }
            if (content != null && content.content != null) {
                if (content.content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.content.getParent()).removeView(content.content);
                }
                parts.addView(content.content);
            }
            if (footer != null) {
                LinearLayout buttons = new LinearLayout(context);
                buttons.setGravity(Gravity.END);
                Button cancel = new Button(context);
                cancel.setText(footer.cancelText);
                Button confirm = new Button(context);
                confirm.setText(footer.confirmText);
                if (footer.cancelColor != null) {
                    cancel.setTextColor(footer.cancelColor);
                }
                if (footer.confirmColor != null) {
                    confirm.setTextColor(footer.confirmColor);
                }
                cancel.setOnClickListener(v -> {
                    if (footer.listener == null || footer.listener.onCancel(dialog)) {
                        dialog.dismiss();
                    }
                });
                confirm.setOnClickListener(v -> {
                    if (footer.listener == null || footer.listener.onConfirm(dialog)) {
                        dialog.dismiss();
                    }
                });
                buttons.addView(cancel);
                buttons.addView(confirm);
                parts.addView(buttons);
            }
            dialog.setContentView(parts);
            if (fromBottom && dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(backCancelable);
            dialog.show();
            return dialog;
        }
    }
}
