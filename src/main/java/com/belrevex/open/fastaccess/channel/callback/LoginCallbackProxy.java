/*
 * Wraps the game's LoginCallback so that login, failure and logout results reach it on the GL
 * thread, adding side effects on success (crash-report user ID, BI heartbeat, analytics) and on
 * logout (heartbeat stop). All state is static, so every instance shares one delegate, one context
 * and one main-looper Handler. setContext must run before that Handler exists, and
 * HeartBeatCallback and the dialog buttons drive it by message code.
 */
package com.belrevex.open.fastaccess.channel.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.ChannelInterfaceProxy;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.analy.AnalyseSysUtil;
import com.belrevex.open.fastaccess.channel.bi.BiHeartImpl;
import com.belrevex.open.fastaccess.channel.util.AlertUtil;
import com.belrevex.open.fastaccess.channel.util.CrashSightUtils;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.HashMap;

/**
 * 登陆回调代理
 */
public class LoginCallbackProxy implements LoginCallback {
	public static LoginCallback actualImpl;
	private static boolean isLoginSuccess;
	private static AbstractChannelInterfaceImpl channelInterface;
	private static Context context;
	public static AlertDialog alertDialog;
	static Handler handler = null;
	private static boolean isStart;

	/**
	 * Each construction replaces the shared delegate for all instances.
	 */
	public LoginCallbackProxy(LoginCallback actualImpl) {
		LoginCallbackProxy.actualImpl = actualImpl;
	}
	
	public static void setContext(AbstractChannelInterfaceImpl interfaceImpl, String appId){
		if (interfaceImpl == null){
			return;
		}
		channelInterface = interfaceImpl;

		context = channelInterface.getCurrentContext();
		// The Handler is created once, on the first call with a non-null context; later calls only
		// swap the static context, which the Handler reads each time a message arrives.
		if (context != null && handler == null) {
			handler = new Handler(context.getMainLooper(), new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					// When isStart is false, code 1 is rewritten to 2 and handled again
					// recursively, so both codes end with isStart cleared.
					if (msg.what == 1 && !isStart){
						msg.what = 2;
						handleMessage(msg);
					} else if (msg.what == 2){
						isStart = false;
					} else if (msg.what == 3) {
						String commandMsg = "";
						if (msg.obj != null && msg.obj instanceof String){
							commandMsg = (String) msg.obj;
						}
						// The context must be an Activity or this cast throws; the buttons post
						// code 5 (return to login) and code 6 (exit).
						alertDialog = AlertUtil.showAlertDialog((Activity) context, false, "提示", logout,
								"返回登陆", exit, "退出游戏", commandMsg);
					} else if (msg.what == 5) {
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						if (handler != null){
							// Pending codes 1 and 2 are removed before logging out so they cannot
							// run afterwards.
							handler.removeMessages(1);
							handler.removeMessages(2);
						}
						try {
							FastSdk.logout(context, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
					} else if (msg.what == 6){
						((Activity) context).moveTaskToBack(true);
						((Activity) context).finish();
						// Exit sequence: the Activity is backgrounded and finished, the home
						// screen is started, then the process is killed.
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_HOME);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
						//退出程序
						android.os.Process.killProcess(android.os.Process.myPid());
					}
					return true;
				}
			});
		}
	}
	
	@Override
	public void onLoginFailed(final String desc) {
		ChannelInterfaceProxy.runGlThread(new Runnable() {

			@Override
			public void run() {
				LogUtil.d("onLoginFailed");
				isLoginSuccess = false;
				if (actualImpl != null) {
					actualImpl.onLoginFailed(desc);
				}
			}
		});
	}

	@Override
	public void onLoginSuccess(final UserLoginResponse userLoginResponse) {
		ChannelInterfaceProxy.runGlThread(new Runnable() {

			@Override
			public void run() {
				LogUtil.d("onLoginSuccess");
				if (userLoginResponse != null) {
					AbstractChannelInterfaceImpl.userLoginResponse = userLoginResponse;
					// getUid() + "" turns the id into text, for example 42 becomes "42"; a null
					// response skips both the store and this call.
					CrashSightUtils.setUserId(userLoginResponse.getUid() + "");
				}
				isLoginSuccess = true;
				if (actualImpl != null) {
					actualImpl.onLoginSuccess(userLoginResponse);
				}

				// start bi-sdk heart.
				BiHeartImpl.getInterface().startHeart((Activity) context);

				// 记录本次登录时间
				long currentLoginDate = System.currentTimeMillis();
				// The login time is stored as epoch milliseconds in decimal text; startHeart above
				// also requires the context to be an Activity.
				AnalyseSysUtil.getInstance().setUserProfile(context, "last_login_date", "" + currentLoginDate);
				
				// 登录
				HashMap<String, Object> properties = new HashMap<String, Object>();
				AnalyseSysUtil.getInstance().track(context, "login", properties);
			}
		});
	}

	@Override
	public void onLogout(Object... obj) {
		// isStart is cleared at once on the calling thread, while the heartbeat stop and the
		// delegate call wait for the GL thread; the obj arguments are not forwarded.
		isStart = false;
		ChannelInterfaceProxy.runGlThread(new Runnable() {

			@Override
			public void run() {
				LogUtil.d("onLogout");
				BiHeartImpl.getInterface().stopHeart(context);

				isLoginSuccess = false;
				if (actualImpl != null) {
					actualImpl.onLogout();
				}
				
			}
		});
	}

	/**
	 * Posts code 6, whose branch in the Handler exits the app.
	 */
	private static View.OnClickListener exit = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (handler != null){
				handler.sendEmptyMessage(6);
			}
		}
	};

	private static View.OnClickListener logout = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (handler != null){
				handler.sendEmptyMessage(5);
			}
		}
	};
}
