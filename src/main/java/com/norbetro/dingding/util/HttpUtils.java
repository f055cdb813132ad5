/*
 * Runs blocking HTTP GET and POST requests with Apache HttpClient and reports failures through the
 * caller's BaseParser error fields and through broadcasts. postRequest and getRequest share one
 * flow: check the network, build the URL, execute, parse a 200 body, map exceptions to error
 * numbers, then release the client. A static connection status is fed through setStatus, which
 * ignores a single failure. Callers poll it with isIdle and consumeChanged. The async variants
 * hand the same work to a thread that reports back through ResponseCallback. All static state is
 * read and written without synchronization from whichever thread runs a request.
 */
package com.norbetro.dingding.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.net.BaseParser;

import java.io.IOException;
import java.net.SocketTimeoutException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * Counts non-200 responses and protocol or I/O failures. Timeouts do not add to it, and
	 * nothing in this class resets it.
	 */
	public static int errorCount = 0;

	/**
	 * 0 means connected, 1 means no network and 2 means server failure, as the call sites show.
	 */
	private static int status = 0;
	/**
	 * Set when status actually switches and cleared by consumeChanged.
	 */
	private static boolean changed = false;
	/**
	 * Counts failures that setStatus has held back from changing status.
	 */
	private static int retryCount = 0;

	public static int getStatus() {
		return status;
	}

	/**
	 * With the system property dingding.server set to a base URL (such as http://127.0.0.1:8800),
	 * every request goes there in place of the scheme, host and port the call names.
	 */
	static String serverUrl(String url) {
		String server = System.getProperty("dingding.server");
		if (TextUtils.isEmpty(server)) {
			return url;
		}
		return server + url.replaceFirst("^[a-zA-Z]+://[^/]*", "");
	}

	public static Object postRequest(Context context, String url, String path,
			HashMap params, BaseParser parser, int timeout) {
		if (url == null || parser == null) {
			parser.setErrNo(1004);
			parser.setErrMsg(ErrorMessages
					.getErrorMessage(1004));
			return null;
		}
		Object object = null;
		// 校验网络
		if (!isNetworkAvailable(context)) {
			// 网络异常
			parser.setErrNo(1002);
			parser.setErrMsg(ErrorMessages
					.getErrorMessage(1002));
			setStatus(1 /* WIFI_FAIL */);
			return null;
		}
		// The path is joined with a single slash. An empty or null path leaves the URL as given.
		String requestUrl = serverUrl(url);
		if (path != null && !path.equals("")) {
			requestUrl += "/" + path;
		}

		int currentStatus = 0 /* CONNECT_SUCCESS */;
		// A new client is built for every call and shut down in finally, so no connections are
		// pooled across requests.
		DefaultHttpClient  httpclient = createHttpClient();
		HttpPost post = new HttpPost(requestUrl);

		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		post.setParams(httpParameters);

		try {
			// Every key and value must be a String, because the casts below throw
			// ClassCastException otherwise. A null params map sends a POST with no body.
			if (params != null) {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					nvps.add(new BasicNameValuePair((String) entry.getKey(),
							(String) entry.getValue()));
				}
				UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
				post.setEntity(p_entity);
			}

			HttpResponse response = httpclient.execute(post);
            int statuscode = response.getStatusLine().getStatusCode();
			// Only an exact 200 is parsed. Any other code, including other 2xx codes, becomes
			// error 1005 with the code appended to the message.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				object = parser.parse(EntityUtils.toString(
						response.getEntity(), HTTP.UTF_8));
			} else {
				DebugLog.warn("DingNetUtils","Request of " + path + " to "
							+ url + " error: " + statuscode);
				parser.setErrNo(1005);
				parser.setErrMsg(ErrorMessages
						.getErrorMessage(1005)
						+ response.getStatusLine().getStatusCode());
				Intent notWorkIntent = new Intent("action.net.notwork");
				notWorkIntent.putExtra("net code", response.getStatusLine().getStatusCode());
				notWorkIntent.putExtra("from", "post");
				context.sendBroadcast(notWorkIntent);
				DebugLog.debug("DingNetUtils", "连接超时1");
				errorCount++;
				currentStatus = 2 /* SERVER_FAIL */;
		    }
			// Returning here still runs the finally block, which releases the connection and
			// records the status.
			return object;
		} catch (ClientProtocolException e1) {
			parser.setErrNo(1003);
			parser.setErrMsg(ErrorMessages
					.getErrorMessage(1003));
			DebugLog.debug("DingNetUtils", "连接超时2");
			currentStatus = 2 /* SERVER_FAIL */;
			errorCount++;
			e1.printStackTrace();
		} catch (SocketTimeoutException e2) {
			parser.setErrNo(1006);
			parser.setErrMsg(ErrorMessages.getErrorMessage(1006));
			context.sendBroadcast(new Intent(
					"com.norbetro.dingding.broadcast.connecttimeout"));
			e2.printStackTrace();
		} catch (ConnectTimeoutException e3) {
			parser.setErrNo(1006);
			parser.setErrMsg(ErrorMessages.getErrorMessage(1006));
			DebugLog.debug("DingNetUtils", "请求超时");
			context.sendBroadcast(new Intent(
					"com.norbetro.dingding.broadcast.connecttimeout"));
			// 连接超时
			e3.printStackTrace();
		} catch (IOException e4) {
			parser.setErrNo(1003);
			parser.setErrMsg(ErrorMessages
					.getErrorMessage(1003));
			DebugLog.debug("DingNetUtils", "连接超时3");
			currentStatus = 2 /* SERVER_FAIL */;
			errorCount++;
			e4.printStackTrace();
		} finally {
			if (post != null) {
				post.abort();
			}
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}

			// Every path that reaches the network ends here. The early returns for a bad argument
			// or no network skip it, and the no-network path has already set status 1 itself.
			setStatus(currentStatus);
		}

		return object;
	}

	/**
	 * Returns null unless both a token and a user name are stored. For path lock/open, the signed
	 * string is user:token:/lock/open, hashed with CommonUtils.md5.
	 */
	public static HashMap buildAuthHeaders(Context context, String path) {
		HashMap headers = new HashMap();
		
		String accessToken = AccountUtils.getAccessToken(context);
		String userName = AccountUtils.getUserName(context);
		
		if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(userName)) {
			headers = null;
		}

		else {
			String sign = CommonUtils.md5(userName + ":" + accessToken + ":/" + path);
			headers.put("AccessToken", accessToken);
			headers.put("Sign", sign);
		}

		return headers;
	}

	/**
	 * Status 0 to 2 works like this: the first call only sets retryCount to 1 and leaves status at
	 * 0. A second failing call resets retryCount, sets changed and stores 2. A switch back to 0 is
	 * applied at once.
	 */
	public static void setStatus(int stat) {
		if (status != stat) {
			// the first failure after a change is ignored once
			if (stat != 0 /* CONNECT_SUCCESS */ && retryCount == 0) {
				retryCount++;
				return;
			}

			retryCount = 0;
			changed = true;
		}
		status = stat;
	}

	/**
	 * Returns silently without calling back when url, callback or parser is null, so the caller
	 * gets no signal for those cases.
	 */
	public static void postAsync(Context context, String url, String path,
			HashMap params, BaseParser parser, int timeout,
			ResponseCallback callback) {
		if (url == null || callback == null || parser == null) {
			return;
		}

		(new PostRequestThread(context, url, path, params, parser, timeout, callback)).start();
	}

	/**
	 * Only checks that an active network exists and reports itself available. It does not check
	 * that the server can be reached.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();

		if (networkinfo != null && networkinfo.isAvailable()) {
			return true;
		}

		return false;
	}

	public static Object getRequest(Context context, String url,
			String path, HashMap params, BaseParser parser, int timeout) {
		if (url == null || parser == null) {
			parser.setErrNo(1004);
			parser.setErrMsg(ErrorMessages
					.getErrorMessage(1004));
			return null;
		}

		Object object = null;

		// check network
		if (!isNetworkAvailable(context)) {
			parser.setErrNo(1002);
			parser.setErrMsg(ErrorMessages
					.getErrorMessage(1002));
			setStatus(1 /* WIFI_FAIL */);
			return null;
		}

		url = serverUrl(url);
		if (path != null && !path.equals("")) {
			url += "/" + path;
		}

		// Builds the query string by hand. Keys are inserted raw and only values are encoded by
		// Uri.encode, so {a: "x y"} gives ?a=x%20y. The counter i leaves out the ampersand after
		// the last entry.
		if (params != null && params.size() > 0) {
			url += "?";
		}
		if (params != null) {
			int i = 0;
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				url += ((String) entry.getKey() + "=" + Uri.encode((String) entry.getValue()));
				if (i < params.size() - 1) {
					url += "&";
				}
				i++;
			}
		}

		int currentStatus = 0 /* CONNECT_SUCCESS */;
		DefaultHttpClient httpclient = createHttpClient();
		// Despite the variable name, this is a GET, and the timeouts set below apply to both
		// connecting and reading.
		HttpGet post = new HttpGet(url);
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		post.setParams(httpParameters);

		try {
			HttpResponse response = httpclient.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 200
				object = parser.parse(EntityUtils.toString(
						response.getEntity(), HTTP.UTF_8));
			} else {
				parser.setErrNo(1005);
				parser.setErrMsg(ErrorMessages
						.getErrorMessage(1005)
						+ response.getStatusLine().getStatusCode());
				Intent notWorkIntent = new Intent("action.net.notwork");
				notWorkIntent.putExtra("net code", response.getStatusLine().getStatusCode());
				notWorkIntent.putExtra("from", "get");
				context.sendBroadcast(notWorkIntent);
				DebugLog.debug("DingNetUtils", "连接超时4");
				errorCount++;
				currentStatus = 2 /* SERVER_FAIL */;
		    }
		} catch (ClientProtocolException e1) {
			parser.setErrNo(1003);
			parser.setErrMsg(ErrorMessages.getErrorMessage(1003));
			DebugLog.debug("DingNetUtils", "连接超时5");
			currentStatus = 2 /* SERVER_FAIL */;
			errorCount++;
			e1.printStackTrace();
		} catch (SocketTimeoutException e2) {
			parser.setErrNo(1006);
			parser.setErrMsg(ErrorMessages.getErrorMessage(1006));
			context.sendBroadcast(new Intent(
					"com.norbetro.dingding.broadcast.connecttimeout"));
			e2.printStackTrace();
		} catch (ConnectTimeoutException e3) {
			parser.setErrNo(1006);
			parser.setErrMsg(ErrorMessages
					.getErrorMessage(1006));
			context.sendBroadcast(new Intent(
					"com.norbetro.dingding.broadcast.connecttimeout"));
			e3.printStackTrace();
		} catch (IOException e4) {
			parser.setErrNo(1003);
			parser.setErrMsg(ErrorMessages
					.getErrorMessage(1003));
			DebugLog.debug("DingNetUtils", "连接超时6");
			currentStatus = 2 /* SERVER_FAIL */;
			errorCount++;
			e4.printStackTrace();
		} finally {
			if (post != null) {
				post.abort();
			}
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}

			setStatus(currentStatus);
		}

		return object;
	}

	/**
	 * Same null guard as postAsync; the request runs on a new thread each call.
	 */
	public static void getAsync(Context context, String url,
			String path, HashMap params, BaseParser parser, int timeout,
			ResponseCallback callback) {
		if (url == null || callback == null || parser == null) {
			return;
		}

		(new GetRequestThread(context, url, path, params, parser, timeout, callback)).start();
	}

	public static boolean isIdle() {
		return status == 0 /* CONNECT_SUCCESS */;
	}

	/**
	 * Reads and clears the flag, so each status switch is reported to only one caller.
	 */
	public static boolean consumeChanged() {
		boolean ret = changed;
		changed = false;
		return ret;
	}

	/**
	 * Registers plain HTTP on 80 and HTTPS on 443 with the default SSL factory over a thread-safe
	 * connection manager. If any step throws, it falls back to a default client.
	 */
	public static DefaultHttpClient createHttpClient() {  
		DefaultHttpClient ret = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.DEFAULT_CONTENT_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, true);
	        SchemeRegistry registry = new SchemeRegistry();  
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));  
	        registry.register(new Scheme("https", sf, 443));  
	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);  
			ret= new DefaultHttpClient(ccm, params);     
		}catch (Exception e) {
			e.printStackTrace();
			ret = new DefaultHttpClient();
		}
		return ret; 
    }
}
