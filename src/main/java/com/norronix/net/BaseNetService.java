/*
 * Holds the shared constants of the network layer: the server base address, the integer action
 * codes that tag each request and response, and the endpoint URLs built from that address. Tasks
 * such as BaseAsyncTask and JobAsynTask switch on the action codes to pick a service call.
 * Services such as AccountNetServiceImpl post to the URL constants they inherit by extending this
 * class. It also keeps one static, synchronized map of HTTP request objects keyed by string,
 * shared by every user of the class.
 */
package com.norronix.net;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

public class BaseNetService {
	/**
	 * Every URL below is a compile-time constant built by concatenating onto this value, so
	 * changing it moves all endpoints at once. Java inlines such constants into the classes that
	 * read them, so those classes must be recompiled too.
	 */
	public static final String HOST_PORT = "http://www.jobsite.example:9050/JobHunting";
    
	/**
	 * Collections.synchronizedMap keeps single puts and gets from several background threads
	 * consistent. Iterating over its views still needs a synchronized block on the map itself.
	 */
	public static Map<String, HttpRequestBase> httpRequestBases  =   
            Collections.synchronizedMap(new HashMap<String, HttpRequestBase>());
 
	
	
    /**
     * Action codes are grouped in ranges by feature, for example 1001–1003 startup, 1101–1103 hot
     * words, 1401–1403 search, 1501–1514 user and 1601–1619 mine. Codes must differ wherever one
     * switch handles them together.
     */
    public static final int startup = 1001;
    /**
     * Derived from startup: UPDATE_DATA is 1002 and GET_AD_URL is 1003.
     */
    public static final int UPDATE_DATA = startup + 1;
    
    public static final int GET_AD_URL = startup + 2;
    
    
    public static final int USER_LOGIN = 1501;
    public static final int USER_REGISTER_GETCODE = 1502;
    public static final int USER_REGISTER = 1503;
    public static final int USER_FIND_PASSWORD_BY_EMAIL = 1504;
    public static final int USER_FIND_PASSWORD_BY_PHONE_GETCODE = 1505;
    public static final int USER_FIND_PASSWORD_BY_PHONE = 1506;
    public static final int USER_FEEDBACK = 1507;
    public static final int USER_CHANGE_PASSWORD = 1508;
    /**
     * BaseAsyncTask compares against this code to skip its own app-code check, so the app-code
     * fetch does not recurse into itself.
     */
    public static final int USER_GET_APPCODE = 1509;
    public static final int USER_VERIFY_CODE = 1510;
    public static final int USER_LOGOUT  = 1511;
    public static final int USER_REGISTER_EMAIL_GETCODE = 1512;
    public static final int USER_CHECK_CHECKCODE = 1513;
    public static final int USER_GET_LOGIN_URL = 1514;
    
    public static final int MINE_GET_JOB_APPLY_HISTORY = 1601;
    public static final int MINE_GET_INVITE_HISTORY = 1602;
    public static final int MINE_GET_VIEWED_HISTORY = 1603;
    public static final int MINE_GET_FAVORITE = 1604;
    public static final int MINE_GET_MESSAGE_HISTORY = 1605;
    public static final int MINE_GET_WHO_SEE_ME_HISTORY = 1606;
    public static final int MINE_GET_WHO_SEE_ME_HISTORY_ADD = 1607;
    public static final int MINE_GET_JOB_APPLY_HISTORY_ADD = 1608;
    public static final int MINE_GET_INVITE_HISTORY_ADD = 1609;
    public static final int MINE_GET_VIEWED_HISTORY_ADD = 1610;
    public static final int MINE_GET_FAVORITE_ADD = 1611;
    public static final int MINE_GET_MESSAGE_HISTORY_ADD = 1612;
    public static final int MINE_READ_MESSAGE = 1613;
    public static final int MINE_DELETE_MESSAGE = 1614;
    public static final int MINE_GET_MY_INFO = 1615;
    public static final int MINE_DEL_FAVORITE_JOB = 1616;
    public static final int MINE_UPLOAD_HEAD_IMAGE = 1617;
    public static final int MINE_DELETE_MESSAGE_BY_SINGLE = 1618;
    public static final int MINE_GET_SECRET_KEY = 1619;
    
    
    
    
    public static final int SEARCH_SEARCH_BY_KEYWORD = 1401;
    public static final int SEARCH_GET_HOT_SEARCH = 1402;
    public static final int SEARCH_SEARCH_BY_KEYWORD_ADD = 1403;
    
