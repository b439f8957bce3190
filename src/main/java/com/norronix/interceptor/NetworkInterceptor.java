/*
 * Runs checks before network requests and reports each outcome as one of the int status constants
 * instead of throwing. doAppCodeInterceptor returns early when HTApplication.mInstance already
 * holds an app code. Otherwise it checks connectivity, fetches a code through UserNetServiceImpl
 * and stores it on the application, showing a toast when the request fails.
 */
package com.norronix.interceptor;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norronix.activity.HTApplication;
import com.norronix.net.UserNetService;
import com.norronix.net.UserNetServiceImpl;
import com.norronix.util.NetworkUtil;
import com.http.response.ViewCommonResponse;
import com.model.User;

import java.util.HashMap;

public class NetworkInterceptor {
	
	public static final int SUCCESS = 0;
	public static final int ERROR_NOT_NETWORK=1;
	public static final int APPCOD_ALREADY_EXIST=4;
	public static final int ERROR_CONNECTION_TIMEOUT=545;
	public static final int ERROR_SERVICE=500;
	
	public static int  doNetworkInterceptor(Context c)
	{
		boolean isConnect = NetworkUtil.isConnectInternet(c);
		if(!isConnect) return ERROR_NOT_NETWORK;
		return SUCCESS;
		
	}
	
	public static int doAppCodeInterceptor(Context c)
	{
		Log.i(NetworkInterceptor.class.getSimpleName(),"doAppCodeInterceptor");
		// An empty string counts as no code, so only a non-empty code skips the request.
		if(HTApplication.mInstance.getAppCode()!=null && !"".equals(HTApplication.mInstance.getAppCode()))
			return APPCOD_ALREADY_EXIST;
		
		boolean isConnect = NetworkUtil.isConnectInternet(c);
		if(!isConnect)
		{
			Log.e(NetworkInterceptor.class.getSimpleName(),"no network");
			return ERROR_NOT_NETWORK;
		}
		
		UserNetService service = new UserNetServiceImpl(); 
		
		ViewCommonResponse resp = service.getAppCode(new HashMap<String,String>());
		
		// Any HTTP status other than 200 returns ERROR_CONNECTION_TIMEOUT; an HTTP 200 whose
		// msgCode is not 200 returns ERROR_SERVICE.
		switch(resp.getHttpCode())
		{
		case 200:
			if(resp.getMsgCode() == 200)
			{
			           	// The response data is cast to User, so a successful response must carry a
			           	// User object.
			           	User user = (User)resp.getData();
			           	HTApplication.mInstance.setAppCode(user.getAppCode());
			           	Log.i(NetworkInterceptor.class.getSimpleName(),"reload appCode: "+user.getAppCode());
					
			}else{
				Toast.makeText(c, "err service", Toast.LENGTH_SHORT).show();
				return ERROR_SERVICE;
			}
			break;
		default:
			Toast.makeText(c, "connect failed", Toast.LENGTH_SHORT).show();
			return ERROR_CONNECTION_TIMEOUT;
		}
		
		// Reached only after the app code has been stored.
		return SUCCESS;
	}
	
}
