/*
 * Builds the LogoutRole log record with the same device, role and location fields as the login
 * record, plus logout_time and the role's duration as online_time. Constructing it also stores the
 * logout time in preferences, where the next LoginRoleEvent reads it as last_logout_time.
 */
package unnamed;

import android.os.Build;

import com.netease.dega.DataEaseGA;

public final class LogoutRoleEvent extends LogEvent {
    private String[] keys = {"ip", "ipv6", "device_model", "device_height", "device_width", "os_name", "os_ver", "mac_addr", "udid", "isp", "network", "app_channel", "app_ver", "server", "account_id", "role_name", "longitude", "latitude", "create_time", "logout_time", "online_time"};

    public LogoutRoleEvent(RoleInfo role, double longitude, double latitude) {
        super("LogoutRole");
        setFieldNames(keys);

        String[] deviceIp = DeviceInfo.getIpAddresses();
        long currentTime = System.currentTimeMillis() / 1000;
        put("ip", deviceIp[0]);
        put("ipv6", deviceIp[1]);
        put("device_model", Build.MODEL);
        put("device_height", DeviceInfo.getScreenHeight());
        put("device_width", DeviceInfo.getScreenWidth());
        put("os_name", "Android");
        put("os_ver", Build.VERSION.RELEASE);
        put("mac_addr", DeviceInfo.getMacAddress());
        put("udid", PrefsStore.getUdid());
        put("isp", DeviceInfo.getSimOperator());
        put("network", DeviceInfo.getNetworkType());
        put("app_channel", DataEaseGA.c());
        put("app_ver", DeviceInfo.getAppVersion());
        put("server", role.gameServer);
        // The same substitutions as at login apply: a role id of "0" and a null name become empty,
        // and negative coordinates become empty.
        put("account_id", role.roleId.equals("0") ? "" : role.roleId);
        put("role_name", role.roleName != null ? role.roleName : "");
        put("longitude", longitude >= 0 ? longitude : "");
        put("latitude", latitude >= 0 ? latitude : "");
        put("create_time", 0);
        put("logout_time", currentTime);
        put("online_time", role.duration);

        // This write happens in the constructor, so building the event records a logout time even
        // if the event is never stored or sent.
        PrefsStore.putLong(PrefsStore.prefs, "pref.last.logout.time", currentTime);
    }
}
