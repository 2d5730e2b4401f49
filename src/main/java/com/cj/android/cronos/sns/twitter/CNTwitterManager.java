/*
 * Keeps one process-wide Twitter OAuth login: the caller sets the consumer key and secret, and the
 * access token, secret, screen name and user id are cached in fields and backed by a
 * SharedPreferences file. onTwitterLogin builds a signpost consumer and provider. RequestTokenTask
 * then fetches the authorization URL in the background and shows it in CNTwitterDialog or an
 * external browser. onTwitterLoginResultProcess later takes the callback URL, exchanges its
 * verifier for an access token and stores the result. postingTwitter and accountVerifyCredentials
 * sign requests with the stored token and hand them to CNTwitterAsyncTask. Consumer credentials
 * must be set before login, and the consumer and provider from onTwitterLogin must still be in
 * memory when the result is processed.
 */
package com.cj.android.cronos.sns.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.cj.android.cronos.log.CNCronosLog;
import com.cj.android.cronos.sns.twitter.asynctask.CNTwitterAsyncTask;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.http.HttpParameters;

public class CNTwitterManager {
	
	public static final String TWITTER_PROFILE_IMAGE_SIZE_24 = "mini";
	public static final String TWITTER_PROFILE_IMAGE_SIZE_48 = "normal";
	public static final String TWITTER_PROFILE_IMAGE_SIZE_73 = "bigger";
	
	/**
	 * Held in a volatile field so the double-checked lock in getInstance hands other threads a
	 * fully built instance.
	 */
	private static volatile CNTwitterManager instance = null;
	
	/**
	 * Name of the SharedPreferences file that every read and write uses; setPrefTwitterID replaces
	 * it, but values already cached in the fields below stay as they were loaded.
	 */
	private String prefName = "TWITTER_APP";
	
	private final String tokenKey = "twitter_oauth_token";
	private final String tokenSecretKey = "twitter_oauth_token_secret";
	private final String screenNameKey = "twitter_screen_name";
	private final String userIdKey = "twitter_user_id";
	
	private String consumerKey = null;
	private String consumerSecret = null;
	
	/**
	 * In-memory copies of the stored login values; null means not yet loaded, so each getter reads
	 * its preference on first use and keeps the result.
	 */
	private String accessToken = null;
	private String accessTokenSecret = null;
	private String screenName = null;
	private String userId = null;
	
	/**
	 * Set only by setPrefTwitterID; when true, RequestTokenTask passes this manager to
	 * CNTwitterDialog as an extra argument.
	 */
	private Boolean prefIdCustomized = false;
	/**
	 * Passed to retrieveRequestToken as the OAuth callback; the redirect to it carries the
	 * oauth_verifier that onTwitterLoginResultProcess reads.
	 */
	private String callbackUrl = "ralnomex://twitter";
	
	/**
	 * Listener, context, consumer and provider are shared by onTwitterLogin, RequestTokenTask and
	 * onTwitterLoginResultProcess; each new login call overwrites all four.
	 */
	private OnCNTwitterManagerListener listener = null;
	private Context context = null;
	private OAuthConsumer oauthConsumer = null;
	private OAuthProvider oauthProvider = null;
	
	

	/**
	 * Creates the manager on first use; the second null check inside the lock stops two threads
	 * that both saw null from each creating an instance.
	 */
	public static CNTwitterManager getInstance() {
		if(instance == null) {
			synchronized(CNTwitterManager.class) {
				if(instance == null) {
					instance = new CNTwitterManager();
				}
			}
		}
		return instance;
	}
	
	
	
	/**
	 * Call before any token read or write so that every access goes to the chosen preferences
	 * file.
	 */
	public void setPrefTwitterID(String __prefAppId) {
		prefName = __prefAppId;
		prefIdCustomized = true;
	}
	
	public void setTwitterConsumer(String __consumerKey, String __consumerSecret) {
		consumerKey = __consumerKey;
		consumerSecret = __consumerSecret;
	}
	

	public void setCallbackUrl(String __callbackUrl) {
		callbackUrl = __callbackUrl;
	}
	
	public String getCallbackUrl() {
		return callbackUrl;
	}
	

