/*
 * Keeps the signed-in account's profile in one shared CNUserData object and mirrors it to the
 * private SharedPreferences file "MNET_ACCOUNTDATA". A login or session JSON response goes through
 * setLoginResult, which copies its fields onto the current data and passes the object to
 * setUserData. setUserData writes every key and then makes that object the cache. getUserData
 * re-reads preferences only while the cached user id or auth token is empty, so once filled, the
 * in-memory object is what callers see. Each yes/no query reads through getUserData, directly or
 * via another query. getUserData uses the cache before its try block, so it depends on getInstance
 * having created the cache first.
 */
package com.cj.android.cronos.mnet.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cj.android.cronos.log.CNCronosLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CNUserDataManager {

	public static final String KEY_RESULT = "RESULT";
	
	/**
	 * Preference keys under which setUserData writes each field and getUserData reads it back;
	 * these differ from the JSON names parsed in setLoginResult. Changing a key's string value
	 * leaves data saved under the old value unread.
	 */
	public static final String KEY_USER_ID = "USER_ID";
	public static final String KEY_USER_NAME = "USER_NAME";
	public static final String KEY_AUTH_TOKEN = "AUTH_TOKEN";
	public static final String KEY_IS_PAYUSER = "IS_PAYUSER";
    public static final String KEY_MCODE = "MCODE";
	public static final String KEY_CATECD = "CATECD";
    public static final String KEY_EVENT_CHECK = "EVENT_CHECK";
    public static final String KEY_EVENT_MESSAGE = "EVENT_MESSAGE";
    public static final String KEY_MEMBER_TYPE = "MEMBER_TYPE";
    public static final String KEY_AOD_END_DATE = "AOD_END_DATE";
    public static final String KEY_MOB_END_DATE = "MOB_END_DATE";
	public static final String KEY_TWITTER_USER_NAME = "TWITTER_USER_NAME";
	public static final String KEY_TWITTER_TOKEN = "TWITTER_TOCKEN";
	public static final String KEY_TWITTER_TOKEN_SECRET = "TOCKEN_SECRET";
	public static final String KEY_ME2_USER_ID = "ME2_USER_ID";
	public static final String KEY_ME2_TOKEN = "ME2_TOKEN";
	public static final String KEY_IS_AUTO_LOGIN = "IS_AUTO_LOGIN";
	public static final String KEY_IS_ID_SAVE = "IS_ID_SAVE";
    public static final String KEY_SMARTFREE_DEVICE = "IS_SMARTFREE_DEVICE";
    public static final String KEY_DEVICE_USE_CHECK = "DEVICE_USE_CHECK"; 	// Y/N
    public static final String KEY_IS_ADULT = "IS_ADULT";
    public static final String KEY_PWD_UPDATE_DATE = "PWD_UPDATE_DATE"; //비밀번호 변경 일
    /**
     * Holds the value of getPpsExistFlag despite the constant's name.
     */
    public static final String KEY_PPS_EXIT_FLAG = "PPS_EXIT_FLAG"; //PPS상품 존재여부
    public static final String KEY_PPS_STREAM_COUNT = "PPS_STREAM_COUNT"; //PPS상품 남은 스트림수
    public static final String KEY_AOD_FLATFORM_TYPE = "AOD_FLATFORM_TYPE"; //아이디 결제패턴 
    public static final String KEY_SMART_FREE_TYPE = "SMART_FREE_TYPE";	// 스마트 무료이용권 사용자인지 여부
    public static final String KEY_CERT_TYPE = "CERT_TYPE";	// 인증 타입
    
    public static final String KEY_MR_TYPE = "MR_TYPE";	// MR 사용자인지 여부 (0:일반유저, 1:MR번들, 2:MR번들무제한)
    public static final String KEY_MR_COUNT = "MR_COUNT";	// MR 남은 다운로드 횟수
    
    public static final String KEY_AUTH_KEY = "AUTH_KEY"; //인증 키
    public static final String KEY_TVING_COUPON_SEQ = "TVING_COUPON_SEQ"; //티빙 쿠폰 순번
    
	/**
	 * Shared by every manager instance. setUserData and clearUserData replace it outright, while
	 * getUserData's reload fills it in place; volatile makes a replaced reference visible to other
	 * threads.
	 */
	private static volatile CNUserData userDataCache = null;
	
	private static volatile CNUserDataManager instance = null;

    /**
     * Uses double-checked locking twice on the same class lock, first for the cache and then for
     * the manager. The volatile fields let the unsynchronized null checks see fully published
     * objects.
     */
    public static CNUserDataManager getInstance() {
    	if(userDataCache == null) {
    		synchronized(CNUserDataManager.class) {
    			if(userDataCache == null) {
    				userDataCache = new CNUserData();
    			}
    		}
    	}
        if(instance == null) {
            synchronized (CNUserDataManager.class) {
                if(instance == null) {
                	instance = new CNUserDataManager();
                }
            }
        }
        return instance;
    }

	/**
	 * Goes through the same path as a fresh login, so a refreshed session also resets the
	 * auto-login and ID-save flags to true.
	 */
	public void updateSessionData(Context context, JSONObject jsonObj, String authKey) {
		setLoginResult(context, jsonObj, authKey);
	}
    
	/**
	 * Starts from the object getUserData returns, which is the cache itself, so fields absent from
	 * the response keep their saved values, including mob end date and the Twitter and me2 tokens.
	 * Every field is changed in memory before setUserData persists them.
	 */
	public void setLoginResult(Context context, JSONObject response, String authKey) {
		
		CNUserData userData = null;
		userData = getUserData(context);
		if(userData == null) {
			userData = new CNUserData();
		}
		
		userData.setResult(response.optString("result"));
		userData.setAuthToken(response.optString("token"));
		userData.setIsPayUser(response.optString("payuser"));
		userData.setMcode(response.optString("mcode"));
		userData.setCateCd(response.optString("cate_cd", ""));
		// Stored ids are lower-cased: a response id "AbC" is saved as "abc". A missing "userid"
		// gives "" from optString, so the toLowerCase call never sees null.
		userData.setUserId(response.optString("userid").toLowerCase());
		userData.setUserName(response.optString("username"));
		
		userData.setEventCheck(response.optString("entChk"));
		userData.setEventMessage(response.optString("entMessage"));
		userData.setMemType(response.optString("memType"));
		userData.setAodEndDate(response.optString("aodEndDate"));
		
		// Only the exact string "Y" gives true; "y", a missing key or any other value gives false.
		// The same rule applies to adultYN below.
		userData.setDownloadDevice(response.optString("deviceChk", "N").equals("Y")? true : false);
        userData.setDeviceUseChk(response.optString("deviceUseChk", "N"));
		userData.setAdultYN(response.optString("adultYN", "N").equals("Y")? true : false);
		
		// A missing pwdUptDt is stored as 0.
		userData.setPwdUptDt(response.optLong("pwdUptDt", 0));
		
		userData.setPpsExistFlag(response.optInt("ppsexistflg", 0));
		userData.setPpsRemainCount(response.optInt("ppsremaincnt", 0));
		
		userData.setAodPlatformType(response.optInt("aodsplatformtype", 0));
		
		// Smart-free type is read from "mrtype", while MR type and count come from "newmrtype" and
		// "newmrcnt".
		userData.setSmartFreeType(response.optInt("mrtype", 0));
		
		userData.setMrType(response.optInt("newmrtype", 0));
		userData.setMrCount(response.optInt("newmrcnt", 0));
		userData.setCertType(response.optString("cert_type", ""));
		
		userData.setAuthKey(authKey);
		
		// Set to true on every login or session update, whatever the response contains.
		userData.setAutoLogIn(true);
		userData.setIdSave(true);
		userData.setTvingCouponSeq(response.optInt("tvingCouponSeq", 0));
		
		setUserData(context, userData);
	}
	
    /**
     * Puts every field into one editor and commits it as a single batch. If any step throws, for
     * example when userData is null, the exception is only printed and the cache keeps its
     * previous object.
     */
    public void setUserData(Context context, CNUserData userData) {
        try {
            SharedPreferences sp = context.getSharedPreferences("MNET_ACCOUNTDATA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            
            editor.putString(KEY_RESULT, userData.getResult());
            editor.putString(KEY_USER_ID, userData.getUserId());
            editor.putString(KEY_USER_NAME, userData.getUserName());
            editor.putString(KEY_AUTH_TOKEN, userData.getAuthToken());
            editor.putString(KEY_IS_PAYUSER, userData.getIsPayUser());
            editor.putString(KEY_MCODE, userData.getMcode());
            editor.putString(KEY_CATECD, userData.getCateCd());
            editor.putString(KEY_EVENT_CHECK, userData.getEventCheck());
            editor.putString(KEY_EVENT_MESSAGE, userData.getEventMessage());
            editor.putString(KEY_MEMBER_TYPE, userData.getMemType());
            editor.putString(KEY_AOD_END_DATE, userData.getAodEndDate());
            editor.putString(KEY_MOB_END_DATE, userData.getMobEndDate());
            editor.putString(KEY_TWITTER_USER_NAME, userData.getTwitterUserName());
            editor.putString(KEY_TWITTER_TOKEN, userData.getTwitterToken());
            editor.putString(KEY_TWITTER_TOKEN_SECRET, userData.getTwitterTokenSecret());
            editor.putString(KEY_ME2_USER_ID, userData.getMe2DayUserId());
            editor.putString(KEY_ME2_TOKEN, userData.getMe2DayToken());
            editor.putBoolean(KEY_IS_AUTO_LOGIN, userData.isAutoLogIn());
            editor.putBoolean(KEY_IS_ID_SAVE, userData.isIdSave());
            editor.putBoolean(KEY_SMARTFREE_DEVICE, userData.isDownLoadDevice());
            editor.putString(KEY_DEVICE_USE_CHECK, userData.getDeviceUseChk());
            editor.putBoolean(KEY_IS_ADULT, userData.isAdultYN());
            
            editor.putLong(KEY_PWD_UPDATE_DATE, userData.getPwdUptDt());
            
            editor.putInt(KEY_PPS_EXIT_FLAG, userData.getPpsExistFlag());
            editor.putInt(KEY_PPS_STREAM_COUNT, userData.getPpsRemainCount());
            
            editor.putInt(KEY_AOD_FLATFORM_TYPE, userData.getAodPlatformType());
            
            editor.putInt(KEY_SMART_FREE_TYPE, userData.getSmartFreeType());
            
            editor.putInt(KEY_MR_TYPE, userData.getMrType());
            editor.putInt(KEY_MR_COUNT, userData.getMrCount());
            editor.putString(KEY_CERT_TYPE, userData.getCertType());
            
            editor.putString(KEY_AUTH_KEY, userData.getAuthKey());
            editor.putInt(KEY_TVING_COUPON_SEQ, userData.getTvingCouponSeq());
            
            // commit writes synchronously on the calling thread, so the preferences are updated
            // before the cache reference is swapped.
            editor.commit();
			
			userDataCache = userData;

			// Dumps the whole object via toString, and only at debug log level.
			if(CNCronosLog.isDebugLevel()) {
				CNCronosLog.d("CNUserDataManager", userData.toString());
			}
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A reload happens when the cached user id or token is null or empty. After clearUserData, the
     * fresh object triggers a read in which every key falls back to its default, so while logged
     * out, each call reads preferences again. The returned object is the cache itself, so callers
     * that change it change the shared state.
     */
    public CNUserData getUserData(Context context) {
    	if(userDataCache.getUserId() == null || userDataCache.getUserId().equals("") || userDataCache.getAuthToken() == null || userDataCache.getAuthToken().equals("")) {
    		try {
                SharedPreferences sp = context.getSharedPreferences("MNET_ACCOUNTDATA", Context.MODE_PRIVATE);

                userDataCache.setResult(sp.getString(KEY_RESULT,""));
                userDataCache.setUserId(sp.getString(KEY_USER_ID,""));
                userDataCache.setUserName(sp.getString(KEY_USER_NAME,""));
                userDataCache.setAuthToken(sp.getString(KEY_AUTH_TOKEN,""));
                userDataCache.setIsPayUser(sp.getString(KEY_IS_PAYUSER,""));
                userDataCache.setMcode(sp.getString(KEY_MCODE,""));
                userDataCache.setCateCd(sp.getString(KEY_CATECD,""));
                userDataCache.setEventCheck(sp.getString(KEY_EVENT_CHECK,""));
                userDataCache.setEventMessage(sp.getString(KEY_EVENT_MESSAGE,""));
                userDataCache.setMemType(sp.getString(KEY_MEMBER_TYPE,""));
                userDataCache.setAodEndDate(sp.getString(KEY_AOD_END_DATE,""));
                userDataCache.setMobEndDate(sp.getString(KEY_MOB_END_DATE,""));
                userDataCache.setTwitterUserName(sp.getString(KEY_TWITTER_USER_NAME,""));
                userDataCache.setTwitterToken(sp.getString(KEY_TWITTER_TOKEN,""));
                userDataCache.setTwitterTokenSecret(sp.getString(KEY_TWITTER_TOKEN_SECRET,""));
                userDataCache.setMe2DayUserId(sp.getString(KEY_ME2_USER_ID,""));
                userDataCache.setMe2DayToken(sp.getString(KEY_ME2_TOKEN,""));
                userDataCache.setAutoLogIn(sp.getBoolean(KEY_IS_AUTO_LOGIN, false));
                userDataCache.setIdSave(sp.getBoolean(KEY_IS_ID_SAVE, false));
                userDataCache.setDownloadDevice(sp.getBoolean(KEY_SMARTFREE_DEVICE, false));
                // Falls back to "N" rather than "", matching the default setLoginResult uses for
                // deviceUseChk.
                userDataCache.setDeviceUseChk(sp.getString(KEY_DEVICE_USE_CHECK, "N"));
                userDataCache.setAdultYN(sp.getBoolean(KEY_IS_ADULT, false));
                
                userDataCache.setPwdUptDt(sp.getLong(KEY_PWD_UPDATE_DATE, 0));
                
                userDataCache.setPpsExistFlag(sp.getInt(KEY_PPS_EXIT_FLAG, 0));
                userDataCache.setPpsRemainCount(sp.getInt(KEY_PPS_STREAM_COUNT, 0));
                
                userDataCache.setAodPlatformType(sp.getInt(KEY_AOD_FLATFORM_TYPE, 0));
                
                userDataCache.setSmartFreeType(sp.getInt(KEY_SMART_FREE_TYPE, 0));
                
                userDataCache.setMrType(sp.getInt(KEY_MR_TYPE, 0));
                userDataCache.setMrCount(sp.getInt(KEY_MR_COUNT, 0));
                
                userDataCache.setCertType(sp.getString(KEY_CERT_TYPE, ""));
                
                userDataCache.setAuthKey(sp.getString(KEY_AUTH_KEY, ""));
                
                userDataCache.setTvingCouponSeq(sp.getInt(KEY_TVING_COUPON_SEQ, 0));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
    	}
        
        return userDataCache;
    }
    
    /**
     * editor.clear removes every key in the file, not only the ones this class writes. The cache
     * is then an empty object, so the next getUserData reloads. Failures are swallowed with no
     * log.
     */
    public void clearUserData(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("MNET_ACCOUNTDATA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
            userDataCache = new CNUserData();
        }
        catch (Exception e) {
        }
    }
    
	/**
	 * Only a non-empty auth token counts as logged in; the user id is not checked.
	 */
	public boolean isLogin(Context context) {
		CNUserData userData = getUserData(context);
		
		// AuthToken이 있는지 여부를 리턴 
		if(userData != null && userData.getAuthToken() != null && !"".equals(userData.getAuthToken())) {
			return true;
		}
		return false;
	}

	/**
	 * equals is called on the argument, so passing a null mcode throws a NullPointerException.
	 */
	public boolean isMine(Context context, String mcode) {
		CNUserData userData = getUserData(context);

		if(mcode.equals(userData.getMcode())) {
			return true;
		}
		return false;
	}
	
	/**
	 * The comparison is case-sensitive against the lower-cased stored id, so "AbC" does not match
	 * a saved "abc". A null userid throws.
	 */
	public boolean isMineById(Context context, String userid) {
		CNUserData userData = getUserData(context);

		if(userid.equals(userData.getUserId())) {
			return true;
		}
		return false;
	}

    /**
     * Is true only for a logged-in user whose saved adult flag is true.
     */
    public boolean isAdult(Context context) {
        boolean isHaveAdultYN = false;

        if(isLogin(context)) {
            CNUserData userData = getUserData(context);
            if(userData.isAdultYN()) {
                isHaveAdultYN = true;
            }
        }

        return isHaveAdultYN;
    }
    
    /**
     * Any positive smart-free type counts, not just 1.
     */
    public boolean isSmartFreeUser(Context context) {
    	CNUserData userData = getUserData(context);
    	
        if(userData.getSmartFreeType() > 0) {
        	return true;
        }
        
    	return false;
    }
    
    /**
     * MR type 1 is the limited bundle according to the key comment above.
     */
    public boolean isMRLimitUser(Context context) {
    	CNUserData userData = getUserData(context);
    	
    	if (userData.getMrType() == 1) {
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * MR type 2 is the unlimited bundle.
     */
    public boolean isMRUnLimmitUser(Context context) {
    	CNUserData userData = getUserData(context);
    	
    	if (userData.getMrType() == 2) {
    		return true;
    	}
    	
    	return false;
    }

    /**
     * Is true for types 1 and 2 and for any other positive value.
     */
    public boolean isMRUser(Context context) {
    	CNUserData userData = getUserData(context);
    	
    	if (userData.getMrType() > 0) {
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Is true for a user with either an MR type or a smart-free type; each check reads the user
     * data separately.
     */
    public boolean isDRMUser(Context context) {
    	
    	if (isMRUser(context) || isSmartFreeUser(context)) {
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Compares the AOD end date with today as yyyyMMdd integers. For example, "yyyy-MM-dd hh:mm"
     * loses its dashes and keeps its first eight digits. An end date equal to today still counts.
     * An empty value gives false. Fewer than eight characters after removing dashes makes
     * substring throw, and non-digits make parseInt throw. Today comes from the device's default
     * time zone.
     */
    public boolean isStreamUser(Context context) {
    	boolean isStreamUser = false;
    	CNUserData userData = getUserData(context);
    	
    	String aodDate = userData.getAodEndDate().trim();
    	if(!TextUtils.isEmpty(aodDate)) {
    		aodDate = aodDate.replaceAll("-", "").substring(0, 8);
    		
    		SimpleDateFormat ymdHms = new SimpleDateFormat("yyyyMMdd");
        	String nowDate = ymdHms.format(new Date());
        	
        	if(Integer.parseInt(aodDate) >= Integer.parseInt(nowDate)) {
        		isStreamUser = true;
        	}
    	}
    	
    	return isStreamUser;
    }
    
    /**
     * A PPS product exists when the stored flag is positive.
     */
    public boolean isPPSUser(Context context) {
    	CNUserData userData = getUserData(context);
    	if(userData.getPpsExistFlag() > 0) {
    		return true;
    	} else {
    		return false;
    	}
    }

	/**
	 * Returns the deviceChk flag saved at login, stored under KEY_SMARTFREE_DEVICE.
	 */
	public boolean isRegDevice(Context context) {
		CNUserData userData = getUserData(context);
        return userData.isDownLoadDevice();
	}

	/**
	 * Returns the stored cert type, or "" when none was saved or sent.
	 */
	public String getCertType(Context context) {
		CNUserData userData = getUserData(context);
        return userData.getCertType();
	}
}
