/*
 * Base for the server protocol wrappers. The constructor builds the shared request from a protocol
 * name and a raw protocol definition resource. Subclasses fill that request's parameters and store
 * the parsed reply in mResponse, which the accessors here read. Those accessors need a finished
 * request first, because mResponse stays null until a subclass assigns it.
 */
package com.cysanix.tcloud.agent.network.protocol;

import com.cysanix.tcloud.agent.R;
import com.cysanix.tcloud.agent.network.request.RequestBase;
import com.cysanix.tcloud.agent.network.request.RequestNormal;
import com.cysanix.tcloud.agent.network.request.ResultHeaderCode;

public abstract class BaseProtocol {

	/**
	 * 프로토콜에서 이벤트 콜백을 처리해야 하는 경우 사용
	 * 
	 */
	public interface EventListener {
		void onResult(ResponseBase responseBase);
	}

	protected RequestBase mRequest;
	protected ResponseBase mResponse;

	public enum ProtocolType {
		NORMAL, NON_SYNC_HTTP_POST, NON_SYNC_HTTP_GET, META, TBAG_NON_SYNC_GET
	}

	protected BaseProtocol(ProtocolType type, String protocol) {
		initRequestProtocol(type, protocol);
	}

	/**
	 * Only NORMAL and META build a request, each against its own raw definition resource; any
	 * other type leaves mRequest unchanged.
	 */
	public void initRequestProtocol(ProtocolType type, String protocol) {
		if (type == ProtocolType.NORMAL)
			mRequest = new RequestNormal(protocol, R.raw.tcloud_protocol);
		else if (type == ProtocolType.META)
			mRequest = new RequestNormal(protocol, R.raw.tcloud_meta_protocol);
	}

	public void setUri(String uri) {
		mRequest.setUri(uri);
	}

	public RequestBase getRequest() {
		return mRequest;
	}

	public ResponseBase getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse.isSuccess();
	}

	public boolean responseCodeIs(ResultHeaderCode resultCode) {
		return mResponse.getResponseCode() == resultCode.getCode();
	}

	/**
	 * True when the reply code matches either the client-side communication error code or the I/O
	 * exception code.
	 */
	public boolean isNetworkError() {
		return mResponse.getResponseCode() == ResultHeaderCode.CLIENT_CODE_HTTP_COMM_ERROR.getCode() ||
				mResponse.getResponseCode() == ResultHeaderCode.CLIENT_CODE_IO_EXCEPTION.getCode();
	}

	public void setAllowCancelRequest(boolean isAllowCancel) {
		mRequest.setAllowCancel(isAllowCancel);
	}

}
