/*
 * Checks the YouTube Data API v3 URL builders of ApiSetEx together with their parsers. Each URL is
 * fetched from the servers the base class starts, and the parsed counts, ids and fields are
 * compared. Separately, the GData-style parsers get JSON objects built inline, in the
 * apiVersion/data/items shape. Being a StubTest, it runs in a plain Application.
 */
package com.ralnomex.android.mcn.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cj.android.cronos.http.CNHttpManager;
import com.ralnomex.android.mcn.youtube.data.api.ApiSetEx;
import com.ralnomex.android.mcn.youtube.data.api.dataparser.YouTubePlaylistDataParser;
import com.ralnomex.android.mcn.youtube.data.api.dataparser.YouTubePlaylistsDataParser;
import com.ralnomex.android.mcn.youtube.data.api.dataparser.YouTubeSearchDataParser;
import com.ralnomex.android.mcn.youtube.data.api.dataparser.YouTubeUploadsDataParser;
import com.ralnomex.android.mcn.youtube.data.api.dataparser.YouTubeV3ChannelsDataParser;
import com.ralnomex.android.mcn.youtube.data.api.dataparser.YouTubeV3PlaylistItemsDataParser;
import com.ralnomex.android.mcn.youtube.data.api.dataparser.YouTubeV3PlaylistsDataParser;
import com.ralnomex.android.mcn.youtube.data.api.dataparser.YouTubeV3SearchDataParser;
import com.ralnomex.android.mcn.youtube.data.api.dataparser.YouTubeV3VideosDataParser;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubePlaylistResultDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubePlaylistsResultDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubeSearchResultDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubeV3ChannelsResultDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubeV3PlaylistsResultDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubeV3VideoItemResultDataSet;
import com.ralnomex.android.mcn.youtube.data.api.dataset.result.YouTubeV3VideosResultDataSet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.StubTest;

public class YouTubeApiTest extends StubTest {
	/**
	 * Sent as the key argument of every URL built here.
	 */
	private static final String KEY = "test-key";
	private static final String CHANNEL = "UCkTigersStandInChannel01";
	/**
	 * ApiSetEx hands out one shared instance, so every test builds URLs from the same object.
	 */
	private final ApiSetEx api = ApiSetEx.getInstance();

	/**
	 * Fetches the URL with GET and a null final argument through CNHttpManager, and parses the
	 * body as a JSON object. A body that isn't a JSON object throws.
	 */
	private static JSONObject get(String url) throws Exception {
		return new JSONObject(CNHttpManager.getInstance().requestData(RuntimeEnvironment.getApplication(),
				CNHttpManager.HTTP_METHOD_GET, url, null).getHttpResponseBodyAsString());
	}

	@Test
	public void searchPagesThroughTheChannel() throws Exception {
		YouTubeV3VideoItemResultDataSet first = new YouTubeV3SearchDataParser().parse(
				get(api.getYouTubeDataV3SearchUrl(KEY, "video", CHANNEL, "hot", "", 2, null)));
		// With 3 results and pages of 2, the first page holds 2 results and the second page holds
		// 1. The second page has no nextPageToken, which marks the end.
		assertEquals(3, first.commonInfoDataSet.totalResults);
		assertEquals("Hot story: record break", first.getDataSet(0).snippet.title);
		YouTubeV3VideoItemResultDataSet second = new YouTubeV3SearchDataParser().parse(get(api.getYouTubeDataV3SearchUrl(
				KEY, "video", CHANNEL, "hot", first.commonInfoDataSet.nextPageToken, 2, null)));
		assertEquals(1, second.getDataSetCount());
		assertNull(second.commonInfoDataSet.nextPageToken);
	}

	@Test
	public void playlistItemsPlaylistsVideosAndChannels() throws Exception {
		YouTubeV3VideoItemResultDataSet items = new YouTubeV3PlaylistItemsDataParser().parse(
				get(api.getYouTubeDataV3PlaylistItemsUrl(KEY, "PLkTigersUploads", null, 30, null)));
		assertEquals(37, items.commonInfoDataSet.totalResults);
		assertEquals(30, items.getDataSetCount());
		assertEquals("ktv00000037", items.getDataSet(0).videoId);

		YouTubeV3PlaylistsResultDataSet playlists = new YouTubeV3PlaylistsDataParser().parse(
				get(api.getYouTubeDataV3PlaylistsUrl(KEY, CHANNEL, "", 10, null)));
		assertEquals(4, playlists.getDataSetCount());
		assertEquals("PLkTigersHotStory", playlists.getDataSet(1).playlistId);

		YouTubeV3VideosResultDataSet videos = new YouTubeV3VideosDataParser().parse(
				get(api.getYouTubeDataV3VideosUrl(KEY, "ktv00000001,ktv00000004", null)), true);
		assertEquals(59, videos.getItemByVideoId("ktv00000001").contentDetailsDuration);
		assertEquals(3723, videos.getItemByVideoId("ktv00000004").contentDetailsDuration);
		// viewCount and subscriberCount are compared as strings, so the parsers keep these counts
		// as text.
		assertEquals("1411", videos.getItemByVideoId("ktv00000004").statistics.viewCount);

		YouTubeV3ChannelsResultDataSet channels = new YouTubeV3ChannelsDataParser().parse(
				get(api.getYouTubeDataV3ChannelsUrl(KEY, CHANNEL, null, 1, null)));
		assertEquals("KTigers TV", channels.getDataSet().brandingSettings.channelTitle);
		assertEquals("12000", channels.getDataSet().statistics.subscriberCount);
	}

	@Test
	public void gdataFeedParsers() throws Exception {
		// A single video object is reused below by the search, playlist and uploads parsers.
		JSONObject video = new JSONObject().put("id", "v1").put("title", "Clip").put("duration", 75)
				.put("viewCount", 12).put("thumbnail", new JSONObject().put("hqDefault", "http://i1.ytimg.com/vi/v1/hqdefault.jpg"));
		// The search feed wraps items under data, beside totalItems, with apiVersion at the top.
		JSONObject search = new JSONObject().put("apiVersion", "2.1").put("data", new JSONObject()
				.put("totalItems", 1).put("items", new org.json.JSONArray().put(video)));
		YouTubeSearchResultDataSet searchSet = new YouTubeSearchDataParser().parse(search);
		assertEquals(1, searchSet.totalItems);
		assertEquals("Clip", searchSet.getDataSet().title);

		JSONObject playlist = new JSONObject().put("apiVersion", "2.1").put("data", new JSONObject().put("id", "PL1")
				.put("title", "List").put("totalItems", 1)
				.put("items", new org.json.JSONArray().put(new JSONObject().put("video", video))));
		YouTubePlaylistResultDataSet playlistSet = new YouTubePlaylistDataParser().parse(playlist);
		assertEquals("List", playlistSet.title);
		assertEquals("v1", playlistSet.getDataSet().id);

		// The uploads parser reads the same shape as search, so the same search object is reused.
		assertEquals("Clip", new YouTubeUploadsDataParser().parse(search).getDataSet().title);
		JSONObject playlists = new JSONObject().put("apiVersion", "2.1").put("data", new JSONObject().put("totalItems", 1)
				.put("items", new org.json.JSONArray().put(new JSONObject().put("id", "PL1").put("title", "List").put("size", 3))));
		YouTubePlaylistsResultDataSet playlistsSet = new YouTubePlaylistsDataParser().parse(playlists);
		assertEquals(1, playlistsSet.totalItems);
		assertEquals("List", playlistsSet.getDataSet().title);
	}
}
