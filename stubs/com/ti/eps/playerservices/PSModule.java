// Stand-in for the maker's PlayerServices converter (a native library, not rebuilt) that turns a
// calculator results AppVar (.8xv, .89y, .9xy, .v2y) into results XML. Without that library no AppVar
// is converted: each call answers with one of the ReturnCodes error codes and writes nothing.
package com.ti.eps.playerservices;

import java.io.File;

public class PSModule {
	/** The converter of one calculator model, e.g. "TI-83P", "TI-89", "TI-92P" or "V200". */
	public Device getDeviceObject(String deviceName) {
		return new Device(deviceName);
	}

	public static class Device {
		private final String deviceName;

		Device(String deviceName) {
			this.deviceName = deviceName;
		}

		/**
		 * Converts the AppVar at appVarPath; xmlPath holds the output folder and would receive the path
		 * of the written XML. Returns ReturnCodes.PS_OK or an error code.
		 */
		public long usefiletoXML(String appVarPath, StringBuffer xmlPath, StringBuffer domainUuid) {
			if (!new File(appVarPath).isFile())
				return ReturnCodes.PS_ERR_FILE_NOT_FOUND;
			switch (deviceName) {
			case "TI-83P":
			case "TI-89":
			case "TI-92P":
			case "V200":
				return ReturnCodes.PS_ERR_CONVERTER_NOT_AVAILABLE;
			default:
				return ReturnCodes.PS_ERR_UNKNOWN_DEVICE;
			}
		}
	}
}
