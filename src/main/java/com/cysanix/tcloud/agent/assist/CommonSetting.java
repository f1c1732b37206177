/*
 * Build-time feature flags and the test-app day count, all compile-time constants.
 */
package com.cysanix.tcloud.agent.assist;

public class CommonSetting {

	/**
	 * These are static final primitives, so other classes copy their values at compile time, and
	 * changing one needs those classes rebuilt. Code guarded by a false flag can be dropped by the
	 * compiler.
	 */
	public static final boolean IS_TEST_SERVER = false;
	
	public static final boolean IS_TEST_APP = false;
	public static final int TEST_APP_DAY = 5;
	
	public static final boolean SUPPORT_FILE_LOGGER = false;
	public static final boolean SUPPORT_PROTOCOL_THREAD_LOG = false;

	public static final boolean IS_FAKE_MODEL = false;
	
	public static final boolean IS_SCREENNAIL_SUPPORT = true;
	public static final boolean IS_WORK_OMC = true;

	public static final boolean IS_EMUL = false;
	public static final boolean SUPPORT_DEBUG = false;	

	public static final boolean IS_STAGING_SERVER = false;

	public static class Log {
		public static final boolean IS_SPEED_CHECK = false;
		public static final boolean IS_MEMORY_CHECK = false;
	}
}
