/*
 * Base class for one-shot HTTP requests over Apache HttpClient. A subclass supplies the URI and
 * may also supply headers, a POST body or multipart form parameters; this class builds the client
 * and method, runs the call and wraps the outcome in an HttpResponseWrapper. The blocking calls
 * return that wrapper and call onResponseByBlock. The non-blocking variants run the blocking work
 * on a background thread and post the wrapper to a Handler that calls onResponseByNonBlock. Caught
 * failures become wrappers carrying client-side ResultHeaderCode values rather than exceptions. A
 * shared cancel flag suppresses callbacks, and when cancel is allowed the request is registered
 * with RequestBreaker while it runs.
 */
package com.cysanix.tcloud.agent.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.request.HttpResponseWrapper;
import com.cysanix.tcloud.agent.network.request.RequestBreaker;
import com.cysanix.tcloud.agent.network.request.RequestInfo;
import com.cysanix.tcloud.agent.network.request.ResultHeaderCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * 프로토콜 추상 클래스.
 * 
 */
public abstract class AbsHttpRequest {
	/**
	 * Rebuilt by init(), which getClient() calls before each request, and set to null by
	 * destroy().
	 */
	protected DefaultHttpClient mHttpClient;
	/**
	 * Both timeouts default to 0, which HttpClient treats as no timeout; getClient() reads them
	 * when a request starts, so the setters must be called before that.
	 */
	private int mSocketTimeout = 0;
	private int mConnectionTimeout = 0;
	/**
	 * Set by cancel() and never reset, so after one cancel every later request on this instance
	 * also reports CLIENT_CODE_USER_CANCELED and posts no non-blocking callback.
	 */
	private boolean isCancel;
	/**
	 * Only when true does a request register itself with RequestBreaker, so it must be set before
	 * the request starts.
	 */
	private boolean isAllowCancel;
	private final MethodType mMethodType;
	/**
	 * Written by requestNonBlock(File, boolean) so that its worker thread can read them back.
	 */
	protected File file;
	protected boolean isConvertInputStream;

	/**
	 * HTTP 메소드 타입.
	 * Type of Http Method.
	 */
	public enum MethodType {

		POST,

		GET;

	}

	public AbsHttpRequest(MethodType methodType) {
		init();
		this.mMethodType = methodType;
		this.isCancel = false;
		this.isAllowCancel = false;
	}

	/**
	 * HTTP 클라이언트 초기화. 쓰레드 락.
	 * Thread Lock.
	 */
	public synchronized void init() {
		// sets up parameters
		SchemeRegistry schemeRegistry;

		schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		HttpParams params = new BasicHttpParams();
		// One connection in total and one per route, so this client serves a single request at a
		// time. Expect: 100-continue is disabled, so POST bodies are sent without waiting for an
		// interim response.
		params.setParameter("http.conn-manager.max-total", 1);
		params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(1));
		params.setParameter("http.protocol.expect-continue", false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf8");

		ClientConnectionManager cm;
		cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		this.mHttpClient = new DefaultHttpClient(cm, params);
	}

	/**
	 * Instance 삭제. 쓰레드 락.
	 * Destroy Instance. Thread Lock.
	 */
	public synchronized void destroy() {
		// The null checks let this run before any request or a second time. Afterwards the next
		// getClient() call re-creates the client through init().
		if (mHttpClient != null
				&& mHttpClient.getConnectionManager() != null)
			mHttpClient.getConnectionManager().shutdown();
		mHttpClient = null;
	}

	public String getUriDesc() {
		return getUri();
	}

	/**
	 * Header 맵 객체.
	 * Header Map object.
	 * 
	 * @return header
	 */
	public Map<String, String> getHeader() {
		// Empty by default, which makes getClient() skip installing the header interceptor;
		// subclasses override it to send headers.
		Map<String, String> map = new HashMap<String, String>();
		return map;
	}

	/**
	 * Content Entity 객체.
	 * Content Entity object.
	 * 
	 * @return post Content Entity
	 */
	protected HttpEntity getContent() {
		// With the default null, the POST built by getMethod() has no body unless a multipart
		// method sets one later.
		return null;
	}

	/**
	 * RequestInfo 객체.
	 * RequestInfo Object.
	 * 
	 * @return RequestInfo
	 */
	protected RequestInfo getRequestInfo() {
		// The multipart methods loop over this without a null check, so subclasses that use them
		// must return a non-null RequestInfo.
		return null;
	}

