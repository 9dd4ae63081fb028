/*
 * Runs one live video room: it reads the room passed in the launching intent, builds the chat,
 * gift, audience and host name-card panels, starts the room socket thread, and plays the current
 * on-mic user's audio and video through AVModule. Socket events, timer ticks and local actions all
 * reach the UI as Messages whose Bundle carries an int "code", and one Handler dispatches them;
 * most become javascript: URLs loaded into the chat WebView. URLs built before the page's script
 * calls onReady are queued and replayed in order. Timers drive the horn marquee, the flying banner
 * and the host album slideshow, and onDestroy logs out of the socket, closes the AV module and
 * cancels the marquee, flip and album timers.
 */
package com.telvivex.androidtv;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.TianGe9158.AVModule;
import com.telvivex.androidtv.adapter.CaitiaoAdapter;
import com.telvivex.androidtv.adapter.FaceImgViewAdapter;
import com.telvivex.androidtv.adapter.GiftGridViewAdapter;
import com.telvivex.androidtv.adapter.HomeAlbumGalleryAdapter;
import com.telvivex.androidtv.adapter.HomeCardCarGallleryAdapter;
import com.telvivex.androidtv.adapter.RoomUserListAdapter;
import com.telvivex.androidtv.animation.AnimUtil;
import com.telvivex.androidtv.dal.ActiveEvent;
import com.telvivex.androidtv.dal.Car;
import com.telvivex.androidtv.dal.Gift;
import com.telvivex.androidtv.dal.HornMess;
import com.telvivex.androidtv.dal.HostStarInfo;
import com.telvivex.androidtv.dal.ReturnMessage;
import com.telvivex.androidtv.dal.Room;
import com.telvivex.androidtv.dal.TsIpAndPort;
import com.telvivex.androidtv.dal.User;
import com.telvivex.androidtv.dal.UserJson;
import com.telvivex.androidtv.data.ApiClient;
import com.telvivex.androidtv.data.ApiData;
import com.telvivex.androidtv.data.ApiHandler;
import com.telvivex.androidtv.gaoqingenum.UserKindEnum;
import com.telvivex.androidtv.quickaction.ActionItem;
import com.telvivex.androidtv.quickaction.MyQuickAction;
import com.telvivex.androidtv.quickaction.QuickAction;
import com.telvivex.androidtv.sharedpref.AppInfoKeeper;
import com.telvivex.androidtv.sharedpref.TelvivexUserKeeper;
import com.telvivex.androidtv.sockets.MikeUserInfo;
import com.telvivex.androidtv.sockets.PresentStageResInfo;
import com.telvivex.androidtv.sockets.RecvHornInfo;
import com.telvivex.androidtv.sockets.RoomAVSetting;
import com.telvivex.androidtv.sockets.SendHornResInfo;
import com.telvivex.androidtv.sockets.SocketsServer;
import com.telvivex.androidtv.sockets.TSInfo;
import com.telvivex.androidtv.sockets.UserCarInfo;
import com.telvivex.androidtv.sockets.UserHasAuth;
import com.telvivex.androidtv.sockets.UserInfo;
import com.telvivex.androidtv.sockets.UserInfoChange;
import com.telvivex.androidtv.sockets.UserInfoEx;
import com.telvivex.androidtv.sockets.WinTotalInfo;
import com.telvivex.androidtv.sqllite.Gift51TableManager;
import com.telvivex.androidtv.sqllite.Gift55TableManager;
import com.telvivex.androidtv.sqllite.Gift98TableManager;
import com.telvivex.androidtv.util.BitmapUtil;
import com.telvivex.androidtv.util.Constants;
import com.telvivex.androidtv.util.RoomCmd;
import com.telvivex.androidtv.util.RoomUtils;
import com.telvivex.androidtv.util.Utility;
import com.telvivex.androidtv.views.MyAlertDialog;
import com.telvivex.androidtv.views.MyWebView;
import com.telvivex.androidtv.views.SlidingGallery;
import com.telvivex.androidtv.views.StrokeTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single activity that owns every room panel; much of its state (login, balance, current user,
 * gift and car maps) lives in static Utility fields shared with the rest of the app, so changes
 * here can be seen elsewhere.
 */
public class RoomActivity extends FragmentActivity {

	/**
	 * Holds this, used as the Context and finish() target inside the many anonymous listeners and
	 * runnables below.
	 */
	protected RoomActivity instance;
	protected Room _room;
	private int _roomId;
	/**
	 * Static flag set true in onCreate and false in onDestroy, so other code can ask whether a
	 * room screen is alive.
	 */
	public static boolean _active = false;
	private static final int ACTIVITY_GET_IMAGE=0;
	private static final int ACTIVITY_GET_ALBUM=1;
	private EditText usernameEditText;
	private EditText passEditText;
	/**
	 * Gift tab labels; entry i pairs with gift type id CONTENT_Int[i], and initialGiftsList may
	 * swap both arrays together for partner-specific ones, so they must stay the same length.
	 */
	private String[] CONTENT={"热门","抢星","普通","卡通","VIP","奢侈"};
	private int[] CONTENT_Int={6,4,1,2,3,5};
	/**
	 * Partner id that picks which gift table refreshGridView reads; it stays 55 when the room's
	 * partner id is none of 51, 55 or 98.
	 */
	private int _parterId=55;
	private ImageView giftAniImg;
	private Timer albumTimer;
	private ImageSwitcher imageSwitcher;
	private Animation ani1,ani2,ani3,ani4;
	private DisplayImageOptions options;
    private List<Gift> giftList = new ArrayList<Gift>();
	private GiftGridViewAdapter adapter;
	private Button popSendBtn;
	private EditText popEditText;
	private TextView popview_title_textview;
	private Button popCancelBtn;
	private View popView;
	private RelativeLayout loginView;
	private ListView caitiao_lv;
	private HorizontalScrollView flyView;
	private StrokeTextView flyText;
	/**
	 * Measured line height of flyText, used as both width and height of each emoticon drawable
	 * that imgGetter returns, so pictures match the banner text size.
	 */
	private int flyWidth;
	
	private TextView dian_quan;
	private boolean gifts_Is_Selected = false;
	private ImageView guanzhong_img;
	private boolean guanzhong_Is_Selected = false;
	private boolean caitiao_Is_Selected = false;
	private boolean chatIcon_Is_Selected=false;
	private Button sureBtn;
	private Button cancelBtn;
	private Button sendMessBtn;
	private EditText speakText;
	private TextView numSpinner,typeSpinner;
	private Bitmap bitmap=null;
	private QuickAction talkToUser;
	private List<Car> carList=new ArrayList<Car>();
	private boolean isHost=false,isSelf=false;
	private TextView noCarTips;
	/**
	 * Aspect ratio 4:3 applied to the play area width in doWithPlayControl.
	 */
	private int __width=4,__height=3;
	/**
	 * Mic slot (0 to 2) whose user is on screen; read by showNextVedio to pick the next slot and
	 * by refreshAttentImg and HOST_MAI_URLS to show the slot.
	 */
	private int __maiIndex=0;
	/**
	 * Set to 1 by changeVedio once an AV output is created and reset to 0 when that user leaves
	 * the mic; while 1, new mic-up events announce but do not switch video.
	 */
	private int __hasVedio=0;
	/**
	 * Buffer value passed to AVModule.Init; onCreate sets 1000 for network kind 1 and 1800
	 * otherwise.
	 */
	private int __buffTimer=1000;
	/**
	 * Cleared first in onDestroy so a changeVedio arriving during teardown creates no new AV
	 * module.
	 */
	private Boolean __canInsertOutput=true;
	private int __netKind=0;
	private Boolean __hasKeyBord=false;
	
	private Boolean _chartPersonLayClick=false;
	private Boolean _caitiaoLayClick=false;
	private Boolean _chartLayClick=false;
	private int _initialScale=0;
	private int _boxCnt=0;
	private int _boxUserCnt=0;
	/**
	 * _isJsFinish and _isJsFinishPrivate become true when the page script calls Jsobject.onReady;
	 * until then messages go into the two queue lists below, which are set to null after replay.
	 */
	private Boolean _isJsFinish=false;
	private Boolean iflyShow=true;
	private Boolean _isSocketSuc=false;
	private Boolean _isJsFinishPrivate=false;
	private List<String> _jsBeeforeFinish=new ArrayList<String>();
	private List<String> _jsBeeforeFinishPrivate=new ArrayList<String>();
	
	private Boolean isInAni=false;
	/**
	 * Users that can be addressed as a gift target; filled by personClick and addVideoMessage,
	 * read by setToUser, and contains() keeps repeats out.
	 */
	private List<UserInfoEx> chartPersonList=new ArrayList<UserInfoEx>();
	/**
	 * Target ids for chat and gifts; 0 means no chosen user, so chat goes to everyone and
	 * setToUser falls back to the first list entry.
	 */
	private int chartToUserid=0,giftToUserid=0;
	/**
	 * Kind of the pending send: 0 public chat from the send button, 2 flying screen and 3 horn
	 * from the popup buttons; popSendBtnOnClickListener maps 2 and 3 to horn types 12 and 3.
	 */
	private int chartKind=0;
	private int webViewPopUserId=0;
	
	/**
	 * Remembered on/off state (1 means off) that onResume re-applies to the AV module;
	 * isOpen_video_for_this makes the non-wifi video-off rule run only once per activity.
	 */
	private int isStop_audio=0,isStop_video=0,isOpen_video_for_this=0;
	/**
	 * Gift chosen in the gift grid; 0 means none chosen, which the GIFT_SEND_MESS branch refuses
	 * with a toast.
	 */
	private int stageId=0;
	private int stageType=1002;
	/**
	 * Guest count from YOUKE_CNT, added to the socket user list size wherever the audience total
	 * is shown.
	 */
	private int youkeCount=0;
	private Boolean isXiuchang=true;
	private Animation caitiaoupAnim,chaticonAnim,caitiaohideAnim,chaticonhideAnim;
	/**
	 * Recent horn gift lines, capped at five by addHornMessage and read by MarqTask on the timer
	 * thread.
	 */
	private List<HornMess> hornMessList=new ArrayList<HornMess>();
	/**
	 * Cancelled in closeAvmodule; a cancelled java.util.Timer accepts no new tasks.
	 */
	private Timer m_Timer=new Timer();
	private Timer marq_Timer;
	private TextView albumUploadTextView;
	private SlidingGallery album_gallery,zuojia_gallery;
	private ImageView gallery_single_image,zuojia_gallery_single_image;
    private ImageView zuojia_gallery_single_image_state;
    private RelativeLayout album_tab_lay,car_tab_lay;
	private HomeCardCarGallleryAdapter carGalleryViewAdapter;
    private TextView carDes,carNumber,devideTextView,fansTextView;
    private ScaleAnimation heartAni;
	
