/*
 * Sends a detail log entry to "log/omcDetailLog.do" with a type plus mdn, action, contents and
 * flag strings in slots 0 to 4. The four string slots use private enums, so only this class's
 * setters can fill them. Each setter stores the value on its enum constant and then passes the
 * constant to mRequest. Neither request method sets the type, so callers call setParamType
 * themselves when it is wanted. The blocking request returns the new response without keeping it,
 * while the non-blocking one stores it in mResponse and then passes it to the EventListener.
 */
package com.cysanix.tcloud.agent.network.protocol;

import com.cysanix.tcloud.agent.network.request.HttpResponseWrapper;
import com.cysanix.tcloud.agent.network.request.RequestBase;

public class ProtocolTbackupDetailLog extends BaseProtocol
{
	// /////////////////////////////////////////////////////////////////////////////
	// Constructors
	// /////////////////////////////////////////////////////////////////////////////
	public ProtocolTbackupDetailLog( )
	{		
		super( ProtocolType.NORMAL, "log/omcDetailLog.do" );
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Param 
	// /////////////////////////////////////////////////////////////////////////////
	public void setParamType( Type type )
	{
		mRequest.setParam( type );
	}
	
	public void setParamMdn( String mdn )
	{
		// The outer class may call the enum's private setValue; the value stays on the shared MDN
		// constant until the next call overwrites it.
		Mdn eObject = Mdn.MDN;
		eObject.setValue( mdn );
		mRequest.setParam( eObject );
	}
	
	public void setParamAction( String action )
	{
		Action eObject = Action.ACTION;
		eObject.setValue( action );
		mRequest.setParam( eObject );
	}
	
	public void setParamContents( String contents )
	{
		Contents eObject = Contents.CONTENTS;
		eObject.setValue( contents );
		mRequest.setParam( eObject );
	}
	
	public void setParamFlag( String flag )
	{
		Flag eObject = Flag.FLAG;
		eObject.setValue( flag );
		mRequest.setParam( eObject );		
	}
	
	// /////////////////////////////////////////////////////////////////////////////
	// Request 
	// /////////////////////////////////////////////////////////////////////////////
	public ResponseTbackupDetailLog request( )
	{
		// The reply is returned but not stored in mResponse, so read results from the returned
		// object.
		return new ResponseTbackupDetailLog( mRequest.requestBlock( ) );
	}

	public void request( final EventListener responseListener )
	{
		mRequest.requestNonBlock( new RequestBase.ResponseByNonBlockListener( )
		{
			@Override
			public void onResponse( HttpResponseWrapper responseWrapper )
			{
				// The reply is stored before the listener runs, so the listener and later readers
				// of mResponse see the same reply.
				mResponse = new ResponseTbackupDetailLog( responseWrapper );
				
				// There is no null check here, so responseListener must be non-null.
				responseListener.onResult( mResponse );				
			}
		} );
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Response 
	// /////////////////////////////////////////////////////////////////////////////
	public static class ResponseTbackupDetailLog extends ResponseBase
	{
		public ResponseTbackupDetailLog( HttpResponseWrapper response )
		{
			super( response, InfoTbackupDetailLog.class );
		}

		@Override
		public InfoTbackupDetailLog getInfoObject( )
		{
			return ( InfoTbackupDetailLog )getSuperInfoObject( );
		}
		
		/**
		 * Declares no fields, so only what InfoBase holds is read from the reply.
		 */
		public static class InfoTbackupDetailLog extends ResponseBase.InfoBase
		{
		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Enum
	// /////////////////////////////////////////////////////////////////////////////
	public enum Type implements RequestBase.ParamEnumBase
	{
		XML;

		@Override
		public int getParamIndex( ) { return 0; }

		@Override
		public int getFixedValueIndex( ) { return ordinal( ); }

		@Override
		public String getValue( ) { return null; }	
		
	}
	
	/**
	 * Private, with a private setter, so only setParamMdn can set this value; Action, Contents and
	 * Flag follow the same rule in slots 2 to 4.
	 */
	private enum Mdn implements RequestBase.ParamEnumBase
	{
		MDN;

		private String mValue;
		
		@Override
		public int getParamIndex( ) { return 1; }

		@Override
		public int getFixedValueIndex( ) { return ordinal( ); }

		@Override
		public String getValue( ) { return mValue; }	
		
		private void setValue( String value ) { mValue = value; } 
	}
	
	private enum Action implements RequestBase.ParamEnumBase
	{
		ACTION;
		
		private String mValue;

		@Override
		public int getParamIndex( ) { return 2; }

		@Override
		public int getFixedValueIndex( ) { return ordinal( ); }

		@Override
		public String getValue( ) { return mValue; }	
		
		private void setValue( String value ) { mValue = value; } 
	}
	
	private enum Contents implements RequestBase.ParamEnumBase
	{
		CONTENTS;

		private String mValue;
		
		@Override
		public int getParamIndex( ) { return 3; }

		@Override
		public int getFixedValueIndex( ) { return ordinal( ); }

		@Override
		public String getValue( ) { return mValue; }	
		
		private void setValue( String value ) { mValue = value; } 
	}
	
	private enum Flag implements RequestBase.ParamEnumBase
	{
		FLAG;

		private String mValue;
		
		@Override
		public int getParamIndex( ) { return 4; }

		@Override
		public int getFixedValueIndex( ) { return ordinal( ); }

		@Override
		public String getValue( ) { return mValue; }	
		
		private void setValue( String value ) { mValue = value; } 
	}
	
	public interface ResponseListener
	{
		public void onResponseByNonBlock( ResponseTbackupDetailLog response );
	}
}
