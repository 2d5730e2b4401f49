/*
 * Static helpers read the phone's SIM, network operator, line number, Wi-Fi MAC address and device
 * identifiers, and turn them into the formats the carrier-specific code expects. They also hand
 * downloads to an external OMA tool through an omadownload intent. getCtnNumber is the shared
 * source for the printable, LGT-padded and device-type variants, and getMacAddress feeds both the
 * LGT MAC format and the device ID fallback. Static developer overrides replace the real phone
 * number and MAC address once set. The LGT device check is computed once and cached in static
 * fields for the life of the process.
 */
package com.cj.android.cronos.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.cj.android.cronos.http.CNHttpManager;
import com.cj.android.cronos.log.CNCronosLog;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CNTelecomUtil {
    
    /**
     * Carrier codes returned by getTelecomType; NONE means the operator code was null, OTHER means
     * any code that matched no mapping.
     */
    public static final int TELECOM_TYPE_NONE = -1;
    public static final int TELECOM_TYPE_OTHER = 0;
    public static final int TELECOM_TYPE_SKT = 1;
    public static final int TELECOM_TYPE_KT = 2;
    public static final int TELECOM_TYPE_LGT = 3; 
    
	/**
	 * Result codes of getLGTDeviceType; DEFAULT covers both non-LGT devices and LGT devices
	 * without a readable line number.
	 */
	public static final int TELECOM_DEFAULT = 1;
	public static final int TELECOM_LGT_CTN = 2;
	public static final int TELECOM_LGT_070 = 3;
	public static final int TELECOM_LGT_PLAYER = 4;
	
	/**
	 * Cache for isLGCTNDevice: once lgtCheckDone is set, lgtDevice is returned without rechecking,
	 * and nothing here resets it.
	 */
	private static boolean lgtCheckDone = false;
	private static boolean lgtDevice = false;
	
    /**
     * When devPhone is true, getCtnNumber substitutes devPhoneNum, but only after the SIM has
     * reported a usable number.
     */
    private static boolean devPhone = false;
    private static String devPhoneNum = "01000000000";
    
    /**
     * Override read only by getLgtTypeMacAddress; getMacAddress and getDeviceId still use the real
     * Wi-Fi value.
     */
    private static boolean devMacAddr = false;
    private static String devMacAddress = null ;

    
    public CNTelecomUtil() {
    
    }

    /**
     * Dev Phone 설정여부에 대한 값을관리한다.
     * 
     * @return
     */
    static public boolean isDevPhone() {
        return devPhone;
    }
    
    /**
     * Dev Phone 설정 여부에 대한 값을 설정한다.
     * 
     * @param isDevPhone
     */
    static public void setDevPhone(boolean isDevPhone) {
        CNTelecomUtil.devPhone = isDevPhone;
    }

    /**
     * Dev Phone Number 에 대한 값을 관리한다.
     * 
     * @return
     */
    static public String getDevPhoneNum() {
        return devPhoneNum;
    }

    /**
     * Dev Phone Number 을 설정한다.
     * 
     * @param devPhoneNum
     */
    static public void setDevPhoneNum(String devPhoneNum) {
        CNTelecomUtil.devPhoneNum = devPhoneNum;
    }
	
	/**
	 * SIM 카드가 꽂혀있고, 사용이 가능한지 여부
	 * @param activity
	 * @return
	 */
	static public boolean isSimCardEnable (Context activity) {
        // Only an absent SIM counts as unusable; any other state, including locked or unknown,
        // returns true.
        boolean result = true;

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(
                Context.TELEPHONY_SERVICE);

        int simStats = tm.getSimState();

        if (simStats == TelephonyManager.SIM_STATE_ABSENT) {   
            result = false;
        }
        
        if (result == false) {
            if (CNCronosLog.isDebugLevel()) {
                CNTelecomUtil.info( "isSimCardEnable : false ");            
            }
        } else {
            // info checks the debug level itself, so this branch logs under the same condition as
            // the false branch.
            CNTelecomUtil.info( "isSimCardEnable : true ");
        }

        return result;
        
    }
	 
	static public int getTelecomType (Context activity) {
	    
	    TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
	    String networkOperator = tm.getNetworkOperator();
	    
	    if (CNCronosLog.isDebugLevel()) { 
	        CNTelecomUtil.info( "getTelecomType : " + " networkOperator " + networkOperator);	        
	    }
        
	    // Stays NONE only when the operator code is null; an empty string falls through to OTHER.
	    int telecomType = CNTelecomUtil.TELECOM_TYPE_NONE;
	    
	        
	    if (networkOperator != null) {
	    
	    	// Operator codes are compared as exact strings; the LGT branch accepts either of two
	    	// codes.
	    	if (networkOperator.equals("45005")) {
	    		telecomType = CNTelecomUtil.TELECOM_TYPE_SKT;
	    	} else if (networkOperator.equals("45008")) {
	    		telecomType = CNTelecomUtil.TELECOM_TYPE_KT;
	    	} else if (networkOperator.equals("45006") || networkOperator.equals("450006")) {
	    		telecomType = CNTelecomUtil.TELECOM_TYPE_LGT;
	    	} else {
	    		telecomType = CNTelecomUtil.TELECOM_TYPE_OTHER;
	    	}
	    }
        
	    return telecomType ;
	}
		
    /**
     * 이동 사업자 이름을 얻어낸다.
     * 
     * @param activity
     * @return
     */
    static public String getTelecomName(Context activity, String defaultName) {
        
        // defaultName is returned only when no TelephonyManager is available; otherwise the
        // operator name is returned as is, even if it is empty.
        String telecomName = defaultName ;
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        
        if (tm != null) {
            telecomName = tm.getNetworkOperatorName();
        }
        
        return telecomName;
        
    }
    
    /**
     * CTN 번호를 구한다.
     * 
     * @param activity
     * @return
     */
    static public String getCtnNumber(Context activity) {
        
        String phoneNumber = null;
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        phoneNumber = tm.getLine1Number();
        
        // A null or "0" line number yields null and skips the developer override, so the override
        // only replaces a number the SIM actually reported.
        if (phoneNumber == null || phoneNumber.equals("0")) {
            phoneNumber = null;
        } else {
            
            if (devPhone && devPhoneNum != null) {
                phoneNumber = devPhoneNum;
            }
            
            // Drops the country prefix, so "+821012345678" becomes "1012345678".
            if (phoneNumber.startsWith("+82")) {
                if (phoneNumber.length() > 3) {
                    phoneNumber = phoneNumber.substring(3);
                }
            }
            
            // After non-digits are removed, a 10-digit number starting with "10" regains its
            // leading zero, so "1012345678" becomes "01012345678"; input with no digits at all
            // ends up empty and is returned as null below.
            phoneNumber = phoneNumber.replaceAll("[^0-9]+", "");
            if (phoneNumber.startsWith("10") && phoneNumber.length() == 10) {
                phoneNumber = "0" + phoneNumber;
            }

            if (phoneNumber == null || TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = null;
            }
        } 
        
        return phoneNumber;
    }
    
    /**
     * 출력하기 위해서 CTN 번호의 포맷을 늘린다.
     * 
     * 010-1234-5678 
     * @param activity
     * @return
     */
    static public String getPrintCtnNumber(Context activity) {
        
        // Returns null whenever getCtnNumber does, and the log then shows "null".
        String phoneNumber = CNTelecomUtil.getCtnNumber(activity);

        if (phoneNumber != null) {
            // Splits the number into the first three digits, the middle and the last four, so
            // "01012345678" gives "010-1234-5678"; %4s pads a shorter middle with leading spaces,
            // so "0212345678" prints as "021- 234-5678".
            phoneNumber = String.format("%3s-%4s-%4s", phoneNumber.subSequence(0, 3),
                                                       phoneNumber.substring(3,  phoneNumber.length()-4),
                                                       phoneNumber.substring(phoneNumber.length()-4));
        } 
       
        CNTelecomUtil.info("getPrintCtnNumber :" + phoneNumber);
           
        return phoneNumber;
        
    }
    
    /**
     * LGT 에서 필요한 포맷의 CTN 번호
     * 
     * @param activity
     * @return
     */
    static public String getLgtCtnNumber(Context activity) {
        
        final int CTN_NUMBER_LEN = 12;
        String phoneNumber = CNTelecomUtil.getCtnNumber(activity);
        
        // Numbers of 12 or more digits are returned unchanged; shorter ones are zero-padded after
        // the prefix to exactly 12 digits.
        if (phoneNumber != null && phoneNumber.length() < CTN_NUMBER_LEN) {
            
            String tmp_1 = "";
            int tmp_2 = 0 ;
            
            // A "02" prefix keeps two digits and pads the rest to ten, so "0212345678" becomes
            // "020012345678"; other numbers keep three digits and pad the rest to nine, so
            // "01012345678" becomes "010012345678".
            if ( phoneNumber.startsWith("02") ) {
                tmp_1 = phoneNumber.substring(0, 2);
                tmp_2 = Integer.parseInt(phoneNumber.substring(2));
                phoneNumber = String.format("%s%010d", tmp_1, tmp_2) ;
            } else {
                tmp_1 = phoneNumber.substring(0, 3);
                tmp_2 = Integer.parseInt(phoneNumber.substring(3));
                phoneNumber = String.format("%s%09d", tmp_1, tmp_2) ;                
            }
        
        }

        CNTelecomUtil.info("getLgtCtnNumber :" + phoneNumber);
        
        return phoneNumber;
    }
        
    
    /**
     * MacAddress 구한다.
     * 
     * @param activity
     * @return
     */
    static public String getMacAddress (Context activity) {
        
        WifiManager wifiManager = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
        // Returns null only when there is no connection info; the address string itself is passed
        // through unchanged.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        
        if (wifiInfo == null) {
            return null ;
        }
        
        return wifiInfo.getMacAddress();

    }
    
    
    /**
     * LGT 에서 사용하는 mac address 의 값을 돌려준다.
     * 
     * xxxx.xxxx.xxxx 형식 (소문자)
     * @param activity
     * @return
     */
    static public String getLgtTypeMacAddress (Context activity) {

        String temp = null ;
        String macAddress = CNTelecomUtil.getMacAddress(activity) ;

        // The developer address replaces the real one even when Wi-Fi reports none.
        if (devMacAddr && devMacAddress != null) {
        	macAddress = devMacAddress ;
        }

        if (macAddress != null) {
            macAddress = macAddress.replaceAll(":", "");
        } else {
            return null ;
        }

        temp = "" ;

        // Takes four characters per pass until four remain, so the 12-character colon-free address
        // "AABBCCDDEEFF" becomes "aabb.ccdd.eeff" after lowercasing.
        while (true) {
            if (macAddress.length() == 4) {
                break ;
            }
            temp += macAddress.substring(0, 4);
            temp += "." ;
            macAddress = macAddress.substring(4, macAddress.length());
        }
        
        temp += macAddress;
        
        return temp.toLowerCase();
        
    }
    
    /**
     * LG Player
     * 
     * 1. Secure.lgu_device_name 
     *                          = YP-GB70LGU
     * 2. Build.MODEL           = YP-GB70
     * 
     * @param ac
     * @return
     */
    public static boolean isLGCTNDevice(Context ac){

        boolean result = false ;
        
        try {
        	
        	// The cached answer is returned before any model check, so the first call's outcome
        	// holds for the rest of the process.
        	if (lgtCheckDone == true) {
        		if (CNCronosLog.isDebugLevel()) {
        			CNTelecomUtil.info("IS LG U+   : " + lgtDevice);
        		}
        		return lgtDevice ;
        	}

            // For this player model, a secure setting must carry the device name shown in the
            // method comment.
            if ("YP-GB70".equals(Build.MODEL)) {
                String lguDeviceName = Settings.Secure.getString(ac.getContentResolver(), "lgu_device_name");
                if ("YP-GB70LGU".equals(lguDeviceName)) {
                    result = true ;
                    if (CNCronosLog.isDebugLevel()) {
                        CNTelecomUtil.info( "MODEL : " + android.os.Build.MODEL + " lguDeviceName :  " + lguDeviceName);
                    }
                } else {
                    result = false ;
                }

            } else if ("YP-GP1".equals(Build.MODEL)) {
                
                // For this model, a product name containing "lgt" is enough to count it.
                if (Build.PRODUCT.contains("lgt")) {
                    result = true ;
                } 
                else if ("samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL.endsWith("L")) {
                    result = true ;
                } 
                else {
                    result = false ;
                }
            } else {

                // HandsetProperty 로 등록/인증/로밍 상태를 확인한다.
                
                if (CNCronosLog.isDebugLevel()) {
                    CNTelecomUtil.info("getTelecomName : " + CNTelecomUtil.getTelecomName(ac, ""));                    
                }

                try {
                    Class<?> HandsetPropertyClass;

                    // Tries the first HandsetProperty class name and falls back to the second; if
                    // neither loads, the ClassNotFoundException below yields false.
                    try {
                        HandsetPropertyClass = ac.getClass().getClassLoader().loadClass("android.lgt.handset.HandsetProperty");
                    } catch (Exception e) {
                        HandsetPropertyClass = ac.getClass().getClassLoader().loadClass("com.lguplus.handset.HandsetProperty");
                    }
                    
                    if (HandsetPropertyClass != null) {

                        // The class is created with its no-argument constructor, and
                        // LGUP_getSystemProperty is invoked once for each property key.
                        Object HandsetPropertyInstance = HandsetPropertyClass.newInstance();
                        String REG_Result = (String) HandsetPropertyInstance.getClass().getMethod("LGUP_getSystemProperty", String.class).invoke(HandsetPropertyInstance, "REG");
                        String AUTH_Result = (String) HandsetPropertyInstance.getClass().getMethod("LGUP_getSystemProperty", String.class).invoke(HandsetPropertyInstance, "AUTH");
                        String ROAMING_Result = (String) HandsetPropertyInstance.getClass().getMethod("LGUP_getSystemProperty", String.class).invoke(HandsetPropertyInstance, "ROAMING_AREA");

                        // REG and AUTH must each be "1" or empty, and ROAMING_AREA must be "0" or
                        // "-1"; a null property fails its check. For example, REG "1", AUTH "" and
                        // ROAMING_AREA "0" give true.
                        if (!"1".equals(REG_Result) && !"".equals(REG_Result))
                            result = false ;
                        else if (!"1".equals(AUTH_Result) && !"".equals(AUTH_Result))
                            result = false ;
                        else if (!"0".equals(ROAMING_Result) && !"-1".equals(ROAMING_Result))
                            result = false ;
                        else
                            result = true ;
                        
                        if (CNCronosLog.isDebugLevel()) {
                            CNTelecomUtil.info( "LGT 디바이스 판단  : " + result + "(REG_Result : " + REG_Result + "   AUTH_Result : " + AUTH_Result 
                            		                                  + "    ROAMING_Result : " + ROAMING_Result);
                        }
                    } else {
                    	result = false ;
                    }
                } catch (ClassNotFoundException e) {
                    result = false ;
                }
                
            }
            
            // Caching happens only here, so a reflection failure that lands in the outer catch
            // returns false without caching, and the next call checks again.
            lgtCheckDone = true;
            lgtDevice = result ;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
        
    }
    
    /**
     * LG U+ 기기 타입을 결정한다.
     * 
     * @param ac
     * @return
     */
	public static int getLGTDeviceType(Context ac) {

		// Non-LGT devices, and LGT devices without a line number, fall back to TELECOM_DEFAULT.
		int result = CNTelecomUtil.TELECOM_DEFAULT ;
		
		boolean bLGT = isLGCTNDevice(ac) ;
		
		if (bLGT) {

			String ctnNumber = CNTelecomUtil.getCtnNumber(ac); 
			result = CNTelecomUtil.TELECOM_DEFAULT ;
			
			if (ctnNumber != null) {
			    // Player models are checked before the number prefix, so they report
			    // TELECOM_LGT_PLAYER even with a "070" number.
			    if ("YP-GB70".equals(Build.MODEL))
			        result = CNTelecomUtil.TELECOM_LGT_PLAYER ;
                else if ("YP-GP1".equals(Build.MODEL))
                    result = CNTelecomUtil.TELECOM_LGT_PLAYER ;           
                else if ("SM-T210L".equals(Build.MODEL))
                    result = CNTelecomUtil.TELECOM_LGT_PLAYER ;
				else if (ctnNumber.startsWith("070"))
					result = CNTelecomUtil.TELECOM_LGT_070 ;
				else
					result = CNTelecomUtil.TELECOM_LGT_CTN ;
			}
		}

		return result ;
	}
 
	/**
	 * Builds a query string describing the device; the model, screen size and build display are
	 * URI-encoded, but the OS version and SDK code are appended raw.
	 */
	public static String getLGTParam(Context context) {
        
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        int height = d.getHeight();
        int width = d.getWidth();
        StringBuilder sb = new StringBuilder();
        
        String ver = android.os.Build.VERSION.RELEASE;
        String code = String.format("%d", android.os.Build.VERSION.SDK_INT);
        String model = android.os.Build.MODEL;      
        // "1" when CNHttpManager reports a 3G mobile connection, otherwise "2".
        String netType = CNHttpManager.get3GMobileNetworkStatus(context) == true ? "1"  : "2";
        String display = android.os.Build.DISPLAY;
        
        sb.append("term-os-ver=").append(ver);
        sb.append("&term-os-vcode=").append(code);
        sb.append("&term-model=").append(Uri.encode(model));
        sb.append("&term-net-type=").append(netType);
        // Each dimension is zero-padded to four digits, so a 720 by 1280 screen becomes
        // "07201280".
        sb.append("&term-display-size=").append(Uri.encode(String.format("%04d%04d", width, height)));
        sb.append("&term-display=").append(Uri.encode(display));
        
        return sb.toString();
        
    }
    
    
	/**
	 * Does nothing without a network; otherwise it starts the omadownload activity for one URL,
	 * which is placed both in the intent URI and in the URL extra.
	 */
	public static void runOMATools(Context context, String ddstr) {
        
        boolean result = CNHttpManager.getNetworkStatus(context);
        
        if (result) {
            
            // On a mobile connection the tool is told to skip the proxy; on any other connection
            // it is told not to route over 3G.
            if (CNHttpManager.get3GMobileNetworkStatus(context)) {
                Log.d("network status - ", " -- 3g --"+ddstr);
                Intent oma_intent = new Intent(Intent.ACTION_RUN,Uri.parse("omadownload://"+ddstr));
                oma_intent.putExtra("PROXY", "NO_PROXY");
                oma_intent.putExtra("URL", ddstr);
                oma_intent.putExtra("WITHUI", true);        // OMA-TOOL 애니매이션 표시 (true:표시 / false:안표시)
                oma_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(oma_intent);
            } else {
                Log.d("network status - ", " -- wifi --"+ddstr);
                Intent oma_intent = new Intent(Intent.ACTION_RUN,Uri.parse("omadownload://"+ddstr));
                oma_intent.putExtra("NO_3G_ROUTE",true);    // 3G 경로 사용 하지 않음.
                oma_intent.putExtra("URL", ddstr);
                oma_intent.putExtra("WITHUI", true);        // OMA-TOOL 애니매이션 표시 (true:표시 / false:안표시)
                oma_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
                context.startActivity(oma_intent);  
            }   
            
        }

    }
    
	/**
	 * Uses the same network split as the single-URL form, but the list travels in URLLIST and the
	 * intent is sent with startService instead of startActivity.
	 */
	public static void runOMATools(Context context, ArrayList<String> ddstr) {
        
        boolean result = CNHttpManager.getNetworkStatus(context);
        
        if (result) {
            
            if (CNHttpManager.get3GMobileNetworkStatus(context)) {
                Intent oma_intent = new Intent(Intent.ACTION_RUN,Uri.parse("omadownload://"));
                oma_intent.putExtra("PROXY", "NO_PROXY");
                oma_intent.putExtra("URLLIST", ddstr);
                context.startService(oma_intent);
            } else {
                Intent oma_intent = new Intent(Intent.ACTION_RUN,Uri.parse("omadownload://"));
                oma_intent.putExtra("NO_3G_ROUTE",true);    // 3G 경로 사용 하지 않음.
                oma_intent.putExtra("URLLIST", ddstr);
                context.startService(oma_intent);  
            }   
            
        }

    }
    
	public static String getDeviceId(Context context) {
		
		// Falls back from the telephony device ID to the Wi-Fi MAC address and then to
		// Build.SERIAL, keeping the first non-null value; null is returned if none is available.
		TelephonyManager tel = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String mDeviceKey = tel.getDeviceId();
		
		if(mDeviceKey == null) {
			mDeviceKey = CNTelecomUtil.getMacAddress(context);
		}
		
		if(mDeviceKey == null) {
			
			try {
				// SERIAL is read through reflection, and any failure is caught and printed, which
				// leaves the key null.
				Field field = android.os.Build.class.getDeclaredField("SERIAL");
				String SERIAL_CODE = field.get(android.os.Build.class).toString();
				if(SERIAL_CODE != null) {
					mDeviceKey = SERIAL_CODE;
				}
				
				if (CNCronosLog.isDebugLevel()) { 
				
				    CNCronosLog.d("mDeviceKey :" + mDeviceKey + " (DeviceId : " + tel.getDeviceId() + "  SERIAL : "  + SERIAL_CODE + " MacAddress : " + CNTelecomUtil.getMacAddress(context));
					
				} 
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return mDeviceKey;
	}
	
	
	public static boolean isInstalledPackage(Context ac, String pkg) {

		// A failed lookup is caught and reported as false; a package that is found must also match
		// the requested name.
		boolean installed = false;

		try {
			PackageInfo info = ac.getPackageManager().getPackageInfo(pkg,
					PackageManager.MATCH_DEFAULT_ONLY);

			if (info != null && pkg.equals(info.packageName)) {
				installed = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return installed;
	}

	public static int getInstalledPackageVersionCode(Context ac, String pkg) {

		// -1 means the package was not found or its name did not match.
		int ver = -1;

		try {
			PackageInfo info = ac.getPackageManager().getPackageInfo(pkg,
					PackageManager.MATCH_DEFAULT_ONLY);

			if (info != null && pkg.equals(info.packageName)) {
				ver= info.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return ver;
	}
	
	/**
	 * Tags every message with "CNTelecomUtil" and drops it unless the debug level is on.
	 */
	static public void info (String msg) {
	    if (CNCronosLog.isDebugLevel()) {
	        CNCronosLog.d("CNTelecomUtil", msg);
	    }
	}


    public static boolean isDevMacAddr() {
        return devMacAddr;
    }


    public static void setDevMacAddr(boolean isDevMacAddress) {
        devMacAddr = isDevMacAddress;
    }


    public static String getDevMacAddress() {
        return devMacAddress;
    }


    public static void setDevMacAddress(String devMacAddress) {
        CNTelecomUtil.devMacAddress = devMacAddress;
    }
	
}
