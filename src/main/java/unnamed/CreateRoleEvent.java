/*
 * Builds the CreateRole log record from device details (addresses, model, OS, MAC, udid, channel
 * and app version), then the role's server, id and name, a location and the creation time supplied
 * by the caller.
 */
package unnamed;

import android.os.Build;

import com.netease.dega.DataEaseGA;

public final class CreateRoleEvent extends LogEvent {
    private String[] keys = {"ip", "ipv6", "device_model", "os_name", "os_ver", "mac_addr", "udid", "nation", "app_channel", "app_ver", "server", "account_id", "role_name", "longitude", "latitude", "create_time"};

    public CreateRoleEvent(RoleInfo role, double longitude, double latitude, long createTime) {
        super("CreateRole");
        setFieldNames(keys);

        // Entries 0 and 1 of the returned array become the ip and ipv6 fields.
        String[] deviceIp = DeviceInfo.getIpAddresses();

        put("ip", deviceIp[0]);
        put("ipv6", deviceIp[1]);
        put("device_model", Build.MODEL);
        put("os_name", "Android");
        put("os_ver", Build.VERSION.RELEASE);
        put("mac_addr", DeviceInfo.getMacAddress());
        put("udid", PrefsStore.getUdid());
        put("nation", "86");
        put("app_channel", DataEaseGA.c());
        put("app_ver", DeviceInfo.getAppVersion());
        put("server", role.gameServer);
        put("account_id", role.roleId);
        put("role_name", role.roleName);
        put("longitude",longitude);
        put("latitude",latitude);
        put("create_time",createTime);

    }
}
