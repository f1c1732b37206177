/*
 * Asks "tag/tagMapListUpdateYN.do" whether a tag map list needs updating, and reads back a single
 * updateYN string. Each string setter first stores its value on a nested enum constant, then hands
 * that constant to mRequest, so the slot index and the value travel together. The media type is an
 * enum whose ordinal text is the value. request sets the XML type slot, sends either blocking or
 * non-blocking, and stores the reply in mResponse, which getUpdateYN reads. Enum constants are
 * single instances, so a value set here stays on the constant, where every instance of this class
 * can see it.
 */
package com.cysanix.tcloud.agent.network.protocol;

import com.cysanix.tcloud.agent.network.request.HttpResponseWrapper;
import com.cysanix.tcloud.agent.network.request.RequestBase;

public class ProtocolTagMapListUpdateYN extends BaseProtocol
{
	public static final String LOG_TAG = ProtocolTagMapListUpdateYN.class.getSimpleName( );
	
	// =============================================================================
	// Constructor
	// =============================================================================
	public ProtocolTagMapListUpdateYN( )
	{
		super( ProtocolType.NORMAL, "tag/tagMapListUpdateYN.do" );
	}

	// =============================================================================
	// Param
	// =============================================================================
	public void setParamType( Type type )
	{
		mRequest.setParam( type );
	}
	
	public void setParamTagId( String value )
	{
		TagId eTagId = TagId.TAG_ID;
		// The value is written onto the shared TAG_ID constant before the constant is passed on;
		// the other string setters below work the same way.
		eTagId.setValue( value );
		mRequest.setParam( eTagId );
	}

	public void setParamDvcId( String value )
	{
		DvcId eDvcId = DvcId.DVC_ID;
		eDvcId.setValue( value );
		mRequest.setParam( eDvcId );
	}

	public void setParamDvcClCd( String value )
	{
		DvcClCd eDvcClCd = DvcClCd.DVC_CL_CD;
		eDvcClCd.setValue( value );
		mRequest.setParam( eDvcClCd );
	}

	/**
	 * getValue of this lower-case enum is its ordinal as text, so VIDEO sends "2".
	 */
	public void setParamMedTyCd( medTyCd eMedTyCd )
	{
		mRequest.setParam( eMedTyCd );
	}

	public void setParamChnlClCd( String value )
	{
		ChnlClCd eChnlClCd = ChnlClCd.CHN_CL_CD;
		eChnlClCd.setValue( value );
		mRequest.setParam( eChnlClCd );
	}

	public void setParamLastupdateDt( String value )
	{
		LastUpdateDt eLastUpdateDt = LastUpdateDt.LAST_UPDATE_DT;
		eLastUpdateDt.setValue( value );
		mRequest.setParam( eLastUpdateDt );
	}

	public void setMemNo( String value )
	{
		MemNo memNo = MemNo.MEM_NO;
		memNo.setValue( value );		
		mRequest.setParam( memNo );
	}
	
	/**
	 * Call this only after a blocking request has returned or the listener has run, because
	 * mResponse is set only there.
	 */
	public String getUpdateYN( )
	{
		// The cast matches the info class passed to the response's base constructor.
		return ( ( ResponseTagmapListUpdateYN.InfoTagmapUpdateYN )mResponse.getInfoObject( ) ).updateYN;
	}

	// =============================================================================
	// Response
	// =============================================================================
	public static class ResponseTagmapListUpdateYN extends ResponseBase
	{
		protected ResponseTagmapListUpdateYN( HttpResponseWrapper responseWrapper )
		{
			super( responseWrapper, InfoTagmapUpdateYN.class );
		}

		@Override
		public InfoTagmapUpdateYN getInfoObject( )
		{
			return ( InfoTagmapUpdateYN )getSuperInfoObject( );
		}

		public static class InfoTagmapUpdateYN extends ResponseBase.InfoBase
		{
			public String updateYN;
		}
	}

	// =============================================================================
	// Request
	// =============================================================================	
	public boolean request( )
	{
		// The type slot is set on each send, so callers need not set it.
		setParamType( Type.XML );
		
		mResponse = new ResponseTagmapListUpdateYN( mRequest.requestBlock( ) );

		return mResponse.isSuccess( );
	}

