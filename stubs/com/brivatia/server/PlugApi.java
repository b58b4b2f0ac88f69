// Stand-in for the app server's smart plug / power strip / PDU API, which relays commands to the plugs and can't be
// had here: the routes of StandInServer for util.SocketRequestUtils and app.util.SmartPlugApi. A command (the "api"
// or "_api" parameter of .../plug: get_plug_status, set_plug_status, plug_timer_add, plug_cntdown_add ...) acts on the
// plug record the stand-in keeps and answers as the plug would ({"result":0, ...}); the management calls (bind,
// rename, memo, delay, bind to a host, remove) change that record and answer {"code":0}. The server keeps the latest
// firmware per model (the seed's "firmware"): the version report compares the plug's version with it, and a plug told
// to upgrade (plug_upgrade) fetches that image, installs it over UPGRADE_MS and then runs the new version. It keeps
// each plug's readings from the seed (use per day, alarms, a sensor, a SIM card, its voltage and what each outlet draws
// while on) and answers them for the range asked (what it draws: of the outlets on now), and the protection records
// the app saves; it logs each outlet switched and pushes the plug's new readings to its account's clients. The plugs
// no account has yet are bound by the first account that asks (the bind answers in XML); one of the seed's is in
// pairing mode near the phone (a device that can't be had here): it joins the ESPTouch run that sends its Wi-Fi's
// password and then answers its own API on port LOCAL_PORT.
package com.brivatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.espressif.iot.esptouch.NearbyDevices;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import static com.brivatia.server.StandInServer.ok;
import static com.brivatia.server.StandInServer.unauthorized;

final class PlugApi {
    /** Result of a command for a plug the stand-in doesn't know (offline / unknown device). */
    static final int NO_DEVICE = 3;
    /** Result of a command whose parameters are wrong (a firmware that isn't the server's). */
    static final int BAD_PARAM = 5;
    /** How long a plug takes to download its new firmware, and then to have installed it (ms). */
    static final long DOWNLOAD_MS = 1000;
    static final long UPGRADE_MS = 3000;

    private PlugApi() {
    }

    static void register(StandInServer s) {
        // management of the account's plugs
        // the account binds a plug: a plug the server knows and no account has goes to the account, and the answer
        // names this server, which the app hands to the plug (bind_plug) for it to connect to
        s.on("POST", "/socket/bind", c -> bind(s, c));
        // what the server knows of a plug by its serial (its QR, scanned): its SIM card and whether an account has it
        s.on("POST", "/plug/sn/report", c -> snReport(s, c));
        s.on("POST", "/sn/report", c -> owned(s, c, (a, p) -> {
            synchronized (s.store) {
                a.plugs.remove(p);
            }
        }));
        s.on("POST", "/plug/update", c -> owned(s, c, (a, p) -> {
            if (c.params.containsKey("name")) {
                p.name = c.param("name");
            }
            if (c.params.containsKey("description")) {
                p.description = c.param("description");
            }
        }));
        s.on("POST", "/plug/bind/remote", c -> owned(s, c, (a, p) ->
                p.remotes.put(DeviceApi.number(c.param("index"), 0), c.param("remoteid"))));
        s.on("POST", "/plug/bind/remote/index", c -> owned(s, c, (a, p) ->
                p.remotes.remove(DeviceApi.number(c.param("index"), 0))));
        s.on("POST", "/plug/delay", c -> owned(s, c, (a, p) ->
                p.delays.put(DeviceApi.number(c.param("index"), 0), c.param("delay"))));
        s.on("POST", "/plug/memo", c -> owned(s, c, (a, p) ->
                p.memos.put(DeviceApi.number(c.param("index"), 0), c.param("memo"))));
        s.on("POST", "/sim/bind", c -> owned(s, c, (a, p) -> p.settings.put("iccid", c.param("iccid"))));
        // the plug privacy policy, agreed per account and plug model
        s.on("POST", "/plug/privacy/agree", c -> policy(s, c, "1".equals(c.param("isagree"))));
        s.on("POST", "/plug/model", c -> policy(s, c, false));
        s.on("POST", "/plug/record", c -> records(s, c));
        // the readings the server keeps per plug, answered for the range asked, and the protection records the app saves
        s.on("POST", "/plug/statistics/daily", c -> daily(s, c));
        s.on("GET", "/plug/power/log/*", c -> alarms(s, c));
        // voltage and current protection: one record, which /plug/name and /plug/version save and /plug/name/{sn} reads
        s.on("POST", "/plug/name", c -> saveRecord(s, c, "voltage"));
        s.on("POST", "/plug/version", c -> saveRecord(s, c, "voltage"));
        s.on("GET", "/plug/name/*", c -> record(s, c, "voltage"));
        s.on("POST", "/v2/plug/setting", c -> saveRecord(s, c, "temperature"));
        s.on("GET", "/plug/*/logininfo", c -> record(s, c, "temperature"));
        s.on("POST", "/plug/setting", c -> saveRecord(s, c, "humidity"));
        s.on("GET", "/plug/*/password", c -> record(s, c, "humidity"));
        s.on("GET", "/plug/*/deviceinfo", c -> sensor(s, c));
        s.on("POST", "/plug/config", c -> savePowerProtect(s, c, null));
        s.on("POST", "/plug/config/*", c -> savePowerProtect(s, c, c.var(0)));
        s.on("DELETE", "/plug/config/*", c -> deletePowerProtect(s, c));
        s.on("GET", "/plug/data/*", c -> powerProtects(s, c));
        // the plugs' SIM cards, by ICCID
        s.on("GET", "/device/config", c -> simStatuses(s, c));
        s.on("GET", "/plug/*/setting", c -> sim(s, c, false));
        s.on("GET", "/plug/*/power", c -> sim(s, c, true));
        s.on("GET", "/plug/version/*", c -> versionInfo(s, c));
        // all outlets on (query) or off (modeltype) at once
        s.on("POST", "/plug/*/query", c -> allOutlets(s, c.var(0), 1));
        s.on("POST", "/plug/*/modeltype", c -> allOutlets(s, c.var(0), 0));
        // the plug's firmware version, compared with the latest for its model
        s.on("*", "/plug/version/report", c -> versionReport(s, c));
        // commands relayed to the plug
        s.on("*", "/plug", c -> command(s, c));
    }

