/*
 * Holds the base domains and path templates for the YouTube Data services, the Google account
 * token endpoint and the app's own server, and gives subclasses their base URLs. Path templates
 * containing %1$s take one argument through String.format. The only changeable state is the static
 * mIsLive flag, which chooses between the live and test app-server domains. Because the flag is
 * static, every instance and subclass sees the same setting.
 */
package com.ralnomex.android.mcn.youtube.data.api;

public class ApiSet {

	// Domain 정의
	protected static final String DOMAIN_YOUTUBE_DATA = "https://gdata.youtube.com";
	protected static final String DOMAIN_YOUTUBE_DATA_V3 = "https://www.googleapis.com";
	
	/**
	 * YouTube Data API Search
	 */
	protected static final String URI_YOUTUBE_DATA_SEARCH = "/feeds/api/videos";
	
	/**
	 * YouTube Data API Playlists
	 */
	protected static final String URI_YOUTUBE_DATA_PLAYLISTS = "/feeds/api/users/%1$s/playlists";
	
	/**
	 * YouTube Data API Playlist
	 */
	protected static final String URI_YOUTUBE_DATA_PLAYLIST = "/feeds/api/playlists/%1$s";

	/**
	 * YouTube Data API Uploads
	 */
	protected static final String URI_YOUTUBE_DATA_UPLOADS = "/feeds/api/users/%1$s/uploads";
	
	/**
	 * YouTube Data API v3 Playlists
	 */
	protected static final String URI_YOUTUBE_DATA_V3_PLAYLISTS = "/youtube/v3/playlists";
	
	/**
	 * YouTube Data API v3 Playlist Items
	 */
	protected static final String URI_YOUTUBE_DATA_V3_PLAYLIST_ITEMS = "/youtube/v3/playlistItems";
	
	/**
	 * YouTube Data API v3 Search
	 */
	protected static final String URI_YOUTUBE_DATA_V3_SEARCH = "/youtube/v3/search";
	
	/**
	 * YouTube Data API v3 Videos
	 */
	protected static final String URI_YOUTUBE_DATA_V3_VIDEOS = "/youtube/v3/videos";
	
	/**
	 * YouTube Data API v3 Channels
	 */
	protected static final String URI_YOUTUBE_DATA_V3_CHANNELS = "/youtube/v3/channels";
	
	// ---------------------------------------------------------------------------------------------
	
	protected static final String DOMAIN_GOOGLE_ACCOUNTS = "https://accounts.google.com";
	
	/**
	 * ApiSetEx appends this to DOMAIN_GOOGLE_ACCOUNTS to form the token endpoint.
	 */
	protected static final String URI_GOOGLE_ACCOUNTS_TOKEN = "/o/oauth2/token";

	// ---------------------------------------------------------------------------------------------
	
	protected static final String DOMAIN_CREATORGROUP = "http://app-server.example";
	protected static final String DOMAIN_CREATORGROUP_DEV = "http://app-server-test.example";
	
	/**
	 * This holds the path only; ApiSetEx.getCreatorGroupAppInitUrl adds the query string.
	 */
	protected static final String URI_CREATORGROUP_APP_INIT = "/app/1.0/getAppInit.json";

	// ---------------------------------------------------------------------------------------------
	
	protected static boolean mIsLive = true;

	/**
	 * Reads mIsLive on each call, so a later setIsLive changes URLs built after it but not URLs
	 * already built.
	 */
	protected String getCreatorGroupBaseUrl() {
		String tempBaseUrl;
		
		if(mIsLive) {
			tempBaseUrl = DOMAIN_CREATORGROUP;
		} else {
			tempBaseUrl = DOMAIN_CREATORGROUP_DEV;
		}
		
		return tempBaseUrl;
	}
	
	
	protected String getYouTubeDataBaseUrl() {
		return DOMAIN_YOUTUBE_DATA;
	}
	
	protected String getYouTubeDataV3BaseUrl() {
		return DOMAIN_YOUTUBE_DATA_V3;
	}

	protected String getGoogleAccountsBaseUrl() {
		return DOMAIN_GOOGLE_ACCOUNTS;
	}
	
	public boolean isLive() {
		return mIsLive;
	}

	/**
	 * Writes the static flag, so the change reaches every ApiSet instance, including the ApiSetEx
	 * singleton, and it keeps its value across purgeInstance.
	 */
	public void setIsLive(boolean isLive) {
    	mIsLive = isLive;
    }
}
