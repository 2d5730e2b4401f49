/*
 * Reports whether a Wi-Fi or mobile network is connected right now, by asking the system
 * ConnectivityManager through the Context given at construction.
 */
package com.dorretec.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWork
{
	Context context = null;
	
	public NetWork(Context context)
	{
		this.context = context;
	}
	
	//네트웍기능 활용가능 여부 리턴
	public boolean IsNetWorkConnected()
	{
		boolean bResult = false;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);		
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // wifi
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // mobile 3G
		// getNetworkInfo returns null for an unsupported type, so on such devices Wi-Fi alone
		// decides the result.
		if(mobile == null)
			bResult = wifi != null && wifi.isConnected();	
		else
			bResult = (mobile.isConnected() || (wifi != null && wifi.isConnected()));

		return bResult;
	}
}