    /** Code of a bind for a plug that another account has (the app shows its own dialog for it). */
    static final int BOUND_ELSEWHERE = 3003;

    /** The bind (the app reads the answer as XML: code, model, server_name, server_port). */
    private static StandInServer.Reply bind(StandInServer s, StandInServer.Call c) {
        StandInStore.Account a = account(s, c);
        if (a == null) {
            return unauthorized();
        }
        String sn = c.param("sn");
        StandInStore.Plug p;
        synchronized (s.store) {
            p = s.store.findPlug(sn);
            if (p == null) {
                for (StandInStore.Plug free : s.store.unboundPlugs) {
                    if (free.sn.equalsIgnoreCase(sn)) {
                        p = free;
                    }
                }
                if (p == null) {
                    return new StandInServer.Reply(200, xml(NO_DEVICE, "no such device", null));
                }
                s.store.unboundPlugs.remove(p);
                a.plugs.add(p);
                // a plug with its own SIM card reaches the server over it (a Wi-Fi plug connects when told to: bind_plug)
                p.online = p.readings.has("sim");
            } else if (s.store.plugOwner(sn) != a) {
                return new StandInServer.Reply(200, xml(BOUND_ELSEWHERE, "plug bound to another account", null));
            }
            if (!c.param("name").isEmpty() && p.name.isEmpty()) {
                p.name = c.param("name");
            }
        }
        return new StandInServer.Reply(200, xml(0, "ok", "<model>" + p.model + "</model><server_name>127.0.0.1</server_name>"
                + "<server_port>" + s.hostPort().substring(s.hostPort().indexOf(':') + 1) + "</server_port>"));
    }

    private static StandInServer.Reply snReport(StandInServer s, StandInServer.Call c) {
        String sn = c.param("sn");
        StandInStore.Plug p;
        StandInStore.Account owner;
        synchronized (s.store) {
            p = s.store.findPlug(sn);
            owner = s.store.plugOwner(sn);
            for (StandInStore.Plug free : s.store.unboundPlugs) {
                p = p == null && free.sn.equalsIgnoreCase(sn) ? free : p;
            }
        }
        if (p == null) {
            return ok(done(NO_DEVICE, "no such device"));
        }
        JsonObject sim = p.readings.has("sim") ? p.readings.getAsJsonObject("sim") : new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("sn", p.sn);
        data.addProperty("model", p.model);
        data.addProperty("imei", StandInStore.text(sim, "imei", ""));
        data.addProperty("iccid", StandInStore.text(sim, "iccid", ""));
        data.addProperty("is_bind", owner != null);
        data.addProperty("userid", owner != null ? owner.userId : "");
        JsonObject o = done(0, "ok");
        o.add("data", data);
        return ok(o);
    }

