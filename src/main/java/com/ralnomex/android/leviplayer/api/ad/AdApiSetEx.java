/*
 * Lazily created, single shared instance that builds full ad request URLs by appending a key path
 * to the base URL chosen by the live flag.
 */
package com.ralnomex.android.leviplayer.api.ad;

/**
 * 광고 통합 API 호출 중 콘텐츠 광고 처리를 위한 AdApiSetEx 클래스.
 *
 */
public class AdApiSetEx extends AdApiSet {

    /**
     * Read with a double null check in getInstance; purgeInstance clears it, so the next
     * getInstance makes a new instance with the live flag back at true.
     */
    protected static volatile AdApiSetEx sApiSetEx = null;

    protected AdApiSetEx() {
        super();
    }

    public static AdApiSetEx getInstance() {

        if (sApiSetEx == null) {
            synchronized (AdApiSetEx.class) {
                if (sApiSetEx == null) {
                    sApiSetEx = new AdApiSetEx();
                }
            }
        }

        return sApiSetEx;
    }

    public static void purgeInstance() {
        sApiSetEx = null;
    }

    public String getAdUrl(String key) {
        StringBuilder sBuilder = super.getBaseUrl();

        // Example: key " vod/12 " is trimmed to "vod/12" and gets a slash, giving the base plus
        // "/vod/12". A null or empty key gives the bare base, while a key of only spaces passes
        // this check and gives the base plus "/".
        if (key != null && key.length() > 0) {
            String adKey = key.trim();
            if (adKey.startsWith("/")) {
                sBuilder.append(adKey);
            } else {
                sBuilder.append("/").append(adKey);
            }
        }

        return sBuilder.toString();
    }

}
