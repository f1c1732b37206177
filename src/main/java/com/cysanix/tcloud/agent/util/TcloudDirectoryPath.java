/*
 * Resolves the app's media directories under the external storage root. The full paths are built
 * once at class load, and each getter goes through getExistChildPath. That method returns the
 * default path, or the matching entry's on-disk spelling when a child of the resolved root matches
 * it ignoring case. It returns "" when the parent is empty, its listing is null or an exception
 * occurs. No directory is created here.
 */
package com.cysanix.tcloud.agent.util;

import android.os.Environment;

import com.cysanix.tcloud.agent.assist.Trace;

import java.io.File;

public class TcloudDirectoryPath 
{

	private static final TcloudDirectoryPath instance = new TcloudDirectoryPath();
	/**
	 * Eagerly created and stateless; every result is computed on each call.
	 */
	public static TcloudDirectoryPath getInstance() { return instance; }
	
	/**
	 * Read once when the class loads, so a later change of the storage root is not reflected.
	 */
	private static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		    
	private static final String DEFAULT_ROOT_PATH				=   EXTERNAL_STORAGE_PATH + File.separator + "tcloud_agent";
	private static final String DEFAULT_PHOTO_PATH 				= 	DEFAULT_ROOT_PATH + File.separator + "photo";
	private static final String DEFAULT_MUSIC_PATH	 			= 	DEFAULT_ROOT_PATH + File.separator + "music";
	private static final String DEFAULT_VIDEO_PATH 				= 	DEFAULT_ROOT_PATH + File.separator + "video";
	private static final String DEFAULT_PHOTO_CACHED_PATH		=	DEFAULT_PHOTO_PATH + File.separator + ".cached";
	private static final String DEFAULT_PHOTO_THUMBNAIL_PATH  	= 	DEFAULT_PHOTO_PATH + File.separator + "thumbnail";
	private static final String DEFAULT_PHOTO_SCREENNAIL_PATH 	= 	DEFAULT_PHOTO_PATH + File.separator + "screennail";
	private static final String DEFAULT_VIDEO_THUMBNAIL_PATH 	= 	DEFAULT_VIDEO_PATH + File.separator + "thumbnail";
	private static final String DEFAULT_DOCUMENT_PATH			=	DEFAULT_ROOT_PATH + File.separator + "my";
	
	public String getRootPath()
	{
		return getExistRootPath();
	}
	
	public String getPhotoPath()
	{
		return getExistMediaPath(DEFAULT_PHOTO_PATH); 
	}
	
	public String getPhotoThumbnailPath()
	{
		return getExistMediaPath(DEFAULT_PHOTO_THUMBNAIL_PATH);
	}
	
	public String getPhotoScreenNailPath()
	{
		return getExistMediaPath(DEFAULT_PHOTO_SCREENNAIL_PATH);
	}
	
	public String getPhotoCachedPath()
	{
		return getExistMediaPath(DEFAULT_PHOTO_CACHED_PATH);
	}
	
	public String getMusicPath()
	{
		return getExistMediaPath(DEFAULT_MUSIC_PATH);
	}
	
	public String getVideoPath()
	{
		return getExistMediaPath(DEFAULT_VIDEO_PATH);
	}
	
	public String getVideoThumbnailPath()
	{
		return getExistMediaPath(DEFAULT_VIDEO_THUMBNAIL_PATH);
	}

	public String getMyPath()
	{
	    Trace.Debug("TcloudDirectoryPath"+DEFAULT_DOCUMENT_PATH);
		return getExistMediaPath(DEFAULT_DOCUMENT_PATH);
	}
    
	
	private String getExistRootPath()
	{
		return getExistChildPath(EXTERNAL_STORAGE_PATH, DEFAULT_ROOT_PATH);
	}
	
	private String getExistMediaPath(String defaultPath)
	{
		// The root is resolved first, then the media path is matched among the root's direct
		// children. Deeper paths such as the thumbnail ones never match a direct child, so they
		// come back as their defaults whenever the root can be listed.
		return getExistChildPath(getExistRootPath(), defaultPath);
	}
	
	private String getExistChildPath(String parentPath, String defaultChildPath)
	{
		String result = "";
		try
		{
		    if(parentPath == null || "".equals(parentPath.trim()))
            {
		        return result;
            }


            // Requires SystemService.init; before init getInstance throws, and the exception is
            // caught below, giving "".
            if(SystemService.getInstance().isMountedExternalStorage())
            {
                // A null listing, when the path is missing or unreadable, yields "". An empty
                // listing keeps the default path.
                if(new File(parentPath).listFiles()!=null){
                    result = defaultChildPath;
                    for (File childFile : new File(parentPath).listFiles())
                    {
                        if (childFile.getAbsolutePath().equalsIgnoreCase(defaultChildPath))
                        {
                            // Keeps the spelling found on disk. For example, a child named "Photo"
                            // is returned in place of a default ending in "photo".
                            result = childFile.getAbsolutePath();
                            break;
                        }
                        else
                        {
                            result = defaultChildPath;
                        }
                    }
                }else{
                    result="";
                }
			}
			else
			{
				// When storage is not mounted, the default path is returned without looking at the
				// disk.
				result = defaultChildPath;
			}
		}
		catch(Exception e)
		{
			result = "";
		}
		
		return result;
	}
}
