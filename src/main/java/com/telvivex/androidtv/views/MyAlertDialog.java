/*
 * Builds and shows a borderless dialog from a custom layout with a title, a message and two
 * buttons. The Builder only stores the texts and listeners. create inflates the layout, copies the
 * stored values into its views and wraps each listener so it is called with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE. show creates the dialog, shows it and then moves focus to
 * the positive button.
 */
package com.telvivex.androidtv.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telvivex.androidtv.R;

/**
 * 提示对话框: title, message and two focusable buttons on a transparent window. The button
 * listeners receive the dialog itself.
 */
public class MyAlertDialog extends Dialog {

	public MyAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		private MyAlertDialog create() {
			final MyAlertDialog dialog = new MyAlertDialog(context);
			// Requesting no title has to come before the setContentView call further down, because
			// the window rejects feature requests once content has been set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = LayoutInflater.from(context).inflate(R.layout.my_alert_dialog, null);
			((TextView) view.findViewById(R.id.alert_title)).setText(title);
			((TextView) view.findViewById(R.id.alert_message)).setText(message);
			Button positive = (Button) view.findViewById(R.id.alert_positive);
			Button negative = (Button) view.findViewById(R.id.alert_negative);
			positive.setText(positiveText);
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The builder's field is read when the button is clicked, so a later
					// setPositiveButton on the same builder changes which listener runs but leaves
					// the shown text unchanged.
					positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			negative.setText(negativeText);
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			dialog.setContentView(view);
			// A colour of 0 is fully transparent, so only the inflated layout's own background is
			// visible.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			return dialog;
		}

		public MyAlertDialog show() {
			MyAlertDialog dialog = create();
			dialog.show();
			// Focus is requested after show, so the positive button already holds it when the
			// dialog first takes remote-control input.
			dialog.findViewById(R.id.alert_positive).requestFocus();
			return dialog;
		}
	}
}
