/*
 * Sends a storage authorization request to "storage/storageAuth.do" and turns the reply into
 * ResponseStorageAuth, which carries the residual amount and the other fields the server returns.
 * All parameters except the type come from an AuthParam given to the constructor. It writes
 * folder, work type, the optional file size, path and file count into mRequest at once.
 * setParamType is a separate call that request does not make for the caller. Responses are handed
 * back directly, either as the return value or through a ResponseListener, and are not kept on
 * this object.
 */
package com.cysanix.tcloud.agent.network.protocol;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.request.HttpResponseWrapper;
import com.cysanix.tcloud.agent.network.request.RequestBase;

public final class ProtocolStorageAuth extends BaseProtocol
{
	// =====================================================================================
	// Constructor
	// =====================================================================================
	public ProtocolStorageAuth( AuthParam authParam )
	{
		super( ProtocolType.NORMAL, "storage/storageAuth.do" );
		
		// Parameters are written into mRequest here, once, so every request from this object sends
		// the same AuthParam values.
		setAuthParam( authParam );
	}

	// =====================================================================================
	// Build Parameter
	// =====================================================================================
	public void setParamType( Type type )
	{	
		mRequest.setParam( type );
	}
	
	private void setAuthParam( AuthParam authParam )
	{
		authParam.setAuthParam( mRequest );
	}
	
	// =====================================================================================
	// Request
	// =====================================================================================
	public ResponseStorageAuth request( )
	{
		// Each call builds a new response from a fresh blocking exchange; nothing is stored here,
		// so the caller must keep the returned object.
		return new ResponseStorageAuth( mRequest.requestBlock( ) );
	}
	
	public void request( final ResponseListener responseListener )
	{
		mRequest.requestNonBlock( new RequestBase.ResponseByNonBlockListener( )
		{
			@Override
			public void onResponse( HttpResponseWrapper responseWrapper )
			{
				// A null listener is allowed; the reply is then dropped.
				if( responseListener != null )
				{
					responseListener.onResponseByNonBlockRequestStorageAuth( new ResponseStorageAuth( responseWrapper ) );
				}
			}
		} );
	}
	
	// =====================================================================================
	// Response
	// =====================================================================================
	public static class ResponseStorageAuth extends ResponseBase
	{
		public ResponseStorageAuth( HttpResponseWrapper responseWrapper )
		{
			super( responseWrapper, InfoStorageAuth.class );
		}

		@Override
		public InfoStorageAuth getInfoObject( )
		{	
			return ( InfoStorageAuth )getSuperInfoObject( );
		}

		public static class InfoStorageAuth extends ResponseBase.InfoBase
		{
			public long residualAmount;
			public String x_emc_uid;
			public String sharedSecret;
			public String date;
		}
	}
	
	
	// =====================================================================================
	// AuthParam
	// =====================================================================================
	public static final class AuthParam
	{
		private final FolderID mFolderID;
		private final WorkType mWorkType;
		
		private final String mFileSize;
		private final String mPath;
		private final String mFileCount;
		
		/**
		 * The values are kept on this AuthParam, so each one sends its own.
		 */
		public AuthParam( FolderID folderID, WorkType workType, long fileSize, String path, int fileCount )
		{
			mFolderID = folderID;
			mWorkType = workType;
			
			// Converted to text once, since setParam takes strings; a fileSize of 1048576 is sent
			// as "1048576".
			mFileSize = String.valueOf( fileSize );
			
			mPath = path;
			
			mFileCount = String.valueOf( fileCount );
		}
		
		public void setAuthParam( RequestBase request )
		{
			// toString is called on mFolderID and mWorkType, so both must be non-null, or this
			// throws NullPointerException before any parameter is set.
			Trace.Debug( "mFolderID:" + mFolderID.toString( ) + ",mWorkType:" + mWorkType.toString( ) + ",mFileSize:" + mFileSize + ",mPath:" + mPath + ",mFileCount:" + mFileCount );

			request.setParam( mFolderID );
			request.setParam( mWorkType );
			
			// The file size goes in only for UPLOAD; for DOWNLOAD slot 3 is left out, while the
			// path and file count are sent in both cases.
			if( mWorkType == WorkType.UPLOAD )
			{
				request.setParam( FileSize.FILE_SIZE.getParamIndex( ), mFileSize );
			}
			
			request.setParam( Path.PATH.getParamIndex( ), mPath );
			request.setParam( FileCount.FILE_COUNT.getParamIndex( ), mFileCount );		
		}		
	}
	
	// =====================================================================================
	// Parameter - Enumeration
	// =====================================================================================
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
	 * Folder and work type are sent as constants, so the ordinal is the fixed-value index: VIDEO 0
	 * up to DIARY 4, UPLOAD 0 and DOWNLOAD 1; reordering changes what is sent.
	 */
	public enum FolderID implements RequestBase.ParamEnumBase
	{
		VIDEO,
		MUSIC,
		PHOTO,
		MY,
		DIARY;
		
		@Override
		public int getParamIndex( ) { return 1; }

		@Override
		public int getFixedValueIndex( ) { return ordinal( ); }

		@Override
		public String getValue( ) { return null; }
	}
	
	public enum WorkType implements RequestBase.ParamEnumBase
	{
		UPLOAD,
		DOWNLOAD;

		@Override
		public int getParamIndex( ) { return 2; }

		@Override
		public int getFixedValueIndex( ) { return ordinal( ); }

		@Override
		public String getValue( ) { return null; }
	}
	
	/**
	 * Private, so the file size can only be sent through AuthParam, which keeps the value.
	 */
	private enum FileSize implements RequestBase.ParamEnumBase
	{
		FILE_SIZE;

		@Override
		public int getParamIndex( ) { return 3; }

		@Override
		public int getFixedValueIndex( ) { return ordinal( ); }

		@Override
		public String getValue( ) { return null; }
	}
	
	
	public enum Path implements RequestBase.ParamEnumBase
	{
		PATH;

		@Override
		public int getParamIndex( ) { return 4; }

		@Override
		public int getFixedValueIndex( ) { return ordinal( ); }

		@Override
		public String getValue( ) { return null; }
	}
	
	public enum FileCount implements RequestBase.ParamEnumBase
	{
		FILE_COUNT;

		@Override
		public int getParamIndex( ) { return 5; }

		@Override
		public int getFixedValueIndex( ) { return ordinal( ); }

		@Override
		public String getValue( ) { return null; }
	}
	
	
	/**
	 * Gets a new ResponseStorageAuth for each non-blocking request made with this listener.
	 */
	public interface ResponseListener
	{
		public void onResponseByNonBlockRequestStorageAuth( ResponseStorageAuth responseStorageAuth );
	}
}
