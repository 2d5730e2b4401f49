/*
 * ActionBarActivity base that runs one MCNDataAsyncTask at a time with itself as callback, showing
 * a cancelable loading dialog when asked. onRequestData cancels the running task and dialog before
 * starting a new task. Cancelling the dialog and the task's cancel callback both end in
 * cancelRequestData. URL, method, parameters and completion handling come from subclasses. Error
 * messages are logged and shown as a toast. Ads come from BaseFragmentActivity.
 */
package com.ralnomex.android.mcn.clone.base;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.asynctask.MCNDataAsyncTask;
import com.ralnomex.android.mcn.asynctask.callback.MCNDataAsyncTaskCallback;
import com.ralnomex.android.mcn.clone.common.LoadingDialog;

import java.util.HashMap;

public abstract class BaseRequestFragmentActivity extends BaseFragmentActivity implements DialogInterface.OnCancelListener, MCNDataAsyncTaskCallback {
	
	/**
	 * Two request kinds, a subset of BaseRequestFragment.ApiType.
	 */
	public enum ApiType {
		YOUTUBE_PLAYLIST,	// 유투브 플레이 리스트
		YOUTUBE_VIDEOS,		// 유투브 비디오
	}
	
	private MCNDataAsyncTask dataTask = null;
	private LoadingDialog loadingDialog = null;
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The dialog is dismissed before the task is cancelled.
		dismissLoadingDialog();
		
		if (dataTask != null) {
			if (!dataTask.isCancelled()) {
				dataTask.cancel(true);
				dataTask = null;
			}
		}
	}

	

	protected void onRequestData() {
		onRequestData(true);
	}
	
	protected void onRequestData(boolean showLoadingDialog) {
		// Any earlier task and dialog are dropped first, so a repeated call keeps only the newest
		// task.
		cancelRequestData();
		
		// Checked after cancelling, so a finishing activity still stops its old task without
		// starting another.
		if (BaseRequestFragmentActivity.this.isFinishing()) {
			return;
		}
		
		if (showLoadingDialog) {
			showLoadingDialog();
			// With a dialog the task gets it as its third argument; without one the two-argument
			// constructor is used.
			dataTask = new MCNDataAsyncTask(BaseRequestFragmentActivity.this, BaseRequestFragmentActivity.this, loadingDialog);
		} else {
			dataTask = new MCNDataAsyncTask(BaseRequestFragmentActivity.this, BaseRequestFragmentActivity.this);
		}
		
		dataTask.execute();
	}
	
	private void cancelRequestData() {
		dismissLoadingDialog();
		
		if (dataTask != null) {
			if (!dataTask.isCancelled()) {
				dataTask.cancel(true);
			}
		}
		
		// Cleared in every case, so a later request never sees a stale task.
		dataTask = null;
	}
	
	
	private void showLoadingDialog() {
		if (BaseRequestFragmentActivity.this.isFinishing()) {
			return;
		}
		
		// The field is nulled on every dismiss, so each shown request gets a newly built dialog.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(BaseRequestFragmentActivity.this, LoadingDialog.STYLE_TRANSPARENT, BaseRequestFragmentActivity.this);
			// Outside touches cannot cancel it; other cancels call onCancel, which stops the
			// request.
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnCancelListener(this);
		}
		
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}
	
	
	


	@Override
	public void onDataAsyncTaskPreRequest() {
	}

	@Override
	public void onDataAsyncTaskCancelRequest() {
		cancelRequestData();
	}

	@Override
	public HashMap<String, String> onGetDataAsyncTaskRequestHeaders() {
		return null;
	}
	

	@Override
	public void onDataAsyncTaskRequestError(int errorNumber) {
		CNCronosLog.d("mcn", "errorNumber : " + errorNumber);
	}

	@Override
	public void onDataAsyncTaskRequestErrorMessage(String errorMessage) {
		if (errorMessage != null && errorMessage.length() > 0) {
			CNCronosLog.d("mcn", "errorMessage : " + errorMessage);

			// Any non-empty message, such as "Server Error" from MCNDataAsyncTask, appears as a
			// short toast.
			Toast.makeText(BaseRequestFragmentActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		// The stored dialog is dismissed again and nulled, and the running task is cancelled.
		cancelRequestData();
	}
	
	
}
