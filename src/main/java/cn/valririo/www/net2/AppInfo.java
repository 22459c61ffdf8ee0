package cn.valririo.www.net2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.DebugLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Currency;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Facts about the app and the device (version, screen, network address, installed apps) and the
 * soft keyboard.
 */
public class AppInfo {
  private static final Pattern IPV4 = Pattern.compile(
          "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
  private static final Pattern HOST_NAME = Pattern.compile(
          "[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*");

  /**
   * The application's label.
   */
  public static String getAppName() {
    Context context = ManagerApp.getAppContext();
    return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
  }

  public static String getPackageName() {
    return ManagerApp.getAppContext().getPackageName();
  }

  private static PackageInfo getPackageInfo(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      DebugLog.logException(e);
      return null;
    }
  }

  /**
   * The manifest versionName, e.g. "4.7"; "" when it cannot be read.
   */
  public static String getVersionName(Context context) {
    PackageInfo info = getPackageInfo(context);
    return info == null || info.versionName == null ? "" : info.versionName;
  }

  /**
   * The manifest versionCode as text, e.g. "47", compared with the server's version number.
   */
  public static String getVersionNumber(Activity activity) {
    PackageInfo info = getPackageInfo(activity);
    return info == null ? "0" : String.valueOf(info.versionCode);
  }

  /**
   * Language code of the device locale, e.g. "zh".
   */
  public static String getLanguage() {
    return Locale.getDefault().getLanguage();
  }

  /**
   * Currency symbol of the device locale; "¥" when the locale has no currency.
   */
  public static String getDefaultCurrencySymbol(Context context) {
    Locale locale = context.getResources().getConfiguration().locale;
    try {
      return Currency.getInstance(locale).getSymbol(locale);
    } catch (Exception e) {
      return "\u00a5";
    }
  }

  /**
   * The first IPv4 address of this device that is not the loopback; "" when there is none.
   */
  public static String getLocalIpAddress() {
    try {
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        for (InetAddress address : Collections.list(ni.getInetAddresses())) {
          if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
            return address.getHostAddress();
          }
        }
      }
    } catch (Exception e) {
      DebugLog.logException(e);
    }
    return "";
  }

  /**
   * Size of the display area of the activity's window, in pixels.
   */
  public static Point getScreenSize(Activity activity) {
    Point point = new Point();
    activity.getWindowManager().getDefaultDisplay().getSize(point);
    return point;
  }

  /**
   * Pixels per dp of the screen (1.0 at 160 dpi).
   */
  public static float getDensity(Activity activity) {
    return activity.getResources().getDisplayMetrics().density;
  }

  /**
   * Whether contact entry 0 (web links), 1 (telephone) or 2 (QQ) is offered; all are.
   */
  public static boolean isContactEnabled(int index) {
    return true;
  }

  /**
   * Dotted IPv4 address, each part 0-255, e.g. "192.168.1.100".
   */
  public static boolean isValidIp(String ip) {
    return ip != null && IPV4.matcher(ip).matches();
  }

  /**
   * An IPv4 address or a host name such as "localhost" or "push.example.com".
   */
  public static boolean isValidDomain(String host) {
    return host != null && (isValidIp(host) || HOST_NAME.matcher(host).matches());
  }

  public static boolean hasCamera() {
    return ManagerApp.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
  }

  public static boolean isAppInstalled(Activity activity, String packageName) {
    try {
      activity.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public static void hideKeyboard(EditText editText) {
    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  public static void showSoftInput(EditText editText) {
    editText.requestFocus();
    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
  }

  /**
   * Closes the soft keyboard of the activity's window.
   */
  public static void hideKeyboard(Activity activity) {
    View focus = activity.getCurrentFocus();
    View view = focus != null ? focus : activity.getWindow().getDecorView();
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * Keeps the screen on while the activity shows, for a long task such as the database update.
   */
  public static void keepScreenOn(Activity activity) {
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  public static void logMemoryUsage() {
    Runtime runtime = Runtime.getRuntime();
    DebugLog.logDebug("memory used = " + (runtime.totalMemory() - runtime.freeMemory()) / 1024
            + " KB, max = " + runtime.maxMemory() / 1024 + " KB");
  }

  /**
   * Logs a started helper process (the ping checks).
   */
  public static void trackProcess(Process process) {
    DebugLog.logDebug("process started: " + process);
  }
}
