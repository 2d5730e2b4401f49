/*
 * Builds full request URLs for the YouTube Data v3 endpoints, the app-server init call and the
 * Google token endpoint. Each URL joins a base URL from ApiSet, a path constant and query
 * parameters. Callers use a lazily created singleton that has no fields of its own, so each URL
 * depends only on the arguments and on the shared static live flag. Each v3 builder uses a fixed
 * fields selector when fields is null or empty. Arguments are appended exactly as given with no
 * encoding, and a null String argument is written as the text null.
 */
package com.ralnomex.android.mcn.youtube.data.api;

public class ApiSetEx extends ApiSet {
	
	/**
	 * Declared volatile so that the double-checked locking in getInstance gives other threads a
	 * fully constructed object.
	 */
	private static volatile ApiSetEx instance = null;
	
	private ApiSetEx() {
	}
	
	/**
	 * Checks once without the lock for the common case, then checks again inside the lock so that
	 * two threads racing past the first check still create only one instance.
	 */
	public static ApiSetEx getInstance() {
		if(instance == null) {
			synchronized(ApiSetEx.class) {
				if(instance == null) {
					instance = new ApiSetEx();
				}				
			}
		}
		
		return instance;
	}
	
	/**
	 * After this call, the next getInstance builds a new object, while the static live flag keeps
	 * its value. Any thread that already holds the old reference keeps using it.
	 */
	public static void purgeInstance() {
		instance = null;
	}
		
	/**
	 * Example: with the live flag set and user id abc, the result is the live app-server domain,
	 * then the init path, then ?channelName=abc&appType=01.
	 */
	public String getCreatorGroupAppInitUrl(String youtubeUserId) {
		StringBuilder tempUrl = new StringBuilder();
		
		tempUrl.append(getCreatorGroupBaseUrl());
		
		tempUrl.append(ApiSet.URI_CREATORGROUP_APP_INIT);
		
		tempUrl.append("?").append("channelName=").append(youtubeUserId);
		tempUrl.append("&").append("appType=").append("01");

		return tempUrl.toString();
	}
	
	/**
	 * The caller must encode the query first, because the text is appended directly. Example: an
	 * empty fields argument selects the default selector of ids, snippet dates, titles,
	 * descriptions and thumbnails, and maxResults 20 becomes maxResults=20.
	 */
	public String getYouTubeDataV3SearchUrl(String key, String type, String channelId, String encodedQuery, String pageToken, int maxResults, String fields) {
		
		String tempFields;
		
		if(fields == null || fields.length() == 0) {
			tempFields = "pageInfo,nextPageToken,prevPageToken,items(id(videoId,playlistId),snippet(publishedAt,title,description,thumbnails))";
		} else {
			tempFields = fields;
		}
		
		StringBuilder tempUrl = new StringBuilder();

		tempUrl.append(getYouTubeDataV3BaseUrl());
		
		tempUrl.append(ApiSet.URI_YOUTUBE_DATA_V3_SEARCH);
		
		tempUrl.append("?").append("key=").append(key);
		tempUrl.append("&").append("type=").append(type);
		tempUrl.append("&").append("channelId=").append(channelId);
		tempUrl.append("&").append("order=").append("date");		
		tempUrl.append("&").append("q=").append(encodedQuery);
		tempUrl.append("&").append("pageToken=").append(pageToken);
		tempUrl.append("&").append("maxResults=").append(maxResults);
		tempUrl.append("&").append("part=snippet").append("&order=date&fields=").append(tempFields);
		
		return tempUrl.toString();

	}

	/**
	 * Works like the search builder but is keyed by playlistId; the default selector asks for each
	 * item's video id through resourceId, plus three thumbnail sizes.
	 */
	public String getYouTubeDataV3PlaylistItemsUrl(String key, String playlistId, String pageToken, int maxResult, String fields) {
		
		String tempFields;
		
		if(fields == null || fields.length() == 0) {
			tempFields = "pageInfo,nextPageToken,prevPageToken,items(snippet(publishedAt,title,description,thumbnails(default(url),medium(url),high(url)),resourceId(videoId)))";
		} else {
			tempFields = fields;
		}
		
		StringBuilder tempUrl = new StringBuilder();

		tempUrl.append(getYouTubeDataV3BaseUrl());
		
		tempUrl.append(ApiSet.URI_YOUTUBE_DATA_V3_PLAYLIST_ITEMS);
		
		tempUrl.append("?").append("key=").append(key);
		tempUrl.append("&").append("playlistId=").append(playlistId);
		tempUrl.append("&").append("pageToken=").append(pageToken);
		tempUrl.append("&").append("maxResults=").append(maxResult);
		tempUrl.append("&").append("part=snippet").append("&fields=").append(tempFields);
		
		return tempUrl.toString();
	}
	
