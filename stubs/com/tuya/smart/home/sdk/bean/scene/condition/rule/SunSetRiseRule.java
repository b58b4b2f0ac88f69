package com.tuya.smart.home.sdk.bean.scene.condition.rule;

import com.tuya.smart.home.sdk.bean.scene.PlaceFacadeBean;

/** Stand-in for the smart-home SDK's sunrise and sunset rule, which can't be had here: the place, sunrise or sunset, and the minutes before (negative) or after. */
public class SunSetRiseRule {
    private final PlaceFacadeBean place;
    private final SunType sunType;
    private final int minutes;

    private SunSetRiseRule(PlaceFacadeBean place, SunType sunType, int minutes) {
        this.place = place;
        this.sunType = sunType;
        this.minutes = minutes;
    }

    public static SunSetRiseRule newInstance(PlaceFacadeBean place, SunType sunType, int minutes) {
        return new SunSetRiseRule(place, sunType, minutes);
    }

    public SunType getSunType() {
        return sunType;
    }

    public int getMinutes() {
        return minutes;
    }

    public enum SunType {
        SUNRISE, SUNSET
    }
}
