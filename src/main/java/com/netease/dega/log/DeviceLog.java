/*
 * Builds the "Device" log by filling a fixed key list with facts about the device. These come from
 * system services, the network interfaces and the first lines of /proc/cpuinfo and /proc/meminfo.
 * The constructor calls the private helpers in turn, and most of them catch their own failures and
 * return an empty string, so a missing fact leaves its key empty rather than stopping the log.
 * getMacAddress also saves the MAC it finds through SharedPreUtils.
 */
package com.netease.dega.log;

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
import com.netease.dega.usual.Logger;
import com.netease.dega.usual.SharedPreUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceLog extends BaseLog {

    /**
     * This list is passed to initKeyIndex before any set call, and each set call below uses one of
     * these names.
     */
    private String[] keyIndex = {"deviceModel", "deviceOS", "deviceOSVer", "hight", "width", "simOperatorname",
            "ip", "mnc", "mcc", "cpu", "memory", "mac", "idfa", "networkType", "appVersion"};

    public DeviceLog() {
        super("Device");
        initKeyIndex(keyIndex);
        TelephonyManager phoneMgr = (TelephonyManager) DataEaseGA.getAppContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        // Width gets the smaller screen side and height the larger, so the result does not depend
        // on orientation. A 1920x1080 landscape screen gives width 1080 and height 1920.
        int[] wh = getWidthHeight();
        // The first three characters go to "mcc" and the rest to "mnc". For "46001", that gives
        // "460" and "01". A shorter or empty string gives "".
        String networkOperator = phoneMgr.getNetworkOperator();
        // Only the package lookup for appVersion throws the checked exception caught here.
        // appVersion is set last, so every other key is already filled if that lookup fails.
        try {
            set("deviceModel", android.os.Build.MODEL);
            set("deviceOS", "Android");
            set("deviceOSVer", android.os.Build.VERSION.RELEASE);
            set("hight", wh[1]);
            set("width", wh[0]);
            set("simOperatorname", phoneMgr.getSimOperatorName());
            set("ip", getPsdnIp());
            set("mcc", networkOperator.length() >= 3 ? networkOperator.substring(0, 3) : "");
            set("mnc", networkOperator.length() > 3 ? networkOperator.substring(3) : "");
            set("cpu", getCpuModel());
            set("memory", getTotalMemory());
            set("mac", getMacAddress());
            set("idfa", "");
            set("networkType", getNetworkType());
            set("appVersion", DataEaseGA.getAppContext().getPackageManager().getPackageInfo(
                    DataEaseGA.getAppContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.e("DeviceLog Exception: ", ex.toString());
        }
    }

    /**
     * Maps the active network to a label: no network gives "NotReachable", Wi-Fi gives "WIFI",
     * mobile data gives "WWAN", and any other type gives "Unknown".
     */
    private String getNetworkType() {
        ConnectivityManager connectMgr = (ConnectivityManager) DataEaseGA.getAppContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info == null) {
            return "NotReachable";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "WWAN";
        } else {
            return "Unknown";
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, so when several
     * interfaces are active, the first one listed wins. A device with no such address, or any
     * error, gives "".
     */
    private String getPsdnIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Logger.e("DeviceLog.getPsdnIp Exception: ", ex.toString());
        }
        return "";
    }

    /**
     * Reads only the first line, drops its first two whitespace-separated tokens and joins the
     * rest, each followed by a space. For example, "Processor : ARMv7 rev 1" gives "ARMv7 rev 1 ".
     */
    public String getCpuModel() {
        String cpuInfoFile = "/proc/cpuinfo";
        String cpuModel = "";
        try {
            FileReader fr = new FileReader(cpuInfoFile);
            BufferedReader br = new BufferedReader(fr, 8192);
            String[] terms = br.readLine().split("\\s+");
            for (int i = 2; i < terms.length; i++) {
                cpuModel += terms[i] + " ";
            }
            br.close();
        } catch (IOException ex) {
            Logger.e("DeviceLog.getCpuModel Exception: ", ex.toString());
        }
        return cpuModel;
    }

    /**
     * Takes the second token of the first line, which is the number without its unit, so
     * "MemTotal: 2048000 kB" gives "2048000".
     */
    private String getTotalMemory() {
        String memInfoFile = "/proc/meminfo";
        String memSize = "";
        try {
            FileReader fr = new FileReader(memInfoFile);
            BufferedReader br = new BufferedReader(fr, 8192);
            memSize = br.readLine().split("\\s+")[1];
            br.close();
        } catch (IOException ex) {
            Logger.e("DeviceLog.getTotalMemory Exception: ", ex.toString());
        }
        return memSize;
    }

    /**
     * Tries the Wi-Fi MAC first. On API level 9 and above, where
     * NetworkInterface.getHardwareAddress exists, it falls back to the interface that holds the
     * local IP. Colons are then removed and letters uppercased, so "aa:bb:cc:00:11:22" becomes
     * "AABBCC001122". The result is saved even when it is empty.
     */
    @SuppressLint("NewApi")
    private String getMacAddress() {
        String mac = getMacAddressWithWifi();
        if (mac.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mac = getLocalMacAddressFromIp();
        }
        mac = mac.replace(":", "").toUpperCase(Locale.CHINA);
        SharedPreUtils.setDeviceMac(mac);
        return mac;
    }

    private String getMacAddressWithWifi() {
        String result = "";
        try {
            WifiManager wifiManager = (WifiManager) DataEaseGA.getAppContext().getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            result = wifiInfo.getMacAddress();
            // A null MAC becomes "" so that getMacAddress can call isEmpty on it.
            if (result == null) {
                result = "";
            }
        } catch (Exception ex) {
            Logger.e("DeviceLog.getMacAddressWithWifi Exception: ", ex.toString());
        }
        return result;
    }

    /**
     * Finds the interface holding the address from getPsdnIp and formats its hardware address. A
     * missing interface or a null hardware address throws inside the try, so the result stays "".
     */
    @SuppressLint("NewApi")
    private String getLocalMacAddressFromIp() {
        String mac_s = "";
        try {
            InetAddress ia = InetAddress.getByName(getPsdnIp());
            NetworkInterface ne = NetworkInterface.getByInetAddress(ia);
            byte[] mac = ne.getHardwareAddress();
            mac_s = byte2hex(mac);
        } catch (Exception ex) {
            Logger.e("DeviceLog.getLocalMacAddressFromIp Exception: ", ex.toString());
        }
        return mac_s;
    }

    /**
     * Writes each byte as two lowercase hex digits followed by a colon, including after the last
     * byte, so {0x0A, (byte) 0xFF} gives "0a:ff:". The & 0xFF maps a negative byte to 0–255 first,
     * so -1 gives "ff" rather than "ffffffff".
     */
    public String byte2hex(byte[] b) { // 二进制转字符串
        StringBuffer hs = new StringBuffer(b.length);
        String stmp = "";
        int len = b.length;
        for (int n = 0; n < len; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1) {
                hs.append("0").append(stmp);
            } else {
                hs.append(stmp);
            }
            hs.append(":");
        }
        return String.valueOf(hs);
    }

    private int[] getWidthHeight() {
        int[] wh = new int[2];
        DisplayMetrics dm = DataEaseGA.getAppContext().getResources().getDisplayMetrics();
        // If no display metrics are available, both entries stay 0.
        if (dm != null) {
            int i = dm.widthPixels;
            int j = dm.heightPixels;
            wh[0] = Math.min(i, j);
            wh[1] = Math.max(i, j);
        }
        return wh;
    }
}
