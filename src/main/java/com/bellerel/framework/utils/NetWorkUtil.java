/*
 * Sorts the device's current connection into "wifi", "2G", "3G" or "unknown" using the active
 * network info and, for non-wifi networks, the telephony network type. Availability and cmwap
 * checks are both built on that one classification. Every method is static, and the private
 * constructor means the class is never instantiated. Results are plain strings from the nested
 * NetworkType constants, so callers must compare them by value.
 */
package com.bellerel.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtil {

	private NetWorkUtil() {

	}

	public static boolean isNetworkAvailable(Context context) {
		// Returns false only when the type is "unknown". Because endsWith is called on the
		// constant, none of the other possible results ("wifi", "2G", "3G") is a suffix of
		// "unknown", so this acts as an equality test.
		return !NetworkType.UNKNOWN.endsWith(getNetworkType(context));
	}

	public static String getNetworkType(Context context) {
		String networkType;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = null;
		// Any exception from getActiveNetworkInfo is swallowed, so netInfo stays null and the
		// result becomes "unknown".
		try {
			netInfo = cm.getActiveNetworkInfo();
		} catch (Exception e) {
		}
		if (netInfo == null) {
			networkType = NetworkType.UNKNOWN;
		} else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			networkType = NetworkType.WIFI;
		} else {
			// Any active non-wifi network is classified by telephony type. The five listed types
			// map to "2G", and every other value falls to "3G"; for example, NETWORK_TYPE_LTE
			// yields "3G".
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				networkType = NetworkType.NET_2G;
				break;
			default:
				networkType = NetworkType.NET_3G;
				break;
			}
		}
		return networkType;
	}

	/**
	 * True only when the connection is classified as 2G, the mobile network is connected, and its
	 * extra info equals "cmwap" ignoring case. Any exception on the way leaves the result false.
	 */
	public static boolean isCmwap(Context context) {
		String currentNetworkType = getNetworkType(context);
		boolean result = false;
		if (NetworkType.NET_2G.equals(currentNetworkType)) {
			try {
				ConnectivityManager connectMgr = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectMgr != null) {
					NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (mobNetInfo != null && mobNetInfo.isConnected()) {
						if (NetworkType.NET_CMWAP.equalsIgnoreCase(mobNetInfo.getExtraInfo())) {
							result = true;
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static class NetworkType {
		public static final String WIFI = "wifi";
		public static final String NET_2G = "2G";
		public static final String NET_3G = "3G";
		public static final String UNKNOWN = "unknown";
		public static final String NET_CMNET = "cmnet";
		public static final String NET_CMWAP = "cmwap";

	}
}
