/*
 * Builds dialog view models for common prompts and wraps each one in a CommonDialog frame. Every
 * builder creates a CommonDialogViewModel or a WaitingDialogViewModel, sets its message, title,
 * button texts and click callbacks, and constructs a CommonDialog around it. It keeps no reference
 * to that frame and returns the view model. Most helpers resolve string resource ids and then
 * delegate to createThreeTextDialog, createFullDialog or createTwoButtonDialogNoCallback.
 * createDialogByTag picks a builder from a tag string.
 */
package com.bk.android.time.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.bk.android.app.BaseApp;
import com.bk.android.assistant.R;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.common.WaitingDialogViewModel;
import com.bk.android.time.ui.common.CommonDialog;

public class DialogFactory 
{
	
	private static String getStringById(int stringId)
	{
		// Strings come from the application singleton, so the Context passed to a builder is not
		// used to resolve them.
		return BaseApp.getInstance().getString(stringId);
	}
	
	public static CommonDialogViewModel createDialogWithIdAndObject(Context context,int stringid,Object object,BaseDialogViewModel.OnBtnClickCallBack confirmCallBack)
	{
		// The confirm text goes into the title parameter of createDialogWithTitleObject, which
		// uses it as the only button label.
		return createDialogWithTitleObject(context, stringid, object, getStringById(ResourceIds.btnTextConfirm),confirmCallBack);
	}
	
	/**
	 * 创建2个按钮的Dialog(一个确定按钮<br/>一个取消按钮)
	 */
	public static CommonDialogViewModel createDialogWithCallback(Context context,String message,BaseDialogViewModel.OnBtnClickCallBack confirmCallBack)
	{
		return createThreeTextDialog(context, null, message, getStringById(ResourceIds.btnTextConfirm), getStringById(ResourceIds.btnTextCancel), confirmCallBack);
	}
	
	public static CommonDialogViewModel createDialogWithMessage(Context context,String message)
	{
		return createTwoButtonDialogNoCallback(context, null, message, getStringById(ResourceIds.btnTextConfirm));
	}
	
	
	/**
	 * 创建2个按钮的Dialog(一个确定按钮<br/>一个取消按钮)
	 */
	public static CommonDialogViewModel createDialogWithStringRes(Context context,int stringid,BaseDialogViewModel.OnBtnClickCallBack confirmCallBack)
	{
		return createThreeTextDialog(context, null, getStringById(stringid),getStringById(ResourceIds.btnTextConfirm),getStringById(ResourceIds.btnTextCancel), confirmCallBack);
	}
	
	/**
	 * 创建2个按钮的Dialog(一个确定按钮<br/>一个取消按钮)
	 */
	public static CommonDialogViewModel createDialogWithObject(Context context,int stringid,Object object,BaseDialogViewModel.OnBtnClickCallBack confirmCallBack)
	{
		return createFullDialog(context, null ,stringid, object, getStringById(ResourceIds.btnTextConfirm), getStringById(ResourceIds.btnTextCancel),confirmCallBack);
	}
	
	public static CommonDialogViewModel createDialogWithButtonRes(Context context,int stringid,Object object,int confirmText,int cancelText,BaseDialogViewModel.OnBtnClickCallBack callback)
	{
		return createFullDialog(context, null, stringid, object, getStringById(confirmText),getStringById(cancelText), callback);
	}
	
	public static CommonDialogViewModel createDialogWithMessageObject(Context context,int textid,int titleid,Object object,BaseDialogViewModel.OnBtnClickCallBack callback)
	{
		return createFullDialog(context, getStringById(textid), titleid, object, getStringById(ResourceIds.btnTextConfirm), getStringById(ResourceIds.btnTextCancel), callback);
	}
	
	public static CommonDialogViewModel createDialogWithTitleObject(Context context,int textid,Object object,String title,BaseDialogViewModel.OnBtnClickCallBack callback)
	{
		CommonDialogViewModel dialog = new CommonDialogViewModel(context);
		dialog.setMessageRes(textid);
		dialog.setMessageArgs(object);
		// The first argument is the button text; the second button gets an empty label and no
		// callback.
		dialog.setButtons(title, "",callback,null);
		new CommonDialog(context , dialog);
		return dialog;
	}
	
	public static CommonDialogViewModel createFullDialog(Context context,String title,int textid,Object object,String confirmText,String cancelText,BaseDialogViewModel.OnBtnClickCallBack callback)
	{
		CommonDialogViewModel dialog = new CommonDialogViewModel(context);
		dialog.setMessageRes(textid);
		dialog.setMessageArgs(object);
		dialog.setTitle(title);
		// The caller's callback handles confirm, and the cancel button is wired to
		// DialogCloseClickCallBack.
		dialog.setButtons(confirmText,cancelText,callback,new DialogCloseClickCallBack());
		new CommonDialog(context , dialog);
		return dialog;
	}
	