	public String getTwitterConsumerKey() {
		return consumerKey;
	}
	

	public String getTwitterConsumerSecret() {
		return consumerSecret;
	}
	
	

	private SharedPreferences getPrefs(Context __context) {
		return __context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}
	
	/**
	 * Updates the cache and the file together, so later getters return these values without
	 * reading preferences.
	 */
	public void setTwitterAccessTokenAndSecret(Context __context, String __accessToken, String __accessTokenSecret) {
		SharedPreferences __pref = __context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor __edit = __pref.edit();
		
		accessToken = __accessToken;
		accessTokenSecret = __accessTokenSecret;
		
		__edit.putString(tokenKey, __accessToken);
		__edit.putString(tokenSecretKey, __accessTokenSecret);
		__edit.commit();
	}
	

	public String getTwitterAccessToken(Context __context) {
		// access token을 가져오지 못했다면 preference를 참조 한다.
		if(accessToken == null) {
			// A null result leaves the field null, so the file is read again on the next call.
			accessToken = getPrefs(__context).getString(tokenKey, null);
		}
		
		return accessToken;
	}
	

	public String getTwitterAccessTokenSecrest(Context __context) {
		// access token secret을 가져오지 못했다면 preference를 참조 한다.
		if(accessTokenSecret == null) {
			accessTokenSecret = getPrefs(__context).getString(tokenSecretKey, null);
		}
		
		return accessTokenSecret;
	}
	
	

	public void setTwitterScreenName(Context __context, String __screenName) {
		SharedPreferences __pref = __context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor __edit = __pref.edit();
		
		screenName = __screenName;
		__edit.putString(screenNameKey, __screenName);
		__edit.commit();
	}
	
	

	public String getTwitterScreenName(Context __context) {
		// screenName을 가져오지 못했다면 preference를 참조 한다.
		if(screenName == null) {
			screenName = getPrefs(__context).getString(screenNameKey, null);
		}
		return screenName;
	}
	
	

	public void setTwitterUSerId(Context __context, String __userId) {
		SharedPreferences __pref = __context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor __edit = __pref.edit();
		
		userId = __userId;
		__edit.putString(userIdKey, __userId);
		__edit.commit();
	}
	
	public String getTwitterUSerId(Context __context) {
		// userId를 가져오지 못했다면 preference를 참조 한다.
		if(userId == null) {
			userId = getPrefs(__context).getString(userIdKey, null);
		}
		return userId;
	}
	
	

	/**
	 * Only checks that a token and a secret exist locally; Twitter is not contacted, so a revoked
	 * token still counts as logged in here.
	 */
	public boolean isTwitterLogin(Context __context) {
		if(getTwitterAccessToken(__context) != null && getTwitterAccessTokenSecrest(__context) != null) {
			return true;
		} else {
			return false;
		}
	}
	
	

	public void onTwitterLogin(Context __context, OnCNTwitterManagerListener __listener) {
		onTwitterLogin(__context, null, __listener);
	}
	

	/**
	 * Without consumer credentials from setTwitterConsumer, the listener is told of failure at
	 * once on the calling thread and nothing starts; otherwise the outcome arrives later through
	 * RequestTokenTask.
	 */
	public void onTwitterLogin(Context __context, Dialog __loadingDialog, OnCNTwitterManagerListener __listener) {
		listener = __listener;
		context = __context;
		
		String __consumerKey = getTwitterConsumerKey();
		String __consumerSecret = getTwitterConsumerSecret();
		
		if(__consumerKey != null && __consumerSecret != null) {
			oauthConsumer = new CommonsHttpOAuthConsumer(__consumerKey, __consumerSecret);
			oauthProvider = new CommonsHttpOAuthProvider(
					   "https://twitter.com/oauth/request_token",
					   "https://twitter.com/oauth/access_token",
					   "https://twitter.com/oauth/authorize");
			
			RequestTokenTask __urlAsync = new RequestTokenTask(__loadingDialog);
			__urlAsync.execute();
		} else {
			if(__listener != null) {
				__listener.onCNTwitterOauthFailed();
			}
		}
	}

	
	/**
	 * clear() removes every key in the preferences file, not only the four Twitter keys, so a file
	 * name shared through setPrefTwitterID loses its other entries too. The consumer key and
	 * secret stay set.
	 */
	public void onTwitterLogout(Context __context) {
		SharedPreferences __pref = getPrefs(__context);
		
		accessToken = null;
		accessTokenSecret = null;
		screenName = null;
		userId = null;
		
		SharedPreferences.Editor __edit = __pref.edit();
		__edit.clear();
		__edit.commit();
	}
	
	

