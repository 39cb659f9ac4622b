/*
 * Shows a modal alert with one to three buttons and reports the pressed button, the caller's tag
 * and a view through OnAlertResponse. getInstance keeps one instance per caller context in static
 * fields. Each instance tracks at most one dialog, and every button, Back and cancel path clears
 * that reference so the next alert can be built.
 */
package com.velviza.apputil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velviza.estimates.AppAnalyticsUtil;
import com.velviza.estimates.R;

public class AlertDialogUtil {
	
	/**
	 * Holds the last caller context. Both getInstance and alertDialogBuilder replace it, and any
	 * change makes getInstance create a new instance.
	 */
	static Context context = null;
	
	private static AlertDialogUtil instance = null;
	
	public static final int ALERT_TYPE_OK_CANCEL = 0;
	
	public static final int ALERT_TYPE_YES_NO = 1;
	
	public static final int ALERT_TYPE_NOW_LATER = 3;
	
	public static final int BUTTON_COUNT_1 = 1;
	
	public static final int BUTTON_COUNT_2 = 2;
	
	public static final int BUTTON_COUNT_3 = 3;
	
	private Dialog dialog = null;
	
	/**
	 * A callerContext that is not equal to the stored one replaces both the context and the
	 * instance, so the previous instance and the dialog it tracks are dropped.
	 */
	public static AlertDialogUtil getInstance(Context callerContext){
		if (instance == null || !callerContext.equals(context)) {
			context = callerContext;
			instance = new AlertDialogUtil();
		}
		
		return instance;

	}
	
	/**
	 * Untitled form; delegates with a null title.
	 */
	public void alertDialogBuilder(Context callerContext, String message,int numberOfButtons,
			OnAlertResponse callBack,String fromObject,int alertType,View view) {
		alertDialogBuilder(callerContext, null, message, numberOfButtons, callBack, fromObject, alertType,view);
	}

	/**
	 * Set from fromObj when a dialog is built but read by the handlers only when a button or Back
	 * is pressed.
	 */
	String fromObject;
	
	String positiveButtonText;
	
	String negativeButtonText;
	
	String neutralButtonText;
	
