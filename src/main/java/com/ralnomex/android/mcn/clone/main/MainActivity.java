/*
 * Hosts the app's main screen: a navigation drawer whose rows pick a content section shown under a
 * toolbar. The home section lives in its own frame and is added once, then only shown or hidden.
 * Every other section is a new fragment that replaces the shared content frame. Launch and new
 * intents route through handleIntent, which maps a URI host to a section or opens a playlist. The
 * shared fields currentPosition and preserveHomeScroll are written by back handling and drawer
 * clicks and read by selectItem. On create, a server notice dialog appears when its sequence
 * number is newer than the stored one.
 */
package com.ralnomex.android.mcn.clone.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cj.android.cronos.analytics.CNGoogleAnalytics;
import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.base.BaseFragmentActivity;
import com.ralnomex.android.mcn.clone.bookmark.BookmarkFragment;
import com.ralnomex.android.mcn.clone.common.AppInitDataManager;
import com.ralnomex.android.mcn.clone.common.CommonUtil;
import com.ralnomex.android.mcn.clone.common.adlistener.AdmobDfpAdListener;
import com.ralnomex.android.mcn.clone.common.dialog.AdmobDialog;
import com.ralnomex.android.mcn.clone.common.dialog.MessageAlertDialog;
import com.ralnomex.android.mcn.clone.home.HomeFragment;
import com.ralnomex.android.mcn.clone.hotstory.HotStoryFragment;
import com.ralnomex.android.mcn.clone.program.ProgramFragment;
import com.ralnomex.android.mcn.clone.recommend.RecommendFragment;
import com.ralnomex.android.mcn.clone.search.SearchActivity;
import com.ralnomex.android.mcn.clone.settings.SettingsFragment;
import com.ralnomex.android.mcn.clone.video.VideoListActivity;
import com.ralnomex.android.mcn.youtube.data.api.dataset.CGAppInitDataSet;

public class MainActivity extends BaseFragmentActivity {
	private Toolbar toolbar = null;
	private DrawerLayout drawerLayout = null;
	private ListView drawerList = null;
	private ActionBarDrawerToggle drawerToggle = null;
	private String[] drawerTitles = null;

