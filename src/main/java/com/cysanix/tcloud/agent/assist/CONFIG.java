/*
 * Holds the server base URLs for each environment and the tsa_sn prefix. The two mutable TARGET
 * fields pick the active servers. They start at the REAL values and can be reassigned at run time.
 * ALPHA and DEV hold the same URLs, and STAGING has only a TSA URL.
 */
package com.cysanix.tcloud.agent.assist;

public class CONFIG {

/**
 * The forward reference works because the REAL strings are compile-time constants. Their values
 * are inlined here before any static initializer runs.
 */
public static String TARGET_TSA_SERVER = CONFIG.TSA_STORAGE_SERVER_REAL;
public static String TARGET_THUMBNAIL_SERVER = CONFIG.THUMBNAIL_SERVER_REAL;

public static final String TSA_STORAGE_SERVER_REAL 	= "http://tsa.storage-service.example";
public static final String THUMBNAIL_SERVER_REAL = "http://thumb.storage-service.example";

public static final String TSA_STORAGE_SERVER_STAGING 	= "http://tsa-stg.storage-service.example";

public static final String TSA_STORAGE_SERVER_ALPHA	= "http://tsa-dev.storage-service.example";
public static final String THUMBNAIL_SERVER_ALPHA = "http://thumb-dev.storage-service.example";

public static final String TSA_STORAGE_SERVER_DEV = "http://tsa-dev.storage-service.example";
public static final String THUMBNAIL_SERVER_DEV = "http://thumb-dev.storage-service.example";

public static String TSA_SN_PREFIX = "tsa_sn://";
}
