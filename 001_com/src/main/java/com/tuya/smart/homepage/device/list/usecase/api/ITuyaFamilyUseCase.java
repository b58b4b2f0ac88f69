package com.tuya.smart.homepage.device.list.usecase.api;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ITuyaFamilyUseCase {
}
