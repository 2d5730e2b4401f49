/*
 * Plain mutable holder for one authenticated user's fields, with no logic beyond getters, setters
 * and toString. Each setter stores its argument as given and each getter returns the stored value,
 * so nothing is validated, trimmed or converted. String fields start as null, booleans as false
 * and numbers as 0, so an unset field and one explicitly set to that default look the same.
 * CNAuthUserUtil reads an instance obtained from CNUserDataManager, using authToken for
 * getAuthToken and memType for its member-type checks.
 */
package com.cj.android.cronos.mnet.auth;

/**
 * 인증 USER 정보
 */
public class CNUserData {

	/**
	 * These String fields stay null until their setters run; callers that compare them should put
	 * the literal first, as CNAuthUserUtil does for "B", if the field may not have been set.
	 */
	private String userId = null;
	private String userName = null;
	/**
	 * Returned unchanged by CNAuthUserUtil.getAuthToken, so a null here reaches that method's
	 * caller as null.
	 */
	private String authToken = null;
	private String isPayUser = null;
	private String eventCheck = null;
	/**
	 * CNAuthUserUtil reads this code only when the user is logged in. "T", "J" or "B" counts as a
	 * temp member, "B" alone as the 070 member, and "U", "T" or "J" as an LGU+ member, the last
	 * only when the device type is 2.
	 */
	private String memType = null;
	private String aodEndDate = null;
	private String mobEndDate = null;
	private String result = null;
	private String mcode = null;
	private String cateCd = null;
	private String eventMessage = null;
	private String deviceUseChk = null;



	/**
	 * Read by isAdultYN. Defaults to false, so a record filled without setting it reads as not
	 * adult.
	 */
	private boolean adultYN = false;


	private String twitterUserName = null;
	private String twitterToken = null;
	private String twitterTokenSecret = null;
	private String me2DayUserId = null;
	private String me2DayToken = null;

	/**
	 * These three flags also default to false. The downloadDevice getter is named
	 * isDownLoadDevice, while its setter is setDownloadDevice.
	 */
	private boolean autoLogIn = false;

	private boolean idSave = false;
	private boolean downloadDevice = false;

	/**
	 * Holds whatever long setPwdUptDt receives. The default 0 cannot be told apart from an
	 * explicit 0.
	 */
	private long pwdUptDt = 0;
	
	private int ppsExistFlag = 0;	// 1:정액권 발행이력 있음, 0:정액권 발행이력 없음
	private int ppsRemainCount = 0; // 잔여 횟수
	/**
	 * Stored as given. No values are checked or mapped here, so the meaning of each number comes
	 * from whoever calls the setter.
	 */
	private int aodPlatformType = 0;		// 플랫폼 정보
	private int smartFreeType = 0;
	private int mrType = 0;
	private int mrCount = 0;


	/**
	 * Both are nullable Strings like the fields above. Only certType appears in toString, labelled
	 * mCertType there.
	 */
	private String certType = null;
	private String authKey = null;

	/**
	 * Defaults to 0 and, like authKey, is left out of toString.
	 */
	private int tvingCouponSeq = 0; // 쿠폰 시퀀스


