/*
 * Reduces an EsuException to one int code, preferring the Atmos code, then the HTTP code, and
 * otherwise 100.
 */
package com.cysanix.tcloud.agent.network.protocol;

import com.emc.esu.api.EsuException;

public class EsuUtil {

	public static int getEsuErrorCode(EsuException e) {
		final int httpCode = e.getHttpCode();
		final int esuCode = e.getAtmosCode();
		int code = 100;
		if (esuCode != 0)
			code = esuCode;
		else if (httpCode != 0)
			code = httpCode;
		return code;
	}

}
