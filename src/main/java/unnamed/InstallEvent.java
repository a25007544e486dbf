/*
 * Builds the Install log record from device details only; install_time is the current time in
 * whole seconds since the epoch, taken when the event object is created.
 */
package unnamed;

import android.os.Build;

import com.netease.dega.DataEaseGA;

public final class InstallEvent extends LogEvent {
    private String[] keys = {"install_time", "ip", "ipv6", "device_model","os_name","os_ver","mac_addr","udid","nation","app_channel","app_ver"};

    public InstallEvent() {
        super("Install");
        setFieldNames(keys);

        // Entries 0 and 1 fill the ip and ipv6 fields.
        String[] deviceIp = DeviceInfo.getIpAddresses();

        put("install_time",System.currentTimeMillis()/1000);
        put("ip",deviceIp[0]);
        put("ipv6",deviceIp[1]);
        put("device_model",Build.MODEL);
        put("os_name","Android");
        put("os_ver",Build.VERSION.RELEASE);
        put("mac_addr",DeviceInfo.getMacAddress());
        put("udid",PrefsStore.getUdid());
        put("nation","86");
        put("app_channel", DataEaseGA.c());
        put("app_ver",DeviceInfo.getAppVersion());


    }
}
