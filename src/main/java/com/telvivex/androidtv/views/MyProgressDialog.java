/*
 * A ProgressDialog whose content is replaced by the gg_dialog_progress layout on a transparent
 * window, with the message shown in its dialog_message TextView. setMessage may be called before
 * or after onCreate: the text is stored and applied once the view exists.
 */
package com.telvivex.androidtv.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvivex.androidtv.R;

public class MyProgressDialog extends ProgressDialog {

	private Context context = null;
	private View mView;
	private TextView messageView;
	private String message;

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public MyProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyProgressDialog setTitile(String strTitle) {
		return null;
	}

	/**
	 * mView is only set in onCreate, so a message set before the dialog is created is kept and
	 * shown there; it returns null, not this.
	 */
	public MyProgressDialog setMessage(String strMessage) {
		message = strMessage;
		if(messageView == null && mView != null){
			messageView = (TextView) mView.findViewById(R.id.dialog_message);
		}
		if(messageView != null){
			messageView.setText(strMessage);
		}
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ColorDrawable(0) is fully transparent, so the default dialog frame is hidden and only
		// the inflated layout shows.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Inflating with a null root drops the layout root's own layout params.
		mView = LayoutInflater.from(context).inflate(R.layout.gg_dialog_progress, null);
		setContentView(mView);
		messageView = (TextView) mView.findViewById(R.id.dialog_message);
		// Applies any message stored by setMessage before the view existed.
		if(message != null){
			messageView.setText(message);
		}
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

}
