/*
 * Extends the base request with the data to upload, which can come from a Bitmap, a byte array, a
 * File or an InputStream. It also holds a file name, a TaskListener stored as body, a
 * DataSourceType upload type and its own cache strategy. The source setters are independent and
 * none clears another, so more than one source can be set at once. The upload type is stored
 * separately and is not checked against the sources here. Overrides cast the base result back to
 * UploadRequest so chains stay typed.
 */
package app.request;

import android.graphics.Bitmap;
import android.util.ArrayMap;

import java.io.File;
import java.io.InputStream;

import app.callback2.TaskListener;
import app.network.CacheStrategy;
import app.types.DataSourceType;
import app.network.Priority;
import app.types.HttpMethod;

public class UploadRequest extends BaseRequest {
    public Bitmap bitmap;
    public byte[] bytes;
    public File file;
    /**
     * The stream is stored as given, and this class neither reads nor closes it.
     */
    public InputStream inputStream;
    public String fileName;
    /**
     * This field is named body but typed TaskListener, and it is set by setBody and returned by
     * getBody unchanged.
     */
    public TaskListener body;
    public DataSourceType uploadType;
    /**
     * This is its own field, not shared with RequestBean's cacheStrategy, and it stays null until
     * setCacheStrategy runs.
     */
    public CacheStrategy cacheStrategy;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public CacheStrategy getCacheStrategy(){
        return cacheStrategy;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public TaskListener getBody() {
        return body;
    }

    public DataSourceType getUploadType() {
        return uploadType;
    }

    /**
     * The request's message id, kept in the connect timeout field (as RequestBean.getWhat).
     */
    public int getMessageWhat() {
        return getConnectTimeout();
    }

    @Override
    public UploadRequest addParam(String paramName, String paramValue) {
        return (UploadRequest) super.addParam(paramName, paramValue);
    }

    @Override
    public UploadRequest setFollowRedirects(boolean followRedirects) {
        return (UploadRequest) super.setFollowRedirects(followRedirects);
    }

    @Override
    public UploadRequest addTag(String tag) {
        return (UploadRequest) super.addTag(tag);
    }

    public UploadRequest setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public UploadRequest setBytes(byte[] bytes) {
        this.bytes = bytes;
        return this;
    }

    public UploadRequest setCacheStrategy(CacheStrategy cacheStrategy){
        this.cacheStrategy=cacheStrategy;
        return this;
    }


    @Override
    public UploadRequest setReadTimeout(int readTimeout) {
        return (UploadRequest) super.setReadTimeout(readTimeout);
    }

    public UploadRequest setFile(File file) {

        // The file is not checked for existence or readability at this point.
        this.file = file;
        return this;
    }

    public UploadRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public UploadRequest setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
        return this;
    }

    @Override
    public UploadRequest setConnectTimeout(int connectTimeout) {
        return (UploadRequest) super.setConnectTimeout(connectTimeout);
    }

    @Override
    public UploadRequest setHeaders(ArrayMap<String, String> headers) {
        return (UploadRequest) super.setHeaders(headers);
    }

    @Override
    public UploadRequest addHeader(String name, String value) {
        return (UploadRequest) super.addHeader(name, value);
    }

    @Override
    public UploadRequest setConverter(Priority converter) {
        return (UploadRequest) super.setConverter(converter);
    }

    @Override
    public UploadRequest setWriteTimeout(int writeTimeout) {
        return (UploadRequest) super.setWriteTimeout(writeTimeout);
    }

    public UploadRequest setBody(TaskListener iForwardBody) {
        this.body = iForwardBody;
        return this;
    }

    public UploadRequest setUploadType(DataSourceType ut) {
        // This only records the type and leaves any source fields already set untouched.
        this.uploadType = ut;
        return this;
    }

    @Override
    public UploadRequest setListener(HttpMethod httpMethod) {
        return (UploadRequest) super.setListener(httpMethod);
    }

    @Override
    public UploadRequest setUrl(String urlString) {
        return (UploadRequest) super.setUrl(urlString);
    }

    @Override
    public String toString() {
        // Only fileName and uploadType are printed, and the bitmap, bytes, file and stream are
        // left out.
        return "UploadRequestBean{" +
                "fileName='" + fileName + '\'' +
                ", uploadType=" + uploadType +
                '}';
    }
}
