/*
 * Collects a one-off snapshot of the device into a Device log record: model, OS, screen size,
 * carrier codes, local IPv4, CPU, memory, MAC, network type and app version. The constructor fills
 * the fields in the order of keys and delegates to private helpers that read /proc files, network
 * interfaces and system services. Each helper logs its own errors to ErrorLog and returns an empty
 * string. The MAC found here is also cached through PrefsStore.setMac, and later events read it
 * back.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.netease.dega.DataEaseGA;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public final class DeviceEvent extends LogEvent {
    private String[] keys = {"deviceModel", "deviceOS", "deviceOSVer", "hight", "width", "simOperatorname", "ip", "mnc", "mcc", "cpu", "memory", "mac", "idfa", "networkType", "appVersion"};

    public DeviceEvent() {
        super("Device");
        setFieldNames(keys);

        // 运营商信息
        TelephonyManager tm = (TelephonyManager) DataEaseGA.a().getSystemService(Context.TELEPHONY_SERVICE);
        // Stays {0, 0} when no display metrics are available, so width and hight are then reported
        // as 0.
        int[] screenSize = new int[]{0, 0};
        DisplayMetrics dm = DataEaseGA.a().getResources().getDisplayMetrics();
        if (dm != null) {
            final int widthPixels = dm.widthPixels;
            final int heightPixels = dm.heightPixels;

            // Width is always the shorter side and hight the longer, whatever the orientation:
            // 1920x1080 in landscape gives width 1080 and hight 1920.
            screenSize[0] = Math.min(widthPixels, heightPixels);
            screenSize[1] = Math.max(widthPixels, heightPixels);
        }

        String operator = tm.getNetworkOperator();
        try {
            put("deviceModel", Build.MODEL);
            put("deviceOS", "Android");
            put("deviceOSVer", Build.VERSION.RELEASE);
            put("hight", screenSize[1]);
            put("width", screenSize[0]);
            put("simOperatorname", tm.getSimOperatorName());
            put("ip", localIp());
            // The operator string is split after its third character: "12345" gives mcc "123" and
            // mnc "45". Exactly three characters give an empty mnc, and fewer give both empty.
            put("mnc", operator.length() > 3 ? operator.substring(3) : "");
            put("mcc", operator.length() >= 3 ? operator.substring(0, 3) : "");
            put("cpu", cpuInfo());
            put("memory", memInfo());

            String mac = wifiMac();
            // When the Wi-Fi service reports no MAC, falls back to the hardware address of the
            // interface that holds the local IPv4.
            if (mac.isEmpty() && Build.VERSION.SDK_INT >= 9) {
                mac = interfaceMac();
            }
            // Normalizes either source to bare uppercase hex, so "0a:ff:" becomes "0AFF", before
            // caching it for later events.
            mac = mac.replace(":", "").toUpperCase(Locale.CHINA);
            PrefsStore.setMac(mac);
            put("mac", mac);

            put("idfa", "");

            ConnectivityManager cm = (ConnectivityManager) DataEaseGA.a().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            put("networkType", info == null ? "NotReachable" : (info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : (info.getType() == ConnectivityManager.TYPE_MOBILE ? "WWAN" : "Unknown")));

            // Only this lookup throws the caught checked exception; if it does, appVersion is
            // never put and serializes as empty.
            put("appVersion", DataEaseGA.a().getPackageManager().getPackageInfo(DataEaseGA.a().getPackageName(), 0).versionName);
            return;
        } catch (PackageManager.NameNotFoundException e) {
            // 记录到本地
            ErrorLog.logException(e);
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or an empty
     * string if there is none or enumeration fails.
     */
    private static String localIp() {
        try {
            Enumeration<NetworkInterface> enIfaces = NetworkInterface.getNetworkInterfaces();
            while (enIfaces.hasMoreElements()) {
                NetworkInterface iface = enIfaces.nextElement();
                Enumeration<InetAddress> enIps = iface.getInetAddresses();
                while (enIps.hasMoreElements()) {
                    InetAddress ip = enIps.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            ErrorLog.logException(e);
        }
        return "";
    }

    private static String cpuInfo() {
        String cpu = "";

        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fr, 8192);

            // Uses only the first line of /proc/cpuinfo and drops its first two
            // whitespace-separated tokens, joining the rest with a trailing space: "Processor :
            // ARMv7 rev 0" yields "ARMv7 rev 0 ".
            String[] fields = reader.readLine().split("\\s+");
            for (int i = 2; i < fields.length; i++) {
                cpu = cpu + fields[i] + " ";
            }
            reader.close();
        } catch (IOException e) {
            ErrorLog.logException(e);
        }

        return cpu;
    }

    private static String memInfo() {
        String memSize = "";

        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fr, 8192);
            // Takes the second token of the first line of /proc/meminfo, which is the number
            // without its unit.
            String[] fields = reader.readLine().split("\\s+");
            // 这里为 kb 合适
            memSize = fields[1];
            reader.close();
        } catch (IOException e) {
            ErrorLog.logException(e);
        }
        return memSize;
    }

    private static String wifiMac() {
        String value = "";
        try {
            WifiManager wifi = (WifiManager) DataEaseGA.a().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            value = info.getMacAddress();
            // A null address is mapped to an empty string so that the caller's isEmpty check and
            // fallback work.
            if (value == null) {
                value = "";
            }
        } catch (Exception ex) {
            ErrorLog.logException(ex);
        }
        return value;
    }

    @SuppressLint("NewApi")
    private static String interfaceMac() {
        String mac = "";

        try {
            InetAddress ip = InetAddress.getByName(localIp());
            NetworkInterface networkinterface = NetworkInterface.getByInetAddress(ip);

            byte[] bytes = networkinterface.getHardwareAddress();
            StringBuffer buffer = new StringBuffer(bytes.length);

            // Each byte is masked to 0-255 and zero-padded to two hex digits, with a colon after
            // every byte including the last; the caller strips the colons.
            for (byte byt : bytes) {
                String str = Integer.toHexString(byt & 0xFF);
                if (str.length() == 1) {
                    buffer = buffer.append("0").append(str);
                } else {
                    buffer = buffer.append(str);
                }
                buffer.append(":");
            }
            mac = String.valueOf(buffer);
        } catch (Exception ex) {
            ErrorLog.logException(ex);
        }
        return mac;
    }
}
