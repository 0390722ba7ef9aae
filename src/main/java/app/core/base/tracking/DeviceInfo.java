/*
 * Collects facts about the running app and device into public fields and answers telephony,
 * storage and network queries on demand. getInstance lazily builds one shared object whose
 * constructor runs init against App.getApp(); init fills the app-version, network, ABI and screen
 * fields, then collectBuildInfo copies the Build values. Most telephony and package lookups catch
 * their own exceptions and return a default instead of throwing. getDeviceIdCached keeps the first
 * non-empty device id in cachedDeviceId so later calls skip the telephony lookup.
 */
package app.core.base.tracking;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralrivia.cctool.app.App;

import java.io.File;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.resources.ids.StringDecryptor;
import app.permission.PermissionChecker;

import org.json.JSONObject;

public class DeviceInfo {
	/*
	 获取手机信息
	 */
	public String versionName;
	public Context appContext;

	/**
	 * Created on the first getInstance call; later calls return the same object, so its fields
	 * reflect the device state at that moment.
	 */
	private static DeviceInfo instance = null;
    public String screenSize = "";
    public String osVersion;
    public int densityDpi = DisplayMetrics.DENSITY_DEFAULT;

	public static DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	/**
	 * 定义在外面使用
	 */
	public String manufacturer = "";
	public String model = "";
	public String device = "";
	/**
	 * Field initializers run before the constructor body, so these defaults stand only until
	 * collectBuildInfo overwrites them, or stay if it throws early.
	 */
	public String hardware = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
	public String displayBuild = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
	public String serialNumber;
	public String releaseVersion = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
	public String board = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
	public String networkType = "";
	public String carrierName = "";
	public int sdkVersion = Build.VERSION_CODES.CUPCAKE;
	public int versionCode = 0;

    private static final String dataLabel = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

    public boolean hasCpuMarker;
    private static final String cpuAbiMarker = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

    public String cpuAbi = "";

	public String networkOperatorName = "";

	/**
	 * Empty means no usable id has been fetched yet; empty lookup results are never kept, so each
	 * call retries.
	 */
	private String cachedDeviceId = "";

	public DeviceInfo() {
		init(App.getApp());
	}

	/**
	 * appContext is assigned first because getVersionCode, getScreenSize and collectBuildInfo all
	 * read it.
	 */
	public void init(Application app) {
		appContext = app;
		networkType = NetworkHelper.getInstance().getActiveNetworkType() == ConnectivityManager.TYPE_WIFI ? StringDecryptor.decrypt(new byte[]{}, new byte[]{}) : StringDecryptor.decrypt(new byte[]{}, new byte[]{});
		versionCode = getVersionCode(appContext);
		versionName = valueOrDefault(getVersionName(appContext));
		cpuAbi = valueOrDefault(Build.CPU_ABI);
		// cpuAbi already went through valueOrDefault, so contains is never called on null.
		hasCpuMarker = cpuAbi.contains(cpuAbiMarker);
		screenSize = valueOrDefault(getScreenSize());
		collectBuildInfo();
	}

	/**
	 * Replaces null or empty input with a fixed fallback label; non-empty input comes back
	 * unchanged.
	 */
	private String valueOrDefault(String value) {
		return TextUtils.isEmpty(value) ? StringDecryptor.decrypt(new byte[]{}, new byte[]{}) : value;
	}

