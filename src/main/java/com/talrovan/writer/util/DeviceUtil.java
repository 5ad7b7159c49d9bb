/*
 * Collects device, network and app details, plus small unit and format helpers. Package name,
 * version name and code, screen width and pixel count are static fields filled only by the private
 * constructor, which getInstance runs once; until then their getters return null or 0. Network and
 * status-bar methods read the application context through Constants.getContext, while the unit
 * converters take Resources directly. isFastDoubleClick keeps the last accepted click time in
 * shared static state.
 */
package com.talrovan.writer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtil {
	private static Context mContext;
	/**
	 * Volatile, so the double-checked locking in getInstance cannot hand another thread a partly
	 * built instance.
	 */
	private static volatile DeviceUtil instance = null;

	private static String appCode; // 应用渠道代码
	private static String packageName;// 包名
	private static String versionName; // 版本名
	private static int versionCode; // 版本号
	private static long lastClickTime;

	public static int screenPixelCount;
	public static int width = 0;

	public static String getRelease() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getBoardManufacturer() {
		return android.os.Build.BOARD + android.os.Build.MANUFACTURER;
	}

	public static String getModel() {

		return android.os.Build.MODEL;
	}

	/**
	 * Prefers a connected mobile network, then Wi-Fi. With neither, or on any thrown error, it
	 * returns an empty string. On the mobile path the result can be null when no non-loopback IPv4
	 * address is found.
	 */
	public static String getNetworkIp() {
		String ip = "";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) Constants.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
				ip = getLocalIpAddress();
			} else if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
				WifiManager wifiManager = (WifiManager) Constants.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ipAddress = wifiInfo.getIpAddress();
				ip = formatIpAddress(ipAddress);
			} else {
				ip = "";
			}
		} catch (Throwable e) {

		}

		return ip;

	}

	// 获取移动网络Ip
	private static String getLocalIpAddress() {
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
					// Skips loopback and IPv6 addresses and returns the first remaining IPv4
					// address, in interface order.
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {

		}
		return null;
	}

	public static String getMacAddress() {
		String macAddress = "";
		try {
			WifiManager wifi = (WifiManager) Constants.getContext().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return macAddress;
	}

	/**
	 * Reads the int low byte first, so 0x0101A8C0 becomes 192.168.1.1.
	 */
	private static String formatIpAddress(int ipAddress) {
		StringBuilder builder = new StringBuilder();
		builder.append(ipAddress & 0xFF).append(".");
		builder.append((ipAddress >> 8) & 0xFF).append(".");
		builder.append((ipAddress >> 16) & 0xFF).append(".");
		builder.append((ipAddress >> 24) & 0xFF);
		return builder.toString();
	}

	/**
	 * 防止快速连续点击
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// Rejected clicks do not update lastClickTime, so the one-second window counts from the
		// last accepted click: clicks at 0, 600 and 1100 ms give false, true, false.
		if (time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	private DeviceUtil(Context context) {
		this.mContext = context;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenPixelCount = dm.widthPixels * dm.heightPixels;

		width = dm.widthPixels;

		final PackageManager pManager = mContext.getPackageManager();

		PackageInfo packageInfo = null;

		packageName = context.getPackageName();

		try {
			packageInfo = pManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e1) {

		} finally {
			// Runs whether or not the package lookup succeeded, so appCode is set whenever the
			// constructor runs.
			appCode = "YOUR_APP_CODE";
		}

		// 获取版本名与版本号
		if (packageInfo != null) {
			versionName = packageInfo.versionName;

			versionCode = packageInfo.versionCode;
		}

	}

	/**
	 * Double-checked locking: only the first call builds the instance and fills the static fields,
	 * and later calls ignore their context argument.
	 */
	public static DeviceUtil getInstance(Context context) {
		if (instance == null) {
			synchronized (DeviceUtil.class) {
				if (instance == null) {
					instance = new DeviceUtil(context);
				}
			}
		}
		return instance;
	}

	/**
	 * sp转换px
	 */

	public static float spToPx(Resources res, float sp) {
		final float scale = res.getDisplayMetrics().scaledDensity;
		return sp * scale;
	}

	/**
	 * dp转换px
	 */

	public static float dpToPxFloat(Resources res, float dp) {
		final float scale = res.getDisplayMetrics().density;
		// Adds 0.5 without truncating, so the result is half a pixel above dp times density: 10 dp
		// at density 1.5 gives 15.5.
		return dp * scale + 0.5f;

	}

	/**
	 * dp转换px
	 */

	public static int dpToPx(Resources res, float dp) {
		final float scale = res.getDisplayMetrics().density;
		// The cast truncates after adding 0.5, which rounds to the nearest pixel: 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * scale + 0.5f);

	}

	/**
	 * 返回应用版本号
	 */
	public static int getVersionCode() {
		return versionCode;
	}

	/**
	 * 返回应用版本名称
	 */
	public static String getVersionName() {
		return versionName;
	}

	/*
	 * 返回包名
	 */
	public static String getPackageName() {
		return packageName;
	}

	public static int getStatusBarHeight() {
		int result = 0;
		int resourceId = Constants.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is missing, which leaves the result at 0.
		if (resourceId > 0) {
			result = Constants.getContext().getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 验证手机号格式
	 */
	public static boolean isMobileNumber(String mobiles) {
		// Matches exactly 11 digits starting with 1; a null argument throws from matcher.
		Pattern p = Pattern.compile("^(1\\d{10})$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 时间戳格式化日期
	 */
	public static String formatDateTime(long timestamp) {
		// Builds a new formatter on each call and uses the device's default time zone; the
		// timestamp is read as milliseconds since the epoch.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(timestamp));
	}
}
