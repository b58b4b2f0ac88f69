package com.tuya.smart.homepage.device.list.usecase.api;

/** The home page's family actions. */
public interface ITuyaFamilyUseCase {
    /** Makes the family with this id the one the home page shows. */
    void shiftFamily(long familyId);
}
