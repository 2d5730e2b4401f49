/*
 * Shows bookmarks as two `ViewPager` pages, videos then programs, with pages built by
 * `BookmarkPagerAdapter`.
 */
package com.ralnomex.android.mcn.clone.bookmark;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnomex.android.mcn.clone.R;
import com.ralnomex.android.mcn.clone.bookmark.adapter.BookmarkPagerAdapter;

/**
 * Bookmarks: the bookmarked videos and programs in two tabs.
 */
public class BookmarkFragment extends Fragment {

	public static BookmarkFragment newInstance() {
		return new BookmarkFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.fragment_bookmark, container, false);

		// Titles are passed in page order. The adapter gets the child fragment manager, so its
		// page fragments are nested in this fragment.
		String[] tabMenu = new String[] { getString(R.string.bookmark_tab_video), getString(R.string.bookmark_tab_program) };
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		viewPager.setAdapter(new BookmarkPagerAdapter(getActivity(), getChildFragmentManager(), tabMenu));

		return view;
	}
}
