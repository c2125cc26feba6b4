// A stand-in for afinal's FinalHttp, written for this project: real HTTP on Apache HttpClient 4.5,
// each request run on a background thread and its callbacks posted to the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class FinalHttp {

	/**
	 * A cached pool starts as many threads as there are requests in flight, whereas afinal's own
	 * FinalHttp runs requests on a fixed pool of three threads.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FinalHttp");
			thread.setDaemon(true);
			return thread;
		}
	});

	// A pooled manager, because one FinalHttp (MyApplication.finalHttp) serves several requests at once.
	private final DefaultHttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
	private String charset = "UTF-8";

	public FinalHttp() {
		// Only the timeouts are set here, whereas afinal's FinalHttp also asks for gzip and
		// inflates gzip replies.
		configTimeout(10 * 1000);
	}

	public void configCharset(String charSet) {
		if (charSet != null && charSet.trim().length() != 0) {
			this.charset = charSet;
		}
	}

	public void configTimeout(int timeout) {
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
	}

	public void configCookieStore(CookieStore cookieStore) {
		httpClient.setCookieStore(cookieStore);
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public void get(String url, AjaxCallBack<String> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		if (params != null) {
			url = url + "?" + params.getParamString();
		}
		send(new HttpGet(url), callBack);
	}

	public void post(String url, AjaxCallBack<String> callBack) {
		post(url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		HttpPost request = new HttpPost(url);
		if (params != null) {
			request.setEntity(params.getEntity());
		}
		send(request, callBack);
	}

	private void send(final HttpUriRequest request, final AjaxCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Runnable result;
				try {
					HttpResponse response = httpClient.execute(request);
					HttpEntity entity = response.getEntity();
					final int code = response.getStatusLine().getStatusCode();
					if (code >= 200 && code < 300) {
						final String body = entity == null ? "" : EntityUtils.toString(entity, charset);
						result = new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(body);
							}
						};
					} else {
						EntityUtils.consume(entity);
						final String reason = response.getStatusLine().getReasonPhrase();
						result = failure(callBack, new HttpResponseException(code, reason), code, reason);
					}
				} catch (IOException e) {
					// A failed request goes straight to onFailure with error number 0, whereas
					// afinal retries it first, up to five times by default.
					request.abort();
					result = failure(callBack, e, 0, e.getMessage());
				}
				handler.post(result);
			}
		});
	}

	private static Runnable failure(final AjaxCallBack<String> callBack, final Throwable t,
			final int errorNo, final String strMsg) {
		return new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		};
	}
}
