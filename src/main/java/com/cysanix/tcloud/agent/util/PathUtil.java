/*
 * Pure string helpers for slash-separated paths and dot-separated file names, plus one
 * directory-creation call. Null or empty input mostly yields an empty string. The thumbnail
 * helpers chain getLastFolderName and getFilename to turn a file path into a path under the
 * thumbnail directory that TcloudDirectoryPath supplies.
 */
package com.cysanix.tcloud.agent.util;

import java.io.File;

/**
 * 경로에 대한 처리가 필요한 부분을 한곳에 모으기 위한 클래스.
 * 
 *
 */
public final class PathUtil {

    /**
     * Returns the last path element, ignoring one trailing slash. Example: for "/a/b/", endIndex
     * becomes 3 and the slash before it is at 2, so substring(3, 4) gives "b". A name without
     * slashes is returned whole, and "/" gives "".
     */
    public static String getLastFolderName(String fullPathName) {

        String str = "";
        if (fullPathName == null || fullPathName.length() == 0) return str;

        int endIndex = fullPathName.length() - 1;
        if (fullPathName.endsWith("/")) {
            endIndex--;
        }

        int startIndex = fullPathName.lastIndexOf("/", endIndex);
        if (startIndex < 0) {
            startIndex = 0;
        } else {
            startIndex++;
        }

        try {
            str = fullPathName.substring(startIndex, endIndex + 1);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return str;
    }
    
    public static String changeExtensionToSMI(String filename) {
    	String extension = getExtension(filename);
    	String rstFileName="";
       
    	// Example: "movie.avi" keeps its first 6 characters and becomes "movie.smi". A name
    	// already ending in smi, or one with no extension, gives "".
    	if (! extension.equals("smi")) {
          	if (extension.length() > 0) {
        		rstFileName= filename.substring(0, filename.length() - extension.length()) + "smi";
           	}
    	}
    	
    	return rstFileName;
    }

    public static String getFilePathFromUri (String url) {
        return url.replaceFirst("file://", "").replaceFirst("/mnt", "");
    }
    
	public static boolean makeDirectory(String path) {
		File folder = new File(path);
		if (folder.exists()) {
			return true;
		}

		// mkdir creates only the last level, so it returns false when the parent is missing.
		// exists() is also true when a plain file has that name.
		return folder.mkdir();
	}
    
    // filename.txt 에서 txt 반환
   public static String getExtension(String filename){
        if (filename!=null) {
                // Only the last dot counts, so "a.tar.gz" gives "gz".
                int i= filename.lastIndexOf(".");
                if (i>=0) {
                        return filename.substring(i+1);
                } else {
                        return "";
                }
        }
        return "";
    }

	public static String getUpperFolderPath(String fullPathName) {

		String str = "";
		if (fullPathName == null || fullPathName.length() == 0) return str;

		int startIndex = fullPathName.length() - 1;
		if (fullPathName.endsWith("/")) {
			startIndex--;
		}

		// Example: "/a/b.txt" finds the slash at 2 and returns "/a/", keeping the trailing slash.
		// A path with no slash at all gives "".
		startIndex = fullPathName.lastIndexOf("/", startIndex);
		if (startIndex < 0) {
			startIndex = 0;
		} else {
			startIndex++;
		}

		int endIndex = startIndex;
		str = fullPathName.substring(0, endIndex);
		return str;
	}
	
	public static String getUpperFolderPathWithoutSlash(String fullPathName) {

		String str = "";
		if (fullPathName == null || fullPathName.length() == 0) return str;

		int startIndex = fullPathName.length() - 1;
		if (fullPathName.endsWith("/")) {
			startIndex--;
		}

		startIndex = fullPathName.lastIndexOf("/", startIndex);
		if (startIndex < 0) {
			return str;
		} else {
			startIndex++;
		}

		// Drops the slash itself: "/a/b/" gives "/a", and "/b" gives "" because its only slash is
		// at 0.
		int endIndex = startIndex -1;
		str = fullPathName.substring(0, endIndex);
		return str;
	}
	
	// filename.txt 에서 filename 반환
	public static String getFilename(String filename){
		String str = "";
		int index = -1;
		
		if (filename != null) {
			index = filename.lastIndexOf(".");
			// A name without a dot yields "", not the whole name.
			if (index >= 0) {
				str = filename.substring(0, index);
			}
		}
		return str;
	}
	
	public static String getImagesThumbnailPath(String url) {
		String str = getLastFolderName(url);
		str = getFilename(str);
		// A file name without an extension leaves nothing after the slash here.
		str = TcloudDirectoryPath.getInstance().getPhotoThumbnailPath() + "/" + str;
		return str;
	}
	
	public static String getVideosThumbnailPath(String url) {
		String str = getLastFolderName(url);
		str = getFilename(str);
		str = TcloudDirectoryPath.getInstance().getVideoThumbnailPath() + "/" + str;
		return str;
	}
	
	public static String removeLastSlash(String path) {
		if (path == null || path.length() <= 0) {
			path = "";
		} else if (path.charAt(path.length() - 1) == '/') {
			// Only one trailing slash is removed, so "a//" becomes "a/".
			path = path.substring(0, path.length() - 1);
		}

		return path;
	}
}
