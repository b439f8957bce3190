/*
 * Runs a third-party login inside a WebView in two server round trips. onCreate shows a loading
 * dialog and requests the login URL with source 0. refresh passes that URL to startWebView, which
 * enables JavaScript and exposes a loginInterface object to the page. When the page calls
 * getThirdLoginCode, the code goes into the code field and is sent with a MINE_GET_SECRET_KEY
 * request. A successful reply stores the pid and secret key through UserInfoUtil and closes the
 * screen.
 */
package com.norronix.activity.mine.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.index.TabsActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.UserAsyncTask;
import com.norronix.util.StringUtil;
import com.norronix.util.UserInfoUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.GetSecretKeyReponse;
import com.push.Utils;
import com.widget.BaseDialog;
import com.widget.TitleBar;

/**
 * THIRDPART-LOGIN页面
 * 
 * */

public class LoginWebActivity extends CommonActivity implements View.OnClickListener {
	private WebView webView;
	public static final int REGISTER_SUCCESS = 200;

	private TitleBar titleBar;

	/**
	 * Third-party code last received from the page; requestDataFromServer reads it when building
	 * the MINE_GET_SECRET_KEY request, so it must be set before that call.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_web);
		initViewWeb();
		showDataLoadingDialog();
		requestDataFromServer(BaseNetService.USER_GET_LOGIN_URL);
	}

	/**
	 * Does nothing for an empty URL. The host of loginUrl is read once here, and it decides which
	 * later links may stay in this WebView.
	 */
	public void startWebView(String loginUrl) {
		if (StringUtil.isNotEmpty(loginUrl)) {
			final String loginHost = Uri.parse(loginUrl).getHost();
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebChromeClient(new WebChromeClient());
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("tel:")) {
						// 设置调用系统的Intent对象
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						// 开始调用系统拨号程序
						startActivity(intent);
					} else if (loginHost != null && loginHost.equals(Uri.parse(url).getHost())) {
						view.loadUrl(url);
					} else {
						// 其他网站的页面交给系统浏览器打开，不让它拿到loginInterface
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					return true;
				}
			});
			JavaScriptInterface jsInterface = new JavaScriptInterface();
			// The page calls getThirdLoginCode through the name loginInterface; the object is
			// attached before loadUrl so the first page loaded can already see it.
			webView.addJavascriptInterface(jsInterface, "loginInterface");
			webView.loadUrl(loginUrl);
		}
	}

	private void initViewWeb() {
		webView = (WebView) findViewById(R.id.wv_webview);
		titleBar = (TitleBar) findViewById(R.id.weibo_activity_titlebar);
		titleBar.setWidgetClick(this);
	}
	
	public void onCleanTextClick(View view) {
		//清除文本文字
		EditText edit = (EditText) ((LinearLayout) view.getParent()).getChildAt(1);
		edit.setText(R.string.empty);
	}
	
	
	@Override
	public void refresh(ViewCommonResponse baseResponse) {
		super.refresh(baseResponse);
		// Only HTTP 200 responses are handled, but the loading dialog is closed for every
		// response, whatever the action or outcome.
		if (baseResponse.getHttpCode() == 200) {
			int action = baseResponse.getAction();
			switch (action) {
				case BaseNetService.USER_GET_LOGIN_URL: {
					String loginUrl = (String) baseResponse.getData();
					if (StringUtil.isNotEmpty(loginUrl)) {
						startWebView(loginUrl);
					}else {
						Log.e("out", "loginUrl为空");
						showToast("没有获得登录的网址");
					}
				}
					break;
				
				case BaseNetService.MINE_GET_SECRET_KEY: {
					// The secret key is accepted only when msgCode is 10200; any other code just
					// toasts the server message and leaves the screen open.
					if (baseResponse.getMsgCode() == 10200) {
						GetSecretKeyReponse secretKeyResponse = (GetSecretKeyReponse) baseResponse.getData();
						afterLoginSuccess(secretKeyResponse.getPid(), secretKeyResponse.getSecretKey());
					} else {
						showToast(baseResponse.getMessage());
					}
				}
				break;
			}
		}
		closeDataLoadingDialog();
	}
	
	/**
	 * Reports the push binding state as ON or OFF, then records the login and closes the screen.
	 * LoginActivity runs the same sequence after a password login.
	 */
	private void afterLoginSuccess(String pid, String secretKey) {
		if (Utils.hasBind(getApplicationContext()))
			sendPushBindInfos(this, "ON");
		else
			sendPushBindInfos(this, "OFF");

		UserInfoUtil.login(pid, secretKey);
		finish();
		slideOutToRightAndFadeOut();
	}
	
	private class JavaScriptInterface {
		@JavascriptInterface
		public void getThirdLoginCode(String code) {
			LoginWebActivity.this.code = code;
			requestDataFromServer(BaseNetService.MINE_GET_SECRET_KEY);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_leftbutton: {
			// The title bar's left button first steps back through the WebView's history and only
			// leaves the screen when there is none. The back key skips this and goes straight to
			// back().
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				onBackPressed();
			}
			break;
		}
		case R.id.titlebar_rightbutton: {
			View button = findViewById(R.id.titlebar_rightbutton);
			Log.i(getClass().getSimpleName(), "move to register");
			moveToForResult(RegisterActivity.class);
			button.setEnabled(false);
			break;
		}
		}
	}
	
	private void back(){
		Intent i = getIntent();
		String action = null;
		if(i != null) action = i.getAction();
		if(action != null && action.equals("canback")){
			Intent tabsIntent = new Intent(this, TabsActivity.class);
			startActivity(tabsIntent);
		}else{
			finish();
			slideOutToBottom(this);
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功后关闭登录页
		if (resultCode == REGISTER_SUCCESS) {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		//打开登录时恢复按钮状态
		View button = findViewById(R.id.titlebar_rightbutton);
		if(button != null) button.setEnabled(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 重写KeyDown来拦截Back键
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			handled = true;
		}
		return handled;
	}
	
	/**
	 * 向后台请求业务数据
	 * 
	 * */
	private void requestDataFromServer(int action) {
		// Adds the one parameter each action needs: source 0 for the login URL request and the
		// stored code for the secret key request. Other actions are sent with only what
		// createBaseRequest puts in.
		BaseRequest br = createBaseRequest(action);
		switch (action) {
			case BaseNetService.USER_GET_LOGIN_URL:{
				br.add("source", "0");
				break;
			}
			case BaseNetService.MINE_GET_SECRET_KEY:{
				br.add("code", code);
				break;
			}
		}
		new UserAsyncTask(this).execute(br);
	}


	private void showResetPwdSelectDialog() {
		BaseDialog.Builder builder = new BaseDialog.Builder(this);
		builder.setTitle("请选择重置密码的方式");
		builder.setItems(new String[] { "使用Email重置密码", "使用手机号重置密码" },
				new BaseDialog.Builder.OnDialogItemClickListener() {

					@Override
					public boolean onDialogItemClick(AdapterView<?> adapter,
							View view, int position, boolean isLongClick) {
						if (position == 0) {
							moveToByClass(FindPwdByEmailActivity.class);
						} else if (position == 1) {
							moveToByClass(FindPwdByPhoneActivity.class);
						}
						return false;
					}
				});
		builder.show();
	}

}
