/*
 * Holds the constants for the YouTube OAuth flow and stores the access and refresh tokens in a
 * private SharedPreferences file named "YOUTUBE_LOGIN_TOKEN". Each accessor opens that file
 * through getPreferences, and every write uses commit, which writes synchronously. Exceptions are
 * printed and swallowed. A getter therefore returns "" when its key is absent, and null when the
 * lookup threw, for example on a null context.
 */
package com.ralnomex.android.mcn.clone.login;

import android.content.Context;
import android.content.SharedPreferences;

public class YouTubeLoginManager
{
	public static final String CALLBACK_URL 				= "http://localhost/oauth2callback";
	public static final String CLIENT_ID 					= "YOUR_CLIENT_ID";
	public static final String CLIENT_SECRET 				= "YOUR_CLIENT_SECRET";
	public static final String SCOPE 						= "https://www.googleapis.com/auth/youtube";	// permission
	/**
	 * Grant type for the refresh flow; the code exchange uses AUTHORIZTIONCODE instead.
	 */
	public static final String GRANT_TYPE 					= "refresh_token";
	public static final String AUTHORIZTIONCODE 			= "authorization_code";
	/**
	 * Page shown in the WebView once the OAuth redirect has been caught.
	 */
	public static final String COMPLETE_HTML 				= "file:///android_asset/complete.html";
	
	public static void setAccessToken(Context context, String accessToken)
	{
		try
		{
			SharedPreferences preferences = getPreferences(context, "YOUTUBE_LOGIN_TOKEN");
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("access_token", accessToken);
			editor.commit();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public static String getAccessToken(Context context)
	{
		String accessToken = null;
		
		try
		{
			SharedPreferences preferences = getPreferences(context, "YOUTUBE_LOGIN_TOKEN");
			// Returns "" when nothing is stored; null is returned only if getPreferences or the
			// read threw.
			accessToken = preferences.getString("access_token", "");
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return accessToken;
	}
	
	
	public static void setRefreshToken(Context context, String refreshToken)
	{
		try
		{
			SharedPreferences preferences = getPreferences(context, "YOUTUBE_LOGIN_TOKEN");
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("refresh_token", refreshToken);
			editor.commit();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public static String getRefreshToken(Context context)
	{
		String accessToken = null;
		
		try
		{
			SharedPreferences preferences = getPreferences(context, "YOUTUBE_LOGIN_TOKEN");
			accessToken = preferences.getString("refresh_token", "");
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return accessToken;
	}
	
	
	/**
	 * Removes every key in the file, so both tokens are gone at once.
	 */
	public static void clearAllToken(Context context)
	{
		try
		{
			SharedPreferences preferences = getPreferences(context, "YOUTUBE_LOGIN_TOKEN");
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Returns null for a null context or an empty name; callers then throw on use, and that
	 * exception is caught and printed.
	 */
	private static SharedPreferences getPreferences(Context applicationContext, String tokens)
	{
		SharedPreferences preferences = null;
		
		if(applicationContext != null && tokens != null && tokens.length() > 0)
		{
			preferences = applicationContext.getSharedPreferences(tokens, Context.MODE_PRIVATE);
		}
		
		return preferences;
		
	}
}
