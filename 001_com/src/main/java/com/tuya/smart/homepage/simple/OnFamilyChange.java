package com.tuya.smart.homepage.simple;

/** Told the id of the family the home page now shows. */
public interface OnFamilyChange {
    void onFamilyChange(long familyId);
}
