/*
 * Tracks the device location and keeps the latest latitude, longitude and postal code in public
 * static strings for other code to read. GetDeviceLocation stores the Context, creates the
 * LocationManager once and registers the shared listener; GpsTraceStop unregisters it. Each update
 * formats the coordinates and starts a background reverse-geocoding thread, and a sequence number
 * keeps a slow lookup for an older fix from overwriting a newer postal code. All state is static,
 * so every caller shares one listener and one set of results.
 */
package com.dorretec.android.network;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

//GPS 차트를 이용하여 위경도좌표를 얻어오는 Class
public class traceGPS 
{

	//@ Member Values
	private static LocationManager locationManager	= null;
	private static Context context;
	public static String m_strlatitude	= "";
	public static String m_strlongitude	= "";
	public static String mUzipcode = "";
	private static boolean debug = false;
	/**
	 * Incremented once per lookup; each lookup thread keeps its own number in seq.
	 */
	private static final AtomicInteger lookupSeq = new AtomicInteger();
	/**
	 * Number of the lookup whose postal code is currently in mUzipcode; read and written only
	 * while holding the traceGPS class lock.
	 */
	private static int zipcodeSeq = 0;
	
	// @ Member Methods
	public static void GpsTraceStop()
	{
		if(locationManager != null)
			locationManager.removeUpdates(locationListener);
	}

	public static void GetDeviceLocation(Context context, boolean dEbug)
	{
		traceGPS.debug = dEbug;
		if(traceGPS.debug) Log.i("ADSDK", " in GetDeviceLocation : mLocationManager - " + locationManager);
		traceGPS.context = context;
		if(locationManager == null)
		{
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		locationManager.isProviderEnabled (LocationManager.GPS_PROVIDER);
		try{
			// Picks the best enabled provider, and asks for updates no more often than every 1000
			// ms and only after a move of at least 1 metre.
			locationManager.requestLocationUpdates(locationManager.getBestProvider(new Criteria(), true), 1000, 1, locationListener);	
		}catch (Exception e){ }
		
	}
	private static LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) 
		{
			if(location != null) {
				// %f gives six decimal places in the default locale, e.g. 37.5 becomes 37.500000.
				m_strlatitude	= String.format("%f", new Object[] {location.getLatitude()});
				m_strlongitude	= String.format("%f", new Object[] {location.getLongitude()});
					if(debug)Log.i("ADSDK", "get onLocationChanged() " + 
							"m_strlatitude : " + m_strlatitude + ", m_strlongitude : " + m_strlongitude);
			} 
			else {
				m_strlatitude	= "";
				m_strlongitude	= "";
			}
			if(location != null)
				lookupPostalCode(location.getLatitude(), location.getLongitude());
			
			if(debug)Log.i("ADSDK", "post number : " + mUzipcode);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	
	private static void lookupPostalCode(final double lat, final double longi)
	{
		// The number is taken here, before the thread starts, so it follows the order of location
		// updates rather than the order in which lookups finish.
		final int seq = lookupSeq.incrementAndGet();
		Thread thread = new Thread(new Runnable() {			
			@Override
			public void run() {
				
				Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
				if(geoCoder != null)
					try {
						
						List<Address> addresses = geoCoder.getFromLocation(lat, longi, 1);
						if(addresses != null && !addresses.isEmpty())
						{
							Address aAddress = addresses.get(0);
							if(aAddress.getPostalCode() != null)
								synchronized (traceGPS.class) {
									// A result from an older location never replaces one from a newer location.
									if(seq > zipcodeSeq) {
										zipcodeSeq = seq;
										// Hyphens are stripped, e.g. 123-456 is stored as 123456.
										mUzipcode = aAddress.getPostalCode().replace("-", "");
									}
								}
						}

					} catch (IOException e) {
						if(debug)Log.e("ADSDK", "get postnumber fail : "+e.toString());
					}
			}
		});
		
		thread.start();
	}

}