	/**
	 * A dialog is built only when none is tracked or the caller context differs. A call while this
	 * instance's dialog is still open on the same context does nothing and gets no callback.
	 */
	public void alertDialogBuilder(Context callerContext, String title,String message, int numberOfButtons,
			final OnAlertResponse callBack,String fromObj,int alertTypeNum,final View view) {
		ProgressOverlay.removeProgress();
		if (dialog == null || !callerContext.equals(context)) {
			context = callerContext;
			AlertDialog.Builder builderAlert = new AlertDialog.Builder(context);
			// Every alert except "CancelEmail" ignores back-press cancellation and outside
			// touches; Back is handled by the key listener below instead.
			if (!"CancelEmail".equals(fromObj)) {
				builderAlert.setCancelable(false);
			}	
			builderAlert.setMessage(message);
			// A title is shown only for "quickLinks"; otherwise the title argument is ignored.
			if("quickLinks".equals(fromObj)){
				builderAlert.setTitle(title);
			}
			// For "allowContact", an inflated layout with fixed HTML text takes the place of the
			// message.
			if("allowContact".equals(fromObj)){
				LayoutInflater inflater = LayoutInflater.from(context);
				View alertView = inflater.inflate(R.layout.allow_access_contact, null);
				TextView messageTextView = (TextView)alertView.findViewById(R.id.dialog_text);
				String messageText = "Allow <b>Vendor</b> to access your Contacts?";
				messageTextView.setText(Html.fromHtml(messageText));
				builderAlert.setView(alertView);
			}else{
				builderAlert.setMessage(message);
			}
			this.fromObject = fromObj;
			String positiveActionText = "OK";
			String negativeActionText = "Cancel";
			String neutralActionText = "Continue";
			// Labels default to OK, Cancel and Continue. Only ALERT_TYPE_YES_NO changes them, to
			// Allow and Deny for "allowContact" or Yes and No otherwise, so ALERT_TYPE_NOW_LATER
			// keeps the defaults.
			if(alertTypeNum == ALERT_TYPE_YES_NO){
				if("allowContact".equals(fromObj)){
					positiveActionText = "Allow";
					negativeActionText = "Deny";	
				}else{
					positiveActionText = "Yes";
					negativeActionText = "No";
					neutralActionText = "Continue";		
				}
			}
	
			// A numberOfButtons outside 1 to 3 adds no buttons, which leaves Back as the only way
			// out of a non-cancelable dialog.
			switch (numberOfButtons) {
			case AlertDialogUtil.BUTTON_COUNT_1:
				builderAlert.setPositiveButton(positiveActionText,  new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								// Each handler clears the tracked dialog before calling back, so
								// the callback may open a new alert on this instance.
								if (dialog != null) {
									dialog.dismiss();
									dialog = null;
								}
								if (callBack != null) {
									callBack.onAlertResponse(Dialog.BUTTON_POSITIVE,fromObject,view);
								}
								
							}
						
				});
				break;
			case AlertDialogUtil.BUTTON_COUNT_2:
				builderAlert.setPositiveButton(positiveActionText,  new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								if (dialog != null) {
									dialog.dismiss();
									dialog =null;
								}
								if (callBack != null) {
									callBack.onAlertResponse(Dialog.BUTTON_POSITIVE,fromObject,view);
								}
								
							}
						
				});
				builderAlert.setNegativeButton(negativeActionText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								if (dialog != null) {
									dialog.dismiss();
									dialog = null;
								}
								if (callBack != null) {
									callBack.onAlertResponse(Dialog.BUTTON_NEGATIVE,fromObject,view);
								}
								
							}
						
				});
				break;
			case AlertDialogUtil.BUTTON_COUNT_3:
				builderAlert.setPositiveButton(positiveActionText,  new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								if (dialog != null) {
									dialog.dismiss();
									dialog = null;
								}
								if (callBack != null) {
									callBack.onAlertResponse(Dialog.BUTTON_POSITIVE,fromObject,view);
								}
								
							}
						
				});
				builderAlert.setNegativeButton(negativeActionText, new DialogInterface.OnClickListener() {
					@Override
						public void onClick(DialogInterface dialogInterface,
									int which) {
								if (dialog != null) {
									dialog.dismiss();
									dialog = null;
								}
								if (callBack != null) {
									callBack.onAlertResponse(Dialog.BUTTON_NEGATIVE,fromObject,view);
								}
							}	
				});
				builderAlert.setNeutralButton(neutralActionText, new DialogInterface.OnClickListener() {
					@Override
						public void onClick(DialogInterface dialogInterface,
									int which) {
								if (dialog != null) {
									dialog.dismiss();
									dialog = null;
								}
								if (callBack != null) {
									callBack.onAlertResponse(Dialog.BUTTON_NEUTRAL,fromObject,view);
								}
							}	
				});				
				break;
			}
			dialog = builderAlert.create();

			if (!"CancelEmail".equals(fromObj)) {
				dialog.setCanceledOnTouchOutside(false);
			} else {
				// A touch outside cancels it. The reference is cleared only while it still holds
				// this alert, as a callback may already have opened the next one.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface canceledDialog) {
						if (dialog == canceledDialog) {
							dialog = null;
						}
					}
				});
			}
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener()  {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode,
						KeyEvent event) {
					// Back on key-up dismisses the dialog and reports BUTTON_NEGATIVE whatever the
					// button count. Returning false leaves the event unconsumed.
					if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						if (callBack != null) {
							if(numberOfButtons == BUTTON_COUNT_1){
								callBack.onAlertResponse(Dialog.BUTTON_NEGATIVE,fromObject,view);
							}else{
								callBack.onAlertResponse(Dialog.BUTTON_NEGATIVE,fromObject,view);
							}
						}
					}
					return false;
				}
			});
			ProgressOverlay.removeProgress();
			// When the activity is not visible, the dialog is dropped unshown and its reference
			// cleared, so a later call can rebuild it. No callback is made.
			if(AppAnalyticsUtil.isActivityVisible()){
				dialog.show();	
			}else{
				dialog = null;
			}		
		} 

	}

	}
