package com.cj.android.cronos.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;

/**
 * 알럿 대화상자를 동적으로 생성하는 간단한 일을 한다.
 */
public class SimpleAlertDialog {
	/**
	 * 알럿 대화상자를 출력한다.
	 * @param context 컨텍스트
	 * @param title 대화상자 제목
	 * @param message 메시지
	 * @param positiveButton 긍정 버튼 표시 텍스트
	 * @param positiveButtonListener 긍정 버튼 클릭 리스너
	 * @param negativeButton 부정 버튼 표시 텍스트
	 * @param negativeButtonListener 부정 버튼 클릭 리스너
	 * @param cancelEventListener 캔슬 리스너
	 */
	public static void show(Context context, String title,String message, String positiveButton,	OnClickListener positiveButtonListener,	String negativeButton, OnClickListener negativeButtonListener, OnCancelListener cancelEventListener){
		// A non-null context must be an Activity, since it is cast without a check. A finishing
		// Activity gets no dialog, so none is attached to a window that is closing.
		if((context==null) || ((Activity)context).isFinishing()==true){
			return;
		}
		
		// Every other overload ends here, so this is the only place the dialog is built and shown.
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(context);
		alertDlg.setTitle(title);
		alertDlg.setMessage(message);
		// A null listener still leaves the button working: clicking it just dismisses the dialog.
		alertDlg.setPositiveButton(positiveButton, positiveButtonListener);
		// The single-button overloads pass null text here, which leaves only the positive button
		// on screen.
		alertDlg.setNegativeButton(negativeButton, negativeButtonListener);
		// Runs when the dialog is cancelled, for example with the back key, not when a button
		// closes it.
		alertDlg.setOnCancelListener(cancelEventListener);
		alertDlg.show();
	}
	
	
	/**
	 * 알럿 대화상자를 출력한다.
	 * @param context 컨텍스트
	 * @param title 대화상자 제목
	 * @param message 메시지
	 * @param positiveButton 긍정 버튼 표시 텍스트
	 * @param positiveButtonListener 긍정 버튼 클릭 리스너
	 * @param negativeButton 부정 버튼 표시 텍스트
	 * @param negativeButtonListener 부정 버튼 클릭 리스너
	 * @param cancelEventListener 캔슬 리스너
	 */
	public static void show(Context context, int title,int message, int positiveButton,	OnClickListener positiveButtonListener,	int negativeButton, OnClickListener negativeButtonListener, OnCancelListener cancelEventListener){
		// Resource ids are turned into strings with this context before delegating, so each id
		// must name a string resource.
		show(context, context.getString(title), 
				context.getString(message), 
				context.getString(positiveButton),	
				positiveButtonListener,	
				context.getString(negativeButton), 
				negativeButtonListener, 
				cancelEventListener
				);
	}
	
	/**
	 * 알럿 대화상자를 출력한다.
	 * @param context 컨텍스트
	 * @param title 대화상자 제목
	 * @param message 메시지
	 * @param positiveButton 긍정 버튼 표시 텍스트
	 * @param positiveButtonListener 긍정 버튼 클릭 리스너
	 * @param negativeButton 부정 버튼 표시 텍스트
	 * @param negativeButtonListener 부정 버튼 클릭 리스너
	 */
	public static void show(Context context, String title,String message, String positiveButton,	OnClickListener positiveButtonListener,	String negativeButton, OnClickListener negativeButtonListener){
		// Passing null here means a back-key cancel closes the dialog with no callback.
		show(context, title, message, positiveButton, positiveButtonListener, negativeButton, negativeButtonListener, null);
	}
	
	/**
	 * 알럿 대화상자를 출력한다.
	 * @param context 컨텍스트
	 * @param title 대화상자 제목
	 * @param message 메시지
	 * @param positiveButton 긍정 버튼 표시 텍스트
	 * @param positiveButtonListener 긍정 버튼 클릭 리스너
	 * @param negativeButton 부정 버튼 표시 텍스트
	 * @param negativeButtonListener 부정 버튼 클릭 리스너
	 */
	public static void show(Context context, int title,int message, int positiveButton,	OnClickListener positiveButtonListener,	int negativeButton, OnClickListener negativeButtonListener){
		show(context, context.getString(title), 
				context.getString(message), 
				context.getString(positiveButton),	
				positiveButtonListener,	
				context.getString(negativeButton), 
				negativeButtonListener, 
				null
				);
	}
	
