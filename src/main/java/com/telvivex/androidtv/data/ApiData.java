/*
 * Turns JSON response strings from the server into model objects, lists and plain numbers through
 * one shared instance. Each public method handles one response shape: it builds a JSONObject,
 * reads a top-level "code" and/or "info" member, and passes nested objects to model constructors
 * or setters. Each parsing method wraps its JSON work in a catch-all, so a malformed response
 * gives the caller a default value or whatever partial result was built before the error.
 * getChannelList also writes the online user total into the static Utility.onlineUser.
 */
package com.telvivex.androidtv.data;

import android.util.Log;

import com.telvivex.androidtv.dal.ActiveEvent;
import com.telvivex.androidtv.dal.AdsItem;
import com.telvivex.androidtv.dal.BaseInfo;
import com.telvivex.androidtv.dal.Car;
import com.telvivex.androidtv.dal.Channel;
import com.telvivex.androidtv.dal.Gift;
import com.telvivex.androidtv.dal.HostStarInfo;
import com.telvivex.androidtv.dal.LevelInfo;
import com.telvivex.androidtv.dal.ReturnMessage;
import com.telvivex.androidtv.dal.Room;
import com.telvivex.androidtv.dal.RoomRich;
import com.telvivex.androidtv.dal.User;
import com.telvivex.androidtv.util.Constants;
import com.telvivex.androidtv.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口数据处理类
 *
 */
public class ApiData {

    /**
     * 唯一实例
     */
    private static ApiData apiData = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private ApiData() {
    }

