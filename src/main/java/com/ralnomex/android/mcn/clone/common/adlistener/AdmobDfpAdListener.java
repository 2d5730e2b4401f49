/*
 * Ad listener that shows its ad container when an ad loads and hides it when loading fails. When
 * CNCronosLog reports debug level, it also shows a toast for each ad lifecycle callback. A null
 * container skips the visibility changes.
 */
package com.ralnomex.android.mcn.clone.common.adlistener;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cj.android.cronos.log.CNCronosLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class AdmobDfpAdListener extends AdListener {

    private Context context = null;
    private LinearLayout adLayout = null;

    public AdmobDfpAdListener(Context context, LinearLayout llAdVer) {
        this.context = context;
        // May be null; both visibility updates check for that.
        this.adLayout = llAdVer;
    }

    @Override
    public void onAdLoaded() {
        if (CNCronosLog.isDebugLevel()) {
            Toast.makeText(context, "onAdLoaded()", Toast.LENGTH_SHORT).show();
        }

        if (adLayout != null) {
            adLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        String errorReason = "";
        // Only four error codes are mapped. Any other code leaves errorReason empty, and the toast
        // then reads "onAdFailedToLoad()".
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        if (CNCronosLog.isDebugLevel()) {
            Toast.makeText(context, String.format("onAdFailedToLoad(%s)", errorReason), Toast.LENGTH_SHORT).show();
        }
        // GONE collapses the container so an empty ad area takes no layout space.
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdOpened() {
        if (CNCronosLog.isDebugLevel()) {
            Toast.makeText(context, "onAdOpened()", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAdClosed() {
        if (CNCronosLog.isDebugLevel()) {
            Toast.makeText(context, "onAdClosed()", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAdLeftApplication() {
        if (CNCronosLog.isDebugLevel()) {
            Toast.makeText(context, "onAdLeftApplication()", Toast.LENGTH_SHORT).show();
        }
    }
}