	/**
	 * Returns false at once when consumer credentials or the token secret are missing; true only
	 * means the request was started, and its outcome reaches __callback. The message goes out as
	 * status=__message, which executePost splits on & and = and URL-decodes.
	 */
	public boolean postingTwitter(
			Context __context,
			String __message,
			Dialog __loadingDialog,
			CNTwitterAsyncTask.CNTwitterAsyncTaskCallback __callback
			) {
		boolean __result = true;
		
		// Request URL
		String __requestUrl = "https://api.twitter.com/1.1/statuses/update.json";
		
		// Request Parameter
		String __requestParam = "status="+__message;
		
		// Request Opt (1: POST)
		int __requestOpt = 1;
		
		if(consumerKey == null || consumerSecret == null) {
			__result = false;
		} else if(getTwitterAccessTokenSecrest(__context) == null) {
			__result = false;
		} else {
			OAuthConsumer consumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
			consumer.setTokenWithSecret(getTwitterAccessToken(__context), getTwitterAccessTokenSecrest(__context));
			
			CNTwitterAsyncTask __asyncTask = new CNTwitterAsyncTask(
					__context,
					__callback,
					__loadingDialog,
					__requestOpt,
					__requestUrl,
					__requestParam,
					consumer
			);
			
			__asyncTask.execute();
		}
		
		return __result;
	}
	
	

	/**
	 * Same checks and return meaning as postingTwitter, but issues a GET with no parameters.
	 */
	public boolean accountVerifyCredentials(
			Context __context,
			Dialog __loadingDialog,
			CNTwitterAsyncTask.CNTwitterAsyncTaskCallback __callback
			) {
		boolean __result;
		
		// Request URL
		String __requestUrl = "https://api.twitter.com/1.1/account/verify_credentials.json";
		
		// Request Parameter
		String __requestParam = null;
		
		// Request Opt (2: GET)
		int __requestOpt = 2;
		
		if(consumerKey == null || consumerSecret == null) {
			__result = false;
		} else if(getTwitterAccessTokenSecrest(__context) == null) {
			__result = false;
		} else {
			__result = true;
			OAuthConsumer __consumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
			__consumer.setTokenWithSecret(getTwitterAccessToken(__context), getTwitterAccessTokenSecrest(__context));
			
			CNTwitterAsyncTask __asyncTask = new CNTwitterAsyncTask(
					__context,
					__callback,
					__loadingDialog,
					__requestOpt,
					__requestUrl,
					__requestParam,
					__consumer
			);
			
			__asyncTask.execute();
		}
		
		return __result;
	}
	
	

	/**
	 * __imageSizeType is meant to be one of the TWITTER_PROFILE_IMAGE_SIZE constants; with no
	 * stored screen name, string concatenation puts the text null into the URL.
	 */
	public String getProfileImageUrl(Context __context, String __imageSizeType) {
		String __twitterProfileImageUrl = "https://api.twitter.com/1.1/users/profile_image?screen_name="
				+getTwitterScreenName(__context)+"&size="+__imageSizeType;
		return __twitterProfileImageUrl;
	}
	
	

