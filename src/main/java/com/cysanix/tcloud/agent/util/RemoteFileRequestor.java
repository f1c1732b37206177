/*
 * Downloads stored objects from a remote object store and exposes cached storage capacity figures.
 * Each download first sends a DOWNLOAD storage-auth request. On success it points the singleton's
 * single ESU REST client at the returned uid and shared secret, then streams the object through a
 * new DownloadHelper into either a File or a caller-supplied OutputStream. Progress callbacks
 * write the shared progress field; only requestDownload(…, OutputStream, File, boolean) also
 * drives UpDownLoadNotifier. The capacity getters return -1 until mStorageAmount holds a response,
 * and nothing in this class assigns it.
 */
package com.cysanix.tcloud.agent.util;

import com.emc.esu.api.EsuApi;
import com.emc.esu.api.EsuException;
import com.emc.esu.api.ObjectId;
import com.emc.esu.api.rest.DownloadHelper;
import com.emc.esu.api.rest.EsuRestApiApache;
import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.R;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.protocol.EsuUtil;
import com.cysanix.tcloud.agent.network.protocol.ProtocolGetStorageAmount;
import com.cysanix.tcloud.agent.network.protocol.ProtocolStorageAuth;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class RemoteFileRequestor
{
	/**
	 * Created lazily by getInstance on first call and kept for the life of the process.
	 */
	private static RemoteFileRequestor mInstance = null;

	/**
	 * One REST client shared by all downloads on this instance. It is built from the first
	 * successful auth, with the server address and port read from app resources. Later downloads
	 * only swap in the uid and shared secret from their own auth response.
	 */
	private EsuApi esuAPI = null;

    /**
     * Static, but the private constructor sets it to true, so right after the first getInstance it
     * reads true until setServerStorageChanged(false) is called.
     */
    private static boolean mIsServerStateChanged = false;
    
    private String mObjectName;
    private String mTargetPath;

	/**
	 * While null, the three capacity getters log a hint and return -1 instead of a size.
	 */
	private ProtocolGetStorageAmount mStorageAmount;

	private StorageAmountEventListener mStorageAmountEventListener;

	// 다운로드/업로드 상태를 알려주기 위한 곳
	private int progress = 0;

	// Single Ton
	private RemoteFileRequestor()
	{
        mIsServerStateChanged = true;

	}

	/**
	 * Not synchronized: the null check and the assignment are separate steps.
	 */
	public static RemoteFileRequestor getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new RemoteFileRequestor();
		}
		return mInstance;
	}

	public interface StorageAmountEventListener
	{
		public void onResponseAmount(ProtocolGetStorageAmount response);
	}

	public void setStorageAmountEventListener(StorageAmountEventListener eventlistener)
	{
		this.mStorageAmountEventListener = eventlistener;
	}

	/**************************************************************************************
	 **************************************************************************************
	 * /* [function] getTotalServiceCapacity
	 * 
	 * @return : 서비스 제공 크기 /
	 **************************************************************************************
	 *************************************************************************************/
	public long getTotalServiceCapacity()
	{
		long ret;
		if (mStorageAmount == null)
		{
			Trace.Debug("Please call first 'getStorageAmount' function.");
			ret = -1;
		}
		else
		{
			ret = mStorageAmount.getTotalAmount();
		}
		return ret;
	}

	/**************************************************************************************
	 **************************************************************************************
	 * /* [function] getRemainingUseCapacity
	 * 
	 * @return : 남은 사용 가능 크기 /
	 **************************************************************************************
	 *************************************************************************************/
	public long getRemainingUseCapacity()
	{
		long ret;
		if (mStorageAmount == null)
		{
			Trace.Debug("Please call first 'getStorageAmount' function.");
			ret = -1;
		}
		else
		{
			// Both getters return real values here because mStorageAmount was just checked to be
			// non-null. For example, a total of 10240 and a used amount of 3000 give 7240
			// remaining.
			ret = getTotalServiceCapacity() - getUserUsingCapacity();
		}
		return ret;
	}

	/**************************************************************************************
	 **************************************************************************************
	 * /* [function] getUserUsingCapacity
	 * 
	 * @return : 사용자 사용 크기 /
	 **************************************************************************************
	 *************************************************************************************/
	public long getUserUsingCapacity()
	{
		long ret;
		if (mStorageAmount == null)
		{
			Trace.Debug("Please call first 'getStorageAmount' function.");
			ret = -1;
		}
		else
		{
			ret = mStorageAmount.getUserAmount();
		}
		return ret;
	}

	public void setServerStorageChanged(boolean isChanged){
	    mIsServerStateChanged = isChanged;
	}
	
    public boolean isServerStatusChanged(){
        return mIsServerStateChanged;
    }


	/**
	 * Holds an object id with its path and the name to show. The two-argument constructor takes
	 * the display name from the last folder of the path through PathUtil, while the three-argument
	 * one uses the given name as is.
	 */
	public static class FolderData
	{
		private String mObjectID;
		private String mFullPath;
		private String mDisplayName;

		public FolderData(String objectID, String objectPath)
		{
			mObjectID = objectID;
			mFullPath = objectPath;
			mDisplayName = PathUtil.getLastFolderName(mFullPath);
		}

		public FolderData(String objectID, String objectPath, String displayName)
		{
			mObjectID = objectID;
			mFullPath = objectPath;
			mDisplayName = displayName;
		}

		public String getObjectID()
		{
			return mObjectID;
		}

		public String getFullPath()
		{
			return mFullPath;
		}

		public String getDisplayName()
		{
			return mDisplayName;
		}

	}

	/**
	 * Authenticates, then reads objectID into file when file is non-null, otherwise into out.
	 * Returns false when the auth response reports failure or either the client setup or the read
	 * throws EsuException, and true only after readObject returns. folderPath and fileCount are
	 * sent only in the auth request.
	 */
	public boolean requestDownload(ProtocolStorageAuth.FolderID folderID, String folderPath, int fileCount, String objectID, OutputStream out, final File file, boolean isIgnoreOverwrite)
	{
		boolean isSuccess = false;

		// Auth and download are timed separately; this first stamp covers only the auth round
		// trip.
		TimeStamp timeStamp = Util.startSpeedCheck();

		ProtocolStorageAuth.AuthParam authParam = new ProtocolStorageAuth.AuthParam(folderID, ProtocolStorageAuth.WorkType.DOWNLOAD, 0L, folderPath, fileCount);
		ProtocolStorageAuth protocolAuth = new ProtocolStorageAuth(authParam);
		ProtocolStorageAuth.ResponseStorageAuth response = protocolAuth.request();

		Util.stopSpeedCheck(timeStamp, "Auth Time");
		timeStamp = Util.startSpeedCheck();

		// Taken before the success check but dereferenced only in the success branch.
		ProtocolStorageAuth.ResponseStorageAuth.InfoStorageAuth infoStorageAuth = response.getInfoObject();
		if (response.isSuccess() == false)
		{
			isSuccess = false;
		}
        else
		{
			try
			{
				String serverAddr = MainApplication.getContext().getString(R.string.storageServerAddr);
			    int serverPort = MainApplication.getContext().getResources().getInteger(R.integer.storageServerPort);
				// The client keeps the first server address and port; later calls change only its
				// credentials.
				if (esuAPI == null)
				{
					Trace.Debug("ProtocolStorageDownload/new EsuRestApiApache");
					Trace.Debug("ProtocolStorageDownload/x_emc_uid : " + infoStorageAuth.x_emc_uid);

					esuAPI = new EsuRestApiApache(serverAddr, serverPort, infoStorageAuth.x_emc_uid, infoStorageAuth.sharedSecret);
				}
				else
				{
					esuAPI.setUidAndSharedSecret(infoStorageAuth.x_emc_uid, infoStorageAuth.sharedSecret);
				}
			}
			catch (EsuException e)
			{
				int errorCode = EsuUtil.getEsuErrorCode(e);
				Trace.Debug("EsuErrorCode: " + errorCode);
				return false;
			}

			// A new helper per call, so its listener captures this call's file and objectID.
			DownloadHelper downloadHelper = new DownloadHelper(esuAPI, null);
			downloadHelper.addListener(new com.emc.esu.api.ProgressListener()
			{
				@Override
				public void onProgress(long currentBytes, long bytesTotal)
				{
					SystemUtil.getDebugWifiState(MainApplication.getContext());
					// Percentage of bytes read so far; for example, 512 of 2048 bytes gives 25.
					// With bytesTotal 0 and currentBytes 0, the float division yields NaN, which
					// the int cast turns into 0.
					progress = (int) (((float) currentBytes / (float) bytesTotal) * 100.0f);
					Trace.Debug("progress: " + progress);
					// The notification is labelled with the file name, or with the object id when
					// streaming into out.
					UpDownLoadNotifier.getInstance().onProgress(currentBytes, bytesTotal, file == null ? objectID : file.getName());
				}

				@Override
				public void onError(Exception e)
				{
					SystemUtil.getDebugWifiState(MainApplication.getContext());
					// Errors and normal completion both move the notification to its complete
					// state.
					UpDownLoadNotifier.getInstance().changeToCompleteNotification();
				}

				@Override
				public void onComplete()
				{
					UpDownLoadNotifier.getInstance().changeToCompleteNotification();
				}

				@Override
				public void onCreateObject(String oid)
				{
				}
			});
			try
			{
				if (file != null)
				{
					Trace.Debug("path : " + folderPath);
					downloadHelper.readObject(new ObjectId(objectID), file);
				}
				else
				{
					downloadHelper.readObject(new ObjectId(objectID), out, true, 0L);
				}
			}
			catch (EsuException e)
			{
				int errorCode = EsuUtil.getEsuErrorCode(e);
				Trace.Debug("EsuErrorCode: " + errorCode);
				return false;
			}
			// Reached only when readObject returned without EsuException, so the download time is
			// logged only for successful reads.
			Util.stopSpeedCheck(timeStamp, "Download Time");
			isSuccess = true;
		}
		return isSuccess;

	}
	/**
	 * Follows the same auth, client and read steps as requestDownload, but progress only updates
	 * the progress field and the log. There are no notifier calls on progress, error or
	 * completion. If client setup throws, an existing target file is deleted before returning
	 * false.
	 */
	public boolean requestDownloadNotNoti(ProtocolStorageAuth.FolderID folderID, String folderPath, int fileCount, String objectID, OutputStream out, final File file, boolean isIgnoreOverwrite)
    {
        boolean isSuccess = false;

        TimeStamp timeStamp = Util.startSpeedCheck();

        ProtocolStorageAuth.AuthParam authParam = new ProtocolStorageAuth.AuthParam(folderID, ProtocolStorageAuth.WorkType.DOWNLOAD, 0L, folderPath, fileCount);
        ProtocolStorageAuth protocolAuth = new ProtocolStorageAuth(authParam);
        ProtocolStorageAuth.ResponseStorageAuth response = protocolAuth.request();

        Util.stopSpeedCheck(timeStamp, "Auth Time");
        timeStamp = Util.startSpeedCheck();

        ProtocolStorageAuth.ResponseStorageAuth.InfoStorageAuth infoStorageAuth = response.getInfoObject();
        if (response.isSuccess() == false)
        {
            isSuccess = false;
        }
        else
        {
            try
            {
                String serverAddr = MainApplication.getContext().getString(R.string.storageServerAddr);
                int serverPort = MainApplication.getContext().getResources().getInteger(R.integer.storageServerPort);
                if (esuAPI == null)
                {
                    Trace.Debug("ProtocolStorageDownload/new EsuRestApiApache");
                    Trace.Debug("ProtocolStorageDownload/x_emc_uid : " + infoStorageAuth.x_emc_uid);

                    esuAPI = new EsuRestApiApache(serverAddr, serverPort, infoStorageAuth.x_emc_uid, infoStorageAuth.sharedSecret);
                }
                else
                {
                    esuAPI.setUidAndSharedSecret(infoStorageAuth.x_emc_uid, infoStorageAuth.sharedSecret);
                }
            }
            catch (EsuException e)
            {
                int errorCode = EsuUtil.getEsuErrorCode(e);
                Trace.Debug("EsuErrorCode: " + errorCode);
                if(file != null && file.exists()){
                    file.delete();
                }
                return false;
            }

            DownloadHelper downloadHelper = new DownloadHelper(esuAPI, null);
            downloadHelper.addListener(new com.emc.esu.api.ProgressListener()
            {
                @Override
                public void onProgress(long currentBytes, long bytesTotal)
                {
                    SystemUtil.getDebugWifiState(MainApplication.getContext());
                    progress = (int) (((float) currentBytes / (float) bytesTotal) * 100.0f);
                    Trace.Debug("progress: " + progress);
                }

                @Override
                public void onError(Exception e)
                {
                    SystemUtil.getDebugWifiState(MainApplication.getContext());
                    
                }

                @Override
                public void onComplete()
                {
                }

                @Override
                public void onCreateObject(String oid)
                {
                }
            });
            try
            {
                if (file != null)
                {
                    downloadHelper.readObject(new ObjectId(objectID), file);
                }
                else
                {
                    downloadHelper.readObject(new ObjectId(objectID), out, true, 0L);
                }
            }
            catch (EsuException e)
            {
                int errorCode = EsuUtil.getEsuErrorCode(e);
                Trace.Debug("EsuErrorCode: " + errorCode);
                return false;
            }
            Util.stopSpeedCheck(timeStamp, "Download Time");
            isSuccess = true;
        }
        return isSuccess;

    }
	/**
	 * Buffers the whole object in memory and returns its bytes, or null when the download fails.
	 * fileSize only sets the starting buffer capacity, since ByteArrayOutputStream grows as
	 * needed. Above Integer.MAX_VALUE the int cast wraps, and a negative result makes the
	 * constructor throw IllegalArgumentException.
	 */
	public byte[] requestDownload(ProtocolStorageAuth.FolderID folderID, String folderPath, int fileCount, String objectID, long fileSize)
	{
		byte[] retval = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream((int) fileSize);
		boolean isSuccess = requestDownload(folderID, folderPath, fileCount, objectID, out, null, false);
		if (isSuccess)
		{
			retval = out.toByteArray();
            try
            {
                // Closing a ByteArrayOutputStream has no effect on the bytes already copied out by
                // toByteArray.
                out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
		}
		return retval;
	}

	public void setTargetPath(String targetPath)
	{
		this.mTargetPath = targetPath;
	}

	public void setFilename(String filename)
	{
		this.mObjectName = filename;
	}


}
