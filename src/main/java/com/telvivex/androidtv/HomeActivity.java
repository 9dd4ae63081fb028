/*
 * Runs the home screen of a TV app: a five-tab pager of fragments, a square settings panel, a user
 * name card, and popup windows for login and registration, room search, the protocol page,
 * password change, about text and update prompts. onCreate sets the background, records the screen
 * size in Utility, builds the views and popups, creates the fragments and, when the stored user is
 * not a guest, logs in again with the saved credentials. Login, registration, password change and
 * name-card loading send requests through ApiClient and parse replies with ApiData inside
 * ApiHandler callbacks. Those callbacks write the shared Utility fields (user, amount, IS_LOGIN
 * and refresh flags) that onResume and other screens read. The click, tab and back-key handlers
 * swap visibility between the pager, the settings panel and the name card, so opening one hides
 * the others.
 */
package com.telvivex.androidtv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivex.androidtv.adapter.HomeCardCarGallleryAdapter;
import com.telvivex.androidtv.dal.Car;
import com.telvivex.androidtv.dal.Gift;
import com.telvivex.androidtv.dal.ReturnMessage;
import com.telvivex.androidtv.dal.Room;
import com.telvivex.androidtv.dal.User;
import com.telvivex.androidtv.data.ApiClient;
import com.telvivex.androidtv.data.ApiData;
import com.telvivex.androidtv.data.ApiHandler;
import com.telvivex.androidtv.fragment.CarShopFragment;
import com.telvivex.androidtv.fragment.ChongZhiFragment;
import com.telvivex.androidtv.fragment.FocusPageFragment;
import com.telvivex.androidtv.fragment.HomePageFragment;
import com.telvivex.androidtv.fragment.RankFragment;
import com.telvivex.androidtv.gaoqingenum.UserKindEnum;
import com.telvivex.androidtv.sharedpref.ClientUserKeeper;
import com.telvivex.androidtv.sharedpref.TelvivexUserKeeper;
import com.telvivex.androidtv.sqllite.CarTableManager;
import com.telvivex.androidtv.sqllite.TelvivexDbManager;
import com.telvivex.androidtv.sqllite.Gift51TableManager;
import com.telvivex.androidtv.sqllite.Gift55TableManager;
import com.telvivex.androidtv.sqllite.Gift98TableManager;
import com.telvivex.androidtv.util.BitmapUtil;
import com.telvivex.androidtv.util.ByteUtil;
import com.telvivex.androidtv.util.Constants;
import com.telvivex.androidtv.util.RoomUtils;
import com.telvivex.androidtv.util.Utility;
import com.telvivex.androidtv.views.SlidingGallery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TabPageIndicator.OnTabReselectedListener;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity behind the home screen; most of its state sits in view fields filled by initialView and
 * the popup builders, plus flags and user data kept in static Utility fields.
 */
public class HomeActivity extends FragmentActivity {
	/**
	 * Set to this in onCreate before any listener is built; the anonymous listeners and API
	 * callbacks use it as the Context for toasts, dialogs, inflaters and intents.
	 */
	private HomeActivity instance;
	private TextView about_soft_content;
	private EditText changepassword_oldpsd,changepassword_newpsd,changepassword_assure_newpsd;
	private Button changepassword_assurebtn,changepassword_cancelbtn;
	private PopupWindow aboutSoftPopWindow,changePsdPopWindow;

	/**
	 * Root and panel layouts; mView is the root, and every popup is shown centred on it, so it
	 * must be found before any popup is opened.
	 */
	private RelativeLayout mView,loginView,searchView,shouye_lay,name_card,change_password_lay,about_soft_lay,
			soft_update_lay,car_tab_lay;
	private View protocol_layout;
	private LinearLayout userLay,loginLay,inform_lay,xiu_home_setting_lay,moneycount_lay,car_lay;
	private TextView loginTab, regTab, regBtn,loginBtn,logoutBtn,money_count,userNameTextView,setting_currentversion;

	private TextView userAccountNum;// 个人名片中的点券
	private EditText usernameEditText, passEditText;
	private LinearLayout agree_xieyi;
	private TextView protocol_tv;
	private View home_about_soft;
	private View home_change_password;
	/**
	 * Built once in initialLogin_SearchViewandPop and reused on every open; they stay null until
	 * initialView has run.
	 */
	private PopupWindow popLoginWindow,popSearchWindow,popProtocolWindow;
	private WebView webview;
	
	private ViewPager viewpager;
	private TabPageIndicator indicator;
	private ViewPagerAdapter adapter;
	/**
	 * Created in onCreate after the pager adapter is attached; ViewPagerAdapter.getItem reads
	 * these fields for tabs 0, 1 and 3 when the pager fills its pages, and the refresh button and
	 * page listener call doGetRoomData on the first two.
	 */
	HomePageFragment homePageFragment;
	FocusPageFragment focusPageFragment;
	RankFragment rankFragment;
	CarShopFragment shopFragment;

	/**
	 * Tab titles; the array length of 5 fixes getCount, and index 4 is the tab that the money row
	 * and the pay button click to reach the recharge page.
	 */
	private static final String[] CONTENT = new String[] { "首页", "关注","排行","商城", "充值" };


	private RelativeLayout no_car; // 无车时的布局
	
	private ImageView car_tab_lay_triang_img, inform_tab_lay_triang_img;
	
	private ImageView  refreshBtn;
	private ImageView setting, search;

	int currentbackground_id = 0, lastbackground_id = 0;

	private SlidingGallery zuojia_gallery; // 座驾图标
	private ImageView zuojia_gallery_single_image; // 座驾缩略图
	private ImageView zuojia_gallery_single_image_state; // 座驾状态
	private TextView carNumber; // 座驾数量
	private TextView carDes;
	private Button buyCarBtn;

	private RelativeLayout inform_tab_lay;
	private TextView noCarTips;

	private static final int ACTIVITY_GET_IMAGE = 0;
	private static final int ACTIVITY_GET_ALBUM = 1;
	/**
	 * 0 makes the login popup's confirm button log in and 1 makes it register; the two popup tabs
	 * and the header login and register buttons set it, and sureBtnoClickListener reads it.
	 */
	private int sureKind = 0;

	private Bitmap bitmap;

	private ImageView avatarView;
	private Button attBtn;
	private TextView nameTextView;
	private TextView idTextView;
	private ImageView vipView;
	private TextView isHostOnlineTextView;
	private ImageButton editBtn;
	private TextView attTextView, devideTextView, fansTextView;

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Window in milliseconds for the second back press; touchTime holds when the last reminder
	 * toast was shown and starts at 0, so the first press after launch always only shows the
	 * toast.
	 */
	private long waitTime = 2000;  
    private long touchTime = 0;  

	/**
	 * The name card's car list; it starts empty and is replaced, not filled, by the getUserCarList
	 * reply, which is why that callback hands the new list to the adapter with setCarList.
	 */
	private List<Car> carList = new ArrayList<Car>();
	private HomeCardCarGallleryAdapter carGalleryViewAdapter;
	
	/**
	 * Kept so onDestroy can close the database; the gift and car table managers are assigned on
	 * the background threads that load them.
	 */
	private TelvivexDbManager telvivexDbManager;
	private Gift55TableManager giftDb55;
	private Gift51TableManager giftDb51;
	private Gift98TableManager giftDb98;
	private CarTableManager carDb;


