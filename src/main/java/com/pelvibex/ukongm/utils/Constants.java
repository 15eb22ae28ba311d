/*
 * Holds app-wide mutable static settings and session values next to fixed lookup codes. Other
 * classes read and overwrite the top-level fields directly. HttpStatus supplies distinct integer
 * result codes, and JSONKeyName collects the string keys used to read seat, advertisement and
 * profile JSON objects.
 */
package com.pelvibex.ukongm.utils;

import com.pelvibex.ukongm.ui.MainActivity;

public class Constants {

	public static int mallId = 666666;//商城ID
	/**
	 * screen_density, displayWidth and displayHeight start at 0 and stay 0 until some code assigns
	 * them.
	 */
	public static float screen_density;
	public static int displayWidth;
	public static int displayHeight;
	public static String device = "ANDROID";
	public static String version = "1.0.0";
	public static String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String groupId = "40001";
	/**
	 * Update state is kept as strings rather than booleans: isServerUpdate starts as "1" and
	 * isUpdate as "0", while isUpdateDownlaod is a boolean that starts false.
	 */
	public static String isServerUpdate="1";
	public static String isUpdate="0";
	public static boolean isUpdateDownlaod=false;
	public static String  latestVersion ="";
	public static String updateRemark="";
	public static String downloadUrl="";
	/**
	 * Login and device fields start as empty strings, not null, so callers can append to them or
	 * compare them before any assignment.
	 */
	public static String loginName="";
	public static String loginPwd="";
	public static String registrationID="";
	public static String deviceType="";
	public static int selectCount=6;

	/**
	 * A second static MainActivity slot, separate from ActivityBox.mainActivity; assigning one
	 * does not set the other.
	 */
	public static MainActivity mainActivity;
	public static int adSeatId = 0;

	/**
	 * The five codes 1, 2, 11, 12 and 13 are all distinct, so a single int can carry any of them.
	 */
	public static final class HttpStatus {
		public static final int NORMAL_EXCEPTION = 1;
		public static final int CONNECTION_EXCEPTION = 2;
		public static final int SUCCESS = 11;
		public static final int CONNECT_SUCCESS = 12;
		public static final int EMPTYSUCCESS=13;
	}

	/**
	 * Seat, advertisement and profile keys all use the literal "id"; they only stay apart because
	 * each is read from a different JSON object.
	 */
	public static final class JSONKeyName {
		// 保存首页栏目信息的Array
		public static final String SEAT_LIST_JSON_ARRAY_KEY = "seatList";

		public static final String SEAT_LIST_OBJ_KEY_ID = "id";
		public static final String SEAT_LIST_OBJ_KEY_CHANNELID = "channelId";
		public static final String SEAT_LIST_OBJ_KEY_CHANNELORDER = "channelOrder";
		public static final String SEAT_LIST_OBJ_KEY_ADWIDTH = "adWidth";
		public static final String SEAT_LIST_OBJ_KEY_ADHEIGHT = "adHeight";
		public static final String SEAT_LIST_OBJ_KEY_ADTYPE = "adType";
		public static final String SEAT_LIST_OBJ_KEY_ADVERTISEMENTLIST = "advertisementList";
		
		public static final String  ADVERTISE_LIST_OBJ_KEY_ID = "id";
		public static final String 	ADVERTISE_LIST_OBJ_KEY_ADIMAGE = "adImage";
		public static final String 	ADVERTISE_LIST_OBJ_KEY_TYPE = "type";
		public static final String 	ADVERTISE_LIST_OBJ_KEY_ADORDER = "adOrder";
		public static final String 	ADVERTISE_LIST_OBJ_KEY_ADSEATID = "adseatId";
		public static final String 	ADVERTISE_LIST_OBJ_KEY_ADLINCK = "adLink";
		public static final String 	ADVERTISE_LIST_OBJ_KEY_ADDIS = "adDis";
		
		//以下是个人资料json对象的key命名
		public static final String PROFILE_JSON_OBJ_KEY_ID = "id";
		public static final String	PROFILE_JSON_OBJ_KEY_NICKNAME = "nickname";
		public static final String	PROFILE_JSON_OBJ_KEY_LASTLOGIN = "lastlogin";
		public static final String PROFILE_JSON_OBJ_KEY_ICON = "icon";
		public static final String PROFILE_JSON_OBJ_KEY_USERNAME = "username";
		public static final String	PROFILE_JSON_OBJ_KEY_SEX = "sex";
		public static final String PROFILE_JSON_OBJ_KEY_MOBILE="mobile";
		public static final String PROFILE_JSON_OBJ_KEY_EMAIL="email";
		public static final String	PROFILE_JSON_OBJ_KEY_QQ = "qq";
		public static final String	PROFILE_JSON_OBJ_KEY_BIRTHDAY = "birthday";
		public static final String	PROFILE_JSON_OBJ_KEY_REALNAME = "realname";
	
		public static final String PROFILE_JSON_OBJ_KEY_TGC = "TGC"; //认证cookie
	}
}
