/*
 * Drives the app's screens from a started MainActivity: home paging, the drawer sections, search,
 * playback, bookmarks, settings and exit. Each test begins in start, which hides the notice and
 * then starts MainActivity. The helpers read a TextView's text, wait for a list's adapter to reach
 * an exact row count, build a row view from the adapter and click it, and confirm the latest alert
 * dialog. clickRow and confirm call idle after the click, so its effects are processed before the
 * next assertion. Lists are found through AppDriver.firstList, and drawer sections are opened
 * through AppDriver.drawer by position.
 */
package com.ralnomex.android.mcn.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cj.android.cronos.download.CNImageFileCache;
import com.ralnomex.android.mcn.clone.common.CommonUtil;
import com.ralnomex.android.mcn.clone.home.HomeFragment;
import com.ralnomex.android.mcn.clone.main.MainActivity;
import com.ralnomex.android.mcn.clone.provider.MCNDBHelper;
import com.ralnomex.android.mcn.clone.search.SearchActivity;
import com.ralnomex.android.mcn.clone.video.VideoListActivity;
import com.ralnomex.android.mcn.ktigers.MCNApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppDriver;
import stubs.AppServerStub;
import stubs.StubTest;

/** The app's screens, each reached from the app's start. */
@Config(application = MCNApplication.class)
public class AppScreensTest extends StubTest {
	private MainActivity main;

