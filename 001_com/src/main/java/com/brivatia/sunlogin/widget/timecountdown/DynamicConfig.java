package com.brivatia.sunlogin.widget.timecountdown;

/**
 * 倒计时控件的显示配置：颜色为颜色资源id；未设置的项（null）保持控件当前的值
 */
public class DynamicConfig {
    public static final int SUFFIX_GRAVITY_TOP = 0;
    public static final int SUFFIX_GRAVITY_CENTER = 1;
    public static final int SUFFIX_GRAVITY_BOTTOM = 2;

    private final Integer timeTextColor;
    private final Integer suffixTextColor;
    private final Integer suffixGravity;
    private final Boolean showDay;
    private final Boolean showHour;
    private final Boolean showMinute;
    private final Boolean showSecond;
    private final Boolean showMillisecond;

    private DynamicConfig(Builder builder) {
        timeTextColor = builder.timeTextColor;
        suffixTextColor = builder.suffixTextColor;
        suffixGravity = builder.suffixGravity;
        showDay = builder.showDay;
        showHour = builder.showHour;
        showMinute = builder.showMinute;
        showSecond = builder.showSecond;
        showMillisecond = builder.showMillisecond;
    }

    public Integer getTimeTextColor() {
        return timeTextColor;
    }

    public Integer getSuffixTextColor() {
        return suffixTextColor;
    }

    public Integer getSuffixGravity() {
        return suffixGravity;
    }

    public Boolean isShowDay() {
        return showDay;
    }

    public Boolean isShowHour() {
        return showHour;
    }

    public Boolean isShowMinute() {
        return showMinute;
    }

    public Boolean isShowSecond() {
        return showSecond;
    }

    public Boolean isShowMillisecond() {
        return showMillisecond;
    }

    public static class Builder {
        private Integer timeTextColor;
        private Integer suffixTextColor;
        private Integer suffixGravity;
        private Boolean showDay;
        private Boolean showHour;
        private Boolean showMinute;
        private Boolean showSecond;
        private Boolean showMillisecond;

        public Builder setTimeTextColor(int colorResId) {
            timeTextColor = colorResId;
            return this;
        }

        public Builder setSuffixTextColor(int colorResId) {
            suffixTextColor = colorResId;
            return this;
        }

        /**
         * @param gravity SUFFIX_GRAVITY_TOP, SUFFIX_GRAVITY_CENTER or SUFFIX_GRAVITY_BOTTOM
         */
        public Builder setSuffixGravity(int gravity) {
            suffixGravity = gravity;
            return this;
        }

        public Builder setShowDay(boolean show) {
            showDay = show;
            return this;
        }

        public Builder setShowHour(boolean show) {
            showHour = show;
            return this;
        }

        public Builder setShowMinute(boolean show) {
            showMinute = show;
            return this;
        }

        public Builder setShowSecond(boolean show) {
            showSecond = show;
            return this;
        }

        public Builder setShowMillisecond(boolean show) {
            showMillisecond = show;
            return this;
        }

        public DynamicConfig build() {
            return new DynamicConfig(this);
        }
    }
}
