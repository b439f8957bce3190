/*
 * Sends GET, POST, PUT and DELETE calls through one shared, pooled Apache HttpClient and turns
 * every outcome into an HttpCommonResponse. The public methods only build the request. GET and
 * DELETE put params in the query string, POST and PUT put them in a form or JSON body, and toUri
 * escapes the URL. execute then adds the headers, runs the request, reads the body and releases
 * the connection. The client is created on first use and reused for every later call, so its
 * timeouts and pool limits apply to all requests.
 */
package com.http;

import android.util.Log;

import com.google.gson.Gson;
import com.http.response.HttpCommonResponse;
import com.norronix.activity.HTApplication;
import com.norronix.util.StringUtil;
import com.norronix.util.UserInfoUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * HTTP 工具. Every call returns a response, never null: stateCode is the HTTP status, 545 on a timeout
 * and 500 when no answer came; response is the body, or null when there is none.
 * Each request carries the headers pid and secretKey (when logged in) and appCode (when stored).
 * Null maps and null values are skipped.
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";
	private static final String CHARSET = "UTF-8";
	/**
	 * Used for all three limits in createHttpClient: opening a socket, waiting for a pooled
	 * connection, and waiting between bytes of a reply.
	 */
	private static final int TIMEOUT = 20 * 1000;
	private static final String HEX = "0123456789ABCDEF";

	private static HttpClient httpClient;

	/**
	 * Builds the client on the first call and returns that same instance every time after. It is
	 * synchronized so that two threads starting together cannot build two pools.
	 */
	public static synchronized HttpClient createHttpClient() {
		if (httpClient == null) {
			RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
					.setConnectionRequestTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
			// Plain http only: the server is reached over http, and the SSL factory would load the older
			// org.apache.http.conn.ssl classes that android.jar still carries.
			Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(registry);
			// At most 20 open connections in all and 10 to any one host and port. An eleventh
			// concurrent request to the same server waits up to TIMEOUT for a free one; if it
			// times out, execute reports 545, because the pool timeout is a kind of
			// ConnectTimeoutException.
			manager.setMaxTotal(20);
			manager.setDefaultMaxPerRoute(10);
			httpClient = HttpClients.custom().setConnectionManager(manager).setDefaultRequestConfig(config).build();
		}
		return httpClient;
	}

	/**
	 * Keeps the map's own iteration order and drops entries whose key or value is null. A null map
	 * gives an empty list rather than null, which withForm relies on when it calls isEmpty.
	 */
	public static List<NameValuePair> map2List(Map<String, String> params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			}
		}
		return list;
	}

	public static String getUrlWithParamsAnd(String url, Map<String, String> params) {
		return appendQuery(url, map2List(params));
	}

	public static HttpCommonResponse get(String url, List<NameValuePair> params) {
		return execute(new HttpGet(toUri(appendQuery(url, params))));
	}

	public static HttpCommonResponse doGet(String url, Map<String, String> params) {
		return get(url, map2List(params));
	}

	public static HttpCommonResponse post(String url, Map<String, String> params) {
		return execute(withForm(new HttpPost(toUri(url)), params));
	}

	public static HttpCommonResponse doPost(String url, Map<String, String> params) {
		return post(url, params);
	}

	/** 上传图片: fileData (Base64 text) and fileType go as form fields. */
	public static HttpCommonResponse doUploadFilePost(String url, Map<String, String> params) {
		return post(url, params);
	}

	public static HttpCommonResponse doPut(String url, Map<String, String> params) {
		return execute(withForm(new HttpPut(toUri(url)), params));
	}

	public static HttpCommonResponse doPutWithJsonBody(String url, Map<String, String> params) {
		HttpPut put = new HttpPut(toUri(url));
		put.setEntity(new StringEntity(new Gson().toJson(params), ContentType.APPLICATION_JSON.withCharset(CHARSET)));
		return execute(put);
	}

	public static HttpCommonResponse doDelete(String url, Map<String, String> params) {
		return execute(new HttpDelete(toUri(getUrlWithParamsAnd(url, params))));
	}

	private static String appendQuery(String url, List<NameValuePair> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		// If the URL already holds a '?', the new pairs follow an '&'. For example, "/jobs?city=1"
		// with page=2 becomes "/jobs?city=1&page=2". Null or empty params return the URL
		// unchanged, so no stray '?' is added.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(params, CHARSET);
	}

	/**
	 * Paths may carry text as it is (a resume name, a Chinese keyword): characters a URI cannot hold are
	 * percent-encoded as UTF-8; what is already encoded stays.
	 */
	private static URI toUri(String url) {
		try {
			// The first pass keeps every '%' so that escapes already in the URL, including the
			// query that appendQuery wrote, survive. If URI.create rejects the result, the second
			// pass escapes '%' as well. For example, "/q/100%" fails the first pass and becomes
			// "/q/100%25".
			return URI.create(encode(url, false));
		} catch (IllegalArgumentException e) {
			return URI.create(encode(url, true));
		}
	}

	private static String encode(String url, boolean percentToo) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(Charset.forName(CHARSET))) {
			// Works on UTF-8 bytes, so one non-ASCII character becomes several escapes. Masking
			// with 0xff turns Java's signed byte into 0..255: byte -28 becomes 228, written as
			// %E4, because 228 >> 4 = 14 gives 'E' and 228 & 15 = 4 gives '4'.
			int c = b & 0xff;
			// Escapes control characters and space (up to 0x20), DEL and every non-ASCII byte
			// (0x7f and up), the listed characters, and '%' only on the second pass. '/', '?',
			// '&', '=' and '#' pass through unchanged, so the URL keeps its structure.
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0 || (percentToo && c == '%')) {
				sb.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 15));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static HttpRequestBase withForm(HttpEntityEnclosingRequestBase request, Map<String, String> params) {
		List<NameValuePair> list = map2List(params);
		if (!list.isEmpty()) {
			// Sent as application/x-www-form-urlencoded in UTF-8. Skipped when the list is empty,
			// so the request then goes out with no body.
			request.setEntity(new UrlEncodedFormEntity(list, Charset.forName(CHARSET)));
		}
		return request;
	}

	private static void addHeaders(HttpRequestBase request) {
		if (UserInfoUtil.isLogin()) {
			request.addHeader("pid", UserInfoUtil.getPID());
			request.addHeader("secretKey", UserInfoUtil.getSecretKey());
		}
		String appCode = HTApplication.mInstance.getAppCode();
		if (StringUtil.isNotEmpty(appCode)) {
			request.addHeader("appCode", appCode);
		}
	}

	private static HttpCommonResponse execute(HttpRequestBase request) {
		HttpCommonResponse result = new HttpCommonResponse();
		// Headers are added before the try block, so an exception thrown while adding them reaches
		// the caller instead of becoming a status code.
		addHeaders(request);
		try {
			HttpResponse response = createHttpClient().execute(request);
			result.setStateCode(response.getStatusLine().getStatusCode());
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// Reads the whole body before the finally block runs. A charset named in the
				// reply's Content-Type takes priority, and UTF-8 is used only when none is given.
				// A reply with no entity leaves response null.
				result.setResponse(EntityUtils.toString(entity, CHARSET));
			}
		} catch (ConnectTimeoutException e) {
			// Connect timeouts and read timeouts both map to 545 and are not logged; any other
			// failure is logged with method and URI and becomes 500. These specific catches must
			// stay above catch (Exception).
			result.setStateCode(545);
		} catch (SocketTimeoutException e) {
			result.setStateCode(545);
		} catch (Exception e) {
			Log.e(TAG, request.getMethod() + " " + request.getURI() + ": " + e);
			result.setStateCode(500);
		} finally {
			// Returns the connection to the pool whatever happened. Without this, ten unreleased
			// requests to one host would stall every later request to it until TIMEOUT.
			request.releaseConnection();
		}
		return result;
	}
}
