// Stand-in for NoHttp 1.0 (com.yolanda.nohttp, the older package of the same library; not served here): a request whose body is saved to a file.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.RequestMethod;

public class DownloadRequest extends com.yanzhenjie.nohttp.download.DownloadRequest {

    public DownloadRequest(String url, RequestMethod requestMethod, String fileFolder, String fileName, boolean isRange,
                           boolean isDeleteOld) {
        super(url, requestMethod != null ? requestMethod.toNew() : com.yanzhenjie.nohttp.RequestMethod.GET, fileFolder,
                fileName, isRange, isDeleteOld);
    }

    public DownloadRequest(String url, RequestMethod requestMethod, String fileFolder, boolean isRange, boolean isDeleteOld) {
        this(url, requestMethod, fileFolder, null, isRange, isDeleteOld);
    }
}
