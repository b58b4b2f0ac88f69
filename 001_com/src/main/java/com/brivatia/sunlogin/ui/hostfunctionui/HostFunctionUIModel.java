/*
 * Fetches the plugin module entries through RequestServerUtils and maps each emitted response with
 * AdverJsonParse.parseModuleList into the map shape the contract declares.
 */
package com.brivatia.sunlogin.ui.hostfunctionui;

import com.brivatia.sunlogin.jsonparse.AdverJsonParse;
import com.brivatia.sunlogin.util.RequestServerUtils;

import io.reactivex.Flowable;

import java.util.HashMap;

public class HostFunctionUIModel implements HostFunctionUIContract.IHostFunctionUIModel {
    @Override
    public Flowable<HashMap<String, HashMap>> getPluginModuleInfo(String module, String version, String lang) {
        return RequestServerUtils.getPluginModuleInfo(module, version, lang
        ).map(AdverJsonParse::parseModuleList);
    }
}
