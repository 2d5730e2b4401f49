/*
 * Supplies the bookmark tabs to a ViewPager: position 1 creates a program bookmark fragment, and
 * position 0 or any other position creates a video bookmark fragment. The tab count and titles
 * come from the tabMenu array, and each created page also sends a screen-name analytics hit.
 */
package com.ralnomex.android.mcn.clone.bookmark.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cj.android.cronos.analytics.CNGoogleAnalytics;
import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.bookmark.BookmarkSubProgramFragment;
import com.ralnomex.android.mcn.clone.bookmark.BookmarkSubVideoFragment;

public class BookmarkPagerAdapter
	extends FragmentStatePagerAdapter
{
	private Context context = null;
	/**
	 * Its length sets the page count, and getPageTitle divides by it, so it must not be null or
	 * empty.
	 */
	private String[] tabMenu = null;

	public BookmarkPagerAdapter(Context context, FragmentManager fm, String[] tabMenu) {
		super(fm);

		this.context = context;
		this.tabMenu = tabMenu;
	}

	@Override
	public Fragment getItem(int position)
	{
		Fragment fragment = null;

		// A new fragment is made on each call, and the screen-name hit is sent whenever the pager
		// asks for a page it has no saved state for.
		if (position == 0) {
			// Video
			fragment = BookmarkSubVideoFragment.newInstance();
			CNGoogleAnalytics.getInstance().sendScreenName(context, R.xml.app_tracker, context.getString(R.string.sn_bookmark_video));
		}
		else if (position == 1) {
			// Program
			fragment = BookmarkSubProgramFragment.newInstance();
			CNGoogleAnalytics.getInstance().sendScreenName(context, R.xml.app_tracker, context.getString(R.string.sn_bookmark_program));
		}
		else {
			// Default to Video
			fragment = BookmarkSubVideoFragment.newInstance();
			CNGoogleAnalytics.getInstance().sendScreenName(context, R.xml.app_tracker, context.getString(R.string.sn_bookmark_video));
		}

		return fragment;
	}

	@Override
	public int getItemPosition (Object object)
	{
		// POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
		// which also sends the screen-name hits again.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle (int position)
	{
		// Modulo keeps the index inside the array, e.g. position 3 with two titles gives index 1.
		return this.tabMenu[position % tabMenu.length];
	}

	@Override
	public int getCount ()
	{
		return tabMenu.length;
	}
}
