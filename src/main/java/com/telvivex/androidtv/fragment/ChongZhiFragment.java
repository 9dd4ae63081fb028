/*
 * Recharge screen. Each of four buttons starts a bill request for its fixed amount when the user
 * is logged in, and otherwise shows a toast. A reply with code 0 triggers a balance fetch, which
 * writes Utility.amount and redraws the label; any other code shows the server's message. The
 * label is also redrawn from Utility.amount when the view is created and on every resume.
 */
package com.telvivex.androidtv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivex.androidtv.R;
import com.telvivex.androidtv.dal.ReturnMessage;
import com.telvivex.androidtv.data.ApiClient;
import com.telvivex.androidtv.data.ApiData;
import com.telvivex.androidtv.data.ApiHandler;
import com.telvivex.androidtv.util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值页: shows the balance and a few amounts (元). Each amount goes to the bill API; the server's
 * message is shown, and only a paid answer (code 0) refreshes the balance from /user/account.
 */
public class ChongZhiFragment extends Fragment {

	/**
	 * Parallel to AMOUNTS: index i pairs a button id with its amount, so both arrays must keep the
	 * same length and order.
	 */
	private static final int[] BTN_IDS = { R.id.cz_btn_10, R.id.cz_btn_30, R.id.cz_btn_50, R.id.cz_btn_100 };
	private static final String[] AMOUNTS = { "10", "30", "50", "100" };

	private TextView amountText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.xiu_chongzhi_fragment, null);
		amountText = (TextView) v.findViewById(R.id.cz_amount);
		for (int i = 0; i < BTN_IDS.length; i++) {
			// Copied into a final local so each listener keeps its own amount; for example, the
			// third button sends "50".
			final String amount = AMOUNTS[i];
			v.findViewById(BTN_IDS[i]).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Login is checked at click time, not when the listeners are attached.
					if (Utility.IS_LOGIN) {
						doBillAction(amount);
					} else {
						Utility.showToast(getActivity(), "请登录后充值", Gravity.CENTER);
					}
				}
			});
		}
		showAmount();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		showAmount();
	}

	private void showAmount() {
		if (Utility.IS_LOGIN) {
			amountText.setText("当前余额：" + Utility.amount + "点券");
		} else {
			amountText.setText("请登录后充值");
		}
	}

	private void doBillAction(String amount) {
		ApiClient.getInstance().doBillAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				ReturnMessage rm = ApiData.getInstance().doGetReturnMessage(response);
				if (rm.getReturnCode() == 0) {
					Utility.showToast(getActivity(), "充值成功!", Gravity.CENTER);
					doGetUserAccount();
				} else {
					Utility.showToast(getActivity(), rm.getMessage(), Gravity.CENTER);
				}
			}
		}, amount);
	}

	private void doGetUserAccount() {
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("userId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().getUserAccount(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				// Overwrites the shared balance before redrawing, so later showAmount calls,
				// including the one on resume, show the new value.
				Utility.amount = ApiData.getInstance().getUserAccount(response);
				showAmount();
			}
		}, pas);
	}
}
