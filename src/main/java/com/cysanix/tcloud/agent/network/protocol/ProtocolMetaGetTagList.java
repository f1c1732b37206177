/*
 * Builds a tag list request to the tag/tagList.do endpoint and turns the XML reply into a list of
 * TagData. Callers set member number, media type and tag type through the setters. Each setter
 * stores its value on a one-constant parameter enum and registers that enum with mRequest. The
 * caller then uses request() to block for the result, or request(listener) to get it through a
 * callback. Both paths wrap the HTTP reply in ResponseMetaGetTagList, whose parser reads the
 * header code and message and builds one TagData per ListTagResponse child.
 */
package com.cysanix.tcloud.agent.network.protocol;

import com.cysanix.core.mediacursor.MediaType;
import com.cysanix.tcloud.agent.network.protocol.data.MediaMetaType;
import com.cysanix.tcloud.agent.network.protocol.data.TagData;
import com.cysanix.tcloud.agent.network.request.HttpResponseWrapper;
import com.cysanix.tcloud.agent.network.request.RequestBase;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * 태그 리스트 요청 프로토콜.
 */
public class ProtocolMetaGetTagList extends BaseProtocol {
	public static final String LOG_TAG = ProtocolMetaGetTagList.class.getSimpleName();

	public ProtocolMetaGetTagList() {
		super( ProtocolType.NORMAL, "tag/tagList.do" );
	}

	/**
	 * 회원번호 설정.
	 * @param value 회원번호
	 */
	public void setParamMemberNumber( String value ) {
		// The value is kept on the enum constant MEMBER_NO itself, so it is shared by every
		// instance of this protocol, and the last setValue call wins until the request reads it.
		MemberNumber eParamValue = MemberNumber.MEMBER_NO;
		eParamValue.setValue( value );
		mRequest.setParam( eParamValue );
	}

	/**
	 * 미디어타입코드 설정.
	 * @param value 미디어타입
	 */
	public void setParamMediaType( MediaMetaType value ) {
		// getValue later returns value.getMediaType(), so a null media type would throw
		// NullPointerException when the parameter is read.
		MediaTypeCd eParamValue = MediaTypeCd.MEDIA_TYPE;
		eParamValue.setValue( value );
		mRequest.setParam( eParamValue );
	}

	/**
	 * 태그 타입 설정.
	 * @param value 요청할 태그 타입.
	 */
	public void setParamTagType( String value ) {
		TagType eParamValue = TagType.TAG_TYPE;
		eParamValue.setValue( value );
		mRequest.setParam( eParamValue );
	}

	/**
	 * 서버에 블럭킹 방식으로 요청하고 결과를 객체로 리턴 받는다.
	 * @return 응답이 성공이면 true.
	 */
	public boolean request() {
		// requestBlock returns the reply synchronously; the parsed response is kept in mResponse,
		// and its isSuccess result is returned.
		mResponse = new ResponseMetaGetTagList( mRequest.requestBlock() );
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
				// mResponse is replaced before the listener is called, so the listener receives
				// the same object the protocol now holds.
				mResponse = new ResponseMetaGetTagList( response );
				eventListener.onResult( mResponse );
			}
		} );
	}

	/**
	 * tagList 요청에 대한 서버 응답 데이터.
	 */
	public static class ResponseMetaGetTagList extends ResponseBase {
		protected ResponseMetaGetTagList( HttpResponseWrapper response ) {
			super( response, InfoGetTagList.class );
		}

		@Override
		protected InfoBase parseResponseContent( Element response ) {
			// header and body are each optional: a missing header leaves code and message unset,
			// and a missing body or ListTagResponse element leaves tagList empty.
			Element header = response.getChild( "header" );
			Element body = response.getChild( "body" );

			InfoGetTagList info = new InfoGetTagList();

			if( header != null ) {
				// When a header exists it must contain code and message children; a non-numeric
				// code makes Integer.valueOf throw NumberFormatException.
				info.code = Integer.valueOf( header.getChild( "code" ).getText() );
				info.message = header.getChild( "message" ).getText();
			}

			if( body != null ) {
				List< ? > children = null;

				if( body.getChild( "ListTagResponse" ) != null ) {
					children = body.getChild( "ListTagResponse" ).getChildren();
					// The list is sized once for all children, e.g. 12 tag elements give a single
					// allocation of 12 slots before the loop adds them.
					info.tagList.ensureCapacity( children.size() );

					for( int i = 0; i < children.size(); i++ ) {
						info.tagList.add( getListMetaDataSet( (Element)children.get( i ) ) );
					}
				}
			}

			return info;
		}

		/**
		 * Maps one tag element to TagData. Each of the twelve child names must be present, since
		 * getChild returns null for an absent child and getValue on null throws. medTyCd is
		 * converted with MediaType.valueOfProtocolString.
		 */
		private TagData getListMetaDataSet( Element eleListMetaDataSet ) {
			TagData data = new TagData.Builder()
					.setTagID( eleListMetaDataSet.getChild( "tagId" ).getValue() )
					.setTagName( eleListMetaDataSet.getChild( "tagNm" ).getValue() )
					.setMediaType( MediaType.valueOfProtocolString( eleListMetaDataSet.getChild( "medTyCd" ).getValue() ) )
					.setRegDate( eleListMetaDataSet.getChild( "regDt" ).getValue() )
					.setModifyDate( eleListMetaDataSet.getChild( "modDt" ).getValue() )
					.setSearchDate( eleListMetaDataSet.getChild( "srchDt" ).getValue() )
					.setTagRegCount( eleListMetaDataSet.getChild( "tagRegCnt" ).getValue() )
					.setTagType( eleListMetaDataSet.getChild( "tagCl" ).getValue() )
					.setGroupTagID( eleListMetaDataSet.getChild( "grpTagId" ).getValue() )
					.setChannelType( eleListMetaDataSet.getChild( "chnlClCd" ).getValue() )
					.setTagThumbnailID( eleListMetaDataSet.getChild( "tagTnlCntsId" ).getValue() )
					.setTagThumbnailPath( eleListMetaDataSet.getChild( "tnlPath" ).getValue() ).build();

			return data;
		}

		/**
		 * Result holder filled by parseResponseContent; getTagList hands out the field itself, so
		 * callers see and change the same list.
		 */
		public static class InfoGetTagList extends InfoBase {
			private ArrayList< TagData > tagList = new ArrayList<TagData>();

			/**
			 * @return listTag 요청 결과 태그 리스트 정보.
			 */
			public ArrayList< TagData > getTagList() {
				return tagList;
			}
		}

	}

	public static enum MemberNumber implements RequestBase.ParamEnumBase {
		MEMBER_NO;

		private String paramValue;

		@Override
		public int getParamIndex() {
			// Position 0, distinct from 1 and 2 used by MediaTypeCd and TagType in this class.
			return 0;
		}

		@Override
		public int getFixedValueIndex() {
			// With a single constant, ordinal() is always 0.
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
			return 1;
		}

		@Override
		public int getFixedValueIndex() {
			return ordinal();
		}

		@Override
		public String getValue() {
			return paramValue.getMediaType();
		}

		public void setValue( MediaMetaType value ) {
			paramValue = value;
		}
	}

	public static enum TagType implements RequestBase.ParamEnumBase {
		TAG_TYPE;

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

	/**
	 * TagList 서버로 요청 후 결과 값을 받는 비동기 방식 모듈의 callback 리스너.
	 */
	public static interface ResponseListener {
		/**
		 * tagList 요청 결과 응답 값 콜백.
		 */
		public void onResponseByNonBlockRequestGetTagList( ResponseMetaGetTagList response );
	}
}
