/*
 * Base Activity that the app's screens extend: it sets up the window, analytics, push registration
 * and portrait lock, and it gives subclasses shared helpers for requests, toasts, dialogs,
 * transitions, stored preferences, city lookup and photo upload. onCreate must run before the
 * preference, city and credential helpers, because it sets userInfo and htApplication. Every
 * startActivity and back press adds a slide transition. The photo flow runs from
 * showUploadHeadImageDialog to a camera or gallery intent, then through doCropPhoto, and ends in
 * uploadImage, which compresses and Base64-encodes the bitmap and hands it to an async task chosen
 * by the action code.
 */
package com.norronix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.norronix.db.dao.OpenCityDao;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.MineAsyncTask;
import com.norronix.net.OtherTask;
import com.norronix.net.ResumeAsyncTask;
import com.norronix.util.DateFormatTool;
import com.norronix.util.ProgressDialogUtil;
import com.norronix.util.StringUtil;
import com.norronix.util.UserInfoUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.db.City;
import com.push.Utils;
import com.umeng.analytics.MobclickAgent;
import com.widget.BaseDialog;
import com.widget.BaseDialogWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract so that each screen supplies its own content and overrides hooks such as refresh,
 * delete and selectedUnlimitedFunction.
 */
@SuppressLint("ShowToast")
public abstract class CommonActivity extends Activity {

    /**
     * Holds the toast most recently shown by showToast; isToastShow reads it, and it stays null
     * until the first toast passes the throttle.
     */
    public Toast toast;
    public static final String INTENT_STRING_COMMON_KEY = "INTENT_STRING_COMMON_KEY";
    public static final String INTENT_BOOLEAN_COMMON_KEY = "INTENT_BOOLEAN_COMMON_KEY";
    /**
     * Request codes for startActivityForResult: the gallery pick and the crop both use 3021, so
     * both deliver a cropped bitmap under one code, while the camera uses 3023.
     */
    protected final static int PHOTO_PICKED_WITH_DATA = 3021;
    protected final static int CAMERA_WITH_DATA = 3023;
    protected long currentPage = 1;
    protected int pageRecords = 20;
    protected int totalPages = -1;

    /**
     * Time in milliseconds of the last toast that showToast let through; starting at 0 means the
     * first call always shows.
     */
    private long lastToast = 0;

    /**
     * Preference keys for the daily-style counter kept by getSendTime.
     */
    public static final String SEND_COUNT = "SEND_COUNT";
    public static final String SEND_TIME = "SEND_TIME";

    public static final String SELECTED_CITY_ID = "SELECTED_CITY_ID";
    public static final String GPS_INFO = "GPS_INFO";
    public static final String GPS_ADDR_INFO = "GPS_ADDR_INFO";
    public static final String FIRST_IN = "FIRST_IN";
    public static final String CITY_ID = "CITY_ID";
    /**
     * Fallback city id used by getUsableCity; getDefCity builds an in-memory city with the same
     * id.
     */
    public static final String DEF_CITY_ID = "122";
    public static final String SELECTED_CITY_CODE = "SELECTED_CITY_CODE";

    /**
     * Private "base_info" preferences that hold the city ids, GPS strings, first-run flag, send
     * counter and notice id; null until onCreate runs.
     */
    protected SharedPreferences userInfo;

    public static final String CI = "CI";

    public static final String push_userid = "user_id";

    public static final String gps = "gps";

