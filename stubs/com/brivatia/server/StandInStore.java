// Stand-in for the app's server (its accounts and device records), which can't be had here: what the stand-in server
// (StandInServer) holds. Accounts with their hosts, host groups, smart plugs and wake-up sticks; the tokens, clients and
// sign-in codes it has handed out. It starts empty; a test or the start fills it from a seed (JSON) or through its methods,
// and it keeps what the app sends (an added host is listed next time).
package com.brivatia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInStore {

    public static final class Account {
        public String account;
        public String password;
        public String mobile = "";
        public String email = "";
        public String nick = "";
        public String userId;
        /** Service level and its name, as the account info gives them; a new account has the free plan. */
        public String serviceId = "0";
        public String serviceName = "Free";
        public String expireDate = "";
        public final List<Host> hosts = new ArrayList<>();
        public final List<Group> groups = new ArrayList<>();
        public final List<Plug> plugs = new ArrayList<>();
        public final List<Stick> sticks = new ArrayList<>();
        /** Smart-home device ids the account has bound (IotApi). */
        public final List<String> iotDevices = new ArrayList<>();
        /** Remote ids in the order last used, newest first. */
        public final List<String> recents = new ArrayList<>();
        boolean agreed = true;
        /** Logins from a client that isn't trusted yet get the new-device error (second factor). */
        public boolean newDeviceCheck;
        public final java.util.Set<String> trustedClients = new java.util.HashSet<>();
        /** Tokens issued before this time (seconds) are refused, those of an earlier run included. */
        long revokedAt;
        /** Plug models ("model" of /plug/privacy/agree, "" for a single plug) whose privacy policy the account agreed to. */
        public final java.util.Set<String> plugPolicies = new java.util.HashSet<>();
        /** Sessions open on the account's channels (the relay's), one per controlling client. */
        public final List<Channel> channels = new ArrayList<>();
        /** Whether the user proved the account's own mobile or e-mail by a code, so that it may bind a mobile next. */
        public boolean bindVerified;
        /** User ids of the visitors the account blocked (its blacklist). */
        public final java.util.Set<String> blacklist = new java.util.HashSet<>();
    }

    /** A controlling client's session: its client id, name (pc_name), system and address. */
    public static final class Channel {
        public String clientId;
        public String pcName = "";
        public String os = "";
        /** The controlling client's address, as this server saw it when the session opened. */
        public String address = "";
        /** The host the session is on, and whether it was opened by the host's fast code. */
        public String remoteId = "";
        public boolean byFastCode;
    }

    public static final class Host {
        public String remoteId;
        public String name = "";
        public String description = "";
        public String osName = "Windows";
        public String os = "windows";
        public String version = "";
        public String mac = "";
        public String ip = "";
        public String tagIds = "";
        public String avatar = "";
        public String fastCode = "";
        /** Serial number of a KVM device; empty for a computer. */
        public String kvmSn = "";
        /** The key a newly added host is installed with (its license key). */
        public String licenseKey = "";
        /** Hardware model of a KVM device (its "hw_model"). */
        public String hwModel = "";
        /** Firmware version a KVM device runs (its "hw_version"). */
        public String hwVersion = "";
        public boolean online;
        /** The password the computer itself takes for access (its "access_password"). */
        public String accessPassword = "";
        public long createTime = System.currentTimeMillis() / 1000;
        public long loginTime = System.currentTimeMillis() / 1000;
        /** Power plan (JSON text) the app saved, if any. */
        public String powerPlan;
        public boolean remoteSwitch = true;
    }

    public static final class Group {
        public String tagId;
        public String name = "";
        public String bgColor = "";
        public String parentId = "0";
        public int tagType;
    }

    public static final class Plug {
        public String sn;
        public String name = "";
        public String description = "";
        public String model = "C1Pro";
        public String mac = "";
        public String version = "v1.0.0";
        public String deviceId = "";
        public boolean online = true;
        public int[] status = new int[1];
        public boolean led = true;
        public boolean memory;
        public final Map<Integer, String> memos = new LinkedHashMap<>();
        public final Map<Integer, String> delays = new LinkedHashMap<>();
        public final Map<Integer, String> remotes = new LinkedHashMap<>();
        /** Countdown per outlet: count (seconds) and action. */
        public final Map<Integer, JsonObject> countdowns = new LinkedHashMap<>();
        public final List<JsonObject> timers = new ArrayList<>();
        public final Map<String, String> settings = new LinkedHashMap<>();
        public final List<JsonObject> logs = new ArrayList<>();
        /** The firmware the plug is installing (its version), since upgradeStart (ms); null when none is. */
        public String upgradeVersion;
        public long upgradeStart;
        /** The last upgrade's state as the plug reports it (0 none, 3 done). */
        public int upgradeStatus;
        /** The plug's own type code, which it tells the app that asks it for its serial ("plug-b2" ...). */
        public String type = "";
        /** The Wi-Fi network (name and password) near which the plug is in pairing mode; null when it is not. */
        public String pairingSsid;
        public String pairingPassword;
        /** Its readings kept by the server: "days" (per day back from today), "alarms", "sensor", "sim", "electric". */
        public JsonObject readings = new JsonObject();
        /** The protection records the app saved, per kind (voltage, temperature, humidity), and its power protections. */
        public final Map<String, JsonObject> protections = new LinkedHashMap<>();
        public final List<JsonObject> powerProtects = new ArrayList<>();
    }

    /** Plugs made and known to the server that no account has added yet (the seed's "plugs"). */
    public final List<Plug> unboundPlugs = new ArrayList<>();

    /** Firmware per plug model, the latest the server offers: {"version","description"}. */
    public final Map<String, JsonObject> firmware = new LinkedHashMap<>();

    public static final class Stick {
        public String sn;
        public String name = "";
        public String mac = "";
        public String model = "";
        public String deviceId = "";
        public boolean online = true;
        public final List<String> remoteIds = new ArrayList<>();
    }

    /** Computers running the client that no account has added yet (found by their fast code). */
    public final List<Host> unbound = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> accessTokens = new LinkedHashMap<>();
    private final Map<String, Long> accessExpiry = new LinkedHashMap<>();
    private final Map<String, Account> refreshTokens = new LinkedHashMap<>();
    private final Map<String, String> clients = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private int nextId = 800000;
    /** Signs the tokens, so that a new run with the same seed knows the ones an earlier run issued. */
    private byte[] tokenKey = randomText(32).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    private final java.util.Set<String> usedRefreshTokens = new java.util.HashSet<>();

    // ---------------------------------------------------------------- accounts

    public synchronized Account addAccount(String account, String password) {
        Account a = new Account();
        a.account = account;
        a.password = password;
        a.userId = String.valueOf(nextId());
        a.nick = account;
        accounts.add(a);
        return a;
    }

    public synchronized Account findAccount(String nameOrMobileOrEmail) {
        if (nameOrMobileOrEmail == null || nameOrMobileOrEmail.isEmpty()) {
            return null;
        }
        for (Account a : accounts) {
            if (nameOrMobileOrEmail.equalsIgnoreCase(a.account) || nameOrMobileOrEmail.equals(a.mobile)
                    || nameOrMobileOrEmail.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account findByUserId(String userId) {
        for (Account a : accounts) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- hosts

    public synchronized Host addHost(Account a, String name) {
        Host h = new Host();
        h.remoteId = String.valueOf(nextId());
        h.name = name == null ? "" : name;
        h.licenseKey = randomText(8).toUpperCase(java.util.Locale.ROOT);
        a.hosts.add(h);
        return h;
    }

    public synchronized Host findHost(Account a, String remoteId) {
        for (Host h : a.hosts) {
            if (h.remoteId.equals(remoteId) || (!h.kvmSn.isEmpty() && h.kvmSn.equals(remoteId))) {
                return h;
            }
        }
        return null;
    }

    /** A host of any account by its id. */
    public synchronized Host findAnyHost(String remoteId) {
        for (Account a : accounts) {
            Host h = findHost(a, remoteId);
            if (h != null) {
                return h;
            }
        }
        return null;
    }

    /** The accounts, in the seed's order. */
    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts);
    }

    /** The account that has the host, or null (a computer no account has yet). */
    public synchronized Account hostOwner(Host h) {
        for (Account a : accounts) {
            if (a.hosts.contains(h)) {
                return a;
            }
        }
        return null;
    }

    /** A host of any account by its fast code (the code a partner reads out for remote help). */
    public synchronized Host findByFastCode(String code) {
        List<Host> all = new ArrayList<>(unbound);
        for (Account a : accounts) {
            all.addAll(a.hosts);
        }
        for (Host h : all) {
            if (!h.fastCode.isEmpty() && h.fastCode.equalsIgnoreCase(code.replace(" ", ""))) {
                return h;
            }
        }
        return null;
    }

    public synchronized boolean removeHost(Account a, String remoteId) {
        Host h = findHost(a, remoteId);
        if (h == null) {
            return false;
        }
        a.hosts.remove(h);
        a.recents.remove(h.remoteId);
        return true;
    }

    public synchronized void touchRecent(Account a, String remoteId) {
        a.recents.remove(remoteId);
        a.recents.add(0, remoteId);
    }

    public synchronized Group findGroup(Account a, String tagId) {
        for (Group g : a.groups) {
            if (g.tagId.equals(tagId)) {
                return g;
            }
        }
        return null;
    }

    public synchronized Group addGroup(Account a, String name, int tagType) {
        Group g = new Group();
        g.tagId = String.valueOf(nextId());
        g.name = name == null ? "" : name;
        g.tagType = tagType;
        a.groups.add(g);
        return g;
    }

    public synchronized Plug findPlug(String sn) {
        for (Account a : accounts) {
            for (Plug p : a.plugs) {
                if (p.sn.equalsIgnoreCase(sn)) {
                    return p;
                }
            }
        }
        return null;
    }

    public synchronized Account plugOwner(String sn) {
        for (Account a : accounts) {
            for (Plug p : a.plugs) {
                if (p.sn.equalsIgnoreCase(sn)) {
                    return a;
                }
            }
        }
        return null;
    }

    /** The account a smart-home device is bound to, or null. */
    public synchronized Account iotDeviceOwner(String deviceId) {
        for (Account a : accounts) {
            if (a.iotDevices.contains(deviceId)) {
                return a;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- tokens, clients, codes

    /**
     * A token in three dot-separated parts whose middle part is base64url JSON (user id, issue and expiry
     * times, the server that refreshes it), as the app reads it.
     */
    public synchronized String issueAccessToken(Account a, String server, int lifetimeSeconds) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("uid", a.userId);
        claims.addProperty("account", a.account);
        claims.addProperty("ser", server);
        claims.addProperty("ns", "");
        claims.addProperty("isa", now);
        claims.addProperty("exp", now + lifetimeSeconds);
        claims.add("ext", new JsonObject());
        String token = signed(base64Url("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + base64Url(claims.toString()));
        accessTokens.put(token, a);
        accessExpiry.put(token, now + lifetimeSeconds);
        return token;
    }

    public synchronized String issueRefreshToken(Account a) {
        JsonObject claims = new JsonObject();
        claims.addProperty("uid", a.userId);
        claims.addProperty("isa", System.currentTimeMillis() / 1000);
        claims.addProperty("jti", randomText(12));
        String token = signed(base64Url(claims.toString()));
        refreshTokens.put(token, a);
        return token;
    }

    /** The account of an access token that has not expired, or null. */
    public synchronized Account byAccessToken(String token) {
        if (token != null && !accessTokens.containsKey(token)) {
            JsonObject claims = verified(token);
            Account a = claims == null || !claims.has("exp") ? null : findByUserId(claims.get("uid").getAsString());
            if (a != null) {
                accessTokens.put(token, a);
                accessExpiry.put(token, claims.get("exp").getAsLong());
            }
        }
        return token == null || isExpired(token) ? null : accessTokens.get(token);
    }

    private String signed(String content) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(tokenKey, "HmacSHA256"));
            return content + "." + java.util.Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(mac.doFinal(content.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The claims of a token this store's key signed (in this run or an earlier one) and not revoked since, or null. */
    private JsonObject verified(String token) {
        int end = token.lastIndexOf('.');
        if (end < 0 || !signed(token.substring(0, end)).equals(token)) {
            return null;
        }
        String[] parts = token.substring(0, end).split("\\.");
        JsonObject claims = JsonParser.parseString(new String(java.util.Base64.getUrlDecoder().decode(parts[parts.length - 1]),
                java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        Account a = findByUserId(claims.get("uid").getAsString());
        return a == null || claims.get("isa").getAsLong() < a.revokedAt ? null : claims;
    }

    /** Whether the token is one this store issued and its time is over. */
    public synchronized boolean isExpired(String token) {
        Long exp = token == null ? null : accessExpiry.get(token);
        return exp != null && exp <= System.currentTimeMillis() / 1000;
    }

    /** A refresh token is used once. */
    public synchronized Account takeRefreshToken(String token) {
        if (token == null || !usedRefreshTokens.add(token)) {
            return null;
        }
        Account a = refreshTokens.remove(token);
        JsonObject claims = a == null ? verified(token) : null;
        return a != null ? a : claims == null ? null : findByUserId(claims.get("uid").getAsString());
    }

    /** The account's access tokens run out now, as at the end of their lifetime; with refreshToo its refresh tokens go. */
    public synchronized void expireTokens(Account a, boolean refreshToo) {
        long now = System.currentTimeMillis() / 1000;
        accessTokens.forEach((token, owner) -> {
            if (owner == a) {
                accessExpiry.put(token, now);
            }
        });
        if (refreshToo) {
            refreshTokens.forEach((token, owner) -> {
                if (owner == a) {
                    usedRefreshTokens.add(token);
                }
            });
        }
    }

    public synchronized void revokeTokens(Account a) {
        a.revokedAt = System.currentTimeMillis() / 1000 + 1;
        accessTokens.entrySet().removeIf(e -> {
            if (e.getValue() == a) {
                accessExpiry.remove(e.getKey());
                return true;
            }
            return false;
        });
        refreshTokens.values().removeIf(x -> x == a);
    }

    public synchronized String newClient() {
        String id = randomText(12);
        clients.put(id, randomText(16));
        return id;
    }

    public synchronized String clientSecret(String clientId) {
        return clients.get(clientId);
    }

    /** A new sign-in code for a mobile number, as the code SMS would carry it. */
    public synchronized String newCode(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, code);
        // the text message (or e-mail) the code would arrive in, for the phone's user to read
        System.out.println("stand-in server: message to " + mobile + ": your verification code is " + code);
        return code;
    }

    /** Login codes that computers' clients show as QR codes: each code, and the account that granted it ("" until then). */
    public final Map<String, String> loginCodes = new LinkedHashMap<>();

    /** A new login code, as a computer's client asks the server for one to show. */
    public synchronized String newLoginCode() {
        String code = randomText(24);
        loginCodes.put(code, "");
        return code;
    }

    /** Computers' login codes shown by id (a "slid." link, answered by /scan/product): each id, its login code and platform. */
    public final Map<String, String[]> productCodes = new LinkedHashMap<>();

    /** A new login code of a computer of the platform, shown by id as its client does; the id. */
    public synchronized String newProductCode(String platform) {
        String id = randomText(8);
        productCodes.put(id, new String[]{newLoginCode(), platform});
        return id;
    }

    /** The logs the app uploaded: each call's path and what it sent. */
    public final List<String> clientLogs = new ArrayList<>();

    /** Web-login sessions that the login web page shows as QR codes: each key, and the account that signed it in ("" until then). */
    public final Map<String, String> webLogins = new LinkedHashMap<>();

    /** A new web-login session, as the login web page asks for one; the address its QR code holds. */
    public synchronized String newWebLogin() {
        String key = randomText(16);
        webLogins.put(key, "");
        return "https://login.vendor.example/qrcode/confirm?key=" + key;
    }

    /** The last code sent to a number (what the phone received), or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    public synchronized boolean useCode(String mobile, String code) {
        String sent = codes.get(mobile);
        if (sent != null && sent.equals(code)) {
            codes.remove(mobile);
            return true;
        }
        return false;
    }

    public synchronized boolean hasCode(String mobile) {
        return codes.containsKey(mobile);
    }

    synchronized int nextId() {
        return ++nextId;
    }

    String randomText(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String base64Url(String text) {
        return java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- seed

    /**
     * Adds the accounts of a seed: {"accounts":[{"account","password","mobile","email","nick","groups":[{"name",
     * "tag_type"}],"hosts":[{"name","os_name","online","groups":[group names],"mac","ip","fastcode","kvm_sn","hw_model","hw_version","access_password"}],
     * "plugs":[{"sn","name","model","outletcount","version"}],"sticks":[{"sn","name"}],"channels":[{"client_id","pc_name","os"}],
     * "new_device_check"}],"token_key","firmware":[{"model","version","description"}]}. Ids are given here; the
     * key signs the tokens.
     */
    public synchronized void seed(Reader json) {
        JsonObject root = JsonParser.parseReader(json).getAsJsonObject();
        if (root.has("token_key")) {
            tokenKey = root.get("token_key").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
        for (JsonElement e : array(root, "accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = addAccount(text(o, "account", ""), text(o, "password", ""));
            a.mobile = text(o, "mobile", "");
            a.email = text(o, "email", "");
            a.nick = text(o, "nick", a.account);
            a.serviceId = text(o, "sysserviceid", a.serviceId);
            a.serviceName = text(o, "servicename", a.serviceName);
            a.expireDate = text(o, "sysexpiredate", a.expireDate);
            a.newDeviceCheck = o.has("new_device_check") && o.get("new_device_check").getAsBoolean();
            Map<String, Group> byName = new LinkedHashMap<>();
            for (JsonElement ge : array(o, "groups")) {
                JsonObject go = ge.getAsJsonObject();
                Group g = addGroup(a, text(go, "name", ""), go.has("tag_type") ? go.get("tag_type").getAsInt() : 0);
                g.bgColor = text(go, "bg_color", "");
                byName.put(g.name, g);
            }
            for (JsonElement he : array(o, "hosts")) {
                JsonObject ho = he.getAsJsonObject();
                Host h = addHost(a, text(ho, "name", ""));
                h.description = text(ho, "description", "");
                h.osName = text(ho, "os_name", h.osName);
                h.os = text(ho, "os", h.os);
                h.version = text(ho, "version", h.version);
                h.mac = text(ho, "mac", "");
                h.ip = text(ho, "ip", "");
                h.fastCode = text(ho, "fastcode", "");
                h.kvmSn = text(ho, "kvm_sn", "");
                h.hwModel = text(ho, "hw_model", "");
                h.hwVersion = text(ho, "hw_version", "");
                h.accessPassword = text(ho, "access_password", "");
                h.online = ho.has("online") && ho.get("online").getAsBoolean();
                List<String> tags = new ArrayList<>();
                for (JsonElement gn : array(ho, "groups")) {
                    Group g = byName.get(gn.getAsString());
                    if (g != null) {
                        tags.add(g.tagId);
                    }
                }
                h.tagIds = String.join(",", tags);
            }
            for (JsonElement pe : array(o, "plugs")) {
                JsonObject po = pe.getAsJsonObject();
                Plug p = new Plug();
                p.sn = text(po, "sn", "");
                p.name = text(po, "name", "");
                p.model = text(po, "model", p.model);
                p.mac = text(po, "mac", "");
                p.version = text(po, "version", p.version);
                p.deviceId = String.valueOf(nextId());
                int outlets = po.has("outletcount") ? po.get("outletcount").getAsInt() : 1;
                p.status = new int[Math.max(1, outlets)];
                p.readings = po.has("readings") ? po.getAsJsonObject("readings") : p.readings;
                a.plugs.add(p);
            }
            for (JsonElement ce : array(o, "channels")) {
                JsonObject co = ce.getAsJsonObject();
                Channel ch = new Channel();
                ch.clientId = text(co, "client_id", "");
                ch.pcName = text(co, "pc_name", "");
                ch.os = text(co, "os", "");
                a.channels.add(ch);
            }
            for (JsonElement se : array(o, "sticks")) {
                JsonObject so = se.getAsJsonObject();
                Stick s = new Stick();
                s.sn = text(so, "sn", "");
                s.name = text(so, "name", "");
                s.model = text(so, "model", "");
                s.deviceId = String.valueOf(nextId());
                a.sticks.add(s);
            }
        }
        for (JsonElement fe : array(root, "firmware")) {
            firmware.put(text(fe.getAsJsonObject(), "model", ""), fe.getAsJsonObject());
        }
        seedClients(root);
        seedUnboundPlugs(root);
    }

    /** The seed's "plugs": [{"sn","name","model","type","mac","version","pairing":{"ssid","password"},"readings"}], no account's. */
    public synchronized void seedUnboundPlugs(JsonObject root) {
        for (JsonElement pe : array(root, "plugs")) {
            JsonObject po = pe.getAsJsonObject();
            Plug p = new Plug();
            p.sn = text(po, "sn", "");
            p.name = text(po, "name", "");
            p.model = text(po, "model", p.model);
            p.type = text(po, "type", "");
            p.mac = text(po, "mac", "");
            p.version = text(po, "version", p.version);
            p.deviceId = String.valueOf(nextId());
            p.online = false;
            p.readings = po.has("readings") ? po.getAsJsonObject("readings") : p.readings;
            if (po.has("pairing")) {
                p.pairingSsid = text(po.getAsJsonObject("pairing"), "ssid", "");
                p.pairingPassword = text(po.getAsJsonObject("pairing"), "password", "");
            }
            unboundPlugs.add(p);
        }
    }

    /** The seed's "clients": [{"name","os_name","os","fastcode","online"}], computers no account has added. */
    public synchronized void seedClients(JsonObject root) {
        for (JsonElement ce : array(root, "clients")) {
            JsonObject co = ce.getAsJsonObject();
            Host h = new Host();
            h.remoteId = String.valueOf(nextId());
            h.name = text(co, "name", "");
            h.osName = text(co, "os_name", h.osName);
            h.os = text(co, "os", h.os);
            h.fastCode = text(co, "fastcode", "");
            h.online = co.has("online") && co.get("online").getAsBoolean();
            unbound.add(h);
        }
    }

    static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static String text(JsonObject o, String key, String fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }
}
