/*
 * Base for requests described by XML protocol resources: each instance picks the parsed
 * RequestManager for its resource id, takes its own copy of the named RequestInfo, and sends its
 * parameters as a UTF-8 form body to a URI built from server info and page. Callers set parameter
 * values by index before sending. The non-blocking variants store a listener, and the response
 * callback later passes the wrapped response to it. Managers for three protocol resources are
 * created once, when the class loads, and are shared by all requests.
 */
package com.cysanix.tcloud.agent.network.request;

import com.cysanix.tcloud.agent.Const;
import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.R;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.AbsHttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public abstract class RequestBase extends AbsHttpRequest {

	private RequestManager mRequestManager;
	private final RequestInfo mRequestInfo;
	private ResponseByNonBlockListener mResponseListener;
	/**
	 * Built in the static block, so each protocol XML is parsed once per class load; lookups for
	 * any id other than the three registered here return null.
	 */
	private static final Map<Integer, RequestManager> requestManagerMap = new ConcurrentHashMap<Integer, RequestManager>();
	static {
		requestManagerMap.put(R.raw.tcloud_protocol, new RequestManager( MainApplication.getContext(), R.raw.tcloud_protocol));
		requestManagerMap.put(R.raw.tcloud_meta_protocol, new RequestManager( MainApplication.getContext(), R.raw.tcloud_meta_protocol));
		requestManagerMap.put(R.raw.tbag_protocol, new RequestManager( MainApplication.getContext(), R.raw.tbag_protocol));
	}

	public static RequestManager getRequestManager( int resource_id ) {
		return requestManagerMap.get(resource_id);
	}

	protected RequestBase(String name, MethodType methodType ,int resource_id) {
		super(methodType);
		// resource_id must be one of the three registered ids; searchRequestInfo returns a copy,
		// so values set on this request never reach the shared template or other requests.
		mRequestManager = requestManagerMap.get( resource_id );
		mRequestInfo 	= mRequestManager.searchRequestInfo(name);
		setConnectionTimeout(Const.DEFAULT_HTTP_CONNECT_TIMEOUT);
		setSocketTimeout(Const.DEFAULT_HTTP_SO_TIMEOUT);
	}

	public interface ParamEnumBase {
		public int getParamIndex();
		public String getValue();
		public int getFixedValueIndex();
	}

	public interface ResponseByNonBlockListener{
		public void onResponse( HttpResponseWrapper response);
	}
	/**
	 * Each call replaces the stored listener, so an instance reports only to the listener of its
	 * latest send.
	 */
	public void requestNonBlock(final ResponseByNonBlockListener responseListener) {
		mResponseListener = responseListener;
		requestNonBlock();
	}
	public void requestNonBlock(ResponseByNonBlockListener im, File file, boolean convertInputStream) {
		mResponseListener = im;
		requestNonBlock( file, convertInputStream);
	}
	@Override
	protected void onResponseByNonBlock( HttpResponseWrapper httpResponseWrapper ) {
		if ( mResponseListener != null ) {
			mResponseListener.onResponse( httpResponseWrapper );
		}
	}
	public void requestMultiPart(final ResponseByNonBlockListener responseListener, File file, boolean convertInputStream) {
		mResponseListener = responseListener;
		requestMultiPart(file, convertInputStream);
	}
	@Override
	protected RequestInfo getRequestInfo() {
		return mRequestInfo;
	}
	/**
	 * Pairs follow parameter order and carry each parameter's current value, including slots
	 * appended by addContent or addContentOne.
	 */
	protected final ArrayList<NameValuePair> getParams() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		for( int i=0; i< mRequestInfo.getParameterCount(); i++ ) {
			params.add(new BasicNameValuePair(mRequestInfo.getParameterName(i), mRequestInfo.getParameterValue(i)));
		}
		return params;
	}
	/**
	 * For a fixed-value parameter the enum's own value is ignored and the fixed value at
	 * getFixedValueIndex is stored; with fixed values A, B, C and fixed index 1, the stored value
	 * is B.
	 */
	public final void setParam( ParamEnumBase paramEnum ) {
		String value = paramEnum.getValue();
		if ( mRequestInfo.getParameter(paramEnum.getParamIndex()).isFixedValue() ) {
			value = mRequestInfo.getParameterFixedValue(paramEnum.getParamIndex(), paramEnum.getFixedValueIndex());
		}
		mRequestInfo.setParameterValue( paramEnum.getParamIndex(), value );
	}
	public final void setParam( int index, String value ) {
		mRequestInfo.setParameterValue( index, value );
	}
	public final void incrementContentCount( int index ) {
		mRequestInfo.incrementContentCount( index );
	}
	public final int addContent() {
		return mRequestInfo.addContent();
	}
	public final int addContentOne(String name) {
		return mRequestInfo.addContentOne(name);
	}
	public int getParameterCount() {
		return mRequestInfo.getParameterCount();
	}


	private String uri;
	public void setUri(String uri) {
		this.uri = uri;
	}

	public boolean isTcloudServer() {
		return mRequestManager.getServerInfo().getDomain().equals("TCLOUD");
	}

	/**
	 * A URI given through setUri wins; otherwise the page is appended to the https or the plain
	 * base address, as the request info chooses.
	 */
	@Override
	protected String getUri() {
		if( uri != null){
			return uri;
		} else if(mRequestInfo.isHttps()) {
			return mRequestManager.getServerInfo().getDomainIPS() + mRequestInfo.getPage();
		} else {
			return mRequestManager.getServerInfo().getDomainIP()  + mRequestInfo.getPage();
		}
	}
	/**
	 * If UTF-8 encoding were unsupported, the exception is logged and null is returned as the
	 * body.
	 */
	@Override
	protected HttpEntity getContent() {
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(getParams(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Trace.Debug( e.getMessage() );
		}
		return entity;
	}
}
