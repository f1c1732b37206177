/*
 * Shared constants: a result key string, HTTP connect and socket timeouts in milliseconds (30 and
 * 60 seconds), and two log tags.
 */
package com.cysanix.tcloud.agent;

public class Const {
    public static final String RESULT = "result";
    
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 30 * 1000; // 30sec
    public static final int DEFAULT_HTTP_SO_TIMEOUT = 60 * 1000; // 60sec

    public static final String SPEED_TAG = "SPEED_CHECK";
    public static final String SPEED_TEST_TAG = "SPEED_TEST_CHECK";
}
