/*
 * Gets image bytes for an http URI, with the file cache in front of the network. onDecodeData asks
 * a FileImageDecoder for the copy stored under the URL's hashed name. On a miss it sends a GET,
 * copies a 200 response body into out, closes the client, and saves the bytes to the file cache if
 * the read succeeded. performRequest creates the client lazily and freeClient drops it at the end
 * of each onDecodeData. Turning the bytes into a Bitmap is left to the base class.
 */
package com.brivatia.sunlogin.image;

import android.content.Context;
import android.net.Uri;
import android.net.http.AndroidHttpClient;

import com.brivatia.sunlogin.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpImageDecoder extends ImageDecoder {

	private static final String TAG = "HttpImageDecoder";
	private static final String USER_AGENT = "unused/0";
	private static final int IMAGE_TIMEOUT_MS = 1000;

	protected HttpClient mClient;

	public HttpImageDecoder(Context context) {
		super(context);
	}

	/**
	 * 先读取文件缓存，没有则从网络请求并写入缓存
	 * */
	protected boolean onDecodeData(PoolingByteArrayOutputStream out, Uri uri) {

		FileImageDecoder decoder = new FileImageDecoder(mContext);
		Uri fileUri = FileImageDecoder.http2FileUri(uri);
		boolean dataf = decoder.decodeData(out, fileUri);
		if (dataf) {
			return dataf;
		}

		boolean isWritten = false;
		for (int i = IMAGE_MAX_RETRIES; i > 0; --i) {
			String urlString = uri.toString();
			HttpResponse response = performRequest(urlString);
			// A null response means performRequest hit a protocol or transport error, so this
			// attempt is skipped.
			if (response == null) {
				continue; // request fired exception
			}
			StatusLine statusLine = response.getStatusLine();
			int statusCode = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_MODIFIED) {
				LogUtil.v(TAG, "httprequest, url: " + urlString + ", responseCode:"
						+ statusCode);
			}
			// A 304 is only logged above and, like any status other than 200, yields no data.
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				continue;
			}
			// Drops any bytes a failed cache read may have left, so the body is not appended to
			// them.
			out.reset();
			isWritten = entityToBytes(response.getEntity(), out);
			if (isWritten) {
				break;
			}
		}
		// Closed after the loop whatever its outcome, so the next call builds a new client.
		freeClient();

		if (isWritten) {
			decoder.writeFileCache(out, fileUri);
		}
		return isWritten;
	}

	private HttpResponse performRequest(String url) {
		if (mClient == null) {
			mClient = AndroidHttpClient.newInstance(USER_AGENT, mContext);
		}

		final HttpUriRequest httpRequest = new HttpGet(url);
		final HttpParams httpParams = httpRequest.getParams();
		// Set the timeout in milliseconds until a connection.
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		// Connecting may take up to 5000 ms; after that, waiting longer than IMAGE_TIMEOUT_MS
		// (1000 ms) for data fails the read.
		HttpConnectionParams.setSoTimeout(httpParams, IMAGE_TIMEOUT_MS);
		HttpClientParams.setRedirecting(httpParams, true); // redirect

		HttpResponse response = null;
		try {
			response = mClient.execute(httpRequest);
			return response;
		} catch (ClientProtocolException e) {
			// Protocol error
			e.printStackTrace();
			LogUtil.v(TAG, "httprequest, url:" + url + ", exception:"
					+ e.toString());
		} catch (IOException e) {
			// some sort of transport failure
			e.printStackTrace();
			LogUtil.v(TAG, "httprequest, url:" + url + ", exception:"
					+ e.toString());
		}
		return null;
	}

	/**
	 * Later headers with the same name overwrite earlier ones; for example, two Set-Cookie headers
	 * leave only the last.
	 */
	static Map<String, String> convertHeaders(Header[] headers) {
		Map<String, String> result = new HashMap<String, String>();
		for (int i = 0, n = headers.length; i < n; ++i) {
			result.put(headers[i].getName(), headers[i].getValue());
		}
		return result;
	}

	static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
		if (headers != null) {
			for (Iterator<String> i = headers.keySet().iterator(); i.hasNext();) {
				String key = i.next();
				// setHeader replaces any header of the same name already on the request.
				httpRequest.setHeader(key, headers.get(key));
			}
		}
	}

	/**
	 * write HttpEntity to OutputStream
	 * 
	 * */
	boolean entityToBytes(HttpEntity entity, PoolingByteArrayOutputStream outData) {
		boolean isWritten = false;
		try {
			InputStream in = entity.getContent();
			if (in == null) {
				return false;
			}
			int oneByte = -1;
			while (true) {
				// Reads one byte at a time until end of stream; true is returned only if the end
				// was reached without an IOException.
				oneByte = in.read();
				if (-1 != oneByte)
					outData.write(oneByte);
				else
					break;
			}
			isWritten = true;
		} catch (IOException e) {
			LogUtil.v(TAG, "httprequest, read stream, exception:" + e.toString());
		} finally {
			try {
				// Runs even when the content is null or reading failed, releasing the connection
				// either way.
				entity.consumeContent();
			} catch (IOException e) {
				LogUtil.e(TAG, "Error occured when calling consumingContent");
			}
		}
		return isWritten;
	}

	/**
	 * free cache and network resource
	 */
	void freeClient() {
		if (null != mClient
				&& mClient instanceof AndroidHttpClient) {
			((AndroidHttpClient) mClient).close();
			mClient = null;
		}
	}
}
