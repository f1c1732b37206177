/*
 * Requests a streaming URL for one stored object and parses the URL, service type and seek time
 * from the reply. Each request parameter is a single-constant enum: its index picks the slot, and
 * its value is stored on the constant itself. So values are shared by every instance of this
 * class, and the last setter wins. Both request variants set the same eight parameters, with seek
 * time fixed at 0 and device type at 1. They then build a ResponseGetStreamingUrl, whose parser
 * reads the body only on code 200. getUrl and getSyncTime read that parsed data once a request has
 * completed.
 */
package com.cysanix.tcloud.agent.network.protocol;

import com.cysanix.tcloud.agent.network.request.HttpResponseWrapper;
import com.cysanix.tcloud.agent.network.request.RequestBase;
import com.cysanix.tcloud.agent.util.ModelUtil;

import org.jdom2.Element;

public class ProtocolGetStreamingUrl extends BaseProtocol {
	public static final String LOG_TAG = ProtocolGetStreamingUrl.class.getSimpleName();

	public ProtocolGetStreamingUrl() {
		super(ProtocolType.NORMAL, "multimedia/getStreamingUrl.do");
	}

	/**
	 * Fixed parameter at index 0 with no value; across these enums the indexes run from 0 to 8.
	 */
	private enum Type implements RequestBase.ParamEnumBase {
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

	private enum ObjectId implements RequestBase.ParamEnumBase {
		OBJECTID;
		/**
		 * Held on the enum constant, not per protocol instance.
		 */
		private String mObjectId;

		@Override
		public int getParamIndex() {
			return 1;
		}

		@Override
		public int getFixedValueIndex() {
			return this.ordinal();
		}

		@Override
		public String getValue() {
			return mObjectId;
		}

		private void setValue(String objectId) {
			this.mObjectId = objectId;
		}
	}

	private enum ObjectPath implements RequestBase.ParamEnumBase {
		OBJECTPATH;
		private String mObjectPath;

		@Override
		public int getParamIndex() {
			return 2;
		}

		@Override
		public int getFixedValueIndex() {
			return this.ordinal();
		}

		@Override
		public String getValue() {
			return mObjectPath;
		}

		private void setValue(String objectPath) {
			this.mObjectPath = objectPath;
		}
	}

	/**
	 * Index 4; the int is sent as its decimal string, so a value never set reads as "0".
	 */
	private enum SeekTime implements RequestBase.ParamEnumBase {
		SEEKTIME;
		private int seekTime;

		@Override
		public int getParamIndex() {
			return 4;
		}

		@Override
		public int getFixedValueIndex() {
			return this.ordinal();
		}

		@Override
		public String getValue() {
			return String.valueOf(seekTime);
		}

		public void setValue(int type) {
			this.seekTime = type;
		}

	}

	/**
	 * Index 8; getValue returns null until setParamDeviceType(String) assigns a value.
	 */
	public enum SubtitleYn implements RequestBase.ParamEnumBase {
		SUBTITLE_YN;
		private String value;

		@Override
		public int getParamIndex() {
			return 8;
		}

		@Override
		public int getFixedValueIndex() {
			return this.ordinal();
		}

		@Override
		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
	
	public enum ObjectType implements RequestBase.ParamEnumBase {
		OBJECTTYPE;
		private int objectType;

		@Override
		public int getParamIndex() {
			return 3;
		}

		@Override
		public int getFixedValueIndex() {
			return this.ordinal();
		}

		@Override
		public String getValue() {
			return String.valueOf(objectType);
		}

		public void setValue(int type) {
			this.objectType = type;
		}

	}	
	
	public enum NetworkType implements RequestBase.ParamEnumBase {
		NETWORKTYPE;
		private int networkType;

		@Override
		public int getParamIndex() {
			return 5;
		}

		@Override
		public int getFixedValueIndex() {
			return this.ordinal();
		}

		@Override
		public String getValue() {
			return String.valueOf(networkType);
		}

		public void setValue(int type) {
			this.networkType = type;
		}

	}

	private enum DeviceType implements RequestBase.ParamEnumBase {
		DEVICETYPE;
		private int deviceType;

		@Override
		public int getParamIndex() {
			return 6;
		}

		@Override
		public int getFixedValueIndex() {
			return this.ordinal();
		}

		@Override
		public String getValue() {
			return String.valueOf(deviceType);
		}

		public void setValue(int type) {
			this.deviceType = type;
		}

	}

	/**
	 * Index 7; there is no setter because getValue asks ModelUtil for the model name each time it
	 * is called.
	 */
	private enum HsModel implements RequestBase.ParamEnumBase {
		HSMODEL;
		private String mHsModel;

		@Override
		public int getParamIndex() {
			return 7;
		}

		@Override
		public int getFixedValueIndex() {
			return this.ordinal();
		}

		@Override
		public String getValue() {
			return ModelUtil.getModelName();
		}
		
	}

	private void setParamType(Type type) {
		mRequest.setParam(type);
	}

	/**
	 * Each setParam helper stores the value on its enum constant and then registers that constant
	 * with the request.
	 */
	private void setParamObjectID(String objectId) {
		ObjectId eObjectID = ObjectId.OBJECTID;
		eObjectID.setValue(objectId);
		mRequest.setParam(eObjectID);
	}

	private void setParamObjectPath(String objectPath) {
		ObjectPath eObjectPath = ObjectPath.OBJECTPATH;
		eObjectPath.setValue(objectPath);
		mRequest.setParam(eObjectPath);
	}

