/*
 * Builds resize-service image URLs that wrap an original image URL in a url query parameter, and
 * unwraps such URLs back to the original. getThumbUrl adds the rt and c size parameters,
 * getThumbUrl2 adds only rt, and both append the shared THUMBNAIL_VERSION. getExtractThumbUrl
 * undoes either one by decoding the url parameter.
 */
package com.ralnomex.android.mcn.clone.common;

import com.cj.android.cronos.log.CNCronosLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ImgThumbUtil {

    public static String THUMB_URL = "http://thumbs.example/profile.php";

    public static String THUMB_URL2 = "http://thumbs.example/interest.php";

    public static String THUMBNAIL_VERSION = "100";

    /**
     * For "a b" and size 200 this gives THUMB_URL + "?url=a+b&rt=200&c=200&v=100". url must be
     * non-null, since URLEncoder throws on null and that exception is not caught here.
     */
    public static String getThumbUrl(String url, int thumbSize) {

        StringBuilder sbUrl = new StringBuilder(THUMB_URL);
        sbUrl.append("?url=");
        String profileRaw = null;
        try {
            profileRaw = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if (CNCronosLog.isDebugLevel()) {
                CNCronosLog.d(e.getMessage());
            }
        }
        sbUrl.append(profileRaw);

        sbUrl.append("&rt=");
        sbUrl.append(thumbSize);
        sbUrl.append("&c=");
        sbUrl.append(thumbSize);
        sbUrl.append("&v=");
        sbUrl.append(THUMBNAIL_VERSION);

        if (CNCronosLog.isDebugLevel()) {
            CNCronosLog.d("ImgThumbUtil", sbUrl.toString());
        }

        return sbUrl.toString();
    }

    public static String getThumbUrl2(String url, int thumbSize) {

        StringBuilder sbUrl = new StringBuilder(THUMB_URL2);
        sbUrl.append("?url=");
        String profileRaw = null;
        try {
            profileRaw = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if (CNCronosLog.isDebugLevel()) {
                CNCronosLog.d(e.getMessage());
            }
        }
        sbUrl.append(profileRaw);

        sbUrl.append("&rt=");
        sbUrl.append(thumbSize);
        sbUrl.append("&v=");
        sbUrl.append(THUMBNAIL_VERSION);

        if (CNCronosLog.isDebugLevel()) {
            CNCronosLog.d("ImgThumbUtil", sbUrl.toString());
        }

        return sbUrl.toString();
    }

    /**
     * Takes the text between the first and second "?" and returns the decoded value of the first
     * url parameter, so "...?url=a+b&rt=200" yields "a b". Input with no query or no url parameter
     * comes back unchanged, and null returns null. The -1 split limit keeps an empty value, so
     * "url=" yields an empty string.
     */
    public static String getExtractThumbUrl(String thumbUrl) {

        if (thumbUrl != null) {
            String secondpart;

            String[] parts = thumbUrl.split("[?]");

            // no query string: nothing to extract
            if (parts.length < 2) {
                return thumbUrl;
            }

            secondpart = parts[1];

            String[] nvpairs = secondpart.split("&");
            String targetname = "url";
            String targetvalue = thumbUrl;
            for (String one : nvpairs) {
                String [] namevaluepair = one.split("=", -1);
                if (namevaluepair[0].equals(targetname)) {
                    try {

                        return URLDecoder.decode(namevaluepair[1], "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            return targetvalue;
        }

        return thumbUrl;
    }
}
