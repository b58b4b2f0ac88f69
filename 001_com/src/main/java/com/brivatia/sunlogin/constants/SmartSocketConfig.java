/*
 * A string key name and integer bind-type codes 0 to 4 for smart-socket setup; the codes are plain
 * ints, so nothing here limits a value to that range.
 */
package com.brivatia.sunlogin.constants;

public interface SmartSocketConfig {
    String SMART_CONFIG_MODEL_NAME = "smart_config_model_name";

    interface SmartSocketBindTYpe {
        String SMART_CONFIG_BIND_TYPE = "smart_config_bind_type";
        int ESP_TOUCH_V1 = 0;
        int BLE_ADD_TYPE = 1;
        int ESP_TOUCH_V2 = 2;
        int ESP_TOUCH_V1_V2 = 3;
        int ESP_TOUCH_V2_V1 = 4;

    }
}
