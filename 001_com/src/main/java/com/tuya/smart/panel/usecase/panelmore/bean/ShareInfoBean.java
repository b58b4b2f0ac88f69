package com.tuya.smart.panel.usecase.panelmore.bean;

/** ShareInfo as the cloud answers it for the panel's more page (PanelMoreBusiness); the cloud stand-in never answers, so it holds no fields the code reads. */
public class ShareInfoBean {
}
