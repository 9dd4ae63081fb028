/*
 * Serializable user record that also carries a web reply's return code and message through
 * ReturnMessage. It is built three ways: empty, as a guest from one id, or from a JSON object
 * whose keys are each optional. Fields the chosen constructor leaves out, such as amount, car and
 * room, are set afterwards through setters. profileList and levelInfo start as fresh objects, so
 * they are non-null unless a setter replaces them.
 */
package com.telvivex.androidtv.dal;

import com.telvivex.androidtv.gaoqingenum.UserKindEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户: the logged-in user (Utility.user), a login or name-card reply (returnCode and message
 * from ReturnMessage), or a friend entry. mUserid, roomFlag and roomExFlag are the in-room id
 * and flags set by the room socket.
 */
public class User extends ReturnMessage implements Serializable
{
	private static final long serialVersionUID = -2270932614432867391L;
	private int userid;
	/**
	 * Kept apart from userid; only the guest constructor copies userid into it, and the JSON
	 * constructor leaves it 0.
	 */
	private int mUserid;
	private int roomFlag;
	private int roomExFlag;
	/**
	 * The guest constructor gives both name fields the same text, while the JSON constructor reads
	 * them from the separate keys UserName and Nick.
	 */
	private String username;
	private String nickname;
	private String password;
	private String userKind;
	private int amount;
	private String avarter;
	private int grade;
	private int starlevel;
	private long exp;
	private String token;
	private String sign;
	private int level;
	private int flag;
	/**
	 * Null until setCarInfo is called; no constructor fills it.
	 */
	private Car carInfo;
	private int fansNum;
	private int attentionNum;
	private int sex;
	private int hdflag;
	private int isadd;
	private int isonline;
	/**
	 * Starts as an empty list; setProfileList may replace it with any list, null included.
	 */
	private List<String> profileList = new ArrayList<String>();
	/**
	 * Null until setRoomInfo is called.
	 */
	private Room roomInfo;
	private LevelInfo levelInfo = new LevelInfo();

	/**
	 * Leaves every object field null except profileList and levelInfo, and every number 0.
	 */
	public User() {
	}

	/**
	 * 游客
	 */
	public User(int userid) {
		// The guest id goes into both userid and the in-room mUserid, so the guest has the same
		// number in and out of the room.
		this.userid = userid;
		this.mUserid = userid;
		this.username = "游客";
		this.nickname = "游客";
		this.password = "";
		// The kind comes from UserKindEnum.xiuchang rather than from a literal string.
		this.userKind = UserKindEnum.xiuchang.getKindStr();
		this.token = "0000000000000000000000000000000000000000000000000000000000000000";
		this.sign = "";
	}

	/**
	 * Each key is read only when has() finds it, so absent keys keep their defaults; a present
	 * value that cannot be converted throws and ends parsing, leaving it and every later field
	 * unset. Example: {"UserId":7,"Grade":"x","sex":1} sets userid 7 but leaves grade and sex at
	 * 0.
	 */
	public User(JSONObject obj) {
		// No key read here fills password, token, sign, userKind, amount or level, so they stay
		// null or 0.
		try {
			if (obj.has("UserId") && obj.get("UserId") != null) {
				this.userid = obj.getInt("UserId");
			}
			if (obj.has("UserName") && obj.get("UserName") != null) {
				this.username = obj.getString("UserName");
			}
			if (obj.has("Nick") && obj.get("Nick") != null) {
				this.nickname = obj.getString("Nick");
			}
			if (obj.has("Grade") && obj.get("Grade") != null) {
				this.grade = obj.getInt("Grade");
			}
			if (obj.has("FansNum") && obj.get("FansNum") != null) {
				this.fansNum = obj.getInt("FansNum");
			}
			if (obj.has("AttentionNum") && obj.get("AttentionNum") != null) {
				this.attentionNum = obj.getInt("AttentionNum");
			}
			if (obj.has("starlevel") && obj.get("starlevel") != null) {
				this.starlevel = obj.getInt("starlevel");
			}
			if (obj.has("sex") && obj.get("sex") != null) {
				this.sex = obj.getInt("sex");
			}
			if (obj.has("flag") && obj.get("flag") != null) {
				this.flag = obj.getInt("flag");
			}
			if (obj.has("PicUrl") && obj.get("PicUrl") != null) {
				this.avarter = obj.getString("PicUrl");
			}
			// exp is read as a long, unlike the int fields around it.
			if (obj.has("exp") && obj.get("exp") != null) {
				this.exp = obj.getLong("exp");
			}
			if (obj.has("isadd") && obj.get("isadd") != null) {
				this.isadd = obj.getInt("isadd");
			}
			if (obj.has("isonline") && obj.get("isonline") != null) {
				this.isonline = obj.getInt("isonline");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getmUserid() {
		return mUserid;
	}

	public void setmUserid(int mUserid) {
		this.mUserid = mUserid;
	}

	public int getRoomFlag() {
		return roomFlag;
	}

	public void setRoomFlag(int roomFlag) {
		this.roomFlag = roomFlag;
	}

	public int getRoomExFlag() {
		return roomExFlag;
	}

	public void setRoomExFlag(int roomExFlag) {
		this.roomExFlag = roomExFlag;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserKind() {
		return userKind;
	}

	public void setUserKind(String userKind) {
		this.userKind = userKind;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getAvarter() {
		return avarter;
	}

	public void setAvarter(String avarter) {
		this.avarter = avarter;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getStarlevel() {
		return starlevel;
	}

	public void setStarlevel(int starlevel) {
		this.starlevel = starlevel;
	}

	public long getExp() {
		return exp;
	}

	public void setExp(long exp) {
		this.exp = exp;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public Car getCarInfo() {
		return carInfo;
	}

	public void setCarInfo(Car carInfo) {
		this.carInfo = carInfo;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public int getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getHdflag() {
		return hdflag;
	}

	public void setHdflag(int hdflag) {
		this.hdflag = hdflag;
	}

	public int getIsadd() {
		return isadd;
	}

	public void setIsadd(int isadd) {
		this.isadd = isadd;
	}

	public int getIsonline() {
		return isonline;
	}

	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}

	/**
	 * Returns the live list, so a caller's additions change this user.
	 */
	public List<String> getProfileList() {
		return profileList;
	}

	public void setProfileList(List<String> profileList) {
		this.profileList = profileList;
	}

	public Room getRoomInfo() {
		return roomInfo;
	}

	public void setRoomInfo(Room roomInfo) {
		this.roomInfo = roomInfo;
	}

	/**
	 * Returns the held LevelInfo object itself, not a copy.
	 */
	public LevelInfo getLevelInfo() {
		return levelInfo;
	}

	public void setLevelInfo(LevelInfo levelInfo) {
		this.levelInfo = levelInfo;
	}
}