	/**
	 * isHost, isSelf and userId are rewritten by each dealwithNameCard call and decide which
	 * name-card rows are shown.
	 */
	protected User userDetail;
	private boolean isHost = false;		// 用户是否为主播
	private boolean isSelf = false;		// 用户是否为本人
	private int userId;
	
	/**
	 * The order matters: the layout must be set before any findViewById, the screen size must be
	 * stored before initialView sizes the panel and popups from it, and the fragment fields must
	 * be set before the pager asks the adapter for pages.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		instance = this;

		// Kept in a field rather than a local so onDestroy can recycle it once the screen goes
		// away.
		bitmap = BitmapUtil.readBitMap(instance, R.drawable.homepage_backg);
		setContentView(R.layout.xiu_activity_home);
		mView = (RelativeLayout) findViewById(R.id.home_view);
		if (bitmap != null){
			 // setBackground exists only from API level 16; older systems need
			 // setBackgroundDrawable, so the call is chosen by SDK version.
			 if (Build.VERSION.SDK_INT < 16) 
				 mView.setBackgroundDrawable(new BitmapDrawable(instance.getResources(), bitmap));  
			 else
				 mView.setBackground(new BitmapDrawable(instance.getResources(), bitmap));  
		}
		
		// Must run before initialView, which divides Utility.screenWidth and screenHeight to size
		// the settings panel, margins and popups.
		initialScreenParams();
		// Uses the application context so the started service is not bound to this activity's
		// Context.
		startService(new Intent(getApplicationContext(),GetAppBaseService.class));

		// 初始化界面
		initialView();

		//加载参数
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.xiu_room_default_bg_rect).showImageForEmptyUri(R.drawable.xiu_room_default_bg_rect)
		.showImageOnFail(R.drawable.xiu_room_default_bg_rect)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// These fields are what ViewPagerAdapter.getItem returns for tabs 0, 1 and 3, so the
		// refresh and page listeners act on the same instances the pager shows.
		homePageFragment = HomePageFragment.newInstance(instance,imageLoader,options);
		focusPageFragment = FocusPageFragment.newInstance(options);
		rankFragment = RankFragment.newInstance();
		shopFragment = new CarShopFragment();
		
		// A stored username starting with "游客" is treated as a guest and left logged out; any
		// other name is logged in again with the saved account and password.
		Utility.user = TelvivexUserKeeper.readLastUserInfo(instance);
		if (!Utility.user.getUsername().startsWith("游客")){	//若用户自动保存着，则自动登陆
			// IS_LOGIN must be true before doGetDataTask, because that flag makes it read the
			// stored user instead of the still-empty login fields.
			Utility.IS_LOGIN = true;
			doGetDataTask();
		}
		
		// Stored so onDestroy has the manager to close.
		telvivexDbManager = TelvivexDbManager.getInstance(instance.getApplicationContext());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		money_count.setText(String.valueOf(Utility.amount));
		
		//name card refresh
		if (Utility.IS_LOGIN && Utility.IS_LOGIN_IN_ROOM_FOR_REFRESHNAMECARD) {
			// Redraws the header from Utility.user and Utility.amount, then reloads the card for
			// the current user's own id.
			afterLoadSuccess();
			doGoUserDetail(String.valueOf(Utility.user.getUserid()));
			Utility.IS_LOGIN_IN_ROOM_FOR_REFRESHNAMECARD = false;
		}
		// The flag is cleared first, then a simulated click on the money row switches the pager to
		// the recharge tab.
		if (Utility.IS_GOTO_PAY_FROM_ROOM) {
			Utility.IS_GOTO_PAY_FROM_ROOM = false;
			moneycount_lay.performClick();
		}
		// A simulated click on the register button opens the login popup in register mode.
		if (Utility.IS_GOTO_REGIEST_FROM_ROOM) {
			Utility.IS_GOTO_REGIEST_FROM_ROOM = false;
			regBtn.performClick();
		}
	}
	
	@Override
	public void onDestroy(){
		Log.e("tag", "HomeActivity onDestroy");
		super.onDestroy();
		// isRecycled guards against recycling the same bitmap twice.
		if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
		 }
		// The listener set by soft_update_layOnClickListener refers to this activity, so it is
		// cleared here.
		UmengUpdateAgent.setUpdateListener(null);
		
		// A failing close is only printed, so the process kill below still runs.
		try {
			if (telvivexDbManager != null){
				telvivexDbManager.closeDB();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.gc();
		Runtime.getRuntime().gc();
		android.os.Process.killProcess(android.os.Process.myPid());
		
	}
	/**
	 * Switches the header from the login buttons to the user row and shows logout; it reads
	 * Utility.amount and Utility.user, so callers set those first.
	 */
	private void afterLoadSuccess() {
		money_count.setText( String.valueOf(Utility.amount));
		userNameTextView.setText(Utility.user.getNickname());
		loginLay.setVisibility(View.GONE);
		userLay.setVisibility(View.VISIBLE);
		logoutBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Stores the display size in pixels into Utility for later layout math; e.g. a 1920x1080
	 * screen gives every popup 1152x648, three fifths of each side.
	 */
	private void initialScreenParams() {

		// 获取屏幕分辨率和density值
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		Utility.screenWidth = mDisplayMetrics.widthPixels;
		Utility.screenHeight = mDisplayMetrics.heightPixels;
		
		Utility.getDensity(instance);
	}
	
	/**
	 * Finds the header, tab, settings and name-card views, sizes the settings panel and content
	 * area from the stored screen size, wires the click listeners and builds the popups.
	 */
	private void initialView() {
		xiu_home_setting_lay = (LinearLayout) findViewById(R.id.xiu_home_setting_lay);
		// The settings panel is square, both sides 3/5 of the screen width; a 1920-wide screen
		// gives 1152x1152.
		xiu_home_setting_lay.getLayoutParams().width = (Utility.screenWidth * 3 / 5);
		xiu_home_setting_lay.getLayoutParams().height = (Utility.screenWidth * 3 / 5);

		//tab adapter
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The indicator draws its tabs from the pager, so the adapter must be set on the pager
		// before setViewPager.
		viewpager = (ViewPager) findViewById(R.id.pager);
		adapter = new ViewPagerAdapter(getSupportFragmentManager());
		viewpager.setAdapter(adapter);
		indicator.setViewPager(viewpager);
		viewpager.setOnPageChangeListener(viewpagerOnPageChangeListener);
		// Tapping the already selected tab fires no page change, so this returns from the settings
		// panel or name card to the pager the same way onPageSelected does.
		indicator.setOnTabReselectedListener(new OnTabReselectedListener(){
			@Override
			public void onTabReselected(int position) {
				if (xiu_home_setting_lay.getVisibility() == View.VISIBLE)
					xiu_home_setting_lay.setVisibility(View.GONE);
				if (name_card.getVisibility() == View.VISIBLE)
					name_card.setVisibility(View.GONE);
				if (viewpager.getVisibility() == View.GONE)
					viewpager.setVisibility(View.VISIBLE);
			}
		});

		shouye_lay = (RelativeLayout) findViewById(R.id.shouye_lay);
		RelativeLayout.LayoutParams shouye_lay_param = (RelativeLayout.LayoutParams) shouye_lay.getLayoutParams();
		// Margins are left width/5, top height/9 and right width/9; on 1920x1080 that is 384, 120
		// and 213 pixels (1920/9 rounds down).
		shouye_lay_param.setMargins(Utility.screenWidth / 5,
				Utility.screenHeight / 9,
				Utility.screenWidth / 9, 0);
		shouye_lay.setLayoutParams(shouye_lay_param);

		setting = (ImageView) findViewById(R.id.setting);
		search = (ImageView) findViewById(R.id.search);
		refreshBtn = (ImageView) findViewById(R.id.refresh_btn);
		
		userNameTextView = (TextView) findViewById(R.id.username);

		moneycount_lay = (LinearLayout) findViewById(R.id.moneycount_lay);
		money_count = (TextView) findViewById(R.id.moneycount);
		// The indicator's first child holds one view per tab; clicking the fifth switches the
		// pager to page 4 as a user tap would.
		moneycount_lay.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				((ViewGroup) indicator.getChildAt(0)).getChildAt(4).performClick();
			}
			
		});
		// Tapping the user name hides the settings panel and pager and shows the name card.
		userNameTextView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (xiu_home_setting_lay.getVisibility() == View.VISIBLE)
					xiu_home_setting_lay.setVisibility(View.GONE);
				if (viewpager.getVisibility() == View.VISIBLE)
					viewpager.setVisibility(View.GONE);
				if (name_card.getVisibility() == View.GONE)
					name_card.setVisibility(View.VISIBLE);
			}
		});
		setting.setOnClickListener(settingOnClickListener);
		search.setOnClickListener(searchOnClickListener);
		// Reloads page "1" of the home list and, only when logged in, of the followed list too.
		refreshBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				homePageFragment.doGetRoomData("1");
				if (Utility.IS_LOGIN)		//若已登录，则加载关注页
					focusPageFragment.doGetRoomData("1");	
			}
		});
		userLay = (LinearLayout) findViewById(R.id.userid_lay);
		
		loginLay = (LinearLayout) findViewById(R.id.user_login_lay);
		loginBtn = (TextView) findViewById(R.id.user_login_btn);
		logoutBtn = (TextView) findViewById(R.id.logout_btn);
		regBtn = (TextView) findViewById(R.id.user_reg_btn);
		regBtn.setOnClickListener(regBtnOnClickListener);
		loginBtn.setOnClickListener(loginBtnOnClickListener);
		logoutBtn.setOnClickListener(logoutBtnonClickListener);

		change_password_lay = (RelativeLayout) findViewById(R.id.change_password_lay);
		about_soft_lay = (RelativeLayout) findViewById(R.id.about_soft_lay);
		soft_update_lay = (RelativeLayout) findViewById(R.id.soft_update_lay);
		setting_currentversion = (TextView) findViewById(R.id.setting_currentversion);
		// Prefixes the version name from Utility.getVerName to the settings version label.
		setting_currentversion.setText("当前版本"+ Utility.getVerName(instance));
		
		
		// Logged-out users only get a toast; the password popup opens only when Utility.IS_LOGIN
		// is true.
		change_password_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utility.IS_LOGIN){
					Utility.showToast(instance, "请登录后修改密码", Gravity.CENTER);
				}else
					changePsdPopWindow.showAtLocation(mView, Gravity.CENTER,0, 0);
			}
		});

		about_soft_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAboutSoftInfo();
			}
		});
		/**
		 * 此处使用自定义更新对话框，不使用umeng SDK的自动弹窗
		 */
		soft_update_lay.setOnClickListener(soft_update_layOnClickListener);

		// Reflects Utility.IS_LOGIN as it stands when the view is built; an automatic login
		// started in onCreate updates the header later through afterLoadSuccess.
		if (Utility.IS_LOGIN){		//已经登录
			userNameTextView.setText(Utility.user.getNickname());
			loginLay.setVisibility(View.GONE);
			logoutBtn.setVisibility(View.VISIBLE);
		}else{
			userLay.setVisibility(View.GONE);
			logoutBtn.setVisibility(View.GONE);
		}
		
		// Popups are built after mView and the header views exist, since their listeners show
		// windows on mView.
		initialLogin_SearchViewandPop();
		initialSettingViewandPop();
		
		inform_tab_lay = (RelativeLayout) findViewById(R.id.inform_tab_lay);
		car_tab_lay = (RelativeLayout) findViewById(R.id.car_tab_lay);
		car_tab_lay_triang_img = (ImageView) findViewById(R.id.car_tab_lay_triang_img);
		inform_tab_lay_triang_img = (ImageView) findViewById(R.id.inform_tab_lay_triang_img);
		inform_lay = (LinearLayout) findViewById(R.id.inform_lay);
		car_lay = (LinearLayout) findViewById(R.id.zuojia_lay);
		
		// Shows the info tab only if it is hidden, and always hides the car tab.
		inform_tab_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inform_lay.getVisibility() == View.GONE) {
					set_Lay_Visible(0, true);
					set_Lay_ViewGone(1);
				}
			}
		});

		// Shows the car tab with either the car layout or the no_car placeholder, chosen by
		// whether carList currently holds any cars.
		car_tab_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				set_Lay_Visible(1, (carList.size() > 0) ? true : false);
				set_Lay_ViewGone(0);
			}
		});

		// ---------name_card
		name_card = (RelativeLayout) findViewById(R.id.name_card);
		editBtn = (ImageButton) findViewById(R.id.edit_btn);
		isHostOnlineTextView = (TextView) findViewById(R.id.is_host_online);
		attBtn = (Button) findViewById(R.id.attention_btn);
		avatarView = (ImageView) findViewById(R.id.user_avatar);
		nameTextView = (TextView) findViewById(R.id.user_name);
		idTextView = (TextView) findViewById(R.id.user_id);
		vipView = (ImageView) findViewById(R.id.vip_pic);

		attTextView = (TextView) findViewById(R.id.att_text);
		devideTextView = (TextView) findViewById(R.id.devide_text);
		fansTextView = (TextView) findViewById(R.id.fans_text);
		
		zuojia_gallery = (SlidingGallery) findViewById(R.id.zuojia_gallery);
		zuojia_gallery.setOutview(car_tab_lay);
		carNumber = (TextView) findViewById(R.id.carNumber);

		zuojia_gallery_single_image = (ImageView) findViewById(R.id.zuojia_gallery_single_image);
		zuojia_gallery_single_image_state = (ImageView) findViewById(R.id.zuojia_gallery_single_image_state);
		no_car = (RelativeLayout) findViewById(R.id.no_car);
		
	}
	
	/**
	 * Inflates the login and register, search and protocol layouts and wraps each in a PopupWindow
	 * three fifths of the screen in each dimension, wiring their buttons.
	 */
	private void initialLogin_SearchViewandPop(){
		
		// Inflates with the application context; these views live only inside the popups.
		LayoutInflater inflater = LayoutInflater.from(instance.getApplicationContext());
		loginView = (RelativeLayout) inflater.inflate(R.layout.xiu_home_login, null);
		agree_xieyi = (LinearLayout) loginView.findViewById(R.id.agree_xieyi);
		usernameEditText = (EditText) loginView.findViewById(R.id.username);
		passEditText = (EditText) loginView.findViewById(R.id.password);

		loginTab = (TextView) loginView.findViewById(R.id.login_tab);
		regTab = (TextView) loginView.findViewById(R.id.reg_tab);

		// Register mode: sureKind becomes 1 and the agreement row is shown.
		regTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sureKind = 1;
				loginTab.setSelected(false);
				regTab.setSelected(true);
				agree_xieyi.setVisibility(View.VISIBLE);
			}
		});
		// Login mode: sureKind becomes 0; the agreement row is made INVISIBLE rather than GONE, so
		// the popup layout keeps its space.
		loginTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sureKind = 0;
				loginTab.setSelected(true);
				regTab.setSelected(false);
				agree_xieyi.setVisibility(View.INVISIBLE);
			}
		});

		Button sureBtn = (Button) loginView.findViewById(R.id.sure_btn);
		Button cancelBtn = (Button) loginView.findViewById(R.id.cancle_btn);
		sureBtn.setOnClickListener(sureBtnoClickListener);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popLoginWindow.isShowing()) {
					popLoginWindow.dismiss();
				}
			}
		});

		searchView = (RelativeLayout)  inflater.inflate(R.layout.xiu_home_search, null);
		searchBtn = (Button) searchView.findViewById(R.id.search_room_btn);
		searchRoomId = (EditText) searchView.findViewById(R.id.search_room_id);
		
		// Starts the room lookup with the typed id and clears the box at once, before the reply
		// arrives.
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doInRoomById(searchRoomId.getText().toString());
				searchRoomId.setText("");
			}
		});

		// Each popup gets a background drawable with outside touch and focus enabled, so a touch
		// outside closes it and its edit texts can take key input.
		popLoginWindow = new PopupWindow(loginView,Utility.screenWidth * 3 / 5,Utility.screenHeight * 3 / 5, false);
		popLoginWindow.setBackgroundDrawable(new BitmapDrawable());
		popLoginWindow.setOutsideTouchable(true);
		popLoginWindow.setFocusable(true);
		popLoginWindow.setAnimationStyle(R.style.AnimationFade);
		
		popSearchWindow = new PopupWindow(searchView,Utility.screenWidth * 3 / 5,Utility.screenHeight * 3 / 5, false);
		popSearchWindow.setBackgroundDrawable(new BitmapDrawable());
		popSearchWindow.setOutsideTouchable(true);
		popSearchWindow.setFocusable(true);
		popSearchWindow.setAnimationStyle(R.style.AnimationFade);

		protocol_tv = (TextView) loginView.findViewById(R.id.protocol0);
