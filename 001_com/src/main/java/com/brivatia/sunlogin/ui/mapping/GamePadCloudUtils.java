/*
 * Converts keyboard and gamepad layouts between the cloud JSON format and local
 * GameOperationWrapper lists, parses the other cloud and upload responses into RxJava Flowables,
 * and renders a layout into a preview bitmap. Each response parser checks the top-level "code"
 * first: a nonzero value becomes an ApiException carrying the server code and message, and a
 * JSONException becomes an ApiException with a fixed code. The cloud layout stores each control by
 * the ratio of its centre point to a landscape screen (the longer side as width), while local
 * wrappers hold top-left pixel positions. parseSingleCloudKeyBoard and localKeyBoardToCloud
 * therefore apply inverse conversions, and the mouse and gamepad type helpers come in matching
 * pairs so that a layout survives a round trip.
 */
package com.brivatia.sunlogin.ui.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.GameOperationWrapper;
import com.brivatia.sunlogin.bean.gamepad.GameOperationInfo;
import com.brivatia.sunlogin.bean.gamepad.GamePadList;
import com.brivatia.sunlogin.constants.KeyCommandCode;
import com.brivatia.sunlogin.entity.KeyCommandMapping;
import com.brivatia.sunlogin.function.String2Map;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.widget.keyboardconfig.GameKeyBoardOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GameMouseOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GameOperationBaseView;
import com.brivatia.sunlogin.widget.keyboardconfig.GamePadOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GamePadUtils;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePadCloudUtils {
    // 解析时需筛除的"null"字符串
    private final static String NULL_VALUES = "null";

    /**
     * Builds one page of layout summaries from a response; "data" is required, so a response
     * without it fails through the JSONException branch.
     */
    public static Flowable<GamePadList> parseGamePadList(String result) {
        LogUtil.i(LogUtil.TAG, "parseGamePadList result>>>>" + result);
        GamePadList gamePadList;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = JSONUtils.safeIntData(jsonObject, "code");
            String msg = JSONUtils.safeStringData(jsonObject, "message");
            if (code != 0) {
                return Flowable.error(new ApiException(code, msg));
            }
            gamePadList = new GamePadList();
            JSONObject data = jsonObject.getJSONObject("data");
            gamePadList.setCurrentPage(JSONUtils.safeIntData(data, "page"));
            gamePadList.setTotalPage(JSONUtils.safeIntData(data, "totalpage"));
            // When "list" is missing or empty, setmDatas is never called, so the page keeps
            // whatever default GamePadList holds.
            if (data.has("list")) {
                JSONArray dataList = data.getJSONArray("list");
                if (dataList.length() > 0) {
                    List<GameOperationInfo> gameOperationInfoList = new ArrayList<>();
                    for (int i = 0; i < dataList.length(); i++) {
                        GameOperationInfo gameOperationInfo = parseGameOperationDisplay(dataList.getJSONObject(i));
                        // Entries with no cloudid are dropped; for example, a three-item list in
                        // which one item lacks "cloudid" yields two infos.
                        if (TextUtils.isEmpty(gameOperationInfo.getPrimaryKey())) {
                            continue;
                        }
                        gameOperationInfoList.add(gameOperationInfo);
                    }
                    gamePadList.setmDatas(gameOperationInfoList);
                }
            }
        } catch (JSONException e) {
            LogUtil.i(LogUtil.TAG, "exception" + e.getMessage());
            return Flowable.error(new ApiException(134225927, e.getMessage()));
        }
        return Flowable.just(gamePadList);
    }

    /**
     * Turns one cloud layout response into a GameOperationInfo whose summary fields come from
     * "data" and whose controls come from the base64 "config" text.
     */
    public static Flowable<GameOperationInfo> cloudKeyBoardToLocal(String result, Context context) {
        LogUtil.i(LogUtil.TAG, "cloudKeyBoardToLocal result>>>>" + result);
        GameOperationInfo gameOperationInfo;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = JSONUtils.safeIntData(jsonObject, "code");
            String msg = JSONUtils.safeStringData(jsonObject, "message");
            if (code != 0) {
                return Flowable.error(new ApiException(code, msg));
            }
            JSONObject cloudKeyBoard = jsonObject.getJSONObject("data");
            gameOperationInfo = parseGameOperationDisplay(cloudKeyBoard);
            // Without "config", the info is returned holding summary fields but no operations.
            if (cloudKeyBoard.has("config")) {
                String base64String = cloudKeyBoard.getString("config");
                String keyBoardJson = GameOperationUtils.base64DecodeString(base64String);
                // Invalid JSON in the decoded config throws here and becomes an error Flowable,
                // but a JSONException raised inside parseSingleCloudKeyBoard is caught there and
                // logged, so that case still succeeds, possibly with no controls.
                GamePadCloudUtils.parseSingleCloudKeyBoard(new JSONObject(keyBoardJson), context, gameOperationInfo);
            }
        } catch (JSONException e) {
            LogUtil.i(LogUtil.TAG, "cloudKeyBoardToLocal fail" + e.getMessage());
            return Flowable.error(new ApiException(134225927, e.getMessage()));
        }
        return Flowable.just(gameOperationInfo);
    }

    /**
     * Emits 0 when the check passes; otherwise the error carries the server code, and its message
     * is the fixed code written as text.
     */
    public static Flowable<Integer> parseSensitiveFilter(String result) {
        int code = JSONUtils.parseJsonInt(result, "code");
        if (code == 0) {
            return Flowable.just(code);
        } else {
            return Flowable.error(new ApiException(code, String.valueOf(134225927)));
        }
    }

    /**
     * Copies summary fields only; the flag fields are stored as true only when their integer value
     * is exactly 1, so 0, 2 or an absent key all give false.
     */
    private static GameOperationInfo parseGameOperationDisplay(JSONObject info) throws JSONException {
        GameOperationInfo gameOperationInfo = new GameOperationInfo();
        gameOperationInfo.setPrimaryKey(JSONUtils.safeStringData(info, "cloudid"));
        gameOperationInfo.setKeyBoardId(JSONUtils.safeStringData(info, "keyboardid"));
        gameOperationInfo.setTypeId(JSONUtils.safeIntData(info, "typeid"));
        gameOperationInfo.setKeyBoardName(JSONUtils.safeStringData(info, "name"));
        gameOperationInfo.setImage(JSONUtils.safeStringData(info, "img"));
        gameOperationInfo.setLikes(JSONUtils.safeIntData(info, "likes"));
        gameOperationInfo.setCollect(JSONUtils.safeIntData(info, "collect"));
        gameOperationInfo.setUsed(JSONUtils.safeIntData(info, "used"));
        gameOperationInfo.setEquipment(JSONUtils.safeIntData(info, "equipment"));
        gameOperationInfo.setOfficial(JSONUtils.safeIntData(info, "isofficial") == 1);
        gameOperationInfo.setShare(JSONUtils.safeIntData(info, "isshare") == 1);
        gameOperationInfo.setIsUsed(JSONUtils.safeIntData(info, "isused") == 1);
        gameOperationInfo.setLike(JSONUtils.safeIntData(info, "islike") == 1);
        gameOperationInfo.setCollect(JSONUtils.safeIntData(info, "iscollect") == 1);
        gameOperationInfo.setCancel(JSONUtils.safeIntData(info, "iscancel") == 1);
        gameOperationInfo.setSelf(JSONUtils.safeIntData(info, "isself") == 1);
        gameOperationInfo.setCreateTime(JSONUtils.safeLongData(info, "createtime_timestamp"));
        return gameOperationInfo;
    }

    /**
     * Decodes a cloud layout body into wrappers and attaches them to operationInfo; "alpha" and
     * "body" are mandatory, so a missing one throws, is caught below and leaves operationInfo
     * unchanged.
     */
    public static void parseSingleCloudKeyBoard(JSONObject keyBoard, Context context, GameOperationInfo operationInfo) {
        try {
            LogUtil.i(LogUtil.TAG, "parseSingleCloudKeyBoard>>>" + keyBoard);
            // The layout-wide alpha is a fraction and is converted to a 0 to 255 value for every
            // control; for example 0.4 gives (int)(0.4 * 255) = 102.
            float keyBoardAlpha = (float) keyBoard.getDouble("alpha");
            String keyBoardName = JSONUtils.safeStringData(keyBoard, "name");

            // The body is itself a string containing a JSON array, so it is parsed a second time;
            // an empty string or an empty array ends the method without attaching a list.
            String keyboardBodyJsonStr = keyBoard.getString("body");
            if (TextUtils.isEmpty(keyboardBodyJsonStr)) {
                return;
            }
            JSONArray keyBoardBodyJsonArray = new JSONArray(keyboardBodyJsonStr);
            if (keyBoardBodyJsonArray.length() <= 0) {
                return;
            }
            // The longer screen side is always treated as width, so the result is the same in
            // portrait or landscape; a 1080 x 2340 screen gives width 2340 and height 1080.
            int screenX = DisplayUtils.getScreenWidth(context);
            int screenY = DisplayUtils.getScreenHeight(context);

            // image width : img height
            int width = Math.max(screenX, screenY);
            int height = Math.min(screenX, screenY);

            ArrayList<GameOperationWrapper> gameOperationWrappers = new ArrayList<>();
            for (int i = 0; i < keyBoardBodyJsonArray.length(); i++) {
                GameOperationWrapper operationWrapper = new GameOperationWrapper();
                JSONObject operationObject = keyBoardBodyJsonArray.getJSONObject(i);
                int operationSize = JSONUtils.safeIntData(operationObject, "size");
                int operationType = JSONUtils.safeIntData(operationObject, "type");
                int pressType = JSONUtils.safeIntData(operationObject, "presstype", 0);
                int mouseType = JSONUtils.safeIntData(operationObject, "mousetype");
                int gamePadType = JSONUtils.safeIntData(operationObject, "handshanktype", 0);
                String gamePadName = JSONUtils.safeStringData(operationObject, "keyname");

                ArrayList<Integer> keyBoardCommands = new ArrayList<>();
                // Type 0 is a keyboard key, type 1 a mouse button, and any other value is handled
                // as a gamepad stick.
                if (operationType == 0) {
                    JSONArray commandsJsonArray = null;
                    if (operationObject.has("commands")) {
                        commandsJsonArray = operationObject.getJSONArray("commands");
                    }
                    if (commandsJsonArray != null && commandsJsonArray.length() > 0) {
                        for (int j = 0; j < commandsJsonArray.length(); j++) {
                            String command = commandsJsonArray.getString(j);
                            // Command names are looked up in mKeyCommand4Ids; empty names, the
                            // text "null" that getString returns for a JSON null, and names with
                            // no mapping are all dropped, so a key can end up with no commands.
                            if (!TextUtils.isEmpty(command) && !isNullValue(command)) {
                                Integer commandId = KeyCommandMapping.mKeyCommand4Ids.get(command);
                                if (commandId != null) {
                                    keyBoardCommands.add(commandId);
                                }
                            }
                        }
                    }
                    operationWrapper.setGamePadName(gamePadName);
                    operationWrapper.setOperationPressType(pressType);
                } else if (operationType == 1) {
                    keyBoardCommands.add(getMouseCommand(mouseType));
                    operationWrapper.setOperationPressType(pressType);
                } else {
                    // The raw handshanktype selects both the command (WASD or direction) and the
                    // local pad type, which is 0 for cloud values 2 and 3 and 1 otherwise.
                    keyBoardCommands.add(getHandShankCommand(gamePadType));
                    operationWrapper.setGamePadType(getGamePadType(gamePadType));
                }
                float operationX = (float) operationObject.getDouble("centerx");
                float operationY = (float) operationObject.getDouble("centery");
                // The size uses the raw cloud handshanktype, so for gamepad types 2 and 3 the
                // inner circle is added to the outer one.
                int gamePadSize = getGamePadSize(operationType, gamePadType, operationSize);
                // 云端保存的是中心点比例，转换为左上角的屏幕坐标
                float halfSize = gamePadSize / 2.0F;
                // Subtracting half the size turns the saved centre ratio into a top-left pixel;
                // with centerx 0.5, width 2340 and size 100, X = 0.5 * 2340 - 50 = 1120.
                operationWrapper.setGamePadAlpha(getColorAlpha(keyBoardAlpha)).setKeyBoardInfo(keyBoardCommands)
                        .setOperationType(operationType).setOperationSize(operationSize)
                        .setOperationLocationX(operationX * width - halfSize)
                        .setOperationLocationY(operationY * height - halfSize);
                gameOperationWrappers.add(operationWrapper);
                // The same list is attached on every pass, so if a later entry throws,
                // operationInfo still holds the entries parsed before it.
                if (operationInfo != null) {
                    operationInfo.setGameOperations(gameOperationWrappers);
                }
            }
            LogUtil.i(LogUtil.TAG, "cloud>>>>" + gameOperationWrappers.toString() + "\n gamePadName" + keyBoardName);
        } catch (JSONException e) {
            LogUtil.i(LogUtil.TAG, "parseSingleCloudKeyBoard fail" + e.getMessage());
        }

    }

    /**
     * Matches only the exact four-letter text, case-sensitive; a null argument returns false.
     */
    public static boolean isNullValue(String value) {
        return NULL_VALUES.equals(value);
    }

    /**
     * Pulls the cloud id and the upload URL out of a successful upload request response into a
     * two-entry map.
     */
    public static Flowable<ArrayMap<String, String>> parseUploadResult(String result) {
        JSONObject jsonObject;
        ArrayMap<String, String> map = new ArrayMap<>();
        int code;
        try {
            jsonObject = new JSONObject(result);
            code = JSONUtils.safeIntData(jsonObject, "code");
            String msg = JSONUtils.safeStringData(jsonObject, "message");
            if (code != 0) {
                return Flowable.error(new ApiException(code, msg));
            }
            JSONObject data = jsonObject.getJSONObject("data");
            map.put("cloudid", JSONUtils.safeStringData(data, "cloudid"));
            map.put("uploadurl", JSONUtils.safeStringData(data, "uploadurl"));
        } catch (JSONException e) {
            return Flowable.error(new ApiException(134225927, e.getMessage()));
        }
        return Flowable.just(map);
    }

    /**
     * This response is XML, not JSON, and success means error_code is exactly "0".
     */
    public static Flowable<String> parseUploadImg(String result) {
        HashMap<String, String> resultMap;
        resultMap = String2Map.Xml2Map(result);
        // A missing error_code reads as null, which is not "0", so that case takes the error
        // branch with a null message.
        if ("0".equals(resultMap.get("error_code"))) {
            return Flowable.just("0");
        } else {
            return Flowable.error(new ApiException(134225927, resultMap.get("error_code")));
        }
    }

    public static String localKeyBoardToCloud(ArrayList<GameOperationWrapper> gameOperationWrapper, String name, Context context) {
        return  localKeyBoardToCloud(gameOperationWrapper, name, context,false);
    }

    /**
     * Serialises wrappers into the cloud layout JSON and returns it base64-encoded, or an empty
     * string if a JSONException occurs.
     */
    public static String localKeyBoardToCloud(ArrayList<GameOperationWrapper> gameOperationWrapper, String name, Context context ,boolean isCreate) {
        try {
            JSONObject keyBoardResult = new JSONObject();
            // Only one alpha is written for the whole layout, so it comes from the last wrapper
            // processed, or it stays 0.4 when the list is empty or isCreate is true.
            float alpha = 0.4f;
            keyBoardResult.put("name", name);
            JSONArray cloudKeyBoardArray = new JSONArray();
            int screenWidth = DisplayUtils.getScreenWidth(context);
            int screenHeight = DisplayUtils.getScreenHeight(context);

            // image width * img height
            int width = Math.max(screenWidth, screenHeight);
            int height = Math.min(screenWidth, screenHeight);
            // Wrappers with no key info, and types other than 0, 1 and 2, build a keyCommand
            // object that is never added, so they are left out of the saved body.
            for (GameOperationWrapper operationWrapper : gameOperationWrapper) {
                if(isCreate){
                    alpha = 0.4f;
                }else{
                    alpha = getAlpha(operationWrapper.getAlpha());
                }
                JSONObject keyCommand = new JSONObject();
                float operationX = operationWrapper.getOperationLocationX();
                float operationY = operationWrapper.getOperationLocationY();
                // Adds half the size back to the top-left position and divides by the landscape
                // size; (1120 + 50) / 2340 = 0.5 reverses the parse example.
                float gamePadSize = GamePadUtils.getGamePadSize(operationWrapper) / 2.0F;
                keyCommand.put("centerx", (operationX + gamePadSize) / width);
                keyCommand.put("centery", (operationY + gamePadSize) / height);
                // 锁定功能只在键盘操作和支持锁定的鼠标按键有效果
                if (operationWrapper.getOperationType() == 0 || GamePadUtils.isSupportLockMouseButton(operationWrapper)) {
                    // The press type is written only for keyboard keys or lockable mouse buttons,
                    // matching the comment above; other controls omit "presstype".
                    keyCommand.put("presstype", operationWrapper.getOperationPressType());
                }
                if (!TextUtils.isEmpty(operationWrapper.getGamePadName())) {
                    keyCommand.put("keyname", operationWrapper.getGamePadName());
                }
                keyCommand.put("size", operationWrapper.getOperationSize());
                keyCommand.put("type", operationWrapper.getOperationType());
                // Keyboard codes are turned back into command names through mKeyCommand, the
                // inverse of the lookup used when parsing.
                if (operationWrapper.getOperationType() == 0) {
                    ArrayList<Integer> operationKeys = operationWrapper.getKeyBoardInfo();
                    if (operationKeys != null && operationKeys.size() > 0) {
                        JSONArray keyBoardInfoArray = new JSONArray();
                        for (int key : operationKeys) {
                            keyBoardInfoArray.put(KeyCommandMapping.mKeyCommand.get(key));
                        }
                        keyCommand.put("commands", keyBoardInfoArray);
                        cloudKeyBoardArray.put(keyCommand);
                    }
                } else if (operationWrapper.getOperationType() == 1) {
                    if (operationWrapper.getKeyBoardInfo() != null && operationWrapper.getKeyBoardInfo().size() > 0) {
                        // Only the first key info entry matters for mouse and gamepad controls,
                        // because parsing always creates exactly one command for them.
                        keyCommand.put("mousetype", getMouseType(operationWrapper.getKeyBoardInfo().get(0)));
                        cloudKeyBoardArray.put(keyCommand);
                    }
                } else if (operationWrapper.getOperationType() == 2) {
                    if (operationWrapper.getKeyBoardInfo() != null && operationWrapper.getKeyBoardInfo().size() > 0) {
                        keyCommand.put("handshanktype", getHandShankType(operationWrapper.getKeyBoardInfo().get(0), operationWrapper.getGamePadType()));
                        cloudKeyBoardArray.put(keyCommand);
                    }
                }
            }
            // The body is stored as a JSON array object, while parsing also accepts it as a string
            // holding an array.
            keyBoardResult.put("body", cloudKeyBoardArray);
            keyBoardResult.put("alpha", alpha);
            LogUtil.i(LogUtil.TAG, "keyBoardResult>>> \n" + keyBoardResult);
            return GameOperationUtils.base64EncodeString(keyBoardResult.toString());
        } catch (JSONException e) {
            LogUtil.i(LogUtil.TAG, "excep>>>" + e.getMessage());
        }
        return "";
    }

    /**
     * Inverts the parse mapping from command plus local pad type back to the cloud type: DIRECTION
     * with 0 gives 3, DIRECTION otherwise 1, WASD with 0 gives 2, WASD otherwise 0, and any other
     * command gives 3.
     */
    public static int getHandShankType(int handshank, int gamePadType) {
        if (handshank == KeyCommandCode.COMMAND_OPERATION_DIRECTION) {
            if (gamePadType == 0) {
                return 3;
            } else {
                return 1;
            }
        } else if (handshank == KeyCommandCode.COMMAND_OPERATION_WASD) {
            if (gamePadType == 0) {
                return 2;
            } else {
                return 0;
            }
        }
        return 3;
    }

    /**
     * Returns the pixel size of a control; keyboard and mouse keys use the plain mode size, and
     * gamepads use the outer circle, plus the inner circle for types 2 and 3.
     */
    public static int getGamePadSize(int type, int gamePadType, int size) {
        if (type == 2) {
            if (gamePadType == 2 || gamePadType == 3) {
                return GamePadUtils.getGamePadOutCircleSizeWithMode(size) + GamePadUtils.getGamePadInnerCircleSizeWithMode(size);
            }
            return GamePadUtils.getGamePadOutCircleSizeWithMode(size);
        }
        return GamePadUtils.getGamePadSizeWithMode(size);
    }

    /**
     * Cloud types 0 and 2 map to WASD, 1 and 3 to direction, and anything else defaults to WASD; a
     * round trip such as 2 to WASD with pad type 0 gets back 2 through getHandShankType.
     */
    public static int getHandShankCommand(int gamePadType) {
        if (gamePadType == 2 || gamePadType == 0) {
            return KeyCommandCode.COMMAND_OPERATION_WASD;
        } else if (gamePadType == 3 || gamePadType == 1) {
            return KeyCommandCode.COMMAND_OPERATION_DIRECTION;
        }
        return KeyCommandCode.COMMAND_OPERATION_WASD;
    }

    /**
     * Maps a mouse command code to the cloud index 0 to 4, defaulting to 0, which is left, for
     * unknown codes.
     */
    public static int getMouseType(int mouseType) {
        if (mouseType == KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT) {
            return 0;
        }else if (mouseType == KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT) {
            return 1;
        }else if (mouseType == KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER) {
            return 2;
        }else if(mouseType == KeyCommandCode.COMMAND_OPERATION_SCROLL_UP) {
                return 3;
        }else if (mouseType == KeyCommandCode.COMMAND_OPERATION_SCROLL_DOWN) {
                return 4;
        }
        return 0;
    }

    /**
     * The inverse of getMouseType; indices outside 0 to 4 become the left button.
     */
    public static int getMouseCommand(int mouseType) {
        if (mouseType == 0) {
            return KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT;
        }else if (mouseType == 1) {
            return KeyCommandCode.COMMAND_OPERATION_MOUSE_RIGHT;
        }else if (mouseType == 2) {
            return KeyCommandCode.COMMAND_OPERATION_MOUSE_CENTER;
        }else if(mouseType == 3) {
            return KeyCommandCode.COMMAND_OPERATION_SCROLL_UP;
        }else if (mouseType == 4) {
            return KeyCommandCode.COMMAND_OPERATION_SCROLL_DOWN;
        }
        return KeyCommandCode.COMMAND_OPERATION_MOUSE_LEFT;
    }

    /**
     * Renders the layout with each control's own alpha and no background.
     */
    public static Bitmap composeImg(ArrayList<GameOperationWrapper> gameOperationWrapper, Context context) {
        return composeImg(gameOperationWrapper, context, null, false);
    }

    /**
     * Lays the controls out in a RelativeLayout that is never attached to a window and draws it
     * into a landscape ARGB bitmap, with the optional background stretched beneath it.
     */
    public static Bitmap composeImg(ArrayList<GameOperationWrapper> gameOperationWrapper, Context context, Bitmap bitmap, boolean isPreview) {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);

        // image width * img height
        int width = Math.max(screenWidth, screenHeight);
        int height = Math.min(screenWidth, screenHeight);
        // just a layout do image composes
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Controls of a type other than 0, 1 or 2 get no view and do not appear in the image.
        if (gameOperationWrapper != null && gameOperationWrapper.size() > 0) {
            for (GameOperationWrapper operation : gameOperationWrapper) {
                GameOperationBaseView baseView = null;
                if (operation.getOperationType() == 0) {
                    baseView = new GameKeyBoardOperationView(context);
                } else if (operation.getOperationType() == 1) {
                    baseView = new GameMouseOperationView(context);
                } else if (operation.getOperationType() == 2) {
                    baseView = new GamePadOperationView(context);
                }
                if (baseView != null) {
                    baseView.setGameOperation(operation);
                    baseView.setX(operation.getOperationLocationX());
                    baseView.setY(operation.getOperationLocationY());
                    // A preview draws every control at alpha 102, the same value as the 0.4
                    // default used when a layout is created.
                    baseView.setColorAlpha(isPreview ? 102 : operation.getAlpha());
                    relativeLayout.addView(baseView);
                }
            }
        }

        // A layout that was never attached is not measured or laid out by the system, so both
        // steps must run here or draw would paint children with no size.
        relativeLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        relativeLayout.layout(0, 0,
                relativeLayout.getMeasuredWidth(),
                relativeLayout.getMeasuredHeight());

        // A transparent fill keeps the areas outside the controls clear in the output.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.TRANSPARENT);
        // Adds anti-aliasing and bitmap filtering to every draw on this canvas, smoothing the
        // scaled background and the control edges.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // A null source rect draws the whole background, scaled to fill the full width and height
        // even if its aspect ratio differs.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new RectF(0, 0, width, height), null);
        }
        relativeLayout.draw(canvas);
        return result;
    }

    /**
     * Converts a 0 to 255 alpha into a fraction; for example 102 gives 0.4.
     */
    public static float getAlpha(int color) {
        return color / 255f;
    }

    /**
     * Truncates rather than rounds, so 0.5 gives 127, not 128.
     */
    public static int getColorAlpha(float alpha) {
        return (int) (alpha * 255);
    }

    /**
     * Maps the cloud handshanktype to the local pad type: 2 and 3 give 0, and every other value
     * gives 1.
     */
    public static int getGamePadType(int gamePadType) {
        if (gamePadType == 2 || gamePadType == 3) {
            return 0;
        } else {
            return 1;
        }
    }
}
