/*
 * Base for asynchronous JSON requests sent through a shared Volley queue. start merges params into
 * the URL, queues a gzip-aware JSON request and marks the task running. The response callback
 * turns the reply into a TaskResult through the subclass's parseResponse before notifying the
 * listener. Parse failures become JSON_ERROR and network failures HTTP_ERROR, and both paths clear
 * running first. The static fetchJson does a separate blocking GET for callers that need the JSON
 * directly.
 */
package com.selranex.task;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selranex.DogApp;
import com.selranex.http.HttpException;
import com.selranex.util.UrlBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义向服务器发请求并获取JSON格式的结果数据的任务
 * 
 */
public abstract class BaseApiTask extends ObservableTask {
	public static final String TAG = BaseApiTask.class.getSimpleName();

	protected String url;
	protected Map<String, String> params;
	private int method = 0;
	/**
	 * Kept so cancel can reach the queued Volley request; null until start runs.
	 */
	private GzipJsonRequest httpRequest;
	protected boolean running = false;

	public static boolean isTaskActive(BaseApiTask task) {
		return (task != null && task.isRunning());
	}

	public static void cancelTask(BaseApiTask task) {
		if (isTaskActive(task)) {
			task.cancel();
		}
	}

	/**
	 * Blocks the calling thread for up to the 30-second connect and read timeouts, and returns
	 * null for any status other than 200 and for any network or parse failure.
	 */
	public static JSONObject fetchJson(String url) {
		HttpURLConnection connection;
		try {
			connection = (HttpURLConnection) (new URL(url))
					.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type",
					"application/x-javascript");
			connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
			connection.connect();
			if (connection.getResponseCode() == 200) {
				BufferedReader in;
				// Only a response that declares gzip encoding is unwrapped; other bodies are read
				// as they are.
				if ("gzip".equals(connection.getContentEncoding())) {
					in = new BufferedReader(new InputStreamReader(
							new GZIPInputStream(connection.getInputStream())));
				} else {
					in = new BufferedReader(new InputStreamReader(
							connection.getInputStream()));
				}
				String jsonStr = "";
				StringBuilder strBuilder = new StringBuilder();
				String line = null;
				while ((line = in.readLine()) != null) {
					strBuilder.append(line + "\n");
				}
				jsonStr = strBuilder.toString();
				in.close();
				return new JSONObject(jsonStr);
			} else {
				return null;
			}
		} catch (ProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 定义向服务端请求并获取json数据的任务, 该任务有两阶段操作:
	 * 1. start方法中启动网络请求，并通知listener任务已开始, 然后继续运行, 而不是同步等到结果返回 
	 * 2. 网络请求返回结果后，解析并形成结果数据，并通知listener任务已结束
	 * 
	 * @param url
	 *            接口的url
	 * @param params
	 *            接口所需的参数
	 * @param method
	 *            HTTP的方式
	 */
	public BaseApiTask(String url, Map<String, String> params, int method) {
		this.url = url;
		this.params = params;
		this.method = method;
	}

	public BaseApiTask(String url) {
		this(url, null, Request.Method.GET);
	}

	/**
	 * When no map was given, the appended map itself is adopted rather than copied. Otherwise its
	 * entries are copied into the existing map, replacing equal keys, which also changes the map
	 * the caller passed to the constructor.
	 */
	public void addParams(Map<String, String> appendParams) {
		if (this.params == null) {
			this.params = appendParams;
		} else {
			this.params.putAll(appendParams);
		}
	}

	/**
	 * Sets the listener before starting, since the callbacks from start notify it.
	 */
	public void execute2(TaskListener listener) {
		setListener(listener);
		start();
	}

	/**
	 * 开始执行网络请求任务, 但不同步等到网络请求返回结果, 直接返回
	 */
	public void start() {
		String url = UrlBuilder.appendQuery(this.url, this.params);
		httpRequest = new GzipJsonRequest(method, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonData) {
						// Starts as a fresh result so that an exception from parseResponse still
						// yields a result, whose status is then set below.
						TaskResult result = new TaskResult();
						try {
							result = parseResponse(jsonData);
						} catch (JSONException e) {
							e.printStackTrace();
							result.status = TaskResultStatus.JSON_ERROR;
						} catch (HttpException e) {
							e.printStackTrace();
							result.status = TaskResultStatus.HTTP_ERROR;
						}
						running = false;
						notifyListener(result);// 触发回调
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						running = false;
						TaskResult result = new TaskResult();
						result.status = TaskResultStatus.HTTP_ERROR;
						notifyListener(result);
						Log.e(TAG, "onErrorResponse msg=" + error.toString());
					}
				});
		// 10-second initial timeout with one retry, so a request makes at most two attempts.
		httpRequest.setRetryPolicy(new DefaultRetryPolicy(
				10000, 1, (float) 1));
		VolleyHelper.getInstance(DogApp.appContext).addToQueue(httpRequest);
        // Set after queueing; both callbacks reset it before notifying the listener.
        running = true;
		notifyFinished();

		Log.i(TAG, "onPreExecute url=" + this.url);
	}

	public void cancel() {
		// Has no effect before start has created the request.
		if (this.httpRequest != null) {
			httpRequest.cancel();
		}
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * 解析http请求返回的json数据
	 * 
	 * @param jsonObj
	 *            http请求返回的json数据
	 * @return 由[status, data]组成的结果TaskResult
	 * @throws JSONException
	 * @throws HttpException
	 */
	abstract protected TaskResult parseResponse(JSONObject jsonObj)
			throws JSONException, HttpException;

}