    private static String xml(int code, String message, String more) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><code>" + code + "</code><message>" + message
                + "</message>" + (more == null ? "" : more) + "</response>";
    }

    // ---------------------------------------------------------------- a plug in pairing mode near the phone

    /** The port of a plug's own API on its network, which the app asks (SocketRequestUtils). */
    static final int LOCAL_PORT = 6767;
    /** The setting that names the address of this machine on which a plug near the phone answers (loopback when unset). */
    static final String ADDRESS_SETTING = "standin.plug.address";
    private static HttpServer local;
    /** The plug in pairing mode near the phone (the seed's), and the server it may connect to. */
    private static volatile StandInStore.Plug nearPhone;
    private static volatile StandInServer nearServer;

    /**
     * Puts the seed's plug in pairing mode near the phone (none when the seed has none): it waits for an ESPTouch run
     * with its network's name and password, then answers its own API on its address, port LOCAL_PORT.
     */
    static synchronized void nearPhone(StandInServer s) {
        NearbyDevices.clear();
        nearPhone = null;
        nearServer = s;
        for (StandInStore.Plug p : s.store.unboundPlugs) {
            if (p.pairingSsid != null) {
                nearPhone = p;
                InetAddress address = localAddress();
                if (address != null) {
                    NearbyDevices.add(p.pairingSsid, p.pairingPassword, p.mac, address);
                }
                return;
            }
        }
    }

    /** The address the plug's own API listens on: the setting's, else loopback (or the next 127.0.0.x whose port is free). */
    private static InetAddress localAddress() {
        if (local != null) {
            return local.getAddress().getAddress();
        }
        String setting = System.getProperty(ADDRESS_SETTING);
        for (int i = 1; i < 10; i++) {
            try {
                InetAddress address = setting != null ? InetAddress.getByName(setting)
                        : i == 1 ? InetAddress.getLoopbackAddress() : InetAddress.getByName("127.0.0." + i);
                local = HttpServer.create(new InetSocketAddress(address, LOCAL_PORT), 0);
                local.createContext("/plug", PlugApi::localCall);
                local.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in-plug");
                    t.setDaemon(true);
                    return t;
                }));
                local.start();
                return address;
            } catch (IOException e) {
                if (setting != null) {
                    System.err.println("stand-in plug: can't listen on " + setting + ":" + LOCAL_PORT + " (" + e + ")");
                    return null;
                }
            }
        }
        return null;
    }

    /** The plug's own API (_api get_plug_sn, get_plug_version, bind_plug), answered as the plug near the phone. */
    private static void localCall(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = StandInServer.readAll(exchange.getRequestBody());
        for (String raw : new String[]{query, body}) {
            if (raw != null && !raw.isEmpty()) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        StandInStore.Plug p = nearPhone;
        StandInServer server = nearServer;
        JsonObject o = done(0, "ok");
        String api = params.getOrDefault("_api", "");
        if (p == null) {
            o = done(NO_DEVICE, "no plug");
        } else if ("get_plug_sn".equals(api)) {
            o.addProperty("sn", p.sn);
            o.addProperty("type", p.type);
        } else if ("get_plug_version".equals(api)) {
            o.addProperty("version", p.version);
        } else if ("bind_plug".equals(api)) {
            // the plug connects to the server it is given: this stand-in's comes to know it as online
            if (server != null && "127.0.0.1".equals(params.get("server_name"))
                    && server.hostPort().endsWith(":" + params.get("server_port"))) {
                p.online = true;
            }
        } else {
            o = done(1, "unknown api " + api);
        }
        byte[] bytes = o.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- readings and protection records

    /** The account's plug of the serial, or null (none, or another account's). */
    private static StandInStore.Plug ownedPlug(StandInServer s, StandInStore.Account a, String sn) {
        StandInStore.Plug p = s.store.findPlug(sn);
        return p != null && s.store.plugOwner(p.sn) == a ? p : null;
    }

    private static JsonArray readings(StandInStore.Plug p, String key) {
        return StandInStore.array(p.readings, key);
    }

    private static long number(JsonObject o, String key) {
        return o != null && o.has(key) ? o.get(key).getAsLong() : 0;
    }

    /** When an alarm of the seed happened (its "hours_ago" back from now), in seconds. */
    private static long alarmTime(JsonObject alarm) {
        return System.currentTimeMillis() / 1000 - number(alarm, "hours_ago") * 3600;
    }

    private static LocalDate day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * The day's use (the "date" asked, today when none): the seed's reading of that day ("days_ago" back from today),
     * its switches on and off with those logged that day, and its alarms; per outlet ("sub") when all are asked.
     */
    private static StandInServer.Reply daily(StandInServer s, StandInServer.Call c) {
        StandInStore.Account a = account(s, c);
        if (a == null) {
            return unauthorized();
        }
        StandInStore.Plug p = ownedPlug(s, a, c.param("sn"));
        if (p == null) {
            return ok(done(NO_DEVICE, "no such device"));
        }
        LocalDate date;
        try {
            date = c.param("date").isEmpty() ? LocalDate.now() : LocalDate.parse(c.param("date"));
        } catch (java.time.format.DateTimeParseException e) {
            return ok(done(BAD_PARAM, "bad date"));
        }
        long daysAgo = ChronoUnit.DAYS.between(date, LocalDate.now());
        JsonObject reading = null;
        for (JsonElement e : readings(p, "days")) {
            if (number(e.getAsJsonObject(), "days_ago") == daysAgo) {
                reading = e.getAsJsonObject();
            }
        }
        JsonObject data = new JsonObject();
        synchronized (s.store) {
            long on = number(reading, "powerontimes");
            long off = number(reading, "powerofftimes");
            for (JsonObject log : p.logs) {
                if (day(log.get("createtime").getAsLong()).equals(date)) {
                    on += log.get("status").getAsInt() == 1 ? 1 : 0;
                    off += log.get("status").getAsInt() == 0 ? 1 : 0;
                }
            }
            int alarms = 0;
            for (JsonElement e : readings(p, "alarms")) {
                alarms += day(alarmTime(e.getAsJsonObject())).equals(date) ? 1 : 0;
            }
            data.addProperty("powerconsume", number(reading, "powerconsume"));
            data.addProperty("duration", number(reading, "duration"));
            data.addProperty("powerontimes", on);
            data.addProperty("powerofftimes", off);
            data.addProperty("alarm_total", alarms);
        }
        if ("1".equals(c.param("isall"))) {
            data.add("sub", reading != null && reading.has("sub") ? reading.getAsJsonArray("sub") : new JsonArray());
        }
        JsonObject o = done(0, "ok");
        o.add("data", data);
        return ok(o);
    }

    /** The plug's alarms (newest first), of one outlet when an index above 0 is given: the page ("offset") of "limit". */
    private static StandInServer.Reply alarms(StandInServer s, StandInServer.Call c) {
        StandInStore.Account a = account(s, c);
        if (a == null) {
            return unauthorized();
        }
        StandInStore.Plug p = ownedPlug(s, a, c.var(0));
        if (p == null) {
            return ok(done(NO_DEVICE, "no such device"));
        }
        int index = DeviceApi.number(c.param("index"), 0);
        int page = Math.max(1, DeviceApi.number(c.param("offset"), 1));
        int limit = Math.max(1, DeviceApi.number(c.param("limit"), 20));
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (JsonElement e : readings(p, "alarms")) {
            JsonObject alarm = e.getAsJsonObject();
            if (index <= 0 || number(alarm, "index") == index) {
                JsonObject item = new JsonObject();
                item.addProperty("create_time", alarmTime(alarm));
                item.addProperty("desc", StandInStore.text(alarm, "desc", ""));
                item.addProperty("index", number(alarm, "index"));
                item.addProperty("trigger_type", number(alarm, "trigger_type"));
                all.add(item);
            }
        }
        all.sort((x, y) -> Long.compare(y.get("create_time").getAsLong(), x.get("create_time").getAsLong()));
        JsonArray logs = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            logs.add(all.get(i));
        }
        JsonObject o = done(0, "ok");
        o.addProperty("currentpage", page);
        o.addProperty("totalpage", Math.max(1, (all.size() + limit - 1) / limit));
        o.add("alarm_logs", logs);
        return ok(o);
    }

    /** Saves what the app sends (a JSON body with the plug's sn) into the plug's record of that kind, and answers it. */
    private static StandInServer.Reply saveRecord(StandInServer s, StandInServer.Call c, String kind) {
        StandInStore.Account a = account(s, c);
        if (a == null) {
            return unauthorized();
        }
        StandInStore.Plug p = ownedPlug(s, a, c.param("sn"));
        if (p == null) {
            return ok(done(NO_DEVICE, "no such device"));
        }
        JsonObject record;
        synchronized (s.store) {
            record = p.protections.computeIfAbsent(kind, k -> {
                JsonObject r = new JsonObject();
                r.addProperty("user_id", DeviceApi.number(a.userId, 0));
                r.addProperty("create_time", System.currentTimeMillis() / 1000);
                return r;
            });
            for (Map.Entry<String, JsonElement> e : sent(c).entrySet()) {
                record.add(e.getKey(), e.getValue());
            }
            record = record.deepCopy();
        }
        record.addProperty("code", 0);
        return ok(record);
    }

    /** The fields the app sends for a record: its JSON body's. */
    private static JsonObject sent(StandInServer.Call c) {
        return c.json != null ? c.json : new JsonObject();
    }

    /** The plug's record of that kind, as saved; none saved yet is the server's record_not_exist error. */
    private static StandInServer.Reply record(StandInServer s, StandInServer.Call c, String kind) {
        StandInStore.Account a = account(s, c);
        if (a == null) {
            return unauthorized();
        }
        StandInStore.Plug p = ownedPlug(s, a, c.var(0));
        JsonObject record = p == null ? null : p.protections.get(kind);
        if (record == null) {
            return StandInServer.error(404, 404, "smartplug/record_not_exist", "no " + kind + " record");
        }
        synchronized (s.store) {
            return ok(record.deepCopy());
        }
    }

    /** The sensor bound to the plug (its model) and what it reads now; empty without one. */
    private static StandInServer.Reply sensor(StandInServer s, StandInServer.Call c) {
        StandInStore.Account a = account(s, c);
        if (a == null) {
            return unauthorized();
        }
        StandInStore.Plug p = ownedPlug(s, a, c.var(0));
        if (p == null) {
            return ok(done(NO_DEVICE, "no such device"));
        }
        return ok(p.readings.has("sensor") ? p.readings.getAsJsonObject("sensor").deepCopy() : new JsonObject());
    }

    /** Adds (id null) or changes (by id) one of the plug's power protections. */
    private static StandInServer.Reply savePowerProtect(StandInServer s, StandInServer.Call c, String id) {
        StandInStore.Account a = account(s, c);
        if (a == null) {
            return unauthorized();
        }
        synchronized (s.store) {
            JsonObject protect = null;
            if (id != null) {
                for (StandInStore.Plug p : a.plugs) {
                    for (JsonObject pp : p.powerProtects) {
                        if (pp.get("id").getAsString().equals(id)) {
                            protect = pp;
                        }
                    }
                }
            } else {
                StandInStore.Plug p = ownedPlug(s, a, c.param("sn"));
                if (p != null) {
                    protect = new JsonObject();
                    protect.addProperty("id", s.store.nextId());
                    protect.addProperty("user_id", DeviceApi.number(a.userId, 0));
                    protect.addProperty("create_time", System.currentTimeMillis() / 1000);
                    p.powerProtects.add(protect);
                }
            }
            if (protect == null) {
                return ok(done(NO_DEVICE, "no such device"));
            }
            for (Map.Entry<String, JsonElement> e : sent(c).entrySet()) {
                if (!e.getKey().equals("id")) {
                    protect.add(e.getKey(), e.getValue());
                }
            }
            JsonObject o = protect.deepCopy();
            o.addProperty("code", 0);
            return ok(o);
        }
    }

    private static StandInServer.Reply deletePowerProtect(StandInServer s, StandInServer.Call c) {
        StandInStore.Account a = account(s, c);
        if (a == null) {
            return unauthorized();
        }
        synchronized (s.store) {
            for (StandInStore.Plug p : a.plugs) {
                if (p.powerProtects.removeIf(pp -> pp.get("id").getAsString().equals(c.var(0)))) {
                    return ok(done(0, "ok"));
                }
            }
        }
        return ok(done(NO_DEVICE, "no such protection"));
    }

    private static StandInServer.Reply powerProtects(StandInServer s, StandInServer.Call c) {
        StandInStore.Account a = account(s, c);
        if (a == null) {
            return unauthorized();
        }
        StandInStore.Plug p = ownedPlug(s, a, c.var(0));
        if (p == null) {
            return ok(done(NO_DEVICE, "no such device"));
        }
        JsonArray list = new JsonArray();
        synchronized (s.store) {
            for (JsonObject pp : p.powerProtects) {
                list.add(pp.deepCopy());
            }
        }
        JsonObject o = done(0, "ok");
        o.add("power_protects", list);
        return ok(o);
    }

    /**
     * The plug with a SIM card (the account's, or one no account has, as a scanned plug is) of that ICCID or serial (the
     * about pages ask by the plug's serial, the add pages by the card's ICCID).
     */
    private static StandInStore.Plug bySim(StandInServer s, StandInStore.Account a, String iccid) {
        java.util.List<StandInStore.Plug> plugs = new java.util.ArrayList<>(a.plugs);
        plugs.addAll(s.store.unboundPlugs);
        for (StandInStore.Plug p : plugs) {
            if (p.readings.has("sim") && (p.sn.equalsIgnoreCase(iccid)
                    || iccid.equals(StandInStore.text(p.readings.getAsJsonObject("sim"), "iccid", null)))) {
                return p;
            }
        }
        return null;
    }

    /** The SIM cards of the account's plugs and whether each is activated (1) or not (0). */
    private static StandInServer.Reply simStatuses(StandInServer s, StandInServer.Call c) {
        StandInStore.Account a = account(s, c);
        if (a == null) {
            return unauthorized();
        }
        JsonArray list = new JsonArray();
        for (StandInStore.Plug p : a.plugs) {
            if (p.readings.has("sim")) {
                JsonObject sim = p.readings.getAsJsonObject("sim");
                JsonObject item = new JsonObject();
                item.addProperty("id", p.deviceId);
                item.addProperty("user_id", a.userId);
                item.addProperty("sn", p.sn);
                item.addProperty("iccid", StandInStore.text(sim, "iccid", ""));
                item.addProperty("activate_status", sim.has("activated") && sim.get("activated").getAsBoolean() ? 1 : 0);
                item.addProperty("update_time", number(sim, "update_time"));
                item.addProperty("create_time", number(sim, "create_time"));
                list.add(item);
            }
        }
        JsonObject o = done(0, "ok");
        o.add("iccid_statuses", list);
        return ok(o);
    }

    /** A SIM card's plan (its flow and renewal), or only whether it is activated. */
    private static StandInServer.Reply sim(StandInServer s, StandInServer.Call c, boolean activation) {
        StandInStore.Account a = account(s, c);
        if (a == null) {
            return unauthorized();
        }
        StandInStore.Plug p = bySim(s, a, c.var(0));
        if (p == null) {
            return ok(done(NO_DEVICE, "no such SIM card"));
        }
        JsonObject sim = p.readings.getAsJsonObject("sim");
        JsonObject o = done(0, "ok");
        if (activation) {
            o.addProperty("is_activated", sim.has("activated") && sim.get("activated").getAsBoolean());
        } else {
            for (String key : new String[]{"iccid", "renewal_end_time", "renewal_total_flow", "total_surplus_flow"}) {
                if (sim.has(key)) {
                    o.add(key, sim.get(key));
                }
            }
        }
        return ok(o);
    }

    /** The plug's version, and the latest firmware the server has for its model. */
    private static StandInServer.Reply versionInfo(StandInServer s, StandInServer.Call c) {
        StandInStore.Account a = account(s, c);
        if (a == null) {
            return unauthorized();
        }
        StandInStore.Plug p = ownedPlug(s, a, c.var(0));
        if (p == null) {
            return ok(done(NO_DEVICE, "no such device"));
        }
        JsonObject o = done(0, "ok");
        synchronized (s.store) {
            settle(p);
            o.addProperty("sn", p.sn);
            o.addProperty("model", p.model);
            o.addProperty("version", p.version);
            JsonObject fw = s.store.firmware.get(p.model);
            o.addProperty("latest", fw == null ? p.version.replaceFirst("^v", "") : version(fw));
        }
        return ok(o);
    }

    private interface Change {
        void apply(StandInStore.Account a, StandInStore.Plug p);
    }

    private static StandInStore.Account account(StandInServer s, StandInServer.Call c) {
        StandInStore.Account a = c.account();
        return a != null ? a : s.store.byAccessToken(c.param("token"));
    }

    private static StandInServer.Reply owned(StandInServer s, StandInServer.Call c, Change change) {
        StandInStore.Account a = account(s, c);
        if (a == null) {
            return unauthorized();
        }
        StandInStore.Plug p = s.store.findPlug(c.param("sn"));
        if (p == null || s.store.plugOwner(p.sn) != a) {
            return ok(done(NO_DEVICE, "no such device"));
        }
        synchronized (s.store) {
            change.apply(a, p);
        }
        return ok(done(0, "ok"));
    }

    private static StandInServer.Reply policy(StandInServer s, StandInServer.Call c, boolean agree) {
        StandInStore.Account a = account(s, c);
        if (a == null) {
            return unauthorized();
        }
        JsonObject data = new JsonObject();
        synchronized (s.store) {
            if (agree) {
                a.plugPolicies.add(c.param("model"));
            }
            data.addProperty("isagree", a.plugPolicies.contains(c.param("model")) ? 1 : 0);
        }
        JsonObject o = done(0, "ok");
        o.add("data", data);
        return ok(o);
    }

    private static StandInServer.Reply allOutlets(StandInServer s, String sn, int status) {
        StandInStore.Plug p = s.store.findPlug(sn);
        if (p == null) {
            return ok(done(NO_DEVICE, "no such device"));
        }
        // each outlet's result as PduMainUIView reads it (SmartPlugJsonParser.parseBriviTixStatusList): 1 when it
        // now is in the state asked
        JsonArray results = new JsonArray();
        synchronized (s.store) {
            java.util.Arrays.fill(p.status, status);
            for (int i = 0; i < p.status.length; i++) {
                log(p, i, status);
                JsonObject r = new JsonObject();
                r.addProperty("index", i);
                r.addProperty("status", p.status[i] == status ? 1 : 0);
                results.add(r);
            }
            energy(s, p);
        }
        JsonObject o = done(0, "ok");
        o.add("response", outlets(p));
        o.add("status", results);
        return ok(o);
    }

    /** A command for one plug, by its "api" (or "_api") name. */
    private static StandInServer.Reply command(StandInServer s, StandInServer.Call c) {
        String api = c.params.containsKey("_api") ? c.param("_api") : c.param("api");
        StandInStore.Plug p = s.store.findPlug(c.param("sn"));
        if (p == null || !p.online) {
            return ok(done(NO_DEVICE, "device offline"));
        }
        int index = DeviceApi.number(c.param("index"), 0);
        JsonObject o = done(0, "ok");
        synchronized (s.store) {
            settle(p);
            switch (api) {
                case "get_plug_status":
                case "get_dev_status":
                    o.add("response", outlets(p));
                    o.add("status", outlets(p));
                    break;
                case "set_plug_status":
                    if (index < 0 || index >= p.status.length) {
                        return ok(done(2, "no such outlet"));
                    }
                    p.status[index] = DeviceApi.number(c.param("status"), 0);
                    p.countdowns.remove(index);
                    log(p, index, p.status[index]);
                    energy(s, p);
                    o.add("response", outlets(p));
                    break;
                case "set_all_plug_status":
                    java.util.Arrays.fill(p.status, DeviceApi.number(c.param("status"), 0));
                    for (int i = 0; i < p.status.length; i++) {
                        log(p, i, p.status[i]);
                    }
                    energy(s, p);
                    o.add("response", outlets(p));
                    break;
                case "set_plug_dfltstat":
                    p.memory = "2".equals(c.param("status")) || "1".equals(c.param("memory"));
                    break;
                case "set_plug_led":
                    p.led = !"0".equals(c.param("status")) && !"0".equals(c.param("led")) && !"0".equals(c.param("enabled"));
                    break;
                case "plug_cntdown_add":
                    JsonObject cd = new JsonObject();
                    cd.addProperty("index", index);
                    cd.addProperty("count", DeviceApi.number(c.param("count"), 0));
                    cd.addProperty("action", DeviceApi.number(c.param("action"), 0));
                    cd.addProperty("start", System.currentTimeMillis() / 1000);
                    p.countdowns.put(index, cd);
                    break;
                case "plug_cntdown_del":
                    p.countdowns.remove(index);
                    break;
                case "plug_cntdown_get":
                    countdown(p, index, o);
                    break;
                case "plug_cntdowns_get":
                    JsonArray all = new JsonArray();
                    for (Integer i : p.countdowns.keySet()) {
                        JsonObject one = new JsonObject();
                        countdown(p, i, one);
                        all.add(one);
                    }
                    o.add("cntdowns", all);
                    o.add("response", all);
                    break;
                case "plug_timer_add":
                    // the timer the app sends: a JSON object in the body, or its text as the "timer" parameter
                    JsonObject timer = c.json != null && c.json.has("timer") && c.json.get("timer").isJsonObject()
                            ? c.json.getAsJsonObject("timer").deepCopy()
                            : c.param("timer").startsWith("{") ? JsonParser.parseString(c.param("timer")).getAsJsonObject() : new JsonObject();
                    for (String key : new String[]{"time", "action", "repeat", "enabled"}) {
                        if (!timer.has(key)) {
                            timer.addProperty(key, DeviceApi.number(c.param(key), "enabled".equals(key) ? 1 : 0));
                        }
                    }
                    timer.addProperty("index", index);
                    timer.addProperty("timer_id", s.store.nextId());
                    p.timers.add(timer);
                    o.addProperty("timer_id", timer.get("timer_id").getAsInt());
                    break;
                case "plug_timer_del":
                    p.timers.removeIf(t -> t.get("timer_id").getAsString().equals(c.param("timer_id")));
                    break;
                case "plug_timer_set":
                    for (JsonObject t : p.timers) {
                        if (t.get("timer_id").getAsString().equals(c.param("timer_id"))) {
                            t.addProperty("enabled", DeviceApi.number(c.param("enabled"), 1));
                        }
                    }
                    break;
                case "plug_timer_get":
                    JsonArray timers = new JsonArray();
                    for (JsonObject t : p.timers) {
                        if (t.get("index").getAsInt() == index) {
                            timers.add(t);
                        }
                    }
                    o.add("timer", timers);
                    break;
                case "get_plug_info":
                case "get_dev_info":
                case "get_plug_sn":
                case "get_plug_version":
                    o.addProperty("sn", p.sn);
                    o.addProperty("mac", p.mac);
                    o.addProperty("model", p.model);
                    o.addProperty("version", p.version);
                    o.addProperty("led", p.led ? 1 : 0);
                    o.addProperty("dfltstat", p.memory ? 2 : 0);
                    break;
                case "get_plug_wifi":
                    o.addProperty("ssid", p.settings.getOrDefault("ssid", ""));
                    break;
                case "get_net_inter":
                    o.addProperty("net_inter", "wifi");
                    break;
                case "get_plug_electric":
                    electric(p, o);
                    break;
                case "plug_upgrade":
                    JsonObject fw = s.store.firmware.get(p.model);
                    if (fw == null || !c.param("path").equals(firmwarePath(fw)) || !c.param("ver").equals(version(fw))
                            || !c.param("md5").equals(md5(fw))) {
                        return ok(done(BAD_PARAM, "no such firmware"));
                    }
                    p.upgradeVersion = version(fw);
                    p.upgradeStart = System.currentTimeMillis();
                    break;
                case "plug_upgrade_status":
                    // 0 waiting (downloading), 1 installing with its rate, then the last upgrade's end (3 done)
                    long spent = System.currentTimeMillis() - p.upgradeStart;
                    int status = p.upgradeVersion == null ? p.upgradeStatus : spent < DOWNLOAD_MS ? 0 : 1;
                    o.addProperty("status", status);
                    o.addProperty("rate", status == 3 ? 100 : status == 1 ? (int) (spent * 100 / UPGRADE_MS) : 0);
                    break;
                case "set_plug_wifi":
                case "set_net_inter":
                case "set_plug_ether":
                    for (Map.Entry<String, String> e : c.params.entrySet()) {
                        p.settings.put(e.getKey(), e.getValue());
                    }
                    break;
                case "bind_plug":
                case "set_client_init":
                case "get_func_list":
                case "get_usr_conf":
                    break;
                default:
                    return ok(done(1, "unknown api " + api));
            }
        }
        return ok(o);
    }

    /** The version report: the latest firmware of the plug's model, offered when it is newer than the version sent. */
    private static StandInServer.Reply versionReport(StandInServer s, StandInServer.Call c) {
        if (account(s, c) == null) {
            return unauthorized();
        }
        StandInStore.Plug p = s.store.findPlug(c.param("sn"));
        if (p == null) {
            return ok(done(NO_DEVICE, "no such device"));
        }
        JsonObject fw = s.store.firmware.get(p.model);
        JsonObject data = new JsonObject();
        data.addProperty("isupgrade", fw != null && newer(version(fw), c.param("version")) ? 1 : 0);
        data.addProperty("isforce", 0);
        if (fw != null) {
            data.addProperty("latest", version(fw));
            data.addProperty("description", StandInStore.text(fw, "description", ""));
            data.addProperty("downloadurl", s.baseUrl() + firmwarePath(fw));
            data.addProperty("md5", md5(fw));
        }
        JsonObject o = done(0, "ok");
        o.add("data", data);
        return ok(o);
    }

    /**
     * A plug whose firmware has been installed for UPGRADE_MS runs it from then on; a countdown that has run out has
     * switched its outlet to its action (1 on, 0 off) and is over.
     */
    static void settle(StandInStore.Plug p) {
        if (p.upgradeVersion != null && System.currentTimeMillis() - p.upgradeStart >= UPGRADE_MS) {
            p.version = "v" + p.upgradeVersion;
            p.upgradeVersion = null;
            p.upgradeStatus = 3;
        }
        long now = System.currentTimeMillis() / 1000;
        for (java.util.Iterator<JsonObject> i = p.countdowns.values().iterator(); i.hasNext(); ) {
            JsonObject cd = i.next();
            int index = cd.get("index").getAsInt();
            if (cd.get("start").getAsLong() + cd.get("count").getAsInt() <= now && index < p.status.length) {
                p.status[index] = cd.get("action").getAsInt();
                log(p, index, p.status[index]);
                i.remove();
            }
        }
    }

    private static String version(JsonObject firmware) {
        return StandInStore.text(firmware, "version", "");
    }

    private static String firmwarePath(JsonObject firmware) {
        return "/plug/firmware/" + StandInStore.text(firmware, "model", "") + "-" + version(firmware) + ".bin";
    }

    /** The MD5 (hex) of the firmware's image, which here is the text of its model, version and description. */
    private static String md5(JsonObject firmware) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest((firmwarePath(firmware) + "\n"
                    + StandInStore.text(firmware, "description", "")).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether version a ("1.2.0", "v1.2.0") is above b, part by part. */
    static boolean newer(String a, String b) {
        String[] x = a.replaceFirst("^v", "").split("\\.");
        String[] y = b.replaceFirst("^v", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? DeviceApi.number(x[i], 0) : 0, i < y.length ? DeviceApi.number(y[i], 0) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private static void countdown(StandInStore.Plug p, int index, JsonObject into) {
        JsonObject cd = p.countdowns.get(index);
        long now = System.currentTimeMillis() / 1000;
        int count = cd == null ? 0 : cd.get("count").getAsInt();
        long remain = cd == null ? 0 : Math.max(0, cd.get("start").getAsLong() + count - now);
        into.addProperty("result", 0);
        into.addProperty("index", index);
        into.addProperty("count", count);
        into.addProperty("remain", remain);
        into.addProperty("action", cd == null ? 0 : cd.get("action").getAsInt());
    }

    /**
     * What the plug measures (SmartPlugJsonParser.parseElectricInfo, parseElectricInfoList): the seed's "electric"
     * reading gives its voltage (vol, mV) and each outlet's load (outlets: cur mA, pwr mW), which an outlet draws while
     * it is on; the plug's current and power are those of its outlets on, and "sub" gives each outlet's.
     */
    private static void electric(StandInStore.Plug p, JsonObject into) {
        JsonObject reading = p.readings.has("electric") ? p.readings.getAsJsonObject("electric") : new JsonObject();
        JsonArray sub = new JsonArray();
        long curr = 0;
        long power = 0;
        for (int i = 0; i < p.status.length; i++) {
            JsonObject load = load(p, i);
            long cur = number(load, "cur");
            long pwr = number(load, "pwr");
            JsonObject one = new JsonObject();
            one.addProperty("cur", cur);
            one.addProperty("pwr", pwr);
            curr += cur;
            power += pwr;
            sub.add(one);
        }
        into.addProperty("vol", number(reading, "vol"));
        into.addProperty("curr", curr);
        into.addProperty("power", power);
        into.add("sub", sub);
    }

    /**
     * The plug's new readings, which it sends its account's clients after a switch (smartplug/EnergySensor, whose sums
     * PduMainUIView.onPlugEvent shows divided by 1000): its serial and model, and what get_plug_electric gives: the
     * voltage (mV), the current (sum_cur_ma in mA, sum_cur in thousandths of a mA) and the power (mW).
     */
    private static void energy(StandInServer s, StandInStore.Plug p) {
        JsonObject e = new JsonObject();
        electric(p, e);
        long curr = e.get("curr").getAsLong();
        s.webSocket().pushTo(s.store.plugOwner(p.sn).userId, "smartplug/EnergySensor", StandInWebSocket.message(
                StandInWebSocket.field(1, p.sn.getBytes(StandardCharsets.UTF_8)),
                StandInWebSocket.field(2, p.model.getBytes(StandardCharsets.UTF_8)),
                StandInWebSocket.field(5, e.get("vol").getAsLong()), StandInWebSocket.field(6, curr * 1000),
                StandInWebSocket.field(7, e.get("power").getAsLong()), StandInWebSocket.field(9, curr)));
    }

    /** What outlet i draws now (the seed's "electric" load: cur mA, pwr mW) while it is on; null when it is off. */
    private static JsonObject load(StandInStore.Plug p, int i) {
        JsonObject reading = p.readings.has("electric") ? p.readings.getAsJsonObject("electric") : new JsonObject();
        JsonArray loads = StandInStore.array(reading, "outlets");
        return i < loads.size() && p.status[i] == 1 ? loads.get(i).getAsJsonObject() : null;
    }

    private static void log(StandInStore.Plug p, int index, int status) {
        JsonObject entry = new JsonObject();
        entry.addProperty("index", index);
        entry.addProperty("status", status);
        entry.addProperty("createtime", System.currentTimeMillis() / 1000);
        p.logs.add(entry);
    }

    static JsonArray outlets(StandInStore.Plug p) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < p.status.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("index", i);
            o.addProperty("status", p.status[i]);
            // what the outlet draws, in whole W as its row shows it (SmartPlugJsonParser.parseBriviTixInitParams)
            o.addProperty("power", number(load(p, i), "pwr") / 1000);
            o.addProperty("code", 0);
            JsonArray timers = new JsonArray();
            for (JsonObject t : p.timers) {
                if (t.get("index").getAsInt() == i) {
                    timers.add(t);
                }
            }
            o.add("timer", timers);
            a.add(o);
        }
        return a;
    }

    /**
     * The plug's switch log (newest first), of one outlet when an index above 0 is given (the outlet's number, from 1,
     * as the PDU's log tabs ask; each entry's index counts from 0): one page.
     */
    private static StandInServer.Reply records(StandInServer s, StandInServer.Call c) {
        StandInStore.Account a = account(s, c);
        if (a == null) {
            return unauthorized();
        }
        StandInStore.Plug p = s.store.findPlug(c.param("sn"));
        if (p == null || s.store.plugOwner(p.sn) != a) {
            return ok(done(NO_DEVICE, "no such device"));
        }
        int index = DeviceApi.number(c.param("index"), -1);
        JsonArray logs = new JsonArray();
        synchronized (s.store) {
            for (int i = p.logs.size() - 1; i >= 0; i--) {
                if (index <= 0 || p.logs.get(i).get("index").getAsInt() == index - 1) {
                    logs.add(p.logs.get(i));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("currentpage", 1);
        data.addProperty("totalpage", 1);
        data.addProperty("sn", p.sn);
        data.addProperty("name", p.name);
        data.add("logs", logs);
        JsonObject o = done(0, "ok");
        o.add("data", data);
        return ok(o);
    }

    static JsonObject done(int result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("code", result);
        o.addProperty("message", message);
        return o;
    }

    /** A plug in the wake-up devices list (DeviceInfoParse.parseSmartPlug). */
    static JsonObject wakeUpPlug(StandInStore.Account a, StandInStore.Plug p) {
        settle(p);
        JsonObject o = new JsonObject();
        o.addProperty("type", "5");
        o.addProperty("name", p.name);
        o.addProperty("description", p.description);
        o.addProperty("device_id", p.deviceId);
        o.addProperty("sn", p.sn);
        o.addProperty("owner_id", a.userId);
        o.addProperty("device_type", "plug");
        o.addProperty("create_time", "");
        o.addProperty("version", p.version);
        o.addProperty("isenable", p.online);
        o.addProperty("model", p.model);
        o.addProperty("mac", p.mac);
        o.addProperty("outletcount", p.status.length);
        o.add("memos", numbered(p.memos, "name"));
        o.add("delays", numbered(p.delays, "delay"));
        o.add("remotes", numbered(p.remotes, "remote_id"));
        return o;
    }

    private static JsonArray numbered(Map<Integer, String> values, String key) {
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, String> e : values.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("number", String.valueOf(e.getKey()));
            o.addProperty(key, e.getValue());
            a.add(o);
        }
        return a;
    }
}
