// Stand-in for Umeng social's SocializeConfig (com.umeng.socialize.bean): holds no SSO handler, as the
// stand-in never starts a third-party login.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
