/*
 * Names notification kinds; getType returns the entry whose exact, case-sensitive name matches, or
 * null otherwise.
 */
package com.tuya.smart.messagepush.impl

enum class NotifyType {
    TICKER_TEXT, EXTRAS, INVOKE, MUSIC, VOLUME;

    companion object {

        @JvmStatic
        fun getType(name: String): NotifyType? {
            for (notifyType in values()) {
                if (notifyType.name == name) {
                    return notifyType
                }
            }
            return null
        }

    }


}
