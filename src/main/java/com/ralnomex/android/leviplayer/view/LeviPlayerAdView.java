/*
 * Overlay that shows up to three kinds of ad on top of the player (text, banner and floating),
 * plus an ad-playing mark and a skip button. Each setter builds a new data object bound to a part
 * of levi_player_ad_view. It passes that object the show times and trace URL, wires the close
 * button to onClick and hands on a link only if one is given; the image ads also start a download.
 * onClick routes by view id: a close button closes its ad, an ad layout opens its link, and skip
 * hides itself and notifies the listener. show, hide, close, reset and resetAllAdDurations forward
 * to whichever ads were set.
 */
package com.ralnomex.android.leviplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnomex.android.leviplayer.R;
import com.ralnomex.android.leviplayer.view.data.AdViewDataBanner;
import com.ralnomex.android.leviplayer.view.data.AdViewDataFloating;
import com.ralnomex.android.leviplayer.view.data.AdViewDataText;

public class LeviPlayerAdView extends RelativeLayout
implements View.OnClickListener
{

	/**
	 * Each stays null until its setter gets non-empty content; a later successful call replaces
	 * the object.
	 */
	private AdViewDataText textAd = null;
	private AdViewDataFloating floatingAd = null;
	private AdViewDataBanner bannerAd = null;

	private TextView adMarkView = null;

	private TextView skipView = null;

	private OnLeviPlayerAdViewEventListener adViewEventListener = null;

	public LeviPlayerAdView(Context context) {
		super(context);
		init(context);
	}


	public LeviPlayerAdView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	/**
	 * 뷰 초기화.
	 * @param c
	 */
	protected void init(Context c) {
		// attachToRoot is true, so the inflated views become children of this layout and the
		// findViewById calls below can find them.
		LayoutInflater.from(c).inflate(R.layout.levi_player_ad_view, this, true);

		adMarkView = (TextView)findViewById(R.id.levi_player_ad_mark);
		// The mark and skip button both start hidden; showAdPlayingMark and showAdSkipButton show
		// at most one of them at a time.
		adMarkView.setVisibility(View.GONE);

		skipView = (TextView)findViewById(R.id.levi_player_ad_skip);
		skipView.setOnClickListener(this);
		skipView.setVisibility(View.GONE);
	}

	/**
	 * OnLeviPlayerAdViewEventListener 정의
	 * @param listener
	 */
	public void setOnLeviPlayerAdViewEventListener(OnLeviPlayerAdViewEventListener listener) {
		adViewEventListener = listener;
	}

	/**
	 * ad Text 설정.
	 * @param adText
	 * @param link
	 * @param strtTime
	 * @param endTime
	 * @param traceUrl
	 */
	public void setText(String adText, String link, int strtTime, int endTime, String traceUrl) {

		// Null or empty text returns early and leaves any earlier text ad in place.
		if (adText == null || adText.length() <= 0) {
			return;
		}

		//객체 init
		textAd = new AdViewDataText();
		textAd.setLayout(this, R.id.levi_player_layout_ad_text);
		textAd.setTime(strtTime, endTime);
		textAd.setText(this, R.id.levi_player_ad_text, adText);
		textAd.setTraceUrl(traceUrl);

		//클릭 이벤트 설정. - 광고 클로우징 버튼
		View v = (View)findViewById(R.id.levi_player_ad_text_button_close);
		v.setOnClickListener(this);

		//클릭 이벤트 설정.
		//link 값이 있는 경우.
		if (link != null && link.length() > 0) {
			textAd.setLinkUrl(link, this);
		}
	}

	/**
	 * 배너 광고 설정.
	 * @param imageUrl
	 * @param link
	 * @param strtTime
	 * @param endTime
	 * @param traceUrl
	 */
	public void setBanner(String imageUrl, String link, int strtTime, int endTime, String traceUrl) {

		// A missing image URL leaves any earlier banner in place.
		if (imageUrl == null || imageUrl.length() <= 0) {
			return;
		}

		//객체 init.
		bannerAd = new AdViewDataBanner();
		bannerAd.setLayout(this, R.id.levi_player_layout_ad_banner);
		bannerAd.setTime(strtTime, endTime);
		bannerAd.setTraceUrl(traceUrl);

		//클릭 이벤트 설정. - 광고 클로우징 버튼
		View v = (View)findViewById(R.id.levi_player_ad_banner_button_close);
		v.setOnClickListener(this);

		//클릭 이벤트 설정.
		//link 값이 있는 경우.
		if (link != null && link.length() > 0) {
			bannerAd.setLinkUrl(link, this);
		}

		//이미지 다운로드 수행.
		bannerAd.download(super.getContext(), imageUrl);
	}

	/**
	 * 플로팅 광고 설정.
	 * @param imageUrl
	 * @param link
	 * @param strtTime
	 * @param endTime
	 * @param traceUrl
	 */
	public void setFloating(String imageUrl, String link, int strtTime, int endTime, String traceUrl) {

		if (imageUrl == null || imageUrl.length() <= 0) {
			return;
		}

		//객체 init.
		floatingAd = new AdViewDataFloating();
		floatingAd.setLayout(this, R.id.levi_player_layout_ad_floating);
		floatingAd.setTime(strtTime, endTime);
		floatingAd.setImageView(this, R.id.levi_player_ad_floating_image);
		floatingAd.setTraceUrl(traceUrl);

		//클릭 이벤트 설정. - 광고 클로우징 버튼
		View v = (View)findViewById(R.id.levi_player_ad_floating_button_close);
		v.setOnClickListener(this);

		//클릭 이벤트 설정.
		//link 값이 있는 경우.
		if (link != null && link.length() > 0) {
			floatingAd.setLinkUrl(link, this);
		}

		//이미지 다운로드 수행.
		floatingAd.download(super.getContext(), imageUrl);
	}

	@Override
	public void onClick(View v) {
		// The checks are null-guarded, so a click on an ad that was never set does nothing.
		int id = v.getId();

		if (id == R.id.levi_player_ad_banner_button_close) {
			//광고 닫기.
			if (bannerAd != null) {
				bannerAd.close();
			}
		}
		else if (id == R.id.levi_player_ad_floating_button_close) {
			//광고 닫기.
			if (floatingAd != null) {
				floatingAd.close();
			}
		}
		else if (id == R.id.levi_player_ad_text_button_close) {
			//광고 닫기.
			if (textAd != null) {
				textAd.close();
			}
		}
		else if (id == R.id.levi_player_layout_ad_text) {
			//광고 링크 실행.
			if (textAd != null) {
				textAd.invoke(super.getContext());
			}
		}
		else if (id == R.id.levi_player_layout_ad_banner) {
			//광고 링크 실행.
			if (bannerAd != null) {
				bannerAd.invoke(super.getContext());
			}
		}
		else if (id == R.id.levi_player_layout_ad_floating) {
			//광고 링크 실행.
			if (floatingAd != null) {
				floatingAd.invoke(super.getContext());
			}
		}
		else if (id == R.id.levi_player_ad_skip) {
			// Hides the skip button and the mark before telling the listener.
			showAdSkipButton(false);

			if (adViewEventListener != null) {
				adViewEventListener.onLeviPlayerAdViewSkipClick();
			}
		}
	}

	/**
	 * This and the group methods below act only on ads whose setter succeeded.
	 */
	public void resetAllAdDurations() {
		if (textAd != null) {
			textAd.resetDuration();
		}
		if (floatingAd != null) {
			floatingAd.resetDuration();
		}
		if (bannerAd != null) {
			bannerAd.resetDuration();
		}
	}

	public void show() {
		if (textAd != null) {
			textAd.show();
		}
		if (floatingAd != null) {
			floatingAd.show();
		}
		if (bannerAd != null) {
			bannerAd.show();
		}
	}

	public void hide() {
		if (textAd != null) {
			textAd.hide();
		}
		if (floatingAd != null) {
			floatingAd.hide();
		}
		if (bannerAd != null) {
			bannerAd.hide();
		}
	}

	public void close() {
		if (textAd != null) {
			textAd.close();
		}
		if (floatingAd != null) {
			floatingAd.close();
		}
		if (bannerAd != null) {
			bannerAd.close();
		}
	}

	/**
	 * Either way the skip button is hidden, because the mark and skip button are never shown
	 * together.
	 */
	public void showAdPlayingMark(boolean show) {
		if (show) {
			adMarkView.setVisibility(View.VISIBLE);
		}
		else {
			adMarkView.setVisibility(View.GONE);
		}

		skipView.setVisibility(View.GONE);
	}

	public void showAdSkipButton(boolean show) {
		if (show) {
			skipView.setVisibility(View.VISIBLE);
		}
		else {
			skipView.setVisibility(View.GONE);
		}

		// Hides the mark whatever the argument, for the same reason.
		adMarkView.setVisibility(View.GONE);
	}

	public void reset() {
		if (textAd != null) {
			textAd.reset();
		}
		if (floatingAd != null) {
			floatingAd.reset();
		}
		if (bannerAd != null) {
			bannerAd.reset();
		}

		// Also hides the mark and skip button.
		showAdPlayingMark(false);
	}

	public interface OnLeviPlayerAdViewEventListener {
		public void onLeviPlayerAdViewSkipClick();
	}
}
