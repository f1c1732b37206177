/*
 * Builds a paged request for tagged media metadata and parses the XML reply into MetaData entries
 * with their tag IDs. The boolean constructor chooses between the meta/selectPlayInDeviceList.do
 * and tag/tagMapList.do endpoints. Both modes use the same parameters and the same
 * ResponseMetaGetTagMapList parser. Each setter stores a value on a parameter enum constant and
 * registers that constant with mRequest; getParamIndex gives each parameter its own fixed slot,
 * from 0 to 10. After setup, request() blocks and returns success, while request(listener)
 * delivers the parsed response through the callback. Paging counts are read from the header only
 * when the code is 200, and entries are parsed only when the code matches RESPONSE_CODE_OK.
 */
package com.cysanix.tcloud.agent.network.protocol;

import com.cysanix.tcloud.agent.network.protocol.data.MediaMetaType;
import com.cysanix.tcloud.agent.network.protocol.data.MetaData;
import com.cysanix.tcloud.agent.network.protocol.data.TagData;
import com.cysanix.tcloud.agent.network.request.HttpResponseWrapper;
import com.cysanix.tcloud.agent.network.request.RequestBase;
import com.cysanix.tcloud.agent.network.request.ResultHeaderCode;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * 태그 맵 리스트 요청 프로토콜.
 */
public class ProtocolMetaGetTagMapList extends BaseProtocol {
	public static final String LOG_TAG = ProtocolMetaGetTagMapList.class.getSimpleName();

	public ProtocolMetaGetTagMapList() {
		// Defaults to the tag/tagMapList.do endpoint.
		this( false );
	}

	/**
	 * 생성자.
	 * @param isFeelingMode true면 meta/selectPlayInDeviceList.do, false면 tag/tagMapList.do 로 요청.
	 */
	public ProtocolMetaGetTagMapList( boolean isFeelingMode ) {
		super( ProtocolType.NORMAL, isFeelingMode ? "meta/selectPlayInDeviceList.do" : "tag/tagMapList.do" );
	}

	/**
	 * 회원번호 설정.
	 * @param value 회원번호
	 */
	public void setParamMemberNumber( String value ) {
		// The value lives on the MEMBER_NO constant, so it is shared by every instance of this
		// class; set it right before each request.
		MemberNumber eParamValue = MemberNumber.MEMBER_NO;
		eParamValue.setValue( value );
		mRequest.setParam( eParamValue );
	}

	/**
	 * 미디어타입코드 설정.
	 * @param value 미디어타입
	 */
	public void setParamMediaType( MediaMetaType value ) {
		MediaTypeCd eParamValue = MediaTypeCd.MEDIA_TYPE;
		eParamValue.setValue( value );
		mRequest.setParam( eParamValue );
	}

	/**
	 * 디바이스 타입 설정.
	 * @param value 디바이스 타입
	 */
	public void setParamDeviceType( String value ) {
		DeviceType eParamValue = DeviceType.DEVICE_TYPE;
		eParamValue.setValue( value );
		mRequest.setParam( eParamValue );
	}

	/**
	 * 디바이스 아이디 설정.
	 * @param value 디바이스 아이디
	 */
	public void setParamDeviceID( String value ) {
		DeviceID eParamValue = DeviceID.DEVICE_ID;
		eParamValue.setValue( value );
		mRequest.setParam( eParamValue );
	}

	/**
	 * 태그 아이디 설정.
	 * @param value 태그 아이디
	 */
	public void setParamTagID( String value ) {
		TagID eParamValue = TagID.TAG_ID;
		eParamValue.setValue( value );
		mRequest.setParam( eParamValue );
	}

	/**
	 * 데이터 요청 개수 설정.
	 * @param count 요청 개수
	 */
	public void setParamRequestCount( int count ) {
		RequestCount eParamValue = RequestCount.REQUEST_COUNT;
		// The count is sent as decimal text, e.g. 20 becomes "20"; RequestPage below does the same
		// for the page number.
		eParamValue.setValue( Integer.toString( count ) );
		mRequest.setParam( eParamValue );
	}

