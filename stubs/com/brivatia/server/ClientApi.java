// Stand-in for the app server's client API of app configuration, notices (and their WeChat binding's QR code), tips,
// logs and the coupon, trial and diagnosis calls (app.util.SunloginApi and util.RequestServerUtils), which can't be had here: the routes of
// StandInServer for those calls, shaped as their callers parse them, answered from the StandInStore. It keeps the logs
// and the blocked visitors sent; it has no error-reporting, promotion, coupon, trial or service texts to hand out, so
// it answers none (no coupon, no granted trial host, no tip to show, no stars bought).
package com.brivatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.brivatia.server.StandInServer.ok;

final class ClientApi {

    private ClientApi() {
    }

    static void register(StandInServer s) {
        // SentryManager reads "sentry", the error-reporting service's address ("url") and sample rate: no such
        // service is reached from here, so it has no address and the app reports nothing
        s.on("GET", "/app/config", c -> {
            JsonObject sentry = new JsonObject();
            sentry.addProperty("url", "");
            JsonObject o = code(0);
            o.add("sentry", sentry);
            return ok(o);
        });
        // the casting page's tip (MoreScreenProjection reads data.tips): none
        s.on("GET", "/app/lang", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("tips", "");
            JsonObject o = code(0);
            o.add("data", data);
            return ok(o);
        });
        // WxBindNotifyManager: whether the account's host notices by WeChat are on ("enable") and were never set
        // ("is_default"): no WeChat account is bound here (AccountApi's /bind/wechat, MiscApi's /app/settings), so
        // they are off as at first; AdvertisementRequestUtils.getHeartRaiders reads the user cases in data.messages:
        // none
        s.on("GET", "/app/guides", c -> {
            if (c.account() == null) {
                return StandInServer.unauthorized();
            }
            JsonObject o = code(0);
            o.addProperty("enable", false);
            o.addProperty("is_default", true);
            JsonObject data = new JsonObject();
            data.add("messages", new JsonArray());
            o.add("data", data);
            return ok(o);
        });
        // Settings > "Device security notices" (WxBindNotifyManager.bindWechat) shows the answer, as it comes, as the
        // address of the picture of the QR code that binds a WeChat account to the account's host notices: the
        // account's binding address on this server, whose picture is a QR code of that address (WeChat, which would
        // follow the notices on a scan of it, isn't here)
        s.on("GET", "/app/types", c -> c.account() == null ? StandInServer.unauthorized()
                : new StandInServer.Reply(200, s.baseUrl() + "/notify/wechat/qrcode?userid=" + c.account().userId));
        s.on("GET", "/notify/wechat/qrcode", c -> {
            if (s.store.findByUserId(c.param("userid")) == null) {
                return StandInServer.error(404, 404, "account/not_found", "invalid account");
            }
            StandInServer.Reply r = new StandInServer.Reply(200, "");
            r.png = qrCode(s.baseUrl() + c.path + "?userid=" + c.param("userid"));
            return r;
        });
        // the app's logs (CollectionLog, ChannelManager, RemoteControlLogUtils, the host pages' events): kept
        StandInServer.Handler log = c -> {
            synchronized (s.store) {
                s.store.clientLogs.add(c.path + " " + (c.body.isEmpty() ? c.params.toString() : c.body));
            }
            return ok(code(0));
        };
        for (String path : new String[]{"/logs/collect", "/logs/remotefile", "/logs/channel", "/logs/slclient", "/logs/diagnosis"}) {
            s.on("POST", path, log);
        }
        // the recents page's coupons about to expire (JSONUtils.parseCouponResult): none
        s.on("GET", "/coupon/expire", c -> {
            if (DeviceApi.signedIn(s, c) == null) {
                return StandInServer.unauthorized();
            }
            JsonObject data = new JsonObject();
            data.addProperty("couponcount", 0);
            data.addProperty("url", "");
            JsonObject o = code(0);
            o.add("data", data);
            return ok(o);
        });
        // the hosts granted to this phone on trial (MobileHostAuthUtils.parseGrantMobileHost): none
        s.on("GET", "/trial/mobile/hosts", c -> {
            if (c.account() == null) {
                return StandInServer.unauthorized();
            }
            JsonObject o = code(0);
            o.add("remotes", new JsonArray());
            o.addProperty("count", 0);
            o.addProperty("grant_count", 0);
            return ok(o);
        });
        // the stars the Mine tab counts (TabMoreFragment.updateStarNumberInfo, StarNumber: <column name="stars">):
        // they are bought, and no purchase is made here, so the account has none
        s.on("GET", "/client/star", c -> {
            if (DeviceApi.signedIn(s, c) == null) {
                return StandInServer.unauthorized();
            }
            return new StandInServer.Reply(200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><action>star</action>"
                    + "<code>0</code><message></message><column name=\"stars\">0</column></response>");
        });
        // "block and take over" on a host's page (HostFunctionPresenter.saveBlacklist): the visitor's user id joins
        // the account's blocked ones
        s.on("POST", "/blacklist", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return StandInServer.unauthorized();
            }
            if (c.param("id").isEmpty()) {
                return StandInServer.error(400, 400, "param/id", "no id");
            }
            synchronized (s.store) {
                a.blacklist.add(c.param("id"));
            }
            return ok(code(0));
        });
        // the remote desktop's diagnosis (RemoteDiagnosisInfoPopup, DiagnosisInfoPopup): the relay the session goes
        // through, the phone's address as this server sees it and the account's service; no ISP is known here
        s.on("GET", "/remote/network", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return StandInServer.unauthorized();
            }
            StandInStore.Host h = c.param("mitebex").isEmpty() ? s.store.findHost(a, c.param("remoteid"))
                    : s.store.findByFastCode(c.param("mitebex"));
            if (h == null) {
                return StandInServer.noRemote();
            }
            JsonObject data = new JsonObject();
            data.addProperty("p2pserver", s.hostPort());
            data.addProperty("controlisp", "");
            data.addProperty("remoteisp", "");
            data.addProperty("service", a.serviceName);
            data.addProperty("controlip", c.remoteAddress);
            data.addProperty("servicelink", "");
            data.addProperty("upgradelink", "");
            data.addProperty("isupgrade", 0);
            JsonObject o = code(0);
            o.add("data", data);
            return ok(o);
        });
        // the remote desktop's free-account tips (RemoteTipsUtils.getRemoteTip, ServiceDocDialogs.fetchRemoteTip):
        // none to show
        s.on("GET", "/remote/tips", c -> {
            if (c.account() == null) {
                return StandInServer.unauthorized();
            }
            JsonObject data = new JsonObject();
            data.addProperty("isshow", false);
            data.addProperty("tipstype", 0);
            data.addProperty("interval", 0);
            data.addProperty("need_psw_tips", "");
            JsonObject o = code(0);
            o.add("data", data);
            return ok(o);
        });
        // the service texts offered after a session's limit or error (RemoteTipsUtils.parseServiceDoc reads title,
        // content and button per language): none, so the app shows its own
        s.on("GET", "/service/doc", c -> c.account() == null ? StandInServer.unauthorized() : ok(code(0)));
        // how the account that holds a mobile number signs in (CaptchaBindMobileUIView): "bindmobile" where it has the
        // number bound, "password" where it has a password; none for a number no account holds
        s.on("GET", "/login/type", c -> c.account() == null ? StandInServer.unauthorized()
                : loginTypes(s, c.params.containsKey("mobile") ? c.param("mobile") : c.param("account")));
    }

    /** How the account that holds the number (or name) signs in, as /login/type answers. */
    static StandInServer.Reply loginTypes(StandInServer s, String number) {
        StandInStore.Account holder = s.store.findAccount(number);
        JsonArray types = new JsonArray();
        if (holder != null && !holder.mobile.isEmpty()) {
            types.add("bindmobile");
        }
        if (holder != null && holder.password != null && !holder.password.isEmpty()) {
            types.add("password");
        }
        JsonObject o = code(0);
        o.add("data", types);
        return ok(o);
    }

    /** A PNG picture of a QR code that holds the text. */
    private static byte[] qrCode(String text) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                picture.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }

    private static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }
}
