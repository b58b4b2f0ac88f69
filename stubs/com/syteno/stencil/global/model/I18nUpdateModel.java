package com.syteno.stencil.global.model;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class I18nUpdateModel {
    public I18nUpdateModel() {
    }
    public void onDestroy() {
    }
    public void setListener(I18nUpdateModel.I18nUpdateListener listener) {
    }
    public void updateI18nFromServer(String text, long id) {
    }

    public interface I18nUpdateListener {
        void onFailure(String errorCode, String errorMessage);
        void onSuccess();
    }
}
