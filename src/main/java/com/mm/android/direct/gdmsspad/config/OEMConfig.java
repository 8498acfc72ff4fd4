/*
 * Lazily creates one shared instance that keeps no state and reads each OEM value through
 * OEMMoudle on every call.
 */
package com.mm.android.direct.gdmsspad.config;

import com.mm.buss.oem.OEMMoudle;

/** The screens' view of the OEM settings file (read by OEMMoudle). */
public class OEMConfig {
	private static OEMConfig sInstance;

	/**
	 * synchronized so two threads cannot both create an instance.
	 */
	public static synchronized OEMConfig instance() {
		if (sInstance == null) {
			sInstance = new OEMConfig();
		}
		return sInstance;
	}

	/** "true" or "false": whether the maker's own DDNS is offered. */
	public String getHasDahuaDDNS() {
		return OEMMoudle.instance().getValue("hasMakerDDNS");
	}
}
