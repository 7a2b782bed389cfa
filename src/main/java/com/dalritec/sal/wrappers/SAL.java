/*
 * Static getters that read two native values through SALJNI on every call.
 */
package com.dalritec.sal.wrappers;

public class SAL {
	public static long getSALSensorDataSz() {
		return SALJNI.SALSensorDataSz_get();
	}

	public static int getGPS_TIMEOUT() {
		return SALJNI.GPS_TIMEOUT_get();
	}
}
