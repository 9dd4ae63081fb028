/*
 * Builds signed requests to a backend API and sends them asynchronously, handing each response to
 * the caller's handler. Most public methods collect their parameters in a map and pass it to
 * getAsyncMap, which adds "usersign" from Utility.user and a "sign" digest from getSignParam
 * before get or post sends it through the one static AsyncHttpClient. Request paths are appended
 * to BASE_URL. The upload methods, doEggBroken and doGetJsonByUrl skip signing and send their
 * parameters as given, and the last two also bypass BASE_URL. Signing reads Utility.user and
 * Utility.TOKEN at call time, so these must be ready before any signed call.
 */
package com.telvivex.androidtv.data;

import android.util.Log;

import com.telvivex.androidtv.common.Md5Encrypt;
import com.telvivex.androidtv.util.Utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiClient {
	/**
	 * Read once when the class loads, from a system property with a built-in default, so changing
	 * the property later has no effect on this class; getAbsoluteUrl prefixes every relative URI
	 * with it.
	 */
	private static final String BASE_URL = System.getProperty("telvivex.api", "http://api.example/api");
	
	private static final String URI_BASE_INFO = "/latestSetting";
	private static final String URI_LIVING_ROOM = "/room/liveRoomList";
	private static final String URI_CHANNEL = "/room/channelListAndroid";
	private static final String URI_LIVING_ROOM_NEW = "/room/liveRoomListNew";
	private static final String URI_LOGIN = "/user/login";
	private static final String URI_REGIST = "/user/register";
	private static final String URI_GET_USERDETAIL = "/user/usercardInfo";
	private static final String URI_SEARCH_ROOM = "/room/search";
	private static final String URI_SET_CAR = "/car/setCar";
	
	private static final String URI_EGG = "/Ajax/zjd1.aspx";//户外直播砸蛋活动
    /**
     * A separate host from BASE_URL, used only by doEggBroken together with URI_EGG.
     */
    private static final String apiEggHost = "http://egg.example";
	private static final String URI_USER_ACCOUNT = "/user/account";
	private static final String URI_GIFT_LIST = "/room/giftList";
	private static final String URI_GIFT_LIST_PARTER = "/room/giftListByParter";
	private static final String URI_RANK_LIST = "/rank/superstarList";
	private static final String URI_RANK_FANS_LIST = "/rank/fansList";
	private static final String URI_RANK_GIFT_LIST = "/rank/giftStarList";
	
	private static final String URI_FANS= "/user/fansList";
	private static final String URI_ATTENTS= "/user/attentions";
	private static final String URI_ADD_ATT= "/user/addAtt";
	private static final String URI_DEL_ATT= "/user/delAtt";
	
	private static final String URI_ALL_CARLIST = "/car/carList";
	private static final String URI_USER_CARLIST = "/car/userCarList";
	private static final String URI_ACTIVE = "/active/getActiveFlag";
	private static final String URI_BUY_CAR = "/car/buy";
	private static final String URI_CAR_CARE = "/car/care";
	
	private static final String URI_UPDATE_INFO = "/user/updateInfo";//用户修改信息
	private static final String URI_UPLOAD_PHOTO = "/user/uploadPhoto";//用户修改头像
	private static final String URI_UPLOAD_ALBUM = "/user/uploadAlbum";//用户上传相册
	
	private static final String URI_REPORT_START = "/report/start";
	private static final String URI_CHANGE_PASS = "/user/updatePass";
	private static final String URI_ADDAttention = "/user/addAtt";
	private static final String URI_DELAttention = "/user/delAtt";
	private static final String URI_ADS = "/active/ads";
	
	//第三方登录
	private static final String URI_SNS_LOGIN = "/user/thirdUserLogin";
	//第三方登录绑定
	private static final String URI_SNS_BIND = "/user/thirdUserBind";
	//第三方非直接支付
	private static final String URI_BILL_PAY = "/pay/fastBill";
	//主播之星列表
	private static final String URI_HostStar = "/active/getHostStar";

	/**
	 * Lazily created singleton; the instance holds no fields of its own, since all requests go
	 * through the static client below.
	 */
	private static ApiClient apiClient = null;
	/**
	 * One AsyncHttpClient shared by every request this class sends, including the ones to other
	 * hosts.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	private ApiClient(){}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ApiClient getInstance(){
		if (apiClient == null)
			apiClient = new ApiClient();
		return apiClient;
	}	
	
    private void get(String url, RequestParams params,AsyncHttpResponseHandler responseHandler) {  
        client.get(getAbsoluteUrl(url), params, responseHandler);  
    }  
    private void post(String url, RequestParams params,AsyncHttpResponseHandler responseHandler) {  
        client.post(getAbsoluteUrl(url), params, responseHandler);  
    }  
    
    /**
     * Plain concatenation with no separator added, so each URI constant must start with "/"; for
     * example "/user/login" becomes BASE_URL followed by "/user/login".
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL+relativeUrl;
    }
    
	/**
	 * 公共参数
	 * @param orgParams
	 * @return
	 */
	private RequestParams getAsyncMap(Map<String, String> orgParams){
		// A null map is replaced by an empty one, so even a call with no parameters still sends
		// "usersign" and "sign". A non-null map belongs to the caller and is changed in place.
		if (orgParams == null) 
			orgParams = new HashMap<String, String>();
		
		//设置签名用户ID
		orgParams.put("usersign", Utility.user.getSign());
		// Computed before "sign" is put in the map, so in a fresh map the digest never covers
		// itself.
		String sign = getSignParam(orgParams);
		orgParams.put("sign", sign);
		
		return new RequestParams(orgParams);
	}
	
	/*
	 * 处理签名
	 */
	public String getSignParam(Map<String, String> params) {
		// Keys are sorted in natural String order, so the digest does not depend on HashMap
		// iteration order.
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		String prestr = "";
		// Only records whether a pair has already been written, so that the first pair gets no
		// leading "&".
		boolean hastoken = false;
		int i = 0;
		for (i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = params.get(key);
			// Null or blank values are left out of the signed string, although they stay in the
			// map and are still sent. For example, {b="2", a="1", c=" "} gives "a=1&b=2".
			if ((value != null) && (value.trim().length() != 0)){
				if (hastoken == false){//第一个参数
					prestr = prestr + (key + "=" + value);
					hastoken = true;
				}else{
					prestr = prestr + ("&" + key + "=" + value);
				}
			}
		}
		// The token is appended directly after the last pair with no separator, so "a=1&b=2"
		// becomes "a=1&b=2" followed by the token; with no usable values the hashed string is the
		// token alone.
		prestr = prestr + Utility.TOKEN;// 添加TOKEN
		return Md5Encrypt.md5(prestr);
	}
	
	/**
	 * 获取推荐房间列表
	 * @param hander
	 */
	public void getLivingRoomList(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		// getInstance() returns this same singleton; it only gives access to the private get
		// helper.
		getInstance().get(URI_LIVING_ROOM,getAsyncMap(orgParams), hander);  
	}
	/**
	 * 获取频道列表
	 * @param hander
	 */
	public void getChannelList(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().get(URI_CHANNEL,getAsyncMap(orgParams), hander);  
	}
	public void getLivingRoomListNew(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().get(URI_LIVING_ROOM_NEW,getAsyncMap(orgParams), hander);  
	}
	
	public void getAppBaseInfo(AsyncHttpResponseHandler hander){
		// Sends only "usersign" and "sign", because there are no caller parameters.
		getInstance().get(URI_BASE_INFO,getAsyncMap(null), hander);  
	}
	
	/**
	 * 获取砸蛋信息列表
	 * @param hander
	 */
	public void getActiveList(AsyncHttpResponseHandler hander){
		getInstance().get(URI_ACTIVE,getAsyncMap(null), hander);  
	}
	/**登录
	 * 
	 * @param hander
	 * @param userName
	 * @param passWord
	 */
	public void doLoginAction(AsyncHttpResponseHandler hander, String userName,String passWord){
		// Credentials are sent together with the client kind, partner ID and client ID taken from
		// Utility.report, and all of them are signed.
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("password", passWord);
		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));
		params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));
		params.put("clientId", Utility.report.getClientId());
		// Login is sent as a POST, unlike most calls here, so the credentials go in the request
		// body rather than the URL.
		getInstance().post(URI_LOGIN,getAsyncMap(params), hander);  
	}
	public void doRegistAction(AsyncHttpResponseHandler hander,String userName,String passWord){
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("password", passWord);
		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));
		params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));
		params.put("clientId", Utility.report.getClientId());
		getInstance().post(URI_REGIST,getAsyncMap(params), hander);  
	}
	public void doSnsLoginAction(AsyncHttpResponseHandler hander,String kind,String uid,String nickName){
		Map<String, String> params = new HashMap<String, String>();
		params.put("snsType", kind);
		params.put("snsUsername", uid);
		params.put("nickname", nickName);
		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));
		params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));
		params.put("clientId", Utility.report.getClientId());
		// Third-party login is sent as a GET, unlike doLoginAction, so its parameters appear in
		// the query string.
		getInstance().get(URI_SNS_LOGIN,getAsyncMap(params), hander);  
	}
	
	/**
	 * 第三方登录绑定
	 * @param hander
	 * @param kind   第三方登录类型：weibo-新浪、tencent-腾讯 、 weixin-微信登录 
	 * @param uid    第三方登录用户的ID
	 * @param nickName    第三方登录用户的用户名
	 */
	public void doSnsBindAction(AsyncHttpResponseHandler hander,String kind,String uid,String nickName){
		Map<String, String> params = new HashMap<String, String>();
		params.put("snsType", kind);
		params.put("snsUsername", uid);
		// Binds the third-party account to whichever user is currently held in Utility.user.
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));
		params.put("partnerId", String.valueOf(Utility.report.getPartnerId()));
		params.put("clientId", Utility.report.getClientId());
		getInstance().get(URI_SNS_BIND,getAsyncMap(params), hander);  
	}
	/**
	 * 获取用户信息
	 * @param hander
	 * @param orgParams 用户ID,房主ID
	 */
	public void doGetUserDetailAction(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().get(URI_GET_USERDETAIL,getAsyncMap(orgParams), hander);
	}
	/**
	 * 搜索房间列表
	 * @param hander
	 * @param orgParams
	 */
	public void searchRoomList(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().get(URI_SEARCH_ROOM,getAsyncMap(orgParams), hander);
	}
	/**
	 * 获取用户身上拥有的余额
	 * @param hander
	 * @param orgParams
	 */
	public void getUserAccount(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().get(URI_USER_ACCOUNT,getAsyncMap(orgParams), hander);
	}
	/**
	 * 按分包获取礼品列表
	 * @param hander
	 * @param orgParams 用户ID,分包ID
	 */
	public void getGiftListByParter(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		// orgParams must be non-null here, because get is called on it directly. The key checked
		// is "parterId": {"parterId":"55"} goes to /room/giftList, while {"parterId":"12"} or a
		// missing key goes to /room/giftListByParter.
		if (orgParams.get("parterId") != null && orgParams.get("parterId").equals("55") )
			getInstance().get(URI_GIFT_LIST,getAsyncMap(orgParams), hander);
		else
			getInstance().get(URI_GIFT_LIST_PARTER,getAsyncMap(orgParams), hander);
	}
	/**
	 * 获取粉丝排行榜
	 * @param hander
	 * @param orgParams 房主ID
	 */
	public void getFansRankList(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().get(URI_RANK_FANS_LIST,getAsyncMap(orgParams), hander);
	}
	/**
	 * 获取主播榜
	 * @param hander
	 * @param orgParams 房主ID
	 */
	public void getRankList(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().get(URI_RANK_LIST,getAsyncMap(orgParams), hander);
	}
	/**
	 * 获取礼物之星榜
	 * @param hander
	 * @param orgParams
	 */
	public void getGiftRankList(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().get(URI_RANK_GIFT_LIST,getAsyncMap(orgParams), hander);
	}
	
	public void getAllCarList(AsyncHttpResponseHandler hander){
		getInstance().get(URI_ALL_CARLIST,getAsyncMap(null), hander);
	}