	/**
	 * Accessors hand back the stored reference or value as is, and setters overwrite it with no
	 * checks.
	 */
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getAuthToken() {
		return authToken;
	}
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	public String getIsPayUser() {
		return isPayUser;
	}
	public void setIsPayUser(String isPayUser) {
		this.isPayUser = isPayUser;
	}
	public String getEventCheck() {
		return eventCheck;
	}
	public void setEventCheck(String eventCheck) {
		this.eventCheck = eventCheck;
	}
	public String getMemType() {
		return memType;
	}
	public void setMemType(String memType) {
		this.memType = memType;
	}
	public String getAodEndDate() {
		return aodEndDate;
	}
	public void setAodEndDate(String aodEndDate) {
		this.aodEndDate = aodEndDate;
	}
	public String getMobEndDate() {
		return mobEndDate;
	}
	public void setMobEndDate(String mobEndDate) {
		this.mobEndDate = mobEndDate;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getMcode() {
		return mcode;
	}
	public void setMcode(String mcode) {
		this.mcode = mcode;
	}
	public void setCateCd(String cateCd) {
		this.cateCd = cateCd;
	}
	public String getCateCd() {
		return cateCd;
	}
	public String getEventMessage() {
		return eventMessage;
	}
	public void setEventMessage(String eventMessage) {
		this.eventMessage = eventMessage;
	}
	public String getTwitterUserName() {
		return twitterUserName;
	}
	public void setTwitterUserName(String twitterUserName) {
		this.twitterUserName = twitterUserName;
	}
	public String getTwitterToken() {
		return twitterToken;
	}
	public void setTwitterToken(String twitterToken) {
		this.twitterToken = twitterToken;
	}
	public String getTwitterTokenSecret() {
		return twitterTokenSecret;
	}
	public void setTwitterTokenSecret(String twitterTokenSecret) {
		this.twitterTokenSecret = twitterTokenSecret;
	}
	public String getMe2DayUserId() {
		return me2DayUserId;
	}
	public void setMe2DayUserId(String me2DayUserId) {
		this.me2DayUserId = me2DayUserId;
	}
	public String getMe2DayToken() {
		return me2DayToken;
	}
	public void setMe2DayToken(String me2DayToken) {
		this.me2DayToken = me2DayToken;
	}
	public boolean isAutoLogIn() {
		return autoLogIn;
	}
	public void setAutoLogIn(boolean autoLogIn) {
		this.autoLogIn = autoLogIn;
	}
	
	public boolean isIdSave() {
		return idSave;
	}
	public void setIdSave(boolean idSave) {
		this.idSave = idSave;
	}
	public boolean isDownLoadDevice() {
		return downloadDevice;
	}
	public void setDownloadDevice(boolean downloadDevice) {
		this.downloadDevice = downloadDevice;
	}
	public boolean isAdultYN() {
		return adultYN;
	}
	public void setAdultYN(boolean adultYN) {
		this.adultYN = adultYN;
	}		
	
	public long getPwdUptDt() {
		return pwdUptDt;
	}
	public void setPwdUptDt(long pdt) {
		this.pwdUptDt = pdt;
	}	

	//pps 발행이력있음/없음 
	public int getPpsExistFlag() {
		return ppsExistFlag;
	}
	public void setPpsExistFlag(int ppsexistflg) {
		this.ppsExistFlag = ppsexistflg;
	}
	//pps 잔여횟수
	public int getPpsRemainCount() {
		return ppsRemainCount;
	}
	public void setPpsRemainCount(int ppsremaincnt) {
		this.ppsRemainCount = ppsremaincnt;
	}
	//aod 플랫폼
	public int getAodPlatformType() {
		return aodPlatformType;
	}

	public void setAodPlatformType(int aodPlatformType) {
		this.aodPlatformType = aodPlatformType;
	}

	public int getSmartFreeType() {
		return smartFreeType;
	}
	public void setSmartFreeType(int smartFreeType) {
		this.smartFreeType = smartFreeType;
	}

	public int getMrType() {
		return mrType;
	}
	public void setMrType(int mrType) {
		this.mrType = mrType;
	}

	public int getMrCount() {
		return mrCount;
	}
	public void setMrCount(int mrCount) {
		this.mrCount = mrCount;
	}


	/**
	 * Builds the text by concatenation in declaration order, so null fields print as "null". A
	 * newly added field appears here only if it is appended to this expression by hand.
	 */
	@Override
	public String toString() {
		return "CNUserData [userId=" + userId + ", userName=" + userName
				+ ", authToken=" + authToken + ", isPayUser=" + isPayUser
				+ ", eventCheck=" + eventCheck + ", memType=" + memType
				+ ", aodEndDate=" + aodEndDate + ", mobEndDate=" + mobEndDate
				+ ", result=" + result + ", mcode=" + mcode + ", cateCd="
				+ cateCd + ", eventMessage=" + eventMessage + ", deviceUseChk=" + deviceUseChk
				+ ", adultYN=" + adultYN
				+ ", twitterUserName=" + twitterUserName + ", twitterToken="
				+ twitterToken + ", twitterTokenSecret=" + twitterTokenSecret
				+ ", me2DayUserId=" + me2DayUserId + ", me2DayToken="
				+ me2DayToken + ", isAutoLogIn=" + autoLogIn
				+ ", isIdSave=" + idSave
				+ ", isDownLoadDevice=" + downloadDevice
				+ ", pwdUptDt=" + pwdUptDt
				+ ", ppsExistFlag=" + ppsExistFlag
				+ ", ppsRemainCount=" + ppsRemainCount
				+ ", aodPlatformType=" + aodPlatformType
				+ ", smartFreeType=" + smartFreeType
			    + ", mrType=" + mrType
				+ ", mrCount=" + mrCount
				+ ", mCertType=" + certType + "]";
	}
	public String getDeviceUseChk() {
		return deviceUseChk;
	}
	public void setDeviceUseChk(String deviceUseChk) {
		this.deviceUseChk = deviceUseChk;
	}

	public String getCertType() {
		return certType;
	}
	/**
	 * The m-prefixed parameter names in this setter and the two below only assign to the
	 * unprefixed fields.
	 */
	public void setCertType(String mCertType) {
		this.certType = mCertType;
	}
	public String getAuthKey() {
		return authKey;
	}
	public void setAuthKey(String mAuthKey) {
		this.authKey = mAuthKey;
	}
	public int getTvingCouponSeq() {
		return tvingCouponSeq;
	}
	public void setTvingCouponSeq(int mTvingCouponSeq) {
		this.tvingCouponSeq = mTvingCouponSeq;
	}
}