	/**
	 * URL 반환.
	 * 
	 * @return URL
	 */
	protected abstract String getUri();

	/**
	 * SocketTimeout 반환.
	 * 
	 * @return Socket Timeout
	 */
	protected int getSocketTimeout() {
		return mSocketTimeout;
	}

	/**
	 * SocketTimeout 값 입력. millisecond 단위 입력.
	 * 
	 * @param milliSeconds
	 *            밀리세컨즈
	 */
	public void setSocketTimeout(int milliSeconds) {
		mSocketTimeout = milliSeconds;
	}

	/**
	 * ConnectionTimeout 반환.
	 * 
	 * @return Connection Timeout
	 */
	protected int getConnectionTimeout() {
		return mConnectionTimeout;
	}

	/**
	 * ConnectionTimeout 값 입력. millisecond 단위 입력.
	 * 
	 * @param milliSeconds
	 *            밀리세컨즈
	 */
	public void setConnectionTimeout(int milliSeconds) {
		mConnectionTimeout = milliSeconds;
	}

	/**
	 * 요청 취소.
	 * 
	 */
	public void cancel() {
		// Only sets the flag: a request already inside execute() still completes, and the flag is
		// checked afterwards to replace the result and suppress callbacks.
		isCancel = true;
	}

	public void setAllowCancel(boolean b){
		isAllowCancel = b;
	}