	private void showUserAlbum(User userDetail){
		imageSwitcher.setVisibility(View.VISIBLE);
		ani1 = AnimationUtils.loadAnimation(instance, R.anim.gg_room_pic_1);
		ani2 = AnimationUtils.loadAnimation(instance, R.anim.gg_room_pic_2);
		ani3 = AnimationUtils.loadAnimation(instance, R.anim.gg_room_pic_3);
		ani4 = AnimationUtils.loadAnimation(instance, R.anim.gg_room_pic_4);
		if(userDetail.getProfileList() != null && userDetail.getProfileList().size() > 0){
			imageSwitcher.setInAnimation(ani1);
			imageSwitcher.setOutAnimation(instance, R.anim.gg_room_pic_hide);
			imageSwitcher.setFactory(new ViewFactory() {
				@Override
				public View makeView() {
					ImageView imageView = new ImageView(instance);
		            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		        	imageView.setAdjustViewBounds(true);
		        	imageView.setScaleType(ScaleType.CENTER_CROP);
		            return imageView;
		        }
			});  
		    startAlbumTimer();
		    }
		}
		private void startAlbumTimer(){
			if(albumTimer!=null){
				albumTimer.cancel();
			}
			albumTimer = new Timer();
			albumTimer.schedule(new AlbumTask(), 0, 4 * 1000);
		}
	private class AlbumTask extends TimerTask {
		@Override
		public void run() {
			if(albumCount%4 == 0){
				imageSwitcher.setInAnimation(ani1);
			}else if(albumCount%4 == 1){
				imageSwitcher.setInAnimation(ani2);
			}else if(albumCount%4 == 2){
				imageSwitcher.setInAnimation(ani3);
			}else{
				imageSwitcher.setInAnimation(ani4);
			}
			int pos=albumCount%managerDetail.getProfileList().size();
			albumCount++;
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("code", RoomCmd.ROOM_IMG_CHANGE);
			b.putString("message", managerDetail.getProfileList().get(pos));
			msg.setData(b);
			getHandler().sendMessage(msg);
		}
	}
	/**
	 * Counts MarqTask ticks; taken modulo the horn list size so the marquee rotates through the
	 * saved lines.
	 */
	private int marqCount=0;
	/**
	 * FIFO of HTML banners waiting for the flying text; FLIP_LIST shows and removes the head on
	 * each FlipTask tick.
	 */
	private List<String> flipMessList=new ArrayList<String>();
	private Timer flip_Timer;
	/**
	 * Resolves the <img src='N'/> tags from getFaceImg to the asset emo/N.png, bounded to a
	 * flyWidth square; on IOException it returns null.
	 */
	private Html.ImageGetter imgGetter=new Html.ImageGetter(){
		@Override
		public Drawable getDrawable(String source) {
			Log.e("densityDpi densityDpi", source);  
			String file="emo/"+source+".png";
			Drawable drawable = null;
			try {
				InputStream in = getAssets().open(file);
				drawable = Drawable.createFromStream(in,null);
				in.close();
				drawable.setBounds(0, 0, flyWidth, flyWidth);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return drawable;
		}
	};
	/**
	 * Album slideshow counter; AlbumTask uses it modulo 4 for the in-animation and modulo the
	 * picture count for the picture.
	 */
	private int albumCount=0;
	private MyQuickAction numAction,typeAction;
	private LinearLayout car_lay;
    private LinearLayout album_lay;
    private LinearLayout host_namecard;
    private LinearLayout inform_lay;
    private RelativeLayout no_car,no_album_bg,inform_tab_lay;
    private TextView userAccountNum;
    private TextView nameTextView;
    private TextView idTextView;
    private TextView attTextView;
    private TextView managerNameView;
    private ImageView hostImg;
    private ImageView hostRichImg;
    private TextView room_manager_id;
    private ImageView vipView;
    private ImageView attentNextImg;
    private Button attBtn;
    private ImageView avatarView;
    private View host_nameCardView;
    private PopupWindow host_nameCard_popWindow;
    private PopupWindow popWindowFeiPing;
    private ImageView inform_tab_lay_triang_img,album_tab_lay_triang_img,car_tab_lay_triang_img;
    private ImageButton editBtn;
    protected User userDetail;
    private int userId;
    private TextView isHostOnlineTextView;
    private TextView room_person_num_abovelist,roomPersonNumText;
    private RoomUserListAdapter mListViewAdapter;
	private ListView mainListView;
	private User managerDetail;
	
	private RelativeLayout mView;
	private RelativeLayout palyMedia;
	private RelativeLayout playLayout;
	private RelativeLayout playControl;
	private HorizontalScrollView marqueeLayout1;
	private RelativeLayout marqueeLayout2;
	private TextView marqueeText;
	private ImageView marqueeImg;
	private RelativeLayout chat_lay;
	private RelativeLayout gifts_lay;
	private LinearLayout guanzhong_lay;
	
	private RelativeLayout gifts_lay_btn,chats_lay_btn,audience_lay_btn;
	private GridView gifts_gridview;
	private ImageView room_catitiao_img,room_chat_img,room_feiping_img,room_horn_img;
	
	private ImageView chat_traingle_img,audience_traingle_img,gifts_traingle_img;
	private ImageView catitiao_tab_traingle_img,chat_tab_traingle_img;
	
	private PopupWindow popLoginWindow;
	private SocketsServer socketThread;
	/**
	 * Created on the UI thread, so the audience refresh worker can post here to call
	 * notifyDataSetChanged where views may be touched.
	 */
	private Handler handler_guanZhongHandler = new Handler(){                
		@Override                                                          
        public void handleMessage(Message msg) {                     
			mListViewAdapter.notifyDataSetChanged();
        }                                                                  
    };
	
	private AVModule aVModule;
	private RoomAVSetting roomAVSetting;
	private String type_str;
    private int num;
    private MyWebView chartView;
    /**
     * Id of the user whose stream is playing; static, so the value outlives this activity
     * instance.
     */
    private static int __userId;
	private String __ip;
	private int __port;
	private int __roomId;
	/**
	 * Static server data from ROOM_TS_MESS; tsIpAndPortList is rebuilt by getIpAndPortList with
	 * the preferred network group first.
	 */
	private static TSInfo tSInfo;
	private static int timerCount = 0;
	private static int[] rateMiss = new int[3];

	private static List<TsIpAndPort> tsIpAndPortList = new ArrayList<TsIpAndPort>();
	private static int tsIndex = 0;
	private GridView chat_icon_gridview;
    private FaceImgViewAdapter faceimgAdapter;
    private RelativeLayout chartPersonLay,chartKindLay;
	
	/**
	 * Setup order matters: the room must be read before initialView (the user list adapter needs
	 * its manager id and flag), views must exist before gifts and quick actions use them, and the
	 * WebView is set up before the socket starts so early events are queued.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiu_activity_room);
		_active = true;
		instance = this;
		// The launching intent must carry a Room under the "room" extra; without extras this line
		// throws.
		_room=(Room) getIntent().getExtras().get("room");
		initialView();
		setAllViews();
		// Image loading is paused while the room connects; the ROOM_IMAGE_LOAD message posted 3000
		// ms after LOGIN_ROOM and onDestroy both resume it.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().pause();
		// Login-in-room flags are cleared for this visit; doGetDataTask sets them when the user
		// logs in from the popup here.
		Utility.clearUserJson();
		Utility.IS_LOGIN_IN_ROOM=false;
		Utility.IS_LOGIN_IN_ROOM_FOR_REFRESHNAMECARD=false;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		__netKind=Utility.getNetWorkKind(instance);
		// Network kind 1 gets the shorter AV buffer (1000) and any other kind the longer one
		// (1800).
		if(__netKind==1){
			__buffTimer=1000;
		}else{
			__buffTimer=1800;
		}
		_isJsFinish=false;
		
		// Gift and car images are cached on disk only, in RGB_565 to halve per-pixel memory; the
		// disk file path is what the chat HTML points at.
		options = new DisplayImageOptions.Builder()
		.showStubImage(0)
		.showImageForEmptyUri(0)
		.showImageOnFail(0)
		.cacheInMemory(false) 
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// Builds the room's server list with the group that matches the user's IP type first; see
		// getIpAndPortList.
		_room.setSrvlist(getIpAndPortList(_room.getAgentsrvlist(), Utility.baseInfo.getIpType(), _room.getPort_ctc(), _room.getPort_cnc()));
		initialGiftsList();
		initialNumQuickActionView();
		// A room with the show flag is host-centred: it loads the host's detail and name card and
		// uses host wording; any other room is multi-mic, where the name card follows the mic user
		// and the attention image switches mics.
		if(_room.getRoomflag() == Constants.xiuRoomFlag){
			//主播房间
			isXiuchang=true;
			doGoHostDetail(String.valueOf(_room.getMngerid()));
		}else{
			isXiuchang=false;
		}
		doWithCaitiao();
		doWithPlayControl();
		doWithPersonCard();
		webPopViewAction();
		doSocketStart();
		setChatBtnSelected_Focus();
		flyView = (HorizontalScrollView)findViewById(R.id.fly_scroll_view);
		flyText = (StrokeTextView) findViewById(R.id.fly_text);
		// Measures the banner text with unspecified specs to learn its line height before any
		// layout pass has run.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		flyText.measure(w, h);
		flyWidth = flyText.getMeasuredHeight();
	}
	/**
	 * Turns chat text with emoticon codes into HTML image tags. Example "hi:/A05yo": split gives
	 * ["hi","yo"], the match ":/A05" gives 05, which is at most 9 so becomes 4, producing "hi<img
	 * src='4'/>yo". Codes 10 to 19 keep their number and 20 and up gain one, the same mapping
	 * insetImage uses from grid position to asset file.
	 */
	private String getFaceImg(String talk){
		StringBuffer buffer=new StringBuffer();
		Pattern p = Pattern.compile(":/[A-E]\\d\\d");// 正则表达式
		String[] parts = p.split(talk);
		Matcher m = p.matcher(talk);
		int i=0;
		buffer.append(parts[i]);
		while (m.find()) {
                i++;
                int _faceId=Integer.parseInt(m.group().substring(3));
                if(_faceId<=9){
                	_faceId=_faceId-1;
                }else if(_faceId>=20){
                	_faceId=_faceId+1;
                }
                buffer.append("<img src='");
                buffer.append(_faceId);
                buffer.append("'/>");
                // Pattern.split drops trailing empty strings, so a code at the end of the text has
                // no part after it; this check stops the loop from reading past the array.
                if(i<parts.length){
                    buffer.append(parts[i]);
                }
        }
		return buffer.toString();
	}
	/**
	 * flyView
	 */
	private void showFlipMessage(){
		// Slides the banner from the right screen edge until fully off the left side. The width is
		// at least the screen width, and integer division makes the duration a multiple of 20000:
		// for a 1920 screen, text 1500 gives (1920+1920)/1920/2*20000 = 20000, and text 6000 gives
		// 7920/1920=4, 4/2=2, so 40000.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		flyText.measure(w, h);
		int totalWidth = flyText.getMeasuredWidth();
		totalWidth = totalWidth > Utility.screenWidth ? totalWidth : Utility.screenWidth;
	
		int _time = (totalWidth + Utility.screenWidth) / Utility.screenWidth / 2 * 20000;
		
		TranslateAnimation anim = new TranslateAnimation(Utility.screenWidth,
				-totalWidth, 0, 0);
		anim.setDuration(_time);
		anim.setInterpolator(new LinearInterpolator());
		flyView.setVisibility(View.VISIBLE);
		anim.setFillEnabled(true);
		flyText.startAnimation(anim);
		// The listener is attached right after startAnimation but before the first frame, so the
		// end callback still fires and hides the banner area.
		anim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				flyView.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Loads the first gift tab from the table for the room's partner (51, 55 or 98) and swaps in
	 * that partner's tab labels and type ids; any other partner keeps the defaults and an empty
	 * gift list.
	 */
	private void initialGiftsList() {
		switch(_room.getParterid()){
		case 51:
			_parterId=51;
            this.CONTENT = Constants.CONTENT_51;
            this.CONTENT_Int = Constants.CONTENT_51_Int;
            giftList=Gift51TableManager.getInstance().getGiftListByType(CONTENT_Int[0]);
			break;
		case 55:
			_parterId=55;
            this.CONTENT = Constants.CONTENT_55;
            this.CONTENT_Int = Constants.CONTENT_55_Int;
            giftList=Gift55TableManager.getInstance().getGiftListByType(CONTENT_Int[0]);
			break;
		case 98:
			_parterId=98;
            this.CONTENT = Constants.CONTENT_98;
            this.CONTENT_Int = Constants.CONTENT_98_Int;
            giftList=Gift98TableManager.getInstance().getGiftListByType(CONTENT_Int[0]);
			break;
		}
        type_str = CONTENT[0];
        num = Constants.GIFT_NUMS[0];
        adapter = new GiftGridViewAdapter(instance);
        adapter.setGiftList(giftList);
        gifts_gridview.setAdapter(adapter);
        // Tapping a gift selects it, sends it at once through addGiftMessage with the current
        // count, and returns the screen to the chat tab.
        gifts_gridview.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				setChatBtnSelected_Focus();
				refreshOtherTabNoSelected(1);
				setStageId(giftList.get(position).getStageid(),giftList.get(position).getStagetype());
				addGiftMessage();
				gifts_lay.setVisibility(View.GONE);
				caitiao_lv.setVisibility(View.GONE);
				gifts_traingle_img.setVisibility(View.GONE);
				set_Lay_Visibale(1);
			}
        });
	}

	/**
	 * Profile, gift, chat, kick and ban actions from the user list have no behavior here; report
	 * only shows a thank-you toast.
	 */
	public void onUserProfilePressed(UserInfoEx userInfoEx) {
	}

	public void onUserGiftPressed(UserInfoEx userInfoEx) {
	}

	public void onUserPrivateChatPressed(UserInfoEx userInfoEx) {
	}

	public void onUserPublicChatPressed(UserInfoEx userInfoEx) {
	}

	public void onUserKickPressed(UserInfoEx userInfoEx) {
	}

	public void onUserBanPressed(UserInfoEx userInfoEx) {
	}

	public void onUserReportPressed(UserInfoEx userInfoEx) {
		Utility.showToast(instance, "感谢您的举报,我们将尽快核实处理!");
	}

	/**
	 * Reuses the hide/show toggle of the audience icon, passing that icon as the clicked view.
	 */
	public void onHideSelfPressed(UserInfoEx userInfoEx) {
		guanzhong_imgOnClickListener.onClick(guanzhong_img);
	}

	/**
	 * 礼物数量与礼物种类的弹出选择
	 */
	private void initialNumQuickActionView() {
		// The count popup is built from GIFT_DES; the first and last entries go through their own
		// add methods and the rest through addActionItem.
		numAction = new MyQuickAction(getApplicationContext(), LinearLayout.VERTICAL,new int[]{R.id.numAction_top,R.id.numAction_bottom});
		for (int i = 0; i < Constants.GIFT_DES.length; i++) {
			if(i==0){
				numAction.addActionFirstItem(new ActionItem(i, Constants.GIFT_DES[i], null));
			}else if(i == Constants.GIFT_DES.length - 1){
				numAction.addActionLastItem(new ActionItem(i, Constants.GIFT_DES[i], null));
			}else{
				numAction.addActionItem(new ActionItem(i, Constants.GIFT_DES[i], null));
			}
		}
		numSpinner = (TextView) findViewById(R.id.num_spinner);
		numSpinner.setText(""+num);
		numSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				numAction.show(v);
				numAction.setAnimStyle(QuickAction.ANIM_FADE);
			}
		});
		numAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos,int actionId) {
				// The chosen position indexes GIFT_NUMS, so GIFT_DES and GIFT_NUMS must be
				// parallel arrays.
				num = Constants.GIFT_NUMS[pos];
				String title = source.getActionItem(pos).getTitle();
				// A title such as "10(...)" shows only the text before the bracket in the spinner.
				if(title.contains("(")){
					numSpinner.setText(title.substring(0, title.indexOf("(")));
				}else{
					numSpinner.setText(title);
				}
			}
		});
		// The type popup reads CONTENT, so it must be built after initialGiftsList has picked the
		// partner's labels, as onCreate does.
		typeAction = new MyQuickAction(getApplicationContext(), LinearLayout.VERTICAL,new int[]{R.id.typeAction_top,R.id.typeAction_bottom});
		for (int i = 0; i < CONTENT.length; i++) {
			if(i==0){
				typeAction.addActionFirstItem(new ActionItem(i, CONTENT[i], null));
			}else if(i == CONTENT.length - 1){
				typeAction.addActionLastItem(new ActionItem(i, CONTENT[i], null));
			}else{
				typeAction.addActionItem(new ActionItem(i, CONTENT[i], null));
			}
		}
		typeSpinner = (TextView) findViewById(R.id.type_spinner);
		typeSpinner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				typeAction.show(v);
				typeAction.setAnimStyle(QuickAction.ANIM_FADE);
			}
		});
		typeAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos,int actionId) {
				typeSpinner.setText(source.getActionItem(pos).getTitle());
				// The chosen position is the tab index that refreshGridView maps through
				// CONTENT_Int to a gift type.
				refreshGridView(pos);
			}
		});
	}
	/**
	 * Loads the gifts of one tab from the table for _parterId and hands the new list to the
	 * adapter; type_num must be a valid index into CONTENT_Int.
	 */
	public void refreshGridView(int type_num) {
		giftList.clear();
		switch(_parterId){
		case 51:
			giftList=Gift51TableManager.getInstance().getGiftListByType(CONTENT_Int[type_num]);
			break;
		case 55:
			giftList=Gift55TableManager.getInstance().getGiftListByType(CONTENT_Int[type_num]);
			break;
		case 98:
			giftList=Gift98TableManager.getInstance().getGiftListByType(CONTENT_Int[type_num]);
			break;
		}
		adapter.setGiftList(giftList);
		adapter.notifyDataSetChanged();
	}
	class Jsobject{
		private int _jsKind=1;
		public Jsobject(int jsKind){
			_jsKind=jsKind;
		}
		/**
		 * Called by the page script when it is ready. For the public page it locks the activity,
		 * the same lock publicWebViewLoadMess holds, so no message can be added to the queue while
		 * it is replayed; each queued URL is posted to the UI thread in order and the queue is
		 * then set to null.
		 */
		@JavascriptInterface
		public void onReady(){
			if(_jsKind==1){
				synchronized(RoomActivity.this){
					_isJsFinish=true;
					// The progress dialog closes only once both the page and the socket login are
					// done; the LOGIN_ROOM branch of the handler closes it if the page finished
					// first.
					if(_isSocketSuc){
						Utility.closeProgressDialog();
					}
					Log.v("onPageFinished", "jspublic is onReady");
					if(_jsBeeforeFinish!=null&&_jsBeeforeFinish.size()>0){
						for(final String curUrl:_jsBeeforeFinish){
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									chartView.loadUrl(curUrl);
								}
							});
						}
						_jsBeeforeFinish=null;
					}
				}
			}else{
				_isJsFinishPrivate=true;
				Log.v("onPageFinished", "jsPrivate is onReady");
				if(_jsBeeforeFinishPrivate!=null&&_jsBeeforeFinishPrivate.size()>0){
					for(String curUrl:_jsBeeforeFinishPrivate){
						privateWebViewLoadMess(curUrl);
					}
					_jsBeeforeFinishPrivate=null;
				}
			}
		}
		/**
		 * Codes come from the android_notice_code attribute of the notice spans built in the
		 * handler: 1 pay, 2 login, 3 register.
		 */
		@JavascriptInterface
		public void noticeClick(final int noticeCode){
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if(noticeCode==1){
						gotoPayActivity();
					}else if(noticeCode==2){
						gotoLoginActivity();
					}else if(noticeCode==3){
						gotoRegiestActivity();
					}
				}
			});
		}

		// js端调用  
		@JavascriptInterface  
		public void personClick(int personid,String userName) { 
			// Tapping a user name in the chat page sends its id here. An entry whose id is 0 is
			// treated as not in the room, a hidden user the viewer may not see gets a toast, and
			// anyone else is added once to the gift target list.
			webViewPopUserId=personid;
			if(personid!=0){
				UserInfoEx infoEx=socketThread.getUserInfoByid(personid);
				if(infoEx.m_nUserInfo.m_nUserId==0){
					Utility.showToast(instance, "用户不在当前房间!",Gravity.CENTER);
				}else if(RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag)==1&&!UserHasAuth.canSeeHideman(infoEx.m_nUserInfo.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid())){
					Utility.showToast(instance, "用户使用魔法消失了!",Gravity.CENTER);
				}else{
					if(!chartPersonList.contains(socketThread.getUserInfoByid(webViewPopUserId))){
						chartPersonList.add(socketThread.getUserInfoByid(webViewPopUserId));
					}
				}
			}
		}
	}
	/**
	 * Clears the chat input after a send.
	 */
	private void refreshTextEditView(){
		speakText.setText("");
		iflyShow=true;
	}
	/**
	 * Bound to the looper of the thread that builds the activity, the UI thread, so every socket
	 * or timer message handled here runs where views may be changed.
	 */
	private Handler handler = new Handler(Looper.myLooper()) {  
		// Dispatches on the Bundle's "code"; each branch reads only the extras its sender put in.
		// The whole body is in one try block, so a bad payload drops only that event, and the
		// audience count is refreshed after the branch for user-related codes.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int code = bundle.getInt("code");
			try{
				StringBuffer mess=new StringBuffer();
				// Welcome line; the notice spans carry android_notice_code values that the page
				// returns through noticeClick.
				if (code == RoomCmd.LOGIN_SERVER) {
					mess.append("javascript:appendItem('");
					mess.append("<span class=\"info\">");
					if(Utility.IS_LOGIN){
						mess.append("【高清秀场】欢迎您进入房间,点击这里<span class=\"notice\" android_notice_code=\"1\">充值</span>");
					}else{
						mess.append("【高清秀场】欢迎您进入房间,请  <span class=\"notice\" android_notice_code=\"3\">注册</span> 或 <span class=\"notice\" android_notice_code=\"2\">登录</span>");
					}
					mess.append("</span>");
					mess.append("')");
					publicWebViewLoadMess(mess.toString());
				}else if(code == 0){
	            	Utility.closeProgressDialog();
	            	mess.append("javascript:appendItem('");
	            	mess.append(bundle.getString("message"));
					mess.append("')");
	    			publicWebViewLoadMess(mess.toString());
				}else if (code == RoomCmd.LOGIN_ROOM) {
					_isSocketSuc=true;
					mess.append("javascript:appendItem('");
					mess.append("<span class=\"info\">");
					mess.append(getString(R.string.xiu_room_tips1));
					mess.append("</span>");
					mess.append("')");
					publicWebViewLoadMess(mess.toString());
					int nParam0=bundle.getInt("nParam0");
					if(nParam0==4119){//你在1分钟内连续进出房间过于频繁，请您过一会儿再试
						publicWebViewLoadMess("javascript:appendItem('对不起,您在1分钟内进出房间太频繁,请您稍候再试!')");
					}else if(nParam0==4100){
						StringBuffer mess2=new StringBuffer();
						mess2.append("javascript:appendItem('");
						mess2.append("<span class=\"info\">");
						mess2.append("VIP用户才能进入人满房间(<span class=\"notice\" android_notice_code=\"1\">升级VIP</span>)");
						mess2.append("</span>");
						mess2.append("')");
						publicWebViewLoadMess(mess2.toString());
						showPayAlert();
					}
					if(_isJsFinish){
						Utility.closeProgressDialog();
					}
					// Schedules ROOM_LAY_INIVISBLE after 1000 ms and ROOM_IMAGE_LOAD after 3000
					// ms; the second resumes the image loader paused in onCreate.
					Message msg2 = new Message();
					Bundle b = new Bundle();
					b.putInt("code", RoomCmd.ROOM_LAY_INIVISBLE);
					msg2.setData(b);
					sendMessageDelayed(msg2,1 * 1000);
					
					Message msg3 = new Message();
					Bundle b3 = new Bundle();
					b3.putInt("code", RoomCmd.ROOM_IMAGE_LOAD);
					msg3.setData(b3);
					sendMessageDelayed(msg3,3 * 1000);
				}else if(code==RoomCmd.ROOM_IMAGE_LOAD){
		    		ImageLoader.getInstance().resume();
			    }else if(code == RoomCmd.USER_IN){
			    	String json=bundle.getString("message");
			    	addRoomInMessage(json,RoomCmd.USER_IN);
			    }else if(code == RoomCmd.USER_OUT){
			    	String json=bundle.getString("message");
			    	addRoomOutMessage(json);
			    }else if(code == RoomCmd.PUBLIC_MESS){
			    	mess.append("javascript:appendItem2('");
			    	mess.append(bundle.getString("message"));
			    	mess.append("','");
			    	mess.append(bundle.getString("message2"));
			    	mess.append("')");
			    	publicWebViewLoadMess(mess.toString());
			    }else if(code == RoomCmd.PRIVATE_MESS){
			    	mess.append("javascript:appendItem2('");
			    	mess.append(bundle.getString("message"));
			    	mess.append("','");
			    	mess.append(bundle.getString("message2"));
			    	mess.append("')");
			    	privateWebViewLoadMess(mess.toString());
			    }else if(code == RoomCmd.CAITIAO_MESS){
			    	mess.append("javascript:appendCaitiao('");
			    	mess.append(bundle.getString("message"));
			    	mess.append("')");
			    	publicWebViewLoadMess(mess.toString());
			    }else if(code == RoomCmd.GIFT_MESS){
			    	String json=bundle.getString("message");
			    	JSONObject jsonObj = new JSONObject(json);
			    	PresentStageResInfo presentStageResInfo=new PresentStageResInfo(jsonObj);
	            	Gift gift=RoomUtils.getGiftById(presentStageResInfo.m_nStageID);
	            	if(DiskCacheUtils.findInCache(gift.getImageurl(), ImageLoader.getInstance().getDiskCache())!=null){
	            		String imgPath=ImageLoader.getInstance().getDiskCache().get(gift.getImageurl()).getAbsolutePath();
	            		gift.setCachePath(imgPath);
	            	}else{
	            		ImageLoader.getInstance().loadImage(gift.getImageurl(), options, null);
	            	}
	            	// Room gifts get a message that depends on login state and, when logged in,
	            	// are also added to the private view.
	            	if(RoomUtils.isRoomGift(presentStageResInfo.m_nStageID)){
	            		mess.append("javascript:appendItem('");
	            		mess.append(presentStageResInfo.getWebViewMessageForRoomGift(Utility.IS_LOGIN,gift));
	            		mess.append("')");
	            		publicWebViewLoadMess(mess.toString());
	            		if(Utility.IS_LOGIN){
	            			privateWebViewLoadMess(mess.toString());
	            		}
	            	}else{
	            		mess.append("javascript:appendItem('");
	            		mess.append(presentStageResInfo.getWebViewMessage(gift));
	            		mess.append("')");
	            		publicWebViewLoadMess(mess.toString());
	            	}
	            	// Counts of 50 or more use AnimUtil.add over the video area, sized by its
	            	// width; smaller counts play the heart scale animation on giftAniImg.
	            	if(presentStageResInfo.m_nRealStageNumb>=50){
	            		AnimUtil.add(instance.getApplicationContext(),palyMedia, presentStageResInfo.m_nStageID, presentStageResInfo.m_nRealStageNumb, palyMedia.getWidth());
	            	}else{
	            		AnimUtil.showGiftAni(giftAniImg, presentStageResInfo.m_nStageID, presentStageResInfo.m_nRealStageNumb, heartAni);
	            	}
	            	// When this user receives the gift, the shown balance grows by
	            	// m_nRealDotMoney.
	            	if(presentStageResInfo.m_nDestUserID==Utility.user.getUserid()){
	            		Utility.amount=Utility.amount+presentStageResInfo.m_nRealDotMoney;
		            	dian_quan.setText(Utility.amount+"点券");
	            	}
			    }else if(code == RoomCmd.GIFT_SELF_MESS){
			    	String json=bundle.getString("message");
			    	JSONObject jsonObj = new JSONObject(json);
			    	if(jsonObj.getInt("m_nResult")==0){
				    	int cost=jsonObj.getInt("m_nDotMoney");
				    	Utility.IS_NEED_REFRESH_MENU=true;
				    	Utility.amount=cost;
			    		PresentStageResInfo presentStageResInfo=new PresentStageResInfo(jsonObj);
		            	Gift gift=RoomUtils.getGiftById(presentStageResInfo.m_nStageID);
		            	if(DiskCacheUtils.findInCache(gift.getImageurl(), ImageLoader.getInstance().getDiskCache())!=null){
		            		String imgPath=ImageLoader.getInstance().getDiskCache().get(gift.getImageurl()).getAbsolutePath();
		            		gift.setCachePath(imgPath);
		            	}else{
		            		ImageLoader.getInstance().loadImage(gift.getImageurl(), options, null);
		            	}
		            	if(RoomUtils.isRoomGift(presentStageResInfo.m_nStageID)){
		            		String chat_mess=presentStageResInfo.getWebViewMessageForRoomGift(false,gift);
		            		publicWebViewLoadMess("javascript:appendItem('"+chat_mess+"')");
		            	}else{
		            		String chat_mess=presentStageResInfo.getWebViewMessage(gift);
		            		publicWebViewLoadMess("javascript:appendItem('"+chat_mess+"')");
		            	}
		            	if(presentStageResInfo.m_nRealStageNumb>=50){
		            		AnimUtil.add(instance.getApplicationContext(),palyMedia, presentStageResInfo.m_nStageID, presentStageResInfo.m_nRealStageNumb, palyMedia.getWidth());
		            	}else{
		            		AnimUtil.showGiftAni(giftAniImg, presentStageResInfo.m_nStageID, presentStageResInfo.m_nRealStageNumb, heartAni);
		            	}
		            	dian_quan.setText(Utility.amount+"点券");
			    	}else{
		        		Utility.showToast(instance, "你的金额不足，请去充值哦",Gravity.CENTER);
			    	}
				}else if(code == RoomCmd.HORN_MESS){
					addHornMessage(bundle.getString("message"));
				}else if(code == RoomCmd.VEDIO_MESS){
					if(!Utility.IS_LOGIN_IN_ROOM){
						addVideoMessage(bundle);
					}else{
						Utility.IS_LOGIN_IN_ROOM=false;
					}
			    }else if(code == RoomCmd.SEND_STATUS_MESS){
			    	String json=bundle.getString("message");
			    	JSONObject jsonObj = new JSONObject(json);
			    	SendHornResInfo hornInfo=new SendHornResInfo(jsonObj);
			    	if(hornInfo.m_nErrorCode==0){
			    		//发送成功
			    		Utility.showToast(instance, "发送成功!",Gravity.CENTER);
			    		Utility.amount=Utility.amount-hornInfo.m_nValue;
	            		dian_quan.setText(Utility.amount+"点券");
			    	}else{
			    		//发送失败
			    		Utility.showToast(instance, "发送失败,余额不足!",Gravity.CENTER);
			    	}
			    }else if(code == RoomCmd.LITTLE_HORN_MESS){
			    	String json=bundle.getString("message");
			    	JSONObject jsonObj = new JSONObject(json);
			    	RecvHornInfo hornInfo=new RecvHornInfo(jsonObj);
			    	if(hornInfo.wCmd==0){
				    	mess.append("javascript:appendItem2('','");
				    	mess.append(hornInfo.getWebMess());
				    	mess.append("')");
				    	if(hornInfo.getWebMess()!=null&&!hornInfo.getWebMess().equals("")){
				    		publicWebViewLoadMess(mess.toString());
				    	}
			    	}
			    }else if(code == RoomCmd.FLIP_MESS){
			    	String json=bundle.getString("message");
			    	JSONObject jsonObj = new JSONObject(json);
			    	RecvHornInfo hornInfo=new RecvHornInfo(jsonObj);
			    	StringBuffer buffer=new StringBuffer();
			    	buffer.append("<html><body><div>");
			    	buffer.append(getFaceImg(hornInfo.getWebFlipMess()));
			    	buffer.append("</div></body></html>");
			    	flipMessList.add(buffer.toString());
			    	startFlipTimer();
			    }else if(code == RoomCmd.USER_IN_22){
			    	String json=bundle.getString("message");
			    	addRoomInMessage(json,RoomCmd.USER_IN_22);
				}else if(code==RoomCmd.ROOM_TS_MESS){
					String json=bundle.getString("message");
			    	JSONObject jsonObj = new JSONObject(json);
			    	tSInfo=new TSInfo(jsonObj);
			    	tsIpAndPortList = getIpAndPortList(tSInfo.szTsList, Utility.baseInfo.getIpType(),
							tSInfo.m_nTsPort, tSInfo.m_nTsPort_CNC);
				}else if(code==RoomCmd.USER_HIDE){
					int nParam0=bundle.getInt("nParam0");
					int nUserId=bundle.getInt("nUserId");
					if(nParam0==0){
						//隐身成功
						if(nUserId==Utility.user.getUserid()){
							guanzhong_img.setImageResource(R.drawable.guest_hiding);
							Utility.showToast(instance, "隐身成功!",Gravity.CENTER);
						}
					}else{
						if(nUserId==Utility.user.getUserid()){
							Utility.showToast(instance, "隐身失败,请重试!",Gravity.CENTER);
						}
					}
				}else if(code==RoomCmd.USER_SHOW){
					int nParam0=bundle.getInt("nParam0");
					int nUserId=bundle.getInt("nUserId");
					if(nParam0==0){
						//显身成功
						if(nUserId==Utility.user.getUserid()){
							Utility.showToast(instance, "显身成功!",Gravity.CENTER);
							guanzhong_img.setImageResource(R.drawable.guest_online);
						}
					}else{
						if(nUserId==Utility.user.getUserid()){
							Utility.showToast(instance, "显身失败,请重试!",Gravity.CENTER);
						}
					}
				}else if(code==RoomCmd.CAR_IN){
					String json=bundle.getString("message");
			    	JSONObject jsonObj = new JSONObject(json);
			    	UserCarInfo userCarInfo=new UserCarInfo(jsonObj);
			    	UserInfoEx infoEx=socketThread.getUserInfoByid(userCarInfo.nUserId);
			    	if(RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag)==1&&!UserHasAuth.canSeeHideman(infoEx.m_nUserInfo.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid())){
			        	return;
			    	}
			    	String imgUrl="";
			    	for(Car car:Utility.allCarList){
			    		if(car.getCarimageid()==userCarInfo.nCarTypeId){
			    			imgUrl=car.getCarPngImage1();
			    			break;
			    		}
			    	}
			    	if(DiskCacheUtils.findInCache(imgUrl, ImageLoader.getInstance().getDiskCache())!=null){
	            		String imgPath=ImageLoader.getInstance().getDiskCache().get(imgUrl).getAbsolutePath();
		    			mess.append("javascript:appendItem('");
		            	mess.append(getPersonHtmlById(userCarInfo.nUserId));
		            	mess.append("开着");
		            	mess.append("<img src=\""+imgPath+"\">");
		            	mess.append(encodeName(userCarInfo.szCarName));
		            	mess.append("进入了房间");
		    			mess.append("')");
		    			publicWebViewLoadMess(mess.toString());
	            	}else{
		    			ImageLoader.getInstance().loadImage(imgUrl, options, null);
		    			mess.append("javascript:appendItem('");
		            	mess.append(getPersonHtmlById(userCarInfo.nUserId));
		            	mess.append("开着");
		            	mess.append("<img src=\""+imgUrl+"\">");
		            	mess.append(encodeName(userCarInfo.szCarName));
		            	mess.append("进入了房间");
		    			mess.append("')");
		    			publicWebViewLoadMess(mess.toString());
	            	}
				}else if(code==RoomCmd.GIFT_WIN_MESS){
	            	String json=bundle.getString("message");
	            	String json2=bundle.getString("message2");
	            	JSONObject jsonObj = new JSONObject(json);
	            	PresentStageResInfo preInfo=new PresentStageResInfo(jsonObj);
	            	
	            	JSONObject jsonObj2 = new JSONObject(json2);
	            	WinTotalInfo winInfo=new WinTotalInfo(jsonObj2);
	            	
	            	Gift gift=RoomUtils.getGiftById(preInfo.m_nStageID);
	            	if(DiskCacheUtils.findInCache(gift.getImageurl(), ImageLoader.getInstance().getDiskCache())!=null){
	            		String imgPath=ImageLoader.getInstance().getDiskCache().get(gift.getImageurl()).getAbsolutePath();
	            		gift.setCachePath(imgPath);
	            	}else{
	            		ImageLoader.getInstance().loadImage(gift.getImageurl(), options, null);
	            	}
	            	String message=preInfo.getWinningWebViewMessage(winInfo,gift);
	            	String p_mess="javascript:appendItem('"+message+"')";
	            	publicWebViewLoadMess(p_mess);
	        		if(preInfo.m_nUserID==Utility.user.getUserid()){
	        			privateWebViewLoadMess(p_mess);
	        		}
	            }else if(code==RoomCmd.YOUKE_CNT){
	            	String json=bundle.getString("message");
	            	JSONObject jsonObj = new JSONObject(json);
	            	youkeCount=jsonObj.getInt("youkecount");
	            }else if(code==RoomCmd.VEDIO_CHANGE){
	            	String json=bundle.getString("message");
	            	JSONObject jsonObj = new JSONObject(json);
	            	roomAVSetting=new RoomAVSetting(jsonObj);
	            	if(__hasVedio==1&&!Utility.IS_LOGIN_IN_ROOM){
	            		changeVedio(__userId);
	            	}
	            }else if(code==RoomCmd.USER_CHANGE){
	            	if(isXiuchang){
		            	String json=bundle.getString("message");
		            	JSONObject jsonObj = new JSONObject(json);
		            	UserInfoChange infoChange=new UserInfoChange(jsonObj);
		            	if(infoChange.m_nUserId==_room.getMngerid()&&infoChange.hostLevel>0){
			            	int starLevel=infoChange.hostLevel-1;
			            	if(starLevel<0||starLevel>=Constants.STAR_URLS_COLOR.length){
			            		starLevel=0;
			            	}
			            	if(starLevel>0){
			            		hostImg.setImageResource(Constants.STAR_URLS_COLOR[starLevel]);
			            	}
			            	mess.append("javascript:appendItem('");
			            	mess.append("<span class=\"info\">");
			            	mess.append("【升级消息】恭喜主播");
			            	mess.append(getHisHtmlById(infoChange.m_nUserId));
			            	mess.append("晋升");
			            	mess.append("<img src=\"file:///android_res/drawable/xiu_star_"+infoChange.hostLevel+".png\">");
			            	mess.append("</span>");
			            	mess.append("')");
			            	publicWebViewLoadMess(mess.toString());
	            		}else if(infoChange.richLevel>0&&infoChange.richLevel<=26){
	            			mess.append("javascript:appendItem('");
			            	mess.append("<span class=\"info\">");
			            	mess.append("【升级消息】恭喜");
			            	mess.append(getHisHtmlById(infoChange.m_nUserId));
			            	mess.append("晋升");
			            	mess.append("<img src=\"file:///android_res/drawable/xiu_rich_"+infoChange.richLevel+".png\">");
			            	mess.append("</span>");
			            	mess.append("')");
			            	publicWebViewLoadMess(mess.toString());
	            		}
	            	}
				}else if(code == RoomCmd.GIFT_SEND_MESS){//发送礼物
					if(!Utility.IS_LOGIN&&isNeedLogin()){
	            		showLoginAlert();
	            		gifts_lay.setVisibility(View.GONE);
	            		caitiao_lv.setVisibility(View.GONE);
	            		gifts_traingle_img.setVisibility(View.GONE);
	            		chat_traingle_img.setVisibility(View.VISIBLE);
	            		chat_lay.setVisibility(View.VISIBLE);
	            		chatBtnRequestFocus();
					}else{
		            	if(stageId==0){
		            		Utility.showToast(instance, "请先选择礼物!",Gravity.CENTER);
		            	}else{
		            		int toUserId=bundle.getInt("toUserId");
		            		String toUserName=bundle.getString("toUserName");
		            		int _num=bundle.getInt("stageNum");
		            		if(stageType==3&&RoomUtils.getVipLevelByFlag(Utility.user.getFlag())<=0&&_room.getParterid()==55){
		            			Utility.showToast(instance, "VIP才能赠送此类礼物!",Gravity.CENTER);
		            		}else{
		            			if(RoomUtils.isRoomGift(stageId)){
		            				socketThread.SendRoomStageMsg(Utility.user.getUserid(), toUserId, Utility.user.getNickname(), toUserName, stageId, _num);
		            			}else{
		            				socketThread.SendStageMsg(Utility.user.getUserid(), toUserId, Utility.user.getNickname(), toUserName, stageId, _num);
		            			}
		            		}
		            		Utility.setGiftFast(stageId, _num,_room.getParterid());
		            		Log.e("myTag", "toUserId--"+toUserId+"toUserName--"+toUserName+"_num--"+_num+"stageId--"+stageId);
		            	}
					}
				}else if(code==RoomCmd.MESS_102||code==RoomCmd.MESS_103){
					Utility.showToast(instance, bundle.getString("message"),Gravity.CENTER);
				}else if(code == RoomCmd.ROOM_TS_CHANGE){
					__ip=bundle.getString("ip");
					__port=bundle.getInt("port");
	            	changeVedio(__userId);
				}else if(code == RoomCmd.ROOM_NO_VEDIO){
					setNoVideoBackground();
	            }else if(code==RoomCmd.ROOM_HORN_LIST){
					if(hornMessList!=null&&hornMessList.size()>0){
	                	String mess2=bundle.getString("message");
	                	String imgUrl=bundle.getString("imageUrl");
			            showHornMessage(mess2,imgUrl);
			 		}else{
				 		if(marq_Timer!=null){
				 			marq_Timer.cancel();
				 			marq_Timer=null;
				 		}
			 		}
				}else if(code==RoomCmd.MOMENTMSG){
	            	mess.append("javascript:appendItem2('','");
	            	mess.append("<div class=\"xiaoxi\"><span class=\"info\">");
	            	mess.append("【临时公告】");
	            	mess.append("</span>");
	            	mess.append(bundle.getString("message2"));
	            	mess.append("</div>");
	            	mess.append("')");
	            	publicWebViewLoadMess(mess.toString());
				}else if(code==RoomCmd.FLIP_LIST){
					if(flipMessList!=null&&flipMessList.size()>0){
						flyText.setText(Html.fromHtml(flipMessList.get(0), imgGetter, null));
						showFlipMessage();
						flipMessList.remove(0);
					}else{
						flyView.setVisibility(View.INVISIBLE);
						if(flip_Timer!=null){
							flip_Timer.cancel();
							flip_Timer=null;
						}
					}
				}else if(code==RoomCmd.ROOM_IMG_CHANGE){
					ImageLoader.getInstance().displayImage(bundle.getString("message"), (ImageView)imageSwitcher.getNextView(), options);
					imageSwitcher.showNext();
				}else if(code==RoomCmd.SYSTEM_MESS||code==RoomCmd.KICK_USER||code==RoomCmd.BAN_USER||code==RoomCmd.BAN_CANCLE_USER||code==RoomCmd.ROOM_MOVE_USER||code==RoomCmd.ROOM_BREAK||code==RoomCmd.ROOM_RE_CONNECT
						||code==RoomCmd.ROOM_EGG_SHOW||code==RoomCmd.ROOM_EGG_HIDE||code==RoomCmd.ROOM_EGG_CLOSE||code==RoomCmd.BOX_TOTAL_CNT||code==RoomCmd.BOX_SELF_CNT||code==RoomCmd.BOX_OPEN
						||code==RoomCmd.GIFT_REFRESH||code==RoomCmd.ROOM_LAY_INIVISBLE){
					// these codes need no handling here
				}else if(code==RoomCmd.QVOD_SYSTEM_MESS){
					mess.append("javascript:appendItem('");
					mess.append("<span class=\"info\">");
					mess.append("【高清秀场】");
					mess.append(bundle.getString("message"));
					mess.append("</span>");
					mess.append("')");
					privateWebViewLoadMess(mess.toString());
	            }else if(code==RoomCmd.USER_JSONINFO){
	            	String json=bundle.getString("message");
	            	JSONObject jsonObj = new JSONObject(json);
	            	UserJson userJson=new UserJson(jsonObj);
	            	Utility.addUserJson(userJson);
	            }else if(code==RoomCmd.USER_OTHERS_LOGIN){
	            	Utility.showToast(instance, "账号在其他平台登录!",Gravity.CENTER);
	            	Utility.closeProgressDialog();
	            	instance.finish();
	            }else{
	            	mess.append("javascript:appendItem('");
	            	mess.append(bundle.getString("message"));
	            	mess.append("')");
	            	publicWebViewLoadMess(mess.toString());
				}
				if(code==RoomCmd.USER_CHANGE){
					mListViewAdapter.refreshUserChangeList();
				}
				// Audience total is socket users plus guests, e.g. 12 users and 30 guests show 42;
				// the list itself is rebuilt only while its panel is visible, but the tab count is
				// updated each time.
				if(code==RoomCmd.USER_IN || code==RoomCmd.USER_OUT || code==RoomCmd.USER_IN_22 || code==RoomCmd.KICK_USER || code==RoomCmd.YOUKE_CNT || code==RoomCmd.USER_HIDE || code==RoomCmd.USER_SHOW || code==RoomCmd.USER_CHANGE){
					int _cur_count=SocketsServer.getInstance().getUserInfoNoSort().size()+youkeCount;
					if(guanzhong_lay.getVisibility()==View.VISIBLE){
						mListViewAdapter.setM_arrUserInfo(SocketsServer.getInstance().getM_arrUserInfo(),youkeCount);
						mListViewAdapter.notifyDataSetChanged();
						room_person_num_abovelist.setText(_cur_count+"");
					}
					roomPersonNumText.setText("观众("+_cur_count+")");
				}
			}catch(Exception e){
    			if(e.getMessage()!=null){
    				Log.v("code "+code, e.getMessage());
    			}
    		}
		}
	};
	
	/**
	 * The login popup is centred over the video area.
	 */
	public void showLoginAlert(){
		popLoginWindow.showAtLocation(palyMedia, Gravity.CENTER, 0, 0);
		Utility.showToast(instance, "请先登录",Gravity.CENTER);
	}
	// js callbacks
	public void gotoPayActivity(){
		Utility.IS_GOTO_PAY_FROM_ROOM=true;
		instance.finish();
	}
	public void gotoLoginActivity(){
		showLoginAlert();
	}
	public void gotoRegiestActivity(){
		Utility.IS_GOTO_REGIEST_FROM_ROOM=true;
		instance.finish();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(aVModule!=null){
		if(isStop_audio==1){
			aVModule.SetAudioStatus(__userId,0);
		}else{
			aVModule.SetAudioStatus(__userId,1);
		}
		if(isStop_video==1){
			aVModule.SetVideoStatus(__userId,0);
		}else{
			aVModule.SetVideoStatus(__userId,1);
		}
		}
	}
	@Override
	public void onPause() {
		if(aVModule!=null){
		aVModule.SetVideoStatus(__userId,0);
		}
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().resume();
		__canInsertOutput=false;
		if(aVModule!=null){
			closeAvmodule();
		}
		Utility.IS_LOGIN_IN_ROOM=false;
		if(socketThread!=null){
			socketThread.LogoutRoom();
			socketThread.LogoutRoomSrv();
			socketThread.safeStop();
		}
		if(marq_Timer!=null){
			marq_Timer.cancel();
		}
		if(flip_Timer!=null){
			flip_Timer.cancel();
		}
		if(albumTimer!=null){
			albumTimer.cancel();
		}
		_active = false;
		chartView.onDestroy();

		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
		}
		System.gc();
		Runtime.getRuntime().gc();
	}
	/**
	 * Removes the current user's output before closing the module and clears the field so null
	 * checks elsewhere see no module; it also cancels m_Timer.
	 */
	private void closeAvmodule(){
		aVModule.DeleteOutput(__userId);
		aVModule.Close();
		aVModule=null;
		m_Timer.cancel();
	}
	/**
	 * The socket singleton gets this activity's handler and room before start, so its first events
	 * reach this screen; doGetDataTask calls this again after an in-room login.
	 */
	private void doSocketStart(){
		new Thread(){
			public void run() {
				socketThread = SocketsServer.getInstance();
				socketThread.handler=getHandler();
				socketThread.room=_room;
				socketThread.start();
			};
		}.start();
	}
	/**
	 * Chained requests: the host's detail fills the header and follow icon and starts the album
	 * when the room is offline; then a room search by room id gives the manager id whose detail
	 * fills the name card through dealwithNameCard.
	 */
	private void doGoHostDetail(String userId){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("myUserId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				managerDetail = ApiData.getInstance().doGetUserDetailAction(response);
				if (managerDetail.getReturnCode() == 0) {
					// Nicknames longer than six characters are cut to their first six.
					if(managerDetail.getNickname()!=null&&managerDetail.getNickname().length()>6){
						managerNameView.setText(managerDetail.getNickname().substring(0, 6));
					}else{
						managerNameView.setText(managerDetail.getNickname());
					}
					room_manager_id.setText("ID:"+String.valueOf(_room.getRoomid()));
					// Star level 3 maps to index 2, while 1 and 0 both map to index 0.
					int userLevelIndex = managerDetail.getStarlevel()-1 > 0 ? managerDetail.getStarlevel()-1 : 0;
					hostImg.setImageResource(Constants.STAR_URLS_COLOR[userLevelIndex]);
					// The album slideshow only runs while the room is offline; addVideoMessage
					// stops it when a user goes on the mic.
					if(_room.getIsonline()!=1){
						showUserAlbum(managerDetail);
					}
					if(managerDetail.getIsadd() == 1){
						attentNextImg.setImageResource(R.drawable.focus);
        			}else{
        				attentNextImg.setImageResource(R.drawable.not_focus);
        			}
        			Map<String, String> params = new HashMap<String, String>();
        			params.put("roomId", String.valueOf(_room.getRoomid()));
        			ApiClient.getInstance().searchRoomList(new ApiHandler() {
        				@Override
        				public void onSuccess(String response) {
        					Utility.closeProgressDialog();
        					List<Room> roomList = ApiData.getInstance().doParseRoomList(response);
        					if(roomList!=null && roomList.size()>0){
        						Room room = roomList.get(0);
        						Map<String, String> params = new HashMap<String, String>();
        						params.put("userId", String.valueOf(room.getMngerid()));
        						params.put("myUserId", String.valueOf(Utility.user.getUserid()));
        						ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {
        							@Override
        							public void onSuccess(String response) {
        								userDetail = ApiData.getInstance().doGetUserDetailAction(response);
        								dealwithNameCard(userDetail);
        			            	}
        		        		}, params);
        					}else{
        						Utility.showToast(instance, "未找到对应的房间!",Gravity.CENTER);
        					}
    	            	}
    	        	}, params);
    				
    			}
    		}
    		// Only the first request has a failure handler; failures of the later requests show
    		// nothing.
    		@Override
    		public void onFailure(Throwable error, String content) {
    			super.onFailure(error, content);
    			Utility.showToast(instance, "网络不给力",Gravity.CENTER);
    		}
		}, params);
	}
	/**
	 * Toggles follow of the given user based on managerDetail's isadd flag; on return code 0 the
	 * local flag and icon change, and on any other result nothing changes.
	 */
	private void doAttentAction(final String userIdStr) {
		if(managerDetail.getIsadd() == 0){
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));
			params.put("followId", userIdStr);
			params.put("usersign",Utility.user.getSign());
			ApiClient.getInstance().doAddAttentionAction(new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					Log.e("myTag", "doAttentAction--"+response);
					ReturnMessage msg = ApiData.getInstance().doGetReturnMessage(response);
					if(msg.getReturnCode() == 0){
						managerDetail.setIsadd(1);
						attentNextImg.setImageResource(R.drawable.focus);
						Utility.showToast(instance, "新增关注成功!",Gravity.CENTER);
					}
				}
			}, params);	
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));
			params.put("followId", userIdStr);
			params.put("usersign",Utility.user.getSign());
			ApiClient.getInstance().doDelAttentionAction(new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					Log.e("myTag", "doAttentAction--"+response);
					ReturnMessage msg = ApiData.getInstance().doGetReturnMessage(response);
					if(msg.getReturnCode() == 0){
						managerDetail.setIsadd(0);
						attentNextImg.setImageResource(R.drawable.not_focus);
						Utility.showToast(instance, "取消关注成功!",Gravity.CENTER);
					}
				}
			}, params);	
		}
    }
	/**
	 * Logs in with the popup's fields. On return code 0 the user is saved and made global, the
	 * balance is shown, and the socket is restarted so the room sees the logged-in identity; the
	 * IS_LOGIN_IN_ROOM flag set here makes the handler skip the next video event.
	 */
	private void doGetDataTask() {
		final String account = usernameEditText.getText().toString().trim();
		final String password = passEditText.getText().toString().trim();
		ApiClient.getInstance().doLoginAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				User user = ApiData.getInstance().doParseUser(response);
				if (user.getReturnCode() == 0) {
					user.setUserKind(UserKindEnum.xiuchang.getKindStr());
					user.setUsername(account);
					user.setPassword(password);
					TelvivexUserKeeper.keepUserInfo(instance,user);
					Utility.user=user;
					Utility.showToast(instance, "登录成功",Gravity.CENTER);
					Utility.IS_LOGIN=true;
					Utility.IS_NEED_REFRESH_MENU=true;
					Utility.IS_LOGIN_IN_ROOM=true;
					Utility.IS_LOGIN_IN_ROOM_FOR_REFRESHNAMECARD=true;
					Utility.amount=user.getAmount();
					if(popLoginWindow!=null){
						popLoginWindow.dismiss();
					}
					usernameEditText.setText("");
					passEditText.setText("");
        			dian_quan.setText(Utility.amount+"点券");
        			if(Utility.IS_LOGIN_IN_ROOM){
        				socketThread.safeStop();
        				doSocketStart();
        			}
				}else{
					Utility.showToast(instance, user.getMessage(),Gravity.CENTER);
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
	 * Parses "group0;group1" where each group is comma-separated host or host:port. Hosts without
	 * a port get portD in group 0 and portCnc in group 1. Example "hA:80,hB;hC" with 9000 and 9100
	 * gives hA:80, hB:9000 and hC:9100; ipType 1 puts group 1 first (hC, hA, hB), any other type
	 * puts group 0 first. With fewer than two groups the result is empty, groups after the second
	 * are ignored, and a non-numeric port throws NumberFormatException.
	 */
	private List<TsIpAndPort> getIpAndPortList(String listStr, int ipType, int portD,
			int portCnc) {
		List<TsIpAndPort> ipPortList = new ArrayList<TsIpAndPort>();
		List<TsIpAndPort> ipPortListCnc = new ArrayList<TsIpAndPort>();
		List<TsIpAndPort> ipPortListResult = new ArrayList<TsIpAndPort>();
		String[] ipPorts = listStr.split(";");
		if (ipPorts.length >= 2) {
			for (int i = 0; i < 2; i++) {
				String[] tempip = ipPorts[i].split(",");
				for (int j = 0; j < tempip.length; j++) {
					String[] ip_port_detail = tempip[j].split(":");
					if (ip_port_detail.length > 0) {
						TsIpAndPort port = new TsIpAndPort();
						port.setIpaddress(ip_port_detail[0]);
	
						if (ip_port_detail.length > 1) {
							port.setPort(Integer.parseInt(ip_port_detail[1]));
						} else {
							if (i == 0) {
								port.setPort(portD);
							} else {
								port.setPort(portCnc);
							}
						}
						if (i == 0) {
							ipPortList.add(port);
						} else {
							ipPortListCnc.add(port);
						}
					}
				}
			}
		}
		if (ipType == 1) {
			ipPortListResult.addAll(ipPortListCnc);
			ipPortListResult.addAll(ipPortList);
		} else {
			ipPortListResult.addAll(ipPortList);
			ipPortListResult.addAll(ipPortListCnc);
		}
	
		return ipPortListResult;
	}
	/**
	 * Lets the socket thread and timer tasks post into the UI handler.
	 */
	public Handler getHandler() {
		return handler;
	}
	/**
	 * Binds the main layout, inflates the flying-screen, login and name-card popups, and wires the
	 * tab listeners; it must run after _room is read and before any method that touches these
	 * fields.
	 */
	private void initialView() {
		mView = (RelativeLayout)findViewById(R.id.main_view);
		palyMedia=(RelativeLayout)findViewById(R.id.play_media);
		playLayout=(RelativeLayout)findViewById(R.id.play_layout);
		playControl=(RelativeLayout)findViewById(R.id.play_action_lay);
		
		marqueeLayout1=(HorizontalScrollView)findViewById(R.id.marquee_layout1);
		marqueeLayout2=(RelativeLayout)findViewById(R.id.marquee_layout2);
		marqueeText=(TextView)findViewById(R.id.marquee_text);
		marqueeImg=(ImageView)findViewById(R.id.marquee_img);
		
		chat_lay=(RelativeLayout)findViewById(R.id.chats_lay);
		gifts_lay=(RelativeLayout)findViewById(R.id.gifts_lay);
		guanzhong_lay=(LinearLayout)findViewById(R.id.guanzhong_lay);
		guanzhong_img=(ImageView)findViewById(R.id.guanzhong_img);
		host_namecard=(LinearLayout)findViewById(R.id.host_namecard);
		managerNameView=(TextView)findViewById(R.id.room_manager_name);
		hostImg=(ImageView)findViewById(R.id.host_img);
		hostRichImg=(ImageView)findViewById(R.id.rich_img);
		room_manager_id=(TextView)findViewById(R.id.room_manager_id);
		gifts_gridview = (GridView) findViewById(R.id.gifts_gridView);
		dian_quan=(TextView)findViewById(R.id.dianquan);
		dian_quan.setText(Utility.amount+"点券");
		
		giftAniImg=(ImageView)findViewById(R.id.gift_effrct_img);
		
		sendMessBtn=(Button)findViewById(R.id.room_send_btn);
		speakText=(EditText)findViewById(R.id.room_speak_text);
		
		chat_icon_gridview=(GridView)findViewById(R.id.chat_icon_gridview);
		room_catitiao_img=(ImageView)findViewById(R.id.room_catitiao_img);
		room_chat_img=(ImageView)findViewById(R.id.room_chat_img);
		room_feiping_img=(ImageView)findViewById(R.id.room_feiping_img);
		room_horn_img=(ImageView)findViewById(R.id.room_horn_img);
		
		caitiao_lv=(ListView)findViewById(R.id.caitiao_lv);
		chat_traingle_img=(ImageView)findViewById(R.id.chat_traingle_img);
		audience_traingle_img=(ImageView)findViewById(R.id.audience_traingle_img);
		gifts_traingle_img=(ImageView)findViewById(R.id.gifts_traingle_img);
		
		catitiao_tab_traingle_img=(ImageView)findViewById(R.id.catitiao_tab_traingle_img);
		chat_tab_traingle_img=(ImageView)findViewById(R.id.chat_tab_traingle_img);
		
		chats_lay_btn=(RelativeLayout)findViewById(R.id.room_tab_btn1);
		gifts_lay_btn=(RelativeLayout)findViewById(R.id.room_tab_btn2);
		audience_lay_btn=(RelativeLayout)findViewById(R.id.room_tab_btn3);
		chats_lay_btn.setOnClickListener(chats_lay_btnOnClickListener);
		gifts_lay_btn.setOnClickListener(gifts_lay_btnOnClickListener);
		audience_lay_btn.setOnClickListener(audience_lay_btnOnClickListener);
		room_catitiao_img.setOnClickListener(room_catitiao_imgOnClickListener);
		room_chat_img.setOnClickListener(room_chat_imgOnClickListener);
		guanzhong_img.setOnClickListener(guanzhong_imgOnClickListener);

		room_feiping_img.setOnClickListener(room_feiping_imgOnClickListener);
		room_horn_img.setOnClickListener(room_horn_imgOnClickListener);
		
		sendMessBtn.setOnClickListener(sendBtnListener());
		
		room_person_num_abovelist=(TextView)findViewById(R.id.room_person_num_abovelist);
		roomPersonNumText=(TextView)findViewById(R.id.room_person_num);
		
		mainListView=(ListView)findViewById(R.id.room_user_listview);
		mListViewAdapter = new RoomUserListAdapter(instance);
		mListViewAdapter.setRoomUserId(_room.getMngerid());
		mListViewAdapter.setRoomFlag(_room.getRoomflag());
		mainListView.setAdapter(mListViewAdapter);
		faceimgAdapter = new FaceImgViewAdapter(instance,60);
		chat_icon_gridview.setAdapter(faceimgAdapter);
	    chat_icon_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				appendFaceText(position);
			}
        });
	    createCaitio_FaceIconAnim();
	    popView=LayoutInflater.from(instance).inflate(R.layout.xiu_home_feipingpopview, null);
	    popEditText=(EditText)popView.findViewById(R.id.popview_content);
	    popCancelBtn=(Button)popView.findViewById(R.id.room_popcancelbtn);
	    popSendBtn=(Button)popView.findViewById(R.id.room_popsendbtn);
	    popview_title_textview=(TextView)popView.findViewById(R.id.popview_title_textview);
		// The popups take 3/5 of the screen; the empty BitmapDrawable background together with
		// outside-touchable lets a touch outside dismiss them.
		popWindowFeiPing=new PopupWindow(popView,Utility.screenWidth*3/5, Utility.screenHeight*3/5,false);
		popWindowFeiPing.setBackgroundDrawable(new BitmapDrawable());
		
		popWindowFeiPing.setOutsideTouchable(true); 
		popWindowFeiPing.setFocusable(true);
		popWindowFeiPing.setAnimationStyle(R.style.AnimationFade);
		popSendBtn.setOnClickListener(popSendBtnOnClickListener);
		popCancelBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				popWindowFeiPing.dismiss();
				popEditText.setText("");
			}
		});
		loginView=(RelativeLayout)this.getLayoutInflater().inflate(R.layout.xiu_room_login, null);
		usernameEditText=(EditText)loginView.findViewById(R.id.username);
		passEditText=(EditText)loginView.findViewById(R.id.password);
		popLoginWindow=new PopupWindow(loginView,Utility.screenWidth*3/5, Utility.screenHeight*3/5,false);
		popLoginWindow.setBackgroundDrawable(new BitmapDrawable());
		popLoginWindow.setOutsideTouchable(true); 
		popLoginWindow.setFocusable(true);
		popLoginWindow.setAnimationStyle(R.style.AnimationFade);
		sureBtn=(Button)loginView.findViewById(R.id.sure_btn);
		cancelBtn=(Button)loginView.findViewById(R.id.cancle_btn);
		sureBtn.setOnClickListener(sureBtnoClickListener);
		cancelBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(popLoginWindow.isShowing()){
					popLoginWindow.dismiss();
				}
			}
		});
		host_nameCardView=this.getLayoutInflater().inflate(R.layout.xiu_room_namecard, null);
		host_nameCard_popWindow=new PopupWindow(host_nameCardView,Utility.screenWidth*4/5, Utility.screenHeight*4/5, false);
		host_nameCard_popWindow.setBackgroundDrawable(new BitmapDrawable());
		host_nameCard_popWindow.setOutsideTouchable(true); 
		host_nameCard_popWindow.setFocusable(true);
		host_nameCard_popWindow.setAnimationStyle(R.style.AnimationFade);
		inform_tab_lay=(RelativeLayout) host_nameCardView.findViewById(R.id.inform_tab_lay);
		album_tab_lay=(RelativeLayout) host_nameCardView.findViewById(R.id.album_tab_lay);
		car_tab_lay=(RelativeLayout) host_nameCardView.findViewById(R.id.car_tab_lay);
		no_car=(RelativeLayout) host_nameCardView.findViewById(R.id.no_car);
		no_album_bg=(RelativeLayout) host_nameCardView.findViewById(R.id.no_album_bg);
		album_tab_lay_triang_img=(ImageView) host_nameCardView.findViewById(R.id.album_tab_lay_triang_img);
		car_tab_lay_triang_img=(ImageView) host_nameCardView.findViewById(R.id.car_tab_lay_triang_img);
		inform_tab_lay_triang_img=(ImageView) host_nameCardView.findViewById(R.id.inform_tab_lay_triang_img);
		
		inform_lay=(LinearLayout) host_nameCardView.findViewById(R.id.inform_lay);
		car_lay=(LinearLayout) host_nameCardView.findViewById(R.id.zuojia_lay);
		album_lay=(LinearLayout) host_nameCardView.findViewById(R.id.album_lay);
		
		// Name card tabs: 0 info, 1 album, 2 cars. The album tab shows pictures only when the
		// card's user has some, and the car tab only when carList, filled later by
		// dealwithNameCard, is not empty.
		inform_tab_lay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(inform_lay.getVisibility()==View.GONE){
					set_NameCardLay_Visible(0,true);
					set_NameCardLay_ViewGone(1);
					set_NameCardLay_ViewGone(2);
				}
			}
		});
		album_tab_lay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				set_NameCardLay_Visible(1,userDetail!=null&&userDetail.getProfileList().size()>0);
				set_NameCardLay_ViewGone(0);
				set_NameCardLay_ViewGone(2);
			}
		});
		car_tab_lay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				set_NameCardLay_Visible(2,carList.size()>0);
				set_NameCardLay_ViewGone(0);
				set_NameCardLay_ViewGone(1);
			}
		});
		editBtn=(ImageButton)host_nameCardView.findViewById(R.id.edit_btn);
		isHostOnlineTextView=(TextView)host_nameCardView.findViewById(R.id.is_host_online);
		
		attBtn=(Button)host_nameCardView.findViewById(R.id.attention_btn);
		avatarView=(ImageView)host_nameCardView.findViewById(R.id.user_avatar);
		nameTextView=(TextView)host_nameCardView.findViewById(R.id.user_name);
		idTextView=(TextView)host_nameCardView.findViewById(R.id.user_id);
		vipView=(ImageView)host_nameCardView.findViewById(R.id.vip_pic);
		attTextView=(TextView)host_nameCardView.findViewById(R.id.att_text);
		devideTextView=(TextView)host_nameCardView.findViewById(R.id.devide_text);
		fansTextView=(TextView)host_nameCardView.findViewById(R.id.fans_text);
		album_gallery = (SlidingGallery) host_nameCardView.findViewById(R.id.album_gallery);
		zuojia_gallery=(SlidingGallery)host_nameCardView.findViewById(R.id.zuojia_gallery);
		album_gallery.setOutview(album_tab_lay);
		zuojia_gallery.setOutview(album_tab_lay);
		carNumber=(TextView)host_nameCardView.findViewById(R.id.carNumber);
		
		gallery_single_image=(ImageView)host_nameCardView.findViewById(R.id.album_gallery_single_image);
		zuojia_gallery_single_image=(ImageView)host_nameCardView.findViewById(R.id.zuojia_gallery_single_image);
		zuojia_gallery_single_image_state = (ImageView)host_nameCardView.findViewById(R.id.zuojia_gallery_single_image_state);
	}
	/**
	 * Builds the slide animations for the preset-line list and emoticon grid: show moves up from
	 * 417 dp below to rest, hide moves down by the same distance, each over 500 ms, with
	 * visibility set when the animation ends.
	 */
	private void createCaitio_FaceIconAnim() {
		caitiaoupAnim = new TranslateAnimation(0f, 0f, Utility.dip2px(417.0f), 0f);
		caitiaoupAnim.setDuration(500);// 设置动画持续时间
		caitiaoupAnim.setInterpolator(new AccelerateInterpolator(1.0f));
		caitiaoupAnim.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				caitiao_lv.setVisibility(View.VISIBLE);
			}
		});
		
		chaticonAnim = new TranslateAnimation(0f, 0f, Utility.dip2px(417.0f), 0f);
		chaticonAnim.setDuration(500);// 设置动画持续时间
		chaticonAnim.setInterpolator(new AccelerateInterpolator(1.0f));
		chaticonAnim.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				chat_icon_gridview.setVisibility(View.VISIBLE);
			}
		});
		
		caitiaohideAnim=new TranslateAnimation(0f, 0f, 0f, Utility.dip2px(417.0f));
		caitiaohideAnim.setDuration(500);// 设置动画持续时间
		caitiaohideAnim.setInterpolator(new AccelerateInterpolator(1.0f));
		caitiaohideAnim.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				caitiao_lv.setVisibility(View.INVISIBLE);
			}
		});
		chaticonhideAnim=new TranslateAnimation(0f, 0f, 0f, Utility.dip2px(417.0f));
		chaticonhideAnim.setDuration(500);// 设置动画持续时间
		chaticonhideAnim.setInterpolator(new AccelerateInterpolator(1.0f));
		chaticonhideAnim.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				chat_icon_gridview.setVisibility(View.INVISIBLE);
			}
		});
		// Heart effect scales the gift image 1 to 3 times around its centre; repeat count 1 makes
		// it play twice, and the image is hidden when it ends.
		heartAni=new ScaleAnimation(1,3,1,3,ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);//以自己为中心进行缩放
		heartAni.setRepeatCount(1);
		heartAni.setDuration(1000);// 设置动画持续时间
		heartAni.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				giftAniImg.setVisibility(View.INVISIBLE);
			}
		});
	}
	/**
	 * Fills the preset-line list with fourteen string resources. Choosing line N sends the token
	 * "<number>N<number>" as chat kind 3 off the UI thread, echoes it locally to everyone or to
	 * the chat target, and asks guests to log in instead.
	 */
	private void doWithCaitiao() {
		List<String> data = new ArrayList<String>();
        data.add(getString(R.string.caitiao0));
		data.add(getString(R.string.caitiao1));
		data.add(getString(R.string.caitiao2));
		data.add(getString(R.string.caitiao3));
		data.add(getString(R.string.caitiao4));
		data.add(getString(R.string.caitiao5));
		data.add(getString(R.string.caitiao6));
		data.add(getString(R.string.caitiao7));
		data.add(getString(R.string.caitiao8));
		data.add(getString(R.string.caitiao9));
		data.add(getString(R.string.caitiao10));
		data.add(getString(R.string.caitiao11));
		data.add(getString(R.string.caitiao12));
		data.add(getString(R.string.caitiao13));
		
		CaitiaoAdapter caitiaoAdapter=new CaitiaoAdapter(data,instance);
		caitiao_lv.setAdapter(caitiaoAdapter);
		caitiao_lv.setDivider(null);
		caitiao_lv.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				caitiao_lv.setVisibility(View.GONE);
				set_Lay_InVisibale(4);
				refreshOtherTabNoSelected(1);
				if(!Utility.IS_LOGIN&&isNeedLogin()){
					room_catitiao_img.setSelected(false);
					showLoginAlert();
				}else{
					final String _caitiao="<number>"+position+"<number>";
					new Thread(){
						public void run() {
							socketThread.SendChatMsg(Utility.user.getUserid(),chartToUserid,_caitiao, "", 0, 0, 0, 0,3);
						};
					}.start();
	            	if(chartToUserid==0){
	            		publicWebViewLoadMess("javascript:appendCaitiao('"+getPersonSelfHtml()+"说： "+_caitiao+"')");
	            	}else{
	            		publicWebViewLoadMess("javascript:appendCaitiao('"+getPersonSelfHtml()+" 对 "+getPersonHtmlById(chartToUserid)+"说： "+_caitiao+"')");
	            	}
	            	room_catitiao_img.requestFocus();
	            	room_catitiao_img.setSelected(false);
				}
			}
		});
	}
	/**
	 * Builds the two-digit emoticon code for a grid position: position 4 gives ":/A05", position
	 * 14 gives ":/A15".
	 */
	public void appendFaceText(int position){
		String imgName=null;
		if(position+1<10){
			imgName=":/A0"+String.valueOf(position+1);
		}else{
			imgName=":/A"+String.valueOf(position+1);
		}
		insetImage(position,imgName);
	}
	/**
	 * Inserts the emoticon at the cursor as an ImageSpan over the code text, so the box shows the
	 * picture while the text sent is the code. The asset file number skips as in getFaceImg:
	 * position 4 uses emo/4.png, 9 uses 10.png and 20 uses 22.png. The drawable is scaled to 40
	 * times the screen density.
	 */
	public void insetImage(int position,String imageName){
		String face_str=String.valueOf(position);
		if(position>8){
			if(position<=18){
				face_str=String.valueOf(position+1);
			}else{
				face_str=String.valueOf(position+2);
			}
		}
    	String file="emo/"+face_str+".png";
    	try {
			InputStream inputStream = instance.getAssets().open(file);
			Bitmap image=Utility.InputStream2Bitmap(inputStream);
			int _width=(int) (Utility.getDensity(instance) * 40);
			Editable eb = speakText.getEditableText();   
			int qqPosition = speakText.getSelectionStart();   
			SpannableString ss = new SpannableString(imageName);  
			Drawable drawable=Utility.zoomDrawable(new BitmapDrawable(image), _width, _width);
			ss.setSpan(new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   
			drawable.setBounds(2, 50, drawable.getIntrinsicWidth(),  
					drawable.getIntrinsicHeight()+50);   
			eb.insert(qqPosition, ss);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Panel indices shared by the show, hide and setSelected methods: 1 chat, 2 gifts, 3 audience,
	 * 4 preset lines, 5 emoticons; 4 and 5 slide in with animation, other values do nothing.
	 */
	private void set_Lay_Visibale(int i){
		switch(i){
		case 1:
			chat_lay.setVisibility(View.VISIBLE);
			chat_traingle_img.setVisibility(View.VISIBLE);
			break;
		case 2:
			gifts_lay.setVisibility(View.VISIBLE);
			gifts_traingle_img.setVisibility(View.VISIBLE);
			break;
		case 3:
			guanzhong_lay.setVisibility(View.VISIBLE);
			audience_traingle_img.setVisibility(View.VISIBLE);
			break;
		case 4:
			caitiao_lv.startAnimation(caitiaoupAnim);
			catitiao_tab_traingle_img.setVisibility(View.VISIBLE);
			break;
		case 5:
			chat_icon_gridview.startAnimation(chaticonAnim);
			chat_tab_traingle_img.setVisibility(View.VISIBLE);
			break;
		}
	}
	/**
	 * Only panels 4 and 5 have a hide animation; the panel becomes invisible when it ends.
	 */
	private void set_Lay_InVisibale_WithHideAnim(int i){
		switch(i){
		case 4:
			caitiao_lv.startAnimation(caitiaohideAnim);
			catitiao_tab_traingle_img.setVisibility(View.INVISIBLE);
			break;
		case 5:
			chat_icon_gridview.startAnimation(chaticonhideAnim);
			chat_tab_traingle_img.setVisibility(View.INVISIBLE);
			break;
		}
	}
	/**
	 * Hides a panel and its tab marker at once, with no animation.
	 */
	private void set_Lay_InVisibale(int i){
		switch(i){
		case 1:
			chat_lay.setVisibility(View.INVISIBLE);
			chat_traingle_img.setVisibility(View.INVISIBLE);
			break;
		case 2:
			gifts_lay.setVisibility(View.INVISIBLE);
			gifts_traingle_img.setVisibility(View.INVISIBLE);
			break;
		case 3:
			guanzhong_lay.setVisibility(View.INVISIBLE);
			audience_traingle_img.setVisibility(View.INVISIBLE);
			break;
		case 4:
			caitiao_lv.setVisibility(View.INVISIBLE);
			catitiao_tab_traingle_img.setVisibility(View.INVISIBLE);
			break;
		case 5:
			chat_icon_gridview.setVisibility(View.INVISIBLE);
			chat_tab_traingle_img.setVisibility(View.INVISIBLE);
			break;
		}
	}
	/**
	 * Highlights exactly one of the five tab controls and clears the other four.
	 */
	private void setSelected(int i){
		switch(i){
		case 1:
			audience_lay_btn.setSelected(false);
			gifts_lay_btn.setSelected(false); 
			room_catitiao_img.setSelected(false);
			room_chat_img.setSelected(false);
			chats_lay_btn.setSelected(true);
			break;
		case 2:
			chats_lay_btn.setSelected(false);
			audience_lay_btn.setSelected(false); 
			room_catitiao_img.setSelected(false);
			room_chat_img.setSelected(false);
			gifts_lay_btn.setSelected(true);
			break;
		case 3:
			chats_lay_btn.setSelected(false);
			gifts_lay_btn.setSelected(false);
			room_catitiao_img.setSelected(false);
			room_chat_img.setSelected(false);
			audience_lay_btn.setSelected(true);
			break;
		case 4:
			chats_lay_btn.setSelected(false);
			gifts_lay_btn.setSelected(false);
			room_catitiao_img.setSelected(true);
			audience_lay_btn.setSelected(false);
			room_chat_img.setSelected(false);
			break;
		case 5:
			chats_lay_btn.setSelected(false);
			gifts_lay_btn.setSelected(false);
			room_catitiao_img.setSelected(false);
			audience_lay_btn.setSelected(false);
			room_chat_img.setSelected(true);
			break;
		}
	}
	private void setChatBtnSelected_Focus() {
		chatBtnRequestFocus();
		setSelected(1);
	}
	private void setChatBtnSelected_No_Focus() {
		setSelected(1);
	}
	/**
	 * Touch-mode focusability is turned on so requestFocus succeeds on a touch device;
	 * chatBtnClearFocus reverses both steps.
	 */
	private void chatBtnRequestFocus(){
		chats_lay_btn.setFocusableInTouchMode(true);
		chats_lay_btn.requestFocus();
	}
	private void chatBtnClearFocus(){
		chats_lay_btn.setFocusableInTouchMode(false);
		chats_lay_btn.clearFocus();
	}
	private void refreshTabNoSelected(){
		gifts_Is_Selected = false;
		guanzhong_Is_Selected = false;
	}
	/**
	 * Clears the open flags of every panel except the one for index i, so the next tap on another
	 * toggle opens it; index 1 clears all four because the chat tab has no flag.
	 */
	private void refreshOtherTabNoSelected(int i){
		switch(i){
		case 1:
			gifts_Is_Selected = false;
			guanzhong_Is_Selected = false;
			caitiao_Is_Selected=false;
			chatIcon_Is_Selected=false;
			break;
		case 2:
			guanzhong_Is_Selected = false;
			caitiao_Is_Selected=false;
			chatIcon_Is_Selected=false;
			break;
		case 3:
			gifts_Is_Selected = false;
			caitiao_Is_Selected=false;
			chatIcon_Is_Selected=false;
			break;
		case 4:
			gifts_Is_Selected = false;
			guanzhong_Is_Selected = false;
			chatIcon_Is_Selected=false;
			break;
		case 5:
			gifts_Is_Selected = false;
			guanzhong_Is_Selected = false;
			caitiao_Is_Selected=false;
			break;
		}
	}
	/**
	 * hasdata picks between the content and its empty placeholder for the album and car tabs.
	 */
	private void set_NameCardLay_Visible(int i,boolean hasdata){
		switch(i){
		case 0:
			inform_tab_lay_triang_img.setVisibility(View.VISIBLE);
			inform_lay.setVisibility(View.VISIBLE);
			break;
		case 1:
			album_tab_lay_triang_img.setVisibility(View.VISIBLE);
			if(hasdata){
				no_album_bg.setVisibility(View.GONE);
				album_lay.setVisibility(View.VISIBLE);
			}else{
				album_lay.setVisibility(View.GONE);
				no_album_bg.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			car_tab_lay_triang_img.setVisibility(View.VISIBLE);
			if(hasdata){
				no_car.setVisibility(View.GONE);
				car_lay.setVisibility(View.VISIBLE);
			}else{
				car_lay.setVisibility(View.GONE);
				no_car.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	private void set_NameCardLay_ViewGone(int i){
		switch(i){
		case 0:
			inform_tab_lay_triang_img.setVisibility(View.GONE);
			inform_lay.setVisibility(View.GONE);
			break;
		case 1:
			album_tab_lay_triang_img.setVisibility(View.GONE);
			no_album_bg.setVisibility(View.GONE);
			album_lay.setVisibility(View.GONE);
			break;
		case 2:
			car_tab_lay_triang_img.setVisibility(View.GONE);
			no_car.setVisibility(View.GONE);
			car_lay.setVisibility(View.GONE);
			break;
		}
	}
	private void setAllViews(){
	}
	/**
	 * The android_user_id attribute carries the user id in the chat HTML; the name is
	 * HTML-encoded.
	 */
	private String getPersonHtmlByIdName(int person_id,String _name){
		return " <a class=\"person\" android_user_id=\""+person_id+"\">"+encodeName(_name)+"</a>";
	}
	/**
	 * A null name stays null, and string concatenation then writes the text "null".
	 */
	private String encodeName(String name){
		return name==null?null:Utility.HtmlEncode(name);
	}
	/**
	 * Looks the name up in the socket's current user list.
	 */
	private String getPersonHtmlById(int person_id){
		return " <a class=\"person\" android_user_id=\""+person_id+"\">"+encodeName(socketThread.getUserInfoByid(person_id).m_nUserInfo.m_strUserName)+"</a>";
	}
	private String getUserInAndOutHtml(String mess){
		return "<span class=\"userin\" >"+mess+"</span>";
	}
	/**
	 * Uses getHisUserInfoByid rather than the current list, and renders without a user id
	 * attribute.
	 */
	private String getHisHtmlById(int person_id){
		return "<a class=\"personself\" >"+encodeName(socketThread.getHisUserInfoByid(person_id).m_nUserInfo.m_strUserName)+"</a>";
	}
	private String getPersonSelfHtml(){
		return "<a class=\"personself\" >您 </a>";
	}
	/**
	 * Entry line for a user. Hidden users the viewer may not see are skipped. A line appears only
	 * if the user has a VIP, rich or host rank, and for plain USER_IN only when the socket entry's
	 * m_nAddFlag is non-zero. Example: host rank 0, rich rank 5, VIP -1 gives the rich-5 icon, a
	 * space, the name link and the entry text.
	 */
	private void addRoomInMessage(String json,int code){
		try{
			JSONObject jsonObj = new JSONObject(json);
			UserInfo userInfo=new UserInfo(jsonObj);
			if(RoomUtils.isHideMan(userInfo.m_nUserFlag)==1&&!UserHasAuth.canSeeHideman(userInfo.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid())){
	        	return;
	        }
	        int richRank=RoomUtils.getRichLevel(userInfo.m_nUserExp);
	        int vipRank=RoomUtils.getVipLevelByFlag(userInfo.m_nUserFlag);
	        int hostRank=0;
    		// In show-flag rooms only the room manager gets a host rank; in other rooms any user's
    		// flag can carry a partner host rank.
    		if(_room.getRoomflag() == Constants.xiuRoomFlag){
    			if(userInfo.m_nUserId==_room.getMngerid()){
    				hostRank=RoomUtils.getHostLevel(userInfo.m_nUserFlag);
    			}
        	}else{
        		hostRank=RoomUtils.getParterHostLevel(userInfo.m_nUserFlag);
        	}
    	if((vipRank!=-1||richRank>0||hostRank>0)&&(code!=RoomCmd.USER_IN||socketThread.getUserInfoByid(userInfo.m_nUserId).m_nAddFlag!=0)){
			StringBuffer webMess=new StringBuffer();
			if(hostRank>0&&_room.getRoomflag() == Constants.xiuRoomFlag){
				webMess.append("<img src=\"file:///android_res/drawable/xiu_star_"+hostRank+".png"+"\">");
				if(isXiuchang){
					webMess.append("主播");
				}
				StringBuffer starMess;
				// Week and month star titles each add their own welcome line, with one icon per
				// title whose gift is known, before the normal entry line.
				List<HostStarInfo> starWeekEnumList=RoomUtils.getHostWeekStar(userInfo.m_nStageStarId,userInfo.m_nOtherFlag);
				if(starWeekEnumList.size()>0){
					starMess=new StringBuffer();
					starMess.append("欢迎");
					for(HostStarInfo starEnum:starWeekEnumList){
		            	Gift starGift=Utility.giftMap.get(starEnum.getStageId());
		            	if(starGift!=null){
			            	if(DiskCacheUtils.findInCache(starGift.getImageurl(), ImageLoader.getInstance().getDiskCache())!=null){
			            		String imgPath=ImageLoader.getInstance().getDiskCache().get(starGift.getImageurl()).getAbsolutePath();
			            		starGift.setCachePath(imgPath);
			            	}else{
			            		ImageLoader.getInstance().loadImage(starGift.getImageurl(), options, null);
			            	}
			            	starMess.append("<img height=\"40\" width=\"40\"  src=\""+starGift.getCachePath()+"\">");
			            }
		            }
			    	starMess.append("周星主播"+getPersonHtmlByIdName(userInfo.m_nUserId, userInfo.m_strUserName)+getUserInAndOutHtml(" 进入房间"));
		            publicWebViewLoadMess("javascript:appendItem('"+starMess.toString()+"')");
				}
				List<HostStarInfo> starMonthEnumList=RoomUtils.getHostMonthStar(userInfo.m_nStageStarId,userInfo.m_nOtherFlag);
				if(starMonthEnumList.size()>0){
					starMess=new StringBuffer();
					starMess.append("欢迎");
					for(HostStarInfo starEnum:starMonthEnumList){
		            	Gift starGift=Utility.giftMap.get(starEnum.getStageId());
		            	if(starGift!=null){
			            	if(DiskCacheUtils.findInCache(starGift.getImageurl(), ImageLoader.getInstance().getDiskCache())!=null){
			            		String imgPath=ImageLoader.getInstance().getDiskCache().get(starGift.getImageurl()).getAbsolutePath();
			            		starGift.setCachePath(imgPath);
			            	}else{
			            		ImageLoader.getInstance().loadImage(starGift.getImageurl(), options, null);
			            	}
			            	starMess.append("<img height=\"40\" width=\"40\"  src=\""+starGift.getCachePath()+"\">");
			            }
		            }
			    	starMess.append("月星主播"+getPersonHtmlByIdName(userInfo.m_nUserId, userInfo.m_strUserName)+getUserInAndOutHtml(" 进入房间"));
		            publicWebViewLoadMess("javascript:appendItem('"+starMess.toString()+"')");
				}
			}
			if(hostRank>0&&_room.getRoomflag() != Constants.xiuRoomFlag){
				webMess.append("<img src=\"file:///android_res/drawable/xiu_parter_star"+hostRank+".png"+"\">");
				if(isXiuchang){
					webMess.append("主播");
				}
			}
			// The rich icon is shown only for users without a host rank; a VIP value of -1 means
			// no VIP icon.
			if(richRank>0&&hostRank==0){
				webMess.append("<img src=\"file:///android_res/drawable/xiu_rich_"+richRank+".png"+"\">");
				webMess.append(" ");
			}
			if(vipRank!=-1){
				webMess.append("<img src=\"file:///android_res/drawable/xiu_vip"+vipRank+".png"+"\">");
			}
			webMess.append(getPersonHtmlByIdName(userInfo.m_nUserId, userInfo.m_strUserName));
			webMess.append(getUserInAndOutHtml("进入房间"));
			publicWebViewLoadMess("javascript:appendItem('"+webMess.toString()+"')");
			// A non-zero reserve flag can add one more welcome line with the pictures of the
			// active events it maps to.
			if(userInfo.m_nReserveFlag!=0){
				List<ActiveEvent> activeList=RoomUtils.getActiveEvent(userInfo.m_nReserveFlag);
				if(activeList.size()>0){
					StringBuffer activeMess=new StringBuffer();
					activeMess.append("欢迎");
					for(ActiveEvent activeEvent:activeList){
						if(activeEvent.getEnterRoomPic()!=null){
							activeMess.append("<img src=\""+activeEvent.getEnterRoomPic()+"\">");
						}
		            }
					activeMess.append(getPersonHtmlByIdName(userInfo.m_nUserId, userInfo.m_strUserName)+getUserInAndOutHtml(" 进入房间"));
		            publicWebViewLoadMess("javascript:appendItem('"+activeMess.toString()+"')");
				}
    		}
		}
		}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	/**
	 * Only VIP users get a leave line; hidden users the viewer may not see are skipped.
	 */
	private void addRoomOutMessage(String json){
		try{
			JSONObject jsonObj = new JSONObject(json);
			UserInfo userInfo=new UserInfo(jsonObj);
			if(RoomUtils.isHideMan(userInfo.m_nUserFlag)==1&&!UserHasAuth.canSeeHideman(userInfo.m_nUserFlag, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid())){
	        	return;
	        }
			int role=RoomUtils.getVipLevelByFlag(userInfo.m_nUserFlag);
			if(role!=-1){
				StringBuffer webMess=new StringBuffer();
				webMess.append("<img src=\"file:///android_res/drawable/xiu_vip"+role+".png"+"\">");
				webMess.append(getUserInAndOutHtml(encodeName(userInfo.m_strUserName)));
				webMess.append(getUserInAndOutHtml("退出房间"));
				publicWebViewLoadMess("javascript:appendItem('"+webMess.toString()+"')");
			}
		}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	/**
	 * Builds a marquee line per gift in the JSON array, skipping unknown gift ids; hidden senders
	 * or receivers show as the anonymous label, others as name(id). A line reads sender, the give
	 * word, receiver, count, unit and gift name.
	 */
	private void addHornMessage(String json){
	try{
		JSONArray arrays = new JSONArray(json);
		for(int i=0;i<arrays.length();i++){
			JSONObject jsonObj=arrays.getJSONObject(i);
			PresentStageResInfo info=new PresentStageResInfo(jsonObj);
			if(Utility.giftMap.get(info.m_nStageID)==null){
				continue;
			}
			StringBuffer mess=new StringBuffer();
			if(info.m_btSendUserHideFlag==1){
				mess.append("神秘人");
			}else{
				mess.append(info.m_strSndUserName);
				mess.append("("+info.m_nUserID+")");
			}
			mess.append(" 送给 ");
			if(info.m_btRecvUserHideFlag==1){
				mess.append("神秘人");
			}else{
				mess.append(info.m_strRcvUserName);
				mess.append("("+info.m_nDestUserID+")");
			}
			mess.append(info.m_nStageNumb);
			mess.append(" "+Utility.giftMap.get(info.m_nStageID).getUnit());
			mess.append(" "+Utility.giftMap.get(info.m_nStageID).getStagename());
			hornMessList.add(new HornMess(mess.toString(),Utility.giftMap.get(info.m_nStageID).getImageurl()));
		}
		// keep only the newest 5 messages
		if(hornMessList.size()>5){
			int removecount=hornMessList.size()-5;
			for(int i=0;i<removecount;i++){
				hornMessList.remove(0);
			}
		}
		}catch(Exception e){}
		// Runs even when parsing failed, so any earlier lines keep scrolling.
		startMarQueTimer();
	}
	/**
	 * Creates the marquee timer only when none is running; the first tick comes after 2000 ms and
	 * then every 16000 ms, the same length as the scroll in showHornMessage.
	 */
	private void startMarQueTimer(){
		new Thread(){
            public void run() {
            	if(marq_Timer==null){
					marq_Timer = new Timer();
					marq_Timer.schedule(new MarqTask(), 2000,16000);
            	}
            }  
        }.start();
	}
	/**
	 * Runs on the timer thread and only posts to the UI handler; with lines it sends the next one
	 * in rotation, and with none it sends an empty message so the handler stops the timer.
	 */
	private class MarqTask extends TimerTask {
		@Override
		public void run() {
			if(hornMessList!=null&&hornMessList.size()>0){
				int curPos=marqCount%hornMessList.size();
				HornMess hornMess=hornMessList.get(curPos);
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("code", RoomCmd.ROOM_HORN_LIST);
				b.putString("message", hornMess.getMessage());
				b.putString("imageUrl", hornMess.getImageUrl());
				msg.setData(b);
				getHandler().sendMessage(msg);
			}else{
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("code", RoomCmd.ROOM_HORN_LIST);
				msg.setData(b);
				getHandler().sendMessage(msg);
			}
			marqCount++;
		}
	}
	/**
	 * Scrolls the line from the play area's right edge until 130 px past its own measured width
	 * off the left side, over 16000 ms.
	 */
	private void showHornMessage(String text,String imageUrl){
		marqueeLayout1.setVisibility(View.VISIBLE);
		marqueeText.setText(text);
		ImageLoader.getInstance().displayImage(imageUrl, marqueeImg, options);
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		marqueeText.measure(w, h);
		 //获取文字的宽度
		int totalWidth = marqueeText.getMeasuredWidth();
		TranslateAnimation anim = new TranslateAnimation(playLayout.getLayoutParams().width,
				-totalWidth-130, 0, 0);
		anim.setInterpolator(new LinearInterpolator());// 匀速
		anim.setDuration(16000);// 设置动画持续时间
		anim.setFillEnabled(true);
		marqueeLayout2.startAnimation(anim);
	}
	/**
	 * Set by the gift grid; GIFT_SEND_MESS reads both values.
	 */
	public void setStageId(int stageId,int stageType) {
		this.stageId = stageId;
		this.stageType=stageType;
	}
	/**
	 * Runs on the timer thread and only asks the UI handler to show the next banner.
	 */
	private class FlipTask extends TimerTask {
		@Override
		public void run() {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("code", RoomCmd.FLIP_LIST);
			msg.setData(b);
			getHandler().sendMessage(msg);
		}
	}
	/**
	 * A new timer ticks at once; if one is running, it is replaced with one whose first tick comes
	 * a full 20000 ms later instead of at once.
	 */
	private void startFlipTimer(){
		if(flip_Timer==null){
    		flip_Timer = new Timer();
    		flip_Timer.schedule(new FlipTask(), 0,20000);
    	}else{
    		flip_Timer.cancel();
    		flip_Timer = new Timer();
    		flip_Timer.schedule(new FlipTask(), 20000,20000);
    	}
	}
	/**
	 * Synchronized with Jsobject.onReady: before the page is ready the URL is queued, after it is
	 * ready it is posted to the UI thread, and a null URL is dropped there.
	 */
	private synchronized void publicWebViewLoadMess(final String mess){
		if(_isJsFinish){
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if(mess!=null){
						chartView.loadUrl(mess);
					}
				}
			});
		}else if(_jsBeeforeFinish!=null){
			_jsBeeforeFinish.add(mess);
		}
	}
	/**
	 * Before the private page is ready the URL is queued for Jsobject.onReady to replay.
	 */
	private void privateWebViewLoadMess(final String privateMess){
		if(_isJsFinishPrivate){
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
				}
			});
		}else if(_jsBeeforeFinishPrivate!=null){
			_jsBeeforeFinishPrivate.add(privateMess);
		}
	}
	/**
	 * Mic events: user id 0 stands for the room manager, kind 1 is going on the mic and kind 0
	 * leaving it. When the playing user leaves, the module is closed and the playing state reset
	 * before the announcement.
	 */
	private void addVideoMessage(Bundle bundle){
		int maiUserId=0;
		if(bundle.getInt("userId")==0){
			maiUserId=_room.getMngerid();
		}else{
			maiUserId=bundle.getInt("userId");
		}
		int opKind=bundle.getInt("kind");
		String ip=bundle.getString("ip");
		int port=bundle.getInt("port");
		int maiIndex=bundle.getInt("m_nMikeIndex");
		if(aVModule!=null&&opKind==0&&maiUserId==__userId){
			closeAvmodule();
			__userId=0;
			__hasVedio=0;
			
		}
		// Going on the mic stops the album slideshow, announces the user with the slot number
		// (slot 0 is shown as 1) in multi-mic rooms, and starts video with this event's server
		// only when nothing is playing.
		if(opKind==1){
			if(albumTimer!=null){
				albumTimer.cancel();
				imageSwitcher.setVisibility(View.GONE);
			}
			UserInfoEx mikeInfo=socketThread.getUserInfoByid(maiUserId);
			StringBuffer mess2=new StringBuffer();
			mess2.append("欢迎");
			if(isXiuchang){
				mess2.append("主播");
			}
			mess2.append(getPersonHtmlById(maiUserId)+"("+maiUserId+")");
			if(_room.getRoomflag() != Constants.xiuRoomFlag){
				mess2.append("上"+(maiIndex+1)+"麦");
			}else{
				mess2.append("上麦");
			}
			publicWebViewLoadMess("javascript:appendItem('"+mess2.toString()+"')");
			if(__hasVedio==0){
				__ip=ip;
				__port=port;
				__roomId=bundle.getInt("roomId");
				__userId=maiUserId;
				__maiIndex=maiIndex;
				if(_room.getRoomflag() != Constants.xiuRoomFlag){
					if(mikeInfo.m_nUserInfo.m_strUserName!=null&&mikeInfo.m_nUserInfo.m_strUserName.length()>6){
						managerNameView.setText(mikeInfo.m_nUserInfo.m_strUserName.substring(0, 6));
					}else{
						managerNameView.setText(mikeInfo.m_nUserInfo.m_strUserName);
					}
					room_manager_id.setText("ID:"+String.valueOf(_room.getRoomid()));
					int hostLevel=RoomUtils.getParterHostLevel(mikeInfo.m_nUserInfo.m_nUserFlag);
					hostImg.setImageResource(Constants.STAR_URLS_PARTER[hostLevel-1 > 0 ? hostLevel-1 : 0]);
					hostRichImg.setImageResource(Constants.HOST_MAI_URLS[__maiIndex]);
					refreshAttentImg();
				}
				// Passing 0 keeps the __userId set just above and only builds the AV output.
				changeVedio(0);
			}
			if(!chartPersonList.contains(mikeInfo)){
				chartPersonList.add(mikeInfo);
			}
		}else if(opKind==0){
			StringBuffer mess2=new StringBuffer();
			if(isXiuchang){
			mess2.append("主播");
			}
			mess2.append(getHisHtmlById(maiUserId)+"("+maiUserId+")");
			if(isXiuchang){
				mess2.append("下麦");
			}else{
				mess2.append("下"+(maiIndex+1)+"麦");
			}
			publicWebViewLoadMess("javascript:appendItem('"+mess2.toString()+"')");
			// After the playing user left, the next occupied slot is tried.
			if(__hasVedio==0){
				showNextVedio(false);
			}
		}
	}
	/**
	 * Looks for another occupied mic slot among the three, starting after the current one and
	 * wrapping round, so with __maiIndex 1 the order is 2 then 0 and the current slot is never
	 * chosen. Automatic switches first prefer slots whose m_nMikeExFlag is 1, then those with 0; a
	 * click accepts any occupied slot. With none found, multi-mic rooms show a toast and show-flag
	 * rooms show the no-video picture.
	 */
	private void showNextVedio(Boolean isClick){
		MikeUserInfo info;
		if(!isClick){
			for(int i = __maiIndex+1;i<3;i++){
				info = socketThread.m_arrMikeUserInfo.get(i);
				if(info.m_nUserId>0&&info.m_nMikeExFlag==1){
					__maiIndex=i;
					changeVedio(info.m_nUserId);
					refreshAttentImg();
					return;
				}
			}
			for(int i = 0;i<__maiIndex;i++){
				info = socketThread.m_arrMikeUserInfo.get(i);
				if(info.m_nUserId>0&&info.m_nMikeExFlag==1){
					__maiIndex=i;
					changeVedio(info.m_nUserId);
					refreshAttentImg();
					return;
				}
			}
		}
		for(int i = __maiIndex+1;i<3;i++){
			info = socketThread.m_arrMikeUserInfo.get(i);
			if(info.m_nUserId>0&&(info.m_nMikeExFlag==0||isClick)){
				__maiIndex=i;
				changeVedio(info.m_nUserId);
				refreshAttentImg();
				return;
			}
		}
		for(int i = 0;i<__maiIndex;i++){
			info = socketThread.m_arrMikeUserInfo.get(i);
			if(info.m_nUserId>0&&(info.m_nMikeExFlag==0||isClick)){
				__maiIndex=i;
				changeVedio(info.m_nUserId);
				refreshAttentImg();
				return;
			}
		}
		if(!isXiuchang){
			Utility.showToast(instance, "没有可以切换的视频",Gravity.CENTER);
		}else{
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					setNoVideoBackground();
				}
			});
		}
	}
	/**
	 * Shows the current mic slot on the attention image; indices outside 0 to 2 leave it
	 * unchanged.
	 */
	private void refreshAttentImg() {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(__maiIndex==0){
					attentNextImg.setImageResource(R.drawable.xiu_mai_1);
				}else if(__maiIndex==1){
					attentNextImg.setImageResource(R.drawable.xiu_mai_2);
				}else if(__maiIndex==2){
					attentNextImg.setImageResource(R.drawable.xiu_mai_3);
				}
			}
		});
	}
	private void doWithNetRate() {

	}
	/**
	 * A non-zero id closes any open module, makes that user current and, in multi-mic rooms,
	 * updates the header from their socket entry; 0 reuses the current user. Unless teardown has
	 * begun, a new AVModule is initialised on a worker thread with the room AV settings, and its
	 * output is attached to the video area on the UI thread.
	 */
	private void changeVedio(int newUserId){
		if(newUserId!=0){	
			if(aVModule!=null){
				closeAvmodule();
			}
			__userId=newUserId;
			final UserInfoEx mikeInfo=socketThread.getUserInfoByid(__userId);
			if(!isXiuchang){
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(mikeInfo.m_nUserInfo.m_strUserName!=null&&mikeInfo.m_nUserInfo.m_strUserName.length()>6){
							managerNameView.setText(mikeInfo.m_nUserInfo.m_strUserName.substring(0, 6));
						}else{
							managerNameView.setText(mikeInfo.m_nUserInfo.m_strUserName);
						}
						room_manager_id.setText("ID:"+String.valueOf(_room.getRoomid()));
						int hostLevel=RoomUtils.getParterHostLevel(mikeInfo.m_nUserInfo.m_nUserFlag);
						hostImg.setImageResource(Constants.STAR_URLS_PARTER[hostLevel-1 > 0 ? hostLevel-1 : 0]);
						hostRichImg.setImageResource(Constants.HOST_MAI_URLS[__maiIndex]);
					}
				});
			}
		}
		if(__canInsertOutput){
			__hasVedio=1;
			if(Build.VERSION.SDK_INT<16){
				playControl.setBackgroundDrawable(null);
			}else{
				playControl.setBackground(null);
			}
			aVModule = new AVModule(instance);
			new Thread(){
				public void run() {
					try{
	                aVModule.Init(__ip, __port, __roomId, socketThread.getM_nUserId(), __buffTimer, roomAVSetting.m_btVideoType,
	                        roomAVSetting.m_nVideoWide, roomAVSetting.m_nVideoHeight, roomAVSetting.m_btVideoframe,
	                        roomAVSetting.m_btVideoQuality,1,roomAVSetting.m_btAudioType,
	                        roomAVSetting.m_nAudioSample, roomAVSetting.m_btAudioChannels,
	                        roomAVSetting.m_nAudioBitRate,16,1);
	                runOnUiThread(new Runnable(){
						@Override
						public void run() {
			                aVModule.InsertOutput(__userId, palyMedia, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						}
	                });
	                }catch(Exception e){
	               	 Log.e("---------aVModule error:", e.toString(), e);
	                }
				};
			}.start();
			// Stored preferences can start the stream muted: app-wide video or audio off, or video
			// off on networks other than kind 1, the last only once per activity.
			if(AppInfoKeeper.getAppVedio(instance.getApplicationContext())==0){
				aVModule.SetVideoStatus(__userId, 0);
				isStop_video=1;
			}
			if(AppInfoKeeper.getAppAudio(instance.getApplicationContext())==0){
				aVModule.SetAudioStatus(__userId, 0);
				isStop_audio=1;
			}
			if(AppInfoKeeper.getAppWifiVedio(instance.getApplicationContext())==0&&__netKind!=1&&isOpen_video_for_this==0){
				aVModule.SetVideoStatus(__userId, 0);
				isStop_video=1;
				isOpen_video_for_this=1;
			}
		}
	}
	/**
	 * The no-video picture is decoded once and reused, and onDestroy recycles it; setBackground
	 * exists from API 16, so older versions use setBackgroundDrawable.
	 */
	private void setNoVideoBackground(){
		if(bitmap==null){
			bitmap=BitmapUtil.readBitMap(instance, R.drawable.xiu_no_video_bg);
		}
		if(Build.VERSION.SDK_INT<16){
			playControl.setBackgroundDrawable(new BitmapDrawable(instance.getResources(),bitmap));
		}else{
			playControl.setBackground(new BitmapDrawable(instance.getResources(),bitmap));
		}
	}
	/**
	 * Returns true, so each guard written as !IS_LOGIN && isNeedLogin() depends on login state
	 * alone.
	 */
	public Boolean isNeedLogin(){
		return true;
	}
	/**
	 * Play area width keeps 4:3 against the screen height minus 60 dp; e.g. height 1080 with 60 dp
	 * as 90 px gives 990*4/3 = 1320.
	 */
	private void doWithPlayControl(){
		imageSwitcher=(ImageSwitcher)findViewById(R.id.switcher);
		playLayout.getLayoutParams().width=(Utility.screenHeight-Utility.dip2px(60))*__width/__height;
		if(_room.getIsonline()!=1){
			setNoVideoBackground();
		}
		playControl.setOnLongClickListener(new OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		playControl.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	/**
	 * In show-flag rooms the attention image toggles follow of the host and needs login and loaded
	 * host data; in multi-mic rooms it switches to another mic. Tapping the header opens the name
	 * card.
	 */
	private void doWithPersonCard(){
		attentNextImg=(ImageView)findViewById(R.id.attent_next_img);
		attentNextImg.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isXiuchang){
					if(!Utility.IS_LOGIN){
						showLoginAlert();
					}else{
						if (managerDetail != null && managerDetail.getUserid()>0) {
							doAttentAction(String.valueOf(managerDetail.getUserid()));
						}
					}
				}else{
					showNextVedio(true);
				}
			}
		});
		host_namecard.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				host_nameCard_popWindow.showAtLocation(palyMedia, Gravity.CENTER, 0, 0);
			}
		});
	}
	/**
	 * Sets up the chat page: software layer on API 14 and up, the public bridge as "android", and
	 * a client that blocks navigation away from the local page. The asset page must call onReady
	 * before queued messages appear.
	 */
	private void webPopViewAction(){
		chartView=(MyWebView)findViewById(R.id.web_view);
		if(Build.VERSION.SDK_INT>13){
			chartView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		}
		chartView.addJavascriptInterface(new Jsobject(1), "android");
		chartView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
			 @Override
			 public void onScaleChanged(WebView view, float oldScale,float newScale) {
				 Log.v("onPageFinished", "yes onScaleChanged  ");
				 if(view!=null){
					 Log.v("onPageFinished", "chartView scale is"+oldScale+" to "+newScale);
	                 view.invalidate();
				 }
			 }
		});
		chartView.loadUrl("file:///android_asset/index.html");
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		// Zoom by screen density: 120 close, 160 medium, 240 at 110%, up to 320 at 150%, above 320
		// at 200%; other densities keep the defaults.
		if (mDensity == 120) {
			chartView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}else if (mDensity == 160) {
			chartView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}else if (mDensity == 240) {
			_initialScale=110;
			chartView.setInitialScale(110);
			chartView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}else if (mDensity > 240&&mDensity <= 320) {
			_initialScale=150;
            chartView.setInitialScale(150);
            chartView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if (mDensity > 320) {
			_initialScale=200;
            chartView.setInitialScale(200);
            chartView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
		// Not focusable or clickable, so key focus moves among the native controls and skips the
		// page.
		chartView.setFocusable(false);
		chartView.setClickable(false);
	}
	/**
	 * Opens the send popup for a flying-screen message (chartKind 2); the first five title
	 * characters are drawn in opaque yellow.
	 */
	private OnClickListener room_feiping_imgOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			chartKind=2;
			SpannableString msp = new SpannableString("飞屏喇叭 : 20000点券/1条,所有房间可见，限制20个字");
            msp.setSpan(new ForegroundColorSpan(0xFFFFFF00), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
            popview_title_textview.setText(msp);
            popEditText.setHint("请输入飞屏内容");
			popWindowFeiPing.showAtLocation(palyMedia, Gravity.CENTER, 0, 0);
		}
	};
	/**
	 * Same popup for a horn message (chartKind 3) with its own price text and hint.
	 */
	private OnClickListener room_horn_imgOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			chartKind=3;
			SpannableString msp = new SpannableString("飞屏喇叭 : 2000点券/1条,所有房间可见，限制20个字");
            msp.setSpan(new ForegroundColorSpan(0xFFFFFF00), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
            popview_title_textview.setText(msp);
            popEditText.setHint("请输入喇叭内容");
			popWindowFeiPing.showAtLocation(palyMedia, Gravity.CENTER, 0, 0);
		}
	};
	/**
	 * Sends the popup text HTML-encoded as horn type 12 for flying screen or 3 for horn, then
	 * closes the popup; text empty after trimming is dropped without a message, and open overlays
	 * are collapsed afterwards.
	 */
	private OnClickListener popSendBtnOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!Utility.IS_LOGIN&&isNeedLogin()){
        		showLoginAlert();
			}else{
				if(popEditText.getText()==null||popEditText.getText().equals("")){
					Utility.showToast(instance, "请输入内容再发送");
					return;
				}
		    	String _text=popEditText.getText().toString();
		    	_text=Utility.HtmlEncode(_text);
		    	if(_text==null||_text.trim().equals("")){
		    		return;
		    	}
		    	if(chartKind==2){
		    		socketThread.sendHornMsg(_text, 12);
		    		popWindowFeiPing.dismiss();
		    		popEditText.setText("");
		    	}else if(chartKind==3){
		    		socketThread.sendHornMsg(_text, 3);
		    		popWindowFeiPing.dismiss();
		    		popEditText.setText("");
		    	}
	            if(caitiao_lv.getVisibility()==View.VISIBLE){
	        		set_Lay_InVisibale(4);
	        		room_catitiao_img.setSelected(false);
	        	}else if(room_chat_img.getVisibility()==View.VISIBLE){
	        		set_Lay_InVisibale(5);
	        		room_chat_img.setSelected(false);
	        	}
			}
		}
	};
	/**
	 * Login needs both trimmed fields non-empty before the request starts.
	 */
	private OnClickListener sureBtnoClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String account=usernameEditText.getText().toString().trim();
			String password=passEditText.getText().toString().trim();
			if(account.length()>0&&password.length()>0){
				doGetDataTask();
			}else{
				Utility.showToast(instance, "请输入账号和密码!",Gravity.CENTER);
			}
		}
	};
	/**
	 * 聊天工具点击
	 */
    private OnClickListener room_chat_imgOnClickListener = new OnClickListener(){
		// Toggles the emoticon grid; opening it hides the preset-line list at once and highlights
		// the chat tool icon, while closing uses the slide-down animation.
		@Override
		public void onClick(View v) {
			if(!chatIcon_Is_Selected){
				chat_icon_gridview.setSelection(30);
				setSelected(5);
				set_Lay_InVisibale(4);
				set_Lay_Visibale(5);
			}else{
				room_chat_img.setSelected(false);
				set_Lay_InVisibale_WithHideAnim(5);
			}
			chatIcon_Is_Selected=!chatIcon_Is_Selected?true:false;
			refreshOtherTabNoSelected(5);
		}
	};
    private OnClickListener room_catitiao_imgOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// While __hasKeyBord is set, a tap only hides the soft keyboard and records
			// _caitiaoLayClick; otherwise it toggles the preset-line list like the emoticon
			// button.
			chatBtnClearFocus();
			if(__hasKeyBord){
				if(getCurrentFocus()!=null){
					InputMethodManager im=(InputMethodManager) instance.getSystemService(INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				_caitiaoLayClick=true;
			}else{
				_caitiaoLayClick=false;
				if(!caitiao_Is_Selected){
					setSelected(4);
					set_Lay_InVisibale(5);
					set_Lay_Visibale(4);
				}else{
					room_catitiao_img.setSelected(false);
					set_Lay_InVisibale_WithHideAnim(4);
				}
				caitiao_Is_Selected=!caitiao_Is_Selected?true:false;
				refreshOtherTabNoSelected(4);
			}
		}
	};
    /**
     * Gift tab: closes any open overlay, then either shows the gift grid, scrolled to its last
     * item, in place of chat and audience, or goes back to chat if the grid was open.
     */
    private OnClickListener gifts_lay_btnOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(caitiao_lv.getVisibility()==View.VISIBLE){
				room_catitiao_img.setSelected(false);
				set_Lay_InVisibale(4);
				caitiao_Is_Selected=false;
			}
			if(chat_icon_gridview.getVisibility()==View.VISIBLE){
				room_chat_img.setSelected(false);
				set_Lay_InVisibale(5);
				chatIcon_Is_Selected=false;
			}
			setSelected(2);
			chatBtnClearFocus();
			if(!gifts_Is_Selected){
				set_Lay_InVisibale(1);
				set_Lay_InVisibale(3);
				set_Lay_Visibale(2);
				gifts_gridview.setSelection(giftList.size() - 1);
			}else{
				set_Lay_InVisibale(2);
				set_Lay_Visibale(1);
				setChatBtnSelected_No_Focus();
			}
			gifts_Is_Selected = !gifts_Is_Selected ? true : false;
			refreshOtherTabNoSelected(2);
		}
	};
	/**
	 * Audience tab: shows the current total at once, then copies the socket user list into the
	 * adapter on a worker thread and asks handler_guanZhongHandler to refresh the list on the UI
	 * thread.
	 */
	private OnClickListener audience_lay_btnOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			setSelected(3);
			if(!guanzhong_Is_Selected){
				int _cur_count=SocketsServer.getInstance().getUserInfoNoSort().size()+youkeCount;
				room_person_num_abovelist.setText(_cur_count+"");
				set_Lay_InVisibale(1);
				set_Lay_InVisibale(2);
				set_Lay_Visibale(3);
				new Thread(new Runnable(){
					@Override
					public void run() {
						if(guanzhong_lay.getVisibility()==View.VISIBLE){
							mListViewAdapter.setM_arrUserInfo(SocketsServer.getInstance().getM_arrUserInfo(),youkeCount);
							handler_guanZhongHandler.sendMessage(handler_guanZhongHandler.obtainMessage());
						}
					}}).start();
			}else{
				set_Lay_InVisibale(3);
				set_Lay_Visibale(1);
				setChatBtnSelected_No_Focus();
			}
			guanzhong_Is_Selected = !guanzhong_Is_Selected ? true : false;
			refreshOtherTabNoSelected(3);
		}
	};
    /**
     * Send button: chartKind is reset to 0 on each click, so the line is echoed to the public view
     * as said to everyone or to chartToUserid and sent with chat kind 1 off the UI thread. Text is
     * HTML-encoded first, and text empty after trimming is dropped.
     */
    private OnClickListener sendBtnListener() {
		return new OnClickListener() {
		  @Override
		  public void onClick(View v) {
			chartKind=0;
        	if(!Utility.IS_LOGIN&&isNeedLogin()){
        		showLoginAlert();
        	}else{
            	if(speakText.getText()==null||speakText.getText().toString().equals("")){
            		Utility.showToast(instance, "请输入内容再发送");
            		return;
            	}
            	final String _text=Utility.HtmlEncode(speakText.getText().toString());
            	if(_text==null||_text.trim().equals("")){
            		return;
            	}
            	if(chartKind==0||chartKind==1){
            		int chart_send_kind=1;
            		if(chartKind==1){
            			chart_send_kind=2;
            		}
            		String privateMess="";
            		if(chartKind==1){
                		String html=getPersonSelfHtml()+" 对 "+getPersonHtmlById(chartToUserid)+" 悄悄的说： ";
            			privateMess="javascript:appendItem2('"+html+"','"+_text+"')";
            			privateWebViewLoadMess(privateMess);
            		}else{
            			if(chartToUserid==0){
                    		String html=getPersonSelfHtml()+"说： ";
                			publicWebViewLoadMess("javascript:appendItem2('"+html+"','"+_text+"')");
                		}else{
                			String html=getPersonSelfHtml()+" 对 "+getPersonHtmlById(chartToUserid)+" 说：";
                			publicWebViewLoadMess("javascript:appendItem2('"+html+"','"+_text+"')");
                		}
            		}
            		final int chartSendKind=chart_send_kind;
                	new Thread(){
                		public void run() {
                			socketThread.SendChatMsg(Utility.user.getUserid(),chartToUserid,_text, "", 0, 0, 0, 0,chartSendKind);
						};
					}.start();
            	}
    			// The input is cleared and any open overlay closed once the send is queued.
    			refreshTextEditView();
            
	            if(caitiao_lv.getVisibility()==View.VISIBLE){
	        		set_Lay_InVisibale(4);
	        		room_catitiao_img.setSelected(false);
	        		caitiao_Is_Selected=false;
	        	}else if(chat_icon_gridview.getVisibility()==View.VISIBLE){
	        		set_Lay_InVisibale(5);
	        		room_chat_img.setSelected(false);
	        		chatIcon_Is_Selected=false;
	        	}
        	}
		  }
		};
	}
    /**
     * Returns to the chat panel and clears every other panel's open flag.
     */
    View.OnClickListener chats_lay_btnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setSelected(1);
			refreshOtherTabNoSelected(1);
			set_Lay_Visibale(1);
			set_Lay_InVisibale(2);
			set_Lay_InVisibale(3);
		}
	};
    /**
     * Toggles this user's hidden state when their room flag allows it: if their socket entry is
     * hidden it asks to show (0), otherwise to hide (1); the outcome comes back as USER_HIDE or
     * USER_SHOW.
     */
    private OnClickListener guanzhong_imgOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!Utility.IS_LOGIN&&isNeedLogin()){
        		showLoginAlert();
			}else{
				if(UserHasAuth.canHideMan(Utility.user.getRoomFlag())){
				List<UserInfoEx> m_arrUserInfo=SocketsServer.getInstance().getM_arrUserInfo();
				UserInfoEx user=null;
				for(UserInfoEx info:m_arrUserInfo){
					if(info.m_nUserInfo.m_nUserId==Utility.user.getmUserid()){
						user=info;
						break;
					}
				}
				if(user!=null){
					if(RoomUtils.isHideMan(user.m_nUserInfo.m_nUserFlag)==1){
						//让其显身
						socketThread.HideOrShowUserSelf(0);
					}else{
						//让其隐身
						socketThread.HideOrShowUserSelf(1);
					}
				}
				}else{
					Utility.showToast(instance,"无权限！");
				}
			}
		}
	};
	
	/**
	 * Back first closes the preset-line list, then the emoticon grid (returning focus to the
	 * input), and only then leaves the room; the key is consumed in each case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(caitiao_lv.getVisibility()==View.VISIBLE){
    			room_catitiao_img.setSelected(false);
    			set_Lay_InVisibale_WithHideAnim(4);
    			caitiao_Is_Selected=false;
			}else if(chat_icon_gridview.getVisibility()==View.VISIBLE){
				room_chat_img.setSelected(false);
    			set_Lay_InVisibale_WithHideAnim(5);
    			chatIcon_Is_Selected=false;
    			speakText.requestFocus();
			}else{
			    	finish();
			}
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	
	/**
	 * Picks the gift target from the target list: the first entry by default, replaced by the
	 * entry whose id equals defaultId. Example list [100, 200]: defaultId 200 gives 200, defaultId
	 * 0 gives 100; an empty list keeps the previous target.
	 */
	public void setToUser(int defaultId){
		UserInfoEx info;
		for(int i=0;i<chartPersonList.size();i++){
			info=chartPersonList.get(i);
			if(i==0){
				toUserId = info.m_nUserInfo.m_nUserId;
				toUserName = info.m_nUserInfo.m_strUserName;
			}
			if(info.m_nUserInfo.m_nUserId==defaultId){
				toUserId = info.m_nUserInfo.m_nUserId;
				toUserName = info.m_nUserInfo.m_strUserName;
			}
		}
	}
    /**
     * Current gift target filled by setToUser; 0 until a target has been found.
     */
    private int toUserId = 0;
    private String toUserName;
	/**
	 * Gift sends are refused for ids above Utility.minYoukeId (guests) and while the room's online
	 * value is 0; otherwise GIFT_SEND_MESS is posted with the current count and the handler does
	 * the rest.
	 */
	public void addGiftMessage(){
		setToUser(giftToUserid);
		if(toUserId>Utility.minYoukeId){
			Utility.showToast(instance, "送礼失败,不能给游客送礼",Gravity.CENTER);
		}else{
			if(_room.getIsonline()==0){
				Utility.showToast(instance, "送礼失败,主播没有直播，不能发送礼物",Gravity.CENTER);
			}else{
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("code", RoomCmd.GIFT_SEND_MESS);
				b.putInt("toUserId", toUserId);
				b.putString("toUserName", toUserName);
				b.putInt("stageNum", num);
				msg.setData(b);
				getHandler().sendMessage(msg);
			}
		}
	}
	
	/**
	 * Both buttons leave the room: one through gotoPayActivity, the other by finishing.
	 */
	public void showPayAlert(){
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
		builder.setTitle("VIP用户才能进入人满房间");
		builder.setMessage("VIP用户才能进入人满房间");
		builder.setPositiveButton("充值", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				gotoPayActivity();
			}
		});
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				instance.finish();
			}
		});
		builder.show();
	}
	/**
	 * Fills the name card for a loaded user: a star level above 0 marks a host and a matching id
	 * marks this user. Host-only rows, the edit button, the online text and the balance row are
	 * shown or hidden from those two flags.
	 */
	private void dealwithNameCard(final User userDetail){
		if(userDetail!=null){
			int userId=userDetail.getUserid();
			if(userId!=0){
				if(userDetail.getStarlevel()>0){
					isHost=true;
				}else{
					isHost=false;
				}
				if(userId==Utility.user.getUserid()){
					isSelf=true;
				}else{
					isSelf=false;
				}
				if(!isHost){
					album_tab_lay.setVisibility(View.GONE);
				}
				editBtn=(ImageButton)host_nameCardView.findViewById(R.id.edit_btn);
				if(!isSelf){
					editBtn.setVisibility(View.GONE);
				}
				editBtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
					}
				});
				isHostOnlineTextView=(TextView)host_nameCardView.findViewById(R.id.is_host_online);
				if(isHost&&!isSelf){
					if(userDetail.getIsonline()==1){
						isHostOnlineTextView.setText("直播中...");
						isHostOnlineTextView.setSelected(true);
					}else{
						isHostOnlineTextView.setText("未开播...");
						isHostOnlineTextView.setSelected(false);
					}
				}else{
					isHostOnlineTextView.setVisibility(View.GONE);
				}
				attBtn=(Button)host_nameCardView.findViewById(R.id.attention_btn);
				if(!isSelf&&isHost){
					if(userDetail.getIsadd()==0){
						attBtn.setVisibility(View.INVISIBLE);
					}else{
						attBtn.setVisibility(View.INVISIBLE);
					}
				}else{
					attBtn.setVisibility(View.INVISIBLE);
				}
				ImageLoader.getInstance().displayImage(userDetail.getAvarter(), avatarView, options);
				nameTextView=(TextView)host_nameCardView.findViewById(R.id.user_name);
				idTextView=(TextView)host_nameCardView.findViewById(R.id.user_id);
				nameTextView.setText(userDetail.getNickname());
				idTextView.setText("ID:"+userDetail.getUserid());
				vipView=(ImageView)host_nameCardView.findViewById(R.id.vip_pic);
				int userLevelIndex;
				// Grades above 5 use the fifth VIP icon; grade 0 or less gives a negative index
				// and no icon.
				if(userDetail.getGrade()>5){
					userLevelIndex=4;
				}else{
					userLevelIndex=userDetail.getGrade()-1;
				}
				if(userLevelIndex>=0){
					vipView.setImageResource(Constants.VIP_URLS[userLevelIndex]);
				}
				attTextView=(TextView)host_nameCardView.findViewById(R.id.att_text);
				devideTextView=(TextView)host_nameCardView.findViewById(R.id.devide_text);
				fansTextView=(TextView)host_nameCardView.findViewById(R.id.fans_text);
				attTextView.setText("关注("+userDetail.getAttentionNum()+")");
				fansTextView.setText("粉丝("+userDetail.getFansNum()+")");
				if(!isHost){
					devideTextView.setVisibility(View.GONE);
					fansTextView.setVisibility(View.GONE);
				}
				ImageView starImg1=(ImageView)host_nameCardView.findViewById(R.id.star_img1);
				ImageView starImg2=(ImageView)host_nameCardView.findViewById(R.id.star_img2);
				TextView starDiffText=(TextView)host_nameCardView.findViewById(R.id.star_diff);
				LinearLayout host_line1_lay=(LinearLayout)host_nameCardView.findViewById(R.id.host_line1_lay);
				ProgressBar hostProgress=(ProgressBar)host_nameCardView.findViewById(R.id.star_ProgressBar);
				// Progress to the next star: need is STAR_LEVELS[starlevel-1] and the percent is
				// truncated; e.g. need 1000 and score 250 give 25 and a shortfall of 750 points.
				if(isHost){
					starImg1.setImageResource(Constants.STAR_URLS_COLOR[userDetail.getStarlevel()-1]);
					starImg2.setImageResource(Constants.STAR_URLS_COLOR[userDetail.getStarlevel()]);
					BigInteger starNeed=new BigInteger(Constants.STAR_LEVELS[userDetail.getStarlevel()-1]);
					BigInteger starHas=new BigInteger(String.valueOf(userDetail.getLevelInfo().getLevelscore()));
					int numHas=(int)(starHas.doubleValue()/starNeed.doubleValue()*100.0);
					hostProgress.setProgress(numHas);
					starDiffText.setText(" 还差 "+starNeed.subtract(starHas)+" 积分");
				}else{
					host_line1_lay.setVisibility(View.GONE);
				}
				ImageView richImg1=(ImageView)host_nameCardView.findViewById(R.id.rich_img1);
				ImageView richImg2=(ImageView)host_nameCardView.findViewById(R.id.rich_img2);
				// Rich level comes from experience divided by 10; the card shows that level and
				// the next, with progress and shortfall against RICH_LEVELS of the current level.
				int richLevel=RoomUtils.getRichLevel(userDetail.getExp()/10L);
				richImg1.setImageResource(Constants.RICH_URLS[richLevel]);
				richImg2.setImageResource(Constants.RICH_URLS[richLevel+1]);
				TextView richDiff=(TextView)host_nameCardView.findViewById(R.id.rich_diff);
				BigInteger richNeed=new BigInteger(Constants.RICH_LEVELS[richLevel]);
				BigInteger richHas=new BigInteger(String.valueOf(userDetail.getLevelInfo().getLevelpoint()));
				richDiff.setText(" 还差 "+richNeed.subtract(richHas)+" 点券");
				ProgressBar richProgress=(ProgressBar)host_nameCardView.findViewById(R.id.rich_ProgressBar);
				int richPro=(int)(richHas.doubleValue()/richNeed.doubleValue()*100.0);
				richProgress.setProgress(richPro);
				RelativeLayout userAccountLay=(RelativeLayout)host_nameCardView.findViewById(R.id.user_acount_line);
				if(isSelf&&!isHost){
					userAccountNum=(TextView)host_nameCardView.findViewById(R.id.user_acount_num);
					userAccountNum.setText("点券："+Utility.amount);
					Button payBtn=(Button)host_nameCardView.findViewById(R.id.pay_btn);
					payBtn.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							gotoPayActivity();
						}
					});
				}else{
					userAccountLay.setVisibility(View.GONE);
				}
				if(isHost){
					TextView albumPicNo=(TextView)host_nameCardView.findViewById(R.id.album_count);
					// A null picture list counts as zero pictures.
					int i=userDetail.getProfileList()==null?0:userDetail.getProfileList().size();
					albumPicNo.setText("数量"+i);
					albumUploadTextView=(TextView)host_nameCardView.findViewById(R.id.user_album_upload);
					HomeAlbumGalleryAdapter imageAdapter=new HomeAlbumGalleryAdapter(false,userDetail,this);
					imageAdapter.getCount();
					album_gallery.setAdapter(imageAdapter);
					album_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
						@Override
						public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
							String url=userDetail.getProfileList().get(position);
							ImageLoader.getInstance().displayImage(url, gallery_single_image, options);
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
				}else{
					album_lay.setVisibility(View.GONE);
				}
				noCarTips=(TextView)host_nameCardView.findViewById(R.id.no_car_tips);
				carGalleryViewAdapter=new HomeCardCarGallleryAdapter(instance,carList);
				zuojia_gallery.setAdapter(carGalleryViewAdapter);
				zuojia_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						Car car=carList.get(position);
						if(car!=null){
							ImageLoader.getInstance().displayImage(car.getCarPngImage1(), zuojia_gallery_single_image, options);
							if(car.getCarState()==3){
								zuojia_gallery_single_image_state.setVisibility(View.VISIBLE);
							}else{
								zuojia_gallery_single_image_state.setVisibility(View.GONE);
							}
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				// Loads the user's cars; the new list replaces carList, which the car tab and
				// gallery listeners read, and an empty result shows a tip worded for this user or
				// for someone else.
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", String.valueOf(userDetail.getUserid()));
				ApiClient.getInstance().getUserCarList(new ApiHandler() {
					@Override
					public void onSuccess(String response) {
						carList=ApiData.getInstance().getUserCarList(response);
						carNumber.setText("共 "+carList.size()+" 辆");
						if(carList.size()>0){
							carGalleryViewAdapter.setCarList(carList);
							carGalleryViewAdapter.notifyDataSetChanged();
						}else{
							if(isSelf){
								noCarTips.setText("您目前还没有自己的座驾，去买车点击我!");
							}else{
								noCarTips.setText("TA目前还没有自己的座驾...");
							}
							noCarTips.setVisibility(View.VISIBLE);
						}
					}
				}, params);
			}
		}
	}
}