    /**
     * 获取唯一实例
     *
     * @return 唯一实例
     */
    public static ApiData getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (apiData == null) {
            apiData = new ApiData();
        }
        return apiData;
    }

    /**
     * If the response cannot be parsed or has no "info" object, the caller gets the BaseInfo built
     * by the no-argument constructor instead.
     */
    public BaseInfo getAppBaseInfo(String respone) {
        BaseInfo baseInfo = new BaseInfo();
        try {
            JSONObject jsonInfo = new JSONObject(respone).getJSONObject("info");
            baseInfo = new BaseInfo(jsonInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseInfo;
    }

    /**
     * Here "info" must be an array, and each element becomes one ActiveEvent. If an element fails
     * to parse, the events added before it are still returned.
     */
    public List<ActiveEvent> getActiveList(String respone) {
        List<ActiveEvent> activeList = new ArrayList<ActiveEvent>();
        try {
            JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
            // One timestamp, in milliseconds since the epoch as a decimal string, is taken before
            // the loop, so every event from this response gets the same value.
            String _time = String.valueOf(new Date().getTime());
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject _json = jsons.getJSONObject(i);
                ActiveEvent event = new ActiveEvent(_json, _time);
                activeList.add(event);
            }
            return activeList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activeList;
    }

    public int doGetInfoListSize(String respone) {
        int result = 0;
        try {
            // Any failure, including a missing key, yields 0 with nothing logged, so a parse error
            // looks the same as a total of zero.
            result = new JSONObject(respone).getJSONObject("info").getInt("totalSize");
        } catch (Exception e) {
        }
        return result;
    }

    public List<Room> doParseRoomList(String respone) {
        List<Room> roomList = new ArrayList<Room>();
        try {
            // The rooms sit in info.roomList, an array nested inside the "info" object.
            JSONArray jsons = (JSONArray) new JSONObject(respone)
                    .getJSONObject("info").get("roomList");
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject _json = jsons.getJSONObject(i);
                Room room = new Room(_json);
                roomList.add(room);
            }
            return roomList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomList;
    }

    public User doParseUser(String respone) {
        User user = new User();
        // Preset to 1 so that a response which fails before "code" is read still reports a
        // nonzero, non-success code.
        user.setReturnCode(1);
        try {
            JSONObject jsonObj = new JSONObject(respone);
            user.setReturnCode(jsonObj.getInt("code"));
            // Only code 0 reads the profile. Each field in this block is required, and a missing
            // one throws, which ends parsing with the fields read so far already set on user.
            if (user.getReturnCode() == 0) {
                JSONObject json = jsonObj.getJSONObject("info");
                user.setUserid(json.getInt("UserId"));
                user.setUsername(json.getString("UserName"));
                user.setNickname(json.getString("Nick"));
                user.setGrade(json.getInt("Grade"));
                user.setFansNum(json.getInt("FansNum"));
                user.setAttentionNum(json.getInt("AttentionNum"));
                user.setStarlevel(json.getInt("starlevel"));
                user.setSex(json.getInt("sex"));
                user.setFlag(json.getInt("flag"));
                user.setToken(json.getString("token"));
                user.setAvarter(json.getString("PicUrl"));
                user.setExp(json.getLong("exp"));
                user.setAmount(json.getInt("Account"));

                // The car is read only when the key exists and its string form is not blank, so an
                // empty string leaves carInfo unset. Car gets a second argument of 0 here, against
                // 1 in getUserCarList and none in getAllCarList.
                if (json.has("car") && json.get("car") != null && !"".equals(json.getString("car").trim())) {
                    JSONObject carjson = json.getJSONObject("car");
                    Car userCar = new Car(carjson, 0);
                    user.setCarInfo(userCar);
                }
                // "sign" and "hdflag" are optional and are skipped when absent.
                if (json.has("sign") && json.get("sign") != null) {
                    user.setSign(json.getString("sign"));
                }
                if (json.has("hdflag")) {
                    user.setHdflag(json.getInt("hdflag"));
                }
            } else {
                // On a nonzero code the top-level "message" is copied. If that key is missing,
                // getString throws and the message stays unset.
                user.setMessage(jsonObj.getString("message") == null ? "出现错误!"
                        : jsonObj.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }

    public List<Channel> getChannelList(String respone) {
        List<Channel> channelList = new ArrayList<Channel>();
        try {
            JSONObject jsonInfo = new JSONObject(respone).getJSONObject("info");
            // Channels come from info.childList, and the total online count comes from
            // info.totalNum in the same object.
            JSONArray jsons = (JSONArray) jsonInfo.get("childList");

            for (int i = 0; i < jsons.length(); i++) {
                JSONObject _json = jsons.getJSONObject(i);
                Channel channel = new Channel(_json);
                channelList.add(channel);
            }
            // Set only after every channel parses. If an earlier step throws, Utility.onlineUser
            // keeps its previous value while the partial list is returned.
            Utility.onlineUser = jsonInfo.getInt("totalNum");
            return channelList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelList;
    }

    public User doGetUserDetailAction(String respone) {
        User user = new User();
        // Preset to 1 for the same reason as in doParseUser. Unlike doParseUser, this detail
        // response treats token and isonline as optional, requires isadd, and attaches nested data
        // when it is present.
        user.setReturnCode(1);
        try {
            JSONObject jsonObj = new JSONObject(respone);
            user.setReturnCode(jsonObj.getInt("code"));
            if (user.getReturnCode() == 0) {
                JSONObject json = jsonObj.getJSONObject("info");
                user.setUserid(json.getInt("UserId"));
                user.setUsername(json.getString("UserName"));
                user.setNickname(json.getString("Nick"));
                user.setGrade(json.getInt("Grade"));
                user.setFansNum(json.getInt("FansNum"));
                user.setAttentionNum(json.getInt("AttentionNum"));
                user.setStarlevel(json.getInt("starlevel"));
                user.setSex(json.getInt("sex"));
                user.setFlag(json.getInt("flag"));
                if (json.has("token") && json.get("token") != null) {
                    user.setToken(json.getString("token"));
                }
                user.setAvarter(json.getString("PicUrl"));
                user.setIsadd(json.getInt("isadd"));
                user.setExp(json.getLong("exp"));
                if (json.has("isonline") && json.get("isonline") != null) {
                    user.setIsonline(json.getInt("isonline"));
                }
                if (json.has("ProfileList") && json.get("ProfileList") != null) {
                    // The URLs are set only when the array is non-empty, so an empty array leaves
                    // the User's profile list as it was. Each element must be an object with a
                    // "url" string.
                    if (json.getJSONArray("ProfileList").length() > 0) {
                        JSONArray jsons = json.getJSONArray("ProfileList");
                        List<String> urls = new ArrayList<String>();
                        for (int i = 0; i < jsons.length(); i++) {
                            urls.add(jsons.getJSONObject(i).getString("url"));
                        }
                        user.setProfileList(urls);
                    }
                }
                // roomInfo and levelinfo are handed whole to the Room and LevelInfo constructors.
                if (json.has("roomInfo") && json.get("roomInfo") != null) {
                    JSONObject roomInfo = json.getJSONObject("roomInfo");
                    Room room = new Room(roomInfo);
                    user.setRoomInfo(room);
                }

                if (json.has("levelinfo") && json.get("levelinfo") != null) {
                    JSONObject levelinfo = json.getJSONObject("levelinfo");
                    LevelInfo levelInfo = new LevelInfo(levelinfo);
                    user.setLevelInfo(levelInfo);
                }
            } else {
                // Checking with has first means a failure response without "message" returns
                // cleanly, with the code set and no message.
                if (jsonObj.has("message")) {
                    user.setMessage(jsonObj.getString("message") == null ? "出现错误!"
                            : jsonObj.getString("message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * 解析礼物列表
     */
    public List<Gift> doParseGift(String respone) {
        List<Gift> giftList = new ArrayList<Gift>();
        try {
            // Here "info" is itself the array of gifts rather than an object that wraps one.
            JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject _json = jsons.getJSONObject(i);
                Gift gift = new Gift(_json);
                giftList.add(gift);
            }
            return giftList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return giftList;
    }

    /**
     * 解析粉丝榜
     */
    public List<RoomRich> doParseRankFans(String respone) {
        List<RoomRich> rankList = new ArrayList<RoomRich>();
        try {
            JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject _json = jsons.getJSONObject(i);
                // Entries use the two-argument RoomRich constructor with 2. doParseRank uses the
                // one-argument form, and doParseRankGift passes 1.
                RoomRich rank = new RoomRich(_json, 2);
                rankList.add(rank);
            }
            return rankList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rankList;
    }

    /**
     * 解析排行榜
     */
    public List<RoomRich> doParseRank(String respone) {
        List<RoomRich> rankList = new ArrayList<RoomRich>();
        try {
            // As in doParseRankFans, "info" is the array itself.
            JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject _json = jsons.getJSONObject(i);
                RoomRich rank = new RoomRich(_json);
                rankList.add(rank);
            }
            return rankList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rankList;
    }

    /**
     * 解析排行榜-赠送
     */
    public List<RoomRich> doParseRankGift(String respone) {
        List<RoomRich> rankList = new ArrayList<RoomRich>();
        try {
            JSONObject jsonObj = new JSONObject(respone);
            // Only code 0 parses info.giftList. Any other code returns an empty list without
            // reading further.
            if (jsonObj.getInt("code") == 0) {
                JSONArray jsons = (JSONArray) jsonObj.getJSONObject("info").get("giftList");
                for (int i = 0; i < jsons.length(); i++) {
                    JSONObject _json = jsons.getJSONObject(i);
                    RoomRich rank = new RoomRich(_json, 1);
                    rankList.add(rank);
                }
                return rankList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rankList;
    }

    public List<Car> getAllCarList(String respone) {
        List<Car> carList = new ArrayList<Car>();
        try {
            // All cars come from info.carList and are built with the one-argument Car constructor.
            JSONArray jsons = (JSONArray) new JSONObject(respone).getJSONObject("info").get("carList");
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject _json = jsons.getJSONObject(i);
                Car car = new Car(_json);
                carList.add(car);
            }
            return carList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return carList;
    }

    public ReturnMessage doChangePassAction(String respone) {
        ReturnMessage msg = new ReturnMessage();
        msg.setReturnCode(1);
        try {
            JSONObject jsonObj = new JSONObject(respone);
            msg.setReturnCode(jsonObj.getInt("code"));
            // On failure the text comes from info.msg rather than a top-level "message", so this
            // action expects its error detail nested under "info". Success leaves the message
            // unset.
            if (msg.getReturnCode() != 0) {
                JSONObject infoJson = jsonObj.getJSONObject("info");
                msg.setMessage(infoJson.getString("msg") == null ? "出现错误!"
                        : infoJson.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;

    }

    /**
     * 获取用户帐户信息
     */
    public int getUserAccount(String respone) {
        int result = 0;
        try {
            // Any failure prints the stack trace and returns 0, which cannot be told apart from a
            // zero balance.
            result = new JSONObject(respone).getJSONObject("info").getInt("amount");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 用户拥有的坐骑列表
     */
    public List<Car> getUserCarList(String respone) {
        List<Car> carList = new ArrayList<Car>();
        try {
            JSONArray jsons = (JSONArray) new JSONObject(respone).getJSONObject("info").get("userCarList");
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject _json = jsons.getJSONObject(i);
                // Owned cars pass 1 to Car, while the car on a parsed user passes 0.
                Car car = new Car(_json, 1);
                carList.add(car);
            }
            return carList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return carList;
    }

    /**
     * 获取广告列表
     */
    public List<AdsItem> getAdsList(String respone) {
        List<AdsItem> adsList = new ArrayList<AdsItem>();
        try {
            JSONObject jsonObj = new JSONObject(respone);
            // Requires "code" to be present and equal to 0. Otherwise the list is returned empty.
            if (jsonObj.has("code") && jsonObj.getInt("code") == 0) {
                JSONObject adsInfo = jsonObj.getJSONObject("info");
                JSONArray roomAds = adsInfo.getJSONArray("roomAds");
                for (int i = 0; i < roomAds.length(); i++) {
                    AdsItem ads = new AdsItem(roomAds.getJSONObject(i), 1);
                    // Room ads are kept only when their room status is 1, while every web ad is
                    // kept, and room ads come first. For example, room ads with statuses 1, 0, 1
                    // plus two web ads give four items: two room ads, then two web ads.
                    if (ads.getRoom_status() == 1) {
                        adsList.add(ads);
                    }
                }
                // If "webAds" is missing, the exception is logged and the room ads already added
                // are still returned.
                JSONArray webAds = adsInfo.getJSONArray("webAds");
                for (int i = 0; i < webAds.length(); i++) {
                    AdsItem ads = new AdsItem(webAds.getJSONObject(i), 2);
                    adsList.add(ads);
                }
                return adsList;
            }
        } catch (Exception e) {
            Log.e("getAdsList", e.toString());
        }
        return adsList;
    }


    /**
     * 处理购买坐骑接口
     */
    public ReturnMessage doBuyCarAction(String respone) {
        ReturnMessage msg = new ReturnMessage();
        msg.setReturnCode(1);
        try {
            JSONObject jsonObj = new JSONObject(respone);
            msg.setReturnCode(jsonObj.getInt("code"));
            if (msg.getReturnCode() == 0) {
                JSONObject infoJson = jsonObj.getJSONObject("info");
                // On success the message carries the account amount as text, so a response amount
                // of 1500 becomes "1500". Callers read the amount from getMessage, not from a
                // numeric field.
                msg.setMessage(String.valueOf(infoJson.getInt("amount")));
            } else {
                msg.setMessage(jsonObj.getString("message") == null ? "出现错误!"
                        : jsonObj.getString("message"));
            }
        } catch (Exception e) {
            // Unlike the other ReturnMessage parsers, a failure here sets the generic error text.
            // The return code stays 1 unless "code" had already been read.
            msg.setMessage("出现错误!");
        }
        return msg;
    }

    public ReturnMessage doGetReturnMessage(String respone) {
        ReturnMessage msg = new ReturnMessage();
        msg.setReturnCode(1);
        try {
            JSONObject jsonObj = new JSONObject(respone);
            msg.setReturnCode(jsonObj.getInt("code"));
            // Success gives code 0 with no message. Any other code copies the top-level "message".
            if (msg.getReturnCode() != 0) {
                msg.setMessage(jsonObj.getString("message") == null ? "出现错误!"
                        : jsonObj.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }


    public List<User> getAttentionList(String respone) {
        List<User> userList = new ArrayList<User>();
        try {
            JSONArray jsons = (JSONArray) new JSONObject(respone).getJSONObject("info").get("attentionList");
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject _json = jsons.getJSONObject(i);
                // An entry whose "friendinfo" is absent or an empty string is skipped instead of
                // failing the whole list. A non-empty friendinfo that is not an object still
                // throws and ends the loop.
                if (_json.has("friendinfo") && !_json.getString("friendinfo").equals("")) {
                    JSONObject _user = _json.getJSONObject("friendinfo");
                    User user = new User(_user);
                    userList.add(user);
                }
            }
            return userList;
        } catch (Exception e) {
            Log.v("getAttentionList", e.toString());
        }
        return userList;
    }

    public List<Room> getAttentions(String respone) {
        List<Room> roomList = new ArrayList<Room>();
        try {
            JSONArray jsons = (JSONArray) new JSONObject(respone).getJSONObject("info").get("attentionList");
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject _json = jsons.getJSONObject(i);
                // The Room is filled from flat fields instead of the Room(JSONObject) constructor.
                // "username" fills both the manager name and the room name, the flag is fixed to
                // Constants.xiuRoomFlag, and hasDetail is set to 1.
                Room room = new Room();
                room.setMngerid(_json.getInt("userid"));
                room.setRoomid(_json.getInt("roomid"));
                room.setLevel(_json.getInt("hostlevel"));
                room.setOnlineuser(_json.getInt("onlineuser"));
                room.setIsonline(_json.getInt("isonline"));
                room.setMngeridname(_json.getString("username"));
                room.setRoomname(_json.getString("username"));
                room.setImage(_json.getString("roomimage"));
                room.setRoomflag(Constants.xiuRoomFlag);
                room.setHasDetail(1);
                roomList.add(room);
            }
            return roomList;
        } catch (Exception e) {
            Log.v("getAttentions", e.toString());
        }
        return roomList;
    }

    public List<User> getFansList(String respone) {
        List<User> userList = new ArrayList<User>();
        try {
            JSONArray jsons = (JSONArray) new JSONObject(respone).getJSONObject("info").get("fansList");
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject _json = jsons.getJSONObject(i);
                // Uses the same filtering as getAttentionList, but over info.fansList.
                if (_json.has("friendinfo") && !_json.getString("friendinfo").equals("")) {
                    JSONObject _user = _json.getJSONObject("friendinfo");
                    User user = new User(_user);
                    userList.add(user);
                }
            }
            return userList;
        } catch (Exception e) {
            Log.v("getFansList", e.toString());
        }
        return userList;
    }

    /**
     * 主播名人堂列表
     */
    public List<HostStarInfo> getHostStarList(String respone) {
        List<HostStarInfo> starList = new ArrayList<HostStarInfo>();
        try {
            // "info" is the array of entries itself, and each entry is passed whole to
            // HostStarInfo.
            JSONArray jsons = (JSONArray) new JSONObject(respone).get("info");
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject _json = jsons.getJSONObject(i);
                HostStarInfo star = new HostStarInfo(_json);
                starList.add(star);
            }
            return starList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return starList;
    }
}
