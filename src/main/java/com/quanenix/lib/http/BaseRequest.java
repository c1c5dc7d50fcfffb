package com.quanenix.lib.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quanenix.lib.http.executor.ExecutorProvider;
import com.quanenix.lib.http.format.MessageFormatter;
import com.quanenix.lib.http.callback.ResponseCallback;
import com.quanenix.lib.http.model.Request;
import com.quanenix.lib.http.model.RequestBody;
import com.quanenix.lib.http.model.RequestConfig;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.json.ResponseParser;
import com.quanenix.lib.utils.AsyncTaskBase;
import com.quanenix.lib.utils.LogUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

/**
 * 
 * abstract class BaseRequest
 */
public abstract class BaseRequest {
	/** The state. */
	private Request state;

	/** The callback. */
	private ResponseCallback callback;

	/** The Request. */
	private RequestConfig request;
	private ExecutorProvider requestSettings = ExecutorProvider.forRequests();
	private ExecutorProvider downloadSettings = ExecutorProvider.forDownloads();
	private boolean debugLog = false;

	/**
	 * Instantiates a new base request.
	 * 
	 * @param callback
	 *            the callback
	 */
	public BaseRequest(ResponseCallback callback) {
		this.callback = callback;
		request = new RequestConfig();
	}

	/**
	 * Instantiates a new base request.
	 */
	public BaseRequest() {
		this(null);
	}

	/**
	 * Execute.
	 * 
	 * @param format
	 *            the format
	 * @param args
	 *            the args
	 */
	public final void execute(String format, Object... args) {
		execute("", format(format, args), new RequestBody());
	}

	/**
	 * Execute.
	 * 
	 * @param method
	 *            the method
	 * @param url
	 *            the url
	 * @param b
	 *            the b
	 */
	public final void execute(String method, String url, RequestBody b) {
		if (b != null) {
			logRequest(url, b.toString());
		}
		request.method = method;
		request.url = url;
		request.body = b;
		request.callback = callback;
		prepareRequest(request);
		new RequestTask().execute(request);
	}

	private void logRequest(final String url, final String message) {
		if (debugLog) {
			LogUtil.debug(getClass(), url);
			LogUtil.debug(getClass(), message);
		}
	}

	/**
	 * Gets the state.
	 * 
	 * @return the state
	 */
	public Request getState() {
		if (state == null) {
			state = new Request();
		}
		return state;
	}

	/**
	 * Gets the connection settings of the API requests.
	 * 
	 * @return the connection settings
	 */
	public ExecutorProvider getRequestSettings() {
		return requestSettings;
	}

	/**
	 * On Request .
	 * 
	 * @param state
	 *            the state
	 */
	public void onRequest(Request state) {

	}

	/**
	 * On result.
	 * 
	 * @param state
	 *            the state
	 * @param response
	 *            the response
	 */
	public void onResult(Request state, Response response) {

	}

	/**
	 * Parses the response.
	 * 
	 * @param response
	 *            the response
	 * @return the parsed response
	 */
	public Response parseResponse(Response response) throws JSONException {
		return null;
	}

	/**
	 * Prepare request.
	 * 
	 * @param request
	 *            the request
	 */
	public void prepareRequest(RequestConfig request) {
		request.request = getState();
		request.request.url = request.url;
		request.request.body = request.body;
	}

	/**
	 * Format.
	 * 
	 * @param format
	 *            the format
	 * @param args
	 *            the args
	 * @return the sting
	 */
	public static String format(String format, Object... args) {
		return args != null ? new MessageFormatter(format).format(args).toString() : format;
	}

	/**
	 * Sets the request code of the next request (its Request.requestCode).
	 * 
	 * @param requestCode
	 *            the new request code
	 */
	public void setRequestCode(int requestCode) {
		getState().requestCode = requestCode;
	}

	/**
	 * Sets the response type.
	 * 
	 * @param mode
	 *            the new response type
	 */
	public void setResponseType(int mode, Class<?> clazz) {
		ResponseParser responseParser = new ResponseParser();
		responseParser.mode = mode;
		responseParser.targetClass = clazz;
		request.parser = responseParser;
	}

	/**
	 * Sets the response callback.
	 * 
	 * @param responseCallback
	 *            the new response callback
	 */
	public void setResponseCallback(ResponseCallback responseCallback) {
		callback = responseCallback;
	}

	/*
	 * do request and response async
	 */
	/**
	 * The Class RequestTask.
	 */
	private class RequestTask extends AsyncTaskBase<RequestConfig, Object, RequestConfig> {

		/**
		 * On pre execute.
		 */
		@Override
		protected void onPreExecute() {
			onRequest(state);
			request = new RequestConfig();
			state = null;
		}

		/**
		 * On progress update.
		 * 
		 * @param values
		 *            the values
		 */
		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			RequestConfig request = (RequestConfig) values[0];
			long count = (Long) values[1];
			long length = (Long) values[2];
			if (request.progressCallback != null) {
				request.cancelled = request.progressCallback.onProgress(request.request, count, length);
			}
		}

		/**
		 * Do in background.
		 * 
		 * @param params
		 *            the params
		 * @return the response code
		 */
		@Override
		protected RequestConfig doInBackground(RequestConfig... params) {
			RequestConfig request = params[0];
			Response response = null;
			Integer code = null;
			String errorMessage = "";
			try {
				if (!TextUtils.isEmpty(request.downloadDir)) {
					response = HttpHelper.download(request, downloadSettings, new HttpHelper.ProgressListener() {
						@Override
						public boolean onProgress(long progress, long total) {
							publishProgress(request, progress, total);
							return request.cancelled;
						}
					});
					request.response = response;
				} else {
					response = HttpHelper.sendRequest(request, requestSettings);
					if (response.code == 200) {
						response = parseResponse(response);
						if (request.parser != null) {
							response.data = request.parser.parse(response.message);
						}
					}
				}
			} catch (JSONException e) {
				code = 90101;
			} catch (UnknownHostException e) {
				code = 90004;
				if (retry(request)) {
					return request;
				}
			} catch (SocketTimeoutException e) {
				code = 90005;
				if (retry(request)) {
					return request;
				}
			} catch (ConnectException e) {
				code = 90006;
				if (retry(request)) {
					return request;
				}
			} catch (IOException e) {
				code = 90007;
			} catch (RuntimeException e) {
				code = 90008;
			} catch (Exception e) {
				code = 90001;
			} finally {
				if (response == null) {
					response = new Response();
				}
				if (code != null) {
					response.code = code;
					response.errorMessage = errorMessage;
				}
				request.response = response;
			}
			return request;
		}

		/**
		 * Retry.
		 * 
		 * @param request
		 *            the request
		 * @return true, if successful
		 */
		private boolean retry(final RequestConfig request) {
			boolean willRetry = false;
			if (request.retries > 0) {
				request.retries -= 1;
				// The failed request itself is sent again: onPreExecute has already replaced the
				// outer one. A delayed retry waits on the main looper, which this worker thread lacks.
				if (request.retryDelay == 0) {
					new RequestTask().execute(request);
				} else {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							new RequestTask().execute(request);
						}
					}, request.retryDelay);
				}
				willRetry = true;
			}
			return willRetry;
		}

		/**
		 * On post execute.
		 * 
		 * @param request
		 *            the request
		 */
		@Override
		protected void onPostExecute(RequestConfig request) {
			onResult(request.request, request.response);
			if (request.retries < 0) {
				if (request.callback != null) {
					request.callback.onResponse(request.request, request.response);
				}
			}
		}
	}
}
