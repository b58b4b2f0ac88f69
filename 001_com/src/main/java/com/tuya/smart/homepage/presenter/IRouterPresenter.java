package com.tuya.smart.homepage.presenter;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IRouterPresenter {
    default void gotoNetCheck() {
    }
    default void gotoPersonalInfo() {
    }
    default void gotoSpeech() {
    }
}
