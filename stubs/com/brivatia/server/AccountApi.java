// Stand-in for the app server's user API (sign-in, tokens, registration, the new-device check, the company web
// login, account and service info, agreements, the mobile bound), which can't be had here: the routes of StandInServer that answer the
// account calls of app.util.SunloginApi and util.RequestServerUtils, shaped as util.LoginUtils,
// util.RefreshTokenUtils, util.AccountServiceUtils and jsonparse.JSONUtils read them. A wrong password or code answers
// as the server's errors do (401 / 403 with a message), which the login pages turn into their error texts.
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
    /** The private half of the app's assets/login_public_key.pem (PKCS#8), with which the company login's body is read. */
    private static final String LOGIN_PRIVATE_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQDfm25X2uPQ5O39F+oQpTq55h6/ZrVOrB/8CFaG+SPyjU+CLLS1"
            + "XEPpHc1DsiUSndiukXCXQVrQ85HwwS3nZosYgdZTweNRIkwtu4am+V5rOz6TDJrEc+xaiQMmfdRdgS6UX0eSYTr3P9StQBG7G+SW"
            + "SuHXEzhOHgZ8gpj2/K3GYUy9ZI0ieUhWz9fXMChJDV9U71PteniJMsCky/Bo/iZVAVcpO3YIDaNrx2VNLagH0VoOO9o66da+0SUB"
            + "tUAmvVwdGO9WzQ+bwVzRuOKy0Dj+JkTqkw1BDPJ74GltCss9IFJzwXyv13cQtTKOLn7N+ct3DQdgbZ2WW4cYusXbcZNDAgMBAAEC"
            + "ggEAbxnIzREeoXOlxduEemnGUIiEnYAYNLM0HyM7bsvKLyFEMH8q+HOT8HdUvj58yg+wkigEY7retzRWPmOVfcSG9xHH3ozW98CN"
            + "Tim/ISaE4c2pbSHVoieg92jdLlpV0nG1pZXjt1jlFeVatAxB4xBcVsp1BMpxburfOS0geJOaehZ/Zmu6IpRr6iQQU716GJ6TT2u3"
            + "sLqEuQUDl2U62Fg/EXuy0AVoSbOpVCpikLuv1ilbi9QS/X+3DDn2Q302fzVD2eVlX30A3r4gjVzmjGKhh34z8yzvDiTZnZU7+bxl"
            + "S7kcPtb6rRrXW3/2JlUqNGnBO3UFKUQjWjcREjGRY6BTVQKBgQDybA3nFyYVB7+1mhgWgUkPn8HxMTBRj+si56vVtXcpsMt0fb91"
            + "K9RYyXdVb5veSGIkyalT6QLYA4soEKw/HhzgfBCre6rqZDZcxE3uz/C9br75wZfXK+UbTF32swDTncRiuNFs1fk5jfp8bU5H+mxg"
            + "keK7RUXwBayshHZWkjfSPQKBgQDsIZnAqnOPRZT0ix+8aoZFPmKc9+NrIqKJfMst4Cl2qqi0asmx+Vsp9DEWrUS86B8kTvj7LFxP"
            + "/Ng9xDUU04/Dq15djJ1VRjSLqZPBkoYgRZhVAQdNB9en7sfT/0NctGfqBd/r5/3hYiPAd+NHrHG2H4R5pbKBNcQNCcHIXNjTfwKB"
            + "gFAbFJ0AMT1Ryi+gM8V8A0B+cf/ZWTYacICgPU/pHu9P1GsyAkodqZWNPTmmH8Nb99JgMOvhW2c2BI3AtKpGsRQc6wU/YEMDylLt"
            + "KzN20v5F0iWFqz8W6iYTHhmfHO7Qe0yD9fAY5Ln4CIWFORDf12Ax1NI9GdcuiNiZDOGef4OhAoGAHkplJdD3x/4+EGy0YoArv0A0"
            + "eDxYYQrtXMO0cKsbxow33gUA4KLDLguULHuHoNAKBqdWyymyodQmjS3ZPVWyUIBwN4HtQN4jqXLUcHVyXTtwQh9Cp4AFCxbXbXuG"
            + "UaMW3W9pfSKib8IeIfd/IVeesqUyYkR+NJMIFkAVKrW2XtMCgYAuOrEfHcMvqBnnA2qqXw0ByNMGnt4B2b2V5BNweg5MzBFBTjLX"
            + "lXdHfr4P72Y4tqJyNLJWTrMsSaqoo9EueVMJX7qBluwz/I0hNREWOOhUgu9lFNL9FTYUrDyNe5J8ysjlmN80SZcvVBnuhE0IhIBy"
            + "OSCfFgXIu90tzCch2nkq3Q==";

    private AccountApi() {
    }

    static void register(StandInServer s) {
        // sign-in with account (or mobile, e-mail) and the MD5 of the password
        s.on("POST", "/login/verify", c -> passwordLogin(s, c.param("account"), c.param("password"), c.param("clientid")));
        s.on("POST", "/login/token", c -> {
            // the reset's last step (app.forgetpassword.SetNewPasswordFragment): the new password (its MD5), set with
            // the token the code was traded for; answered with the reset's codes, as /passport/reset-password is
            StandInStore.Account a = s.store.byAccessToken(c.param("token"));
            JsonObject o = new JsonObject();
            if (a == null || a != s.store.findAccount(c.param("account"))) {
                o.addProperty("code", 6016);
            } else if (c.param("password").isEmpty() || matches(a.account, c.param("password"))) {
                o.addProperty("code", c.param("password").isEmpty() ? 6017 : 6018);
            } else {
                a.password = c.param("password");
                o.addProperty("code", 0);
            }
            return ok(o);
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
        // password reset (ui.password.ForgetPassword*, app.forgetpassword): the account's ways (phone, e-mail), a code
        // to one of them, the code traded for a token, the new password set with it
        StandInServer.Handler ways = c -> {
            StandInStore.Account a = s.store.findAccount(c.param("account"));
            JsonObject o = new JsonObject();
            o.addProperty("code", a == null ? 6011 : 0);
            if (a != null) {
                JsonObject datas = new JsonObject();
                datas.addProperty("mobile", masked(a.mobile));
                datas.addProperty("email", masked(a.email));
                o.add("datas", datas);
            }
            return ok(o);
        };
        s.on("*", "/passport/get-verify-info", ways);
        s.on("GET", "/verify/info", ways);
        StandInServer.Handler resetCode = c -> {
            StandInStore.Account a = s.store.findAccount(c.param("account"));
            String to = a == null ? "" : "email".equals(c.param("method") + c.param("type")) ? a.email : a.mobile;
            JsonObject o = new JsonObject();
            o.addProperty("code", to.isEmpty() ? 6015 : 0);
            if (!to.isEmpty()) {
                s.store.newCode(to);
            }
            return ok(o);
        };
        s.on("*", "/passport/send-verify-code", resetCode);
        s.on("POST", "/password/code", resetCode);
        StandInServer.Handler resetVerify = c -> {
            StandInStore.Account a = s.store.findAccount(c.param("account"));
            String way = c.param("method") + c.param("type");
            JsonObject o = new JsonObject();
            if (a == null || !s.store.useCode("email".equals(way) ? a.email : a.mobile, c.param("value"))) {
                o.addProperty("code", 6014);
                return ok(o);
            }
            JsonObject datas = new JsonObject();
            datas.addProperty("token", s.store.issueAccessToken(a, s.tokenServer(), s.tokenLifetime));
            o.addProperty("code", 0);
            o.add("datas", datas);
            return ok(o);
        };
        s.on("*", "/passport/verify", resetVerify);
        s.on("POST", "/password/verify", resetVerify);
        s.on("*", "/passport/reset-password", c -> {
            StandInStore.Account a = s.store.findAccount(c.param("account"));
            JsonObject o = new JsonObject();
            if (a == null || a != s.store.byAccessToken(c.param("token"))) {
                o.addProperty("code", 6016);
            } else if (c.param("password").isEmpty() || c.param("password").equals(a.account)) {
                o.addProperty("code", c.param("password").isEmpty() ? 6017 : 6018);
            } else {
                a.password = c.param("password");
                o.addProperty("code", 0);
            }
            return ok(o);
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
        // company (web) login, opened by LoginUtils.generateEnterpriseLoginUrl: its login_body is the client's
        // JSON encrypted with the app's public key. The page asks for the account; its answer is what the page's
        // script hands to the app's "messageHandlers.loginSuccess" (EnterpriseLoinUIView.handleEnterpriseLogin).
        s.on("GET", "/web-login", c -> {
            JsonObject body = loginBody(c.param("login_body"));
            if (body == null || s.store.clientSecret(body.get("clientid").getAsString()) == null) {
                return error(400, 400, "param/login_body", "invalid login_body");
            }
            return new StandInServer.Reply(200, "<!DOCTYPE html><html><body><form id=\"f\">"
                    + "<input name=\"account\"><input name=\"password\" type=\"password\"><button>Login</button></form>"
                    + "<script>document.getElementById('f').onsubmit=function(e){e.preventDefault();var x=new XMLHttpRequest();"
                    + "x.open('POST',location.href);x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                    + "x.onload=function(){if(x.status==200)messageHandlers.loginSuccess(x.responseText);else alert(x.responseText);};"
                    + "x.send('account='+encodeURIComponent(this.account.value)+'&password='+encodeURIComponent(this.password.value));};"
                    + "</script></body></html>");
        });
        s.on("POST", "/web-login", c -> {
            if (loginBody(c.param("login_body")) == null) {
                return error(400, 400, "param/login_body", "invalid login_body");
            }
            StandInStore.Account a = s.store.findAccount(c.param("account"));
            if (a == null || !matches(a.password, c.param("password"))) {
                return error(401, 401, "account/password_error", "account or password error");
            }
            JsonObject loginInfo = new JsonObject();
            loginInfo.addProperty("account", a.account);
            JsonObject o = new JsonObject();
            o.add("loginInfo", loginInfo);
            o.add("auth", com.google.gson.JsonParser.parseString(tokens(s, a).body));
            return ok(o);
        });
        // the Mine tab's service card (TabMoreFragment.updateUserLevelInfo): an upgrade is offered on the free plan;
        // the server gives no pictures for it, so the card keeps its plan's own
        s.on("GET", "/image/list", c -> {
            StandInStore.Account a = DeviceApi.signedIn(s, c);
            if (a == null) {
                return unauthorized();
            }
            JsonObject d = new JsonObject();
            d.addProperty("upgrade", "0".equals(a.serviceId) ? 1 : 0);
            d.addProperty("service", "");
            d.addProperty("vip", "");
            d.addProperty("servicename", "");
            d.add("background", new JsonArray());
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.add("data", d);
            return ok(o);
        });
        // WeChat binding info: none bound
        s.on("GET", "/bind/wechat", c -> c.account() == null ? unauthorized() : ok());
        // binding a mobile (app.ui.WechatBindFragment, app.forgetpassword.ForgetPasswordSecondFragment,
        // app.ui.BindMobileCaptchaFragment): the signed-in user first proves the account's own mobile or e-mail by a
        // code (value "" sends it there), then binds a number with the code sent to that number; a number that
        // another account holds moves only when the user confirms it
        s.on("POST", "/verify/bind/send", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            boolean email = "email".equals(c.param("type"));
            String to = !c.param("value").isEmpty() ? c.param("value") : email ? a.email : a.mobile;
            if (to.isEmpty()) {
                return error(400, 400, "parameter/missing_required", "nothing to send the code to");
            }
            s.store.newCode(to);
            JsonObject o = new JsonObject();
            o.addProperty("medium", email ? "email" : "sms");
            return ok(o);
        });
        s.on("POST", "/verify/bind/check", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            if (!s.store.useCode("email".equals(c.param("type")) ? a.email : a.mobile, c.param("value"))) {
                return error(400, 400, "verify/code_error", "wrong code");
            }
            a.bindVerified = true;
            return ok();
        });
        s.on("POST", "/bind/mobile/confirm", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            String mobile = c.param("mobile");
            String sent = s.store.lastCode(mobile);
            if (!a.bindVerified) {
                return error(403, 403, "verify/invalid_authorize", "the account was not verified");
            } else if (sent == null) {
                return error(400, 400, "verify/empty_code", "no code sent");
            } else if (!sent.equals(c.param("code"))) {
                return error(400, 400, "verify/code_error", "wrong code");
            }
            StandInStore.Account holder = s.store.findAccount(mobile);
            if (holder != null && holder != a && !"1".equals(c.param("confirm"))) {
                return error(400, 400, "parameter/illegal", "the number is bound to another account");
            }
            synchronized (s.store) {
                if (holder != null && holder != a) {
                    holder.mobile = "";
                }
                a.mobile = mobile;
                a.bindVerified = false;
            }
            s.store.useCode(mobile, c.param("code"));
            return ok();
        });
        // how the account that holds the number signs in, before it is moved (BindMobileCaptchaFragment.bindMobile)
        s.on("POST", "/bind/mobile", c -> c.account() == null ? unauthorized() : ClientApi.loginTypes(s, c.param("value")));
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
        o.addProperty("mobile", masked(a.mobile));
        o.addProperty("email", masked(a.email));
        return StandInServer.json(403, o);
    }

    /** A phone number or e-mail address as the server shows it: 138****0001, a***@example.test. */
    static String masked(String contact) {
        int at = contact.indexOf('@');
        if (at > 0) {
            return contact.charAt(0) + "***" + contact.substring(at);
        }
        return contact.length() > 7 ? contact.substring(0, 3) + "****" + contact.substring(contact.length() - 4) : contact;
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

    /** The company login's body: RSA-OAEP (SHA-256, MGF1-SHA256, label "sunlogin") blocks in Base64, as util.RSAUtils makes it. */
    static JsonObject loginBody(String base64) {
        try {
            java.security.PrivateKey key = java.security.KeyFactory.getInstance("RSA").generatePrivate(
                    new java.security.spec.PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(LOGIN_PRIVATE_KEY)));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/OAEPPadding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, new javax.crypto.spec.OAEPParameterSpec("SHA-256", "MGF1",
                    java.security.spec.MGF1ParameterSpec.SHA256, new javax.crypto.spec.PSource.PSpecified("sunlogin".getBytes(StandardCharsets.UTF_8))));
            byte[] data = java.util.Base64.getMimeDecoder().decode(base64);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += 256) {
                out.write(cipher.doFinal(data, i, Math.min(256, data.length - i)));
            }
            return com.google.gson.JsonParser.parseString(out.toString(StandardCharsets.UTF_8.name())).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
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