	/**
	 * Returns "" when the package lookup throws; otherwise returns PackageInfo.versionName as
	 * given, which init passes through valueOrDefault.
	 */
	public String getVersionName(Context context) {
		String version = "";
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
			return version;
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * When reading the system property throws, a new random UUID is returned, so the value differs
	 * on every failing call.
	 */
	private String getUniqueId() {
		String serial = "";
		try {
			serial = SystemPropertyHelper.readSystemProperty();
		} catch (Exception e) {
			serial = UUID.randomUUID().toString();
		}
		return serial;
	}

	/**
	 * Scans interfaces for the one whose name matches a label ignoring case, formats each hardware
	 * byte with a pattern and drops the last character of the joined text. Returns "" if that
	 * interface has no hardware address, and null if none matches or enumeration throws.
	 */
	private String getMacAddress() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (nif.getName().equalsIgnoreCase(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						return "";
					}

					StringBuilder mac = new StringBuilder();
					for (byte b : macBytes) {
						mac.append(String.format(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), b));
					}
					if (mac.length() > 0) {
						mac.deleteCharAt(mac.length() - 1);
					}
					return mac.toString();
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 移动国家号码和移动网号码
	 */
	@SuppressLint("MissingPermission")
	public JSONObject getCellInfo(Context context) {
		// The context argument is only used for the permission check; the telephony manager comes
		// from appContext. Returns null when permission is refused or the cell location is not
		// GSM.
		JSONObject cell = new JSONObject();

		TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		boolean permitted = true;
		if (!PermissionChecker.hasPermissions(context, new String[]{})) {
			permitted = false;
		}

		if (permitted) {
			GsmCellLocation location = null;
			int cid = 0;
			int lac = 0;
			if (telephonyManager.getCellLocation() instanceof GsmCellLocation) {
				location = (GsmCellLocation) telephonyManager.getCellLocation();
			}

			if (location != null) {
				String operator = telephonyManager.getNetworkOperator();
				int mcc = 0;
				int mnc = 0;
				// The first three characters give MCC and the rest MNC: "46001" gives mcc 460 and
				// mnc 1. With an empty operator all four values stay 0, yet the object is still
				// returned.
				if (operator != null && !operator.equals("")) {
					mcc = Integer.parseInt(operator.substring(0, 3));
					mnc = Integer.parseInt(operator.substring(3));
					cid = location.getCid();
					lac = location.getLac();
				}

				try {
					cell.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), mcc);
					cell.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), mnc);
					cell.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), lac);
					cell.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), cid);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return cell;
			}
		}
		return null;
	}

	/**
	 * 获取操作系统构建信息
	 */
	private void collectBuildInfo() {
		// Each Build value is read and then normalized with valueOrDefault except sdkVersion,
		// densityDpi and osVersion, which are kept raw. An exception leaves every later field at
		// its initializer value.
		try {
			densityDpi = appContext.getResources().getDisplayMetrics().densityDpi;
			sdkVersion = Build.VERSION.SDK_INT;
			osVersion = Build.VERSION.RELEASE;
			manufacturer = Build.MANUFACTURER;
			manufacturer = valueOrDefault(manufacturer);
			model = Build.MODEL;
			model = valueOrDefault(model);
			device = Build.DEVICE;
			device = valueOrDefault(device);
			hardware = Build.HARDWARE;
			hardware = valueOrDefault(hardware);
			displayBuild = Build.DISPLAY;
			displayBuild = valueOrDefault(displayBuild);
			releaseVersion = Build.VERSION.RELEASE;
			releaseVersion = valueOrDefault(releaseVersion);
			board = Build.BOARD;
			board = valueOrDefault(board);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 手机信息描述
	 */
	public String getDeviceName() {

		// The prefix test is case-sensitive: manufacturer "Foo" with model "Foo X1" yields the
		// capitalized model alone, while model "X1" yields "Foo X1".
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;

		if (model.startsWith(manufacturer)) {
			return TextFormatUtil.capitalize(model);
		} else {
			return TextFormatUtil.capitalize(manufacturer) + " " + model;
		}
	}


	/**
	 * Falls back to the SIM serial when the device id is empty; any exception returns whatever
	 * value was held at that point, "" if the first lookup failed.
	 */
	@SuppressLint("MissingPermission")
	private String getDeviceId() {
		TelephonyManager telephonyManager = null;
		String telephonyManagerDeviceID = "";
		try {
			telephonyManager = (TelephonyManager) appContext.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			telephonyManagerDeviceID = telephonyManager.getDeviceId();
			if (TextUtils.isEmpty(telephonyManagerDeviceID)) {
				telephonyManagerDeviceID = telephonyManager.getSimSerialNumber();
			}
		} catch (Exception e) {
		}
		return telephonyManagerDeviceID;
	}

	/**
	 * 获取IMSI
	 */
	@SuppressLint("MissingPermission")
	public String getSubscriberId() {
		// Null or empty results and lookup exceptions all return "".
		TelephonyManager telephonyManager = null;
		String subscriberId = "";
		try {
			telephonyManager = (TelephonyManager) appContext.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			subscriberId = telephonyManager.getSubscriberId();
		} catch (Exception e) {
		}
		if (!TextUtils.isEmpty(subscriberId)) {
			return subscriberId;
		}
		return "";
	}

	/**
	 * 获取语音类型
	 */
	public int getPhoneType() {
		TelephonyManager tm = null;
		// Stays -1 when getting the manager or reading the type throws, so callers can tell
		// failure apart from a real phone type.
		int phoneType = -1;
		try {
			tm = (TelephonyManager) appContext.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			phoneType = tm.getPhoneType();
		} catch (Exception e) {
		}
		return phoneType;
	}

	private String getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) appContext.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))).getDefaultDisplay().getMetrics(dm);


		// Height comes first, then a separator label, then width, e.g. 1920, label, 1080.
		return dm.heightPixels + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + dm.widthPixels;

	}


	/**
	 * Returns 0 when the package lookup throws.
	 */
	public int getVersionCode(Context context) {
		int versionCode = 0;
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

    /**
     * Ignores the context and always returns the same fixed number.
     */
    public int getBuildNumber(Context context) {
        return 2019011510;
    }


	/**
	 * 缓存取deviceId
	 */
	public String getDeviceIdCached() {
		if (!TextUtils.isEmpty(cachedDeviceId)) {
			return cachedDeviceId;
		}
		cachedDeviceId = getDeviceId();
		if (TextUtils.isEmpty(cachedDeviceId)) {
			// This fallback label is returned but not stored, so the next call queries telephony
			// again.
			return StringDecryptor.decrypt(new byte[]{}, new byte[]{});
		}
		return cachedDeviceId;
	}

	public long getAvailableInternalStorage() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Block size is widened to long before multiplying, so 1,000,000 blocks × 4096 bytes gives
		// 4,096,000,000 without int overflow.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	public long getAvailableExternalStorage() {
		if (isExternalStorageMounted()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		}
		// -1 marks external storage as not mounted, unlike 0, which means mounted but full.
		return -1;
	}

	public static boolean isExternalStorageMounted() {
		// Mounted means the storage state string equals a fixed label.
		return Environment.getExternalStorageState().equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
	}

    public boolean hasSensorManager(Context context) {
        // Only checks that the system service exists; no sensor is queried.
        SensorManager manager = (SensorManager) context.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        return manager != null;
    }

	public String urlEncode(String text) {
		// Null or empty text returns "" without encoding.
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		try {
			return URLEncoder.encode(text, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		} catch (Exception e) {
			// If encoding with the named charset throws, the one-argument URLEncoder.encode is
			// used, which relies on the platform default charset.
			return URLEncoder.encode(text);
		}
	}
}
