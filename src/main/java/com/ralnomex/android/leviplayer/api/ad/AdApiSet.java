/*
 * Stores the switch between the live and development API hosts, plus small helpers shared by the
 * ad request classes. getBaseUrl picks the host from mIsLive and returns a builder for subclasses
 * such as AdApiSetEx to append paths to.
 */
package com.ralnomex.android.leviplayer.api.ad;

import com.ralnomex.android.leviplayer.common.LeviPlayerLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 광고 통합 API 호출을 위한 설정값 저장 용.
 *
 */
public class AdApiSet {

    protected final String DOMAIN_API_LIVE = "http://ad.example/api";
    protected final String DOMAIN_API_DEV = "http://203.0.113.10/api";

    /**
     * The live host is used until setIsLive(false) is called.
     */
    protected boolean mIsLive = true;

    public AdApiSet() {
    }

    public boolean isLive() {
        return mIsLive;
    }

    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    /**
     * Applies UTF-8 form encoding, so a space becomes "+"; if the charset is rejected, the error
     * is logged and the input is returned unchanged.
     */
    public String encodeUrl(String target) {

        String encodeTarget = target;
        try {
            encodeTarget = URLEncoder.encode(target, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if (LeviPlayerLog.isErrorLevel()) {
                LeviPlayerLog.e("CNApiSet", e);
            }
        }

        return encodeTarget;
    }

    public StringBuilder getBaseUrl() {

        // Each call builds a new builder, so a path appended by one caller never shows up in a
        // later URL.
        StringBuilder sBuilder = new StringBuilder();

        if (mIsLive) {
            sBuilder.append(DOMAIN_API_LIVE);
        } else {
            sBuilder.append(DOMAIN_API_DEV);
        }

        return sBuilder;
    }

    public boolean isValidString(String value) {
        return ((value != null && value.length() > 0) ? true : false);
    }

}
