package com.tuya.smart.uispecs.component.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the smart-home UI library's composed dialog, which can't be had here: a Builder
 * takes the title, content and footer parts and the cancel flags, and show makes and shows the
 * dialog.
 */
public class FamilyDialog extends Dialog {

    public FamilyDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Object title;
        private Object content;
        private Object footer;
        private boolean cancelable = true;
        private boolean backCancelable = true;

        public static Builder create() {
            return new Builder();
        }

        public Builder TitleBuild(Object titleManager) {
            title = titleManager;
            return this;
        }

        public Builder ContentBuild(Object contentManager) {
            content = contentManager;
            return this;
        }

        public Builder FooterBuild(Object footerManager) {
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

        public Builder hasSpace(boolean space) {
            return this;
        }

        public Builder isFromBottom(boolean fromBottom) {
            return this;
        }

        public Builder build() {
            return this;
        }

        public FamilyDialog show(Context context) {
            FamilyDialog dialog = new FamilyDialog(context);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(backCancelable);
            dialog.show();
            return dialog;
        }
    }
}
