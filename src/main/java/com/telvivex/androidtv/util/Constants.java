/*
 * Holds app-wide constants: drawable resource id tables for host, VIP, rich, star and partner
 * badges, gift ids with selectable quantities and their labels, level threshold strings, and
 * category label arrays paired with integer arrays of the same length. Every field is static and
 * final, and the private constructor stops the class from being instantiated.
 */
package com.telvivex.androidtv.util;

import com.telvivex.androidtv.R;

/**
 * All static final constants
 */
public final class Constants {

	private Constants() {
	}

	public static class Config {
		/**
		 * A compile-time constant, so code guarded by it is compiled out while it stays false.
		 */
		public static final boolean DEVELOPER_MODE = false;
	}

	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}
	//礼物的数量和id
	public static final int ROOM_GIFT_IDS[] = {5046,2067,2099};
	/**
	 * Index i here matches index i of GIFT_DES. Both hold 13 entries, and each label begins with
	 * the number at its index: index 7 is 520 in both.
	 */
	public static final int GIFT_NUMS[] = {1,5,10,20,50,100,300,520,999,1314,3344,9999,99999};
	public static final String [] GIFT_DES = new String [] {"1","5","10","20","50(V)","100(笑脸)","300(爱心)",
		"520(爱之箭)","999(心相随)","1314(一生一世)","3344(生生世世)", "9999(爱在心中)","99999(爱恒久)"};
	
	/**
	 * Three entries, so a lookup index must stay within 0 to 2.
	 */
	public static final int HOST_MAI_URLS [] = { R.drawable.xiu_mai_1, R.drawable.xiu_mai_2, R.drawable.xiu_mai_3 };
	
	/**
	 * Five VIP icons, index 0 to 4.
	 */
	public static final int VIP_URLS [] = { R.drawable.xiu_vip0, R.drawable.xiu_vip1, R.drawable.xiu_vip2, R.drawable.xiu_vip3
		,R.drawable.xiu_vip4 };
	
	//土豪图标
	public static final int RICH_URLS [] = { R.drawable.xiu_rich_0,R.drawable.xiu_rich_1,R.drawable.xiu_rich_2,R.drawable.xiu_rich_3
			, R.drawable.xiu_rich_4 , R.drawable.xiu_rich_5 , R.drawable.xiu_rich_6 , R.drawable.xiu_rich_7
			, R.drawable.xiu_rich_8 , R.drawable.xiu_rich_9 , R.drawable.xiu_rich_10 , R.drawable.xiu_rich_11
			, R.drawable.xiu_rich_12 , R.drawable.xiu_rich_13 , R.drawable.xiu_rich_14 , R.drawable.xiu_rich_15
			, R.drawable.xiu_rich_16 , R.drawable.xiu_rich_17 , R.drawable.xiu_rich_18 , R.drawable.xiu_rich_19
			, R.drawable.xiu_rich_20 , R.drawable.xiu_rich_21 , R.drawable.xiu_rich_22 , R.drawable.xiu_rich_23
			, R.drawable.xiu_rich_24 , R.drawable.xiu_rich_25 , R.drawable.xiu_rich_26};
	
	/**
	 * 31 level icons, from xiu_level_1 at index 0 to xiu_level_31 at index 30; STAR_URLS_COLOR
	 * also holds 31.
	 */
	public static final int STAR_URLS  []= { R.drawable.xiu_level_1, R.drawable.xiu_level_2, R.drawable.xiu_level_3, R.drawable.xiu_level_4,
		R.drawable.xiu_level_5, R.drawable.xiu_level_6, R.drawable.xiu_level_7, R.drawable.xiu_level_8, R.drawable.xiu_level_9,
		R.drawable.xiu_level_10, R.drawable.xiu_level_11, R.drawable.xiu_level_12, R.drawable.xiu_level_13, R.drawable.xiu_level_14,
		R.drawable.xiu_level_15, R.drawable.xiu_level_16, R.drawable.xiu_level_17, R.drawable.xiu_level_18, R.drawable.xiu_level_19,
		R.drawable.xiu_level_20, R.drawable.xiu_level_21, R.drawable.xiu_level_22, R.drawable.xiu_level_23, R.drawable.xiu_level_24,
		R.drawable.xiu_level_25, R.drawable.xiu_level_26						, R.drawable.xiu_level_27,R.drawable.xiu_level_28,
		R.drawable.xiu_level_29,R.drawable.xiu_level_30,R.drawable.xiu_level_31};


	//彩色图标
	public static final int STAR_URLS_COLOR [] = {
		R.drawable.xiu_star_1, R.drawable.xiu_star_2, R.drawable.xiu_star_3, R.drawable.xiu_star_4, R.drawable.xiu_star_5, 
		R.drawable.xiu_star_6, R.drawable.xiu_star_7, R.drawable.xiu_star_8, R.drawable.xiu_star_9, R.drawable.xiu_star_10, 
		R.drawable.xiu_star_11, R.drawable.xiu_star_12, R.drawable.xiu_star_13, R.drawable.xiu_star_14, R.drawable.xiu_star_15, 
		R.drawable.xiu_star_16, R.drawable.xiu_star_17, R.drawable.xiu_star_18, R.drawable.xiu_star_19, R.drawable.xiu_star_20, 
		R.drawable.xiu_star_21, R.drawable.xiu_star_22, R.drawable.xiu_star_23, R.drawable.xiu_star_24, R.drawable.xiu_star_25,
		R.drawable.xiu_star_26, R.drawable.xiu_star_27, R.drawable.xiu_star_28, R.drawable.xiu_star_29, R.drawable.xiu_star_30, R.drawable.xiu_star_31
	};
	//合作商家明星
	public static final int STAR_URLS_PARTER []= { R.drawable.xiu_parter_star1, R.drawable.xiu_parter_star2, R.drawable.xiu_parter_star3, R.drawable.xiu_parter_star4,
		R.drawable.xiu_parter_star5, R.drawable.xiu_parter_star6};
	
	/**
	 * 26 ascending thresholds, one fewer than the 27 icons in RICH_URLS. They are strings because
	 * the last two exceed the int range (2400000000 > 2147483647), so they must be parsed as long.
	 */
	public static final String RICH_LEVELS [] = { "40000", "140000", "360000", "600000", "1200000", "3000000",
			"6000000", "9000000", "14000000", "20000000", "40000000", "100000000" , "160000000" , "200000000" ,"300000000"
			, "440000000" , "520000000" ,"680500000" ,"900000000" ,"1040000000" ,"1200000000" ,"1400000000" , "1640000000" ,  "1900000000"
			,"2400000000" ,"5000000000"};
	/**
	 * 29 ascending thresholds, against 31 icons in STAR_URLS and STAR_URLS_COLOR; the last value,
	 * 2400000000, is also beyond the int range.
	 */
	public static final String STAR_LEVELS []= { "50000", "240000", "480000", "800000", "1600000", "3200000",
		"5600000", "8800000", "12800000", "20000000","25000000", "35000000", "48000000", "80000000","128000000"
		, "192000000", "288000000", "400000000", "538000000", "656000000", "810000000","960000000"
		, "1120000000", "1280000000", "1440000000", "1600000000", "1760000000", "2000000000", "2400000000"};

	/**
	 * Ten numbered VIP badges, index 0 to 9.
	 */
	public static final int VIP_NOS [] = { R.drawable.xiu_no1, R.drawable.xiu_no2, R.drawable.xiu_no3, R.drawable.xiu_no4,R.drawable.xiu_no5
		, R.drawable.xiu_no6, R.drawable.xiu_no7,R.drawable.xiu_no8, R.drawable.xiu_no9, R.drawable.xiu_no10
		};

	/**
	 * Each integer array has the same length as the label array with the same suffix: six for 51
	 * and 55, three for 98.
	 */
	public static final int CONTENT_51_Int []={6,1,2,3,4,5};
	public static final int CONTENT_55_Int []={6,4,1,2,3,5};
	public static final int CONTENT_98_Int []={1,2,5};
	public static final String CONTENT_51[]={"热门","抢星","友情","趣味","金币","奢侈"};
	public static final String CONTENT_55[]={"热门","抢星","普通","卡通","VIP","奢侈"};
	public static final String CONTENT_98[]={"爱情","友情","奢侈"};
	public static final int parterGiftId=10000;
	public static final String unit="点券";
	public final static int xiuRoomFlag=6;//秀场类
}
