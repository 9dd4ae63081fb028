/*
 * Integer codes naming the kinds of room messages and events, judging by the constant names:
 * login, users entering and leaving, chat, gifts, moderation, video and room display events. The
 * class holds only static final int constants, with no state and no methods. Declaration order
 * does not follow value, so the numbering has gaps. Every value is distinct, so all of them can
 * serve together as case labels in one switch.
 */
package com.telvivex.androidtv.util;

public class RoomCmd {
    public static final int KEEP_MESSAGE = 0;
    public static final int LOGIN_SERVER = 1;
    public static final int LOGIN_ROOM = 3;
    public static final int USER_IN = 6;
    public static final int USER_OUT = 7;
    public static final int PUBLIC_MESS = 10;
    public static final int PRIVATE_MESS = 11;
    public static final int CAITIAO_MESS = 12;
    public static final int GIFT_MESS = 13;
    public static final int GIFT_SELF_MESS = 14;
    public static final int SYSTEM_MESS = 15;
    public static final int HORN_MESS = 16;
    public static final int VEDIO_MESS = 18;
    public static final int SEND_STATUS_MESS = 19;
    public static final int LITTLE_HORN_MESS = 20;
    public static final int FLIP_MESS = 21;
    public static final int USER_IN_22 = 22;
    /**
     * Listed beside FLIP_MESS but valued 119, which puts it inside the 101 to 122 block further
     * down. A new code must be checked against both groups.
     */
    public static final int FLIP_LIST = 119;
    public static final int KICK_USER = 24;
    public static final int BAN_USER = 25;
    public static final int BAN_CANCLE_USER = 26;
    public static final int ROOM_MANAGER = 27;
    public static final int ROOM_TS_MESS = 28;
    public static final int ROOM_MOVE_USER = 29;
    public static final int USER_HIDE = 30;
    public static final int USER_SHOW = 31;
    public static final int CAR_IN = 32;
    public static final int GIFT_WIN_MESS = 35;
    public static final int VEDIO_CHANGE = 40;
    public static final int USER_CHANGE = 41;
    public static final int USER_JSONINFO = 42;
    public static final int USER_OTHERS_LOGIN = 43;
    /**
     * Declared after 43 although its value is 39, which fills the gap between 35 and 40.
     */
    public static final int YOUKE_CNT = 39;

    public static final int BOX_TOTAL_CNT = 116;
    public static final int BOX_SELF_CNT = 117;
    public static final int BOX_OPEN = 118;

    public static final int GIFT_REFRESH = 120;


    /**
     * Codes 101 to 122 form a second block spread over several groups below. In that span, 108 and
     * 109 are the only values not taken.
     */
    public static final int MESS_102 = 102;
    public static final int MESS_103 = 103;
    public static final int GIFT_SEND_MESS = 101;
    public static final int ROOM_BREAK = 104;
    public static final int ROOM_RE_CONNECT = 105;

    public static final int ROOM_TS_CHANGE = 106;
    public static final int ROOM_NO_VEDIO = 107;

    public static final int ROOM_LAY_INIVISBLE = 121;


    public static final int ROOM_EGG_SHOW = 110;
    public static final int ROOM_EGG_HIDE = 111;
    public static final int ROOM_EGG_CLOSE = 112;
    public static final int ROOM_HORN_LIST = 113;
    public static final int ROOM_IMG_CHANGE = 114;
    public static final int MOMENTMSG = 115; //moment msg

    public static final int ROOM_IMAGE_LOAD = 122 ; //room bg image load


    /**
     * Set far above every other code, so 123 to 999 stay unused between it and the 1xx block.
     */
    public static final int QVOD_SYSTEM_MESS = 1000;
}