    public static final String SHAREDPREFERENCES_NAME = "base_info";
    protected static final String CACHE_PATH = "/ejob/image/cache";
    /**
     * Computed once, when the class loads, from the external storage root plus CACHE_PATH;
     * doTakePhoto creates it on demand.
     */
    protected static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + CACHE_PATH);
    /**
     * Set by doTakePhoto to the file the camera is told to write, so that the result handler can
     * find the full-size image.
     */
    protected File mCurrentPhotoFile;
    protected HTApplication htApplication;

    public static final String SP_KEY_NOTICE_ID = "SP_KEY_NOTICE_ID";

    /**
     * Created lazily from the application's ORM helper on the first city lookup, then reused.
     */
    private OpenCityDao openCityDao;
    public static boolean needCheck = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the analytics agent's debug mode for every screen.
        MobclickAgent.setDebugMode(true);
        // Must come before setContentView, since a window feature can't be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base);
        htApplication = (HTApplication) getApplication();
        // Every preference helper below depends on this being assigned.
        userInfo = getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Starts push work with the api_key meta-data value when a binding is already recorded, and
     * stops it otherwise. It then registers builder id 1, which shows notifications through a
     * custom layout found by resource name, cancels them on tap, and plays the default sound and
     * vibration.
     */
    public void initPush() {
        Resources resource = this.getResources();
        String pkgName = this.getPackageName();
        if (Utils.hasBind(getApplicationContext())) {
            PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, Utils.getMetaValue(this, "api_key"));
        } else {
            PushManager.stopWork(getApplicationContext());
        }

        // getIdentifier looks up the layout and view ids by name at runtime and returns 0 when a
        // name is not found.
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                this.getApplicationContext(), resource.getIdentifier("notification_custom_builder", "layout", pkgName),
                resource.getIdentifier("notification_icon", "id", pkgName),
                resource.getIdentifier("notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id", pkgName));
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", pkgName));

        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }

    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics agent can time each
        // screen.
        MobclickAgent.onResume(this);
        // Forces portrait on every screen that extends this class.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Restarts push only for a bound device whose push is currently disabled.
        if (Utils.hasBind(getApplicationContext())) {
            if (!PushManager.isPushEnabled(getApplicationContext())) {
                PushManager.resumeWork(getApplicationContext());
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware menu key, so the options menu inflated below can't be opened that
        // way.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭软键盘
     */
    public void hideSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示软键盘
     */
    public void showSoftInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns "" when versionName is null or empty, or when the package lookup throws, because
     * versionName keeps its initial "" in that case.
     */
    public String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base, menu);
        return true;
    }

    /**
     * Builds a request with the action and an empty parameter map that callers fill.
     */
    protected BaseRequest createRequest(int action) {
        BaseRequest commonRequest = new BaseRequest();
        Map<String, String> params = new HashMap<String, String>();
        commonRequest.setAction(action);
        commonRequest.setParams(params);
        return commonRequest;
    }

    /**
     * Same as createRequest but pre-filled with "pid" from UserInfoUtil, which is a different
     * source from the pid held by htApplication.
     */
    public BaseRequest createPIDRequest(int action) {
        BaseRequest commonRequest = new BaseRequest();
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", UserInfoUtil.getPID());
        commonRequest.setAction(action);
        commonRequest.setParams(params);
        return commonRequest;
    }

    /**
     * Variant with no action, for callers that set the action later.
     */
    public BaseRequest createPIDRequest() {
        BaseRequest commonRequest = new BaseRequest();
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", UserInfoUtil.getPID());
        commonRequest.setParams(params);
        return commonRequest;
    }

    /**
     * Sets only the action; unlike the other builders it attaches no parameter map.
     */
    protected BaseRequest createBaseRequest(int action) {
        BaseRequest commonRequest = new BaseRequest();
        commonRequest.setAction(action);
        return commonRequest;
    }

    /**
     * 保存用户登录信息
     *
     * @param pid
     * @param securityKey
     * @param appCode
     */
    public void savePIDSecurityKeyAppCode(String pid, String securityKey,
                                          String appCode) {
        if (pid != null) {
            htApplication.setPid(pid);
        }
        if (securityKey != null) {
            htApplication.setSecurityKey(securityKey);
        }
        if (appCode != null) {
            htApplication.setAppCode(appCode);
        }
    }

    /**
     * 获取PID
     *
     * @return
     */
    public String getPID() {
        return htApplication.getPid();
    }

    /**
     * 获取SecurityKey
     *
     * @return
     */
    public String getSecurityKey() {
        return htApplication.getSecurityKey();
    }

    /**
     * 获取AppCode
     *
     * @return
     */
    public String getAppCode() {
        return htApplication.getAppCode();
    }

    /**
     * 使用带取消事件的PG
     *
     * @param onCancelListener
     */
    protected void showDataLoadingDialog(DialogInterface.OnCancelListener onCancelListener) {
        // Shows the loading text through ProgressDialogUtil, which keeps it in shared state so
        // that closeDataLoadingDialog can dismiss it later; the listener runs when the user
        // cancels.
        ProgressDialogUtil.show(this, "",
                getString(R.string.data_loading_hint), true, true,
                onCancelListener);
    }

    /**
     * 使用不取消事件的PG
     */
    protected void showDataLoadingDialog() {
        ProgressDialogUtil.show(this, "",
                getString(R.string.data_loading_hint), true, true);
    }

    /**
     * 关闭PG
     */
    protected void closeDataLoadingDialog() {
        ProgressDialogUtil.close();
    }

    /**
     * 公共的跳转：若目标Activity的启动模式为默认就可以使用该跳转
     *
     * @param aClass
     */
    protected void moveToByClass(Class<?> aClass) {
        // Goes through the overridden startActivity, so the right-slide transition applies.
        Intent intent = new Intent(CommonActivity.this, aClass);
        startActivity(intent);
    }

    /**
     * 按照intent来跳转到另一个界面
     *
     * @param intent
     */
    protected void moveToByIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * 使用带返回结果的跳转
     *
     * @param aClass
     */
    protected void moveToForResult(Class<?> aClass) {
        Intent intent = new Intent(CommonActivity.this, aClass);
        // Uses request code 1; startActivityForResult does not go through the startActivity
        // override, so no custom transition is applied.
        startActivityForResult(intent, 1);
    }

    /**
     * 提示加载数据错误
     */
    protected void showDataLoadingErrToast() {
        Toast.makeText(this, getString(R.string.data_loading_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * 带参数的提醒加载数据错误
     *
     * @param param
     */
    protected void showDataLoadingErrToast(String param) {
        Toast.makeText(this, param, Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出系统提示框
     */
    protected void showToast(String param) {
        // Throttles toasts: a message is shown only if more than 3000 ms have passed since the
        // last shown one, and anything else is dropped rather than queued. With a toast at t=0,
        // calls at 2000 and 3000 are dropped and a call at 3001 shows.
        long toastTime = System.currentTimeMillis();
        if (toastTime - lastToast > 3 * 1000) {
            lastToast = toastTime;
            toast = Toast.makeText(CommonActivity.this, param,
                    Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 判断当前toast是否正在显示
     *
     * @return
     */
    public boolean isToastShow() {
        // Checks the visibility of the view of the last throttled toast; returns false if none has
        // been shown yet.
        if (toast != null) {
            View view = toast.getView();
            return view.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * 与服务器交互返回的信息
     *
     * @param viewCommonResponse
     */
    public void refresh(ViewCommonResponse viewCommonResponse) {
        // Responses for USER_GET_APPCODE are ignored. For every other action, HTTP codes 544/545
        // show the timeout message, 566 the not-connected message, and 404/500 the generic network
        // error, all through the throttled showToast; any other code shows nothing.
        int action = viewCommonResponse.getAction();
        switch (action) {
            case BaseNetService.USER_GET_APPCODE:
                break;

            default:
                int returnCode = viewCommonResponse.getHttpCode();
                switch (returnCode) {
                    case 544:
                    case 545:
                        showToast("网络超时");
                        break;
                    case 566:
                        showToast("网络未连接");
                        break;
                    case 404:
                    case 500:
                        showToast("网络异常");
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    public void slideInFromBottom(Activity activity) {
        // Each slide helper sets the pending transition on the given activity. R.anim.nothing
        // keeps the other side still, and 0 means no animation for that side.
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.nothing);
    }

    public void slideInFromTop(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_from_top, R.anim.nothing);
    }

    public void slideInFromLeft(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.nothing);
    }

    public void slideInFromRight(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_from_right, 0);
    }

    public void slideInFromRightAndFadeIn(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_from_right_and_fade_in, 0);
    }

    public void slideOutToBottom(Activity activity) {
        activity.overridePendingTransition(R.anim.nothing, R.anim.slide_out_to_bottom);
    }

    public void slideOutToTop(Activity activity) {
        activity.overridePendingTransition(R.anim.nothing, R.anim.slide_out_to_top);
    }

    public void slideInToTop(Activity activity) {
        // Enters from the bottom with no exit animation, unlike slideInFromBottom, which pairs it
        // with the nothing animation.
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    public void slideOutToLeft(Activity activity) {
        activity.overridePendingTransition(R.anim.nothing, R.anim.slide_out_to_left);
    }

    public void slideOutToRight(Activity activity) {
        activity.overridePendingTransition(R.anim.nothing, R.anim.slide_out_to_right);
    }

    public void slideOutToRightAndFadeOut() {
        // Acts on this activity instead of taking one as a parameter.
        this.overridePendingTransition(R.anim.nothing, R.anim.slide_out_to_right_and_fade_out);
    }

    public void saveCityId(String cityId) {
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putString(CITY_ID, cityId);
        editor.commit();
    }

    public String getCityId() {
        return userInfo.getString(CITY_ID, "");
    }

    public String getGps() {
        return userInfo.getString(GPS_INFO, "");
    }

    public String getAddr() {
        return userInfo.getString(GPS_ADDR_INFO, "");
    }

    /**
     * Every plain startActivity, including moveToByClass and moveToByIntent, gets the right-slide
     * entry. The transition is applied to the parent when this screen is hosted inside another
     * activity, and to this one otherwise.
     */
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        Activity activity = getParent();
        if (activity != null) {
            slideInFromRight(activity);
        } else {
            slideInFromRight(this);
        }
    }

    public void saveGps(String gpsInfo) {
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putString(GPS_INFO, gpsInfo);
        editor.commit();
    }

    /**
     * Prefers the user-selected city id and falls back to the CITY_ID value; returns "" when
     * neither is stored.
     */
    public String getSelectedCityId() {
        String selectedCityId = userInfo.getString(SELECTED_CITY_ID, "");
        if (selectedCityId.equals("")) {
            selectedCityId = getCityId();
        }
        return selectedCityId;
    }

    public void saveSelectedCityId(String ci) {
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putString(SELECTED_CITY_ID, ci);
        editor.commit();
    }

    public String getPushUserId() {
        // Push ids are read from the default shared preferences, not from userInfo.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        return settings.getString(push_userid, "");
    }

    public String getChannelId() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        return settings.getString("channel_id", "");
    }

    /**
     * Returns true only on the first call after install or a data clear, and writes false at once,
     * so later calls (and later screens) get false.
     */
    public boolean isFirstIn() {
        boolean isFirst = userInfo.getBoolean(FIRST_IN, true);
        if (isFirst) {
            SharedPreferences.Editor editor = userInfo.edit();
            editor.putBoolean(FIRST_IN, false);
            editor.commit();
        }
        return isFirst;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Counts sends per value of DateFormatTool.getFormtTime, compared as a string with the stored
     * SEND_TIME. The first call ever, or a call with a new time value, stores 1 and returns it. A
     * call with the same value increments and stores until 4 is reached, and after that it returns
     * -1 without storing, so repeated calls give 1, 2, 3, 4, -1, -1 until the time value changes.
     */
    public int getSendTime() {
        int sendCount = userInfo.getInt(SEND_COUNT, -1);
        String now = DateFormatTool.getFormtTime();
        String sendTime = userInfo.getString(SEND_TIME, "");
        if (sendCount == -1) {
            sendCount = 1;
            SharedPreferences.Editor editor = userInfo.edit();
            editor.putInt(SEND_COUNT, sendCount);
            editor.putString(SEND_TIME, now);
            editor.commit();
        } else {
            if (now.equals(sendTime)) {
                if (sendCount >= 4) {
                    sendCount = -1;
                } else {
                    sendCount++;
                    SharedPreferences.Editor editor = userInfo.edit();
                    editor.putInt(SEND_COUNT, sendCount);
                    editor.commit();
                }
            } else {
                sendCount = 1;
                SharedPreferences.Editor editor = userInfo.edit();
                editor.putInt(SEND_COUNT, sendCount);
                editor.putString(SEND_TIME, now);
                editor.commit();
            }
        }
        return sendCount;
    }

    /**
     * 推送绑定
     *
     * @param commonActivity
     * @param messgae
     */
    public void sendPushBindInfos(CommonActivity commonActivity, String messgae) {
        Log.i("sendPushBindInfos", "send bind info");
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setAction(BaseNetService.PUSH_SEND_BIND_INFO);
        baseRequest.add("userId", getPushUserId());
        baseRequest.add("channelId", getChannelId());
        Log.e("out", "userId-->" + getPushUserId());
        Log.e("out", "channelId-->" + getChannelId());
        // Only the exact string "OFF" sends bind_status 0, and anything else sends 1; messgae must
        // be non-null because equals is called on it.
        if (messgae.equals("OFF")) {
            baseRequest.add("bind_status", "0");
        } else {
            baseRequest.add("bind_status", "1");
        }
        // The task is created with the passed activity, not necessarily this one.
        new OtherTask(commonActivity).execute(baseRequest);
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then the explicit finish, and then picks the transition:
        // a right-slide entry on the parent when hosted, or a right-slide exit on this screen.
        super.onBackPressed();
        finish();
        Activity activity = getParent();
        if (activity != null) {
            slideInFromRight(activity);
        } else {
            slideOutToRight(this);
        }
    }

    /**
     * 创建退出PG(参数：需要显示到PG上的提示语)
     *
     * @return
     */
    protected BaseDialogWindow createQuitDialogWithMessage(String message) {
        // Confirm leaves through onBackPressed, so the back transition applies; Cancel has no
        // listener.
        BaseDialog.Builder builder = new BaseDialog.Builder(CommonActivity.this);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(message);
        builder.addButton(
                "确认",
                R.drawable.mobile_button_pos_selector,
                new BaseDialog.Builder.OnDialogButtonClickListener() {
                    @Override
                    public boolean onDialogButtonClick(View v) {
                        onBackPressed();
                        return false;
                    }
                });
        builder.addButton("取消", R.drawable.mobile_button_neg_selector,
                null);
        return builder.create();
    }

    /**
     * 创建退出PG
     *
     * @return
     */
    protected BaseDialogWindow createQuitDialog() {
        BaseDialog.Builder builder = new BaseDialog.Builder(CommonActivity.this);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(R.string.warning_quit);
        builder.addButton(
                "确认",
                R.drawable.mobile_button_pos_selector,
                new BaseDialog.Builder.OnDialogButtonClickListener() {
                    @Override
                    public boolean onDialogButtonClick(View v) {
                        onBackPressed();
                        return false;
                    }
                });
        builder.addButton("取消", R.drawable.mobile_button_neg_selector,
                null);
        return builder.create();
    }

    /**
     * The single confirm button moves focus to the given view, making it focusable in touch mode
     * first, so the user lands on the field the message refers to; with a null view it does
     * nothing else.
     */
    protected BaseDialogWindow createAlertMessage(String message, final View view) {
        BaseDialog.Builder builder = new BaseDialog.Builder(CommonActivity.this);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(message);
        builder.addButton(
                "确定",
                R.drawable.mobile_button_pos_selector,
                new BaseDialog.Builder.OnDialogButtonClickListener() {
                    @Override
                    public boolean onDialogButtonClick(View v) {
                        if (view != null) {
                            view.setFocusable(true);
                            view.setFocusableInTouchMode(true);
                            view.requestFocus();
                        }
                        return false;
                    }
                });
        return builder.create();
    }

    /**
     * 比较两个字符串从而得出它们的数组下标
     *
     * @param name
     * @param psersonal_name_id_array
     * @return
     */
    protected int countIndex(String name, String[] psersonal_name_id_array) {
        // Returns the index of the last element equal to name. It returns 0 when nothing matches
        // or either argument is null, so a miss can't be told apart from a match at index 0.
        int personal_name_index = 0;
        if (name != null && psersonal_name_id_array != null) {
            for (int i = 0; i < psersonal_name_id_array.length; i++) {
                if (name.equals(psersonal_name_id_array[i])) {
                    personal_name_index = i;
                }
            }
        }
        return personal_name_index;
    }

    public HTApplication getHtApplication() {
        return htApplication;
    }

    public void setHtApplication(HTApplication htApplication) {
        this.htApplication = htApplication;
    }

    /**
     * 选择拍照or从相册获得照片
     */
    @SuppressLint("InflateParams")
    protected void showUploadHeadImageDialog(Context context) {
        // Inflated with a null parent because the view is handed to the dialog below.
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_select_photo_dialog, null);
        final TextView mCameraView = (TextView) view
                .findViewById(R.id.method_use_camera);
        final TextView mAlbumView = (TextView) view
                .findViewById(R.id.method_use_album);
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                context);
        final android.app.AlertDialog dialog = builder.create();
        mCameraView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The camera writes to external storage, so it is offered only while the storage
                // state is MEDIA_MOUNTED.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    doTakePhoto();
                } else {
                    showToast("没有SD卡");
                }
            }
        });
        mAlbumView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doPickPhotoFromGallery();
            }
        });
        // Zero spacing lets the custom layout fill the dialog edge to edge.
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }

    /**
     * 拍照获取图片
     */
    private void doTakePhoto() {
        try {
            if (!PHOTO_DIR.exists()) {
                PHOTO_DIR.mkdirs();
            }
            // Each shot gets a new timestamped name, so earlier captures are not overwritten.
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());

            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE, null);
            // With EXTRA_OUTPUT set, the camera writes the full image to the file instead of
            // returning it in the result data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.start_camera_fail));
        }
    }

    /**
     * 获取照片名称
     *
     * @return
     */
    protected String getPhotoFileName() {
        return "IMG_ejob_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 从相册中选择图片
     */
    private void doPickPhotoFromGallery() {
        try {
            Intent i = getPhotoPickIntent();
            startActivityForResult(i, PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.not_found_pick_photo));
        }
    }

    /**
     * 选择并裁剪图片的intent
     *
     * @return
     */
    private Intent getPhotoPickIntent() {
        // Asks the picker to crop to a 1:1 square, scaled to 80×80, and to return the bitmap in
        // the result extras ("return-data").
        Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 80);
        intent.putExtra("outputY", 80);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * 裁剪图片
     *
     * @param f
     */
    protected void doCropPhoto(File f) {
        try {
            // 启动gallery去剪辑这个照片
            Intent intent = getCropImageIntent(Uri.fromFile(f));
            // Reuses PHOTO_PICKED_WITH_DATA so a cropped camera photo arrives the same way as a
            // cropped gallery pick.
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.get_head_image_fail));
        }
    }

    /**
     * 获取裁剪的Intent
     *
     * @param photoUri
     * @return
     */
    protected Intent getCropImageIntent(Uri photoUri) {
        // Same square 80×80 crop settings as getPhotoPickIntent, applied to an existing file
        // through the camera app's crop action.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 80);
        intent.putExtra("outputY", 80);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * 压缩图片
     *
     * @param image
     * @return
     */
    private String compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts at JPEG quality 100 and lowers it by 10 while the integer-divided size is over
        // 300 KB, so anything of 308224 bytes or more triggers another pass. For example, 420 KB
        // at 100 and 310 KB at 90 lead to a third pass at 80. Base64.DEFAULT inserts line breaks
        // into the encoded string.
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > 300) {
            options -= 10;
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 上传图片到服务器
     *
     * @param action
     * @param image
     * @param params
     */
    protected void uploadImage(int action, Bitmap image,
                               Map<String, String> params) {
        // 显示进度条
        ProgressDialogUtil.show(this, "", getString(R.string.uploading), true,
                true);
        // Mutates the caller's map when one is given, adding fileData and fileType to it.
        String imageData = compressImage(image);
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // 使用Base64编码的图片数据
        params.put("fileData", imageData);
        params.put("fileType", ".jpeg");
        // 生成请求
        BaseRequest request = createPIDRequest(action);
        // Added after "pid", so a "pid" entry in params replaces the one set by createPIDRequest.
        request.getParams().putAll(params);
        // The head-image action goes to MineAsyncTask and every other action goes to
        // ResumeAsyncTask; both receive this activity.
        if (action == BaseNetService.MINE_UPLOAD_HEAD_IMAGE) {
            MineAsyncTask imageAsyncTask = new MineAsyncTask(CommonActivity.this);
            imageAsyncTask.execute(request);
        } else {
            ResumeAsyncTask imageAsyncTask = new ResumeAsyncTask(CommonActivity.this);
            imageAsyncTask.execute(request);
        }
    }

    protected void showConfirmDialog(final String param, final CommonActivity commonActivity) {
        BaseDialog.Builder builder = new BaseDialog.Builder(CommonActivity.this);
        builder.setMessage("删除后不可恢复,确认删除吗？");
        builder.setTitle("提示");
        builder.addButton(
                "确认",
                R.drawable.mobile_button_pos_selector,
                new BaseDialog.Builder.OnDialogButtonClickListener() {
                    @Override
                    public boolean onDialogButtonClick(View v) {
                        // Calls delete on the passed activity, which is an empty hook in this
                        // class and is meant to be overridden.
                        commonActivity.delete(param);
                        return false;
                    }
                });
        builder.addButton("取消", R.drawable.mobile_button_neg_selector,
                null);
        builder.show();
    }

    protected void delete(String param) {
    }

    /**
     * Tries the selected id (which already falls back to CITY_ID), then CITY_ID, then DEF_CITY_ID
     * in the open-city table, and finally the in-memory getDefCity. It returns non-null as long as
     * findById returns. With no stored ids and no row for "122", the result is the object built by
     * getDefCity.
     */
    public City getUsableCity() {
        City usableCity = null;
        if (openCityDao == null) {
            openCityDao = htApplication.getOrmDateBaseHelper().getOpenCityDao();
        }
        String selectedCityId = getSelectedCityId();
        if (StringUtil.isNotEmpty(selectedCityId)) {
            usableCity = openCityDao.findById(getSelectedCityId());
        } else {
            if (StringUtil.isNotEmpty(getCityId())) {
                usableCity = openCityDao.findById(getCityId());
            }
        }
        if (usableCity == null) {
            Log.e("out_getUsableCity", "usableCity>null");
            usableCity = openCityDao.findById(DEF_CITY_ID);
            if (usableCity == null) {
                usableCity = getDefCity();
            }
        }
        return usableCity;
    }

    /**
     * Looks only at the stored CITY_ID, with no fallback, and returns null when it is empty or not
     * in the table.
     */
    public City getLocalCity() {
        City localCity = null;
        if (openCityDao == null) {
            openCityDao = htApplication.getOrmDateBaseHelper().getOpenCityDao();
        }
        if (StringUtil.isNotEmpty(getCityId())) {
            localCity = openCityDao.findById(getCityId());
        }
        return localCity;
    }

    /**
     * Builds a new unsaved City each call, with an id matching DEF_CITY_ID.
     */
    public City getDefCity() {
        City defCity = new City();
        defCity.setId("122");
        defCity.setCode("330100");
        defCity.setName("杭州市");
        defCity.setCity("杭州市");
        defCity.setProvinceID("12");
        return defCity;
    }

    /**
     * Pseudo-city with id "0" and an empty code, representing the "no limit" choice.
     */
    public City getUnlimit() {
        City unlimit = new City();
        unlimit.setId("0");
        unlimit.setCode("");
        unlimit.setName("不限");
        unlimit.setCity("不限");
        return unlimit;
    }

    public void selectedUnlimitedFunction() {
    }

    public void saveNoticeId(String noticeId) {
        SharedPreferences.Editor edit = userInfo.edit();
        edit.putString(SP_KEY_NOTICE_ID, noticeId);
        edit.commit();
    }

    public String getNoticeId() {
        // Defaults to null, unlike the other getters here, which default to "".
        return userInfo.getString(SP_KEY_NOTICE_ID, null);
    }
}