	/**
	 * 데이터 요청 페이지 설정.
	 * @param page 요청 페이지
	 */
	public void setParamRequestPage( int page ) {
		RequestPage eParamValue = RequestPage.REQUEST_PAGE;
		eParamValue.setValue( Integer.toString( page ) );
		mRequest.setParam( eParamValue );
	}

	/**
	 * 데이터 정렬 값 설정.
	 * @param value 요청 정렬 값
	 */
	public void setParamOrderValue( TagData.OrderValues value ) {
		// OrderValue.getValue calls getOrderValue on the stored value, so a null value would throw
		// NullPointerException when the parameter is read.
		OrderValue eParamValue = OrderValue.ORDER_VALUE;
		eParamValue.setValue( value );
		mRequest.setParam( eParamValue );
	}

	/**
	 * 데이터 정렬 타입 설정.
	 * @param value 요청 정렬 타입
	 */
	public void setParamOrderType( TagData.OrderTypes value ) {
		OrderType eParamValue = OrderType.ORDER_TYPE;
		eParamValue.setValue( value );
		mRequest.setParam( eParamValue );
	}

	/**
	 * 채널 타입 설정.
	 * @param value 채널 타입
	 */
	public void setParamChannelType( ChannelType value ) {
		// ChannelType and DocumentType constants produce their code in getValue, so the constant
		// is passed straight to mRequest without a setValue step.
		mRequest.setParam( value );
	}

	/**
	 * 문서 타입 설정.
	 * @param value 문서 타입
	 */
	public void setParamDocumentType( DocumentType value ) {
		mRequest.setParam( value );
	}

	/**
	 * 서버에 블럭킹 방식으로 요청하고 결과를 객체로 리턴 받는다.
	 * @return 응답이 성공이면 true.
	 */
	public boolean request() {
		// requestBlock returns the reply synchronously; the parsed result stays in mResponse after
		// the call.
		mResponse = new ResponseMetaGetTagMapList( mRequest.requestBlock() );
		return mResponse.isSuccess();
	}

	/**
	 * 서버에 논 블럭킹 방식으로 요청하고 결과를 콜백 리스너를 통해 받는다.
	 * @param eventListener 서버 응답 리스너.
	 */
	public void request( final EventListener eventListener ) {
		mRequest.requestNonBlock( new RequestBase.ResponseByNonBlockListener() {
			@Override
			public void onResponse( HttpResponseWrapper response ) {
				// mResponse is replaced before the listener runs, so both hold the same parsed
				// response.
				mResponse = new ResponseMetaGetTagMapList( response );
				eventListener.onResult( mResponse );
			}
		} );
	}

	/**
	 * tagMapList 요청에 대한 서버 응답 데이터.
	 */
	public static class ResponseMetaGetTagMapList extends ResponseBase {
		protected ResponseMetaGetTagMapList( HttpResponseWrapper response ) {
			super( response, InfoGetTagMapList.class );
		}

		@Override
		protected InfoBase parseResponseContent( Element response ) {
			InfoGetTagMapList info = new InfoGetTagMapList();
			Element header = response.getChild( "header" );
			Element body = response.getChild( "body" );

			if( header != null ) {
				// When a header exists it must contain code and message children; a non-numeric
				// code makes Integer.valueOf throw NumberFormatException.
				info.code = Integer.valueOf( header.getChild( "code" ).getText() );
				info.message = header.getChild( "message" ).getText();

				// 200 일 경우에만 페이지 정보를 읽는다.
				if( info.code == 200 ) {
					// rsltTotCnt, reqCnt and reqPage must be present when the code is 200. For
					// other codes the three int fields keep their default of 0.
					info.totalCount = Integer.valueOf( header.getChild( "rsltTotCnt" ).getText() );
					info.requestCount = Integer.valueOf( header.getChild( "reqCnt" ).getText() );
					info.requestPage = Integer.valueOf( header.getChild( "reqPage" ).getText() );
				}

			}
			// The body is parsed only when the code equals ResultHeaderCode.RESPONSE_CODE_OK;
			// otherwise tagList stays empty even if a body is present.
			if( info.code == ResultHeaderCode.RESPONSE_CODE_OK.getCode() ) {
				if( body != null ) {
					List< ? > children = null;

					if( body.getChild( "ListMetaDataResponse" ) != null ) {
						children = body.getChild( "ListMetaDataResponse" ).getChildren();
						// Capacity is reserved once for the number of metadata elements before the
						// loop adds them.
						info.tagList.ensureCapacity( children.size() );

						for( int i = 0; i < children.size(); i++ ) {
							info.tagList.add( getListMetaDataSet( (Element)children.get( i ) ) );
						}
					}
				}
			}
			return info;
		}

