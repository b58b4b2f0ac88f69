/*
 * Holds shared constants with no behaviour: string keys naming fields of records and gamepad
 * layout entries, sort-order names, and small integer codes grouped in nested interfaces. Every
 * interface field is implicitly public static final, and these are compile-time constants. Callers
 * therefore get the values copied into their own compiled code and must be rebuilt when one
 * changes.
 */
package app.gamepad;

public interface AppConstants {

    interface ValueOne {
        int one = 1;
        int two = 2;
        int three = 3;
        int four = 4;
    }

    String userIdKey = "userid";
    String typeIdKey = "typeid";
    String configKey = "config";
    String imgKey = "img";
    String likesKey = "likes";
    String collectKey = "collect";
    String usedKey = "used";
    String isOfficialKey = "isofficial";
    String equipmentKey = "equipment";
    String isShareKey = "isshare";
    String isLikeKey = "islike";
    String isCollectKey = "iscollect";
    String isUsedKey = "isused";
    String isCancelKey = "iscancel";
    String isSelfKey = "isself";
    String createTimeKey = "createtime";
    String uploadUrlKey = "uploadurl";
    String createTimeTimestampKey = "createtime_timestamp";

    /**
     * The first three values hold the same text as likesKey, usedKey and collectKey, but they are
     * separate constants, so editing one leaves the other unchanged.
     */
    interface SortType {
        String likes = "likes";
        String used = "used";
        String collect = "collect";
        String newest = "newest";
    }
    String gamepadType = "gamepad";
    String nameKey = "name";
    String alphaKey = "alpha";
    String bodyKey = "body";
    String centerXKey = "centerx";
    String centerYKey = "centery";
    String commandsKey = "commands";
    String keyNameKey = "keyname";
    String typeKey = "type";

    String sizeKey = "size";
    String mouseTypeKey = "mousetype";
    String pressTypeKey = "presstype";

    String handShankTypeKey = "handshanktype";


    int stateOn = 1;

    int flagsMask = 134225927;

    int requestCode = 7102;
    int responseCode = 7120;
    String dataKey = "data";
    String codeKey = "code";
    String messageKey = "message";
    String pageKey = "page";
    String totalPageKey = "totalpage";
    String totalListKey = "totallist";
    String listKey = "list";
    String cloudIdKey = "cloudid";
    String keyboardIdKey = "keyboardid";

    interface ErrorCodes {
        int unknownError = 1002;
    }

    /**
     * The values 1 to 4 appear here, in ValueOne and in ResultCodes, so a bare int does not show
     * which group it came from.
     */
    interface StateCodes {
        int state1 = 1;
        int state2 = 2;
        int state3 = 3;
        int state4 = 4;
    }

    interface ToggleCodes {
        int toggleOn = 1;
        int toggleOff = 2;
    }

    interface ResultCodes {
        int resultMinusOne = -1;
        int result0 = 0;
        int result1 = 1;
        int result2 = 2;
        int result3 = 3;
        int result4 = 4;
        int result5 = 5;
    }

    /**
     * Together with FunctionKeyCodes this gives one unbroken run from 5 to 12 with no repeats
     * between the two groups.
     */
    interface MouseButtonCodes {
        int mouseButtonFirst = 5;
        int mouseButtonSecond = 6;
    }

    interface FunctionKeyCodes {
        int functionKey7 = 7;
        int functionKey8 = 8;
        int functionKey9 = 9;
        int functionKey10 = 10;
        int functionKey11 = 11;
        int functionKey12 = 12;

    }
}
