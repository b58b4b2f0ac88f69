/*
 * Extends the base request with download options: whether to use range, whether to delete an old
 * file, and the folder and name to save under. Each override only calls the base setter and casts
 * the returned this to DownloadRequest, so chained calls stay typed as a download request.
 * setSslSocketFactory, setHostnameVerifier and setRetryOnFailure are not overridden here, so a
 * chain that calls them gets the base type back.
 */
package app.request;

import android.util.ArrayMap;

import app.network.Priority;
import app.types.HttpMethod;

public class DownloadRequest extends BaseRequest {
    /**
     * This is set true at construction, unlike deleteOld, so a request that never calls setRange
     * still reports isRange() as true.
     */
    public boolean range = true;
    public boolean deleteOld;
    /**
     * Both are null until set, and nothing here joins them into a path or checks them.
     */
    public String fileFolder;
    public String fileName;

    public String getFileFolder() {
        return fileFolder;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public DownloadRequest addParam(String paramName, String paramValue) {
        // The cast holds because the base method returns this, which is a DownloadRequest.
        return (DownloadRequest) super.addParam(paramName, paramValue);
    }

    /**
     * Whether to delete the previous incomplete download task cache file, the default is no deletion
     * @param deleteOld false
     * @return DownloadRequestBean
     */
    public DownloadRequest setDeleteOld(boolean deleteOld) {
        this.deleteOld = deleteOld;
        return this;
    }

    public boolean isDeleteOld() {
        return deleteOld;
    }

    @Override
    public DownloadRequest setFollowRedirects(boolean followRedirects) {
        return (DownloadRequest) super.setFollowRedirects(followRedirects);
    }


    /**
     * Is it continuous download, default is continuous
     * @param _isContinue whether to continue the download
     * @return DownloadRequestBean
     */
    public DownloadRequest setRange(boolean _isContinue) {
        this.range = _isContinue;
        return this;
    }

    public boolean isRange() {
        return range;
    }

    @Override
    public DownloadRequest addTag(String tag) {
        return (DownloadRequest) super.addTag(tag);
    }

    @Override
    public DownloadRequest setReadTimeout(int readTimeout) {
        return (DownloadRequest) super.setReadTimeout(readTimeout);
    }


    /**
     * Local file cache directory
     * @param fileFolder String
     * @return DownloadRequestBean
     */
    public DownloadRequest setFileFolder(String fileFolder) {
        this.fileFolder = fileFolder;
        return this;
    }

    /**
     *  File save name
     * @param fileName String
     * @return DownloadRequestBean
     */
    public DownloadRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    @Override
    public DownloadRequest setConnectTimeout(int connectTimeout) {
        return (DownloadRequest) super.setConnectTimeout(connectTimeout);
    }

    @Override
    public DownloadRequest setHeaders(ArrayMap<String, String> headers) {
        return (DownloadRequest) super.setHeaders(headers);
    }

    @Override
    public DownloadRequest addHeader(String name, String value) {
        return (DownloadRequest) super.addHeader(name, value);
    }

    @Override
    public DownloadRequest setConverter(Priority converter) {
        return (DownloadRequest) super.setConverter(converter);
    }

    @Override
    public DownloadRequest setWriteTimeout(int writeTimeout) {
        return (DownloadRequest) super.setWriteTimeout(writeTimeout);
    }

    @Override
    public DownloadRequest setListener(HttpMethod httpMethod) {
        return (DownloadRequest) super.setListener(httpMethod);
    }

    @Override
    public DownloadRequest setUrl(String urlString) {
        return (DownloadRequest) super.setUrl(urlString);
    }

    @Override
    public String toString() {
        // This prints only the four download fields, leaving out the url, headers and other base
        // fields.
        return "DownloadRequestBean{" +
                "isRange=" + range +
                ", isDeleteOld=" + deleteOld +
                ", fileFolder='" + fileFolder + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