//		协议文本布局
		protocol_layout = inflater.inflate(R.layout.home_pop_protocol, null);
		webview = (WebView) protocol_layout.findViewById(R.id.protocol_webview);
		// The protocol page is loaded from the app's assets once at setup; later openings show the
		// already loaded page.
		webview.loadUrl("file:///android_asset/protocol.html");
//		协议文本弹出窗口
		popProtocolWindow = new PopupWindow(protocol_layout, Utility.screenWidth * 3 / 5,Utility.screenHeight * 3 / 5, false);
		popProtocolWindow.setBackgroundDrawable(new BitmapDrawable());
		popProtocolWindow.setOutsideTouchable(true);
		popProtocolWindow.setFocusable(true);
		popProtocolWindow.setAnimationStyle(R.style.AnimationHorizontalIn);
		protocol_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popProtocolWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
			}
		});
	}

	/**
	 * Inflates the about and change-password layouts, wires the password buttons and wraps both in
	 * popups sized like the login popup.
	 */
	private void initialSettingViewandPop(){
		
		home_about_soft = getLayoutInflater().inflate(R.layout.home_about_soft, null);
		home_change_password = getLayoutInflater().inflate(R.layout.home_change_password, null);
		
		about_soft_content = (TextView) home_about_soft.findViewById(R.id.content);
		changepassword_oldpsd = (EditText) home_change_password.findViewById(R.id.old_password);
		changepassword_newpsd = (EditText) home_change_password.findViewById(R.id.new_password);
		changepassword_assure_newpsd = (EditText) home_change_password.findViewById(R.id.assure_password);
		changepassword_assurebtn = (Button) home_change_password.findViewById(R.id.sure_btn);
		changepassword_cancelbtn = (Button) home_change_password.findViewById(R.id.cancle_btn);
		
		// Rejects an empty old password first, then a new password that differs from its
		// confirmation; only when both checks pass does it show the progress dialog and send the
		// request.
		changepassword_assurebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (changepassword_oldpsd.getText().toString().equals("")) {
					Utility.showToast(instance, "输入密码不能为空!", Gravity.CENTER);
				} else if (!changepassword_newpsd.getText().toString().equals(
						changepassword_assure_newpsd.getText().toString())) {
					Utility.showToast(instance, "两次密码输入不一致!");
				} else {
					Utility.showProgressDialog(instance, "密码修改中...", "密码修改中...");
					doChangePassAction();
				}
			}
			}
		);
		changepassword_cancelbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changePsdPopWindow.dismiss();
			}
		});
		
		aboutSoftPopWindow = new PopupWindow(home_about_soft, Utility.screenWidth * 3 / 5,Utility.screenHeight * 3 / 5, false);
		aboutSoftPopWindow.setBackgroundDrawable(new BitmapDrawable());
		aboutSoftPopWindow.setOutsideTouchable(true);
		aboutSoftPopWindow.setFocusable(true);
		aboutSoftPopWindow.setAnimationStyle(R.style.AnimationFade);
		
		changePsdPopWindow = new PopupWindow(home_change_password, Utility.screenWidth * 3 / 5,Utility.screenHeight * 3 / 5, false);
		changePsdPopWindow.setBackgroundDrawable(new BitmapDrawable());
		changePsdPopWindow.setOutsideTouchable(true);
		changePsdPopWindow.setFocusable(true);
		changePsdPopWindow.setAnimationStyle(R.style.AnimationFade);
	}

	
	/**
	 * Sends the user id with the old and new passwords. On return code 0, a user of the clientId
	 * kind is switched to the xiuchang kind, saved, marked active and the menu is flagged for
	 * refresh; other users just get a success toast. Both cases save the new password and clear
	 * the three fields; a nonzero code shows the server message.
	 */
	private void doChangePassAction() {
		String userId = String.valueOf(Utility.user.getUserid());
		String oldPass = changepassword_oldpsd.getText().toString();
		String newPass = changepassword_newpsd.getText().toString();

		Map<String, String> pars = new HashMap<String, String>();
		pars.put("userId", userId);
		pars.put("oldPass", oldPass);
		pars.put("newPass", newPass);

		ApiClient.getInstance().doChangePassAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				ReturnMessage rm = ApiData.getInstance().doChangePassAction(response);
				if (rm.getReturnCode() == 0) {
					if (Utility.user.getUserKind().equals(UserKindEnum.clientId.getKindStr())){
						Utility.showToast(instance, "设置密码成功!");
						Utility.user.setUserKind(UserKindEnum.xiuchang.getKindStr());

						TelvivexUserKeeper.keepUserInfo(instance, Utility.user);
						
						ClientUserKeeper.setActive(instance);

						Utility.IS_NEED_REFRESH_MENU = true;
					}else {
						Utility.showToast(instance, "密码修改成功!");
					}
					// The new password is read from its field before the fields are cleared below;
					// swapping the order would save an empty password.
					TelvivexUserKeeper.keepPassword(instance, changepassword_newpsd.getText().toString());
					changepassword_oldpsd.setText("");
					changepassword_newpsd.setText("");
					changepassword_assure_newpsd.setText("");
				} else {
					Utility.showToast(instance, rm.getMessage());
				}
			}
		}, pars);
	}
	
	/**
	 * Stores the parsed base info, then starts a thread that checks the gift tables for kinds 55,
	 * 51 and 98, fetching a kind from the server when its table needs refresh and otherwise
	 * loading the cached map.
	 */
	private void doGetAppBase() {
		ApiClient.getInstance().getAppBaseInfo(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				Utility.baseInfo = ApiData.getInstance().getAppBaseInfo(response);
				
				new Thread(new Runnable() { 
	                @Override
	                public void run() { 
	                    // a potentially time consuming task 
	                	try {
	                		// The thread prepares a Looper before the requests; Looper.loop at the
	                		// end then blocks the thread until that looper is quit.
	                		Looper.prepare();
	                		
	                		// Creates the database manager with the application context before the
	                		// table managers, whose getInstance calls take no context.
	                		TelvivexDbManager.getInstance(instance.getApplicationContext());
	                		giftDb55 = Gift55TableManager.getInstance();
	                		// The same check runs for each kind, and each table is assigned to its
	                		// field before doGetGiftList runs, because that callback writes
	                		// through the field.
	                		if (giftDb55.isNeedRefresh()){
	                			doGetGiftList(55);
	                		}
	                		else{
	                			giftDb55.setUtilityMap();
	                		}
	                		giftDb51 = Gift51TableManager.getInstance();
	                		if (giftDb51.isNeedRefresh()){
	                			doGetGiftList(51);
	                		}
	                		else{
	                			giftDb51.setUtilityMap();
	                		}
	                		giftDb98 = Gift98TableManager.getInstance();
	                		if (giftDb98.isNeedRefresh()){
	                			doGetGiftList(98);
	                		}
	                		else{
	                			giftDb98.setUtilityMap();
	                		}
	                		Looper.loop();
	                	} catch (Exception e) {
							
						}
	                } 
	            }).start();
				
			}
		});
	}
	
	/**
	 * Requests gifts for one kind, sent as parterId. A non-empty reply is inserted into the table
	 * for 51, 55 or 98 and its map is reloaded; a null or empty list, or any other kind, leaves
	 * the tables unchanged.
	 */
	private void doGetGiftList(final int giftKind) {
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("parterId", String.valueOf(giftKind));
		ApiClient.getInstance().getGiftListByParter(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				List<Gift> giftList = ApiData.getInstance().doParseGift(response);
				if (giftList != null && giftList.size() != 0){
					if (giftKind == 51){
						giftDb51.insert(giftList);
						giftDb51.setUtilityMap();
					}else if (giftKind == 55){
						giftDb55.insert(giftList);
						giftDb55.setUtilityMap();
					}else if (giftKind == 98){
						giftDb98.insert(giftList);
						giftDb98.setUtilityMap();
					}
				}
			}
		}, pas);
	}
	
	/**
	 * Fetches the full car catalogue, stores it in carDb and reloads its map; carDb must already
	 * be set by initTaskRunnable.
	 */
	private void doGetCarList() {
		ApiClient.getInstance().getAllCarList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				// This local list is the whole catalogue and is separate from the carList field,
				// which holds the name card user's cars.
				List<Car> carList = ApiData.getInstance().getAllCarList(response);
				carDb.insert(carList);
				carDb.setUtilityMap();
			}
				
			}
		);
	}

	/**
	 * Background task with its own Looper that loads the car table from cache or, when it needs
	 * refresh, from the server through doGetCarList.
	 */
	Runnable initTaskRunnable = new Runnable() {
		
		@Override
		public void run() {
			Looper.prepare();
			try {
				carDb = CarTableManager.getInstance(instance.getApplicationContext());
				if (carDb.isNeedRefresh()){
					doGetCarList();
				}
				else{
					carDb.setUtilityMap();
				}
			} catch (Exception e) {

			}
            
			Looper.loop();
		}
	};

	/**
	 * Logs in with either the popup's fields (not logged in) or the saved account and password
	 * (already marked logged in). On success it saves the user with the credentials used, updates
	 * the Utility fields and header, and loads the followed list and the name card; on a nonzero
	 * code it marks the user logged out and shows the server message.
	 */
	private void doGetDataTask() {
		String account = "",password = "";
		if (!Utility.IS_LOGIN){
			account = usernameEditText.getText().toString().trim();
			password = passEditText.getText().toString().trim();
		}else{
			User user = TelvivexUserKeeper.readLastUserInfo(instance);
			account = user.getUsername();
			password = user.getPassword();
		}
		// Final copies for the callback; the edit texts are cleared on success before they could
		// be read again.
		final String loginAccount = account;
		final String loginPassword = password;
		ApiClient.getInstance().doLoginAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {

				// Closes the dialog that the confirm button opened; the automatic login from
				// onCreate opens none.
				Utility.closeProgressDialog();

				User user = ApiData.getInstance().doParseUser(response);
				if (user.getReturnCode() == 0) {
					// The kind, username and password are set on the parsed user before it is
					// saved, so the next launch can log in again from storage.
					user.setUserKind(UserKindEnum.xiuchang.getKindStr());
					user.setUsername(loginAccount);
					user.setPassword(loginPassword);
					TelvivexUserKeeper.keepUserInfo(instance, user);
					Utility.user = user;
					
					Utility.showToast(instance, "登录成功", Gravity.CENTER);
					Utility.IS_LOGIN = true;
					Utility.IS_NEED_REFRESH_MENU = true;
					// Flags read by other screens; IS_LOGIN_IN_ROOM is set here but not cleared
					// anywhere in this class.
					Utility.IS_LOGIN_IN_ROOM = true;
					Utility.amount = user.getAmount();
					if (popLoginWindow != null) {
						popLoginWindow.dismiss();
					}
					usernameEditText.setText("");
					passEditText.setText("");
					afterLoadSuccess();
					
					focusPageFragment.doGetRoomData("1");
					doGoUserDetail(String.valueOf(Utility.user.getUserid()));
				} else {
					// With IS_LOGIN false, the next call reads credentials from the popup fields
					// instead of storage.
					Utility.IS_LOGIN = false;
					Utility.showToast(instance, user.getMessage(), Gravity.CENTER);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Utility.closeProgressDialog();
			}
		}, account, password);

	}

	/**
	 * Checks the account length (at least 4), password length (at least 6) and isBeginWithL in
	 * that order, closing the progress dialog on the first failure. E.g. "ab12" with "secret"
	 * passes all three, while "1abc" fails the pattern. On a zero return code it saves and logs in
	 * the new user like doGetDataTask.
	 */
	private void doRegAction() {
		String account = usernameEditText.getText().toString().trim();
		String password = passEditText.getText().toString().trim();
		if (account.length() < 4) {
			Utility.showToast(instance, "用户名至少4位!", Gravity.CENTER);
			Utility.closeProgressDialog();
		} else if (password.length() < 6) {
			Utility.showToast(instance, "密码至少6位!", Gravity.CENTER);
			Utility.closeProgressDialog();
		} else if (!isBeginWithL(account)) {
			Utility.showToast(instance, "该用户名已存在!", Gravity.CENTER);
			Utility.closeProgressDialog();
		} else {
			ApiClient.getInstance().doRegistAction(new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					Utility.closeProgressDialog();
					User user = ApiData.getInstance().doParseUser(response);
					if (user.getReturnCode() == 0) {
						user.setUserKind(UserKindEnum.xiuchang.getKindStr());
						// The fields are read again at reply time; they still hold the input
						// because they are cleared only further down.
						user.setUsername(usernameEditText.getText().toString().trim());
						user.setPassword(passEditText.getText().toString().trim());
						TelvivexUserKeeper.keepUserInfo(instance, user);
						
						Utility.user = user;
						Utility.showToast(instance, "注册成功!", Gravity.CENTER);
						Utility.IS_LOGIN = true;
						Utility.amount = user.getAmount();
						afterLoadSuccess();
						usernameEditText.setText("");
						passEditText.setText("");
						// isShowing guards the dismiss in case the popup was closed while the
						// request was pending.
						if (popLoginWindow.isShowing())
							popLoginWindow.dismiss();
					} else {
						Utility.showToast(instance, user.getMessage(), Gravity.CENTER);
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					Utility.closeProgressDialog();
				}
			}, account, password);
		}
	}

	/**
	 * Asks for the user userId as seen by the current user, sent as myUserId. On return code 0 it
	 * copies grade, level, exp and avatar into Utility.user; the name card is drawn from the reply
	 * either way.
	 */
	private void doGoUserDetail(String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("myUserId", String.valueOf(Utility.user.getUserid()));

		ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				User user = ApiData.getInstance().doGetUserDetailAction(response);
				if (user.getReturnCode() == 0) {
					Utility.user.setGrade(user.getGrade());
					Utility.user.setLevel(user.getLevel());
					Utility.user.setExp(user.getExp());
					Utility.user.setAvarter(user.getAvarter());
					Utility.IS_NEED_REFRESH_MENU = true;
				}
				dealwithNameCard(user);
			}
		}, params);
	}
	
	/**
	 * Fills the name card from one user's details: host status, follow state, VIP, star and rich
	 * levels, account row and the car gallery. It returns without changes for a null user or user
	 * id 0.
	 */
	private void dealwithNameCard(User userDetail) {
		if (userDetail == null)
			return;

		userId = userDetail.getUserid();

		if (userId == 0)
			return;

		// A star level above 0 marks the user as a host; isSelf compares with the logged-in user's
		// id.
		if (userDetail.getStarlevel() > 0) {
			isHost = true;
		} else {
			isHost = false;
		}

		if (userId == Utility.user.getUserid()) {
			isSelf = true;
		} else {
			isSelf = false;
		}

		// Looks up the same view ids as initialView again and reassigns the fields.
		editBtn = (ImageButton) findViewById(R.id.edit_btn);
		if (!isSelf) {
			editBtn.setVisibility(View.GONE);
		}
		editBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {}
		});

		isHostOnlineTextView = (TextView) findViewById(R.id.is_host_online);
		// The live label appears only on another user's host card; isonline 1 shows the live text
		// with the selected state, any other value the offline text.
		if (isHost && !isSelf) {
			if (userDetail.getIsonline() == 1) {
				isHostOnlineTextView.setText("直播中...");
				isHostOnlineTextView.setSelected(true);
			} else {
				isHostOnlineTextView.setText("未开播...");
				isHostOnlineTextView.setSelected(false);
			}
		} else {
			isHostOnlineTextView.setVisibility(View.GONE);
		}

		attBtn = (Button) findViewById(R.id.attention_btn);
		if (!isSelf && isHost) {
			// An isadd value of 0 offers to follow; any other value offers to unfollow.
			if (userDetail.getIsadd() == 0) {
				attBtn.setText("+加关注");
			} else {
				attBtn.setText("取消关注");
			}
		} else {
			attBtn.setVisibility(View.INVISIBLE);
		}
		attBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		imageLoader.displayImage(userDetail.getAvarter(), avatarView, options);
		nameTextView = (TextView) findViewById(R.id.user_name);
		idTextView = (TextView) findViewById(R.id.user_id);
		nameTextView.setText(userDetail.getNickname());
		
		idTextView.setText("ID:" + userDetail.getUserid());

		// VIP 等级
		vipView = (ImageView) findViewById(R.id.vip_pic);
		// Maps grade to a VIP image index: grades above 5 give 4, others give grade minus 1. Grade
		// 3 gives 2, grades 5 and 7 both give 4, and grade 0 gives -1, which skips the image.
		int userLevelIndex = 0;
		if (userDetail.getGrade() > 5)
			userLevelIndex = 4;
		else
			userLevelIndex = userDetail.getGrade() - 1;
		if (userLevelIndex >= 0) {
			vipView.setImageResource(Constants.VIP_URLS[userLevelIndex]);
		}

		attTextView = (TextView) findViewById(R.id.att_text);
		devideTextView = (TextView) findViewById(R.id.devide_text);
		fansTextView = (TextView) findViewById(R.id.fans_text);
		
		attTextView.setText("关注(" + userDetail.getAttentionNum() + ")");
		fansTextView.setText("粉丝(" + userDetail.getFansNum() + ")");
		
		if (!isHost) {
			devideTextView.setVisibility(View.GONE);
			fansTextView.setVisibility(View.GONE);
		}

		ImageView starImg1 = (ImageView) findViewById(R.id.star_img1);
		ImageView starImg2 = (ImageView) findViewById(R.id.star_img2);
		TextView starDiffText = (TextView) findViewById(R.id.star_diff);
		LinearLayout host_line1_lay = (LinearLayout) findViewById(R.id.host_line1_lay);
		ProgressBar hostProgress = (ProgressBar) findViewById(R.id.star_ProgressBar);
		if (isHost) {
			// Shows the current and the next star images; star level 2 uses indices 1 and 2.
			starImg1.setImageResource(Constants.STAR_URLS_COLOR[userDetail
					.getStarlevel() - 1]);
			starImg2.setImageResource(Constants.STAR_URLS_COLOR[userDetail
					.getStarlevel()]);
			
			// Progress is score over the level's threshold times 100, cut to an int. If the entry
			// were "5000" and the score 1250, the bar shows 25 and the label says 3750 more points
			// are needed.
			BigInteger starNeed = new BigInteger(Constants.STAR_LEVELS[userDetail.getStarlevel() - 1]);
			BigInteger starHas= new BigInteger(String.valueOf(userDetail.getLevelInfo().getLevelscore()));
			
			int numHas = (int) (starHas.doubleValue() / starNeed.doubleValue() * 100);
			
			hostProgress.setProgress(numHas);
			starDiffText.setText(" 还差 " + starNeed.subtract(starHas) + " 积分");
		} else {
			host_line1_lay.setVisibility(View.GONE);
		}

		ImageView richImg1 = (ImageView) findViewById(R.id.rich_img1);
		ImageView richImg2 = (ImageView) findViewById(R.id.rich_img2);
		// exp divided by 10 is mapped to a rich level by RoomUtils.getRichLevel; the two images
		// show that level and the next one.
		int richLevel = RoomUtils.getRichLevel(userDetail.getExp()/10);
		richImg1.setImageResource(Constants.RICH_URLS[richLevel]);
		richImg2.setImageResource(Constants.RICH_URLS[richLevel + 1]);

		TextView richDiff = (TextView) findViewById(R.id.rich_diff);
		// Same progress math as the star bar, but using the level point value against the
		// RICH_LEVELS entry.
		BigInteger richNeed = new BigInteger(Constants.RICH_LEVELS[richLevel]);
		BigInteger richHas= new BigInteger(String.valueOf(userDetail.getLevelInfo().getLevelpoint()));
		richDiff.setText(" 还差 " + richNeed.subtract(richHas) + " 点券");
		ProgressBar richProgress = (ProgressBar) findViewById(R.id.rich_ProgressBar);
		int richPro = (int) (richHas.doubleValue() / richNeed.doubleValue() * 100);
		richProgress.setProgress(richPro);

		RelativeLayout userAccountLay = (RelativeLayout) findViewById(R.id.user_acount_line);
		// The coin row and pay button appear only on a user's own card when that user is not a
		// host; the pay button closes the card and clicks the recharge tab.
		if (isSelf && !isHost) {
			userAccountNum = (TextView) findViewById(R.id.user_acount_num);
			userAccountNum.setText("点券："+Utility.amount);
			Button payBtn = (Button) findViewById(R.id.pay_btn);
			payBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { 
					name_card.setVisibility(View.GONE);
					viewpager.setVisibility(View.VISIBLE);
					((ViewGroup) indicator.getChildAt(0)).getChildAt(4).performClick();
				}
			});
		} else {
			userAccountLay.setVisibility(View.GONE);
		}

		noCarTips = (TextView) findViewById(R.id.no_car_tips);
		
		// A new adapter is built on each call from the carList field as it stands; the reply below
		// then gives it the new list.
		carGalleryViewAdapter = new HomeCardCarGallleryAdapter(instance,
				carList);
		zuojia_gallery.setAdapter(carGalleryViewAdapter);
		zuojia_gallery
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The selected car's image goes into the single-image view; the state
						// overlay shows only for car state 3.
						Car car = carList.get(position);
						if (car != null) {
							imageLoader
									.displayImage(
											car
													.getCarPngImage1(),
											zuojia_gallery_single_image,
											options);
							if (car.getCarState() == 3) {
								zuojia_gallery_single_image_state
										.setVisibility(View.VISIBLE);
							} else {
								zuojia_gallery_single_image_state
										.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// 获取座驾列表
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(userDetail.getUserid()));
		// Replaces carList with the reply and shows its size; the adapter is updated only for a
		// non-empty list, so an empty reply leaves it on the list it had.
		ApiClient.getInstance().getUserCarList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				carList = ApiData.getInstance().getUserCarList(response);
				carNumber.setText("共 " + carList.size() + " 辆");
				if (carList.size() > 0) {
					carGalleryViewAdapter.setCarList(carList);
					carGalleryViewAdapter.notifyDataSetChanged();
				}
			}
		}, params);

	}

	/**
	 * 判断帐号是否以字母开头，其后只含字母、数字或下划线。
	 */
	private boolean isBeginWithL(String account) {
		// matches() needs the whole string to fit, and \w+ needs at least one more character, so
		// one-character accounts fail. "a_1" matches, while "_a1" and "a" do not.
		String strPattern = "^[a-zA-Z]\\w+";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(account);
		return m.matches();
	}

	private Button searchBtn;
	private EditText searchRoomId;

	/**
	 * Looks up rooms by id behind a progress dialog and opens RoomActivity with the first room
	 * found; on no result it shows a toast and keeps the search popup open.
	 */
	private void doInRoomById(final String roomId) {
		Utility.showProgressDialog(instance, "加载中...", "加载中...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", roomId);
		ApiClient.getInstance().searchRoomList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				List<Room> roomList = ApiData.getInstance().doParseRoomList(response);
				if (roomList == null || roomList.size() <= 0) {
					Utility.showToast(instance, "未找到对应的房间!", Gravity.CENTER);
				} else {
					popSearchWindow.dismiss();
					Room room = roomList.get(0);
					Intent intent = new Intent(instance, RoomActivity.class);
					intent.putExtra("room", room);
					instance.startActivity(intent);
				}
			}
		}, params);
	}

	/**
	 * Shows the about text from assets, coloring ten characters opaque yellow (ARGB 0xFFFFFF00)
	 * starting at the first "2". When the file cannot be read, loadFile returns null and no popup
	 * opens.
	 */
	private void showAboutSoftInfo() {
		String str = loadFile();
		if (str != null) {
			int positon = str.indexOf("2");

			SpannableString msp = new SpannableString(str);
			msp.setSpan(new ForegroundColorSpan(0xFFFFFF00), positon,
					positon + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			about_soft_content.setText(msp);
			aboutSoftPopWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Reads the about.txt asset in 1024-byte chunks, decoding each chunk as GBK and appending it.
	 * It returns null on a read error, and the finally block closes the stream on both paths.
	 */
	private String loadFile() {
		StringBuffer stringbuffer = new StringBuffer();
		InputStream mInputStream = null;
		try {
			mInputStream = getAssets().open("about.txt");
			byte[] buffer = new byte[1024];
			int len;
			while ((len = mInputStream.read(buffer)) != -1) {
				String str = new String(buffer, 0, len, "GBK");
				stringbuffer.append(str);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (mInputStream != null)
					mInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return stringbuffer.toString();
	}

	/**
	 * Confirm button of the login popup: trims both fields and stops with a toast when either is
	 * empty, otherwise opens a progress dialog and logs in or registers according to sureKind.
	 */
	View.OnClickListener sureBtnoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String account = usernameEditText.getText().toString().trim();
			String password = passEditText.getText().toString().trim();
			if (account == null || password == null || account.length() == 0 || password.length() == 0) {
				Utility.showToast(instance, "请输入账号和密码!",Gravity.CENTER);
				return;
			}
			if (sureKind == 0) {
				Utility.showProgressDialog(instance, "登录中...", "登录中...");
				doGetDataTask();
			} else {
				Utility.showProgressDialog(instance, "注册中...", "注册中...");
				doRegAction();
			}
		}
	};

	/**
	 * Shows the info tab (0) or the car tab (1); for the car tab, hasdata picks the car layout or
	 * the no_car placeholder. Any other tab value changes nothing.
	 */
	private void set_Lay_Visible(int tab, boolean hasdata) {
		switch (tab) {
		case 0:
			inform_tab_lay_triang_img.setVisibility(View.VISIBLE);
			inform_lay.setVisibility(View.VISIBLE);
			break;
		case 1:
			car_tab_lay_triang_img.setVisibility(View.VISIBLE);
			if (hasdata) {
				no_car.setVisibility(View.GONE);
				car_lay.setVisibility(View.VISIBLE);
			} else {
				car_lay.setVisibility(View.GONE);
				no_car.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Hides the info tab (0) or the car tab with both of its content layouts (1).
	 */
	private void set_Lay_ViewGone(int tab) {
		switch (tab) {
		case 0:
			inform_tab_lay_triang_img.setVisibility(View.GONE);
			inform_lay.setVisibility(View.GONE);
			break;
		case 1:
			car_tab_lay_triang_img.setVisibility(View.GONE);
			no_car.setVisibility(View.GONE);
			car_lay.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (name_card.getVisibility() == View.VISIBLE){
				name_card.setVisibility(View.GONE);
				viewpager.setVisibility(View.VISIBLE);
				consumed = true;
			}else if (xiu_home_setting_lay.getVisibility() == View.VISIBLE){
				xiu_home_setting_lay.setVisibility(View.GONE);
				viewpager.setVisibility(View.VISIBLE);
				consumed = true;
			} else{
				onBackPressed();
				consumed = true;
			}
			
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}
	
	@Override
	public void onBackPressed() { 
		long currentTime = System.currentTimeMillis();  
	        if((currentTime-touchTime)>=waitTime) {
	        Log.e("currentTime", "再按一次退出");  
	            Utility.showToast(instance, "再按一次退出",  Gravity.CENTER);
	            touchTime = currentTime;  
	        }else {  
	            Utility.initBeforeClose();
	            finish();  
	        }  
	} 
	
	/**
	 * On a page change it hides the settings panel and name card, reloads page "1" for the home or
	 * followed tab, and marks only the new tab's view as selected.
	 */
	OnPageChangeListener viewpagerOnPageChangeListener = new OnPageChangeListener(){

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {					
		}

		@Override
		public void onPageSelected(int position) {
			if (xiu_home_setting_lay.getVisibility() == View.VISIBLE)
				xiu_home_setting_lay.setVisibility(View.GONE);
			if (name_card.getVisibility() == View.VISIBLE)
				name_card.setVisibility(View.GONE);
			if (viewpager.getVisibility() == View.GONE)
				viewpager.setVisibility(View.VISIBLE);
			
			
			if (position == 0){
				homePageFragment.doGetRoomData("1");
			}else if (position == 1){
				focusPageFragment.doGetRoomData("1");
			}
			// Walks the indicator's tab views and sets selected only on the one at the new
			// position.
			final int childCount = ((ViewGroup) indicator.getChildAt(0)).getChildCount();
            for(int i = 0; i < childCount; i++){
            	final boolean selected = (i == position);
            	((ViewGroup) indicator.getChildAt(0)).getChildAt(i).setSelected(selected);
            }
		}
		
	};
	
	/**
	 * Opens the settings panel, hiding the name card and the pager.
	 */
	OnClickListener settingOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			if (name_card.getVisibility() == View.VISIBLE)
				name_card.setVisibility(View.GONE);
			if (viewpager.getVisibility() == View.VISIBLE)
				viewpager.setVisibility(View.GONE);
			if (xiu_home_setting_lay.getVisibility() == View.GONE)
				xiu_home_setting_lay.setVisibility(View.VISIBLE);
		}
		
	};
	
	/**
	 * Opens the room search popup centred on the root layout.
	 */
	OnClickListener searchOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			popSearchWindow.showAtLocation(mView, Gravity.CENTER,
					0, 0);
		}
		
	};
	
	/**
	 * Opens the login popup in login mode with the same state changes as tapping its login tab,
	 * and focuses the username field.
	 */
	OnClickListener loginBtnOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			sureKind = 0;
			loginTab.setSelected(true);
			regTab.setSelected(false);
			usernameEditText.requestFocus();
			agree_xieyi.setVisibility(View.INVISIBLE);

			popLoginWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
		}
		
	};

	/**
	 * Opens the same popup in register mode (sureKind 1, agreement row visible).
	 */
	OnClickListener regBtnOnClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			sureKind = 1;
			loginTab.setSelected(false);
			regTab.setSelected(true);
			usernameEditText.requestFocus();
			agree_xieyi.setVisibility(View.VISIBLE);

			popLoginWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
		}
		
	};
	
	/**
	 * Clears the stored user, replaces Utility.user with a new User(0), zeroes the amount, marks
	 * logged out and switches the header back to the login buttons.
	 */
	OnClickListener logoutBtnonClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			TelvivexUserKeeper.clear(instance);
			Utility.user = new User(0);
			Utility.amount = 0;
			Utility.IS_LOGIN = false;
					
			loginLay.setVisibility(View.VISIBLE);
			userLay.setVisibility(View.GONE);
			logoutBtn.setVisibility(View.GONE);
		}
		
	};
	
	/**
	 * Starts an update check with the automatic dialog turned off, and shows a custom popup when
	 * an update exists. Its OK button starts the download and closes the popup, and Cancel only
	 * closes it. No update, no Wi-Fi and timeout each show a toast; other statuses do nothing.
	 */
	OnClickListener soft_update_layOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			UmengUpdateAgent.update(instance);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,final UpdateResponse updateInfo) {
					switch (updateStatus) {
					case UpdateStatus.Yes: // has update
						View umeng_update_dialog = getLayoutInflater().inflate(R.layout.umeng_update_dialog, null);
						final TextView umeng_update_content = (TextView) umeng_update_dialog.findViewById(R.id.umeng_update_content);
						final Button umeng_update_id_ok = (Button) umeng_update_dialog.findViewById(R.id.umeng_update_id_ok);
						final Button umeng_update_id_cancel = (Button) umeng_update_dialog.findViewById(R.id.umeng_update_id_cancel);
						
						// Built fresh on each update result, sized like the other popups, and
						// closed only by its own buttons or an outside touch.
						final PopupWindow popUmengUpdate = new PopupWindow(umeng_update_dialog,Utility.screenWidth * 3/ 5, Utility.screenHeight * 3/ 5, false);
						popUmengUpdate.setBackgroundDrawable(new BitmapDrawable());
						popUmengUpdate.setOutsideTouchable(true);
						popUmengUpdate.setFocusable(true);
						popUmengUpdate.setAnimationStyle(R.style.AnimationFade);
						popUmengUpdate.showAtLocation(mView, Gravity.CENTER, 0,0);
						
						StringBuffer stringBuffer = new StringBuffer();
						stringBuffer.append("Latest version:"+ updateInfo.version + "\n");
						stringBuffer.append("Target Size:"+ ByteUtil.BytetoMB(new Long(updateInfo.target_size)));
						stringBuffer.append("\n\n");
						stringBuffer.append("Update Content:\n");
						stringBuffer.append(updateInfo.updateLog);
						umeng_update_content.setText(stringBuffer.toString());
						umeng_update_id_ok.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								UmengUpdateAgent.startDownload(instance,updateInfo);
								popUmengUpdate.dismiss();
							}
						});
						umeng_update_id_cancel.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								popUmengUpdate.dismiss();
							}
						});
						break;
					case UpdateStatus.No: // has no update
						Toast.makeText(instance, "当前为最新版本" + Utility.getVerName(instance),Toast.LENGTH_SHORT).show();
						break;
					case UpdateStatus.NoneWifi: // none wifi
						Toast.makeText(instance, "没有wifi连接， 只在wifi下更新",Toast.LENGTH_SHORT).show();
						break;
					case UpdateStatus.Timeout: // time out
						Toast.makeText(instance, "网络连接超时",Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
		}
	};

	/**
	 * Supplies the five tab pages: 0, 1 and 3 return the shared fragment fields, while 2, 4 and
	 * any other position build a new fragment on each call.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment= null;
			switch (position) {
			case 0:
				fragment = homePageFragment; 
				break;
			case 1:
				fragment = focusPageFragment; 
				break;
			case 2:
				fragment = new RankFragment();
				break;
			case 3:
				fragment = shopFragment;
				break;
			case 4:
				fragment = new ChongZhiFragment();
				break;
			default:
				fragment = new ChongZhiFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object){
			// POSITION_NONE tells the pager that every item's position changed whenever
			// notifyDataSetChanged is called, so it rebuilds the pages.
			return FragmentPagerAdapter.POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside the five titles.
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() {
			// Page count is the title count, 5.
			return CONTENT.length;
		}
	}
}
