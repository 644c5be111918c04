/*
 * Abstract login-jump callback that holds Boolean flags for whether login is required and whether
 * it succeeded, plus a tag and the activity involved. Subclasses must implement onJumpLogin; the
 * failure, cancel and success hooks do nothing unless overridden. It implements Serializable.
 */
package cn.dordator.shequadmin.utils;

import android.app.Activity;

import cn.dordator.shequadmin.ui.base.BaseActivity;

import java.io.Serializable;

public abstract class JumpLoginResultListener implements Serializable {
	/**
	 * A Boolean wrapper rather than a primitive, so null means the flag was never set.
	 */
	public Boolean loginSucceeded;
	public Boolean loginRequired;
	public String tag;
	public Activity activity;

	/**
	 * Prefer the no-argument constructor followed by setActivity.
	 */
	@Deprecated
	public JumpLoginResultListener(BaseActivity activity) {
		this.activity = activity;
	}

	public JumpLoginResultListener() {
	}

	public Boolean getLoginRequired() {
		return loginRequired;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setLoginSucceeded(Boolean loginSucceeded) {
		this.loginSucceeded = loginSucceeded;
	}

	/**
	 * The one hook every subclass must supply.
	 */
	public abstract void onJumpLogin();

	public void onLoginFailed() {
	}

	public void onLoginCancelled() {
	}

	public void onLoginSuccess() {
	}

	public void setLoginRequired(Boolean loginRequired) {
		this.loginRequired = loginRequired;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
