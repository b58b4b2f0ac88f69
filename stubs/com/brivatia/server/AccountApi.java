// Stand-in for the app server's user API (sign-in, tokens, account and service info, agreements), which can't be
// had here: the routes of StandInServer that answer the account calls of app.util.SunloginApi and
// util.RequestServerUtils, shaped as util.LoginUtils, util.RefreshTokenUtils, util.AccountServiceUtils and
// jsonparse.JSONUtils read them. A wrong password or code answers as the server's errors do (401 / 403 with a
// message), which the login pages turn into their error texts.
package com.brivatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static com.brivatia.server.StandInServer.error;
import static com.brivatia.server.StandInServer.ok;
import static com.brivatia.server.StandInServer.unauthorized;

final class AccountApi {
    private AccountApi() {
    }

    static void register(StandInServer s) {
        // sign-in with account (or mobile, e-mail) and the MD5 of the password
        s.on("POST", "/login/verify", c -> passwordLogin(s, c.param("account"), c.param("password"), c.param("clientid")));
        s.on("POST", "/login/token", c -> {
            StandInStore.Account a = s.store.byAccessToken(c.param("token"));
            return a == null ? error(401, 401, "token/invalid", "invalid token") : tokens(s, a);
        });
        s.on("POST", "/login/skey", c -> {
            StandInStore.Account a = s.store.byAccessToken(c.param("skey"));
            return a == null ? error(401, 401, "skey/invalid", "invalid skey") : tokens(s, a);
        });
        // the JSON sign-in requests of jsonparse.JSONUtils (password, securecode, external ...)
        s.on("POST", "/oauth/authorize", c -> authorize(s, c));
        s.on("POST", "/login", c -> authorize(s, c));
        // the sign-in code by SMS or voice call
        s.on("POST", "/login/code", c -> {
            String mobile = c.param("mobile");
            if (mobile.isEmpty()) {
                return error(400, 400, "param/mobile", "mobile required");
            }
            s.store.newCode(mobile);
            JsonObject o = new JsonObject();
            o.addProperty("medium", c.param("medium").isEmpty() ? "sms" : c.param("medium"));
            return ok(o);
        });
        // token refresh, at the "ser" of the token (https) or at the user API
        StandInServer.Handler refresh = c -> {
            StandInStore.Account a = s.store.takeRefreshToken(c.param("refresh_token"));
            return a == null ? error(401, 401, "token/refresh_invalid", "invalid refresh token") : tokens(s, a);
        };
        s.on("POST", "/authorize/refreshing", refresh);
        s.on("POST", "/oauth/refresh", refresh);
        s.on("POST", "/oauth/token", c -> error(401, 401, "oauth/code_invalid", "invalid authorization code"));
        s.on("GET", "/oauth/check", c -> {
            StandInStore.Account a = s.store.byAccessToken(c.param("access_token"));
            JsonObject o = new JsonObject();
            o.addProperty("code", a != null && (c.param("account").isEmpty() || a == s.store.findAccount(c.param("account"))) ? 0 : -1);
            return ok(o);
        });

        // account info (util.LoginUtils.parseLoginInfo)
        StandInServer.Handler info = c -> {
            StandInStore.Account a = c.account();
            return a == null ? unauthorized() : ok(accountInfo(s, a));
        };
        s.on("GET", "/account", info);
        s.on("GET", "/account/customize", info);
        // public account info (JSONUtils.parsePublicAccountInfo)
        s.on("GET", "/account/detail", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                a = s.store.findByUserId(c.param("userid"));
            }
            if (a == null) {
                return error(404, 404, "account/not_found", "invalid account");
            }
            JsonObject o = new JsonObject();
            o.addProperty("nick", a.nick);
            o.addProperty("bindmobile", a.mobile);
            o.addProperty("isinitpw", false);
            return ok(o);
        });
        // services of the account (AccountServiceUtils): a free account has no features
        s.on("GET", "/account/services", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                a = s.store.findByUserId(c.param("userid"));
            }
            if (a == null) {
                return unauthorized();
            }
            JsonObject o = new JsonObject();
            o.addProperty("account", a.account);
            o.add("features", new JsonArray());
            return ok(o);
        });
        s.on("GET", "/account/services/status", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            JsonObject o = new JsonObject();
            o.addProperty("account", a.account);
            o.addProperty("sysserviceid", a.serviceId);
            o.addProperty("servicename", a.serviceName);
            o.addProperty("sysexpiredate", a.expireDate);
            o.addProperty("remotecount", a.hosts.size());
            o.add("features", new JsonArray());
            // services of the account with their features (app.util.AccountManager.parseServiceInfo): none
            o.add("svcs", new JsonArray());
            return ok(o);
        });
        // agreements (JSONUtils.parseUserPolicy): everything agreed until a test says otherwise
        s.on("GET", "/agreement", c -> {
            StandInStore.Account a = c.account();
            boolean agreed = a == null || a.agreed;
            long now = System.currentTimeMillis() / 1000;
            JsonObject o = new JsonObject();
            o.addProperty("agreement", agreed);
            JsonObject privacy = new JsonObject();
            privacy.addProperty("time", now);
            privacy.addProperty("agreement", agreed);
            o.add("privacy", privacy);
            o.add("license", privacy.deepCopy());
            return ok(o);
        });
        s.on("POST", "/agreement", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            a.agreed = true;
            return ok();
        });
        // version prohibition notices (CheckVersionProhibitionUtils): none
        s.on("GET", "/version/info", c -> {
            JsonObject o = new JsonObject();
            o.add("notices", new JsonArray());
            return ok(o);
        });
        // services used by the signed-in account (XML, bean.ServiceUsed): no host limit set (amount 0)
        s.on("GET", "/service/used", c -> {
            StandInStore.Account a = c.account();
            return a == null ? unauthorized() : new StandInServer.Reply(200, "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<response><code>0</code><column name=\"servicename\">" + a.serviceName + "</column>"
                    + "<column name=\"sysserviceid\">" + a.serviceId + "</column><column name=\"amount\">0</column>"
                    + "<column name=\"used\">" + a.hosts.size() + "</column></response>");
        });
        // the push token of this phone is no longer sent to the signed-in account
        s.on("*", "/passport/device-unbind", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("code", c.account() == null ? 1 : 0);
            return ok(o);
        });
        // registration: a code to the phone (or e-mail) first, then the form with it (RegisterUIPresenter)
        StandInServer.Handler registerCode = c -> {
            String to = !c.param("mobile").isEmpty() ? c.param("mobile") : !c.param("email").isEmpty() ? c.param("email") : c.param("account");
            if (to.isEmpty()) {
                return error(400, 400, "parameter/missing_required", "mobile required");
            }
            s.store.newCode(to);
            JsonObject o = new JsonObject();
            o.addProperty("medium", to.contains("@") ? "email" : c.param("medium").isEmpty() ? "sms" : c.param("medium"));
            return ok(o);
        };
        s.on("POST", "/register/sms", registerCode);
        s.on("POST", "/register/code", registerCode);
        s.on("POST", "/register/mobile/code", registerCode);
        s.on("POST", "/register/email/code", registerCode);
        // the form: the account name (sent as "email"), its phone or e-mail (sent as "mobile"), the MD5 of the password
        s.on("POST", "/register", c -> register(s, c.param("email"), c.param("mobile"), c.param("password"), c.param("code")));
        // second factor (SecurityUIView): a code to the account's phone or e-mail, then this client trusted with it
        s.on("POST", "/security/code", c -> {
            StandInStore.Account a = s.store.findAccount(c.param("account"));
            if (a == null) {
                return error(404, 404, "account/not_found", "invalid account");
            }
            boolean mobile = !"email".equals(c.param("medium"));
            s.store.newCode(mobile ? a.mobile : a.email);
            JsonObject o = new JsonObject();
            o.addProperty("medium", mobile ? "sms" : "email");
            return ok(o);
        });
        s.on("POST", "/security/trust", c -> {
            StandInStore.Account a = s.store.findAccount(c.param("account"));
            if (a == null || !s.store.useCode("email".equals(c.param("medium")) ? a.email : a.mobile, c.param("code"))) {
                return error(403, 150732801, "verify/code_error", "verify code error");
            }
            a.trustedClients.add(c.param("client_id"));
            return tokens(s, a);
        });
        // WeChat binding info: none bound
        s.on("GET", "/bind/wechat", c -> c.account() == null ? unauthorized() : ok());
    }

    static StandInServer.Reply passwordLogin(StandInServer s, String account, String passwordMd5, String clientId) {
        StandInStore.Account a = s.store.findAccount(account);
        if (a == null) {
            return error(401, 401, "account/invalid", "invalid account");
        }
        if (!matches(a.password, passwordMd5)) {
            return error(401, 401, "account/password_error", "account or password error");
        }
        return trusted(s, a, clientId);
    }

    /** The tokens, or for an account that checks new devices and a client it hasn't trusted, the new-device error. */
    static StandInServer.Reply trusted(StandInServer s, StandInStore.Account a, String clientId) {
        if (!a.newDeviceCheck || a.trustedClients.contains(clientId)) {
            return tokens(s, a);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 150757381);
        o.addProperty("error", "login/new_device");
        o.addProperty("message", "login from a new device");
        o.addProperty("mobile", a.mobile.length() > 7 ? a.mobile.substring(0, 3) + "****" + a.mobile.substring(a.mobile.length() - 4) : a.mobile);
        o.addProperty("email", a.email.indexOf('@') > 0 ? a.email.charAt(0) + "***" + a.email.substring(a.email.indexOf('@')) : a.email);
        return StandInServer.json(403, o);
    }

    /** A new account from the registration form, once the code sent to its phone or e-mail checks. */
    static StandInServer.Reply register(StandInServer s, String name, String contact, String passwordMd5, String code) {
        if (name.isEmpty() || contact.isEmpty() || passwordMd5.isEmpty()) {
            return error(400, 400, "parameter/missing_required", "missing required parameter");
        }
        if (s.store.findAccount(name) != null || s.store.findAccount(contact) != null) {
            return error(400, 400, "user/duplicate_account", "duplicate account");
        }
        if (!s.store.hasCode(contact)) {
            return error(403, 403, "verify/empty_code", "verify code not exist");
        }
        if (!s.store.useCode(contact, code)) {
            return error(403, 403, "verify/code_error", "verify code error");
        }
        StandInStore.Account a = s.store.addAccount(name, passwordMd5);
        if (contact.contains("@")) {
            a.email = contact;
        } else {
            a.mobile = contact;
        }
        JsonObject o = new JsonObject();
        o.addProperty("account", a.account);
        o.addProperty("userid", a.userId);
        return ok(o);
    }

    private static StandInServer.Reply authorize(StandInServer s, StandInServer.Call c) {
        String type = c.param("type");
        if ("password".equals(type)) {
            return passwordLogin(s, c.param("account"), c.param("password"), c.param("clientid"));
        }
        boolean register = !c.param("verifytype").isEmpty();
        if ("securecode".equals(type) || register) {
            String mobile = register ? c.param("mobile") : c.param("account");
            if (!s.store.hasCode(mobile)) {
                return error(403, 403, "verify/code_not_exist", "verify code not exist");
            }
            StandInStore.Account a = s.store.findAccount(mobile);
            if (a == null && !register && c.param("code").equals(s.store.lastCode(mobile))) {
                // a number with no account: the code stays for the registration that the app goes on to
                return error(202, 202, "account/not_registered", "account not registered");
            }
            if (!s.store.useCode(mobile, c.param("code"))) {
                return error(403, 403, "verify/code_error", "verify code error");
            }
            if (register && a == null) {
                // registered by its number, signed in by the sign-in key (skey) of the reply
                a = s.store.addAccount(mobile, "");
                a.mobile = mobile;
                JsonObject interior = new JsonObject();
                interior.addProperty("skey", s.store.issueAccessToken(a, s.tokenServer(), s.tokenLifetime));
                JsonObject o = new JsonObject();
                o.addProperty("account", a.account);
                o.addProperty("userid", a.userId);
                o.add("interior", interior);
                return ok(o);
            }
            return a == null || register ? error(400, 400, "user/duplicate_account", "duplicate account") : trusted(s, a, c.param("clientid"));
        }
        // WeChat, one-key and other outside sign-ins: nothing of theirs is reachable here
        return error(403, 403, "authorize/request_api_error", "external authorization is not available");
    }

    /** The token answer (RefreshTokenUtils.parseTokenResult): access and refresh token, and the nick. */
    static StandInServer.Reply tokens(StandInServer s, StandInStore.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", s.store.issueAccessToken(a, s.tokenServer(), s.tokenLifetime));
        o.addProperty("refresh_token", s.store.issueRefreshToken(a));
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", s.tokenLifetime);
        // no "external" part: no outside (WeChat) account is bound to any account here
        return ok(o);
    }

    /** {"code":0,"data":{...}} with the fields util.LoginUtils.parseLoginInfo reads. */
    static JsonObject accountInfo(StandInServer s, StandInStore.Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("account", a.account);
        d.addProperty("nick", a.nick);
        d.addProperty("userid", a.userId);
        d.addProperty("skin", "");
        d.addProperty("slapi", "");
        d.addProperty("remotecount", String.valueOf(a.hosts.size()));
        d.addProperty("recentcount", String.valueOf(a.recents.size()));
        d.addProperty("sysexpiredate", a.expireDate);
        d.addProperty("sysserviceid", a.serviceId);
        d.addProperty("servicename", a.serviceName);
        d.addProperty("isnewclient", 0);
        d.addProperty("email", a.email);
        d.addProperty("mobile", a.mobile);
        d.addProperty("issunlight", 0);
        d.addProperty("clientapi", "");
        d.addProperty("sllog_addr", "");
        d.addProperty("need_mob_grant", false);
        d.addProperty("issubscribe", 0);
        d.addProperty("limit_control_count", 0);
        d.addProperty("is_personal_service", true);
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.add("data", d);
        return o;
    }

    /** The app sends the MD5 (hex) of the password; a plain password is taken as well. */
    static boolean matches(String password, String sent) {
        if (password == null || sent == null || sent.isEmpty()) {
            return false;
        }
        return sent.equals(password) || sent.equalsIgnoreCase(md5(password));
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
