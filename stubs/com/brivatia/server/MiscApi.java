// Stand-in for the app server's older client API (feedback and the upgrade check of util.RequestServerUtils, reached
// through the private-deployment setting), which can't be had here: the routes of StandInServer for those calls,
// shaped as their callers parse them. It keeps the feedback sent and never offers a newer version.
package com.brivatia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.brivatia.server.StandInServer.ok;

final class MiscApi {
    /** The feedback messages sent, in order. */
    static final List<String> FEEDBACK = Collections.synchronizedList(new ArrayList<>());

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