    public static final int RESUME_GET_RESUME_LIST = 1301;
    
    public static final int HOT_GET_HOT_POSITION_NAME_LIST = 1101;
    public static final int HOT_SAVE_HOT_WORDS = 1102;
    public static final int GET_HOT_REGION = 1103;
    
    /**
     * Job codes count up from HOT_JOB. JOB_GET_GUESS_JOB_LIST is 1201, then 1202 local list, 1203
     * detail, 1204 apply, 1205 favorite, 1206 company list, 1207 local list add and 1208 guess
     * search.
     */
    public static final int HOT_JOB = 1200;
    public static final int JOB_GET_GUESS_JOB_LIST = HOT_JOB + 1;
    /**
     * Set outside the derived run; JobAsynTask handles it together with JOB_GET_GUESS_JOB_LIST.
     */
    public static final int JOB_GET_GUESS_JOB_LIST_INIT = 1199;
    public static final int JOB_GET_LOCAL_JOB_LIST = JOB_GET_GUESS_JOB_LIST + 1;
    public static final int JOB_GET_JOB_DETAIL = JOB_GET_GUESS_JOB_LIST + 2;
    public static final int JOB_POST_APPLY_POSITION = JOB_GET_GUESS_JOB_LIST + 3;
    public static final int JOB_POST_ADD_TO_FAVORITE = JOB_GET_GUESS_JOB_LIST + 4;
    public static final int JOB_GET_COMPANY_JOB_LIST = JOB_GET_GUESS_JOB_LIST + 5;
    public static final int JOB_GET_LOCAL_JOB_LIST_ADD = JOB_GET_GUESS_JOB_LIST + 6;
    public static final int JOB_SEARCH_JOB_GUESS = JOB_GET_GUESS_JOB_LIST + 7;
    /**
     * This is the literal 12012, not a derived value, so it stays apart from the 1200 run.
     */
    public static final int JOB_GET_GUESS_JOB_LIST_ADD = 12012;
    /**
     * 1201 + 906 gives 2107, which sits among the 2000s codes rather than next to the other
     * company codes.
     */
    public static final int JOB_GET_COMPANY_JOB_LIST_ADD = JOB_GET_GUESS_JOB_LIST + 906;
    /**
     * 1206 + 3 gives 1209, the next free value after JOB_SEARCH_JOB_GUESS at 1208.
     */
    public static final int JOB_GET_COMPANY_DETAIL =  JOB_GET_COMPANY_JOB_LIST + 3;
    public static final int GET_OPEN_CITY = 2200;
    /**
     * Map codes follow GET_OPEN_CITY: 2200 + 100 is 2300, then 2301 for the map list and 2302 for
     * its add variant.
     */
    public static final int JOB_GET_MAP_SEARCH = GET_OPEN_CITY + 100;
    public static final int JOB_GET_MAP_LIST = JOB_GET_MAP_SEARCH + 1;
    public static final int JOB_GET_MAP_LIST_ADD = JOB_GET_MAP_LIST + 1;
    public static final int GET_ALL_SEARCH_WORDS = 2001;
    
