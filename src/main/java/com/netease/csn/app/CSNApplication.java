package com.netease.csn.app;

import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.frontia.FrontiaApplication;
import com.netease.csn.entity.CSNUser;
import com.netease.csn.util.CSNImageHelper;

import java.util.UUID;

import unnamed.AppUtils;
import unnamed.DatabaseManager;
import unnamed.ErrorReporter;
import unnamed.PrefHelper;
import unnamed.StartupHelper;

public class CSNApplication extends FrontiaApplication {

	private final static String tag = CSNApplication.class.getSimpleName();

	public boolean startupDone;
	/** 已登录 */
	public boolean loggedIn;
	public boolean tokenUpdated;
	public static boolean lockPending = false;
	public static boolean recoveringData = false;
	public static String deviceId;
	public String appKey;

	private static CSNApplication instance;

	/** 当前用户 */
	private CSNUser currentUser;

	public CSNApplication() {
	}

	/**
	 * Blocks the caller, polling every 100 ms, until onCreate has set the instance. Because the
	 * method is synchronized, other callers queue behind it. An interrupt is only reported, and
	 * the loop keeps waiting.
	 */
	public static synchronized CSNApplication getInstance() {
		while (instance == null) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				ErrorReporter.report(e);
			}
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is published before the helpers below are initialised, so threads waiting
		// in getInstance are released at this point.
		instance = this;

		// PrefHelper is initialised first because getAppDeviceId and getCurrentUser read from it.
		PrefHelper.init(this);

		// ----------- Baidu Storage ----------
		FrontiaApplication.initFrontiaApplication(this);

		CSNImageHelper.initImageLoader(this);

		StartupHelper.init(this);

		StartupHelper.setMode(StartupHelper.MODE_DEFAULT);
	}

	/**
	 * Cached in a static field, so the id is worked out at most once per process unless another
	 * thread races here.
	 */
	public final String getAppDeviceId() {
		if (deviceId == null)
			deviceId = createDeviceId();
		return deviceId;
	}

	/**
	 * 生成设备标识：优先使用已保存的值，其次IMEI，再次MAC地址，最后随机UUID
	 * 
	 * @return 设备标识
	 */
	public final String createDeviceId() {
		// A saved id always wins. Otherwise the IMEI, then the Wi-Fi MAC, then a random UUID is
		// used, prefixed "I", "M" or "R" to mark the source. For example, IMEI 123 gives "I123".
		// The result is saved back every time, so later runs return the same value.
		String tmpId = PrefHelper.getDeviceId();
		if (tmpId.equals("")) {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			tmpId = tm.getDeviceId();
			if (tmpId == null) {
				WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
				tmpId = wm.getConnectionInfo().getMacAddress();
				// Recent platforms hide the MAC behind this fixed placeholder.
				if (tmpId == null || tmpId.equals("02:00:00:00:00:00"))
					tmpId = "R" + UUID.randomUUID().toString();
				else
					tmpId = "M" + tmpId;
			} else {
				tmpId = "I" + tmpId;
			}
		}
		PrefHelper.setDeviceId(tmpId);
		return tmpId;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}

	/**
	 * 把保存的用户名和登录密码复制到User对象中
	 * 
	 * @param user
	 */
	private static void applyLoginCredentials(CSNUser user) {
		// 复制登录名
		if (!TextUtils.isEmpty(PrefHelper.getUserLoginName())) {
			user.setLoginName(PrefHelper.getUserLoginName());
		}
		// 复制登录密码
		if (!TextUtils.isEmpty(PrefHelper.getUserLoginPassword())) {
			user.setPassword(PrefHelper.getUserLoginPassword());
		}
	}

	/**
	 * 获取当前用户
	 * 
	 * @return
	 */
	public final CSNUser getCurrentUser() {
		// 缓存没有当前用户
		if (currentUser == null) {
			// 尝试加载当前用户
			if (PrefHelper.getAccountId() > 0) {
				// A user is loaded from the database only when the saved account id is positive.
				setCurrentUser(DatabaseManager.getUser(PrefHelper.getAccountId()));
			}

			// 无法加载当前用户
			if (currentUser == null) {
				// Fallback user that carries only the saved login name and password.
				currentUser = new CSNUser();
				applyLoginCredentials(currentUser);
			}

		}
		return currentUser;
	}

	/**
	 * 设置当前用户
	 * 
	 * @param currentUser
	 */
	public final void setCurrentUser(CSNUser currentUser) {
		// Saved credentials are copied in before analytics sees the user, and they overwrite
		// whatever the loaded record held. A user missing from the database is left to
		// getCurrentUser's fallback.
		this.currentUser = currentUser;
		if (currentUser == null)
			return;
		// 复制登录名和密码
		applyLoginCredentials(this.currentUser);
		AppUtils.updateAnalyticsUser(currentUser);
	}

}
