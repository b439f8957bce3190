// Stand-in for Umeng social's UMSsoHandler (com.umeng.socialize.sso): a third-party login in progress;
// the stand-in never starts one.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
