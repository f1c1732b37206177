/*
 * Holds fixed integer response codes that report streaming, video download and photo download
 * failures.
 */
package com.cysanix.tcloud.agent.util;

public class ErrorCodeUtil {
	// 네트워크 관련 에러 메시지는 100XX
	public static final int RESPONSE_CODE_STREAMING_FAIL = 10001;
	public static final int RESPONSE_CODE_VIDEO_DOWNLOAD_FAIL = 10002;
	public static final int RESPONSE_CODE_PHOTO_DOWNLOAD_FAIL = 10003;
}
