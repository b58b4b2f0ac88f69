/*
 * Converts game control layouts between in-app wrapper objects and the server's JSON format, and
 * parses the server's replies into Flowables. Outgoing layouts go through buildKeyBoardJson, which
 * stores each control's center as a fraction of the screen's long and short sides and returns the
 * JSON Base64-encoded. Incoming layouts go from cloudKeyBoardToLocal through
 * parseGameOperationInfo for metadata and applyCloudConfig, which turns those fractions back into
 * pixel positions. The paired to/from helpers translate mouse and gamepad codes between small wire
 * numbers and the KeyCommands constants. Each reply parser emits an ApiException when the code is
 * non-zero or the JSON can't be read.
 */
package app.gamepad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View.MeasureSpec;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.GameOperationWrapper;
import com.brivatia.sunlogin.bean.gamepad.GameOperationInfo;
import com.brivatia.sunlogin.bean.gamepad.GamePadList;
import com.brivatia.sunlogin.entity.KeyCommandMapping;
import com.brivatia.sunlogin.widget.keyboardconfig.GameKeyBoardOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GameMouseOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GameOperationBaseView;
import com.brivatia.sunlogin.widget.keyboardconfig.GamePadOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GamePadUtils;

import app.constants.KeyCommands;
import app.parser.JsonRequests;
import app.parser2.ResponseParser;
import app.util.AppLog;
import app.ads2.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Flowable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyBoardConfigUtils {
    /**
     * Command text that applyCloudConfig skips as if it were empty, checked through isNullText.
     */
    public static final String NULL_TEXT = "null";

    /**
     * 云端数据解析为本地所需要的数据
     *
     * @param result 云端返回的结果
     * @param ctx    上下文对象
     */
    public static Flowable<GameOperationInfo> cloudKeyBoardToLocal(String result, Context ctx) {
        AppLog.info(AppLog.tag, "cloudKeyBoardToLocal result>>>>" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = JsonRequests.getIntOrMinusOne(jsonObject, "code");
            String message = JsonRequests.getStringStrict(jsonObject, "message");
            // Any code other than 0 stops here, and the server's message goes into the
            // ApiException.
            if (code != 0) {
                return Flowable.error(
                        new ApiException(
                                code,
                                message
                        )
                );
            }
            // data is required, and without it a JSONException ends in the fixed error code below.
            // config is optional, and without it the emitted info carries only metadata and no
            // operations.
            JSONObject data = jsonObject.getJSONObject("data");
            GameOperationInfo info = parseGameOperationInfo(data);
            if (data.has("config")) {
                String encodeInfo = data.getString("config");
                // config is Base64 text of JSON with the name, body and alpha keys that
                // buildKeyBoardJson encodes.
                JSONObject detailJson = new JSONObject(ImageCodec.base64Decode(encodeInfo));
                // applyCloudConfig catches its own JSONException, so a malformed config does not
                // fail this Flowable and info is still emitted.
                applyCloudConfig(detailJson, ctx, info);
            }
            return Flowable.just(info);
        } catch (JSONException e) {
            AppLog.info(AppLog.tag, "cloudKeyBoardToLocal fail" + e.getMessage());
            // Every JSON failure maps to the fixed code 134225927, with the parser's message as
            // text.
            return Flowable.error(
                    new ApiException(
                            134225927,
                            e.getMessage()
                    )
            );
        }
    }

    /**
     * 按钮转换为bitmap上传
     */
    public static Bitmap renderToBitmap(ArrayList<GameOperationWrapper> wrappers, Context mContext) {
        // Each wrapper's own alpha is used, and the bitmap has no background.
        return renderToBitmapWithBackground(wrappers, mContext, null, false);
    }

    /**
     * 按钮渲染到位图，可指定背景图和自动透明度
     */
    public static Bitmap renderToBitmapWithBackground(ArrayList<GameOperationWrapper> wrappers, Context mContext, Bitmap backgroundBitmap, boolean autoAlpha) {
        int mWidth = ScreenUtils.getScreenWidth(mContext);
        int mHeight = ScreenUtils.getScreenHeight(mContext);
        // The bitmap is always landscape, whichever way the device is held: width takes the longer
        // screen side and height the shorter. This is the same frame buildKeyBoardJson and
        // applyCloudConfig scale against.
        int width = Math.max(mWidth, mHeight);
        int height = Math.min(mWidth, mHeight);
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        relativeLayout.setLayoutParams(params);
        if (wrappers != null && wrappers.size() > 0) {
            for (GameOperationWrapper wrapper : wrappers) {
                GameOperationBaseView view = null;
                // Operation types 0, 1 and 2 pick keyboard, mouse and gamepad views. Any other
                // type gets no view and is not drawn.
                if (wrapper.getOperationType() == 0) {
                    view = new GameKeyBoardOperationView(mContext);
                } else if (wrapper.getOperationType() == 1) {
                    view = new GameMouseOperationView(mContext);
                } else if (wrapper.getOperationType() == 2) {
                    view = new GamePadOperationView(mContext);
                }
                if (view != null) {
                    view.setGameOperation(wrapper);
                    // These are the wrapper's pixel offsets for the top-left corner, the values
                    // applyCloudConfig computes from stored centers.
                    view.setX(wrapper.getOperationLocationX());
                    view.setY(wrapper.getOperationLocationY());
                    // autoAlpha forces 102 of 255, which is a fraction of 0.4. That matches the
                    // default alpha buildKeyBoardJson writes for cloud layouts.
                    view.setColorAlpha(autoAlpha ? 102 : wrapper.getAlpha());
                    relativeLayout.addView(view);
                }
            }
        }
        // The layout is never attached to a window, so it must be measured and laid out by hand at
        // the exact bitmap size before draw. Without this step the children would have no bounds
        // to render into.
        relativeLayout.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
        relativeLayout.layout(
                0,
                0,
                relativeLayout.getMeasuredWidth(),
                relativeLayout.getMeasuredHeight()
        );
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        // Adds anti-aliasing and bitmap filtering to every paint used while drawing, which smooths
        // scaled button images.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // A background is stretched to fill the whole bitmap. It is drawn before the layout so the
        // buttons land on top.
        if (backgroundBitmap != null) {
            canvas.drawBitmap(
                    backgroundBitmap,
                    null,
                    new  RectF(
                            0,
                            0,
                            width,
                            height
                    ),
                    null
            );
        }
        relativeLayout.draw(canvas);
        return bitmap;
    }

    /**
     * Maps an alpha in the range 0 to 255 onto 0 to 1. For example, 102 gives 0.4.
     */
    public static float alphaToFraction(int alpha) {
        return alpha / 255F;
    }

    /**
     * Inverse of alphaToFraction, but it truncates: 0.4 gives 102, and 0.999 gives 254, not 255.
     */
    public static int fractionToAlpha(float alpha) {
        return (int) (alpha * 255F);
    }

    /**
     * Returns the pixel span used to turn a stored center back into a top-left corner. For gamepad
     * operations (type 2), modes 2 and 3 add the inner circle size to the outer one, and other
     * modes use the outer circle only. Every other type uses the general size for the mode.
     */
    public static int getOperationSize(int type, int mode, int size) {
        if (type == 2) {
            if (mode == 3 || mode == 2) {
                return GamePadUtils.getGamePadOutCircleSizeWithMode(size) + GamePadUtils.getGamePadInnerCircleSizeWithMode(size);
            } else {
                return GamePadUtils.getGamePadOutCircleSizeWithMode(size);
            }
        } else {
            return GamePadUtils.getGamePadSizeWithMode(size);
        }
    }

    public static int toGamePadTypeFlag(int type) {
        // Handshank types 2 and 3 give flag 0 and all others give 1. fromHandshakeConstant needs
        // this flag to restore the original type.
        return ((type == 3 || type == 2) ? 0 : 1);
    }

    public static int toHandshakeConstant(int type) {
        // Types 1 and 3 share the direction-key constant, and every other value maps to WASD.
        return (type == 1 || type == 3) ? KeyCommands.keyOperationDirection : KeyCommands.keyOperationWasd;
    }

    /**
     * Reverses toHandshakeConstant with the help of the flag. Direction keys give 3 with flag 0
     * and 1 otherwise; WASD gives 2 with flag 0 and 0 otherwise. For example, type 3 becomes
     * direction with flag 0 and comes back as 3. An unknown code yields 3.
     */
    public static int fromHandshakeConstant(int keyboardCode, int type) {
        if (keyboardCode == KeyCommands.keyOperationDirection) {
            if (type == 0) {
                return 3;
            }
            return 1;
        } else if (keyboardCode == KeyCommands.keyOperationWasd) {
            if (type == 0) {
                return 2;
            }
            return 0;
        }
        return 3;
    }

    public static int toMouseButtonConstant(int type) {
        // Wire values 0 to 4 map to left, right, middle, scroll up and scroll down. Any other
        // value falls back to left.
        if (type == 0) {
            return KeyCommands.keyOperationMouseLeft;
        } else if (type == 1) {
            return KeyCommands.keyOperationMouseRight;
        } else if (type == 2) {
            return KeyCommands.keyOperationMouseCenter;
        } else if (type == 3) {
            return KeyCommands.keyOperationScrollUp;
        } else if (type == 4) {
            return KeyCommands.keyOperationScrollDown;
        }
        return KeyCommands.keyOperationMouseLeft;
    }

    public static int fromMouseButtonConstant(int keyboard) {
        // Inverse of toMouseButtonConstant. An unknown constant becomes 0, the left button.
        if (keyboard == KeyCommands.keyOperationMouseLeft) {
            return 0;
        } else if (keyboard == KeyCommands.keyOperationMouseRight) {
            return 1;
        } else if (keyboard == KeyCommands.keyOperationMouseCenter) {
            return 2;
        } else if (keyboard == KeyCommands.keyOperationScrollUp) {
            return 3;
        } else if (keyboard == KeyCommands.keyOperationScrollDown) {
            return 4;
        }
        return 0;
    }

    public static boolean isNullText(String valueStr) {
        // Matches only the exact lowercase text null. In org.json, a JSON null read with getString
        // comes back as this same text.
        return NULL_TEXT.equals(valueStr);
    }

    /**
     * 本地数据转换为传给服务器编码后的数据
     *
     * @param gameOperations 当前用户所操作的按钮列表
     */
    public static String toJsonString(ArrayList<GameOperationWrapper> gameOperations, String alias, Context ctx) {
        // Encodes with each wrapper's own alpha rather than the cloud default.
        return buildKeyBoardJson(gameOperations, alias, ctx, false);
    }

    /**
     * Builds JSON with name, body and alpha, logs it and returns it Base64-encoded. A
     * JSONException yields an empty string instead.
     */
    public static String buildKeyBoardJson(ArrayList<GameOperationWrapper> gameOperations, String alias, Context ctx, boolean isCloud) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", alias);
            JSONArray array = new JSONArray();
            int mWidth = ScreenUtils.getScreenWidth(ctx);
            int mHeight = ScreenUtils.getScreenHeight(ctx);
            int width = Math.max(mWidth, mHeight);
            int height = Math.min(mWidth, mHeight);
            // When isCloud is true, this 0.4 is kept for the whole layout. Otherwise each wrapper
            // overwrites it, so the one alpha written is the last wrapper's, and an empty list
            // still writes 0.4.
            float alpha = 0.4F;
            for (GameOperationWrapper wrapper : gameOperations) {
                if (!isCloud) {
                    alpha = alphaToFraction(wrapper.getAlpha());
                }
                JSONObject resultObject = new JSONObject();
                float location_x = wrapper.getOperationLocationX();
                float location_y = wrapper.getOperationLocationY();
                // Centers are stored as fractions of the landscape width and height. Example: on a
                // 2400 by 1080 screen with x 1150 and a size of 100, centerX is 1200 and centerx
                // is 0.5.
                float centerX = location_x + (GamePadUtils.getGamePadSize(wrapper) / 2F);
                float centerY = location_y + (GamePadUtils.getGamePadSize(wrapper) / 2F);
                float tx = centerX / width;
                float ty = centerY / height;
                resultObject.put("centerx", tx);
                resultObject.put("centery", ty);
                // presstype is written for keyboard operations and for any wrapper that
                // GamePadUtils reports as supporting mouse button lock.
                if (wrapper.getOperationType() == 0 || GamePadUtils.isSupportLockMouseButton(wrapper)) {
                    resultObject.put("presstype", wrapper.getOperationPressType());
                }
                if (!TextUtils.isEmpty(wrapper.getGamePadName())) {
                    resultObject.put("keyname", wrapper.getGamePadName());
                }
                resultObject.put("size",wrapper.getOperationSize());
                resultObject.put("type", wrapper.getOperationType());
                // An operation goes into body only when its key info list is non-empty. Otherwise
                // it is dropped, as are types other than 0, 1 and 2.
                if (wrapper.getOperationType() == 0) {
                    ArrayList<Integer> commandIds = wrapper.getKeyBoardInfo();
                    if (commandIds != null && commandIds.size() > 0) {
                        JSONArray commands = new JSONArray();
                        for (int id : commandIds) {
                            // Each command id is written as its text name from KeyCommandMapping,
                            // and applyCloudConfig maps those names back to ids.
                            commands.put(KeyCommandMapping.mKeyCommand.get(id));
                        }
                        resultObject.put("commands", commands);
                        array.put(resultObject);
                    }
                } else if (wrapper.getOperationType() == 1) {
                    if (wrapper.getKeyBoardInfo() != null && wrapper.getKeyBoardInfo().size() > 0) {
                        // Mouse and gamepad operations use only the first key info entry.
                        resultObject.put("mousetype", fromMouseButtonConstant(wrapper.getKeyBoardInfo().get(0)));
                        array.put(resultObject);
                    }
                } else if (wrapper.getOperationType() == 2) {
                    if (wrapper.getKeyBoardInfo() != null && wrapper.getKeyBoardInfo().size() > 0) {
                        // The gamepad type flag tells types 0 and 2, or 1 and 3, apart, because
                        // each pair shares one constant.
                        resultObject.put("handshanktype", fromHandshakeConstant(wrapper.getKeyBoardInfo().get(0), wrapper.getGamePadType()));
                        array.put(resultObject);
                    }
                }
            }
            jsonObject.put("body", array);
            jsonObject.put("alpha", alpha);
            AppLog.info(AppLog.tag, "keyBoardResult>>> \n" + jsonObject);
            // The Base64 encoding here matches the decode in cloudKeyBoardToLocal.
            return ImageCodec.base64Encode(jsonObject.toString());
        } catch (JSONException e) {
            AppLog.info(AppLog.tag, "excep>>>" + e.getMessage());
            return "";
        }
    }

    /**
     * Copies template metadata from one server object. The is-flags count as true only when their
     * value is exactly 1.
     */
    public static GameOperationInfo parseGameOperationInfo(JSONObject instance) throws JSONException {
        GameOperationInfo gameOperationInfo = new GameOperationInfo();
        String cloudId = JsonRequests.getStringStrict(instance, "cloudid");
        gameOperationInfo.setPrimaryKey(cloudId);
        String keyboardId = JsonRequests.getStringStrict(instance, "keyboardid");
        gameOperationInfo.setKeyBoardId(keyboardId);
        int typeId = JsonRequests.getIntOrMinusOne(instance, "typeid");
        gameOperationInfo.setTypeId(typeId);
        String name = JsonRequests.getStringStrict(instance, "name");
        gameOperationInfo.setKeyBoardName(name);
        String img = JsonRequests.getStringStrict(instance, "img");
        gameOperationInfo.setImage(img);
        int likes = JsonRequests.getIntOrMinusOne(instance, "likes");
        gameOperationInfo.setLikes(likes);
        int collect = JsonRequests.getIntOrMinusOne(instance, "collect");
        gameOperationInfo.setCollect(collect);
        int used = JsonRequests.getIntOrMinusOne(instance, "used");
        gameOperationInfo.setUsed(used);
        int equipment = JsonRequests.getIntOrMinusOne(instance, "equipment");
        gameOperationInfo.setEquipment(equipment);

        int official = JsonRequests.getIntOrMinusOne(instance, "isofficial");
        gameOperationInfo.setOfficial(official == 1);

        int isShare = JsonRequests.getIntOrMinusOne(instance, "isshare");
        gameOperationInfo.setShare(isShare == 1);

        int isUsed = JsonRequests.getIntOrMinusOne(instance, "isused");
        gameOperationInfo.setIsUsed(isUsed == 1);

        int isLike = JsonRequests.getIntOrMinusOne(instance, "islike");
        gameOperationInfo.setLike(isLike == 1);

        int isCollect = JsonRequests.getIntOrMinusOne(instance, "iscollect");
        gameOperationInfo.setCollect(isCollect == 1);

        int isCancel = JsonRequests.getIntOrMinusOne(instance, "iscancel");
        gameOperationInfo.setCancel(isCancel == 1);

        int isSelf = JsonRequests.getIntOrMinusOne(instance, "isself");
        gameOperationInfo.setSelf(isSelf == 1);

        long createTime = JsonRequests.getLongOrMinusOne(instance, "createtime_timestamp");
        gameOperationInfo.setCreateTime(createTime);
        return gameOperationInfo;
    }

    /**
     * 解析游戏手柄列表的属性
     */
    public static Flowable<GamePadList> parseGamePadList(String result) {
        AppLog.info(AppLog.tag, "parseGamePadList result>>>>" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);

            int code = JsonRequests.getIntOrMinusOne(jsonObject, "code");
            String message = JsonRequests.getStringStrict(jsonObject, "message");
            if (code != 0) {
                return Flowable.error(
                        new ApiException(
                                code,
                                message
                        )
                );
            }
            GamePadList gamePadList = new GamePadList();
            JSONObject data = jsonObject.getJSONObject("data");
            int currentIndex = JsonRequests.getIntOrMinusOne(data, "page");
            int totalPage = JsonRequests.getIntOrMinusOne(data, "totalpage");
            gamePadList.setCurrentPage(currentIndex);
            gamePadList.setTotalPage(totalPage);
            if (data.has("list")) {
                JSONArray list = data.getJSONArray("list");
                if (list.length() > 0) {
                    List<GameOperationInfo> datas = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        GameOperationInfo instance = parseGameOperationInfo(list.getJSONObject(i));
                        // Entries with an empty cloudid are left out. The list data stays unset
                        // when list is absent or empty.
                        if (!TextUtils.isEmpty(instance.getPrimaryKey())) {
                            datas.add(instance);
                        }
                    }
                    gamePadList.setmDatas(datas);
                }
            }
            return Flowable.just(gamePadList);
        } catch (JSONException e) {
            AppLog.info(AppLog.tag, "exception" + e.getMessage());
            return Flowable.error(
                    new ApiException(
                            134225927,
                            e.getMessage()
                    )
            );
        }
    }

    public static Flowable<Integer> parseCodeResult(String result) {
        // Reads code straight from the raw text. A non-zero code is emitted with the fixed number
        // 134225927 as the message text.
        int code = JsonRequests.getIntField(result, "code");
        if (code == 0) {
            return Flowable.just(code);
        } else {
            return Flowable.error(new ApiException(code, String.valueOf(134225927)));
        }
    }

    /**
     * Rebuilds pixel-positioned wrappers from a decoded layout and hands them to info. alpha, body
     * and each entry's centerx and centery are required. A JSONException stops parsing the
     * remaining entries and is only logged.
     */
    public static void applyCloudConfig(JSONObject jsonObject, Context ctx, GameOperationInfo info) {
        try {
            AppLog.info(AppLog.tag, "parseSingleCloudKeyBoard>>>" + jsonObject);
            double dalpha = jsonObject.getDouble("alpha");
            // One alpha applies to every wrapper; for example, 0.4 becomes 102.
            float alpha = (float) dalpha;
            String gamePadName = JsonRequests.getStringStrict(jsonObject, "name");
            String body = jsonObject.getString("body");
            // An empty body, or an array with no entries, leaves info untouched.
            if (!TextUtils.isEmpty(body)) {
                JSONArray bodyArray = new JSONArray(body);
                if (bodyArray.length() > 0) {
                    int mWidth = ScreenUtils.getScreenWidth(ctx);
                    int mHeight = ScreenUtils.getScreenHeight(ctx);
                    int width = Math.max(mWidth, mHeight);
                    // Uses the same landscape frame as buildKeyBoardJson, so stored fractions
                    // scale back to this device's pixels.
                    int height = Math.min(mWidth, mHeight);
                    ArrayList<GameOperationWrapper> wrappers = new ArrayList<>();
                    for (int i = 0; i < bodyArray.length(); i++) {
                        GameOperationWrapper wrapper = new GameOperationWrapper();
                        JSONObject instance = bodyArray.getJSONObject(i);
                        int size = JsonRequests.getIntOrMinusOne(instance, "size");
                        int type = JsonRequests.getIntOrMinusOne(instance, "type");
                        // presstype and handshanktype default to 0 when they are absent.
                        int presstype = JsonRequests.getIntIfPresent(instance, "presstype", 0);
                        int mousetype = JsonRequests.getIntOrMinusOne(instance, "mousetype");
                        int handshanktype = JsonRequests.getIntIfPresent(instance, "handshanktype", 0);
                        String keyname = JsonRequests.getStringStrict(instance, "keyname");
                        double centerx = instance.getDouble("centerx");
                        double centery = instance.getDouble("centery");
                        ArrayList<Integer> keyBoardInfo = new ArrayList<>();
                        // Type 0 keeps only command texts that are neither empty nor "null"
                        // and that map back to an id.
                        if (type == 0) {// keyboard
                            JSONArray commands = instance.has("commands") ? instance.getJSONArray("commands") : null;
                            if (commands != null && commands.length() > 0) {
                                for (int j = 0; j < commands.length(); j++) {
                                    String id = commands.getString(j);
                                    if (!TextUtils.isEmpty(id) && !isNullText(id)) {
                                        Integer commandId = KeyCommandMapping.mKeyCommand4Ids.get(id);
                                        if (commandId != null) {
                                            keyBoardInfo.add(commandId);
                                        }
                                    }
                                }
                            }
                            // keyname is kept only for keyboard operations.
                            wrapper.setGamePadName(keyname);
                            wrapper.setOperationPressType(presstype);
                        } else if (type == 1) {// mouse
                            keyBoardInfo.add(toMouseButtonConstant(mousetype));
                            wrapper.setOperationPressType(presstype);
                        } else {
                            keyBoardInfo.add(toHandshakeConstant(handshanktype));
                            wrapper.setGamePadType(toGamePadTypeFlag(handshanktype));
                        }
                        // The offset size uses handshanktype as the mode, while the wrapper keeps
                        // the raw size value. Example: centerx 0.5 on a width of 2400 gives 1200,
                        // and with an operation size of 100 the left edge is 1150.
                        int operationSize = getOperationSize(type, handshanktype, size);
                        float operationLocationY = (float) centery * height;
                        float operationLocationX = (float) centerx * width;
                        wrapper.setGamePadAlpha(fractionToAlpha(alpha))
                                .setKeyBoardInfo(keyBoardInfo)
                                .setOperationType(type)
                                .setOperationSize(size)
                                .setOperationLocationX(operationLocationX - operationSize / 2F)
                                .setOperationLocationY(operationLocationY - operationSize / 2F);

                        wrappers.add(wrapper);
                        // info receives the list after every added wrapper, not once after the
                        // loop.
                        if (info != null) {
                            info.setGameOperations(wrappers);
                        }
                    }
                    AppLog.info(AppLog.tag, "cloud>>>>" + wrappers.toString() + "\n gamePadName" + gamePadName);
                }
            }
        } catch (JSONException e) {
            AppLog.info(AppLog.tag, "parseSingleCloudKeyBoard fail" + e.getMessage());
        }
    }

    public static Flowable<String> parseErrorCodeResult(String result) {
        HashMap<String, String> response = ResponseParser.parse(result);
        // Success is the text 0 in error_code. Otherwise the ApiException carries the fixed code,
        // with the error_code text as its message.
        if ("0".equals(response.get("error_code"))) {// 成功
            return Flowable.just("0");
        } else {
            return Flowable.error(new ApiException(134225927, response.get("error_code")));
        }
    }

    /**
     * Emits cloudid and uploadurl from data. KeyBoardSyncManager uploads the preview image to that
     * uploadurl.
     */
    public static Flowable<ArrayMap<String, String>> parseUploadResult(String result) {
        ArrayMap<String, String> map = new ArrayMap<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = JsonRequests.getIntOrMinusOne(jsonObject, "code");
            String message = JsonRequests.getStringStrict(jsonObject, "message");
            if (code != 0) {
                return Flowable.error(
                        new ApiException(
                                code,
                                message
                        )
                );
            }
            JSONObject data = jsonObject.getJSONObject("data");
            map.put("cloudid", JsonRequests.getStringStrict(data, "cloudid"));
            map.put("uploadurl", JsonRequests.getStringStrict(data, "uploadurl"));
            return Flowable.just(map);
        } catch (JSONException e) {
            return Flowable.error(
                    new ApiException(
                            134225927,
                            e.getMessage()
                    )
            );
        }
    }
}