	/**
	 * Index into drawerTitles of the section on screen, with 0 meaning home; onBackPressed treats
	 * any value above 0 as "return home first" instead of offering to exit.
	 */
	private int currentPosition = 0;
	/**
	 * When true, showing home keeps the home list's scroll position. Back navigation sets it to
	 * true, tapping the home row sets it to false, and handleIntent leaves it unchanged.
	 */
	private boolean preserveHomeScroll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// The order of this array must match the cases in selectItem: index 0 is home, and indices
		// above 0 double as the action bar title for that section.
		drawerTitles = getResources().getStringArray(R.array.drawer_menu_titles);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);

		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_row, drawerTitles));
		drawerList.setOnItemClickListener(new DrawerItemClickListener());

		// Invalidating the menu when the drawer settles makes onPrepareOptionsMenu run again, so
		// the search item hides while the drawer is open and shows once it closes.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				supportInvalidateOptionsMenu();
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				supportInvalidateOptionsMenu();
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);

		// Every non-null intent with a URI and host, and every intent without a URI, ends in a
		// selectItem call, so a plain launch lands on home.
		handleIntent(getIntent());

        mAdMobAdView.setAdListener(new AdmobDfpAdListener(this, null));

        // The notice is shown once per sequence number. For example, with a stored 3 and a server
        // value of 4 the dialog appears, and either button stores 4, so it stays hidden until the
        // server sends 5.
        final CGAppInitDataSet appInitDataSet = AppInitDataManager.getInstance().getAppInitData(this);
        if (appInitDataSet.noticeVisibleYN.equals("Y")) {
            final int localSeq = CommonUtil.getAlertNoticeSeq(this);
            final int latestSeq = appInitDataSet.noticeSeq;

            if(localSeq < latestSeq) {
                MessageAlertDialog.showSimpleAlertMessage(this, appInitDataSet.noticeTitle, appInitDataSet.noticeMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a non-empty noticeUrl is opened in a viewer; the sequence is
                        // recorded either way.
                        if (appInitDataSet.noticeUrl != null && !"".equals(appInitDataSet.noticeUrl)) {
                            Uri uri = Uri.parse(appInitDataSet.noticeUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                        CommonUtil.setAlertNoticeSeq(MainActivity.this, latestSeq);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        CommonUtil.setAlertNoticeSeq(MainActivity.this, latestSeq);

                        dialog.dismiss();
                    }
                });
            }
        }

	}

	@Override
	public void onBackPressed() {
		// Back presses act in order of priority: close an open drawer, then return to home from
		// any other section while keeping home's scroll, and only on home offer the exit dialog.
		boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
		if (drawerOpen) {
			drawerLayout.closeDrawer(drawerList);
		} else if (currentPosition > 0) {
			preserveHomeScroll = true;
			selectItem(0);
		} else {
			final AdmobDialog mcnCustomDialog = new AdmobDialog(this);

			mcnCustomDialog.setData(getString(R.string.exit_message), mAdMobAdView);

			// The first listener logs the click and opens the other-apps URL without leaving. The
			// second logs the confirm and finishes this activity.
			mcnCustomDialog.setListener(
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							CNGoogleAnalytics.getInstance().sendEvent(MainActivity.this, R.xml.app_tracker,
									getString(R.string.another_apps_url), "click", getString(R.string.sn_main), 0L);

							Uri uri = Uri.parse(getString(R.string.another_apps_url));
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					}
					,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							CNGoogleAnalytics.getInstance().sendEvent(MainActivity.this, R.xml.app_tracker,
									getString(R.string.end_popup_confirm), "click", getString(R.string.sn_main), 0L);

							dialogInterface.dismiss();
							finish();
						}
					}

			);

			mcnCustomDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

        // Runs on every resume, including the return from activities this screen starts.
        CommonUtil.showAdMobAndManInterstitial(this);

		CNGoogleAnalytics.getInstance().sendScreenName(this, R.xml.app_tracker, getString(R.string.sn_main));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);

		menu.findItem(R.id.menu_item_search).setVisible(!drawerOpen);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;

		// The toggle consumes taps on the drawer icon. Other items still reach super even after
		// the search item starts SearchActivity with no enter or exit animation.
		if (drawerToggle.onOptionsItemSelected(item)) {
			ret = true;
		} else {
			if (item.getItemId() == R.id.menu_item_search) {
				Intent intent = new Intent(this, SearchActivity.class);
				ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, 0, 0);
				ActivityCompat.startActivity(this, intent, options.toBundle());
			}

			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	@SuppressLint({"InflateParams", "RtlHardcoded"})
	private void selectItem(int position) {
		// Stored before anything else so onBackPressed sees the new section even if later steps
		// fail.
		currentPosition = position;
		// Home shows a left-aligned custom logo view in place of a text title; other sections hide
		// the custom view and show their drawer title.
		if (position == 0) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayShowCustomEnabled(true);

			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			);
			lp.gravity = Gravity.LEFT;

			LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(R.layout.actionbar_custom_view_logo, null);
			getSupportActionBar().setCustomView(v, lp);

		} else {
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayShowCustomEnabled(false);

			getSupportActionBar().setTitle(drawerTitles[position]);
		}

		Fragment fragment = null;
		FragmentManager fragmentManager = getSupportFragmentManager();

		// Home is found by the "home" tag and added to home_content_frame only if absent, so one
		// instance with its scroll state survives section changes. Other sections are created
		// fresh on every selection, so they keep no state between visits.
		switch (position) {
			case 0: {
				fragment = fragmentManager.findFragmentByTag("home");

				if (fragment == null) {
					fragment = HomeFragment.newInstance();
					fragmentManager.beginTransaction().add(R.id.home_content_frame, fragment, "home").commit();
				}

				break;
			}
			case 1:
				fragment = HotStoryFragment.newInstance();
				break;

			case 2:
				fragment = ProgramFragment.newInstance();
				break;

			case 3:
				fragment = RecommendFragment.newInstance();
				break;

			case 4:
				fragment = BookmarkFragment.newInstance();
				break;

			case 5:
				fragment = SettingsFragment.newInstance();
				break;
		}

		// Home is hidden by visibility rather than removed, so switching back is instant. The
		// scroll reset runs only when preserveHomeScroll is false. getListView can return null
		// when the fragment's view does not exist yet, as after a fresh add whose commit has not
		// run, and then no reset happens.
		if (position == 0) {
			findViewById(R.id.home_content_frame).setVisibility(View.VISIBLE);
			findViewById(R.id.content_frame).setVisibility(View.GONE);

			if (preserveHomeScroll == false && fragment != null) {
				ListView listView = ((HomeFragment) fragment).getListView();
				if (listView != null) {
					listView.setSelection(0);
				}
			}
		} else {
			findViewById(R.id.home_content_frame).setVisibility(View.GONE);
			findViewById(R.id.content_frame).setVisibility(View.VISIBLE);

			fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
		}

		// Keeps the drawer's highlighted row in step with the section, whether the change came
		// from a tap, back or an intent.
		drawerList.setItemChecked(position, true);
		drawerLayout.closeDrawer(drawerList);
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap on the home row always scrolls home back to the top. Taps on other rows leave
			// the flag as set by the last back press.
			if (position == 0) {
				preserveHomeScroll = false;
			}
			selectItem(position);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after state restore so the toolbar icon matches the drawer's restored open or
		// closed state.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Routes by URI host: "home" to section 0 and "hotstory" to 1. "program" selects 2 and, when
	 * an "id" parameter is non-empty, also opens VideoListActivity; for example, host program with
	 * id=PL1 and t=News passes playlist_id "PL1" and playlist_title "News". Any other host is
	 * handed to the system as ACTION_VIEW with home shown behind it. A URI without a host selects
	 * no section.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			Uri uri = intent.getData();

			if (uri != null) {
				String host = uri.getHost();
				if (host != null) {
					if (host.equals("home")) {
						selectItem(0);
					} else if (host.equals("hotstory")) {
						selectItem(1);
					} else if (host.equals("program")) {
						selectItem(2);

						String paramId = uri.getQueryParameter("id");
						String paramTitle = uri.getQueryParameter("t");

						if (paramId != null && paramId.length() > 0) {
							Intent i = new Intent(this, VideoListActivity.class);

							i.putExtra("playlist_id", paramId);
							i.putExtra("playlist_title", paramTitle);

							ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, 0, 0);
							ActivityCompat.startActivity(this, i, options.toBundle());
						}
					} else {
						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(i);
						selectItem(0);
					}
				}

				// In debug log level, the raw URI is toasted so deep links can be checked on the
				// device.
				if(CNCronosLog.isDebugLevel()) {
					Toast.makeText(this, uri.toString(), Toast.LENGTH_SHORT).show();
				}
			} else {
				selectItem(0);
			}
		} else {
			selectItem(0);
		}
	}
}