	public void request( final EventListener eventListener )
	{
		setParamType( Type.XML );
		
		mRequest.requestNonBlock( new RequestBase.ResponseByNonBlockListener( )
		{
			@Override
			public void onResponse( HttpResponseWrapper responseWrapper )
			{
				// mResponse is replaced before eventListener hears of it, so getUpdateYN called
				// from onResult sees this reply.
				mResponse = new ResponseTagmapListUpdateYN( responseWrapper );
				
				// There is no null check here, so eventListener must be non-null.
				eventListener.onResult( mResponse );
			}
		} );
	}

	// =============================================================================
	// Parameter - Enumeration
	// =============================================================================
	public enum Type implements RequestBase.ParamEnumBase
	{
		XML;

		@Override
		public int getParamIndex( ) 		{ return 0; 				}
		@Override
		public int getFixedValueIndex( ) 	{ return ordinal( ); 		}
		@Override
		public String getValue( ) 			{ return null;	}
	}
	
	public enum TagId implements RequestBase.ParamEnumBase
	{
		TAG_ID;

		/**
		 * Mutable state on an enum constant: one value for the whole program, overwritten by each
		 * setParamTagId call.
		 */
		private String value;
		
		@Override
		public int getParamIndex( ) 			{ return 1; 			}
		@Override
		public int getFixedValueIndex( ) 		{ return ordinal( ); 	}
		@Override
		public String getValue( ) 				{ return value; 		}
		public void setValue( String value )	{ this.value = value;	}
	}
	
	public enum DvcId implements RequestBase.ParamEnumBase
	{
		DVC_ID;

		private String value;
		
		@Override
		public int getParamIndex( ) 			{ return 2; 			}
		@Override
		public int getFixedValueIndex( ) 		{ return ordinal( ); 	}
		@Override
		public String getValue( ) 				{ return value; 		}
		public void setValue( String value )	{ this.value = value;	}
	}

	public enum DvcClCd implements RequestBase.ParamEnumBase
	{
		DVC_CL_CD;

		private String value;
		
		@Override
		public int getParamIndex( ) 			{ return 3; 			}
		@Override
		public int getFixedValueIndex( ) 		{ return ordinal( ); 	}
		@Override
		public String getValue( ) 				{ return value; 		}
		public void setValue( String value )	{ this.value = value;	}
	}

	public enum medTyCd implements RequestBase.ParamEnumBase
	{
		/**
		 * The ordinal is what gets sent: MED_TY_CD 0, MUSIC 1, VIDEO 2, IMAGES 3, DOC 4.
		 */
		MED_TY_CD, MUSIC, VIDEO, IMAGES, DOC;
		
		@Override
		public int getParamIndex( ) 			{ return 4;								}
		@Override
		public int getFixedValueIndex( ) 		{ return ordinal( ); 					}
		@Override
		public String getValue( ) 				{ return String.valueOf( ordinal( ) );	}
	}

	public enum ChnlClCd implements RequestBase.ParamEnumBase
	{
		CHN_CL_CD;

		private String value;
		
		@Override
		public int getParamIndex( ) 			{ return 5; 			}
		@Override
		public int getFixedValueIndex( ) 		{ return ordinal( ); 	}
		@Override
		public String getValue( ) 				{ return value; 		}
		public void setValue( String value )	{ this.value = value;	}
	}

	public enum LastUpdateDt implements RequestBase.ParamEnumBase
	{
		LAST_UPDATE_DT;

		private String value;
		
		@Override
		public int getParamIndex( ) 			{ return 6; 			}
		@Override
		public int getFixedValueIndex( ) 		{ return ordinal( ); 	}
		@Override
		public String getValue( ) 				{ return value; 		}
		public void setValue( String value )	{ this.value = value;	}
	}	

	public enum MemNo implements RequestBase.ParamEnumBase
	{
		MEM_NO;
		
		private String value;
		
		@Override
		public int getParamIndex( ) 			{ return 7; 		}
		@Override
		public int getFixedValueIndex( ) 		{ return ordinal( );}
		@Override
		public String getValue( ) 				{ return value; 	}
		public void setValue( String value ) 	{ this.value = value; }
	}
}