	/**
	 * 대화상자를 출력한다.(단순 메시지)
	 * @param context 컨텍스트
	 * @param title 대화상자 제목
	 * @param message 메시지 등
	 * @param button 확인 버튼 텍스트
	 */
	public static void show(Context context, String title,String message, String button){
		// Null listener and null negative text give one button that only dismisses.
		show(context, title, message, button, null, null, null, null);
	}
	
	/**
	 * 대화상자를 출력한다.(단순 메시지)
	 * @param context 컨텍스트
	 * @param title 대화상자 제목
	 * @param message 메시지 등
	 * @param button 확인 버튼 텍스트
	 */
	public static void show(Context context, int title,int message, int button){
		show(context, context.getString(title), 
				context.getString(message), 
				context.getString(button), 
				null, 
				null, 
				null, 
				null);
	}
	
	/**
	 * 대화상자를 출력한다.(단순 메시지)
	 * @param context 컨텍스트
	 * @param title 대화상자 제목
	 * @param message 메시지 등
	 * @param button 확인 버튼 텍스트
	 * @param cancelEventListener 취소 이벤트 처리기
	 */
	public static void show(Context context, String title,String message, String button, OnCancelListener cancelEventListener){
		show(context, title, message, button, null, null, null, cancelEventListener);
	}
	
	/**
	 * 대화상자를 출력한다.(단순 메시지)
	 * @param context 컨텍스트
	 * @param title 대화상자 제목
	 * @param message 메시지 등
	 * @param button 확인 버튼 텍스트
	 * @param cancelEventListener 취소 이벤트 처리기
	 */
	public static void show(Context context, int title,int message, int button, OnCancelListener cancelEventListener){
		show(context, context.getString(title), 
				context.getString(message), 
				context.getString(button), 
				null, 
				null, 
				null, 
				cancelEventListener);
	}
	
	/**
	 * 대화상자를 출력한다.(단순 메시지)
	 * @param context 컨텍스트
	 * @param title 대화상자 제목
	 * @param message 메시지 등
	 * @param button 확인 버튼 텍스트
	 * @param buttonClickListener 버튼 클릭 이벤트 처리기
	 */
	public static void show(Context context, String title, String message, String button, OnClickListener buttonClickListener){
		// The single button runs the given listener, and no second button is shown.
		show(context, title, message, button, buttonClickListener, null, null, null);
	}
	
	/**
	 * 대화상자를 출력한다.(단순 메시지)
	 * @param context 컨텍스트
	 * @param title 대화상자 제목
	 * @param message 메시지 등
	 * @param button 확인 버튼 텍스트
	 * @param buttonClickListener 버튼 클릭 이벤트 처리기
	 */
	public static void show(Context context, int title, int message, int button, OnClickListener buttonClickListener){
		show(context, context.getString(title), 
				context.getString(message), 
				context.getString(button), 
				buttonClickListener, 
				null, 
				null, 
				null);
	}
	
	/**
	 * 대화상자를 출력한다.(단순 메시지)
	 * @param context 컨텍스트
	 * @param title 대화상자 제목
	 * @param message 메시지 등
	 * @param button 확인 버튼 텍스트
	 * @param buttonClickListener 버튼 클릭 이벤트 처리기
	 * @param cancelEventListener 취소 이벤트 처리기
	 */
	public static void show(Context context, String title, String message, String button, OnClickListener buttonClickListener, OnCancelListener cancelEventListener){
		show(context, title, message, button, buttonClickListener, null, null, cancelEventListener);
	}
	
	/**
	 * 대화상자를 출력한다.(단순 메시지)
	 * @param context 컨텍스트
	 * @param title 대화상자 제목
	 * @param message 메시지 등
	 * @param button 확인 버튼 텍스트
	 * @param buttonClickListener 버튼 클릭 이벤트 처리기
	 * @param cancelEventListener 취소 이벤트 처리기
	 */
	public static void show(Context context, int title, int message, int button, OnClickListener buttonClickListener, OnCancelListener cancelEventListener){
		show(context, context.getString(title), 
				context.getString(message), 
				context.getString(button), 
				buttonClickListener, 
				null, 
				null, 
				cancelEventListener);
	}
}