    /**
     * PUSH_JOBS equals USER_REGISTER_EMAIL_GETCODE (1512), and PUSH_SEND_BIND_INFO equals
     * USER_CHECK_CHECKCODE (1513). No single switch can list both codes of a pair as cases, and
     * JobAsynTask sends any 1512 action to getPushJobs.
     */
    public static final int PUSH_JOBS = 1512;
    public static final int PUSH_SEND_BIND_INFO = 1513;
    
    public static final String URL_UPDATE_DATA = HOST_PORT + "/staticData/update";
    public static final String URL_GET_AD_URL = HOST_PORT + "/staticData/ad/images";
    public static final String URL_USER_LOGIN = HOST_PORT + "/login/user";
    public static final String URL_USER_REGISTER = HOST_PORT + "/register/profile";
    public static final String URL_USER_GETCODE = HOST_PORT + "/register/personal/code";
    public static final String URL_USER_FIND_PASSWORD_BY_EMAIL = HOST_PORT + "/register/personal/reset/email";
    public static final String URL_USER_EMAIL_GETCODE = HOST_PORT + "/register/email/code";
    public static final String URL_USER_FIND_PASSWORD_GETCODE = HOST_PORT + "/user/verify/getCode";
    public static final String URL_USER_FIND_PASSWORD_BY_PHONE = HOST_PORT + "/register/personal/reset/phone";
    public static final String URL_USER_CHECK_CHECKCODE = HOST_PORT + "/register/personal/reset/phone/verify";
    public static final String URL_USER_FEEDBACK = HOST_PORT + "/about/feedback";
    /**
     * This is the same string as URL_LOCAL_JOB, so keyword search and local job lists both reach
     * one endpoint.
     */
    public static final String URL_SEARCH_BY_KEY_WORDS = HOST_PORT + "/position/search";
    public static final String URL_SEARCHS_GUESS = HOST_PORT + "/search/position/guess";
    public static final String URL_USER_GET_APPCODE = HOST_PORT + "/start/appCode";
    public static final String URL_USER_VERIFY_CODE = HOST_PORT + "/register/verify";
    /**
     * Contains a literal {pid} template segment that is not filled in here.
     */
    public static final String URL_USER_LOGOUT = HOST_PORT + "/user/logout/{pid}";
    
    public static final String URL_HOTWORD = HOST_PORT + "/hot/hotWords";
    public static final String URL_SEARCH_GET_HOT_SEARCH = HOST_PORT + "/search/hot/keyword";
    
    public static final String URL_MINE_GET_JOB_APPLY_HISTORY = HOST_PORT + "/mine/applyHistory";
    public static final String URL_MINE_GET_INVITE_HISTORY = HOST_PORT + "/mine/inviteHistory";
    public static final String URL_MINE_GET_VIEWED_HISTORY = HOST_PORT + "/mine/viewPositionHistory";
    public static final String URL_MINE_GET_FAVORITE = HOST_PORT + "/mine/favorite";
    public static final String URL_MINE_GET_MESSAGE_HISTORY = HOST_PORT + "/message/msgHistory";
    /**
     * Like URL_MINE_DELETE_MESSAGE_BY_SINGLE, this carries a literal {msgStatusID} segment that is
     * not filled in here.
     */
    public static final String URL_MINE_READ_MESSAGE = HOST_PORT + "/message/msg/read/{msgStatusID}";
    public static final String URL_MINE_DELETE_MESSAGE = HOST_PORT + "/message/msg/batch/delete";
    public static final String URL_MINE_GET_WHO_SEE_ME_HISTORY = HOST_PORT + "/mine/viewedHistory";
    public static final String URL_MINE_GET_MY_INFO = HOST_PORT + "/mine/myCenter";
    public static final String URL_MINE_DEL_FAVORITE_JOB = HOST_PORT + "/mine/favorite/batch/delete";
    public static final String URL_MINE_UPLOAD_HEAD_IMAGE = HOST_PORT + "/mine/uploadHeadImage";
    public static final String URL_MINE_DELETE_MESSAGE_BY_SINGLE = HOST_PORT + "/message/msg/delete/{msgStatusID}";
    public static final String URL_MINE_GET_SECRET_KEY = HOST_PORT + "/mine/getSecretKey";
    
