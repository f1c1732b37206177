/*
 * Builds and sends a meta precheck request to "meta/precheckMeta.do" and exposes the code, message
 * and revision that the server returns. Parameters go into the shared mRequest by slot index. Each
 * slot is fixed by one of the nested enums, from 0 for the type through 5 for the revision. A
 * request method fills the slots, sends either blocking or with a listener, wraps the reply in
 * ResponsePrecheckMeta and keeps it in mResponse. The getters read mResponse, so they reflect a
 * reply only after a blocking request has returned or after the listener has been called.
 */
package com.cysanix.tcloud.agent.network.protocol;

import com.cysanix.tcloud.agent.network.request.HttpResponseWrapper;
import com.cysanix.tcloud.agent.network.request.RequestBase;

public class ProtocolPrecheckMeta extends BaseProtocol
{
	public static final String LOG_TAG  = ProtocolPrecheckMeta.class.getSimpleName( );
	
	//===============================================================================================================
	// Constructor
	//===============================================================================================================
	public ProtocolPrecheckMeta( )
	{
		super( ProtocolType.NORMAL, "meta/precheckMeta.do" );		
	}
	
	//===============================================================================================================
	// Param
	//===============================================================================================================
	public void setParamType( Type type )
	{
		// The enum constant itself is handed over, so it carries its own slot index and ordinal
		// instead of a free string.
		mRequest.setParam( type );
	}

	public void setParamMemNo( String value )
	{
		// The value goes to this request alone, not onto the shared MEM_NO constant. The other
		// string setters below follow the same pattern.
		MemNo eParamValue = MemNo.MEM_NO;
		mRequest.setParam( eParamValue.getParamIndex( ), value );
	}

	public void setParamMedTyCd( MedTyCd value )
	{
		// MedTyCd goes in the same way as Type; its getValue gives the ordinal as text, so VIDEO
		// yields "2" and MED_TY_CD yields "0".
		mRequest.setParam( value );
	}

	public void setParamTagId( String value )
	{
		TagId eParamValue = TagId.TAG_ID;
		// Only the slot index is taken from the enum; the string travels beside it, so TAG_ID's
		// own value field plays no part here.
		mRequest.setParam( eParamValue.getParamIndex( ), value );
	}

	public void setParamDvcClCd( String value )
	{
		DvcClCd eParamValue = DvcClCd.DVC_CL_CD;
		mRequest.setParam( eParamValue.getParamIndex( ), value );
	}
	
	public void setParamRevision( String value )
	{
		Revision eParamValue = Revision.REVISION;
		mRequest.setParam( eParamValue.getParamIndex( ), value );
	}
	
	//===============================================================================================================
	// Response
	//===============================================================================================================
	public static class ResponsePrecheckMeta extends ResponseBase
	{
		public static class InfoPrecheckMeta extends ResponseBase.InfoBase
		{
			public String code;
			public String message;
			public String revision;
		}
	
		protected ResponsePrecheckMeta( HttpResponseWrapper responseWrapper )
		{
			super( responseWrapper, InfoPrecheckMeta.class );
		}

		@Override
		public InfoPrecheckMeta getInfoObject( )
		{
			return ( InfoPrecheckMeta )getSuperInfoObject( );
		}
	}
	
	//===============================================================================================================
	// Request
	//===============================================================================================================
	public boolean request( )
	{
		// Slot 0 is set on each blocking send; any other parameter must have been put in through
		// the setters beforehand.
		setParamType( Type.XML );
		// requestBlock returns only once the exchange is over, so mResponse is ready for the
		// getters when this method returns.
		mResponse = new ResponsePrecheckMeta( mRequest.requestBlock( ) );
		return mResponse.isSuccess( );
	}
	
	public boolean request( String memNo, String revision, String memTyCd, String dvcClCd )
	{
		// Sets the type, member number, revision and device class in one step, then blocks; the
		// result is the response's success flag.
		setRequestParam( memNo, revision, memTyCd, dvcClCd );
		mResponse = new ResponsePrecheckMeta( mRequest.requestBlock( ) );
		return mResponse.isSuccess( );
	}
	
