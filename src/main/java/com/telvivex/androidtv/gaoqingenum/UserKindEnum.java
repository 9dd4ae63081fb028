/*
 * Enumerates the account kinds a user can have, each pairing a numeric id, a short code string
 * that is stored as a user's kind, and a description; getCurrentParter always answers xiuchang.
 */
package com.telvivex.androidtv.gaoqingenum;

public enum UserKindEnum {
    xiuchang(1, "51", "秀场自己的注册用户"),

    sinaWeibo(2, "sina", "新浪微博用户"),

    qqSns(3, "qq", "QQ用户"),

    ksVedio(4, "ks", "快手看片用户"),
    
    clientId(5, "clientid", "自动注册用户");
    private final int kindId;
    private final String kindStr;
    private final String des;

    UserKindEnum(int kindId, String kindStr, String des) {
        this.kindId = kindId;
        this.kindStr = kindStr;
        this.des = des;
    }

    /**
	 * 这个为主要联盟
	 */
	public static UserKindEnum getCurrentParter() {
		return xiuchang;
	}
    
    public int getKindId() {
        return kindId;
    }

    public String getKindStr() {
        return kindStr;
    }

    public String getDes() {
        return des;
    }
}
