/*
 * Adapts a room's member list for a list view. A list passed to setM_arrUserInfo is split by user
 * id into registered users and guests; each registered user gets its own row, and all guests share
 * one summary row at the end. getView fills a recycled row with the avatar, event logo, role
 * badges, a wealth or host-level icon, the VIP tier, the client type and the ID, and it wires
 * seven action buttons to callbacks on the hosting RoomActivity. Level overrides come from a
 * change list held by SocketsServer, which refreshUserChangeList reloads.
 */
package com.telvivex.androidtv.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.androidtv.R;
import com.telvivex.androidtv.RoomActivity;
import com.telvivex.androidtv.dal.ActiveEvent;
import com.telvivex.androidtv.dal.UserJson;
import com.telvivex.androidtv.sockets.SocketsServer;
import com.telvivex.androidtv.sockets.UserAuth;
import com.telvivex.androidtv.sockets.UserInfoChange;
import com.telvivex.androidtv.sockets.UserInfoEx;
import com.telvivex.androidtv.util.Constants;
import com.telvivex.androidtv.util.RoomUtils;
import com.telvivex.androidtv.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RoomUserListAdapter extends BaseAdapter {

	/**
	 * Starts as the list held by SocketsServer and is replaced by each setM_arrUserInfo call.
	 */
	private List<UserInfoEx> m_arrUserInfo = new ArrayList<UserInfoEx>();
	/**
	 * Only the entries whose id is not above Utility.minYoukeId; each one gets its own row, in
	 * list order.
	 */
	private List<UserInfoEx> userList = new ArrayList<UserInfoEx>();
	/**
	 * Guests appear only as a count, and that count comes from the separate youkeCount argument,
	 * not from this list's size.
	 */
	private List<UserInfoEx> guestList = new ArrayList<UserInfoEx>();
	/**
	 * Per-user level overrides that getView checks before falling back to the flags in UserInfoEx.
	 */
	private List<UserInfoChange> userChangeList = new ArrayList<UserInfoChange>();
	private Activity instance;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Avatar options: the default avatar drawable stands in while loading, for empty URLs and on
	 * failure, and bitmaps are cached in memory and on disk as RGB_565.
	 */
	protected DisplayImageOptions options;
	protected DisplayImageOptions eventLogoOptions;//活动logo的
	private int pager = 1;
	/**
	 * Starts at 1, so before the first setM_arrUserInfo call getCount returns 1 and the list shows
	 * a single "1个游客" row.
	 */
	private int youkeCount = 1;
	/**
	 * Holds a user id, not a row position, because getView compares it with m_nUserId.
	 */
	private int showBarPos = -1;//用来表示点击需要展示的背景
	/**
	 * Stays -1 until setRoomUserId is called, so until then no row in a xiu room gets the owner's
	 * colored star.
	 */
	private int roomUserId = -1;
	private int roomFlag = Constants.xiuRoomFlag;


	/**
	 * Caches the child views of one inflated row, stored as the row's tag. The same layout carries
	 * both the user part and the guest part, and getView switches between them.
	 */
	static class ViewHolder {
		RelativeLayout userLay;//用户列表Item布局集合
		RelativeLayout guestLay;//显示游客条的布局集合
		TextView guestNum;//游客文字
		LinearLayout actionBar;//弹窗操作bar
		ImageView fromImg;
		ImageView arrowImg;
		ImageView avartarImg;
		ImageView activeImg;
		ImageView coolImg;
		ImageView shouImg;
		ImageView richImg;
		ImageView starImg;
		ImageView vipSign;
		TextView nameView;
		RelativeLayout button1Lay;
		RelativeLayout button2Lay;
		RelativeLayout button3Lay;
		RelativeLayout button4Lay;
		RelativeLayout button5Lay;
		RelativeLayout button6Lay;
		RelativeLayout button7Lay;
		ImageView button1;
		TextView button1Text;
	}
	
	/**
	 * The hosting activity must be a RoomActivity, because every button listener casts instance to
	 * it. userList stays empty until setM_arrUserInfo is called.
	 */
	public RoomUserListAdapter(Activity activity) {
		super();
		this.instance = activity;
		m_arrUserInfo = SocketsServer.getInstance().getM_arrUserInfo();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xiu_menu_avatar)
				.showImageForEmptyUri(R.drawable.xiu_menu_avatar)
				.showImageOnFail(R.drawable.xiu_menu_avatar)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Unlike the avatar options, these set no stub or fallback image.
		eventLogoOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		userChangeList  = SocketsServer.getInstance().getm_arrUserCh();
	}

	// 取数据的数量
	@Override
	public int getCount() {
		// Guests collapse into one row. For example, 5 users with youkeCount 3 give 6 rows, and
		// with youkeCount 0 they give 5.
		return userList.size()+(youkeCount>0?1:0);
	}

	// view对应的数据对象
	@Override
	public Object getItem(int position) {
		// Returns a newly inflated and bound row view rather than the UserInfoEx at that position.
		return getView(position,null,null);
	}

	// 获取唯一标识
	@Override
	public long getItemId(int position) {
		// The guest row always sits at index userList.size(). With 5 users, position 5 gets id -1.
		if (youkeCount>0&&position==userList.size()) {//显示为游客的id
			return -1;
		}else {
			UserInfoEx userInfoEx = userList.get(position);
			return userInfoEx.m_nUserInfo.m_nUserId;
		}
	}

	// 返回每个item对应的view
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows reuse their holder, so every view that one branch changes must be reset in
		// the other.
		if (convertView == null) {
			convertView = LayoutInflater.from(instance).inflate(
					R.layout.xiu_item_room_person, null);
			holder = new ViewHolder();
			holder.userLay = (RelativeLayout)convertView.findViewById(R.id.user_lay);
			holder.guestLay = (RelativeLayout)convertView.findViewById(R.id.guest_lay);
			//弹窗bar
			holder.actionBar = (LinearLayout)convertView.findViewById(R.id.action_bar);
			holder.actionBar.setBackgroundDrawable(Utility.getBitMapDrawableFromId(R.drawable.gg_room_user_action_bg,instance.getApplicationContext()));
			//游客显示
			holder.guestNum = (TextView)convertView.findViewById(R.id.guest_num);
			
			holder.arrowImg = (ImageView) convertView
					.findViewById(R.id.item_arrow);
			holder.avartarImg = (ImageView) convertView
					.findViewById(R.id.avatar);
			holder.activeImg = (ImageView) convertView
					.findViewById(R.id.active_img);
			holder.coolImg = (ImageView) convertView
					.findViewById(R.id.cool_img);
			holder.shouImg = (ImageView) convertView.findViewById(R.id.shou_img);
			holder.richImg = (ImageView) convertView.findViewById(R.id.rich_img);
			holder.starImg = (ImageView) convertView.findViewById(R.id.star_img);
			holder.vipSign = (ImageView) convertView.findViewById(R.id.vip_pic);
			holder.fromImg = (ImageView) convertView.findViewById(R.id.android_img);
			
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.button1Lay = (RelativeLayout) convertView.findViewById(R.id.action_btn1_lay);
			holder.button2Lay = (RelativeLayout) convertView.findViewById(R.id.action_btn2_lay);
			holder.button3Lay = (RelativeLayout) convertView.findViewById(R.id.action_btn3_lay);
			holder.button4Lay = (RelativeLayout) convertView.findViewById(R.id.action_btn4_lay);
			holder.button5Lay = (RelativeLayout) convertView.findViewById(R.id.action_btn5_lay);
			holder.button6Lay = (RelativeLayout) convertView.findViewById(R.id.action_btn6_lay);
			holder.button7Lay = (RelativeLayout) convertView.findViewById(R.id.action_btn7_lay);
			
			holder.button1 = (ImageView) convertView.findViewById(R.id.action_btn1_img);
			holder.button1Text = (TextView) convertView.findViewById(R.id.textView1);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Uses the same test as getItemId, so the guest row and id -1 stay at the same index.
		if (youkeCount>0&&position==userList.size()) {//显示游客
			//有游客且为游客的位置
			holder.userLay.setVisibility(View.GONE);
			holder.guestLay.setVisibility(View.VISIBLE);
			holder.actionBar.setVisibility(View.GONE);
			holder.guestNum.setText(String.valueOf(youkeCount)+"个游客");
			
		}else {
			final UserInfoEx userInfoEx = userList.get(position);
			//每次进入新的循环最先执行的逻辑，需要把flag值重置
			holder.userLay.setVisibility(View.VISIBLE);
			holder.guestLay.setVisibility(View.GONE);
			if (showBarPos==userInfoEx.m_nUserInfo.m_nUserId) {
				holder.actionBar.setVisibility(View.GONE);
			}else {
				holder.actionBar.setVisibility(View.GONE);
			}
			// Builds the default avatar URL as image host + path derived from the id + id +
			// ".jpg". Cached user JSON for that id replaces it with its own picture URL.
			String avartarUrl = Utility.imgHost+RoomUtils.getAvartarPathByUserid(String.valueOf(userInfoEx.m_nUserInfo.m_nUserId))+String.valueOf(userInfoEx.m_nUserInfo.m_nUserId)+".jpg";
			UserJson tempJson = Utility.getUserJson(String.valueOf(userInfoEx.m_nUserInfo.m_nUserId));
			if (tempJson!=null) {
				avartarUrl = tempJson.getPic();
			}
			imageLoader.displayImage(avartarUrl, holder.avartarImg, options);
			
			//图层都要重新过
			holder.activeImg.setVisibility(View.GONE);
			if (userInfoEx.m_nUserInfo.m_nReserveFlag!=0) {//活动的时间戳
				List<ActiveEvent> eventList = RoomUtils.getActiveEvent(userInfoEx.m_nUserInfo.m_nReserveFlag);
				// Only the last event returned for the reserve flag is shown.
				if (eventList.size()>0) {//取最后一个
					ActiveEvent event = eventList.get(eventList.size()-1);
					imageLoader.displayImage(event.getLogoPic(), holder.activeImg, eventLogoOptions);
					holder.activeImg.setVisibility(View.VISIBLE);
				}
			}
			
			holder.coolImg.setVisibility(View.GONE);
			if (RoomUtils.isCoolFlag(userInfoEx.m_nUserInfo.m_nUserFlag)>0) {
				holder.coolImg.setVisibility(View.VISIBLE);
			}
			
			
			holder.shouImg.setVisibility(View.GONE);
			int shouFlag = RoomUtils.isShouFlag(userInfoEx.m_nUserInfo.m_nUserFlag);
			int guanFlag = RoomUtils.isGuanFlag(userInfoEx.m_nUserInfo.m_nUserFlag);
			// Guan is applied before shou, so a user with both flags ends up with the shou image.
			if (guanFlag>0) {
				holder.shouImg.setImageResource(R.drawable.xiu_guan);
				holder.shouImg.setVisibility(View.VISIBLE);
			}
			if (shouFlag>0) {
				holder.shouImg.setImageResource(R.drawable.xiu_shou);
				holder.shouImg.setVisibility(View.VISIBLE);
			}
			
			int level = userInfoEx.m_nUserInfo.m_nUserLevel;//财富等级
			// The first entry with a matching id and a positive richLevel wins; a zero or negative
			// richLevel leaves the flag value in place.
			if (userChangeList.size()>0) {//优先处理本地的
				for (UserInfoChange userInfoChange : userChangeList) {
					if (userInfoChange.m_nUserId==userInfoEx.m_nUserInfo.m_nUserId&&userInfoChange.richLevel>0) {
						level = userInfoChange.richLevel;
						break;
					}
				}
			}
			// Levels above 26 reuse index 26. For example, level 30 shows RICH_URLS[26].
			holder.richImg.setImageResource(Constants.RICH_URLS[level>26?26:level]);
			
			/**
			 * 星级显示，房主本人显示彩钻等级
			 */
			if (roomFlag==Constants.xiuRoomFlag) {
				// In xiu rooms only the owner's row swaps the wealth icon for a colored star;
				// every other row shows the wealth icon.
				if (userInfoEx.m_nUserInfo.m_nUserId==roomUserId) {
					// Host levels start at 1, so subtracting 1 gives the array index. Values out
					// of range fall back to 0: host level 0 gives -1, which becomes 0.
					int progress = RoomUtils.getHostLevel(userInfoEx.m_nUserInfo.m_nUserFlag)-1;
					if (userChangeList.size()>0) {//优先取本地的数据
						for (UserInfoChange userInfoChange : userChangeList) {
							if (userInfoChange.m_nUserId==userInfoEx.m_nUserInfo.m_nUserId&&userInfoChange.hostLevel>0) {
								progress = userInfoChange.hostLevel-1;
								break;
							}
						}
					}
					if (progress<0||progress>=Constants.STAR_URLS_COLOR.length) {
						progress = 0;
					}
					//替换成彩钻
					holder.starImg.setImageResource(Constants.STAR_URLS_COLOR[progress]);
					holder.starImg.setVisibility(View.VISIBLE);
					holder.richImg.setVisibility(View.GONE);
				}else {
					holder.starImg.setVisibility(View.GONE);
					holder.richImg.setVisibility(View.VISIBLE);
				}
			}else {
				// In other rooms any user with a positive partner level shows a star. For example,
				// expLevel 3 shows STAR_URLS_PARTER[2].
				int expLevel = RoomUtils.getParterHostLevel(userInfoEx.m_nUserInfo.m_nUserFlag);
				if (expLevel>0) {
					holder.starImg.setImageResource(Constants.STAR_URLS_PARTER[expLevel-1]);
					holder.starImg.setVisibility(View.VISIBLE);
					holder.richImg.setVisibility(View.GONE);
				}else {
					holder.starImg.setVisibility(View.GONE);
					holder.richImg.setVisibility(View.VISIBLE);
				}
			}
			
			// The first check that matches wins, from tier 5 down to the base tier, using VIP_URLS
			// indexes 4 down to 0.
			if (UserAuth.IsVip5User(userInfoEx.m_nUserInfo.m_nUserFlag)) {
				holder.vipSign.setVisibility(View.VISIBLE);
				holder.vipSign.setImageResource(Constants.VIP_URLS[4]);
			}else if (UserAuth.IsVip4User(userInfoEx.m_nUserInfo.m_nUserFlag)) {
				holder.vipSign.setVisibility(View.VISIBLE);
				holder.vipSign.setImageResource(Constants.VIP_URLS[3]);
			}else if (UserAuth.IsVip3User(userInfoEx.m_nUserInfo.m_nUserFlag)) {
				holder.vipSign.setVisibility(View.VISIBLE);
				holder.vipSign.setImageResource(Constants.VIP_URLS[2]);
			}else if (UserAuth.IsVip2User(userInfoEx.m_nUserInfo.m_nUserFlag)) {
				holder.vipSign.setVisibility(View.VISIBLE);
				holder.vipSign.setImageResource(Constants.VIP_URLS[1]);
			}else if (UserAuth.IsVipUser(userInfoEx.m_nUserInfo.m_nUserFlag)) {
				holder.vipSign.setVisibility(View.VISIBLE);
				holder.vipSign.setImageResource(Constants.VIP_URLS[0]);
			}else {
				holder.vipSign.setVisibility(View.GONE);
			}
			
			// Bits 12 to 14 of the extended flag select the client icon. For example, 0x2000 gives
			// 2, the iOS icon, and 0x4000 gives 4, the TV icon; values 0 and 5 to 7 hide the icon.
			if ((userInfoEx.m_nUserInfo.m_nUserExFlag & 0x7000)>>12==1) {
				holder.fromImg.setVisibility(View.VISIBLE);
				holder.fromImg.setBackgroundResource(R.drawable.xiu_android);
			}else if ((userInfoEx.m_nUserInfo.m_nUserExFlag & 0x7000)>>12==2) {
				holder.fromImg.setVisibility(View.VISIBLE);
				holder.fromImg.setBackgroundResource(R.drawable.xiu_ios);
			}else if ((userInfoEx.m_nUserInfo.m_nUserExFlag & 0x7000)>>12==3) {
				holder.fromImg.setVisibility(View.VISIBLE);
				holder.fromImg.setBackgroundResource(R.drawable.xiu_ipad);
			}else if((userInfoEx.m_nUserInfo.m_nUserExFlag & 0x7000)>>12==4){
				holder.fromImg.setVisibility(View.VISIBLE);
				holder.fromImg.setBackgroundResource(R.drawable.xiu_tv);
			}else{
				holder.fromImg.setVisibility(View.GONE);
			}

			holder.nameView.setText(userInfoEx.m_nUserInfo.m_strUserName);
			// Looked up on every bind because the holder does not cache it.
			TextView idText = (TextView)convertView.findViewById(R.id.text_level_1);
			// The mobile ID is shown when it is nonzero; otherwise the user id is shown.
			if (userInfoEx.m_nUserInfo.nMobileId==0) {
				idText.setText("ID:"+userInfoEx.m_nUserInfo.m_nUserId);
			}else {
				idText.setText("ID:"+userInfoEx.m_nUserInfo.nMobileId);
			}
			// Button 1 opens the profile for other users, but for the current user it toggles his
			// hiding instead.
			if (userInfoEx.m_nUserInfo.m_nUserId!=Utility.user.getmUserid()) {
				holder.button1Lay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((RoomActivity) instance).onUserProfilePressed(userInfoEx);
					}
				});
			}else {
				holder.button1Lay.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((RoomActivity) instance).onHideSelfPressed(userInfoEx);
					}
				});
			}
			
			
			// Listeners are reassigned on every bind so that a recycled row acts on this row's
			// user, not the one it showed before.
			holder.button2Lay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((RoomActivity) instance).onUserGiftPressed(userInfoEx);
				}
			});
			holder.button3Lay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((RoomActivity) instance).onUserPrivateChatPressed(userInfoEx);
				}
			});
			holder.button4Lay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((RoomActivity) instance).onUserPublicChatPressed(userInfoEx);
				}
			});
			holder.button5Lay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((RoomActivity) instance).onUserReportPressed(null);
				}
			});
			holder.button6Lay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((RoomActivity) instance).onUserKickPressed(userInfoEx);
				}
			});
			holder.button7Lay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((RoomActivity) instance).onUserBanPressed(userInfoEx);
				}
			});
			
			//本人只显示隐身切换按钮
			if (Utility.user.getmUserid()==userInfoEx.m_nUserInfo.m_nUserId) {
				// A result of 1 means hidden and shows the highlighted icon; any other value shows
				// the online state.
				if (RoomUtils.isHideMan(userInfoEx.m_nUserInfo.m_nUserFlag)==1) {
					holder.button1.setImageResource(R.drawable.gg_room_row_hide_hl);
					holder.button1Text.setText("隐身");
				}else {
					holder.button1.setImageResource(R.drawable.gg_room_row_hide);
					holder.button1Text.setText("在线");
				}
				holder.button2Lay.setVisibility(View.INVISIBLE);
				holder.button3Lay.setVisibility(View.INVISIBLE);
				holder.button4Lay.setVisibility(View.INVISIBLE);
				holder.button5Lay.setVisibility(View.INVISIBLE);
				holder.button6Lay.setVisibility(View.INVISIBLE);
				holder.button7Lay.setVisibility(View.INVISIBLE);
			}else {
				holder.button1.setImageResource(R.drawable.gg_room_user_btn1);
				holder.button1Text.setText("TA的档案");
				holder.button2Lay.setVisibility(View.VISIBLE);
				holder.button3Lay.setVisibility(View.VISIBLE);
				holder.button4Lay.setVisibility(View.VISIBLE);
				holder.button5Lay.setVisibility(View.VISIBLE);
				holder.button6Lay.setVisibility(View.VISIBLE);
				holder.button7Lay.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}
	//重新设置值
	public void setM_arrUserInfo(List<UserInfoEx> m_arrUserInfo,int youkeCount) {
		// Rebuilds both lists from scratch, so entries from an earlier call do not linger.
		// notifyDataSetChanged is not called here, so the list redraws only when the caller
		// triggers it.
		this.m_arrUserInfo = m_arrUserInfo;
		this.userList = new ArrayList<UserInfoEx>();
		this.guestList = new ArrayList<UserInfoEx>();
		for (UserInfoEx userInfoEx : m_arrUserInfo) {
			// Ids strictly greater than minYoukeId count as guests; an id equal to it counts as a
			// registered user.
			if (userInfoEx.m_nUserInfo.m_nUserId>Utility.minYoukeId) {//为游客
				this.guestList.add(userInfoEx);
			}else {
				this.userList.add(userInfoEx);
			}
		}
		// A count of 0 removes the guest row from getCount and from getView.
		this.youkeCount = youkeCount;
	}
	
	public void showNextPager() {//分页操作
		pager++;
	}
	
	/**
	 * Takes a user id, matching how getView compares showBarPos.
	 */
	public void setShowBarPostion(int _num) {
		showBarPos = _num;
	}
	
	public int getShowBarPos() {
		return showBarPos;
	}
	
	/**
	 * Must be set before rows are bound for the owner's colored star to appear.
	 */
	public void setRoomUserId(int roomUserId) {
		this.roomUserId = roomUserId;
	}
	
	/**
	 * Chooses whether getView shows the owner's colored star or partner stars; it defaults to the
	 * xiu room branch.
	 */
	public void setRoomFlag(int roomFlag) {
		this.roomFlag = roomFlag;
	}
	public void refreshUserChangeList()
	{
		// Re-reads the change list from SocketsServer; rows bound after this call use the new
		// list.
		userChangeList  = SocketsServer.getInstance().getm_arrUserCh();
	}
}
