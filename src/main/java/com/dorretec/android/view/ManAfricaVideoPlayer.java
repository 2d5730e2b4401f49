/*
 * Shows a video ad inside a RelativeLayout. showAd checks the IDs and connectivity, then a worker
 * thread fetches a JSON ad description; on success it posts to the main thread to notify the
 * listener and build the child views. The SurfaceView built there starts a MediaPlayer from
 * surfaceCreated, and playback begins only after both onPrepared and a nonzero onVideoSizeChanged
 * have arrived. While playing, a polling task swaps countdown images until the skip threshold, and
 * tracking URLs from the response are requested on background threads. Completion, error and skip
 * remove the view from its parent, as do pause and back while a player exists; detaching reports
 * watched seconds and releases the player and bitmaps.
 */
package com.dorretec.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorretec.android.network.NetWork;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Implements every MediaPlayer callback and the surface callback itself, so one instance receives
 * all player and surface events. The fields below are shared between those callbacks, the request
 * threads and the runnables posted to the UI thread.
 */
public class ManAfricaVideoPlayer extends RelativeLayout implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

	/**
	 * Outcome codes passed to onManPlayerReceive. The skip button passes the literal 2, which
	 * equals MAN_PLAYER_SKIP, and onResume can pass -1, the initial playState, which equals
	 * MAN_PLAYER_FINISH_OTHER_REASON.
	 */
	public static final int MAN_PLAYER_SUCCESS = 0;
	public static final int MAN_PLAYER_COMPLETE = 1;
	public static final int MAN_PLAYER_SKIP = 2;
	public static final int MAN_PLAYER_ADCLICK = 3;
	public static final int MAN_PLAYER_INCOMING_CALL = 4;
	public static final int MAN_PLAYER_DESTORY = 5;
	public static final int MAN_PLAYER_ADCLICK_REALTIME = 6;
	public static final int MAN_PLAYER_FINISH_OTHER_REASON = -1;

	/**
	 * Failure codes for the same listener. requestAdInfo maps server error_code "1" through "5" to
	 * MAN_API_TYPE_ERROR, MAN_APP_ID_ERROR, MAN_WINDOW_ID_ERROR, MAN_ID_BAD and MAN_ID_NO_AD, and
	 * maps any other code, a bad body or an exception to MAN_SERVER_ERROR.
	 */
	public static final int NETWORK_ERROR = -100;
	public static final int MAN_SERVER_ERROR = -200;
	public static final int MAN_API_TYPE_ERROR = -300;
	public static final int MAN_APP_ID_ERROR = -400;
	public static final int MAN_WINDOW_ID_ERROR = -500;
	public static final int MAN_ID_BAD = -600;
	public static final int MAN_ID_NO_AD = -700;
	public static final int MAN_ETC_ERROR = -800;

	/**
	 * Sizing modes read by arrangeVideo; the default videoMode is MODE_WIDE.
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_WIDE = 1;
	public static final int MODE_STRETCH = 2;
	public static final int MODE_ORIGNAL = 3;

	
	/**
	 * requestAdInfo appends "/" plus the app ID and window ID joined with no separator, then a
	 * query string.
	 */
	private final String baseUrl = ShareUtil.Domain + "/movie.mezzo";
	private Context context;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;

	private int videoWidth;
	private int videoHeight;
	private boolean playerPrepared = false;
	private boolean vodMode = true;
	private ProgressBar progressBar;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Playback starts only when videoSizeReady and prepareFinished are both true; resetState
	 * clears both before each new player.
	 */
	private boolean videoSizeReady = false;
	private boolean prepareFinished = false;

	private NetWork netWork = null;

	/**
	 * Filled from the JSON response only when error_code is "0". Each URL field stays an empty
	 * string otherwise, and an empty URL skips the request that would use it.
	 */
	private String adVersion = "";
	private String campaignNo = "";
	private String adsNo = "";
	private String imageNo = "";
	private String movieApi = "";
	private String clickApi = "";
	private String landingUrl = "";
	private String impsApi = "";
	private String viewApi = "";
	private String secApi = "";
	private String tntApi = "";
	private String clickActionType = "";
	private String logoIconUrl = "";
	private Drawable logoImage = null;
	private int lastStatus = -1;
	
	/**
	 * Each handler is bound to the looper of the thread that constructs the view. mainHandler
	 * carries the success path back from the request thread, resizeHandler queues arrangeVideo,
	 * and progressHandler runs the first countdown tick.
	 */
	private Handler mainHandler = new Handler();
	private Handler resizeHandler = new Handler();
	private Handler progressHandler = new Handler();


	private int orientation = Configuration.ORIENTATION_PORTRAIT;
	private int videoMode = MODE_WIDE;
	private int densityDpi = 0;

	private LinearLayout countLayout = null;
	private Runnable progressTask = null;

	/**
	 * Skip threshold in whole seconds, parsed from the skip field when playback starts; 0 means no
	 * countdown is shown. If the field is empty, the previous value is kept.
	 */
	public int m_nlimtSec = 0;
	public int m_nRemainCount = -1;

	private String pendingKey = null;
	private String pendingValue = null;
	private final String osType = "3";
	private String extraParam="";
	private String extraValue="";
	/**
	 * Set by loadDeviceInfo in showAd and used only to build the User-Agent header of every
	 * request.
	 */
	private String osVersion = "";
	private String deviceModel = "";
	private String osName = "Android OS";

	/**
	 * windowId and appId come from initalize. categoryId and bjId are sent as query parameters
	 * even when still empty.
	 */
	private String windowId = "";
	private String appId = "";
	private String skipSeconds = "";
	private String categoryId = "";
	private String bjId = "";

	/**
	 * skippable turns true once playback reaches m_nlimtSec, and the skip button ignores clicks
	 * until then. completionReported keeps the view URL from being requested twice.
	 */
	private boolean skippable = false;
	private boolean completionReported = false;
	private boolean playbackStarted = false;
	private boolean unusedFlag = false;

	private ImageView clickImage = null;
	private ImageView defaultImageView = null;

	

	private ManVideoPlayerListener listener = null;
	private ManVideoPlayerErrorListener errorListener = null;
	

	/**
	 * Registered in initView and set to LISTEN_NONE in finalize.
	 */
	private TelephonyManager telephonyManager = null;
	private MyPhoneStateListener phoneListener = null;

	/**
	 * Last outcome of the session, starting at -1. Clicks, completion and an incoming call
	 * overwrite it; onResume reports it, and onDetachedFromWindow reads it to decide whether to
	 * send watched seconds.
	 */
	private int playState = -1;

	/**
	 * NetWork is created up front because showAd checks connectivity through it before any
	 * request.
	 */
	public ManAfricaVideoPlayer(Context context) {
		super(context);
		this.context = context;
		netWork = new NetWork(context);
	}

	public ManAfricaVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		netWork = new NetWork(context);
	}

	/**
	 * Stores the IDs only and makes no request. If either ID is null or empty, the listener gets
	 * MAN_APP_ID_ERROR and the previously stored IDs stay in place.
	 */
	public void initalize(String appID, String windowID) {
		if (appID == null || appID.length() <= 0 || windowID == null
				|| windowID.length() <= 0) {
			if (listener != null)
				listener.onManPlayerReceive(this, MAN_APP_ID_ERROR);
			return;
		} else {
			windowId = windowID;
			appId = appID;
		}
	}

	public void showAd() {
		// A live player means an earlier ad is still loaded. finalize releases it and clears
		// playback state before the new request starts.
		if (mediaPlayer != null) {
			finalize();
		}

		if (appId == null || appId.length() <= 0 || windowId == null
				|| windowId.length() <= 0) {
			if (listener != null)
				listener.onManPlayerReceive(this, MAN_APP_ID_ERROR);
			return;
		}

		// Device info must be loaded before the request, because requestAdInfo builds its
		// User-Agent from it.
		if (netWork.IsNetWorkConnected()) {
			loadDeviceInfo();
			requestAdInfo(appId, windowId);
		} else {
			if (listener != null)
				listener.onManPlayerReceive(this, NETWORK_ERROR);
			return;
		}
	}

	/**
	 * Must be called before showAd. The request then sends the category as al_cate instead of
	 * a_cate.
	 */
	public void setLivePlayerMode() {
		this.vodMode = false;
	}

	/**
	 * A null or empty ID is ignored, so an ID set earlier stays in effect.
	 */
	public void setBJID(String BJ_ID) {
		if (BJ_ID == null || BJ_ID.length() <= 0)
			return;
		bjId = BJ_ID;
	}

	public void setCategoryID(String Category_ID) {
		if (Category_ID == null || Category_ID.length() <= 0)
			return;
		categoryId = Category_ID;
	}

	@Override
	protected void finalize() {
		releasePlayer();
		resetState();

		if (telephonyManager != null && phoneListener != null) {
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	/**
	 * A null argument is ignored, so a listener once set cannot be cleared through this method.
	 */
	public void setManVideoPlayerListner(
			ManVideoPlayerListener mpListner) {
		if (mpListner != null)
			listener = mpListner;
	}

	public void setManVideoPlayerErrorListner(
			ManVideoPlayerErrorListener mpErrorListner) {
		if (mpErrorListner != null)
			errorListener = mpErrorListner;
	}

	



	/**
	 * Runs on the main thread after a successful response. It builds a black full-size layout
	 * holding the centered surface, the bottom-left click image, the top-aligned logo image, the
	 * bottom-right countdown button and a centered spinner. They are added in that order, so each
	 * later view draws above the surface.
	 */
	public void initView() {
		RelativeLayout blayout = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams bparams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		blayout.setLayoutParams(bparams);
		blayout.setBackgroundColor(Color.BLACK);

		surfaceView = new SurfaceView(context);
		RelativeLayout.LayoutParams gpr = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gpr.addRule(RelativeLayout.CENTER_IN_PARENT);

		surfaceHolder = surfaceView.getHolder();
		// With this view registered as the callback, surfaceCreated starts playVideo once the
		// surface exists, so playback follows view creation automatically.
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		surfaceView.setFocusable(true);
		surfaceView.setFocusableInTouchMode(true);
		surfaceView.requestFocus();

		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyle);
		RelativeLayout.LayoutParams pgrams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pgrams.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams pgram = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pgram.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pgram.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// getGapDensty returns raw pixel margins chosen by density bucket, not dp values.
		pgram.bottomMargin = getGapDensty();

		defaultImageView = new ImageView(context);
		defaultImageView.setImageDrawable(getDefaultImage());
		defaultImageView.setVisibility(View.GONE);

		RelativeLayout.LayoutParams pgram3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pgram3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pgram3.addRule(11);
		pgram3.topMargin = getGapDensty();
		pgram3.rightMargin = getGapDensty();
		clickImage = new ImageView(context);
		clickImage.setImageDrawable(null);
		clickImage.setVisibility(View.GONE);
		// The logo starts empty and is filled in asynchronously by getLogoIconImage. Clicks do
		// nothing until logoImage has been set.
		clickImage.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (logoImage != null) {
					if (listener != null)
						listener.onManPlayerReceive(
								ManAfricaVideoPlayer.this,
								MAN_PLAYER_ADCLICK_REALTIME);

					// The click URL is sent with the extra ID and device parameters, because the
					// flag is true.
					if (clickApi != null && clickApi.length() > 0)
						SendRequestAd_Server(clickApi, true);

					if (landingUrl != null && landingUrl.length() > 0) {
						gorandingPage(landingUrl);
					}
					playState = MAN_PLAYER_ADCLICK;
				}
			}

		});

		countLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		countLayout.setLayoutParams(lparam);
		// Starts with the "5" image. The first countdown tick replaces it with the real remaining
		// count or the skip image.
		countLayout.setBackgroundDrawable(getCountImage(5));
		countLayout.setGravity(Gravity.CENTER);
		countLayout.setVisibility(View.GONE);

		RelativeLayout.LayoutParams pgram2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pgram2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pgram2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pgram2.bottomMargin = getGapDensty();
		pgram2.rightMargin = getGapDensty();

		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}

		blayout.setGravity(Gravity.CENTER);
		this.addView(blayout);
		blayout.addView(surfaceView, gpr);
		blayout.addView(defaultImageView, pgram);
		blayout.addView(clickImage, pgram3);
		blayout.addView(countLayout, pgram2);
		blayout.addView(progressBar, pgrams);
		
		// Same click handling as the logo, except that it does not wait for any image to load.
		// playState becomes MAN_PLAYER_ADCLICK, which changes what onDetachedFromWindow reports.
		defaultImageView
		.setOnClickListener(new ImageView.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onManPlayerReceive(
							ManAfricaVideoPlayer.this,
							MAN_PLAYER_ADCLICK_REALTIME);

				if (clickApi != null && clickApi.length() > 0)
					SendRequestAd_Server(clickApi, true);

				if (landingUrl != null && landingUrl.length() > 0) {
					gorandingPage(landingUrl);
				}
				playState = MAN_PLAYER_ADCLICK;
			}
		});

		countLayout
		.setOnClickListener(new LinearLayout.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks before the countdown ends are ignored. Removing the view triggers
				// onDetachedFromWindow, which reports watched seconds and releases the player.
				if (skippable) {
					if (listener != null) {
						listener.onManPlayerReceive(
								ManAfricaVideoPlayer.this, 2);
					}
					removeFromParent();
				}
			}
		});

		// Watches call state so that a ringing phone records MAN_PLAYER_INCOMING_CALL, which
		// onResume later reports.
		phoneListener = new MyPhoneStateListener();
		telephonyManager = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// The logo is fetched only after clickImage exists, because imageHandler writes the
		// downloaded drawable into it.
		if (logoIconUrl != null)
			if (logoIconUrl.length() > 0)
				getLogoIconImage(logoIconUrl);
	}




	@Override
	protected void onDetachedFromWindow() {
		if (secApi != null) {
			if (secApi.length() > 0 && mediaPlayer != null) {
				int receCurSeconds = mediaPlayer.getCurrentPosition();

				int nSecond = (int) receCurSeconds / 1000;
				// After a click, only positions under 15 seconds are reported. Otherwise every
				// state except completion is reported; completion is covered by the view URL sent
				// in onCompletion.
				if (playState == MAN_PLAYER_ADCLICK) {
					if (nSecond < 15) {
						String secURL = secApi + "&sec=" + nSecond;
						SendRequestAd_Server(secURL, true);
					}
				} else if (playState != MAN_PLAYER_COMPLETE) {
					String secURL = secApi + "&sec=" + nSecond;
					SendRequestAd_Server(secURL, true);
				}
			}
		}

		// Must come after reading the position, because finalize releases and nulls the player.
		finalize();

		releaseImages();
		super.onDetachedFromWindow();
	}
	
	

	/**
	 * Recycles the bitmaps behind the countdown background and both image views, and detaches
	 * their drawables' callbacks. After this, those views must not be drawn again.
	 */
	private void releaseImages() {
		if( countLayout != null ) {
			Drawable d = countLayout.getBackground();
			if( d != null ) {
				if( d instanceof BitmapDrawable ) {
					Bitmap b = ((BitmapDrawable)d).getBitmap() ;
					if( b != null )
						b.recycle();
				}
				d.setCallback(null);
			}
		}
		
		if( defaultImageView != null ) {
			recycleImage(defaultImageView);
		}
		
		if( clickImage != null ) {
			recycleImage(clickImage);
		}
		
	}


	private String getPendingValue() {
		return pendingValue;
	}

	/**
	 * Runs the ad request on a new thread and stores the parsed fields. Success is posted to
	 * mainHandler; every failure calls the listener directly from this worker thread.
	 */
	private void requestAdInfo(String appid, String winID) {
		String appidInner = appid;
		String winIdInner = winID;

		new Thread() {
			public void run() {
				String strParam = "";
				try {

					@SuppressWarnings("unused")
					String strGperValue = getPendingValue();

					StringBuilder html = new StringBuilder();

					// The two modes differ only in the category key. For example, app "A1" and
					// window "W2" give a path of "/A1W2?" followed by the shared parameters.
					if (vodMode) {
						strParam = "/" + appidInner + winIdInner
								+ "?"+ShareUtil.getGoogleAdvertiseIDParameter2(context);
								
						strParam +="&os=" + osType;
						strParam+= "&a_cate=" + categoryId
								+ "&bj=" + bjId +ShareUtil.getDeviceInfo(context,"4");
					} else {
						strParam = "/" + appidInner + winIdInner
								+ "?" +ShareUtil.getGoogleAdvertiseIDParameter2(context);
						strParam += "&os=" + osType
								+ "&al_cate=" + categoryId + "&bj="
								+ bjId + ShareUtil.getDeviceInfo(context,"4");
					}

					URL url = new URL(baseUrl + strParam);

					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					if (connection != null) {
						// The User-Agent joins the device model, the truncated OS version and the
						// OS name with a fixed SDK tag. SendRequestAd_Server builds the same
						// header.
						String strUserAgent = deviceModel + " " + osVersion
								+ " " + osName + " " + "MezzoSDKVer=1.0";
						connection.setRequestProperty("User-Agent",
								strUserAgent);
						// Each of connect and read gives up after 5 seconds, so a slow server
						// surfaces as an exception and MAN_SERVER_ERROR.
						connection.setConnectTimeout(5000);
						connection.setReadTimeout(5000);
						int status = connection.getResponseCode();
						if (status == HttpURLConnection.HTTP_OK) {
							InputStreamReader isr = new InputStreamReader(
									connection.getInputStream());
							BufferedReader br = new BufferedReader(isr);
							while (true) {
								String line = br.readLine();
								if (line == null) {
									break;
								}
								html.append(line + "\n");
							}

							br.close();
							String strHtmlData = html.toString();
							html.delete(0, html.length());

							// An empty body with status 200 is treated as a server error.
							if (strHtmlData.length() > 0) {
								try {
									JSONObject result = new JSONObject(
											strHtmlData);
									// org.json getString throws when a key is missing, so a
									// success response lacking any field below lands in the catch
									// and reports MAN_SERVER_ERROR.
									String error_code = result
											.getString("error_code");
									if (error_code != null) {
										if (error_code.length() > 0) {
											if (error_code
													.equalsIgnoreCase("0")) {
												adVersion = result
														.getString("version");
												campaignNo = result
														.getString("cmp_no");
												adsNo = result
														.getString("ads_no");
												imageNo = result
														.getString("img_no");
												movieApi = result
														.getString("movie_api");
												clickApi = result
														.getString("click_api");
												landingUrl = result
														.getString("randing_url");
												impsApi = result
														.getString("imps_api");
												viewApi = result
														.getString("view_api");
												secApi = result
														.getString("sec_api");
												tntApi = result
														.getString("tnt_api");
												clickActionType = result
														.getString("click_action_type");
												skipSeconds = result
														.getString("skip");

												// Chooses the logo field by screen density: low,
												// medium and high use small_icon, xhigh and unlisted
												// densities use big_icon, and xxhigh uses hd_icon.
												densityDpi = context
														.getResources()
														.getDisplayMetrics().densityDpi;
												switch (densityDpi) {
												case DisplayMetrics.DENSITY_MEDIUM:
													logoIconUrl = result
															.getString("small_icon");
													break;
												case DisplayMetrics.DENSITY_LOW:
													logoIconUrl = result
															.getString("small_icon");
													break;

												case DisplayMetrics.DENSITY_HIGH:
													logoIconUrl = result
															.getString("small_icon");
													break;

												case DisplayMetrics.DENSITY_XHIGH:
													logoIconUrl = result
															.getString("big_icon");
													break;

												case DisplayMetrics.DENSITY_XXHIGH:
													logoIconUrl = result
															.getString("hd_icon");
													break;

												default:
													logoIconUrl = result
															.getString("big_icon");
													break;
												}

												// If movie_api is empty, the success path posts
												// nothing, so neither the listener nor initView is
												// called.
												if (movieApi != null) {

													if (movieApi.length() > 0) {
														WindowManager popupW = (WindowManager) context
																.getSystemService(Context.WINDOW_SERVICE);
														Display display = popupW
																.getDefaultDisplay();
														if (display != null) {
															// Appends the display size to the movie URL. For
															// example, a 1080 by 1920 display adds "1080/1920".
															int wResolution = display
																	.getWidth();
															int hResolution = display
																	.getHeight();
															movieApi += wResolution
																	+ "/"
																	+ hResolution;
														}

														// Posted to the main thread because initView creates
														// views and the listener may touch the UI.
														mainHandler
																.post(new Runnable() {
																	@Override
																	public void run() {
																		if (listener != null) {
																			listener.onManPlayerReceive(
																							ManAfricaVideoPlayer.this,
																							MAN_PLAYER_SUCCESS);
																		}
																		initView();
																	}
																});
													}
												}
											} else if (error_code
													.equalsIgnoreCase("1")) {
												if (listener != null) {
													listener.onManPlayerReceive(
															ManAfricaVideoPlayer.this,
															MAN_API_TYPE_ERROR);
												}
											} else if (error_code
													.equalsIgnoreCase("2")) {
												if (listener != null) {
													listener.onManPlayerReceive(
															ManAfricaVideoPlayer.this,
															MAN_APP_ID_ERROR);
												}
											} else if (error_code
													.equalsIgnoreCase("3")) {
												if (listener != null) {
													listener.onManPlayerReceive(
															ManAfricaVideoPlayer.this,
															MAN_WINDOW_ID_ERROR);
												}
											} else if (error_code
													.equalsIgnoreCase("4")) {
												if (listener != null) {
													listener.onManPlayerReceive(
															ManAfricaVideoPlayer.this,
															MAN_ID_BAD);
												}
											} else if (error_code
													.equalsIgnoreCase("5")) {
												if (listener != null) {
													listener.onManPlayerReceive(
															ManAfricaVideoPlayer.this,
															MAN_ID_NO_AD);
												}
											} else {
												if (listener != null) {
													listener.onManPlayerReceive(
															ManAfricaVideoPlayer.this,
															MAN_SERVER_ERROR);
												}
											}
										} else {
											if (listener != null) {
												listener.onManPlayerReceive(
														ManAfricaVideoPlayer.this,
														MAN_SERVER_ERROR);
											}
										}
									} else {
										if (listener != null) {
											listener.onManPlayerReceive(
													ManAfricaVideoPlayer.this,
													MAN_SERVER_ERROR);
										}
									}
								} catch (Exception e) {
									if (listener != null) {
										listener.onManPlayerReceive(
												ManAfricaVideoPlayer.this,
												MAN_SERVER_ERROR);
									}
								}
							} else {
								if (listener != null) {
									listener.onManPlayerReceive(
											ManAfricaVideoPlayer.this,
											MAN_SERVER_ERROR);
								}
							}
						} else {
							if (listener != null) {
								listener.onManPlayerReceive(
										ManAfricaVideoPlayer.this,
										MAN_SERVER_ERROR);
							}
						}

						// Reached only when no exception was thrown; a throw skips straight to the
						// outer catch.
						connection.disconnect();
					}

				} catch (Exception e) {
					if (listener != null) {
						listener.onManPlayerReceive(ManAfricaVideoPlayer.this,
								MAN_SERVER_ERROR);
					}
				}
				return;
			}
		}.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (surfaceHolder != null && mediaPlayer != null) {
			resizeHandler.post(new Runnable() {

				@Override
				public void run() {
					arrangeVideo();
				}
			});
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The player is created only here and only when none exists, so a recreated surface does
		// not start a second player.
		if (holder != null && mediaPlayer == null) {
			playVideo();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// Zero sizes are ignored, so they never mark the size as ready.
		if (width == 0 || height == 0) {
			return;
		}

		videoSizeReady = true;
		videoWidth = width;
		videoHeight = height;

		// onPrepared performs the same check. Whichever of the two callbacks arrives second starts
		// playback, and playbackStarted stops a later size change from restarting it.
		if (prepareFinished && videoSizeReady && !playbackStarted) {
			startPlayback();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		playerPrepared = true;
		prepareFinished = true;
		if (prepareFinished && videoSizeReady && !playbackStarted)
			startPlayback();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Set before removal so that onDetachedFromWindow skips the seconds report.
		playState = MAN_PLAYER_COMPLETE;
		if (mp != null) {
			if (viewApi != null) {
				// completionReported keeps the view URL from being sent twice for one player.
				if (viewApi.length() > 0 && !completionReported) {
					completionReported = true;
					SendRequestAd_Server(viewApi, true);
				}
			}
		}

		if (listener != null) {
			listener.onManPlayerReceive(this, MAN_PLAYER_COMPLETE);
		}
		removeFromParent();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (errorListener != null) {
			errorListener.onError(mp, what, extra);
		}

		removeFromParent();
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent mse) {
		return true;
	}

	/**
	 * reset precedes release, and nulling the field is what the other mediaPlayer != null checks
	 * rely on. Exceptions are only printed.
	 */
	private void releasePlayer() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Clears the playback gates and skip state, and stops the countdown task queued on the surface
	 * view.
	 */
	private void resetState() {
		videoWidth = 0;
		videoHeight = 0;
		prepareFinished = false;
		videoSizeReady = false;
		playbackStarted = false;
		skippable = false;

		if (surfaceView != null) {
			surfaceView.removeCallbacks(progressTask);
		}
	}

	/**
	 * Called once both prepare and size have arrived. It applies the sizing, starts the player,
	 * sends the two tracking URLs and schedules the countdown or the simpler overlay task.
	 */
	private void startPlayback() {
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);

		// Posts arrangeVideo through resizeHandler, so the surface is resized after start rather
		// than before.
		setVideoMode(videoMode);

		mediaPlayer.start();
		playbackStarted = true;

		if (impsApi != null) {
			if (impsApi.length() > 0) {
				SendRequestAd_Server(impsApi, true);
			}
		}

		if (tntApi != null) {
			if (tntApi.length() > 0) {
				// The flag is false, so this URL is sent without the extra ID and device
				// parameters that the other tracking URLs get.
				SendRequestAd_Server(tntApi, false);
			}
		}

		if (skipSeconds != null) {
			if (skipSeconds.length() > 0) {
				// A non-numeric skip value throws NumberFormatException here, after the player has
				// already started.
				m_nlimtSec = Integer.parseInt(skipSeconds);
			}
		}

		// With a threshold, a task polls the playback position: first after 200 ms, then every 150
		// ms on the surface view until the threshold is reached.
		if (m_nlimtSec > 0) {
			progressTask = new Runnable() {
				@Override
				public void run() {
					MediaPlayer localMediaPlayer = mediaPlayer;
					try {
						if (localMediaPlayer != null) {
							int receCurSeconds = mediaPlayer
									.getCurrentPosition();

							// Whole seconds are truncated. For example, 2300 ms gives nSecond 2,
							// so with a threshold of 5 the button shows "3".
							int nSecond = (int) receCurSeconds / 1000;
							if (receCurSeconds > 0) {
								countLayout.setVisibility(View.VISIBLE);
								defaultImageView.setVisibility(View.VISIBLE);
								clickImage.setVisibility(View.VISIBLE);
							}

							// At the threshold, skipping is enabled, the skip image replaces the
							// count, and polling stops. The old bitmap is recycled before
							// replacement to free it right away.
							if (nSecond >= m_nlimtSec) {
								skippable = true;
								 if( countLayout != null ) {
								 		Drawable d = countLayout.getBackground() ;
								 		if( d != null ) {
								 			if( d instanceof BitmapDrawable ) {
								 				Bitmap b = ((BitmapDrawable)d).getBitmap() ;
								 				if( b != null ) 
								 					b.recycle();
								 			}
								 			d.setCallback(null);
								 		}
										
										// -1 selects the skip image in getCountImage.
										countLayout.setBackgroundDrawable(getCountImage(-1));
									}
									surfaceView.removeCallbacks(progressTask);
							} else {
								if (m_nlimtSec > nSecond) {
									int nRemainedSecond = m_nlimtSec
											- nSecond;
									if( countLayout != null ) {
								 		Drawable d = countLayout.getBackground() ;
								 		if( d != null ) {
								 			if( d instanceof BitmapDrawable ) {
								 				Bitmap b = ((BitmapDrawable)d).getBitmap() ;
								 				if( b != null ) 
								 					b.recycle();
								 			}
								 			d.setCallback(null);
								 		}
							 			countLayout.setBackgroundDrawable(getCountImage(nRemainedSecond));
							 		}
								}
								surfaceView.removeCallbacks(progressTask);
								// Removing before posting keeps only one pending tick on the
								// surface view.
								surfaceView.postDelayed(progressTask, 150);
							}

						}
					} catch (Exception ex) {
					}
				}
			};
			progressHandler.postDelayed(progressTask, 200);
		} else {
			// Without a threshold there is no countdown. The task only waits for the position to
			// pass 0, then shows the click and logo images and stops.
			progressTask = new Runnable() {
				@Override
				public void run() {
					MediaPlayer localMediaPlayer = mediaPlayer;
					try {
						if (localMediaPlayer != null) {
							int receCurSeconds = mediaPlayer
									.getCurrentPosition();

							if (receCurSeconds > 0) {
								defaultImageView.setVisibility(View.VISIBLE);
								clickImage.setVisibility(View.VISIBLE);
								surfaceView
										.removeCallbacks(progressTask);
							} else {
								surfaceView
										.removeCallbacks(progressTask);
								surfaceView.postDelayed(progressTask,
										150);
							}
						}
					} catch (Exception ex) {
					}
				}
			};
			progressHandler.postDelayed(progressTask, 200);
		}
	}

	/**
	 * Creates a new player for movieApi on the surface holder and prepares it asynchronously. An
	 * empty URL does nothing, and a setup exception reports MAN_ETC_ERROR.
	 */
	public void playVideo() {
		if (movieApi == null)
			return;
		if (movieApi.length() <= 0)
			return;
		resetState();

		try {
			playerPrepared = false;

			// A new player is created each time, so callers must release any earlier one first;
			// surfaceCreated only calls this when mediaPlayer is null.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(movieApi);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
		} catch (Exception ex) {
			if (listener != null) {
				listener.onManPlayerReceive(this, MAN_ETC_ERROR);
			}
		}
	}

	/**
	 * Computes the surface buffer size from videoMode and this view's current size, then applies
	 * it with setFixedSize. Exceptions are swallowed, and an unknown mode leaves the size at 0 by
	 * 0.
	 */
	public void arrangeVideo() {
		MediaPlayer localMediaPlayer = mediaPlayer;

		try {
			if (localMediaPlayer != null) {
				int videoWidth = mediaPlayer.getVideoWidth();
				int videoHeight = mediaPlayer.getVideoHeight();
				int deviceWidth = getWidth();
				int deviceHeight = getHeight();
				int finalWidth = 0;
				int finalHeight = 0;

				switch (videoMode) {
				case MODE_NORMAL:
					finalWidth = deviceWidth;
					// Integer division truncates before multiplying. For example, width 1080 gives
					// 1080/4*3 = 810 here, and 1080/16*9 = 67*9 = 603 in wide mode.
					finalHeight = deviceWidth / 4 * 3;
					break;
				case MODE_WIDE:
					finalWidth = deviceWidth;
					finalHeight = deviceWidth / 16 * 9;
					break;

				case MODE_STRETCH:
					finalWidth = deviceWidth;
					finalHeight = deviceHeight;
					break;

				case MODE_ORIGNAL:
					// Falls back to 4:3 at full width only when the video is larger in both
					// dimensions. A video larger in just one dimension keeps its native size.
					if (videoWidth > deviceWidth
							&& videoHeight > deviceHeight) {
						finalWidth = deviceWidth;
						finalHeight = deviceWidth / 4 * 3;
					} else {
						finalWidth = videoWidth;
						finalHeight = videoHeight;
					}
					break;
				}

				if (surfaceHolder != null) {
					// The surface view is WRAP_CONTENT and centered, so the buffer size also
					// decides its laid-out size.
					surfaceHolder.setFixedSize(finalWidth, finalHeight);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Only stores the value; nothing shown reads it.
	 */
	public void setOrientationChange(int nchangeOrientation) {
		this.orientation = nchangeOrientation;
	}

	/**
	 * Stores the mode even before playback; the resize runs only once a player and surface exist.
	 */
	public void setVideoMode(int nModeIndex) {
		videoMode = nModeIndex;
		if (surfaceHolder != null && mediaPlayer != null) {
			resizeHandler.post(new Runnable() {

				@Override
				public void run() {
					arrangeVideo();
				}
			});
		}
	}

	/**
	 * Keeps the first three characters of the release string. For example, "4.4.2" becomes "4.4",
	 * while "10" stays "10".
	 */
	private void loadDeviceInfo() {
		String versionRelease = Build.VERSION.RELEASE;
		osVersion = versionRelease;
		deviceModel = android.os.Build.MODEL;
		if (versionRelease.length() > 3) {
			osVersion = versionRelease.substring(0, 3);
		}
	}

	/**
	 * Pixel gap by density bucket: 10 for low, medium and high, 16 for xhigh and unlisted
	 * densities, and 20 for xxhigh.
	 */
	public int getGapDensty() {
		int nGap = 0;
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			nGap = 10;
			break;
		case DisplayMetrics.DENSITY_LOW:
			nGap = 10;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			nGap = 10;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			nGap = 16;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			nGap = 20;
			break;
		default:
			nGap = 16;
			break;
		}

		return nGap;
	}

	/**
	 * Loads the click image asset that matches the density bucket. Any failure, such as a missing
	 * asset, is swallowed and returns null.
	 */
	public Drawable getDefaultImage() {
		AssetManager assetManager = context.getAssets();
		InputStream ims=null;
		Drawable d = null;
		try {
			int dpi = context.getResources().getDisplayMetrics().densityDpi;
			switch (dpi) {
			case DisplayMetrics.DENSITY_MEDIUM:
				ims = assetManager.open("left_adclick_high.png");
				break;
			case DisplayMetrics.DENSITY_LOW:
				ims = assetManager.open("left_adclick_high.png");
				break;
			case DisplayMetrics.DENSITY_HIGH:
				ims = assetManager.open("left_adclick_high.png");
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				ims = assetManager.open("left_adclick_exhigh.png");
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				ims = assetManager.open("left_adclick_exxhigh.png");
				break;
			default:
				ims = assetManager.open("left_adclick_exhigh.png");
				break;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes as if the asset were at the default 160 dpi and scales it to the screen
			// density. For example, a 480 dpi screen triples the bitmap size.
			options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;
			Bitmap bitmap = BitmapFactory.decodeStream(ims, null, options);
			d = new BitmapDrawable(bitmap);

			ims.close();
			ims = null;
		} catch (Exception e) {
		}
		return d;
	}

	/**
	 * Chooses the asset by density bucket, then by count. -1 gives the skip image, 1 through 10
	 * give numbered images, and every other count, including 0 and counts above 10, reuses the 10
	 * image. Low, medium and high share the same files, as do xhigh and unlisted densities.
	 */
	public Drawable getCountImage(int nCount) {
		AssetManager assetManager = context.getAssets();
		Drawable d = null;
		InputStream ims=null;
		try {
			int dpi = context.getResources().getDisplayMetrics().densityDpi;

			switch (dpi) {
			case DisplayMetrics.DENSITY_MEDIUM:
				switch (nCount) {
				case -1:
					ims = assetManager.open("count_skip_high.png");
					break;

				case 1:
					ims = assetManager.open("count_1_high.png");
					break;

				case 2:
					ims = assetManager.open("count_2_high.png");
					break;

				case 3:
					ims = assetManager.open("count_3_high.png");
					break;

				case 4:
					ims = assetManager.open("count_4_high.png");
					break;

				case 5:
					ims = assetManager.open("count_5_high.png");
					break;

				case 6:
					ims = assetManager.open("count_6_high.png");
					break;

				case 7:
					ims = assetManager.open("count_7_high.png");
					break;

				case 8:
					ims = assetManager.open("count_8_high.png");
					break;

				case 9:
					ims = assetManager.open("count_9_high.png");
					break;

				case 10:
					ims = assetManager.open("count_10_high.png");
					break;

				default:
					ims = assetManager.open("count_10_high.png");
					break;
				}
				break;

			case DisplayMetrics.DENSITY_LOW:
				switch (nCount) {
				case -1:
					ims = assetManager.open("count_skip_high.png");
					break;

				case 1:
					ims = assetManager.open("count_1_high.png");
					break;

				case 2:
					ims = assetManager.open("count_2_high.png");
					break;

				case 3:
					ims = assetManager.open("count_3_high.png");
					break;

				case 4:
					ims = assetManager.open("count_4_high.png");
					break;

				case 5:
					ims = assetManager.open("count_5_high.png");
					break;

				case 6:
					ims = assetManager.open("count_6_high.png");
					break;

				case 7:
					ims = assetManager.open("count_7_high.png");
					break;

				case 8:
					ims = assetManager.open("count_8_high.png");
					break;

				case 9:
					ims = assetManager.open("count_9_high.png");
					break;

				case 10:
					ims = assetManager.open("count_10_high.png");
					break;

				default:
					ims = assetManager.open("count_10_high.png");
					break;
				}

				break;
			case DisplayMetrics.DENSITY_HIGH:
				switch (nCount) {
				case -1:
					ims = assetManager.open("count_skip_high.png");
					break;

				case 1:
					ims = assetManager.open("count_1_high.png");
					break;

				case 2:
					ims = assetManager.open("count_2_high.png");
					break;

				case 3:
					ims = assetManager.open("count_3_high.png");
					break;

				case 4:
					ims = assetManager.open("count_4_high.png");
					break;

				case 5:
					ims = assetManager.open("count_5_high.png");
					break;

				case 6:
					ims = assetManager.open("count_6_high.png");
					break;

				case 7:
					ims = assetManager.open("count_7_high.png");
					break;

				case 8:
					ims = assetManager.open("count_8_high.png");
					break;

				case 9:
					ims = assetManager.open("count_9_high.png");
					break;

				case 10:
					ims = assetManager.open("count_10_high.png");
					break;

				default:
					ims = assetManager.open("count_10_high.png");
					break;
				}

				break;
			case DisplayMetrics.DENSITY_XHIGH:
				switch (nCount) {
				case -1:
					ims = assetManager.open("count_skip_exhigh.png");
					break;

				case 1:
					ims = assetManager.open("count_1_exhigh.png");
					break;

				case 2:
					ims = assetManager.open("count_2_exhigh.png");
					break;

				case 3:
					ims = assetManager.open("count_3_exhigh.png");
					break;

				case 4:
					ims = assetManager.open("count_4_exhigh.png");
					break;

				case 5:
					ims = assetManager.open("count_5_exhigh.png");
					break;

				case 6:
					ims = assetManager.open("count_6_exhigh.png");
					break;

				case 7:
					ims = assetManager.open("count_7_exhigh.png");
					break;

				case 8:
					ims = assetManager.open("count_8_exhigh.png");
					break;

				case 9:
					ims = assetManager.open("count_9_exhigh.png");
					break;

				case 10:
					ims = assetManager.open("count_10_exhigh.png");
					break;

				default:
					ims = assetManager.open("count_10_exhigh.png");
					break;
				}

				break;

			case DisplayMetrics.DENSITY_XXHIGH:
				switch (nCount) {
				case -1:
					ims = assetManager.open("count_skip_exxhigh.png");
					break;

				case 1:
					ims = assetManager.open("count_1_exxhigh.png");
					break;

				case 2:
					ims = assetManager.open("count_2_exxhigh.png");
					break;

				case 3:
					ims = assetManager.open("count_3_exxhigh.png");
					break;

				case 4:
					ims = assetManager.open("count_4_exxhigh.png");
					break;

				case 5:
					ims = assetManager.open("count_5_exxhigh.png");
					break;

				case 6:
					ims = assetManager.open("count_6_exxhigh.png");
					break;

				case 7:
					ims = assetManager.open("count_7_exxhigh.png");
					break;

				case 8:
					ims = assetManager.open("count_8_exxhigh.png");
					break;

				case 9:
					ims = assetManager.open("count_9_exxhigh.png");
					break;

				case 10:
					ims = assetManager.open("count_10_exxhigh.png");
					break;

				default:
					ims = assetManager.open("count_10_exxhigh.png");
					break;
				}

				break;

			default:
				switch (nCount) {
				case -1:
					ims = assetManager.open("count_skip_exhigh.png");
					break;

				case 1:
					ims = assetManager.open("count_1_exhigh.png");
					break;

				case 2:
					ims = assetManager.open("count_2_exhigh.png");
					break;

				case 3:
					ims = assetManager.open("count_3_exhigh.png");
					break;

				case 4:
					ims = assetManager.open("count_4_exhigh.png");
					break;

				case 5:
					ims = assetManager.open("count_5_exhigh.png");
					break;

				case 6:
					ims = assetManager.open("count_6_exhigh.png");
					break;

				case 7:
					ims = assetManager.open("count_7_exhigh.png");
					break;

				case 8:
					ims = assetManager.open("count_8_exhigh.png");
					break;

				case 9:
					ims = assetManager.open("count_9_exhigh.png");
					break;

				case 10:
					ims = assetManager.open("count_10_exhigh.png");
					break;

				default:
					ims = assetManager.open("count_10_exhigh.png");
					break;
				}
				break;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;
			Bitmap bitmap = BitmapFactory.decodeStream(ims, null, options);
			d = new BitmapDrawable(bitmap);

			ims.close();
			ims = null;
		} catch (Exception e) {
		}
		return d;
	}

	
	/**
	 * Fires a GET on a new thread and does not wait for it. When bparam is true, the ID and device
	 * parameters are appended to the URL. Only the status is read, to complete the request; the
	 * body and all failures are ignored.
	 */
	public void SendRequestAd_Server(String strURL, final boolean bparam) {

		final String strfeedbackUrl = strURL;

		new Thread() {
			@Override
			public void run() {
				try {
					@SuppressWarnings("unused")
					String strGperValue = getPendingValue();
					String strParam = "";
					if (bparam) {
						strParam
								+= ShareUtil.getGoogleAdvertiseIDParameter(context)+
								ShareUtil.getDeviceInfo(context,"4");
					}

					URL url = new URL(strfeedbackUrl + strParam);

					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					if (connection != null) {
						String strUserAgent = deviceModel + " " + osVersion
								+ " " + osName + " " + "MezzoSDKVer=1.0";
						connection.setRequestProperty("User-Agent",
								strUserAgent);
						connection.setConnectTimeout(5000);
						connection.setReadTimeout(5000);
						connection.getResponseCode();
						connection.disconnect();
					}
				}

				catch (Exception e) {
					int num = 0;
					num++;
				}
				return;
			}
		}.start();
	}

	
	/**
	 * Opens the URL with ACTION_VIEW through the view's context. Null or empty URLs are ignored.
	 */
	public void gorandingPage(String strurl) {
		if (strurl != null) {
			if (strurl.length() > 0) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(strurl));
				this.context.startActivity(intent);
			}
		}
	}

	/**
	 * Created with the view, so handleMessage runs on the constructing thread's looper. That lets
	 * the download thread hand logoImage to clickImage without touching views itself.
	 */
	private Handler imageHandler = new Handler() {
		public void handleMessage(Message msg) {
			clickImage
					.setImageDrawable(logoImage);
			invalidate();
		}
	};

	/**
	 * Downloads and decodes the logo on a new thread, scaling it like the asset images. A message
	 * is sent only when decoding produced a bitmap; errors are printed and leave the logo empty.
	 */
	public void getLogoIconImage(final String url) {
		String urlStr = url;
		if (urlStr.length() > 0) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL(urlStr);
						Object content = url.getContent();
						InputStream is = (InputStream) content;
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
						options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
						options.inScaled = true;

						Bitmap bitmap = BitmapFactory.decodeStream(is, null,
								options);

						if (bitmap != null) {
							logoImage = new BitmapDrawable(bitmap);
							Message msg = imageHandler.obtainMessage();
							imageHandler.sendMessage(msg);
						}
						is.close();
						is = null;
					} catch (Exception ex) {
						System.out.println(ex);
						ex.printStackTrace();
					}
				}
			});

			thread.start();
		}
	}

	/**
	 * Only RINGING changes state. Off-hook and idle leave playState alone, so a call that was
	 * answered and ended still reports as an incoming call.
	 */
	public class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				playState = MAN_PLAYER_INCOMING_CALL;
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			}
		}
	}


	/**
	 * Removing the view triggers onDetachedFromWindow, which reports watched seconds and releases
	 * the player and images. Nothing happens if the view has no parent.
	 */
	private void removeFromParent() {
		ViewGroup parentView = (ViewGroup) this.getParent();
		if (parentView != null) {
			parentView.removeView(this);
		}
	}

	/**
	 * Reports the last recorded outcome. If nothing happened during the session, that is the
	 * initial -1.
	 */
	public void onResume() {
		if (listener != null) {
			listener.onManPlayerReceive(this, playState);
		}
	}

	/**
	 * While a player exists, pausing ends the ad by removing the view rather than pausing
	 * playback.
	 */
	public void onPause() {
		if (mediaPlayer != null) {
			removeFromParent();
		}
	}

	public void onDestory() {
		if (mediaPlayer != null) {
			removeFromParent();
		}
	}

	public void onBackPressed() {
		if (mediaPlayer != null) {
			removeFromParent();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (surfaceHolder != null && mediaPlayer != null) {
			Runnable runable = new Runnable() {
				@Override
				public void run() {
					arrangeVideo();
				}
			};
			resizeHandler.postDelayed(runable, 1000);
		}
	}
	
	/**
	 * Recycles the bitmap behind the image view's drawable and detaches its callback. The view
	 * itself is left in place.
	 */
	private void recycleImage( ImageView iv ) {
		if( iv != null ) {
			Drawable d = iv.getDrawable();
			if( d != null ) {
				if( d instanceof BitmapDrawable ) {
					Bitmap b = ((BitmapDrawable)d).getBitmap() ;
					if( b != null ) 
						b.recycle();
				}
				d.setCallback(null);
			}
		}
	}
}
