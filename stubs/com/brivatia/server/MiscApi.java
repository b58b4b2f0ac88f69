// Stand-in for the app server's older client API (feedback, the upgrade check and version notice, the account's
// notification and host-avatar settings of util.RequestServerUtils and app.util.SunloginApi, and the Alipay order of
// the payment server), reached through the private-deployment setting, which can't be had here: the routes of
// StandInServer for those calls, shaped as their callers parse them. It keeps the feedback and the settings sent,
// never offers a newer version, and leaves every order unpaid (the order it answers goes to the Alipay stand-in,
// which fails it).
package com.brivatia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.brivatia.server.StandInServer.ok;

final class MiscApi {
    /** The feedback messages sent, in order. */
    static final List<String> FEEDBACK = Collections.synchronizedList(new ArrayList<>());

    /** The host avatar styles offered (id, name); an account that chose none has the first. */
    static final String[][] AVATAR_STYLES = {{"1", "Classic"}, {"2", "Flat"}};
    /** Per account: the notification switch ("enablenotify"), the avatar style and each host's switch ("notify:" id). */
    static final Map<String, Map<String, String>> SETTINGS = new ConcurrentHashMap<>();

    private MiscApi() {
    }

    static void register(StandInServer s) {
        // TabMoreFeedbackUI reads "code": 0 is success
        s.on("*", "/feedback/create", c -> {
            FEEDBACK.add(c.param("content"));
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            return ok(o);
        });
        // CheckAppUpgradeUtils (sends platform) reads JSON, see appUpgrade; UpdateManager.checkVersion reads the XML elements isupgrade, version, downloadurl, isforce
        s.on("*", "/upgrade", c -> c.params.containsKey("platform") ? ok(appUpgrade(c.param("version")))
                : new StandInServer.Reply(200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><upgrade>"
                + "<isupgrade>0</isupgrade><version>" + c.param("version_name").replace("<", "") + "</version>"
                + "<isforce>0</isforce></upgrade>"));
        // AppUpgradeHelper (ServerResponseParser.parseAppUpgradeInfo) reads the same JSON as the upgrade check
        s.on("GET", "/version/notice", c -> ok(appUpgrade(c.param("version"))));
        // TabMoreSettingUI: the account's host online/offline notices, read and switched
        s.on("*", "/passport/config", c -> {
            Map<String, String> settings = settingsOf(s, c);
            if (settings == null) {
                return settingsReply(1, Collections.emptyMap(), false);
            }
            Map<String, String> data = new java.util.LinkedHashMap<>();
            data.put("enablenotify", settings.getOrDefault("enablenotify", "1"));
            data.put("avatarstyle", settings.getOrDefault("avatarstyle", AVATAR_STYLES[0][0]));
            return settingsReply(0, data, false);
        });
        // the account's switch (enablenotify), a host's switch (with remoteid) or the avatar style (avatarstyle)
        s.on("*", "/passport/config.save", c -> {
            Map<String, String> settings = settingsOf(s, c);
            boolean host = !c.param("remoteid").isEmpty();
            if (settings == null) {
                return settingsReply(1, Collections.emptyMap(), host);
            }
            if (c.params.containsKey("enablenotify")) {
                settings.put(host ? "notify:" + c.param("remoteid") : "enablenotify", c.param("enablenotify"));
            }
            if (c.params.containsKey("avatarstyle")) {
                settings.put("avatarstyle", c.param("avatarstyle"));
            }
            return settingsReply(0, Collections.emptyMap(), host);
        });
        // TabMoreHostAvatarListUI (AdverJsonParse.parseHostAvatar): the styles offered and the account's own
        StandInServer.Handler avatarTypes = c -> {
            Map<String, String> settings = settingsOf(s, c);
            if (settings == null) {
                return StandInServer.error(200, 1, "account/password_error", "account or password error");
            }
            com.google.gson.JsonArray types = new com.google.gson.JsonArray();
            for (String[] style : AVATAR_STYLES) {
                JsonObject t = new JsonObject();
                t.addProperty("id", style[0]);
                t.addProperty("name", style[1]);
                t.addProperty("url", "");
                types.add(t);
            }
            JsonObject data = new JsonObject();
            data.add("types", types);
            data.addProperty("avatarstyle", settings.getOrDefault("avatarstyle", AVATAR_STYLES[0][0]));
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.add("data", data);
            return ok(o);
        };
        s.on("*", "/sunlogin/avatar-type", avatarTypes);
        // MoreSettingFragment and HostAvatarFragment (AvatarLoader, ConfigJsonParser.parseHostAvatar) read the same
        s.on("GET", "/avatar", avatarTypes);
        // WxBindNotifyManager.querySubscribeStatus: "true" when the account follows the WeChat notices; no WeChat
        // account is bound here (AccountApi's /bind/wechat), so none does
        s.on("GET", "/app/settings", c -> c.account() == null ? StandInServer.unauthorized()
                : ok(new com.google.gson.JsonPrimitive(false)));
        // a computer's login code scanned as a "slid." link (TabMoreScanUI.requestQrCodeConfig, app.ui.ScanFragment
        // .handleSlidLogin): "payload" is the Base64 of {"auth_code","platform"}, which the app then reports at
        // /authorize/code (DeviceApi)
        s.on("GET", "/scan/product", c -> {
            if (c.account() == null) {
                return StandInServer.unauthorized();
            }
            String[] code;
            synchronized (s.store) {
                code = s.store.productCodes.get(c.param("code"));
            }
            if (code == null) {
                return StandInServer.error(400, 400, "scan/code_invalid", "unknown code");
            }
            JsonObject info = new JsonObject();
            info.addProperty("auth_code", code[0]);
            info.addProperty("platform", code[1]);
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("payload", java.util.Base64.getEncoder().encodeToString(
                    info.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            return ok(o);
        });
        // a web-login session's QR code (StandInStore.newWebLogin) scanned by the phone (TabMoreScanUI
        // .prepareLoadLogin, app.ui.ScanFragment): {"data":{"redirect","key"}}, where the page's account then
        // signs the session in (TabMoreScanWebLoginUI, app.ui.WebLoginFragment)
        s.on("GET", "/qrcode/confirm", c -> {
            String key = c.param("key");
            synchronized (s.store) {
                if (!"".equals(s.store.webLogins.get(key))) {
                    return StandInServer.error(400, 400, "qrcode/expired", "unknown or used code");
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("redirect", s.baseUrl() + "/qrcode/login");
            data.addProperty("key", key);
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.add("data", data);
            return ok(o);
        });
        // the account (its token, else its name and the MD5 of its password) signs the session of the key in; "code" 0
        // is done, any other a refusal
        s.on("*", "/qrcode/login", c -> {
            StandInStore.Account a = DeviceApi.signedIn(s, c);
            JsonObject o = new JsonObject();
            synchronized (s.store) {
                boolean done = a != null && "".equals(s.store.webLogins.get(c.param("key")));
                if (done) {
                    s.store.webLogins.put(c.param("key"), a.account);
                }
                o.addProperty("code", done ? 0 : 1);
            }
            return ok(o);
        });
        // AliPayUtils reads datas.info, the order string it hands to the Alipay SDK (here a stand-in that fails it)
        s.on("*", "/api/alipay", c -> {
            JsonObject datas = new JsonObject();
            datas.addProperty("info", "out_trade_no=\"" + c.param("order_id") + "\"&trade_type=\"" + c.param("trade_type") + "\"");
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.add("datas", datas);
            return ok(o);
        });
    }

    /** The settings of the account of the access token sent, else of account and the MD5 of its password; else null. */
    static Map<String, String> settingsOf(StandInServer s, StandInServer.Call c) {
        StandInStore.Account a = c.account();
        if (a == null) {
            a = s.store.findAccount(c.param("account"));
            if (a != null && !AccountApi.matches(a.password, c.param("password"))) {
                a = null;
            }
        }
        if (a == null) {
            return null;
        }
        return SETTINGS.computeIfAbsent(a.account, k -> new ConcurrentHashMap<>());
    }

    /** The settings reply: TabMoreSettingUI reads JSON ({"code", "data"}), NotificationUtil's per-host switch XML. */
    static StandInServer.Reply settingsReply(int code, Map<String, String> data, boolean xml) {
        if (xml) {
            StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><response><code>" + code + "</code>");
            data.forEach((k, v) -> b.append("<data name=\"").append(k).append("\">").append(v).append("</data>"));
            return new StandInServer.Reply(200, b.append("</response>").toString());
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        JsonObject d = new JsonObject();
        data.forEach(d::addProperty);
        o.add("data", d);
        return ok(o);
    }

    /** JsonFormat.parseAppUpgradeInfo: no download address, so no upgrade is offered. */
    static JsonObject appUpgrade(String version) {
        JsonObject v = new JsonObject();
        v.addProperty("downloadurl", "");
        v.addProperty("md5", "");
        v.add("logs", new com.google.gson.JsonArray());
        JsonObject o = new JsonObject();
        o.addProperty("isforce", false);
        o.addProperty("versionno", version);
        o.add("version", v);
        return o;
    }
}
