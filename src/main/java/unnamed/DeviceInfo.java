/*
 * Collects device and network details: IP addresses, a MAC address cached in PrefsStore, the app
 * version name, the SIM operator name, the screen size cached in PrefsStore, and a coarse network
 * class. Most lookups catch failures, log them through ErrorLog and fall back to empty values;
 * getSimOperator and getNetworkType have no catch.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.netease.dega.DataEaseGA;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public final class DeviceInfo {

    /**
     * Returns the last non-loopback IPv4 address at index 0 and IPv6 address at index 1.
     */
    public static String[] getIpAddresses() {
        // Later addresses overwrite earlier ones. An entry stays empty when no non-loopback
        // address of that family is found, and anything found before an exception is kept.
        String[] ip = new String[]{"", ""};

        try {
            Enumeration<NetworkInterface> nie = NetworkInterface.getNetworkInterfaces();

            while (nie.hasMoreElements()) {
                Enumeration<InetAddress> adrs = nie.nextElement().getInetAddresses();

                while (adrs.hasMoreElements()) {
                    InetAddress adr = adrs.nextElement();
                    if (!adr.isLoopbackAddress()) {
                        if (adr instanceof Inet4Address) {
                            ip[0] = adr.getHostAddress();
                        } else if (adr instanceof Inet6Address) {
                            ip[1] = adr.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLog.logException(e);
        }

        return ip;
    }

    @SuppressLint({"NewApi"})
    public static String getMacAddress() {

        // An empty stored value means nothing is cached. The Wi-Fi MAC is tried first, then, on
        // API 9 or later, the hardware address from NetworkInterface. The result is upper-cased
        // and stored even when empty, so an empty result is looked up again on the next call.
        String macAddress = PrefsStore.getMac();
        if (macAddress.isEmpty()) {
            macAddress = readWifiMac();
            if (macAddress.isEmpty() && Build.VERSION.SDK_INT >= 9) {
                macAddress = readHardwareAddress();
            }

            macAddress = macAddress.toUpperCase(Locale.CHINA);
            PrefsStore.setMac(macAddress);
        } else {
            macAddress = PrefsStore.getMac();
        }

        return macAddress;
    }

    private static String readWifiMac() {
        String wifiMac = "";

        try {
            WifiManager wifiManager = (WifiManager) DataEaseGA.getContext().getSystemService(Context.WIFI_SERVICE);
            wifiMac = wifiManager.getConnectionInfo().getMacAddress();
            // A null MAC becomes empty, so the caller's isEmpty check works.
            if (wifiMac == null) {
                wifiMac = "";
            }
        } catch (Exception e) {
            ErrorLog.logException(e);
        }

        return wifiMac;
    }

    @SuppressLint({"NewApi"})
    private static String readHardwareAddress() {
        String hardwareMac = "";

        try {
            // The interface is found through the IPv4 address from getIpAddresses. If no interface
            // matches, the resulting exception is caught and an empty string is returned.
            String ip = getIpAddresses()[0];
            byte[] mac = NetworkInterface.getByInetAddress(InetAddress.getByName(ip)).getHardwareAddress();
            StringBuffer buf = new StringBuffer(mac.length);

            for (byte bt : mac) {
                // Masking with 255 gives the unsigned byte value, and a single hex digit gets a
                // leading zero: bytes -86 and 5 become "aa" and "05". A colon follows every byte,
                // the last one included, so those two give "aa:05:".
                String s = Integer.toHexString(bt & 255);
                if (s.length() == 1) {
                    buf = buf.append("0").append(s);
                } else {
                    buf = buf.append(s);
                }

                buf.append(":");
            }

            hardwareMac = String.valueOf(buf);
        } catch (Exception e) {
            ErrorLog.logException(e);
        }

        return hardwareMac;
    }

    public static String getAppVersion() {
        String verName = "";

        try {
            verName = DataEaseGA.getContext().getPackageManager().getPackageInfo(DataEaseGA.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLog.logException(e);
        }

        return verName;
    }

    public static String getSimOperator() {
        TelephonyManager tm = (TelephonyManager) DataEaseGA.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperatorName();
    }

    private static void cacheScreenSize() {
        DisplayMetrics dm = DataEaseGA.getContext().getResources().getDisplayMetrics();
        if (dm != null) {
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // The smaller side is stored as the width and the larger as the height, so the values
            // don't depend on orientation: a 1920 by 1080 landscape screen stores width 1080 and
            // height 1920.
            int min = Math.min(width, height);
            PrefsStore.putInt(PrefsStore.prefs, PrefsStore.PREF_KEY_SCREEN_WIDTH, min);
            int max = Math.max(width, height);
            PrefsStore.putInt(PrefsStore.prefs, PrefsStore.PREF_KEY_SCREEN_HEIGHT, max);
        }
    }

    public static int getScreenWidth() {
        // A stored 0, which is also the default for a missing key, triggers measurement; if the
        // metrics are null, nothing is stored and 0 is returned.
        if (PrefsStore.getScreenWidth() == 0) {
            cacheScreenSize();
        }
        return PrefsStore.getScreenWidth();
    }

    public static int getScreenHeight() {
        if (PrefsStore.getScreenHeight() == 0) {
            cacheScreenSize();
        }
        return PrefsStore.getScreenHeight();
    }


    public static String getNetworkType() {
        String strNetworkType = "Unknown";
        ConnectivityManager ggMgr = (ConnectivityManager) DataEaseGA.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ggMgr.getActiveNetworkInfo();
        // No active network gives "NotReachable" and Wi-Fi gives "WIFI". Mobile subtypes map to 2G
        // or 3G, and LTE maps to 4G. Any other mobile subtype or connection type stays "Unknown".
        if (info == null) {
            strNetworkType = "NotReachable";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            strNetworkType = "WIFI";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    strNetworkType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    strNetworkType = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    strNetworkType = "4G";
            }
        }
        return strNetworkType;
    }

}