		/**
		 * Maps one metadata element to MetaData. Every child read here must exist except playDt,
		 * which falls back to an empty string; for any other missing name getChild returns null
		 * and getValue on it throws. resltn is read twice, into setResolution and setResltn, and a
		 * ListTags child is required for getListTags.
		 */
		private MetaData getListMetaDataSet( Element eleListMetaDataSet ) {
			MetaData data = new MetaData.Builder().setMemberNumber( eleListMetaDataSet.getChild( "memNo" ).getValue() )
					.setContentsId( eleListMetaDataSet.getChild( "cntsId" ).getValue() )
					.setDeviceID( eleListMetaDataSet.getChild( "dvcId" ).getValue() )
					.setDeviceType( eleListMetaDataSet.getChild( "dvcClCd" ).getValue() )
					.setMediaType( MediaMetaType.valueOfProtocolString( eleListMetaDataSet.getChild( "medTyCd" ).getValue() ) )
					.setTreeId( eleListMetaDataSet.getChild( "trId" ).getValue() )
					.setFileName( eleListMetaDataSet.getChild( "fileNm" ).getValue() )
					.setFilePath( eleListMetaDataSet.getChild( "filePath" ).getValue() )
					.setOriginalFilePath( eleListMetaDataSet.getChild( "orgnFilePath" ).getValue() )
					.setOriginalFileName( eleListMetaDataSet.getChild( "orgnFileNm" ).getValue() )
					.setOriginalFileSize( eleListMetaDataSet.getChild( "orgnFileSize" ).getValue() )
					.setRegistryDate( eleListMetaDataSet.getChild( "regDt" ).getValue() )
					.setModifiedDate( eleListMetaDataSet.getChild( "modDt" ).getValue() )
					.setDocumentKind( eleListMetaDataSet.getChild( "docKndCd" ).getValue() )
					.setTitle( eleListMetaDataSet.getChild( "title" ).getValue() )
					.setGenre( eleListMetaDataSet.getChild( "gnre" ).getValue() )
					.setDuration( eleListMetaDataSet.getChild( "duration" ).getValue() )
					.setAlbumName( eleListMetaDataSet.getChild( "abmNm" ).getValue() )
					.setSinger( eleListMetaDataSet.getChild( "sngr" ).getValue() )
					.setTrackNumber( eleListMetaDataSet.getChild( "trckNo" ).getValue() )
					.setSubtitles( eleListMetaDataSet.getChild( "titl" ).getValue() )
					.setLocation( eleListMetaDataSet.getChild( "loc" ).getValue() )
					.setResolution( eleListMetaDataSet.getChild( "resltn" ).getValue() )
					.setGradeCode( eleListMetaDataSet.getChild( "grdCd" ).getValue() )
					.setThumbnailYn( eleListMetaDataSet.getChild( "tnlYn" ).getValue() )
					.setBitRate( eleListMetaDataSet.getChild( "bitrate" ).getValue() )
					.setViewCount( eleListMetaDataSet.getChild( "viewCnt" ).getValue() )
					.setSharedCount( eleListMetaDataSet.getChild( "shrdCnt" ).getValue() )
					.setObjectID( eleListMetaDataSet.getChild( "strgObjId" ).getValue() )
					.setChannelType( eleListMetaDataSet.getChild( "chnlClcd" ).getValue() )
					.setThumbnailPath( eleListMetaDataSet.getChild( "tnlPath" ).getValue() )
					.setCntsExecYn( eleListMetaDataSet.getChild( "cntsExecYn" ).getValue() )
					.setPlayDate( eleListMetaDataSet.getChild( "playDt" ) != null ? eleListMetaDataSet.getChild( "playDt" ).getValue() : "" )
					.setPlayTime( eleListMetaDataSet.getChild( "playTime" ).getValue() )
					.setResltn( eleListMetaDataSet.getChild( "resltn" ).getValue() )
					.setDownloadUrl( eleListMetaDataSet.getChild( "downloadUrl" ).getValue() )
					.setScreenNailUrl( eleListMetaDataSet.getChild( "screenNailUrl" ).getValue() )
					.setTagIdList( getListTags( eleListMetaDataSet.getChild( "ListTags" ) ) ).build();

			return data;
		}

