/*
 * Makes a TextView or Button fake-bold by OR-ing FAKE_BOLD_TEXT_FLAG into its current paint flags,
 * leaving other flags set.
 */
package com.cj.android.cronos.utils;

import android.graphics.Paint;
import android.widget.Button;
import android.widget.TextView;

public class CNBoldUtil
{
    public static void setBold(TextView view)
    {
        view.setPaintFlags(view.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    }

    public static void setBold(Button view)
    {
        view.setPaintFlags(view.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    }
}