	private void setParamSeekTime(int seekTime) {
		SeekTime eSeekTime = SeekTime.SEEKTIME;
		eSeekTime.setValue(seekTime);
		mRequest.setParam(eSeekTime);
	}

	private void setParamObjectType(int mediaType) {
		ObjectType eObjectType = ObjectType.OBJECTTYPE;
		eObjectType.setValue(mediaType);
		mRequest.setParam(eObjectType);		
	}
	
	private void setParamNetworkType(int networkType) {
		NetworkType eNetworkType = NetworkType.NETWORKTYPE;
		eNetworkType.setValue(networkType);
		mRequest.setParam(eNetworkType);		
	}

	private void setParamDeviceType(int deviceType) {
		DeviceType eDeviceType = DeviceType.DEVICETYPE;
		eDeviceType.setValue(deviceType);
		mRequest.setParam(eDeviceType);		
	}

	/**
	 * This String overload fills SUBTITLE_YN at index 8, while the private int overload fills
	 * DEVICETYPE at index 6.
	 */
	public void setParamDeviceType(String value) {
		SubtitleYn eDeviceType = SubtitleYn.SUBTITLE_YN;
		eDeviceType.setValue(value);
		mRequest.setParam(eDeviceType);		
	}
	
	private void setParamHsModel() {
		HsModel eHsModel = HsModel.HSMODEL;
		mRequest.setParam(eHsModel);
	}

	/**
	 * Blocks until the reply arrives and returns false when the parsed response reports failure.
	 * mediaType goes to OBJECTTYPE, and seek time and device type are sent as 0 and 1.
	 */
	public boolean request(String objectID, String objectPath, int networkType, int mediaType) {

		setParamType(Type.XML);
		setParamObjectID(objectID);
		setParamObjectPath(objectPath);
		setParamSeekTime(0);
		setParamHsModel();
		setParamNetworkType(networkType);
		setParamDeviceType(1);
		setParamObjectType(mediaType);

		mResponse = new ResponseGetStreamingUrl(mRequest.requestBlock());
		return mResponse.isSuccess();
	}

	/**
	 * Sets the same parameters as the blocking call but returns at once. The listener receives the
	 * response after mResponse has been replaced.
	 */
	public void request(String objectID, String objectPath, int networkType, int mediaType, final EventListener eventListener) {

		setParamType(Type.XML);
		setParamObjectID(objectID);
		setParamObjectPath(objectPath);
		setParamHsModel();
		setParamSeekTime(0);
		setParamNetworkType(networkType);
		setParamDeviceType(1);
		setParamObjectType(mediaType);

		mRequest.requestNonBlock(new RequestBase.ResponseByNonBlockListener() {
			@Override
			public void onResponse(HttpResponseWrapper httpResponseWrapper) {
				mResponse = new ResponseGetStreamingUrl(httpResponseWrapper);
				eventListener.onResult(mResponse);
			}
		});
	}

	public String getUrl() {
		ResponseGetStreamingUrl.GetStreamingUrlData info = (ResponseGetStreamingUrl.GetStreamingUrlData) mResponse.getInfoObject();
		return info.url;
	}

	/**
	 * Returns the reply's seekTime, which stays 0 when the code was not 200 or body parsing
	 * stopped early.
	 */
	public int getSyncTime() {
		ResponseGetStreamingUrl.GetStreamingUrlData info = (ResponseGetStreamingUrl.GetStreamingUrlData) mResponse.getInfoObject();
		return info.seekTime;
	}

	public static class ResponseGetStreamingUrl extends ResponseBase {

		public ResponseGetStreamingUrl(HttpResponseWrapper httpResponseWrapper) {
			super(httpResponseWrapper, GetStreamingUrlData.class);
		}

		/**
		 * Reads code and message from the header, then url, serviceType and seekTime from the
		 * body, but only when the code is 200. A NumberFormatException in the body ends parsing
		 * silently. For example, with a valid url and a serviceType of "x", url keeps its value
		 * while serviceType and seekTime stay 0.
		 */
		@Override
		protected InfoBase parseResponseContent(Element root) {
			Element header = root.getChild("header");
			Element body = root.getChild("body");

			GetStreamingUrlData getStreamingUrl = new GetStreamingUrlData();

			// Header
			getStreamingUrl.code = Integer.valueOf(header.getChild("code").getText());
			getStreamingUrl.message = header.getChild("message").getText();

			// Body
			if (getStreamingUrl.code == 200) {
				try {
					getStreamingUrl.url = body.getChild("url").getText();
					getStreamingUrl.serviceType = Integer.valueOf(body.getChild("serviceType").getText());
					getStreamingUrl.seekTime = Integer.valueOf(body.getChild("seekTime").getText());
				} catch (NumberFormatException e) {
				}
			}

			return getStreamingUrl;
		}

		/**
		 * Parsed reply data; the parser fills only code, message, url, serviceType and seekTime,
		 * and subtitleType, duration and encodeType keep their defaults.
		 */
		public static class GetStreamingUrlData extends InfoBase {

			public static final int SERVICETYPE_PROGRESSIVE = 1;
			public static final int SERVICETYPE_RTSPSTREAMING = 2;

			public String url;
			public int serviceType;
			public int seekTime;
			public String subtitleType;
			public int duration;
			public String encodeType;
		}
	}

}
