/*
 * Without an active, connected network it returns "" before looking at any interface. Otherwise it
 * returns the first non-loopback IPv4 address in interface order.
 */
package com.melvitix.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvitix.http.log.HttpLogger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 本机 IPv4 地址（微信下单的终端 IP）；没有联网或没有地址时返回 ""。
 */
public class NetworkUtils {

	public static String getIpAddress(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// IPv6 and loopback addresses are skipped, so a device that has only those
					// gives "".
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// Appending "" turns a null message into the text "null".
			HttpLogger.e(context, e.getMessage() + "");
		}
		return "";
	}
}
