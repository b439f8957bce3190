// Stand-in for the AMap location SDK's AMapLocException (com.amap.api.location.core): the error carried by
// every fix; error code 0 means the fix is good.
package com.amap.api.location;

public class AMapLocException {
	/** The setting in stubs/ is missing or unreadable, as a fix that failed on the network. */
	public static final int ERROR_CODE_IO = 21;

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
