package com.cj.android.cronos.mnet.auth;

import android.content.Context;

import com.cj.android.cronos.utils.CNTelecomUtil;

/**
 * 
 * 인증정보를 처리하는 클래스
 * 
 * <ul>
 * <li>로그인 로그아웃 처리</li>
 * <li>로그인 상태 확인</li>
 * <li>성인인증</li>
 * <li>인증관련 정보를 가져오는 메소드</li>
 * </ul>
 *
 */
public class CNAuthUserUtil {

	/**
	 * 로그아웃 처리
	 * @param context
	 */
	public static void logout(Context context) {
		CNUserDataManager.getInstance().clearUserData(context);
	}


	/**
	 * 로그인 상태 확인
	 * @param context
	 */
	public static boolean isLogined(Context context) {
		// Every member-type check below runs only after this returns true; user data is not read
		// when logged out.
		return CNUserDataManager.getInstance().isLogin(context);
	}
	
	/**
	 * 성인여부 확인 
	 * @param context
	 */
	public static boolean isAdult(Context context) {
		return CNUserDataManager.getInstance().isAdult(context);
	}
	
	
	/**
	 * 인증관련 정보를 가져오는 메소드*/	
	public static String getAuthToken(Context context){
		// Assumes user data exists; getAuthToken is called on the result without a null check.
		CNUserData mUserData=CNUserDataManager.getInstance().getUserData(context);		
		return mUserData.getAuthToken();
	}

	/**
	 * LGU+임시회원 일경우.
	 *
	 * @param context
	 */
	public static boolean isLgtTempMember(Context context) {
		final boolean isLgtTempMember = true;

		boolean isLogined = CNAuthUserUtil.isLogined(context);
		if(!isLogined) {
			return !isLgtTempMember;

		} else {
			CNUserData mCNUserData = CNUserDataManager.getInstance().getUserData(context);
			// Member types T, J and B count as temporary. The first two checks call equals on
			// memType, so memType must not be null here.
			if (mCNUserData.getMemType().equals("T") || mCNUserData.getMemType().equals("J") || "B".equals(mCNUserData.getMemType() )) {
				return isLgtTempMember;
			}
		}
		return !isLgtTempMember;
	}

	/**
	 * LGU+070임시회원
	 *
	 * @param context
	 */
	public static boolean isLgt070Member(Context context) {

		boolean isLogined = CNAuthUserUtil.isLogined(context);
		if(!isLogined) {
			return false;
		} else {
			CNUserData mCNUserData = CNUserDataManager.getInstance().getUserData(context);
			// B is also accepted by isLgtTempMember, so every 070 member is also a temporary
			// member.
			if ("B".equals(mCNUserData.getMemType() )) {
				return true;
			}
		}
		return false;
	}

	/**
	 * LGU+멤버일경우.
	 *
	 * @param context
	 */
	public static boolean isLgtMember(Context context) {
		// 2: LGU+ 단말
		if(CNTelecomUtil.getLGTDeviceType(context) == 2) {

			// Needs device type 2 as well as a login. Member types U, T and J qualify; B does not,
			// unlike in isLgtTempMember.
			boolean isLogined = CNAuthUserUtil.isLogined(context);
			if(isLogined) {
				CNUserData mCNUserData = CNUserDataManager.getInstance().getUserData(context);
				if(mCNUserData.getMemType().equals("U") || mCNUserData.getMemType().equals("T") || mCNUserData.getMemType().equals("J")) {
					return true;
				}
			}
		}
		return false;
	}

}