	/**
	 * Click handler with an empty body, used where the confirm button needs no action.
	 */
	private static class EmptyClickCallback implements BaseDialogViewModel.OnBtnClickCallBack
	{
		@Override
		public void onClick(View view , BaseDialogViewModel dialog) 
		{
			
		}
	}
	
	public static CommonDialogViewModel createTwoButtonDialogNoCallback(Context context,String title,String message,String buttonText)
	{
		CommonDialogViewModel dialog = new CommonDialogViewModel(context);
		dialog.setMessage(message);
		dialog.setTitle(title);
		// One labelled button handled by DialogDismissClickCallBack; the second slot has no text
		// and no callback.
		dialog.setButtons(buttonText , null , new DialogDismissClickCallBack() , null);
		new CommonDialog(context , dialog);
		return dialog;
	}
	
	
	public static CommonDialogViewModel createTwoButtonDialog(Context context,String title,String message,String buttonText,BaseDialogViewModel.OnBtnClickCallBack clickCallBack)
	{
		// Arguments shift one slot: title becomes the message, message becomes the confirm label,
		// buttonText becomes the cancel label, and no title is set.
		return createThreeTextDialog(context, null, title, message, buttonText, clickCallBack);
	}
	
	/**
	 * 创建2个按钮的Dialog(一个确定按钮<br/>一个取消按钮)
	 */
	public static CommonDialogViewModel createThreeTextDialog(Context context,String title,String message,String confirmButtonString,String cancelButtonString,BaseDialogViewModel.OnBtnClickCallBack clickCallBack)
	{
		CommonDialogViewModel dialog = new CommonDialogViewModel(context);
		dialog.setMessage(message);
		dialog.setTitle(title);
		// Confirm uses the caller's callback, while cancel always gets DialogCancelClickCallBack.
		dialog.setButtons(confirmButtonString, cancelButtonString ,clickCallBack, new DialogCancelClickCallBack());
		new CommonDialog(context , dialog);
		return dialog;
	}
	
	public static CommonDialogViewModel createSimpleDialog(Context context,int title,int message)
	{
		// The title string becomes the message and the message string becomes the button label, so
		// ids for (tip, ok) give message tip with one button ok.
		return createTwoButtonDialogNoCallback(context, null, getStringById(title), getStringById(message));
	}
	
	public static CommonDialogViewModel createThreeButtonDialog(Context context,int title,int message,int selectString,BaseDialogViewModel.OnBtnClickCallBack clickCallBack)
	{
		// Same shift: the title id becomes the message, the message id the confirm label and
		// selectString the cancel label, with no title.
		return createThreeTextDialog(context, null, getStringById(title), getStringById(message), getStringById(selectString), clickCallBack);
	}
	
	public static CommonDialogViewModel createTrafficWarningDialog(Context context)
	{
		// The message is the traffic warning, with confirm and cancel labels; confirm does nothing
		// because EmptyClickCallback has an empty body.
		return createThreeButtonDialog(context, R.string.tip_traffic_warning, R.string.btn_text_confirm ,R.string.btn_text_cancel,new EmptyClickCallback());
	}
	
	public static CommonDialogViewModel createNotNetDialog(final Context context)
	{
		// The message is the no-network tip, the confirm label is the network-settings text and
		// the cancel label is the do-later text; confirm runs ContextActionCallBack with this
		// context.
		return createThreeButtonDialog(context, R.string.tip_on_net, R.string.btn_text_net_setting,R.string.btn_text_next_do, new ContextActionCallBack(context));
	}
	
	public static CommonDialogViewModel createWaitingDialog(Context context)
	{
		WaitingDialogViewModel dialog = new WaitingDialogViewModel(context);
		CommonDialog dialogFrame  = new CommonDialog(context,dialog,R.style.AppCenterDialogTheme);
		// Marked not cancelable, centered, and styled with AppCenterDialogTheme.
		dialogFrame.setCancelable(false);
		dialogFrame.setDialogGravity(Gravity.CENTER);
		return dialog;
	}
	
	
	/**
	 * 根据Dialog的TAG创建一个Dialog
	 */
	public static BaseDialogViewModel createDialogByTag(Context context,String dialogTag ,Object extraObj)
	{
		BaseDialogViewModel dialog = null;
		// Tags match exactly and case-sensitively; any other tag, null included, returns null, so
		// callers must check the result.
		if("WAITING_DIALOG".equals(dialogTag))
		{
			dialog = createWaitingDialog(context);
		}else if("TRAFFIC_WARNING_DIALOG".equals(dialogTag))
		{
			dialog = createTrafficWarningDialog(context);
		}else if("NOT_NET_DIALOG".equals(dialogTag)){
			dialog = createNotNetDialog(context);
		}
		return dialog;
	}

	/**
	 * A plain list of choices; the listener gets the picked index.
	 */
	public static AlertDialog createListViewDialog(Context context,String title,String[] items,DialogInterface.OnClickListener listener)
	{
		// Returned without being shown; the caller must call show().
		return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create();
	}
}
