package com.ralnomex.android.mcn.clone.common.dialog;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;

import com.cj.android.cronos.dialog.SimpleAlertDialog;

/**
 * The app's confirm dialog: an OK button, and a cancel button only when a cancel listener is given.
 */
public class MessageAlertDialog {

	public static void showSimpleAlertMessage(Context context, String title, String message, OnClickListener okListener, OnClickListener cancelListener) {
		String cancel = cancelListener != null ? context.getString(android.R.string.cancel) : null;
		SimpleAlertDialog.show(context, title, message, context.getString(android.R.string.ok), okListener, cancel, cancelListener);
	}
}
