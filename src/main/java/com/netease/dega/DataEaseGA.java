/*
 * Holds the SDK's global state and entry points: application context, app and channel ids,
 * operating mode, and the init flag that the other reporting classes check before logging. init
 * loads ids, preferences, device id, account and role, then sets the flag and queues a device-info
 * message. Session tracking comes from lifecycle callbacks that init registers through reflection.
 * When that registration does not happen, the game calls onResume and onPause by hand, and these
 * post RESUME and PAUSE messages to MainHandler.
 */
package com.netease.dega;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;

import com.netease.dega.info.SDKInfo;
import com.netease.dega.usual.DEGAActivityLifecycleCallbacks;
import com.netease.dega.usual.Logger;
import com.netease.dega.usual.MainHandler;
import com.netease.dega.usual.ObjectUtils;
import com.netease.dega.usual.Permission;
import com.netease.dega.usual.SharedPreUtils;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DataEaseGA {

	/**
	 * SDK操作模式。
	 * @see DataEaseGA#setSDKMode(com.netease.dega.DataEaseGA.SDKMode)
	 */
	public static enum SDKMode {
		/**
		 * 调试模式。
		 */
		DEBUG_MODE(1),
		
		/**
		 * 发行模式。
		 */
		RELEASE_MODE(2);
		
		/**
		 * Numeric code of the mode: 1 for debug, 2 for release.
		 */
		private final int idx;
    private SDKMode(final int i) {
      this.idx = i;
    }

    /**
     * 请忽略此方法，仅供内部使用。
     */
    public int index() {
      return idx;
    }
    
	}
	
    /**
     * Set by init before its permission check and reassigned by DEGAEvent on each custom event;
     * getDeviceUDID() reads it, so it must be set first.
     */
    static Context appContext = null;

    static String appId = null;

    static String channelId = null;

	static SDKMode sdkMode = null;
	
	/**
	 * Becomes true only as the last step of a successful init, after account and role are loaded,
	 * so a true value means DEGARole.role is ready for the reporting calls.
	 */
	static AtomicBoolean bInit = new AtomicBoolean(false);
	
	/**
	 * True once lifecycle callbacks were registered; then the manual onResume and onPause calls do
	 * nothing.
	 */
	private static boolean autoMonitor = false;
	
	public static final Context getAppContext() {return appContext;}

    public static final String getAppId() {return appId;}

    public static final String getChannelId() {return channelId;}
	
	/**
	 * 设置SDK操作模式。
	 * @see SDKMode
	 */
	public static final void setSDKMode(final SDKMode mode) {
		// init calls initSDKMode, which overwrites this, so only a mode set after init lasts.
		sdkMode = mode;
	}
	
	public static boolean isDebugMode() {
		return sdkMode == SDKMode.DEBUG_MODE;
	}
	
	public static HandlerThread handlerThread = new HandlerThread("Controller Message Processing Thread");
	
	static
	{
		// Started once when the class loads, before any init call.
		handlerThread.start();
	}
	
	/**
	 * SDK 初始化
	 * @param context 上下文参数，此处需Activity类型
	 * @param appId	游戏的appId
	 * @param channelId	渠道Id
	 */
    public static synchronized void init(final Context context, final String appId, String channelId) {
        // A call after a successful init returns at once; a call that failed the permission check
        // left the flag false, so a later call can retry.
        if (bInit.get())
            return;

        Logger.d("Init SDK Version:", SDKInfo.getFullVersion(), "   APPID:", appId, "   Channel:", channelId);

        appContext = context.getApplicationContext();

        if (!Permission.check(context, "android.permission.INTERNET")) {
            Logger.e("stop working...application do not have permission to send data, you must add <uses-permission android:name=\"android.permission.INTERNET\"/> to your AndroidManifest.xml.");
            return;
        }

        DataEaseGA.appId = appId;
        DataEaseGA.channelId = channelId;

        long initTime = System.currentTimeMillis();

        //若系统版本<14或是使用application作为初始化的context则采用手动监听
        // i.e.<context instanceof Activity>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && context instanceof Activity) {
            // Reflection finds registerActivityLifecycleCallbacks on the Application; if any step
            // throws, the error is logged, autoMonitor stays false and init continues with manual
            // tracking.
            try {
                final Activity activity = (Activity) context;
                final Application application = activity.getApplication();
                Class<?> degaActivityLifecycleCallbacks = Class.forName(DEGAActivityLifecycleCallbacks.class.getCanonicalName());
                Class<?> androidActivityLifecycleCallbacks = Class.forName("android.app.Application$ActivityLifecycleCallbacks");
                Method registerActivityLifecycleCallbacks = application.getClass().getMethod("registerActivityLifecycleCallbacks", androidActivityLifecycleCallbacks);
                registerActivityLifecycleCallbacks.invoke(application, degaActivityLifecycleCallbacks.newInstance());
                autoMonitor = true;
            } catch (final Exception ex) {
                Logger.e("DataEaseGA.init() Exception: ", ex.toString());
            }
        }

        // 初始化SharedSpf
        SharedPreUtils.init(context);

        // Reads ANDROID_ID through appContext, which is why appContext is assigned earlier in
        // init.
        SharedPreUtils.setDeviceUDID(getDeviceUDID());

        ObjectUtils.setUp();

        initSDKMode();

        DEGAAccount.account = DEGAAccount.getAccount(context);
        DEGARole.role = DEGARole.getRole(context);

        if (SharedPreUtils.getSDKInitTime() == 0) //尚未记录过初始化时间时记录本次时间
        {
            SharedPreUtils.setSDKInitTime(initTime);
        }

        Logger.d("DEGA Initialized Completed.");

        // The flag is set before logDeviceInfo runs, so the device message is queued only after
        // account and role are loaded.
        bInit.set(true);
        //记录设备信息
        logDeviceInfo(context);
    }
	
	/**
	 * SDK 运行日志更新
	 * @param activity 当前Activity
	 */
	public static final void onResume(final Activity activity) {
    	try {
    		// Acts only when callbacks are not tracking sessions; if the SDK is not yet
    		// initialized, it tries initSDK from manifest meta-data and gives up if that still
    		// fails.
    		if (autoMonitor == false)
    		{
    			if (!isSDKInitialized())
				{
					initSDK(activity);
					if (!isSDKInitialized())
		    		{
		    			Logger.e("DataEaseGA.onResume() Exception: SDK not initialized.");
		    			return;
		    		}
				}
				DEGARole.role.setElapsedRealtime();
                DEGAStage.updateTimeOnResume();
				// Only the activity's local class name travels with the RESUME message.
				logResume(activity.getApplicationContext(), activity.getLocalClassName());
    		}
    	} catch (Exception e) {
    		Logger.e("DataEaseGA.onResume() Exception: ", e.toString());
    	}
	}
	
	/**
	 * SDK 运行日志更新
	 * @param gameActivity 当前Activity
	 * @param appId	游戏appId
	 * @param channelId 渠道Id
	 * @see DataEaseGA#onResume(Activity)
	 */
	public static final void onResume(final Activity gameActivity, final String appId, final String channelId) {
		// An empty appId is only logged; nothing is initialized or recorded.
		if (TextUtils.isEmpty(appId)) {
			Logger.e("DataEaseGA.onResume() Exception: APP ID not allow empty. Please check it.");
		}
		else {
	    	try {
	    		if (autoMonitor == false)
	    		{
                    if(!isSDKInitialized()) {
                        // Unlike the one-argument form, this uses the ids passed in rather than
                        // manifest meta-data.
                        init(gameActivity, appId, channelId);
                        if (!isSDKInitialized())
                        {
                            Logger.e("DataEaseGA.onResume() Exception: SDK not initialized.");
                            return;
                        }
                    }

                    DEGAStage.updateTimeOnResume();
    				DEGARole.role.setElapsedRealtime();
                    logResume(gameActivity.getApplicationContext(), gameActivity.getLocalClassName());
	    		}
	    	} catch (Exception e) {
	    		Logger.e("DataEaseGA.onResume() Exception: ", e.toString());
	    	}
		}
	}
	
	/**
	 * SDK 运行日志更新
	 * @param gameActivity 当前Activity
	 */
	public static final void onPause(final Activity gameActivity) {
		try {
    		if (autoMonitor == false)
    		{
    			// onPause never initializes, so a pause before any successful init is dropped.
    			if (!isSDKInitialized()) {
	    			Logger.e("DataEaseGA.onPause() Exception: SDK not initialized.");
	    			return;
	    		}

                // Online and stage time are updated before the PAUSE message is posted.
                DEGARole.role.updateOnlineTime();
                DEGAStage.updateTimeOnPause();

				logPause(gameActivity.getApplicationContext(), gameActivity.getLocalClassName());
    		}
    	} catch (Exception e) {
    		Logger.e("DataEaseGA.onPause() Exception: ", e.toString());
    	}
	}
	
	public static final void onKill() {
		try {
			if (!DataEaseGA.isSDKInitialized()) {
				Logger.e("DataEaseGA.onKill() Exception: SDK not initialized.");
				return ;
			}

            // ObjectUtils is cleaned up before the KILL message is queued; the init flag stays
            // true.
            ObjectUtils.cleanUp();

			logKill();
		} catch (final Exception ex) {
			Logger.e("DataEaseGA.onKill() Exception: " + ex.toString());
		}
	}
	
	public static boolean isSDKInitialized() {
		return bInit.get();
	}
	
	protected static void initSDK(final Context context) {
		try {
			// Any failure here, such as the package not being found, is caught as Throwable and
			// only logged.
			final ApplicationInfo ai =
				context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			final Bundle bundle = ai.metaData;
			final String appId = getMetaData(bundle, "DEGA_APP_ID");
			if (TextUtils.isEmpty(appId)) {
				Logger.e("DataEaseGA.initSDK() Exception: " +
					"DEGA_APP_ID not found in AndroidManifest.xml!");
				return;
			}
			String channelId = getMetaData(bundle, "DEGA_CHANNEL_ID");
			// A missing channel id falls back to "DataEase"; a missing app id stops
			// initialization.
			if (TextUtils.isEmpty(channelId))
				channelId = "DataEase";
			init(context, appId, channelId);
		} catch (Throwable t) {
			Logger.e("DataEaseGA.initSDK() Exception: Failed to load meta-data");
		}
	}
	
	private static String getMetaData(final Bundle bundle, final String key) {
        // Keys match ignoring case, so dega_app_id finds DEGA_APP_ID. String.valueOf turns an
        // integer 12345 into "12345". A missing bundle or key yields the empty string, which
        // callers treat as absent.
        if (bundle != null) {
            final Iterator<String> iter = bundle.keySet().iterator();
            String str = "";
            while (iter.hasNext()) {
                str = iter.next();
                if (str.equalsIgnoreCase(key)) {
                    return String.valueOf(bundle.get(str));
                }
            }
        }
		
		return "";
	}
	
	/**
	 * 记录设备信息
	 */
	private static final void logDeviceInfo (final Context context) {
		// The context argument is unused; only the DEVICE message type is posted.
		MainHandler.sendMessage(SDKInfo.MessageType.DEVICE.index());
	}
	
	/**
	 * 记录运行日志
	 * @param context 上下文参数
	 * @param activityName Activity名称
	 */
	public static final void logResume(final Context context, final String activityName) {
		// The context is unused; only the activity name is sent.
		MainHandler.sendMessage(activityName, SDKInfo.MessageType.RESUME.index());
	}
	
	/**
	 * 记录运行日志
	 * @param context 上下文参数
	 * @param activityName Activity名称
	 */
	public static final void logPause(final Context context, final String activityName) {
		MainHandler.sendMessage(activityName, SDKInfo.MessageType.PAUSE.index());
    }

    private static void logKill()
    {
        MainHandler.sendMessage(SDKInfo.MessageType.KILL.index());
    }

    public static String getDeviceUDID(final Context context) {
        return  Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    }

    protected static String getDeviceUDID() {
        // Uses the stored appContext rather than a passed context, so it depends on init having
        // set it.
        return  Settings.Secure.getString(appContext.getContentResolver(),Settings.Secure.ANDROID_ID);
    }

	private static void initSDKMode() {
		if (isEmulator())
			setSDKMode(SDKMode.DEBUG_MODE);
		else
			setSDKMode(SDKMode.RELEASE_MODE);
	}
	
	private static boolean isEmulator() {
		// Only these two exact model strings count as an emulator and select debug mode.
		return Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk");
	}

}