	/**
	 * Lists a channel's playlists by channelId; the default selector keeps playlist ids, titles,
	 * dates and thumbnail URLs.
	 */
	public String getYouTubeDataV3PlaylistsUrl(String key, String channelId, String pageToken, int maxResult, String fields) {
		
		String tempFields;
		
		if(fields == null || fields.length() == 0) {
			tempFields = "pageInfo,nextPageToken,prevPageToken,items(id,snippet(publishedAt,title,thumbnails(default(url),medium(url),high(url))))";
		} else {
			tempFields = fields;
		}	
		
		StringBuilder tempUrl = new StringBuilder();

		tempUrl.append(getYouTubeDataV3BaseUrl());
		
		tempUrl.append(ApiSet.URI_YOUTUBE_DATA_V3_PLAYLISTS);
		
		tempUrl.append("?").append("key=").append(key);
		tempUrl.append("&").append("channelId=").append(channelId);
		tempUrl.append("&").append("pageToken=").append(pageToken);
		tempUrl.append("&").append("maxResults=").append(maxResult);
		tempUrl.append("&").append("part=snippet").append("&fields=").append(tempFields);
		
		return tempUrl.toString();
	}
	
	/* video의 정보를 가져오기 위해 사용  ex) 조회수, 좋아요수, 싫어요 수 등 */
	public String getYouTubeDataV3VideosUrl(String key, String videoId, String fields) {
		
		String tempFields;
		
		if(fields == null || fields.length() == 0) {
			tempFields = "pageInfo,nextPageToken,prevPageToken,items(id,snippet(publishedAt,title,description,thumbnails(default(url),medium(url),high(url))),contentDetails(duration),statistics)";
		} else {
			tempFields = fields;
		}	
		
		StringBuilder tempUrl = new StringBuilder();

		tempUrl.append(getYouTubeDataV3BaseUrl());
		
		tempUrl.append(ApiSet.URI_YOUTUBE_DATA_V3_VIDEOS);
		
		tempUrl.append("?").append("key=").append(key);
		// Requests the id, snippet, contentDetails and statistics parts so that the duration and
		// statistics named in the default selector can come back.
		tempUrl.append("&").append("part=").append("id,snippet,contentDetails,statistics").append("&fields=").append(tempFields);
		tempUrl.append("&").append("id=").append(videoId);
		
		return tempUrl.toString();
	}
	
	public String getYouTubeDataV3ChannelsUrl(String key, String channelId, String pageToken, int maxResult, String fields) {
		
		String tempFields;
		
		if(fields == null || fields.length() == 0) {
			tempFields = "pageInfo,nextPageToken,prevPageToken,items(snippet,statistics(viewCount,commentCount,subscriberCount,videoCount),brandingSettings(channel(title,description,featuredChannelsTitle,featuredChannelsUrls),image(bannerMobileImageUrl)))";
		} else {
			tempFields = fields;
		}	
		
		StringBuilder tempUrl = new StringBuilder();

		tempUrl.append(getYouTubeDataV3BaseUrl());
		
		tempUrl.append(ApiSet.URI_YOUTUBE_DATA_V3_CHANNELS);
		
		tempUrl.append("?").append("key=").append(key);
		tempUrl.append("&").append("id=").append(channelId);
		// The part list has to cover every group named in the selector; the default selector asks
		// for snippet, statistics and brandingSettings, which matches these three parts.
		tempUrl.append("&").append("part=").append("snippet,brandingSettings,statistics").append("&fields=").append(tempFields);
		
		return tempUrl.toString();
	}
	
	// ---------------------------------------------------------------------------------------------
	// Google Accounts API
	// ---------------------------------------------------------------------------------------------
	
	public String getGoogleAccountsOAuthTokenUrl() {
		// Returns only the domain plus the path, with no query string.
		StringBuilder tempUrl = new StringBuilder();
		
		tempUrl.append(getGoogleAccountsBaseUrl())
			.append(ApiSet.URI_GOOGLE_ACCOUNTS_TOKEN);
		
		return tempUrl.toString();
	}
}