	@Before
	public void start() throws Exception {
		// The notice flag is changed before startMain, so the activity that starts reads the
		// hidden notice and no dialog sits over the screens.
		AppDriver.publishedChannel().getJSONObject("notice").put("visibleYN", "N");
		main = AppDriver.startMain(null).get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The count must match exactly, and on home it includes the header and footer rows as well as
	 * the videos.
	 */
	private static void waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return list.getAdapter().getCount() == rows; }
		});
	}

	/** The row view of the list's adapter at that position (header rows count). */
	private static View row(ListView list, int position) {
		// With a null convertView the adapter builds a new row on each call, so the view shows the
		// adapter's current data. It is not the view attached to the list on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static void clickRow(ListView list, int position) {
		// The adapter's own item id is passed, so a listener that reads the id gets the same value
		// a real tap would give.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		idle();
	}

	private static void confirm() {
		// This acts on the most recent alert dialog, so the caller must have just opened the
		// dialog it means to confirm.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void homeShowsHeaderAndPagesWithMoreTopAndRefresh() throws Exception {
		View home = main.findViewById(R.id.home_content_frame);
		assertEquals("Opening day highlights", text(home, R.id.tv_home_title));
		// The list screen's banner place shows the loaded AdMob banner.
		android.view.ViewGroup adver = (android.view.ViewGroup) home.findViewById(R.id.ll_adver);
		assertEquals(View.VISIBLE, adver.getVisibility());
		assertTrue(adver.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
		ListView list = AppDriver.firstList(home);
		// header + 30 videos + footer
		waitForRows(list, 32);
		View first = row(list, 1);
		assertEquals("Behind the dugout", text(first, R.id.tv_title));
		assertEquals("Views 5,932", text(first, R.id.tv_view_count));
		assertEquals("Updated 2015-04-06", text(first, R.id.tv_updated));
		assertEquals("01:00:00", text(first, R.id.tv_duration));
		assertEquals("More (30/37)", text(home, R.id.btn_more));

		// The label read 30 of 37, so one More loads the last 7 videos: 37 videos plus the header
		// and footer make 39 rows.
		home.findViewById(R.id.btn_more).performClick();
		waitForRows(list, 39);
		// All 37 are now loaded, so a second More only shows the toast.
		home.findViewById(R.id.btn_more).performClick();
		assertEquals("No more videos.", ShadowToast.getTextOfLatestToast());
		final ListView all = list;
		// The count already reached 39, so this waits on the content of row 36 (the 36th video,
		// after the header). That row's duration shows in the short form without hours.
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return "01:00".equals(text(row(all, 36), R.id.tv_duration)); }
		});


		// Selecting row 20 first means the top button has to move the selection back.
		list.setSelection(20);
		assertEquals(20, list.getSelectedItemPosition());
		home.findViewById(R.id.i_btn_top).performClick();
		// The header isn't selectable: the top is the first video.
		assertEquals(1, list.getSelectedItemPosition());

		((HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home")).onRefresh();
		waitForRows(list, 32);
	}

	@Test
	public void hotStoryProgramsAndRecommendListTheirVideos() throws Exception {
		// Drawer positions visited here are 1 for Hot Story, 3 for Recommend and 2 for programs.
		// Each one replaces what content_frame holds, so content is read again after each switch.
		AppDriver.drawer(main, 1, true);
		View content = main.findViewById(R.id.content_frame);
		assertEquals("Hot Story", text(content, R.id.tv_hot_story_title));
		waitForRows(AppDriver.firstList(content), 8);

		AppDriver.drawer(main, 3, true);
		assertEquals("Recommend: best catches", text(content, R.id.tv_recommend_title));
		waitForRows(AppDriver.firstList(content), 7);

		AppDriver.drawer(main, 2, true);
		ListView programs = AppDriver.firstList(content);
		assertEquals("Training days", text(row(programs, 3), R.id.tv_title));
		clickRow(programs, 3);
		// The program's playlist id travels in the started intent's playlist_id extra.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("PLkTigersTraining", open.getStringExtra("playlist_id"));

		// Robolectric records started activities instead of launching them, so VideoListActivity
		// is built from the recorded intent.
		final VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
		waitFor(new Callable<Boolean>() {
			// firstList returns null until the activity has built its list, so this waits for the
			// list to exist before counting its rows.
			public Boolean call() { return AppDriver.firstList(videos.getWindow().getDecorView()) != null; }
		});
		waitForRows(AppDriver.firstList(videos.getWindow().getDecorView()), 6);
		// Play all: no YouTube app here, so the player's missing-service dialog shows.
		videos.findViewById(R.id.iv_video_list_play).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void searchFindsVideosAndTellsWhenNothingIsFound() throws Exception {
		// The search menu item's recorded intent is used to build SearchActivity.
		shadowOf(main).clickMenuItem(R.id.menu_item_search);
		Intent open = shadowOf(main).getNextStartedActivity();
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		EditText query = (EditText) search.findViewById(R.id.et_search);

		// An empty query shows an alert instead of running a search.
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("Enter a word to search for", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		query.setText("hot story");
		search.findViewById(R.id.btn_search).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return AppDriver.firstList(search.getWindow().getDecorView()) != null; }
		});
		ListView results = AppDriver.firstList(search.getWindow().getDecorView());
		// The results list has no header, so its first video is at position 0.
		assertEquals("Hot story: record break", text(row(results, 0), R.id.tv_title));
		// A backspace that leaves text keeps the clear button.
		query.getText().delete(query.length() - 1, query.length());
		assertEquals(View.VISIBLE, search.findViewById(R.id.btn_clear).getVisibility());

		// A search with no results is detected by tv_empty becoming visible.
		query.setText("no such video");
		search.findViewById(R.id.btn_search).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE; }
		});
	}

	@Test
	public void playingAVideoOpensThePlayerAndMarksItWatched() throws Exception {
		ListView list = AppDriver.firstList(main.findViewById(R.id.home_content_frame));
		clickRow(list, 1);
		// No YouTube app: the missing-service dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// After the tap the title is drawn in light gray, which marks the video as watched.
		assertEquals(Color.LTGRAY, ((TextView) row(list, 1).findViewById(R.id.tv_title)).getCurrentTextColor());

		// With the YouTube app installed, the standalone player takes the video.
		Intent player = new Intent("com.google.android.youtube.api.StandalonePlayerActivity.START").setPackage("com.google.android.youtube");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
				new ComponentName("com.google.android.youtube", "com.google.android.youtube.api.StandalonePlayerActivity"));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
				new ComponentName("com.google.android.youtube", "com.google.android.youtube.api.StandalonePlayerActivity"),
				new android.content.IntentFilter(player.getAction()));
		clickRow(list, 2);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals("ktv00000036", started.getStringExtra("video_id"));
		// Full screen is the default, so not in a lightbox.
		assertFalse(started.getBooleanExtra("lightbox_mode", true));
	}

	@Test
	public void withoutThePlayerUiTheYouTubeAppPlaysTheVideo() throws Exception {
		// The flag is read when the app starts, so a second MainActivity is started after the
		// channel data is changed.
		AppServerStub.channels.getJSONObject("ktigerstv").put("playerUiModeYN", "N");
		MainActivity plain = AppDriver.startMain(null).get();
		ListView list = AppDriver.firstList(plain.findViewById(R.id.home_content_frame));
		// No YouTube app: the store's page for it.
		clickRow(list, 1);
		assertEquals("market://details?id=com.google.android.youtube", shadowOf(plain).getNextStartedActivity().getDataString());

		// An implicit ACTION_VIEW intent matches only filters that have the DEFAULT category, so
		// the vnd.youtube filter needs that category.
		ComponentName youtube = new ComponentName("com.google.android.youtube", "com.google.android.youtube.UrlActivity");
		shadowOf(plain.getPackageManager()).addActivityIfNotPresent(youtube);
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("vnd.youtube");
		shadowOf(plain.getPackageManager()).addIntentFilterForActivity(youtube, filter);
		clickRow(list, 2);
		assertEquals("vnd.youtube:ktv00000036", shadowOf(plain).getNextStartedActivity().getDataString());
	}

	@Test
	public void bookmarksListTheBookmarkedVideoAndProgram() throws Exception {
		ListView list = AppDriver.firstList(main.findViewById(R.id.home_content_frame));
		// The bookmark tap opens a dialog, and confirm accepts it.
		row(list, 1).findViewById(R.id.i_btn_bookmark).performClick();
		confirm();

		AppDriver.drawer(main, 2, true);
		ListView programs = AppDriver.firstList(main.findViewById(R.id.content_frame));
		row(programs, 3).findViewById(R.id.i_btn_program_bookmark).performClick();
		confirm();

		// Position 4 opens the bookmarks pager. Page 0 lists videos and page 1 lists programs.
		AppDriver.drawer(main, 4, false);
		View content = main.findViewById(R.id.content_frame);
		ListView videos = (ListView) content.findViewById(R.id.list_view);
		waitForRows(videos, 1);
		assertEquals("Behind the dugout", text(row(videos, 0), R.id.tv_title));
		assertTrue(row(videos, 0).findViewById(R.id.i_btn_bookmark).isSelected());

		// A tap plays the bookmarked video (no YouTube app here: the player's missing-app dialog).
		clickRow(videos, 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) content.findViewById(R.id.view_pager);
		pager.setCurrentItem(1);
		// idle lets the pager build page 1 before its texts are read.
		idle();
		assertTrue(AppDriver.texts(pager).contains("Training days"));
		// A tap on the bookmarked program opens its video list.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView tab = (ListView) pager.getChildAt(i).findViewById(R.id.list_view);
			if (tab != null && tab.getAdapter() != null && "Training days".equals(text(row(tab, 0), R.id.tv_title))) {
				clickRow(tab, 0);
			}
		}
		assertEquals("PLkTigersTraining", shadowOf(main).getNextStartedActivity().getStringExtra("playlist_id"));
	}

	@Test
	public void bookmarksListProgramsPastTheCursorsFirstWindow() throws Exception {
		// 500 programs with 5000-character descriptions, more than the cursor's 2 MB window holds.
		MCNDBHelper dbHelper = new MCNDBHelper(main);
		// One ContentValues is reused and only FIELD_P_ID changes, so the 500 rows get the
		// distinct ids PL0 to PL499. The descriptions alone come to 500 × 5000 = 2,500,000
		// characters.
		ContentValues program = new ContentValues();
		program.put(MCNDBHelper.FIELD_P_UPDATED, "2026-12-01T00:00:00.000Z");
		program.put(MCNDBHelper.FIELD_P_DESCRIPTION, new String(new char[5000]).replace('\0', 'd'));
		for (int i = 0; i < 500; i++) {
			program.put(MCNDBHelper.FIELD_P_ID, "PL" + i);
			dbHelper.addBookmarkProgram(program);
		}

		AppDriver.drawer(main, 4, false);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.content_frame).findViewById(R.id.view_pager);
		pager.setCurrentItem(1);
		idle();
		int rows = 0;
		// The row count is the largest among the pager's lists, so it finds the programs tab
		// wherever it sits. The test expects all 500 rows.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView tab = (ListView) pager.getChildAt(i).findViewById(R.id.list_view);
			if (tab != null && tab.getAdapter() != null) {
				rows = Math.max(rows, tab.getAdapter().getCount());
			}
		}
		assertEquals(500, rows);
	}

	@Test
	public void settingsShowVersionClearCacheToggleAndOpenLinks() throws Exception {
		// A cached image file, so that the measured size allows clearing.
		File cacheDir = CNImageFileCache.getInstance(main).getCacheDir();
		cacheDir.mkdirs();
		FileOutputStream image = new FileOutputStream(new File(cacheDir, "cached-image"));
		image.write(new byte[4096]);
		image.close();
		AppDriver.drawer(main, 5, false);
		final View content = main.findViewById(R.id.content_frame);
		// Waits until the size label no longer shows the calculating text, that is, until the
		// measurement has finished.
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return !text(content, R.id.tv_temp_file_size).equals(main.getString(R.string.temp_file_calculating)); }
		});
		assertEquals("1.0", text(content, R.id.tv_version));

		// Full-screen mode starts on, and one click turns it off.
		assertTrue(CommonUtil.getFullScreenMode(main));
		content.findViewById(R.id.i_btn_player_full_screen).performClick();
		assertFalse(CommonUtil.getFullScreenMode(main));

		content.findViewById(R.id.ll_temp_file_delete).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return "Temporary files deleted.".equals(ShadowToast.getTextOfLatestToast()); }
		});

		content.findViewById(R.id.ll_sns).performClick();
		// Position 1 of the links dialog starts a view intent, and the recorded intent's data is
		// the link.
		ListView links = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
		links.performItemClick(links.getAdapter().getView(1, null, links), 1, 1);
		assertEquals("https://www.facebook.com/ktigers.example", shadowOf(main).getNextStartedActivity().getDataString());

		// Where no app takes the link, the device refuses it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		content.findViewById(R.id.ll_creator_group).performClick();
		links = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
		links.performItemClick(links.getAdapter().getView(0, null, links), 0, 0);
		assertEquals("No app can open this link.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void drawerNavigationBackAndExit() throws Exception {
		AppDriver.drawer(main, 1, true);
		assertEquals("Hot Story", main.getSupportActionBar().getTitle());
		// The first back press leaves the drawer section for home. The second opens the exit
		// dialog.
		main.onBackPressed();
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_content_frame).getVisibility());

		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("Do you want to quit KTigers TV?", ((TextView) exit.findViewById(R.id.tv_title)).getText().toString());
		// The exit dialog carries the AdMob banner.
		assertTrue(((android.view.ViewGroup) exit.findViewById(R.id.ll_view_content)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
		// Confirming the exit dialog finishes MainActivity.
		exit.findViewById(R.id.btn_confirm).performClick();
		idle();
		assertTrue(main.isFinishing());
	}
}
