/*
 * Shows a gallery of cars and, when a logged-in user clicks one, opens a centered popup with that
 * car's name and price. Confirming the popup sends a buy request carrying the user's id, the
 * user's sign and the car id, and the server's reply is shown as a toast. onCreateView inflates
 * both the page and the popup content before calling initialViewandPop, which binds the popup
 * views from that content, so the click handler always has views to fill. The clicked car is kept
 * in the car field, which the confirm button reads later.
 */
package com.telvivex.androidtv.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvivex.androidtv.R;
import com.telvivex.androidtv.adapter.ShopCarGalleryAdapter;
import com.telvivex.androidtv.dal.Car;
import com.telvivex.androidtv.dal.ReturnMessage;
import com.telvivex.androidtv.data.ApiClient;
import com.telvivex.androidtv.data.ApiData;
import com.telvivex.androidtv.data.ApiHandler;
import com.telvivex.androidtv.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class CarShopFragment extends Fragment {



	private Gallery mygallery;
	private Car car;
	private PopupWindow pop_buycar_view;
	private TextView car_name,price_view;
	private Button sure_btn,cancle_btn;
	private View popview_content;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.xiu_shopfragment, null);
		popview_content=inflater.inflate(R.layout.xiu_home_buycar_popview, null);
		mygallery=(Gallery) v.findViewById(R.id.mygallery);


		ShopCarGalleryAdapter adapter=new ShopCarGalleryAdapter(getActivity());
		mygallery.setAdapter(adapter);
		initialViewandPop();
		mygallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if(Utility.IS_LOGIN){
					// The position is reduced modulo the list size, so any gallery position maps
					// onto a car; e.g. with 5 cars, position 12 selects car 2. An empty list makes
					// the modulo throw an ArithmeticException.
					int modeposition=position%(Utility.allCarList.size());
					car=Utility.allCarList.get(modeposition);
					car_name.setText(car.getCarName());
					price_view.setText(car.getCarPrice()+"点券");
					pop_buycar_view.showAtLocation(mygallery, Gravity.CENTER,0,0);
					// Moving focus to the confirm button lets a remote control's select key act on
					// it at once.
					sure_btn.requestFocus();
				}else{
					Utility.showToast(getActivity(), "请登录后购买汽车", Gravity.CENTER);
				}
			}
		});
		// The third item is pre-selected only when there are at least three items, so the position
		// passed to setSelection is always valid.
		if(adapter.getCount()>2)
			mygallery.setSelection(2,true);
		return v;
	}

	private void initialViewandPop(){
		car_name=(TextView) popview_content.findViewById(R.id.car_name);
		price_view=(TextView) popview_content.findViewById(R.id.price_view);
		sure_btn=(Button) popview_content.findViewById(R.id.sure_btn);
		cancle_btn=(Button) popview_content.findViewById(R.id.cancle_btn);
		// The popup is three fifths of the stored screen size on each axis; e.g. 1920x1080 gives
		// 1152x648.
		pop_buycar_view = new PopupWindow(popview_content, Utility.screenWidth*3/5, Utility.screenHeight*3/5, false);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it. Being focusable lets its buttons take key focus.
		pop_buycar_view.setBackgroundDrawable(new BitmapDrawable());
		pop_buycar_view.setOutsideTouchable(true);
		pop_buycar_view.setFocusable(true);
		pop_buycar_view.setAnimationStyle(R.style.AnimationFade);

		sure_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Buys whichever car the gallery click handler last stored.
				doBuyCarAction(String.valueOf(car.getCarID()));
			}
		});
		cancle_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop_buycar_view.dismiss();
			}
		});
	}



	private void doBuyCarAction(String carId){
		Map<String , String> pas = new HashMap<String , String >();
		pas.put("userId", String.valueOf(Utility.user.getUserid()));
		pas.put("carId",carId);
		pas.put("usersign", Utility.user.getSign());

		Log.e("tag", "userId--"+Utility.user.getUserid()+",carId--"+carId);

		ApiClient.getInstance().doBuyCarAction(new ApiHandler(){
			@Override
			public void onSuccess(String response) {
				Log.e("tag", response);
				ReturnMessage rm=ApiData.getInstance().doBuyCarAction(response);
				// A return code of 0 means success. Any other code shows the message supplied by
				// the server.
				if(rm.getReturnCode()==0){
					Utility.showToast(getActivity(), "购买成功!", Gravity.CENTER);
				}else{
					Utility.showToast(getActivity(), rm.getMessage(), Gravity.CENTER);
				}
			}
		},pas);
	}

}