	public void request( String memNo, String revision, String memTyCd, String dvcClCd, final EventListener eventListener )
	{
		// This returns at once without waiting for the reply.
		setRequestParam( memNo, revision, memTyCd, dvcClCd );
		mRequest.requestNonBlock( new RequestBase.ResponseByNonBlockListener( )
		{
			@Override
			public void onResponse( HttpResponseWrapper responseWrapper )
			{
				// mResponse is replaced right before eventListener.onResult, so the getters
				// reflect this reply from that callback on.
				mResponse = new ResponsePrecheckMeta( responseWrapper );
				
				// There is no null check here, so callers must pass a non-null listener.
				eventListener.onResult( mResponse );
			}
		} );
	}
	
	/**
	 * Shared by both request overloads that take arguments, so the two send the same slots.
	 */
	private void setRequestParam( String memNo, String revision, String memTyCd, String dvcClCd )
	{
		setParamType( Type.XML );
		setParamMemNo( memNo );
		setParamRevision( revision );
		setParamDvcClCd( dvcClCd );
	}
	
	//===============================================================================================================
	// Get Response 
	//===============================================================================================================
	public String getCode( )
	{
		// Reads whichever reply was stored last; a completed request must come first.
		ResponsePrecheckMeta.InfoPrecheckMeta info = ( ResponsePrecheckMeta.InfoPrecheckMeta )mResponse.getInfoObject( );
		return info.code;
	}
	
	public String getMessage( )
	{
		ResponsePrecheckMeta.InfoPrecheckMeta info = ( ResponsePrecheckMeta.InfoPrecheckMeta )mResponse.getInfoObject( );
		return info.message;
	}
	
	public String getRevision( )
	{
		ResponsePrecheckMeta.InfoPrecheckMeta info = ( ResponsePrecheckMeta.InfoPrecheckMeta )mResponse.getInfoObject( );
		return info.revision;
	}
	
	//===============================================================================================================
	// Param Enum
	//===============================================================================================================
	public enum Type implements RequestBase.ParamEnumBase
	{
		XML;
		
		@Override
		public int getParamIndex( ) { return 0; }

		@Override
		public int getFixedValueIndex( ) { return ordinal( ); }

		@Override
		public String getValue( ) { return null;	}
	}

	public enum MemNo implements RequestBase.ParamEnumBase
	{
		MEM_NO;
		
		private String value;
		
		@Override
		public int getParamIndex( ) { return 1; }

		@Override
		public int getFixedValueIndex( ) { return ordinal( ); }

		@Override
		public String getValue( ) { return value; }
		
		public void setValue( String value ) { this.value = value; }
	}

	public enum MedTyCd implements RequestBase.ParamEnumBase
	{
		/**
		 * The ordinal is the value sent: MED_TY_CD 0, MUSIC 1, VIDEO 2, IMAGES 3, DOC 4, so
		 * reordering the constants changes what goes out.
		 */
		MED_TY_CD, MUSIC, VIDEO, IMAGES, DOC;
		
		@Override
		public int getParamIndex( ) { return 2; }

		@Override
		public int getFixedValueIndex( ) { return ordinal( ); }

		@Override
		public String getValue( ) { return String.valueOf( ordinal( ) ); }
	}
	
	public enum TagId implements RequestBase.ParamEnumBase
	{
		TAG_ID;
		
		private String value;
		
		@Override
		public int getParamIndex( ) { return 3; }

		@Override
		public int getFixedValueIndex( ) { return ordinal( ); }

		@Override
		public String getValue( ) { return value; }
		
		public void setValue( String value ) { this.value = value; }
	}

	public enum DvcClCd implements RequestBase.ParamEnumBase
	{
		DVC_CL_CD;
		
		private String value;

		@Override
		public int getParamIndex( ) { return 4; }

		@Override
		public int getFixedValueIndex( ) { return ordinal( ); }

		@Override
		public String getValue( ) { return value; }
		
		public void setValue( String value ) { this.value = value; }
	}
	
	public enum Revision implements RequestBase.ParamEnumBase
	{
		REVISION;
		
		private String value;

		@Override
		public int getParamIndex( ) { return 5; }

		@Override
		public int getFixedValueIndex( ) { return ordinal( ); }

		@Override
		public String getValue( ) { return value; }
		
		public void setValue( String value ) { this.value = value; }
	}
}