    public static final String URL_ACCOUNT_MODIFY_EMAIL = HOST_PORT + "/user/personal/update/email";
    public static final String URL_ACCOUNT_MODIFY_MOBILE = HOST_PORT + "/user/personal/update/phone";
    public static final String URL_ACCOUNT_MODIFY_PASSWORD = HOST_PORT + "/user/personal/update/pwd";
    
    public static final String URL_INFORM_GET_CONTENT =  HOST_PORT + "/notice/list";
    public static final String URL_LOCAL_JOB =  HOST_PORT + "/position/search";
    /**
     * These prefixes end with a slash, so a path segment is joined onto them to build the full
     * address. URL_COMPANY_DETAIL and URL_COMPANY_JOB are the same string.
     */
    public static final String URL_JOB_DETAIL =  HOST_PORT + "/position/";
    public static final String URL_APPLY_JOB =  HOST_PORT + "/userPosition/positionApplyHistory/personal/";
    public static final String URL_COOLECT_JOB = HOST_PORT + "/userPosition/addToFavorite";
    public static final String URL_COMPANY_DETAIL =  HOST_PORT + "/position/enterprise/";
    public static final String URL_COMPANY_JOB =  HOST_PORT + "/position/enterprise/";
    public static final String URL_GET_OPEN_CITY = HOST_PORT + "/openCity/list";
    public static final String URL_JOB_GET_MAP_SEARCH = HOST_PORT + "/position/map/search";
    public static final String URL_JOB_GET_MAP_LIST = HOST_PORT + "/position/nearList";
    public static final String URL_GUESS_JOB = HOST_PORT + "/position/guess";
    public static final String URL_ALL_SEARCH_WORDS = HOST_PORT + "/systemUtil/hotWords";
    public static final String THIRD_PART_LOGIN_URL = HOST_PORT + "/login/user/third";
    public static final String URL_USER_GET_LOGIN_URL = HOST_PORT + "/staticData/getThirdLoginUrl";
    public static final String URL_PUSH_JOBS =  HOST_PORT + "/position/onemore/detail";
    public static final String URL_PUSH_SEND_BIND_INFO = HOST_PORT + "/push/client/bindInfo";
    public static final String URL_GET_HOT_REGION =  HOST_PORT + "/staticData/open/cities";
    
   
    public static final String URL_GET_INDEX_IMAGE_DATA =  HOST_PORT + "/staticData/index/imageUrl";
    
    /** 首页顶部点击显示的图文详情	 */
    public static final int INDEX_GET_HEAD_IMAGE_URL = 1801;
    
    
	/**
	 * INFORM_GET_CONTENT (2101) goes with URL_INFORM_GET_CONTENT. The later one-off codes 1701,
	 * 1801, 1901–1904 and 2400 each take their own hundred block.
	 */
	public static final int INFORM_GET_CONTENT = 2101;
	
	/** 第三方用户登录	 */
	public static final int THIRD_PADT_USER_LOGIN = 1701;
	
	/**分享*/
	public static final String URL_SHARE_POSITION = HOST_PORT + "/mine/share;id=1";
	/**
	 * Goes with URL_SHARE_POSITION above, whose path always carries the fixed ';id=1' matrix
	 * parameter.
	 */
	public static final int  SHARE_POSITION =2400;
	
	/** 修改邮箱 */
	public static final int ACCOUNT_MODIFY_EMAIL = 1901;
	/** 修改手机号 */
	public static final int ACCOUNT_MODIFY_MOBILE = 1902;
	/** 修改密码 */
	public static final int ACCOUNT_MODIFY_PASSWORD = 1903;
	/** 修改密码验证码 */
	public static final int USER_MODIFY_PASSWORD_GETCODE = 1904;
	
	
}
