// Stand-in for NoHttp 1.0 (com.yolanda.nohttp, the older package of the same library; not served here): progress of one file sent in a multipart body.
package com.yolanda.nohttp;

public interface OnUploadListener extends com.yanzhenjie.nohttp.OnUploadListener {
}