/**
 * The caller's RequestParams are posted as they are, without getAsyncMap, so no "usersign" or
 * "sign" is added to the upload.
 */
public void doUploadAvatar(RequestParams params, AsyncHttpResponseHandler response){
	getInstance().post(URI_UPLOAD_PHOTO,params, response);
}	
public void doUploadAvatar(RequestParams params){
	// The handler only logs the response body on success with Log.v, so the caller receives no
	// result or failure.
	getInstance().post(URI_UPLOAD_PHOTO,params, new AsyncHttpResponseHandler(){

		@Override
		public void onSuccess(String content) {
			Log.v("doUploadAvatar",content);
		}
	});
}
public void doUploadAlbum(RequestParams params){
	// Same pattern as the avatar upload: unsigned parameters, with the result only logged.
	getInstance().post(URI_UPLOAD_ALBUM,params, new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(String content) {
			Log.v("doUploadAlbum",content);
		}
	});
}
	/**
	 * 修改密码
	 * @param hander
	 * @param orgParams
	 */
	public void doChangePassAction(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().post(URI_CHANGE_PASS,getAsyncMap(orgParams), hander);
	}

	/**更新个人信息
	 *
	 * @param hander
	 * @param orgParams
	 */
	public void doUpdateUserPost(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().post(URI_UPDATE_INFO,getAsyncMap(orgParams), hander);
	}

	/**
	 * Every value comes from Utility.user and Utility.report, not from arguments, so both must be
	 * filled before this is called.
	 */
	public void doReportStart(){
		Map<String, String> orgParams = new HashMap<String, String>();
		orgParams.put("userId", String.valueOf(Utility.user.getUserid()));
		orgParams.put("clientKind", String.valueOf(Utility.report.getClientKind()));
		orgParams.put("partnerId", String.valueOf(Utility.report.getPartnerId()));
		orgParams.put("clientId", Utility.report.getClientId());
		orgParams.put("productId", Utility.report.getProductId());
		orgParams.put("version", Utility.report.getVersion());
		orgParams.put("isNew", String.valueOf(Utility.report.getIsNew()));
		// Uses a new ApiHandler rather than a caller handler, so the caller gets no callback for
		// this report.
		getInstance().post(URI_REPORT_START,getAsyncMap(orgParams), new ApiHandler());
	}
	public void doEggBroken(AsyncHttpResponseHandler hander,RequestParams params){
		// Goes to the egg host instead of BASE_URL, and the params are sent without being signed.
		String url = apiEggHost+URI_EGG;
		client.get(url,params, hander);
	}
	
	public void getUserCarList(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().get(URI_USER_CARLIST,getAsyncMap(orgParams), hander);
	}
	public void getAdsList(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().get(URI_ADS,getAsyncMap(orgParams), hander);
	}
	
	public void doBuyCarAction(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().get(URI_BUY_CAR,getAsyncMap(orgParams), hander);
	}
	public void doAddAttentionAction(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		// URI_ADDAttention and URI_ADD_ATT hold the same path, so this method and doAddAttAction
		// reach the same endpoint; the two delete methods do the same.
		getInstance().get(URI_ADDAttention,getAsyncMap(orgParams), hander);
	}
	public void doDelAttentionAction(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().get(URI_DELAttention,getAsyncMap(orgParams), hander);
	}
	public void doAddAttAction(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().get(URI_ADD_ATT,getAsyncMap(orgParams), hander);
	}
	public void doDelAttAction(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().get(URI_DEL_ATT,getAsyncMap(orgParams), hander);
	}
	
	public void getAttentions(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().get(URI_ATTENTS,getAsyncMap(orgParams), hander);
	}
	public void getFansList(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().get(URI_FANS,getAsyncMap(orgParams), hander);
	}
	//使用座驾
	public void doSetCarAction(AsyncHttpResponseHandler hander,String carId){
		// userId comes from Utility.user and carId from the argument, and both are signed before
		// the GET is sent.
		Map<String, String> orgParams = new HashMap<String, String>();
		orgParams.put("userId", String.valueOf(Utility.user.getUserid()));
		orgParams.put("carId", carId);
		getInstance().get(URI_SET_CAR,getAsyncMap(orgParams), hander);
	}
	//关心座驾
	public void doCareCarAction(AsyncHttpResponseHandler hander,Map<String, String> orgParams){
		getInstance().get(URI_CAR_CARE,getAsyncMap(orgParams), hander);
	}
	public void doGetJsonByUrl(AsyncHttpResponseHandler hander,String url){
		// The url must be absolute, because it bypasses getAbsoluteUrl; no parameters or signature
		// are sent.
		client.get(url, null, hander);
	}
	/**
	 * 获取主播之星列表
	 * @param hander
	 */
	public void getHostStarList(AsyncHttpResponseHandler hander){
		getInstance().get(URI_HostStar,getAsyncMap(null), hander);
	}
	/**
	 * 第三方快捷支付接口
	 * @param hander
	 * @param salePrice 充值金钱
	 */
	public void doBillAction(AsyncHttpResponseHandler hander,String salePrice){
		Map<String, String> params = new HashMap<String, String>();
		// Sends the amount as text along with the current user ID and client kind; it is signed
		// like the other calls and sent as a GET.
		params.put("payMoney", String.valueOf(salePrice));
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		params.put("clientKind", String.valueOf(Utility.report.getClientKind()));
		getInstance().get(URI_BILL_PAY,getAsyncMap(params), hander);  
	}
}
