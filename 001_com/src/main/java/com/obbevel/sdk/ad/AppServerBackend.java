/*
 * Retrofit interface that GETs sdk-cfg/public and parses the response as a ConfigModel.
 */
package com.obbevel.sdk.ad;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AppServerBackend {
    @GET("sdk-cfg/public")
    Call<ConfigModel> getConfig();
}
