/*
 * Turns an Apache HttpClient response into a plain holder of status, headers and a fully read
 * body, or builds one straight from a status code and reason. The first constructor reads the
 * entity stream once and replaces the server status with a client-side code from ResultHeaderCode
 * when reading fails. Callers then read the status, headers by name, or the body as bytes or text.
 */
package com.cysanix.tcloud.agent.network.request;

import com.cysanix.tcloud.agent.util.StringUtil;
import com.cysanix.tcloud.agent.util.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public final class HttpResponseWrapper {

	/**
	 * Fields are filled only when the response has an entity; without one they keep Java defaults,
	 * so the status is 0, headers and content are null, and isSuccess returns false.
	 */
	public HttpResponseWrapper(HttpResponse httpResponse) {
		HttpEntity httpEntity = httpResponse.getEntity();
		if ( httpEntity != null ) {
			try {
				mStatusCode 	= httpResponse.getStatusLine().getStatusCode();
				mReasonPhrase 	= httpResponse.getStatusLine().getReasonPhrase();
				mStatusLine 	= httpResponse.getStatusLine().toString();
				mHeaders 		= httpResponse.getAllHeaders();
				// Names map to values through a HashMap, so when a header name repeats the last
				// value wins, while getHeaders still holds every one.
				for ( Header header : mHeaders ) {
					mHeaderMap.put(header.getName(), header.getValue() );
				}
				mContent = Util.inputStreamToBytes( httpEntity.getContent() );
				// a body cut off while it was read is a failed response
				if ( mContent == null ) {
					mStatusCode = ResultHeaderCode.CLIENT_CODE_IO_EXCEPTION.getCode();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mStatusCode = ResultHeaderCode.CLIENT_CODE_ILLEGAL_STATE_EXCEPTION.getCode();
			} catch (IOException e) {
				e.printStackTrace();
				mStatusCode = ResultHeaderCode.CLIENT_CODE_IO_EXCEPTION.getCode();
			}
		}
	}
	
	/**
	 * A code of 404 with reason "Not Found" gives the status line "404 Not Found"; the header
	 * array is empty rather than null.
	 */
	public HttpResponseWrapper( int statusCode, String reasonPhrase ) {
		mHeaders 		= new Header[0];
		mStatusCode 	= statusCode;
		mReasonPhrase 	= reasonPhrase;
		mStatusLine		= statusCode + " " + reasonPhrase;
		mContent		= null;
	}
	
	private int 		mStatusCode;
	private String 		mReasonPhrase;
	private String 		mStatusLine;
	private byte[] 		mContent;
	private Header[] 	mHeaders;
	private final Map<String, String> mHeaderMap = new HashMap<String, String>();
	
	public Map<String, String> getHeaderMap() {
		return mHeaderMap;
	}
	
	public Header[] getHeaders() {
		return mHeaders;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
	
	public String getReasonPhrase() {
		return mReasonPhrase;
	}

	public byte[] getContent() {
		return mContent;
	}
	
	public String getContentToString() {
		return (mContent == null) ? "" : StringUtil.inputStreamToString( new ByteArrayInputStream( mContent ));
	}
	
	/**
	 * Only status 200 counts, so 204 or any client error code returns false.
	 */
	public boolean isSuccess() {
		return ( getStatusCode() == HttpStatus.SC_OK );
	}
	
	@Override
	public String toString() {
		return mStatusLine;
	}
}
