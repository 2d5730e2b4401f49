/*
 * Fragment base that runs one MCNDataAsyncTask at a time with itself as callback and the host
 * activity as context, plus an optional cancelable loading dialog. onRequestData cancels any
 * running task and dialog before starting a new one. Dialog cancel and the task's cancel callback
 * both route to cancelRequestData. The request details and completion handling are left to
 * subclasses. Error messages are logged and toasted on the host activity.
 */
package com.ralnomex.android.mcn.clone.base;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cj.android.cronos.log.CNCronosLog;
import com.ralnomex.android.mcn.asynctask.MCNDataAsyncTask;
import com.ralnomex.android.mcn.asynctask.callback.MCNDataAsyncTaskCallback;
import com.ralnomex.android.mcn.clone.common.LoadingDialog;

import java.util.HashMap;

public abstract class BaseRequestFragment extends BaseFragment implements DialogInterface.OnCancelListener, MCNDataAsyncTaskCallback {
	
	/**
	 * Four request kinds; the first two also appear in BaseRequestFragmentActivity.ApiType.
	 */
	public enum ApiType {
		YOUTUBE_PLAYLIST,	// 유투브 플레이 리스트
		YOUTUBE_VIDEOS,		// 유투브 비디오
		VOD_INFO,			// VOD INFO
		VOD_PATH,			// VOD PATH
	}
	
	private MCNDataAsyncTask dataTask = null;
	private LoadingDialog loadingDialog = null;
	
	
	@Override
	public void onDestroy() {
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
		// The old task and dialog are dropped first, so only the newest task is held.
		cancelRequestData();
		
		// The host activity is dereferenced here, so this must be called while the fragment is
		// attached.
		if (getActivity().isFinishing()) {
			return;
		}

		if (showLoadingDialog) {
			showLoadingDialog();
			// The task uses the host activity as context but reports to this fragment.
			dataTask = new MCNDataAsyncTask(getActivity(), BaseRequestFragment.this, loadingDialog);
		} else {
			dataTask = new MCNDataAsyncTask(getActivity(), BaseRequestFragment.this);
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
		
		// Cleared even for an already-cancelled task, so a later request starts with no stored
		// task.
		dataTask = null;
	}
	
	
	private void showLoadingDialog() {
		if (getActivity().isFinishing()) {
			return;
		}
		
		// A new dialog is built after every dismiss, because dismissLoadingDialog nulls the field.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), LoadingDialog.STYLE_TRANSPARENT, BaseRequestFragment.this);
			// Outside touches are ignored; any other cancel reaches onCancel and stops the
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

			// Toasts on the host activity, so the fragment must still be attached when errors
			// arrive.
			Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		// Dismisses the stored dialog a second time and clears it, so the next request builds a
		// fresh one.
		cancelRequestData();
	}
	
	
}
