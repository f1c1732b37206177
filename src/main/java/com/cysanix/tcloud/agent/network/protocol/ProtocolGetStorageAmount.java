/*
 * Queries the storage amount endpoint with one fixed XML type parameter and exposes the total and
 * user amounts from the parsed reply. Both request variants set that parameter and replace
 * mResponse. The blocking one returns success directly, and the callback one stores the response
 * before handing it to the listener. The amount getters cast the info object, so a request must
 * have completed.
 */
package com.cysanix.tcloud.agent.network.protocol;

import com.cysanix.tcloud.agent.network.request.HttpResponseWrapper;
import com.cysanix.tcloud.agent.network.request.RequestBase;

public final class ProtocolGetStorageAmount extends BaseProtocol {

	public ProtocolGetStorageAmount() {
		super(ProtocolType.NORMAL, "storage/amount.do");
	}

	/**
	 * Sole parameter, at slot index 0, with no value of its own; getFixedValueIndex is the
	 * ordinal, so 0.
	 */
	public enum Type implements RequestBase.ParamEnumBase {
		XML;

		@Override
		public int getParamIndex() {
			return 0;
		}

		@Override
		public int getFixedValueIndex() {
			return this.ordinal();
		}

		@Override
		public String getValue() {
			return null;
		}
	}
	
	public void setParamType(Type type) {
		mRequest.setParam(type);
	}
	
	public boolean request() {
		setParamType(Type.XML);
		mResponse = new ResponseGetStorageAmount(mRequest.requestBlock());
		return mResponse.isSuccess();
	}

	/**
	 * Returns at once, and mResponse is set only inside the callback, so getters called before it
	 * fires read the previous response.
	 */
	public void request(final EventListener eventListener) {
		setParamType(Type.XML);
		
		mRequest.requestNonBlock(new RequestBase.ResponseByNonBlockListener() {
			@Override
			public void onResponse(HttpResponseWrapper httpResponseWrapper) {
				mResponse = new ResponseGetStorageAmount(httpResponseWrapper);
				eventListener.onResult(mResponse);
			}
		});
		
	}
	
	public long getTotalAmount() {
		ResponseGetStorageAmount.InfoGetStorageAmount info = (ResponseGetStorageAmount.InfoGetStorageAmount)mResponse.getInfoObject();
		return info.totalAmount;
	}

	public long getUserAmount() {
		ResponseGetStorageAmount.InfoGetStorageAmount info = (ResponseGetStorageAmount.InfoGetStorageAmount)mResponse.getInfoObject();
		return info.userAmount;
	}

	public static class ResponseGetStorageAmount extends ResponseBase {

		protected ResponseGetStorageAmount(HttpResponseWrapper httpResponseWrapper) {
			super(httpResponseWrapper, InfoGetStorageAmount.class);
		}
		public static class InfoGetStorageAmount extends InfoBase {
			public long totalAmount;
			public long userAmount;
			public long residualAmount;
		}

	}

}
