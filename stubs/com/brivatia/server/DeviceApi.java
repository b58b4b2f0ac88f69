// Stand-in for the app server's client API (the account's hosts, host groups, recent and wake-up devices, the push
// client registration), which can't be had here: the routes of StandInServer that answer the device calls of
// util.hostconfig.RequestDeviceUtils, app.device2.LoginApi, app.util.SunloginApi and websocket.WebSocketRequest,
// shaped as util.hostconfig.DeviceInfoParse and websocket.WebSocketUtils read them. Hosts added through it are
// kept and listed on the next request; removed ones are gone.
package com.brivatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.brivatia.server.StandInServer.error;
import static com.brivatia.server.StandInServer.noRemote;
import static com.brivatia.server.StandInServer.ok;
import static com.brivatia.server.StandInServer.unauthorized;

final class DeviceApi {
    private DeviceApi() {
    }

    static void register(StandInServer s) {
        // push client: an id and secret, then the websocket address and its auth (WebSocketUtils)
        s.on("POST", "/clients", c -> {
            String id = s.store.newClient();
            JsonObject o = new JsonObject();
            o.addProperty("client_id", id);
            o.addProperty("secret", s.store.clientSecret(id));
            return ok(o);
        });
        s.on("POST", "/clients/login", c -> {
            String id = c.param("client_id");
            String secret = s.store.clientSecret(id);
            if (secret == null || !secret.equals(c.param("secret"))) {
                return error(401, 401, "client/invalid", "invalid client");
            }
            String auth = s.store.randomText(16);
            s.webSocket().allow(id, auth);
            JsonObject clientAuth = new JsonObject();
            clientAuth.addProperty("client_id", id);
            clientAuth.addProperty("auth", auth);
            clientAuth.addProperty("expire_ttl", 86400);
            JsonObject o = new JsonObject();
            o.addProperty("endpoint", s.webSocketUrl());
            o.add("client_auth", clientAuth);
            return ok(o);
        });
        // a terminal bound while an account is signed in gets that account's notices on its websocket
        s.on("PUT", "/terminals/bind", c -> {
            String id = c.headers.getOrDefault("ex-clientid", c.param("EX-Clientid"));
            if (s.store.clientSecret(id) == null) {
                return error(404, 404, "client/not_found", "no such client");
            }
            if (c.account() != null) {
                s.webSocket().bind(id, c.account().userId);
            }
            return ok();
        });
        // the terminal unbound (the app's Log out): it no longer gets that account's notices
        s.on("DELETE", "/terminals/unbind", c -> {
            String id = c.headers.getOrDefault("ex-clientid", c.param("EX-Clientid"));
            if (c.account() != null) {
                s.webSocket().unbind(id, c.account().userId);
            }
            return ok();
        });

        // the account's hosts (DeviceInfoParse.parseDevices), paged by offset and limit, filtered by groups
        s.on("GET", "/remotes", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            List<StandInStore.Host> hosts = new ArrayList<>();
            List<String> tags = c.param("tagids").isEmpty() ? null : Arrays.asList(c.param("tagids").split(","));
            String keyword = c.param("keyword").toLowerCase(java.util.Locale.ROOT);
            synchronized (s.store) {
                for (StandInStore.Host h : a.hosts) {
                    if ((tags == null || !java.util.Collections.disjoint(tags, Arrays.asList(h.tagIds.split(","))))
                            && (keyword.isEmpty() || (h.name + "\n" + h.description).toLowerCase(java.util.Locale.ROOT)
                            .contains(keyword))) {
                        hosts.add(h);
                    }
                }
            }
            int offset = number(c.param("offset"), 0);
            int limit = number(c.param("limit"), 1000);
            JsonArray remotes = new JsonArray();
            for (int i = offset; i < hosts.size() && i < offset + limit; i++) {
                remotes.add(remote(a, hosts.get(i)));
            }
            JsonObject o = new JsonObject();
            o.add("remotes", remotes);
            o.addProperty("total", hosts.size());
            return ok(o);
        });
        // a new host (RequestDeviceUtils.generationDevice); the answer is the host (parseGenerationHost)
        s.on("POST", "/remotes", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            if (c.param("name").isEmpty()) {
                return error(400, 400, "param/name", "name required");
            }
            StandInStore.Host h = s.store.addHost(a, c.param("name"));
            h.description = c.param("description");
            notice(s, a, h, CREATE);
            return ok(remote(a, h));
        });
        // removing a host (RequestDeviceUtils.deleteDevice); the same address with a group id takes hosts
        // (remote_ids) out of that group
        StandInServer.Handler remove = c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            String id = c.var(0);
            StandInStore.Host gone = s.store.findHost(a, id);
            if (s.store.removeHost(a, id)) {
                notice(s, a, gone, DELETE);
                return ok();
            }
            StandInStore.Group g = s.store.findGroup(a, id);
            if (g == null) {
                return noRemote();
            }
            for (String rid : c.param("remote_ids").split(",")) {
                StandInStore.Host h = s.store.findHost(a, rid.trim());
                if (h != null) {
                    h.tagIds = without(h.tagIds, g.tagId);
                }
            }
            return ok();
        };
        s.on("DELETE", "/tags/*/remotes", remove);
        s.on("DELETE", "/remotes/*", remove);
        // renaming a host (RequestDeviceUtils.updateDeviceInfo) or a group
        StandInServer.Handler update = c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            StandInStore.Host h = s.store.findHost(a, c.var(0));
            if (h != null) {
                synchronized (s.store) {
                    if (c.params.containsKey("name")) {
                        h.name = c.param("name");
                    }
                    if (c.params.containsKey("description")) {
                        h.description = c.param("description");
                    }
                }
                notice(s, a, h, UPDATE);
                return ok(remote(a, h));
            }
            StandInStore.Group g = s.store.findGroup(a, c.var(0));
            if (g == null) {
                return noRemote();
            }
            if (c.params.containsKey("name")) {
                g.name = c.param("name");
            }
            return ok(group(s, a, g));
        };
        s.on("PATCH", "/tags/*", update);
        s.on("PATCH", "/remotes/*", update);
        s.on("PUT", "/remotes/*", update);
        // one host in detail (DeviceInfoParse.parseDevice)
        s.on("GET", "/console/remotes/*", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            StandInStore.Host h = s.store.findHost(a, c.var(0));
            return h == null ? noRemote() : ok(detail(a, h));
        });

        // host groups (DeviceInfoParse.parseDeviceGroup)
        StandInServer.Handler groups = c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            JsonArray tags = new JsonArray();
            synchronized (s.store) {
                for (StandInStore.Group g : a.groups) {
                    if (c.param("tag_type").isEmpty() || c.param("tag_type").equals(String.valueOf(g.tagType))) {
                        tags.add(group(s, a, g));
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("total", tags.size());
            o.add("tags", tags);
            // the whole tree with its child nodes (LoginApi.listDevices): the account's hosts
            if (c.path.endsWith("/traverse") && c.param("withremote").equals("1")) {
                JsonArray remotes = new JsonArray();
                synchronized (s.store) {
                    for (StandInStore.Host h : a.hosts) {
                        remotes.add(remote(a, h));
                    }
                }
                o.add("remotes", remotes);
            }
            return ok(o);
        };
        s.on("GET", "/tags", groups);
        s.on("GET", "/tags/traverse", groups);
        s.on("POST", "/tags", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            if (c.param("name").isEmpty()) {
                return error(400, 400, "param/name", "name required");
            }
            return ok(group(s, a, s.store.addGroup(a, c.param("name"), number(c.param("tag_type"), 0))));
        });
        s.on("DELETE", "/tags/*", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            StandInStore.Group g = s.store.findGroup(a, c.var(0));
            if (g == null) {
                return error(404, 404, "tag/not_found", "no such tag");
            }
            synchronized (s.store) {
                a.groups.remove(g);
                for (StandInStore.Host h : a.hosts) {
                    h.tagIds = without(h.tagIds, g.tagId);
                }
            }
            return ok();
        });
        // hosts into a group
        s.on("POST", "/tags/*/remotes", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            StandInStore.Group g = s.store.findGroup(a, c.var(0));
            if (g == null) {
                return error(404, 404, "tag/not_found", "no such tag");
            }
            for (String rid : c.param("remote_ids").split(",")) {
                StandInStore.Host h = s.store.findHost(a, rid.trim());
                if (h != null && !Arrays.asList(h.tagIds.split(",")).contains(g.tagId)) {
                    h.tagIds = h.tagIds.isEmpty() ? g.tagId : h.tagIds + "," + g.tagId;
                }
            }
            return ok(group(s, a, g));
        });

        // recent devices (DeviceInfoParse.parseRecentDevice)
        s.on("GET", "/recents", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            JsonArray recents = new JsonArray();
            long time = System.currentTimeMillis() / 1000;
            synchronized (s.store) {
                for (String id : a.recents) {
                    StandInStore.Host h = s.store.findHost(a, id);
                    if (h != null) {
                        JsonObject r = new JsonObject();
                        r.addProperty("object_type", "remote");
                        r.addProperty("target", h.remoteId);
                        r.addProperty("last_active_time", time--);
                        r.add("remote", remote(a, h));
                        recents.add(r);
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.add("recents", recents);
            return ok(o);
        });
        s.on("GET", "/recents/add", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                a = s.store.findAccount(c.param("account"));
                if (a != null && !AccountApi.matches(a.password, c.param("password"))) {
                    a = null;
                }
            }
            if (a == null) {
                return unauthorized();
            }
            String id = !c.param("remoteid").isEmpty() ? c.param("remoteid") : c.param("deviceid");
            if (s.store.findHost(a, id) != null) {
                s.store.touchRecent(a, id);
            }
            return ok();
        });

        // wake-up devices: sticks and plugs (DeviceInfoParse.parseWakeUpDevice)
        s.on("GET", "/wakeup/devices", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            JsonArray devices = new JsonArray();
            synchronized (s.store) {
                for (StandInStore.Stick k : a.sticks) {
                    devices.add(stick(a, k));
                }
                for (StandInStore.Plug p : a.plugs) {
                    devices.add(PlugApi.wakeUpPlug(a, p));
                }
            }
            JsonObject o = new JsonObject();
            o.add("devices", devices);
            o.addProperty("total", devices.size());
            return ok(o);
        });
        // waking a host through a stick or plug: the host comes online
        s.on("GET", "/wakeup/remote", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            StandInStore.Host h = s.store.findHost(a, c.param("remoteid"));
            if (h == null) {
                return noRemote();
            }
            h.online = true;
            state(s, a, h);
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("message", "ok");
            return ok(o);
        });

        // the account's plan in hosts: how many it may have and how many it has (PayInfoUtils.getServiceUsed, XML)
        s.on("GET", "/service/used", c -> {
            StandInStore.Account a = signedIn(s, c);
            if (a == null) {
                return unauthorized();
            }
            int used;
            synchronized (s.store) {
                used = a.hosts.size();
            }
            StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><response><code>0</code><data>");
            column(x, "amount", String.valueOf(hostLimit(a)));
            column(x, "used", String.valueOf(used));
            column(x, "channel_quantity", String.valueOf(channelLimit(a)));
            column(x, "servicename", a.serviceName);
            column(x, "sysserviceid", a.serviceId);
            column(x, "serviceexpiredate_timestamp", a.expireDate);
            column(x, "isexpired", "0");
            column(x, "enableremote", "1");
            column(x, "features", "{\"addfc\":true}");
            return new StandInServer.Reply(200, x.append("</data></response>").toString());
        });
        // where a host is reached (HostLoginUtils.parseRemoteAddrInfo): by its id among the account's hosts, or by
        // its fast code among all hosts (remote help by a partner's code); an unknown one is not found, and a code
        // whose computer is unknown or offline is answered as a host that can't be reached (150626313)
        s.on("GET", "/remote/address", c -> {
            StandInStore.Account a = signedIn(s, c);
            if (a == null) {
                return unauthorized();
            }
            boolean byCode = !c.param("mitebex").isEmpty();
            StandInStore.Host h = byCode ? s.store.findByFastCode(c.param("mitebex")) : s.store.findHost(a, c.param("remoteid"));
            if (byCode && (h == null || !h.online)) {
                return error(404, 150626313, "remote/offline", "the remote is offline or not found");
            }
            if (h == null) {
                return noRemote();
            }
            return ok(address(s, h));
        });

        // the hosts' relay (each host's address is this server): a session is opened (RemoteConnectHelper.expressLoginV2)
        // for the host of the remote id or fast code, and the host is then reached
        // through the remote-control engine, which is not rebuilt (its plugins report "not connected")
        s.on("GET", "/express_login", c -> {
            StandInStore.Host h = "1".equals(c.param("type")) ? s.store.findByFastCode(c.param("mitebex"))
                    : s.store.findAnyHost(c.param("remote_id"));
            if (h == null || !h.online) {
                return error(404, 4, "explogin/offline", h == null ? "no such remote" : "the remote is offline");
            }
            // the session takes a channel of the controlling account (its client keeps the one it has); none
            // is opened beyond the plan's channels: error 18
            StandInStore.Account a = s.store.findByUserId(c.param("userid"));
            if (a != null) {
                synchronized (s.store) {
                    StandInStore.Channel ch = a.channels.stream().filter(x -> x.clientId.equals(c.param("clientid")))
                            .findFirst().orElse(null);
                    if (ch == null) {
                        if (a.channels.size() >= channelLimit(a)) {
                            StandInServer.Reply refused = error(403, 18, "explogin/channel_limit", "no free channel");
                            refused.relayError = "18";
                            return refused;
                        }
                        ch = new StandInStore.Channel();
                        ch.clientId = c.param("clientid");
                        ch.pcName = c.param("hostname");
                        ch.os = "android";
                        a.channels.add(ch);
                    }
                    // the session is on this host: its owner's clients are told it is controlled
                    ch.remoteId = h.remoteId;
                    ch.address = c.remoteAddress;
                    ch.byFastCode = "1".equals(c.param("type"));
                }
                connectStatus(s, h, a, "connect");
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.add("access", address(s, h));
            return ok(o);
        });

        // the hosts' own interface through the relay (RequestDeviceUtils.queryLoginType, MiteBexBindUtils.bindRemoteHost):
        // whether the client of a fast code is installed and bound; a bind request from an account's new host record
        // (its key, "sunlogincode"), which a computer no account has yet accepts: the record becomes that computer;
        // a session by fast code for remote help
        s.on("GET", "/cgi-bin/rpc", c -> {
            StandInStore.Host h = s.store.findByFastCode(c.param("mitebex"));
            JsonObject o = new JsonObject();
            if ("login-type".equals(c.param("action"))) {
                o.addProperty("__code", h == null ? 1 : 0);
                if (h != null) {
                    o.addProperty("isinstalled", "1");
                    o.addProperty("isbinding", s.store.unbound.contains(h) ? "0" : "1");
                    o.addProperty("platform", h.os);
                    o.addProperty("version", h.version);
                    o.addProperty("mac", h.mac);
                }
                return ok(o);
            } else if ("bind-request".equals(c.param("action"))) {
                StandInStore.Account a = s.store.findAccount(c.param("username"));
                StandInStore.Host record = null;
                synchronized (s.store) {
                    for (StandInStore.Host r : a == null ? new ArrayList<StandInStore.Host>() : a.hosts) {
                        record = r.licenseKey.equals(c.param("sunlogincode")) ? r : record;
                    }
                    boolean bound = record != null && h != null && s.store.unbound.remove(h);
                    if (bound) {
                        record.name = h.name;
                        record.osName = h.osName;
                        record.os = h.os;
                        record.fastCode = h.fastCode;
                        record.online = h.online;
                        notice(s, a, record, UPDATE);
                    }
                    o.addProperty("code", bound ? 0 : 1);
                }
                return ok(o);
            } else if ("fast-login".equals(c.param("action"))) {
                // a session with the host of the code (MiteBexBindUtils.login); its code password is the host's to
                // check, behind the remote-control engine
                o.addProperty("code", h == null ? 5 : h.online ? 0 : 4);
                return ok(o);
            }
            return error(400, 400, "rpc/action", "unknown action");
        });

        // account-wide settings the device list reads
        s.on("GET", "/base/config", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("avatar_style", "default");
            JsonArray colors = new JsonArray();
            colors.add("#2F7CF6");
            colors.add("#34C38F");
            colors.add("#F5A623");
            o.add("avatar_arr", colors);
            return ok(o);
        });
        s.on("GET", "/enterprise/functions", c -> {
            JsonObject o = new JsonObject();
            o.add("functions", new JsonArray());
            return ok(o);
        });
        // whether this phone may be controlled remotely (remote switch), per client id: open for every client, so each
        // client id bound to this one's account is authorised (grant_quantity: Settings' "Host authorisation")
        s.on("GET", "/remotes/*/switch", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("is_open", true);
            o.addProperty("grant_quantity", s.webSocket().boundBeside(c.var(0)));
            return ok(o);
        });
        s.on("POST", "/remotes/*/switch/open", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("is_open", true);
            return ok(o);
        });
        // security settings of the account (app.device2.LoginApi.getSecuritySettings): none switched on
        s.on("GET", "/security/setting", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            JsonObject o = new JsonObject();
            o.add("settings", new JsonArray());
            return ok(o);
        });
        // advertising of the client API: no campaigns (adver.common.AdvertisementParse)
        s.on("GET", "/advert", c -> {
            JsonObject o = new JsonObject();
            o.add("campaigns", new JsonArray());
            return ok(o);
        });
        s.on("GET", "/advert/frequence", c -> ok());
        s.on("POST", "/advert/notify", c -> ok());
        // unread messages (JsonFormat.parseUnReadMessage): none, so no "datas"
        s.on("GET", "/message/unread", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            return ok(o);
        });
        // what the screens ask after sign-in: trial functions, the hardware catalogue, channels, notices
        StandInServer.Handler emptyData = c -> {
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.add("data", new JsonObject());
            return ok(o);
        };
        s.on("GET", "/trial/functions", emptyData);
        s.on("POST", "/trial/functions", emptyData);
        s.on("GET", "/hardware/list", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.add("data", new JsonArray());
            return ok(o);
        });
        // the account's channels: the sessions open on them and the plan's quantity (ChannelManager.parseChannelInfo);
        // a channel is closed by its client id
        s.on("GET", "/channels", c -> {
            StandInStore.Account a = s.store.findByUserId(c.param("userid"));
            if (a == null) {
                return unauthorized();
            }
            JsonArray channels = new JsonArray();
            synchronized (s.store) {
                for (StandInStore.Channel ch : a.channels) {
                    JsonObject terminal = new JsonObject();
                    terminal.addProperty("client_id", ch.clientId);
                    terminal.addProperty("pc_name", ch.pcName);
                    JsonObject connection = new JsonObject();
                    connection.addProperty("os", ch.os);
                    JsonObject o = new JsonObject();
                    o.addProperty("client_id", ch.clientId);
                    o.addProperty("user_id", a.userId);
                    o.add("terminal_info", terminal);
                    o.add("connection", connection);
                    channels.add(o);
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("quantity", channelLimit(a));
            count.addProperty("using", channels.size());
            JsonObject o = new JsonObject();
            o.add("channel_count", count);
            o.add("channels", channels);
            return ok(o);
        });
        s.on("POST", "/channels/kill", c -> {
            StandInStore.Account a = s.store.findByUserId(c.param("userid"));
            if (a == null) {
                return unauthorized();
            }
            endSessions(s, a, c.param("client_id"), null);
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            return ok(o);
        });
        // the sessions on one of the account's hosts (RemoteDataParser.parseTakeoverBeans): those opened by its fast
        // code, and the others, each with where its client is (locale)
        s.on("GET", "/remotes/*/takeover", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            StandInStore.Host h = s.store.findHost(a, c.var(0));
            if (h == null) {
                return noRemote();
            }
            JsonArray byCode = new JsonArray();
            JsonArray byId = new JsonArray();
            for (StandInStore.Account controller : s.store.accounts()) {
                synchronized (s.store) {
                    for (StandInStore.Channel ch : controller.channels) {
                        if (ch.remoteId.equals(h.remoteId)) {
                            JsonObject terminal = new JsonObject();
                            terminal.addProperty("pc_name", ch.pcName);
                            JsonObject o = new JsonObject();
                            o.addProperty("client_id", ch.clientId);
                            o.addProperty("cc_userid", Long.parseLong(controller.userId));
                            o.addProperty("cc_account", controller.account);
                            o.addProperty("pc_name", ch.pcName);
                            o.add("terminal_info", terminal);
                            o.add("ip_locale", locale(ch.address));
                            o.add("remote_controls", new JsonArray());
                            (ch.byFastCode ? byCode : byId).add(o);
                        }
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.add("mitebex_channels", byCode);
            o.add("remote_channels", byId);
            return ok(o);
        });
        // one session on the account's host ended (its client id, feature2), or all of them: the owner takes it over
        s.on("POST", "/remotes/*/channel/delete", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            StandInStore.Host h = s.store.findHost(a, c.var(0));
            if (h == null) {
                return noRemote();
            }
            for (StandInStore.Account controller : s.store.accounts()) {
                endSessions(s, controller, c.param("feature2").isEmpty() ? null : c.param("feature2"), h.remoteId);
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            return ok(o);
        });
        // the tips (pictures) the host login popup shows while it logs in (ConfigJsonParser.parseTips): none
        s.on("GET", "/notices", c -> {
            JsonObject data = new JsonObject();
            data.add("tips", new JsonArray());
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.add("data", data);
            return ok(o);
        });
        // a computer's login code scanned by this phone (ui.more.TabMoreScanUI, TabMoreScanClientLoginUI,
        // app.ui.LoginClientFragment), at the "ser" of the token: "received" when scanned, "grant" signs the
        // computer in with the phone's account; a code is granted once
        s.on("POST", "/authorize/code", c -> {
            StandInStore.Account a = c.account();
            if (a == null) {
                return unauthorized();
            }
            String code = c.param("code");
            String action = c.param("action");
            synchronized (s.store) {
                String grantedTo = s.store.loginCodes.get(code);
                if (code.isEmpty()) {
                    return error(400, 400, "authorize/code_get_empty", "no code");
                } else if (grantedTo == null) {
                    return error(400, 400, "authorize/code_data_invalid", "unknown code");
                } else if (!grantedTo.isEmpty()) {
                    return error(400, 400, "authorize/code_expired", "code already used");
                } else if ("grant".equals(action)) {
                    s.store.loginCodes.put(code, a.account);
                } else if (!"received".equals(action)) {
                    return error(400, 400, "param/action", "unknown action");
                }
            }
            return ok();
        });
    }

    /** The actions of a host notice (remote/RemoteNotification's Action). */
    static final int CREATE = 0;
    static final int UPDATE = 1;
    static final int DELETE = 2;

    /**
     * A host's notice to the account's clients (remote/RemoteNotification: the host's id, the action, and the host
     * with its info), as the server sends one when a host is added, changed or deleted.
     */
    static void notice(StandInServer s, StandInStore.Account a, StandInStore.Host h, int action) {
        byte[] info = StandInWebSocket.message(text(1, h.name), text(5, h.osName), text(10, h.version),
                text(11, h.description), text(12, h.avatar), StandInWebSocket.field(13, h.createTime));
        byte[] remote = StandInWebSocket.message(StandInWebSocket.field(1, Long.parseLong(h.remoteId)),
                StandInWebSocket.field(4, Long.parseLong(a.userId)), StandInWebSocket.field(8, info));
        s.webSocket().pushTo(a.userId, "remote/RemoteNotification", StandInWebSocket.message(
                StandInWebSocket.field(1, Long.parseLong(h.remoteId)), StandInWebSocket.field(2, action),
                StandInWebSocket.field(3, remote)));
    }

    /** A host's state to the account's clients (remote-state/RemoteState), as the server sends it when the host goes online or offline. */
    static void state(StandInServer s, StandInStore.Account a, StandInStore.Host h) {
        s.webSocket().pushTo(a.userId, "remote-state/RemoteState", StandInWebSocket.message(
                StandInWebSocket.field(1, Long.parseLong(h.remoteId)), StandInWebSocket.field(2, h.online ? 1 : 0),
                text(3, s.baseUrl()), text(4, h.version), text(5, h.osName), text(6, h.ip), text(8, h.fastCode)));
    }

    private static byte[] text(int number, String value) {
        return StandInWebSocket.field(number, value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * A session on a host began or ended ("connect" / "disconnect"): the host's owner's clients are told
     * (remote-channel/connect-status: the host's id and fast code, the action, the controlling account).
     */
    static void connectStatus(StandInServer s, StandInStore.Host h, StandInStore.Account controller, String action) {
        StandInStore.Account owner = s.store.hostOwner(h);
        if (owner != null) {
            s.webSocket().pushTo(owner.userId, "remote-channel/connect-status", StandInWebSocket.message(
                    StandInWebSocket.field(1, Long.parseLong(h.remoteId)), text(2, h.fastCode), text(3, action),
                    StandInWebSocket.field(4, Long.parseLong(controller.userId))));
        }
    }

    /** The account's sessions of a client (any, if none given) end (only the one on remoteId, if given); each host's owner is told. */
    static void endSessions(StandInServer s, StandInStore.Account a, String clientId, String remoteId) {
        List<StandInStore.Channel> ended = new ArrayList<>();
        synchronized (s.store) {
            for (StandInStore.Channel ch : a.channels) {
                if ((clientId == null || ch.clientId.equals(clientId)) && (remoteId == null || ch.remoteId.equals(remoteId))) {
                    ended.add(ch);
                }
            }
            a.channels.removeAll(ended);
        }
        for (StandInStore.Channel ch : ended) {
            StandInStore.Host h = s.store.findAnyHost(ch.remoteId);
            if (h != null) {
                connectStatus(s, h, a, "disconnect");
            }
        }
    }

    /** The account of the call's token, else of its account and (hashed) password parameters. */
    static StandInStore.Account signedIn(StandInServer s, StandInServer.Call c) {
        StandInStore.Account a = c.account();
        if (a == null) {
            a = s.store.findAccount(c.param("account"));
            if (a != null && !AccountApi.matches(a.password, c.param("password"))) {
                a = null;
            }
        }
        return a;
    }

    /** How many hosts the account's plan allows: 10 on the free plan ("0"), 100 on any other. */
    static int hostLimit(StandInStore.Account a) {
        return "0".equals(a.serviceId) ? 10 : 100;
    }

    /** How many sessions the account's plan lets it have open at once: 1 on the free plan ("0"), 5 on any other. */
    static int channelLimit(StandInStore.Account a) {
        return "0".equals(a.serviceId) ? 1 : 5;
    }

    private static void column(StringBuilder x, String name, String value) {
        x.append("<column name=\"").append(name).append("\">").append(value == null ? "" : value).append("</column>");
    }

    /** The plugins a host runs: the desktop, files and camera, and CMD on Windows or SSH elsewhere. */
    static String[] plugins(StandInStore.Host h) {
        return new String[]{"desktop", "file", "camera", "windows".equals(h.os) ? "cmd" : "ssh"};
    }

    /**
     * The host's modules as ConfigJsonParser.parseModules reads them under "data": each plugin it runs, on ("1");
     * on the free plan ("0") the camera, CMD and SSH are offered but not on ("0"); the desktop can also be watched.
     * And the account's plan ("sysservices").
     */
    static JsonObject modules(StandInStore.Account a, StandInStore.Host h) {
        JsonArray modules = new JsonArray();
        List<String> names = new ArrayList<>(Arrays.asList(plugins(h)));
        names.add("desktopview");
        for (String p : names) {
            JsonObject m = new JsonObject();
            m.addProperty("moduleid", p);
            m.addProperty("name", p);
            m.addProperty("status", "0".equals(a.serviceId) && Arrays.asList("camera", "cmd", "ssh").contains(p) ? "0" : "1");
            m.addProperty("serviceid", a.serviceId);
            modules.add(m);
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("sysserviceid", a.serviceId);
        plan.addProperty("name", a.serviceName);
        JsonArray services = new JsonArray();
        services.add(plan);
        JsonObject o = new JsonObject();
        o.add("modules", modules);
        o.add("sysservices", services);
        return o;
    }

    /** Where a host is reached: the host (its relay on this server) and the session server. */
    static JsonObject address(StandInServer s, StandInStore.Host h) {
        JsonObject remote = new JsonObject();
        remote.addProperty("remote_id", h.remoteId);
        remote.addProperty("mitebex", h.fastCode);
        remote.addProperty("state", h.online ? 1 : 0);
        remote.addProperty("addr", s.baseUrl());
        remote.addProperty("os_name", h.osName);
        remote.addProperty("ip", h.ip);
        remote.addProperty("server_ip", "");
        remote.addProperty("new_server", 1);
        JsonObject server = new JsonObject();
        server.addProperty("host", s.hostPort());
        server.addProperty("addr", s.baseUrl());
        server.addProperty("forward_addr", "");
        server.addProperty("server_ip", "");
        JsonObject o = new JsonObject();
        o.add("remote", remote);
        o.add("server", server);
        return o;
    }

    /** A host as the lists carry it (DeviceInfoParse.parseRemote). */
    static JsonObject remote(StandInStore.Account a, StandInStore.Host h) {
        JsonObject info = new JsonObject();
        info.addProperty("remote_id", h.remoteId);
        info.addProperty("name", h.name);
        info.addProperty("os_name", h.osName);
        info.addProperty("versioncode", "");
        info.addProperty("version", h.version);
        info.addProperty("description", h.description);
        info.addProperty("tag_ids", h.tagIds);
        info.addProperty("configmodifiedtime", h.createTime);
        info.addProperty("avatar", h.avatar);
        info.addProperty("os", h.os);
        JsonObject state = new JsonObject();
        state.addProperty("state", h.online ? "1" : "0");
        state.addProperty("addr", StandInServer.current() == null ? "" : StandInServer.current().baseUrl());
        state.addProperty("mitebex", h.fastCode);
        state.addProperty("ip", h.ip);
        state.addProperty("osname", h.osName);
        state.addProperty("login_time", String.valueOf(h.loginTime));
        state.addProperty("serverip", "");
        state.addProperty("version", h.version);
        state.addProperty("origin_server_ip", "");
        state.addProperty("new_server", 1);
        JsonObject user = new JsonObject();
        user.addProperty("user_id", a.userId);
        user.addProperty("remote_id", h.remoteId);
        JsonObject license = new JsonObject();
        license.addProperty("key", h.licenseKey);
        license.addProperty("level", "0");
        license.addProperty("remote_id", h.remoteId);
        license.addProperty("user_id", a.userId);
        JsonObject o = new JsonObject();
        o.addProperty("remote_id", h.remoteId);
        o.addProperty("mac", h.mac);
        o.addProperty("owner_id", a.userId);
        o.addProperty("create_time", String.valueOf(h.createTime));
        o.addProperty("statuscode", "0");
        o.add("info", info);
        o.add("state", state);
        o.add("user", user);
        o.add("license", license);
        o.addProperty("is_mob_granted", true);
        o.addProperty("limit_control", "0");
        return o;
    }

    /** One host in detail: the host, its environment (a KVM's model, firmware version and serial), wake-up state, power plan. */
    static JsonObject detail(StandInStore.Account a, StandInStore.Host h) {
        JsonObject o = new JsonObject();
        o.add("remote", remote(a, h));
        JsonArray envs = new JsonArray();
        envs.add(env("os", h.osName, h.version));
        if (!h.kvmSn.isEmpty()) {
            envs.add(env("hw_model", h.hwModel, ""));
            envs.add(env("hw_version", h.hwVersion, ""));
            envs.add(env("hw_sn", h.kvmSn, ""));
            envs.add(env("hw_mac", h.mac, ""));
        }
        JsonObject hostInfo = new JsonObject();
        hostInfo.add("envs", envs);
        JsonArray plugins = new JsonArray();
        for (String p : plugins(h)) {
            plugins.add(env(p, p, "1.0"));
        }
        hostInfo.add("plugins", plugins);
        o.add("host_info", hostInfo);
        JsonObject wakeUp = new JsonObject();
        wakeUp.addProperty("need_pwd", false);
        wakeUp.addProperty("is_online", h.online);
        o.add("wakeup_remote_status", wakeUp);
        JsonObject plan = new JsonObject();
        o.add("powerplan", plan);
        JsonObject extend = new JsonObject();
        extend.addProperty("domain_access", false);
        // the host's notice switch as the account saved it (MiscApi's /passport/config.save), on until switched off
        java.util.Map<String, String> saved = MiscApi.SETTINGS.getOrDefault(a.account, java.util.Collections.emptyMap());
        extend.addProperty("notify_enable", !"0".equals(saved.get("notify:" + h.remoteId)));
        o.add("extend", extend);
        return o;
    }

    /**
     * Where a client of that address is, in Chinese and English (ip_locale's cn and en): this server has no table of
     * places, so an address of this machine or of a local network is the local network, and any other is named by
     * itself; a seeded session, whose address it never saw, has none
     */
    static JsonObject locale(String address) throws java.net.UnknownHostException {
        String cn = address;
        String en = address;
        java.net.InetAddress ip = address.isEmpty() ? null : java.net.InetAddress.getByName(address);
        if (ip != null && (ip.isLoopbackAddress() || ip.isSiteLocalAddress() || ip.isLinkLocalAddress())) {
            cn = "\u5c40\u57df\u7f51";
            en = "Local network";
        }
        JsonObject o = new JsonObject();
        o.addProperty("cn", cn);
        o.addProperty("en", en);
        return o;
    }

    private static JsonObject env(String id, String name, String version) {
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("name", name);
        e.addProperty("version", version);
        return e;
    }

    static JsonObject group(StandInServer s, StandInStore.Account a, StandInStore.Group g) {
        JsonArray ids = new JsonArray();
        synchronized (s.store) {
            for (StandInStore.Host h : a.hosts) {
                // the all-devices group (tag type 2) holds every host of the account
                if (g.tagType == 2 || Arrays.asList(h.tagIds.split(",")).contains(g.tagId)) {
                    ids.add(h.remoteId);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("tag_id", g.tagId);
        o.addProperty("user_id", a.userId);
        o.addProperty("name", g.name);
        o.addProperty("bg_color", g.bgColor);
        o.addProperty("remote_num", ids.size());
        o.add("remote_ids", ids);
        o.addProperty("parent_id", g.parentId);
        o.addProperty("path", "/" + g.tagId);
        o.addProperty("depth", 1);
        o.addProperty("tag_type", g.tagType);
        o.addProperty("order_id", g.tagId);
        return o;
    }

    /** A wake-up stick (DeviceInfoParse.parseStick). */
    static JsonObject stick(StandInStore.Account a, StandInStore.Stick k) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "1");
        o.addProperty("device_id", k.deviceId);
        o.addProperty("sn", k.sn);
        o.addProperty("mac", k.mac);
        o.addProperty("name", k.name);
        o.addProperty("model", k.model);
        o.addProperty("isenable", k.online);
        o.addProperty("owner_id", a.userId);
        JsonArray ids = new JsonArray();
        for (String id : k.remoteIds) {
            ids.add(id);
        }
        o.add("remote_ids", ids);
        return o;
    }

    static String without(String ids, String id) {
        List<String> list = new ArrayList<>(Arrays.asList(ids.split(",")));
        list.remove(id);
        list.remove("");
        return String.join(",", list);
    }

    static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