		/**
		 * Collects the tagId text of each child of the ListTags element in document order, e.g.
		 * two children with tagId 7 and 9 give ["7", "9"]. An empty ListTags gives an empty list,
		 * and each child must contain a tagId.
		 */
		private ArrayList< String > getListTags( Element eleListMetaDataSet ) {
			List< ? > children = eleListMetaDataSet.getChildren();
			ArrayList< String > tags = new ArrayList<String>();

			for( int i = 0; i < children.size(); i++ ) {
				tags.add( ( (Element)children.get( i ) ).getChild( "tagId" ).getValue() );
			}

			return tags;
		}

		/**
		 * Holds the header code and message through InfoBase, the paging numbers read on code 200,
		 * and the parsed entries.
		 */
		public static class InfoGetTagMapList extends InfoBase {
			public int totalCount;
			public int requestCount;
			public int requestPage;

			private ArrayList< MetaData > tagList = new ArrayList<MetaData>();
			private ArrayList< String > tagIdList = new ArrayList<String>();

			/**
			 * Returns the same field as getTotalCount.
			 */
			public int totalCount() {
				return totalCount;
			}

			public int getTotalCount() {
				return totalCount;
			}

			public int getRequestCount() {
				return requestCount;
			}

			public int getRequestPage() {
				return requestPage;
			}

			/**
			 * Returns the field itself, so callers see and change the same list the parser filled.
			 */
			public ArrayList< MetaData > getTagList() {
				return this.tagList;
			}
		}

	}

	public static enum MemberNumber implements RequestBase.ParamEnumBase {
		MEMBER_NO;

		private String paramValue;

		@Override
		public int getParamIndex() {
			// Slot 0; the eleven parameter enums in this class use slots 0 to 10, one each.
			return 0;
		}

		@Override
		public int getFixedValueIndex() {
			// The enum has a lone constant, so ordinal() is always 0.
			return ordinal();
		}

		@Override
		public String getValue() {
			return paramValue;
		}

		public void setValue( String value ) {
			paramValue = value;
		}
	}

	public static enum TagID implements RequestBase.ParamEnumBase {
		TAG_ID;

		private String paramValue;

		@Override
		public int getParamIndex() {
			return 1;
		}

		@Override
		public int getFixedValueIndex() {
			return ordinal();
		}

		@Override
		public String getValue() {
			return paramValue;
		}

		public void setValue( String value ) {
			paramValue = value;
		}
	}

	public static enum DeviceID implements RequestBase.ParamEnumBase {
		DEVICE_ID;

		private String paramValue;

		@Override
		public int getParamIndex() {
			return 2;
		}

		@Override
		public int getFixedValueIndex() {
			return ordinal();
		}

		@Override
		public String getValue() {
			return paramValue;
		}

		public void setValue( String value ) {
			paramValue = value;
		}
	}

	public static enum DeviceType implements RequestBase.ParamEnumBase {
		DEVICE_TYPE;

		private String paramValue;

		@Override
		public int getParamIndex() {
			return 3;
		}

		@Override
		public int getFixedValueIndex() {
			return ordinal();
		}

		@Override
		public String getValue() {
			return paramValue;
		}

		public void setValue( String value ) {
			paramValue = value;
		}
	}

	public static enum MediaTypeCd implements RequestBase.ParamEnumBase {
		MEDIA_TYPE;

		private MediaMetaType paramValue;

		@Override
		public int getParamIndex() {
			return 4;
		}

		@Override
		public int getFixedValueIndex() {
			return ordinal();
		}

		@Override
		public String getValue() {
			// Converts the stored MediaMetaType to its wire string through getMediaType; a null
			// value throws here.
			return paramValue.getMediaType();
		}

		public void setValue( MediaMetaType value ) {
			paramValue = value;
		}
	}

