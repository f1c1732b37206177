/*
 * Holds device model identifier strings as public constants, grouped into one nested holder class
 * per maker, with no logic or state. Callers read them as Model.<holder>.<NAME>. Each value is a
 * static final String set from a literal, so the compiler copies the literal into every class that
 * uses it, and a changed value takes effect there only after that class is recompiled. A few names
 * share one value, so code that compares strings cannot tell those names apart.
 */
package com.cysanix.tcloud.agent;

public final class Model {
    /**
     * Inner, non-static holder. Its fields are still compile-time constants, so they are read
     * through the class name, and no Model or holder instance is ever needed.
     */
    public final class Motorola {
    	public static final String XT905 = "XT905";
    	public static final String MOTOROI = "XT720";
    	public static final String RAZR = "XT910S";
    	public static final String ATRIX = "MB860";
    	public static final String ATRIX_KT = "MB861";
    }
    
    public final class Almero {
    	/**
    	 * Some Almero values carry a "SKY " prefix and others do not, so each must be matched
    	 * exactly as written here.
    	 */
    	public static final String VEGA = "SKY IM-A650S";
    	public static final String VEGA_D = "SKY IM-A650SD";
    	public static final String MIRAC = "IM-A690S";
    	public static final String MIRAC_D = "IM-A690SD";
    	public static final String SIRIUS = "SKY IM-A600S";
    	public static final String VEGA_RACER = "IM-A760S";
    	public static final String VEGA_RACER2 = "IM-A830S";
    	public static final String VEGA_S5 = "IM-A840S";
    	public static final String VEGA_S = "IM-A730S";
    	public static final String VEGA_SD = "IM-A730SD";
    	public static final String VEGA_R3 = "IM-A850S";
    	public static final String IM_A840SP = "IM-A840SP";
    	public static final String IM_A860S = "IM-A860S";
    	public static final String IM_A870S = "IM-A870S";
    	public static final String VEGA_LTE = "IM-A800S";
    	public static final String VEGA_LTE_M = "IM-A810S";
    }
    
    public final class LG {
    	public static final String VICTOR = "LG-SU610";
    	public static final String SU870 = "LG-SU870";
    	public static final String THUNDER = "LG-SU370";
    	public static final String X2 = "LG-SU880";
    	public static final String BATMAN = "LG-F100S";
    	/**
    	 * F100S holds the same string as BATMAN above. A device reporting this value matches both
    	 * names, and a switch over these constants cannot list both as separate cases.
    	 */
    	public static final String F100S = "LG-F100S";
    	public static final String CAYMAN = "LG-F120S";
    	public static final String F160S = "LG-F160S";
    	public static final String F180S = "LG-F180S";
    	public static final String F200S = "LG-F200S";
    }
    
    public final class Samsung {
    	public static final String GALAXY_S = "SHW-M110S";
    	/**
    	 * The base GALAXY_S value with "SO" appended. An equals() check keeps the two apart, but a
    	 * startsWith() check on GALAXY_S would also accept this value.
    	 */
    	public static final String GALAXY_S_SO = "SHW-M110SSO";
    	public static final String GALAXY_TAB_10_1 = "SHW-M380S";
    	public static final String GALAXY_A = "SHW-M100S";
    	/**
    	 * GALAXY_A with an "SO" suffix. It follows the same exact-match rule as GALAXY_S_SO.
    	 */
    	public static final String GALAXY_A_SO = "SHW-M100SSO";
    	public static final String GALAXY_TAB = "SHW-M180S";
    	/**
    	 * GALAXY_HOPPIN has the same value as GALAXY_TAB, so either name matches the same devices.
    	 */
    	public static final String GALAXY_HOPPIN = "SHW-M180S";
    	public static final String GALAXY_S2 = "SHW-M250S";
    	public static final String GALAXY_S2_LTE = "SHV-E110S";
    	public static final String GALAXY_S2_LTE_HD = "SHV-E120S";
    	public static final String GALAXY_S3 = "SHW-M440S";
    	public static final String GALAXY_S3_LTE = "SHV-E210S";
    	public static final String GALAXY_S4 = "SHV-E300S";
    	public static final String GALAXY_M_STYLE = "SHW-M340S";
    	public static final String GALAXY_NOTE_SKT = "SHV-E160S";
    	public static final String GALAXY_NOTE_KT = "SHV-E160K";
    	public static final String GALAXY_NOTE2 = "SHV-E250S";
    	/**
    	 * Unlike the coded model strings around it, this is a plain name containing a space, so it
    	 * must be compared with the space kept.
    	 */
    	public static final String NEXUS_S = "Nexus S";
    	public static final String GALAXY_R_STYLE = "SHV-E170S";
    	public static final String GALAXY_NEXUS = "Galaxy Nexus";
    	/**
    	 * SHV_E170S repeats the value of GALAXY_R_STYLE. Both names refer to one string.
    	 */
    	public static final String SHV_E170S = "SHV-E170S";
    	public static final String SHV_E220S = "SHV-E220S";
    	public static final String SHV_E270S = "SHV-E270S";
    	public static final String SHV_E310S = "SHV-E310S";
    	public static final String SHV_E330S = "SHV-E330S";
    	public static final String SHV_E400S = "SHV-E400S";

    }
    
    /**
     * The only static nested holder here. It makes no difference to reading its constants.
     */
    public static final class Htc {
    	public static final String DESIRE = "HTC-Desire";
    	/**
    	 * Differs from DESIRE only by a space where DESIRE has a hyphen, so each spelling needs
    	 * its own constant for an exact match.
    	 */
    	public static final String DESIRE_FROYO = "HTC Desire";
    }

    public final class SkTelesys {
    	 public static final String S150 = "SK-S150";
    }
}
