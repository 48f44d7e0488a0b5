/*
 * Reports whether the active network is connected, so callers can check before opening a web
 * address. The caller supplies the Context, and each call asks the system's ConnectivityManager
 * again rather than caching an answer.
 */
package com.Pelrerex.magickgodsgoddesses.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network before a web address is opened.
 */
public class ConnectionDetector {
	Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	// true only when the active network is connected
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this returns null, and the null check makes the method return
		// false instead of throwing.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
