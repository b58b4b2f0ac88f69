/*
 * Fetches a host's online data from the remote API and maps the response into a module map through
 * the config parser.
 */
package com.brivatia.sunlogin.ui.hostfunctionui;

import app.parser.ConfigJsonParser;
import app.util.SunloginApi;

import java.util.HashMap;

import io.reactivex.Flowable;

public class HostFunctionModelImpl implements HostFunctionContract.HostFunctionModel {

    @Override
    public Flowable<HashMap<String, HashMap>> getFunctionModel(String keyCode, String flowUsage,String remoteId) {
        return SunloginApi.fetchRemoteOnline(keyCode, flowUsage, remoteId)
                .map(ConfigJsonParser::parseModules);
    }

}
