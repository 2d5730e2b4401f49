/*
 * Singleton holding GCM state in one preference file: a device key, a registration id and a use
 * flag, read and written through CNPreferenceUtils. Every accessor catches any exception and
 * prints its stack trace, so failures never reach the caller; getters then fall back to null for
 * the strings and true for the flag.
 */
package com.cj.android.cronos.gcm;

import android.content.Context;

import com.cj.android.cronos.utils.CNPreferenceUtils;

public class CNGCMUtils {

    private static volatile CNGCMUtils instance = null;

    /**
     * All three keys live in this one file, so setters and getters must share it.
     */
    private final String preferenceName = "GCM_PREFERENCE";

    private final String deviceKeyPrefKey = "GCM_DEVICE_KEY";
    private final String registrationIdPrefKey = "REGISTRATION_ID";
    private final String useGcmPrefKey = "IS_GCM_USE";

    private CNGCMUtils() {
    }

    /**
     * Double-checked locking on a volatile field, so the unlocked check sees a finished object.
     */
    public static CNGCMUtils getInstance() {
        if (instance == null) {
            synchronized (CNGCMUtils.class) {
                if (instance == null) {
                    instance = new CNGCMUtils();
                }
            }
        }
        return instance;
    }

    public void setGCMDeviceKey(Context context, String deviceKey) {
        try {
            CNPreferenceUtils.addStringValuePref(context, this.preferenceName
                    , this.deviceKeyPrefKey, deviceKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getGCMDeviceKey(Context context) {
        // Stays null when reading throws.
        String retDeviceKey = null;
        try {
            retDeviceKey = CNPreferenceUtils.getStringValuePref(context, this.preferenceName, this.deviceKeyPrefKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retDeviceKey;
    }

    public void setGCMRegistrationId(Context context, String regId) {
        try {
            CNPreferenceUtils.addStringValuePref(context, this.preferenceName
                    , this.registrationIdPrefKey, regId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getGCMRegistrationId(Context context) {
        String retRedId = null;
        try {
            retRedId = CNPreferenceUtils.getStringValuePref(context, this.preferenceName, this.registrationIdPrefKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retRedId;
    }

    public void setGCMUse(Context context, boolean bGCMUse) {
        try {
            CNPreferenceUtils.addBooleanValuePref(context, this.preferenceName
                    , this.useGcmPrefKey, bGCMUse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isGCMUse(Context context) {
        // Defaults to true both when the key was never written and when reading throws, so GCM
        // counts as in use until setGCMUse(false) is stored.
        boolean retGCMUse = true;
        try {
            retGCMUse = CNPreferenceUtils.getPreferences(context, this.preferenceName).getBoolean(this.useGcmPrefKey, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retGCMUse;
    }

}