	/**
	 * 블록 API.
	 * Block API
	 */
	public final HttpResponseWrapper requestBlock() {
		// removeFromRequestBreaker in the finally block runs whether or not this call registered
		// the request.
		addToRequestBreaker();
		DefaultHttpClient client = getClient();
		HttpRequestBase method = getMethod();
		HttpResponse res = null;
		HttpResponseWrapper resInfo = null;
		try {
			logRequest(client, method);

			// Blocks until the response arrives or a timeout or I/O error occurs; the cancel flag
			// is checked only after this returns.
			res = client.execute(method);
			if (!isCancel) {
				resInfo = new HttpResponseWrapper(res);
				// onResponseByBlock runs only for a real, uncancelled response, never for the
				// cancel or error wrappers.
				onResponseByBlock(resInfo);
			} else {
				resInfo = new HttpResponseWrapper(
						ResultHeaderCode.CLIENT_CODE_USER_CANCELED.getCode(),
						"");
			}

			// The connection manager is shut down only on this success or cancel path; getClient()
			// builds a new client for the next request.
			destroy();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Trace.Debug(e.getMessage());
			resInfo = new HttpResponseWrapper(
					ResultHeaderCode.CLIENT_CODE_PROTOCOL_EXCEPTION.getCode(),
					e.getMessage());
			// A synthetic response that carries the client error code as its status and the
			// exception message as its reason phrase, so logResponse gets a response object on
			// every caught path.
			res = new BasicHttpResponse(new ProtocolVersion("HTTP_ERROR", 1, 1),
					ResultHeaderCode.CLIENT_CODE_PROTOCOL_EXCEPTION.getCode(),
					e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Trace.Debug(e.getMessage());
			resInfo = new HttpResponseWrapper(
					ResultHeaderCode.CLIENT_CODE_IO_EXCEPTION.getCode(),
					e.getMessage());
			res = new BasicHttpResponse(new ProtocolVersion("HTTP_ERROR", 1, 1),
					ResultHeaderCode.CLIENT_CODE_IO_EXCEPTION.getCode(),
					e.getMessage());
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Trace.Debug(e.getMessage());
			resInfo = new HttpResponseWrapper(
					ResultHeaderCode.CLIENT_CODE_ILLEGAL_STATE_EXCEPTION.getCode(),
					e.getMessage());
			res = new BasicHttpResponse(new ProtocolVersion("HTTP_ERROR", 1, 1),
					ResultHeaderCode.CLIENT_CODE_ILLEGAL_STATE_EXCEPTION.getCode(),
					e.getMessage());
		} finally {
			// Runs after success, after each caught failure and when an uncaught exception
			// escapes.
			logResponse(res, resInfo);
			removeFromRequestBreaker();
		}

		return resInfo;
	}

	/**
	 * 블록 API.
	 * Block API
	 */
	public final HttpResponseWrapper requestBlock(final File file, boolean isConvertInputStream) {
		addToRequestBreaker();
		DefaultHttpClient client = getClient();
		HttpRequestBase method = getMethod();

		HttpResponse res = null;
		HttpResponseWrapper resInfo = null;
		try {
			// Each RequestInfo parameter becomes a UTF-8 text part in a browser-compatible
			// multipart body.
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			RequestInfo reqInfo = getRequestInfo();
			for (int i = 0; i < reqInfo.getParameterCount(); i++) {
				reqEntity.addPart(reqInfo.getParameterName(i),
						new StringBody(reqInfo.getParameterValue(i), Charset
								.forName("UTF-8")));
			}
			FileInputStream fis = null;
			try {
				// Both branches cast the method to HttpPost, so the subclass must use
				// MethodType.POST. In stream mode the multipart entity is set first, but a given
				// file replaces it with a raw InputStreamEntity whose length comes from
				// available(), so the text parameters are not sent.
				if(isConvertInputStream) {
					((HttpPost)method).setEntity(reqEntity);
					if(file != null) {
						fis = new FileInputStream(file);
						((HttpPost)method).setEntity(new InputStreamEntity( fis, fis.available()));
					}
				} else {
					// Otherwise the file, if one is given, is added as a part named file next to
					// the text parameters.
					if(file != null)
						reqEntity.addPart("file", new FileBody(file));
					((HttpPost) method).setEntity(reqEntity);
				}

				logRequest(client, method);
				res = client.execute(method);
			} finally {
				// Closing here, after execute() has sent the body, also releases the file when
				// execute() throws.
				if ( fis != null) {
					fis.close();
				}
			}

			if (!isCancel) {
				resInfo = new HttpResponseWrapper(res);
				onResponseByBlock(resInfo);
			} else {
				resInfo = new HttpResponseWrapper(
						ResultHeaderCode.CLIENT_CODE_USER_CANCELED.getCode(),
						"");
			}

			destroy();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Trace.Debug(e.getMessage());
			resInfo = new HttpResponseWrapper(
					ResultHeaderCode.CLIENT_CODE_PROTOCOL_EXCEPTION.getCode(),
					e.getMessage());
			res = new BasicHttpResponse(new ProtocolVersion("HTTP_ERROR", 1, 1),
					ResultHeaderCode.CLIENT_CODE_PROTOCOL_EXCEPTION.getCode(),
					e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Trace.Debug(e.getMessage());
			resInfo = new HttpResponseWrapper(
					ResultHeaderCode.CLIENT_CODE_IO_EXCEPTION.getCode(),
					e.getMessage());
			res = new BasicHttpResponse(new ProtocolVersion("HTTP_ERROR", 1, 1),
					ResultHeaderCode.CLIENT_CODE_IO_EXCEPTION.getCode(),
					e.getMessage());
		} finally {
			// resInfo stays null only when an uncaught runtime exception escapes, and then logging
			// is skipped.
			if (resInfo != null)
				logResponse(res, resInfo);
			removeFromRequestBreaker();
		}

		return resInfo;
	}

	/**
	 * 블록 API 응답.
	 * Implementing Block API response.
	 * 
	 * @param httpResponseWrapper
	 *            Response 객체
	 */
	protected void onResponseByBlock(HttpResponseWrapper httpResponseWrapper) {

	}

	/**
	 * 논블록 API 응답. Implement in case of using non-block API.
	 * 
	 * @param httpResponseWrapper
	 *            Response 객체
	 */
	protected abstract void onResponseByNonBlock(
			HttpResponseWrapper httpResponseWrapper);

	/**
	 * 논블록 API.
	 * Non-Block API.
	 */
	protected final void requestNonBlock() {
		// Bound to the main looper, so onResponseByNonBlock runs on the UI thread whichever thread
		// called this method.
		final Handler responseUIHandler = new Handler( Looper.getMainLooper() ) {
			@Override
			public void handleMessage(Message msg) {
				final HttpResponseWrapper resInfo = (HttpResponseWrapper) msg.obj;
				onResponseByNonBlock(resInfo);
			}
		};

		Thread request = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResponseWrapper resInfo = requestBlock();
				// A cancelled request produces no callback at all, even though requestBlock built
				// a canceled wrapper.
				if (!isCancel) {
					Message msg = Message.obtain();
					msg.obj = resInfo;
					responseUIHandler.sendMessage(msg);
				}
			}
		});
		request.setName(getClass().getSimpleName() + "::requestNonBlock");
		request.setPriority(Thread.MIN_PRIORITY);
		request.start();
	}

	/**
	 * 논블록 API.
	 * Non-Block API
	 */
	protected final void requestNonBlock(final File file, boolean isConvertInputStream) {
		// Kept in fields that the worker thread reads back; a second call on this instance before
		// that thread runs would replace them.
		this.file = file;
		this.isConvertInputStream = isConvertInputStream;
		final Handler responseUIHandler = new Handler( Looper.getMainLooper() ) {
			@Override
			public void handleMessage(Message msg) {
				final HttpResponseWrapper resInfo = (HttpResponseWrapper) msg.obj;
				onResponseByNonBlock(resInfo);
			}
		};

		Thread request = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResponseWrapper resInfo = requestBlock(AbsHttpRequest.this.file,
						AbsHttpRequest.this.isConvertInputStream);
				if (!isCancel) {
					Message msg = Message.obtain();
					msg.obj = resInfo;
					responseUIHandler.sendMessage(msg);
				}
			}
		});
		request.setName(getClass().getSimpleName() + "::requestNonBlock");
		request.setPriority(Thread.MIN_PRIORITY);
		request.start();
	}

	/**
	 * 논블록 API.
	 * Non-block API.
	 */
	protected final void requestMultiPart(final File file, final boolean isConvertInputStream) {
		// Registered on the caller's thread and removed in the worker thread's finally block.
		addToRequestBreaker();
		// A Handler built without an argument binds to the calling thread's Looper. This method
		// must therefore be called from a thread that has one, and the callback runs there, unlike
		// requestNonBlock, which uses the main looper.
		final Handler responseUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				HttpResponseWrapper resInfo = (HttpResponseWrapper) msg.obj;
				onResponseByNonBlock(resInfo);
			}
		};

		// execute() calls this with the real response, and the catch blocks below call it directly
		// with a synthetic response whose status is a client error code. Those codes are mapped
		// back to error wrappers, with the reason phrase as the message. It returns null because
		// the result is delivered through the Handler.
		final ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
			@Override
			public String handleResponse(HttpResponse res) {
				HttpResponseWrapper resInfo = null;
				if (isCancel) {
					resInfo = new HttpResponseWrapper(
							ResultHeaderCode.CLIENT_CODE_USER_CANCELED.getCode(),
							"");
				} else if (res.getStatusLine().getStatusCode() == ResultHeaderCode.CLIENT_CODE_PROTOCOL_EXCEPTION
						.getCode()) {
					resInfo = new HttpResponseWrapper(
							ResultHeaderCode.CLIENT_CODE_PROTOCOL_EXCEPTION
									.getCode(), res.getStatusLine()
									.getReasonPhrase());
				} else if (res.getStatusLine().getStatusCode() == ResultHeaderCode.CLIENT_CODE_IO_EXCEPTION
						.getCode()) {
					resInfo = new HttpResponseWrapper(
							ResultHeaderCode.CLIENT_CODE_IO_EXCEPTION.getCode(),
							res.getStatusLine().getReasonPhrase());
				} else {
					resInfo = new HttpResponseWrapper(res);
				}

				// Every path reaches this shutdown, including failures, because caught errors are
				// also routed through this handler.
				destroy();
				logResponse(res, resInfo);
				if (!isCancel) {
					Message msg = Message.obtain();
					msg.obj = resInfo;
					responseUIHandler.sendMessage(msg);
				}

				return null;
			}
		};

		Thread request = new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = getClient();
				HttpRequestBase method = getMethod();
				try {
					MultipartEntity reqEntity = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE);
					RequestInfo reqInfo = getRequestInfo();
					for (int i = 0; i < reqInfo.getParameterCount(); i++) {
						reqEntity.addPart(reqInfo.getParameterName(i),
								new StringBody(reqInfo.getParameterValue(i), Charset.forName("UTF-8")));
						Trace.Debug(reqInfo.getParameterName(i) + " = "  + reqInfo.getParameterValue(i));
					}
					if(isConvertInputStream) {
						((HttpPost)method).setEntity(reqEntity);
						if(file != null) {
							FileInputStream fis = new FileInputStream(file);
							((HttpPost)method).setEntity(new InputStreamEntity( fis, fis.available()));
						}
					} else {
						if(file != null)
							reqEntity.addPart("file", new FileBody(file));
						((HttpPost) method).setEntity(reqEntity);
					}

					logRequest(client, method);
					client.execute(method, responseHandler);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Trace.Debug(e.getMessage());
					try {
						responseHandler
								.handleResponse(new BasicHttpResponse(
										new ProtocolVersion("HTTP_ERROR", 1, 1),
										ResultHeaderCode.CLIENT_CODE_PROTOCOL_EXCEPTION
												.getCode(), e.getMessage()));
					} catch (ClientProtocolException e1) {
						e1.printStackTrace();
						Trace.Debug(e1.getMessage());
					} catch (IOException e1) {
						e1.printStackTrace();
						Trace.Debug(e1.getMessage());
					}
				} catch (IOException e) {
					e.printStackTrace();
					Trace.Debug(e.getMessage());
					try {
						responseHandler
								.handleResponse(new BasicHttpResponse(
										new ProtocolVersion("HTTP_ERROR", 1, 1),
										ResultHeaderCode.CLIENT_CODE_IO_EXCEPTION
												.getCode(), e.getMessage()));
					} catch (ClientProtocolException e1) {
						e1.printStackTrace();
						Trace.Debug(e1.getMessage());
					} catch (IOException e1) {
						e1.printStackTrace();
						Trace.Debug(e1.getMessage());
					}
				} finally {
					removeFromRequestBreaker();
				}
			}
		});
		request.setName(getClass().getSimpleName() + "::requestMultipart");
		request.start();
	}

	/**
	 * HTTPClient 반환.
	 * 
	 * @return DefaultHttpClient 객체
	 */
	private DefaultHttpClient getClient() {
		// init() builds a fresh client on each call, so the header interceptor added below does
		// not pile up across requests on this instance.
		init();
		final Map<String, String> sendHeaderMap = getHeader();
		if (sendHeaderMap.size() > 0) {
			mHttpClient.addRequestInterceptor(new HttpRequestInterceptor() {
				@Override
				public void process(HttpRequest request, HttpContext context)
						throws HttpException, IOException {
					// Each header in the map either overwrites an existing header of the same name
					// or is added as a new one.
					for (String key : sendHeaderMap.keySet()) {
						if (request.containsHeader(key)) {
							request.setHeader(key, sendHeaderMap.get(key));
						} else {
							request.addHeader(key, sendHeaderMap.get(key));
						}
					}
				}
			});
		}

		HttpParams params = mHttpClient.getParams();
			
		params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		HttpConnectionParams.setConnectionTimeout(params,
				getConnectionTimeout());
		Trace.Debug("Socket Timeout : " + getSocketTimeout());
		HttpConnectionParams.setSoTimeout(params, getSocketTimeout());
		mHttpClient.setParams(params);

		return mHttpClient;
	}

	/**
	 * HttpMethod 반환.
	 * 
	 * @return HttpRequestBase 객체
	 */
	private HttpRequestBase getMethod() {
		HttpRequestBase request = null;

		// Any MethodType other than POST builds a GET. For POST, a null getContent() leaves the
		// request without a body.
		if (mMethodType == MethodType.POST) {
			request = new HttpPost(getUri());
			HttpEntity entity = getContent();
			((HttpPost) request).setEntity(entity);
		} else {
			request = new HttpGet(getUri());
		}

		return request;
	}

	/**
	 * Request 로깅 자리. 현재는 아무 것도 하지 않음.
	 * 
	 * @param client
	 *            HTTPClient 객체
	 * @param request
	 *            HTTP Request 객체
	 */
	private void logRequest(DefaultHttpClient client, HttpRequestBase request) {
	}

	/**
	 * Response 로깅 자리. 현재는 아무 것도 하지 않음.
	 * 
	 * @param response
	 *            HTTP Response 객체
	 * @param httpResponseWrapper
	 *            HTTP Response Info
	 */
	private void logResponse(HttpResponse response, HttpResponseWrapper httpResponseWrapper) {
	}

	/**
	 * Registration depends on isAllowCancel, while removeFromRequestBreaker is called
	 * unconditionally.
	 */
	private void addToRequestBreaker() {
		if(isAllowCancel)
			RequestBreaker.i.addRequestProtocol(this);
	}

	private void removeFromRequestBreaker() {
		RequestBreaker.i.remove(this);
	}
}