	public static enum RequestCount implements RequestBase.ParamEnumBase {
		REQUEST_COUNT;

		private String paramValue;

		@Override
		public int getParamIndex() {
			return 5;
		}

		@Override
		public int getFixedValueIndex() {
			return ordinal();
		}

		@Override
		public String getValue() {
			return paramValue;
		}

		public void setValue( String value ) {
			paramValue = value;
		}
	}

	public static enum RequestPage implements RequestBase.ParamEnumBase {
		REQUEST_PAGE;

		private String paramValue;

		@Override
		public int getParamIndex() {
			return 6;
		}

		@Override
		public int getFixedValueIndex() {
			return ordinal();
		}

		@Override
		public String getValue() {
			return paramValue;
		}

		public void setValue( String value ) {
			paramValue = value;
		}
	}

	public static enum OrderValue implements RequestBase.ParamEnumBase {
		ORDER_VALUE;

		private TagData.OrderValues paramValue;

		@Override
		public int getParamIndex() {
			return 7;
		}

		@Override
		public int getFixedValueIndex() {
			return ordinal();
		}

		@Override
		public String getValue() {
			// Converts the stored order value to its wire string; a null value throws here.
			return paramValue.getOrderValue();
		}

		public void setValue( TagData.OrderValues value ) {
			paramValue = value;
		}
	}

	public static enum OrderType implements RequestBase.ParamEnumBase {
		ORDER_TYPE;

		private TagData.OrderTypes paramValue;

		@Override
		public int getParamIndex() {
			return 8;
		}

		@Override
		public int getFixedValueIndex() {
			return ordinal();
		}

		@Override
		public String getValue() {
			// Converts the stored order type to its wire string; a null value throws here.
			return paramValue.getOrderType();
		}

		public void setValue( TagData.OrderTypes value ) {
			paramValue = value;
		}

	}

	public static enum ChannelType implements RequestBase.ParamEnumBase {
		TCLOUD, NATE, MELON, CYWORLD, NONE;

		@Override
		public int getParamIndex() {
			return 9;
		}

		@Override
		public int getFixedValueIndex() {
			// Unlike the single-constant enums, the ordinal varies: TCLOUD 0, NATE 1, MELON 2,
			// CYWORLD 3, NONE 4.
			return ordinal();
		}

		@Override
		public String getValue() {
			// Maps each constant to its wire code, e.g. MELON gives "2" and NONE gives an empty
			// string. Every constant has a case, so null is never returned.
			String value = null;

			switch( this ) {
				case TCLOUD:
					value = "0";
					break;
				case NATE:
					value = "1";
					break;
				case MELON:
					value = "2";
					break;
				case CYWORLD:
					value = "3";
					break;
				case NONE:
					value = "";
			}

			return value;
		}
	}

	public static enum DocumentType implements RequestBase.ParamEnumBase {
		TEXT, WORD, PPT, EXCEL, HWP, PDF, ZIP, OTHER;

		@Override
		public int getParamIndex() {
			return 10;
		}

		@Override
		public int getFixedValueIndex() {
			// The ordinal runs 0 to 7 in declaration order and differs from the wire code for
			// OTHER, which has ordinal 7 but code "9".
			return ordinal();
		}

		@Override
		public String getValue() {
			// Codes 0 to 6 follow declaration order and OTHER maps to "9", so no constant yields 7
			// or 8.
			String value = "";

			switch( this ) {
				case TEXT:
					value = "0";
					break;
				case WORD:
					value = "1";
					break;
				case PPT:
					value = "2";
					break;
				case EXCEL:
					value = "3";
					break;
				case HWP:
					value = "4";
					break;
				case PDF:
					value = "5";
					break;
				case ZIP:
					value = "6";
					break;
				case OTHER:
					value = "9";
					break;
			}

			return value;
		}
	}

	/**
	 * TagMapList 서버로 요청 후 결과 값을 받는 비동기 방식 모듈의 callback 리스너.
	 */
	public static interface ResponseListener {
		/**
		 * tagMapList 요청 결과 응답 값 콜백.
		 */
		public void onResponseByNonBlockRequestGetTagMapList( ResponseMetaGetTagMapList response );
	}
}