	/**
	 * Expects the URL the provider redirected to; for example, a query of
	 * oauth_token=a&oauth_verifier=b yields verifier b. If either argument is null, nothing
	 * happens.
	 */
	public void onTwitterLoginResultProcess(String __url, OnCNTwitterManagerListener __listener) {
		if(__url != null && __listener != null) {
			try {
				// Url에서 oauth_verifier 추출
				Uri __twitterUri = Uri.parse(__url);
				String __oauthVerifier = __twitterUri.getQueryParameter("oauth_verifier");
				
				// Needs the consumer and provider that onTwitterLogin created in this process. If
				// they are missing or the exchange throws, the exception is logged and the
				// listener gets the failure callback.
				oauthProvider.retrieveAccessToken(oauthConsumer, __oauthVerifier);
				
				// response parameter.
				HttpParameters __responseParam = oauthProvider.getResponseParameters();
				String __screenName = __responseParam.getFirst("screen_name");
				String __userId = __responseParam.getFirst("user_id");
				
				// After retrieveAccessToken, the consumer holds the access token and secret in
				// place of the request token.
				String __token = oauthConsumer.getToken();
				String __secret = oauthConsumer.getTokenSecret();
				
				if(__token != null && __secret != null) {
					
					// Writes through the context field, which RequestTokenTask has replaced with
					// the application context.
					getInstance().setTwitterAccessTokenAndSecret(context, __token, __secret);
					if(__screenName != null) {
						getInstance().setTwitterScreenName(context, __screenName);
					}
					if(__userId != null) {
						getInstance().setTwitterUSerId(context, __userId);
					}
					if(__listener != null) {
						__listener.onCNTwitterOAuthSuccess();
					}
					
				} else {
					if(__listener != null) {
						__listener.onCNTwitterOauthFailed();
					}
				}
				
			} catch (Exception __e) {
				if(CNCronosLog.isDebugLevel()) {
					CNCronosLog.e("Twitter", __e);
				}
				__listener.onCNTwitterOauthFailed();
			}
		}
	}
	

	/**
	 * Fetches the request token off the main thread and then opens the authorization page, reading
	 * the outer consumer, provider, context and listener.
	 */
	private class RequestTokenTask extends AsyncTask<Void, Void, String> {
		
		private Dialog loadingDialog = null;
		
		public RequestTokenTask(Dialog aDialog) {
			loadingDialog = aDialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(loadingDialog != null) {
				loadingDialog.show();
			}
			
		}
		
		@Override
		protected String doInBackground(Void... arg0) {
			String __url = null;
			try {
				
				// Returns the authorization URL to show the user; on any failure the value stays
				// null, and onPostExecute reports that as an OAuth failure.
				__url = oauthProvider.retrieveRequestToken(oauthConsumer, callbackUrl);
				
			} catch (Exception e) {
				if(CNCronosLog.isDebugLevel()) {
					e.printStackTrace();
				}
			}
			
			return __url;
		}
		
		
		@Override
		protected void onPostExecute(String url) {
			super.onPostExecute(url);
			
			if(loadingDialog != null) {
				if(loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
			
			if(url != null) {
				
				// API levels above 7 show the page in CNTwitterDialog; older levels open it in an
				// external browser, and its redirect to callbackUrl has to reach
				// onTwitterLoginResultProcess by other means.
				if(Build.VERSION.SDK_INT > 7) {
					// 리스너가 등록되어 있지 않은경우에는 아무 일도 일어나지 않도록 한다!
					if(context != null && listener != null) {
						CNTwitterDialog __twitterDialog = null;
						
						if(!prefIdCustomized) {
							__twitterDialog = new CNTwitterDialog(context, oauthConsumer, oauthProvider, url, listener);
						} else {
							__twitterDialog = new CNTwitterDialog(context, oauthConsumer, oauthProvider, url, 
									listener, CNTwitterManager.this);
						}
						
						__twitterDialog.show();	
					}
					
				} else {
					Uri uri = Uri.parse(url);
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(i);
				}
				
			} else {
				if(listener != null) {
					listener.onCNTwitterOauthFailed();
				}
			}
			
			// After the hand-off, the singleton keeps only the application context and drops the
			// listener, so the caller's context and listener are no longer held; the login result
			// goes to the listener passed to onTwitterLoginResultProcess.
			if(context != null) {
				context = context.getApplicationContext();
			}
			listener = null;
		}
		
	}

	
	/**
	 * Receives the outcome of a login that onTwitterLogin started or that
	 * onTwitterLoginResultProcess finished.
	 */
	public interface OnCNTwitterManagerListener {
		void onCNTwitterOAuthSuccess();
		
		void onCNTwitterOauthFailed();
	}

}
