/*
 * Shared constants for the cloud game pad features. They hold numeric codes for device kinds, game
 * categories, list tabs, ownership, sharing and operations, string sort keys, the JSON field names
 * used when reading and writing game pad data, and a few server result codes.
 */
package com.brivatia.sunlogin.ui.mapping;

public interface GamePadCloudConfig {
    /**
     * Device kinds as numbers: 1 and 2.
     */
    interface CloudEquipmentType {
        int PHONE = 1;
        int PAD = 2;
    }

    /**
     * Category codes 0 to 5 in the order cosplay, action, shoot, strategy, car, other, with -1
     * selecting every category.
     */
    interface CloudKeyBoardType {
        int COSPLAY_TYPE = 0;
        int ACTION_TYPE = 1;
        int SHOOT_TYPE = 2;
        int STRATEGY_TYPE = 3;
        int CAR_TYPE = 4;
        int OTHER_TYPE = 5;
        int All_TYPE = -1;
    }
    /**
     * Three sort values use the same strings as the LIKES, USED and COLLECT field keys below.
     */
    interface CloudSortType {
        /**
         * 最新
         */
        String SORT_LATEST = "newest";
        /**
         * 热门
         */
        String SORT_LIKES = "likes";
        /**
         * 常用
         */
        String SORT_USED = "used";
        /**
         * 收藏
         */
        String SORT_COLLECT = "collect";

    }

    /**
     * Codes 5 and 6 continue after the tab codes 1 to 4, so tab, owner and share codes form one
     * sequence from 1 to 12 with no overlap.
     */
    interface CloudGamePadOwnerType {
        /**
         * 自己拥有的
         */
        int OWNER_TYPE_OWNER = 5;
        /**
         * 自己收藏的
         */
        int OWNER_TYPE_COLLECT = 6;
    }

    /**
     * Each share code is the matching CloudKeyBoardType code plus 7, for example SHOOT_TYPE 2
     * becomes SHARE_TYPE_SHOT 9.
     */
    interface CloudGamePadShareType {
        /**
         * cosplay
         */
        int SHARE_TYPE_COSPLAY = 7;
        /**
         * 动作
         */
        int SHARE_TYPE_ACTION = 8;
        /**
         * 射击
         */
        int SHARE_TYPE_SHOT = 9;
        /**
         * 策略
         */
        int SHARE_TYPE_STRATEGY = 10;
        /**
         * 赛车
         */
        int SHARE_TYPE_CAR = 11;
        /**
         * 其他
         */
        int SHARE_TYPE_OTHER = 12;
    }
    interface CloudGamePadTab {
        /**
         * 最新
         */
        int TAB_RECENT = 1;
        /**
         * 官方
         */
        int TAB_OFFICIAL = 2;
        /**
         * 分享
         */
        int TAB_SHARE = 3;
        /**
         * Unlike the other tabs, this one has no label comment.
         */
        int TAB_OWNER = 4;
    }

    interface CloudOperationSetting {
        int OPERATION_STAR = 1;
        int OPERATION_USE = 2;
        int OPERATION_SHARE = 3;
        int OPERATION_COLLECT = 4;

    }
    interface CloudGamePadSearch {
        /**
         * Search action code, kept apart from the tab and type codes.
         */
        int ACTION_SEARCH = 1002;
    }
    /**
     * JSON field names. Most are lower-case with no separator, while CREATE_TIME_TIMESTAMP uses an
     * underscore.
     */
    String TYPE_ID = "typeid";
    String KEY_NAMES = "keyname";
    String CENTER_X = "centerx";
    String CENTER_Y = "centery";
    String MOUSE_TYPE = "mousetype";
    int GAME_PAD_SAME_CODE = 7120;
    String HAND_SHANK_TYPE = "handshanktype";
    String LIKES = "likes";
    String USED = "used";
    String COLLECT = "collect";
    String CLOUD_ID = "cloudid";
    String SIZE = "size";
    String CONFIG = "config";
    String COMMANDS = "commands";
    String TYPE = "type";
    String PRESS_TYPE = "presstype";
    String IS_OFFICIAL = "isofficial";
    String IS_LIKE = "islike";
    String IS_USED = "isused";
    String IS_SHARE = "isshare";
    String IMG = "img";
    String CREATE_TIME = "createtime";
    String CREATE_TIME_TIMESTAMP = "createtime_timestamp";
    String GAME_PAD = "gamepad";
    /**
     * The name field is the generic "name", not a game-pad-prefixed key.
     */
    String GAME_PAD_NAME = "name";
    String GAME_PAD_ID = "keyboardid";
    String GAME_PAD_ALPHA = "alpha";
    String UPLOAD_URL = "uploadurl";
    String GAME_PAD_BODY = "body";
    String IS_CANCEL = "iscancel";
    String CODE = "code";
    String USER_ID = "userid";
    String MESSAGE = "message";
    String DATA = "data";
    String IS_COLLECT = "iscollect";
    String LIST = "list";
    String TOTAL_LIST = "totallist";
    String TOTAL_PAGE = "totalpage";
    String PAGE = "page";

    String IS_SELF = "isself";
    String EQUIPMENT = "equipment";
    /**
     * Result codes are compared as plain ints, so they sit beside the field names rather than in a
     * nested group.
     */
    int JSON_ERROR_CODE = 134225927;
    /**
     * 敏感词
     */
    int SENSITIVE_CODE = 7102;
    int SUPPORT_FUNCTION = 1;

}
