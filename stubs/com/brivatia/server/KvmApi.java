// Stand-in for the app server's remote-control API for KVM devices and hosts (identify code, device status, power
// plan, security settings), which can't be had here: the routes of StandInServer for the KVM calls of
// util.RequestServerUtils and app.util.SunloginApi, shaped as DeviceInfoParse.parseQ5Statue and the KVM pages read
// them. The KVM's own LAN interface (its address on the local network) is the device's, not the server's.
package com.brivatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static com.brivatia.server.StandInServer.error;
import static com.brivatia.server.StandInServer.noRemote;
import static com.brivatia.server.StandInServer.ok;
import static com.brivatia.server.StandInServer.unauthorized;

final class KvmApi {
    private KvmApi() {
    }

    static void register(StandInServer s) {
        // a KVM's firmware check (KvmDetailUIPresenter, HostDetailUI, DeviceUtils: CheckUpdateXml2String and
        // UpgradeXmlParser read <data name=...>): the latest firmware the server has for the device's model, offered
        // when it is above the version the device runs
        s.on("GET", "/upgrade/check", c -> {
            StandInStore.Host h = c.param("sn").isEmpty() ? null : s.store.findAnyHost(c.param("sn"));
            if (h == null) {
                return new StandInServer.Reply(200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><code>404</code>"
                        + "<message>no such device</message></response>");
            }
            JsonObject fw = s.store.firmware.get(h.hwModel);
            String version = c.param("version");
            boolean upgrade = fw != null && PlugApi.newer(StandInStore.text(fw, "version", ""), version);
            return new StandInServer.Reply(200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><code>0</code><message></message>"
                    + "<data name=\"isupgrade\">" + (upgrade ? 1 : 0) + "</data>"
                    + "<data name=\"version\">" + xml(upgrade ? StandInStore.text(fw, "version", "") : version) + "</data>"
                    + "<data name=\"description\">" + xml(upgrade ? StandInStore.text(fw, "description", "") : "") + "</data>"
                    + "<data name=\"type\">" + xml(c.param("type")) + "</data></response>");
        });
        // the verify code of a KVM (KvmGuideDoLoginModel.getVerifyPassword)
        s.on("GET", "/remotes/*/identify", c -> {
            StandInStore.Host h = host(s, c, c.var(0));
            if (h == null) {
                return c.account() == null ? unauthorized() : noRemote();
            }
            JsonObject o = new JsonObject();
            o.addProperty("identify", identify(h));
            return ok(o);
        });
        s.on("GET", "/mitebex/identify", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            synchronized (s.store) {
                for (StandInStore.Host h : a.hosts) {
                    if (h.fastCode.equals(c.param("mitebex"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("identify", identify(h));
                        return ok(o);
                    }
                }
            }
            return error(404, 404, "mitebex/not_found", "no such code");
        });
        // status of a KVM: its ports and networks (DeviceInfoParse.parseQ5Statue)
        StandInServer.Handler status = c -> {
            String id = c.vars.isEmpty() ? c.param("remoteid") : c.var(0);
            StandInStore.Host h = host(s, c, id);
            if (h == null) {
                return c.account() == null ? unauthorized() : noRemote();
            }
            JsonObject device = new JsonObject();
            for (String port : new String[]{"hdmiin", "hdmiout", "typeb", "typec", "usb1", "usb2"}) {
                device.addProperty(port, h.online ? 1 : 0);
            }
            JsonObject wiredInfo = new JsonObject();
            wiredInfo.addProperty("ip", h.ip);
            JsonObject wired = new JsonObject();
            wired.addProperty("status", h.online ? 1 : 0);
            wired.add("info", wiredInfo);
            JsonObject network = new JsonObject();
            network.add("wired", wired);
            JsonObject off = new JsonObject();
            off.addProperty("status", 0);
            network.add("wireless", off);
            network.add("cellular", off.deepCopy());
            JsonObject o = new JsonObject();
            o.add("device", device);
            o.add("network", network);
            o.add("remote", DeviceApi.remote(c.account(), h));
            return ok(o);
        };
        s.on("GET", "/remotes/*", status);
        s.on("GET", "/devices/status", status);
        // the host's modules (the host function page, ConfigJsonParser.parseModules: "code", "data") and its power plan
        // (MelnoRia); the host function page signs the call with the account and its hashed password
        s.on("GET", "/remotes/*/modules", c -> {
            StandInStore.Account a = DeviceApi.signedIn(s, c);
            StandInStore.Host h = a == null ? null : s.store.findHost(a, c.var(0));
            if (h == null) {
                return a == null ? unauthorized() : noRemote();
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.add("data", DeviceApi.modules(a, h));
            o.add("modules", new JsonArray());
            if (h.powerPlan != null) {
                o.add("powerplan", JsonParser.parseString(h.powerPlan));
            }
            return ok(o);
        });
        // the KVM configuration of a host (DeviceRefreshUtils.parseKvmConfig)
        s.on("GET", "/remotes/*/configs", c -> {
            StandInStore.Host h = host(s, c, c.var(0));
            if (h == null) {
                return c.account() == null ? unauthorized() : noRemote();
            }
            JsonObject config = new JsonObject();
            config.addProperty("module", "kvm");
            config.addProperty("config", "<config><autoap>0</autoap></config>");
            JsonArray configs = new JsonArray();
            configs.add(config);
            JsonObject o = new JsonObject();
            o.add("configs", configs);
            return ok(o);
        });
        // power-on / shutdown plan of a host
        s.on("GET", "/remotes/*/power", c -> {
            StandInStore.Host h = host(s, c, c.var(0));
            if (h == null) {
                return c.account() == null ? unauthorized() : noRemote();
            }
            JsonObject o = new JsonObject();
            o.add("powerplan", h.powerPlan == null ? new JsonObject() : JsonParser.parseString(h.powerPlan));
            o.addProperty("code", 0);
            return ok(o);
        });
        s.on("POST", "/remotes/*/power", c -> {
            StandInStore.Host h = host(s, c, c.var(0));
            if (h == null) {
                return c.account() == null ? unauthorized() : noRemote();
            }
            String plan = c.param("plan");
            try {
                JsonParser.parseString(plan);
            } catch (RuntimeException e) {
                return error(400, 400, "param/plan", "plan is not JSON");
            }
            h.powerPlan = plan.isEmpty() ? null : plan;
            return ok(PlugApi.done(0, "ok"));
        });
        s.on("DELETE", "/remotes/*/power", c -> {
            StandInStore.Host h = host(s, c, c.var(0));
            if (h == null) {
                return c.account() == null ? unauthorized() : noRemote();
            }
            h.powerPlan = null;
            return ok(PlugApi.done(0, "ok"));
        });
        // the computer's own login through the relay (LoginApi.loginWithPassword, the host timer's security check):
        // code 0 when the computer is online and takes the access password
        s.on("GET", "/cgi-bin/login.cgi", c -> {
            StandInStore.Host h = s.store.findAnyHost(c.param("remote_id"));
            JsonObject o = new JsonObject();
            o.addProperty("code", h == null || !h.online ? 4
                    : !h.accessPassword.isEmpty() && h.accessPassword.equals(c.param("password")) ? 0 : 1);
            return ok(o);
        });
        // the power plan saved with the security settings (TimingUtils.buildPowerPlanJson); its parts replace the
        // kept plan's, and a one-time plan gets its next_time (epoch seconds) from its UTC date, hour and minute
        s.on("PUT", "/remotes/*/security", c -> {
            StandInStore.Host h = host(s, c, c.var(0));
            if (h == null) {
                return c.account() == null ? unauthorized() : noRemote();
            }
            if (c.json != null && c.json.has("powerplan") && c.json.get("powerplan").isJsonObject()) {
                JsonObject plan = h.powerPlan == null ? new JsonObject()
                        : JsonParser.parseString(h.powerPlan).getAsJsonObject();
                for (java.util.Map.Entry<String, com.google.gson.JsonElement> e
                        : c.json.getAsJsonObject("powerplan").entrySet()) {
                    plan.add(e.getKey(), e.getValue());
                    if (e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has("date")) {
                        JsonObject p = e.getValue().getAsJsonObject();
                        try {
                            p.addProperty("next_time", java.time.LocalDate.parse(p.get("date").getAsString())
                                    .atTime(DeviceApi.number(p.get("hour").getAsString(), 0),
                                            DeviceApi.number(p.get("minu").getAsString(), 0))
                                    .toEpochSecond(java.time.ZoneOffset.UTC));
                        } catch (RuntimeException ignored) {
                            // no readable date: the plan is kept without a next time
                        }
                    }
                }
                h.powerPlan = plan.toString();
            }
            return ok(PlugApi.done(0, "ok"));
        });
    }

    private static StandInStore.Host host(StandInServer s, StandInServer.Call c, String id) {
        StandInStore.Account a = c.account();
        return a == null ? null : s.store.findHost(a, id);
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    /** A stable six-digit verify code per host. */
    private static String identify(StandInStore.Host h) {
        return String.format("%06d", Math.floorMod((h.remoteId + h.kvmSn).hashCode(), 1000000));
    }
}
