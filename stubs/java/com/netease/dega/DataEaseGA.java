/*
 * Stand-in for the DEGA analytics SDK's DataEaseGA facade, written for this project: the facade is
 * served by no registry, while the SDK's internals are in unnamed/ (EventDispatcher, EventLogDao,
 * HttpUtils, PrefsStore, SdkInitializer, the events). Only the members the app and those internals
 * call are here, under the one-letter names the internals use and the readable names beside them.
 */
package com.netease.dega;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.HandlerThread;

import com.netease.dega.info.SDKInfo;

import java.util.UUID;

import unnamed.EventDispatcher;
import unnamed.InstallEvent;
import unnamed.LogUtil;
import unnamed.PrefsStore;
import unnamed.SdkInitializer;

/**
 * Entry point of the analytics SDK.
 */
public final class DataEaseGA {
    /**
     * Meta-data keys of the app's manifest giving the app id (default: the package name), the
     * channel (default: "default") and debug mode (events echoed to logcat and a log file;
     * default: off).
     */
    private static final String META_APP_ID = "DEGA_APP_ID";
    private static final String META_CHANNEL = "DEGA_CHANNEL";
    private static final String META_DEBUG = "DEGA_DEBUG";

    /** Preferences file of the SDK (PrefsStore.prefs). */
    private static final String PREFS_NAME = "dega_sdk";

    /** Key of the device id in PrefsStore.prefs, as PrefsStore.getUdid reads it. */
    private static final String PREF_KEY_UDID = "pref.device.udid.key";

    /**
     * Thread the event dispatcher runs on. It is started when this class loads, because
     * EventDispatcher builds its handler on this looper the first time any event is sent, even
     * before init.
     */
    public static final HandlerThread handlerThread = new HandlerThread("DataEaseGA");

    static {
        handlerThread.start();
    }

    private static Context context;
    private static String appId;
    private static String appChannel;
    private static boolean debugMode;
    private static volatile boolean initialized;

    private DataEaseGA() {
    }

    /**
     * Initialises the SDK; later calls do nothing. Reads the settings from the manifest, keeps a
     * device id (made on the first run), starts the upload thread and logs the device and enter
     * events.
     *
     * @param ctx
     *            Any context of the app.
     */
    public static synchronized void a(Context ctx) {
        if (initialized) {
            return;
        }
        context = ctx.getApplicationContext();
        Bundle meta = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: defaults below
        }
        if (meta == null) {
            meta = new Bundle();
        }
        appId = meta.getString(META_APP_ID, context.getPackageName());
        appChannel = meta.getString(META_CHANNEL, "default");
        debugMode = meta.getBoolean(META_DEBUG, false);

        PrefsStore.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (PrefsStore.getUdid().length() == 0) {
            PrefsStore.putString(PrefsStore.prefs, PREF_KEY_UDID, UUID.randomUUID().toString());
        }
        initialized = true;

        // Analytics must not stop the app: a failing store or upload start is only logged.
        try {
            SdkInitializer.init();
        } catch (RuntimeException e) {
            LogUtil.logError(new String[] {"DataEaseGA.init() Exception: ", e.toString()});
        }
        // what 1 and 2: the dispatcher builds the device and enter events itself.
        EventDispatcher.send(null, 1);
        EventDispatcher.send(null, 2);
    }

    /**
     * Logs the install event; the app calls it once, on the first start after installing.
     */
    public static void f() {
        if (!initialized) {
            LogUtil.logError(new String[] {"DataEaseGA.f() Exception: SDK not initialized."});
            return;
        }
        EventDispatcher.send(new InstallEvent(), SDKInfo.MessageType.INSTALL.code);
    }

    /** @return the application context, or null before init. */
    public static Context a() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    /** @return the app id, or null before init. */
    public static String b() {
        return appId;
    }

    public static String getAppId() {
        return appId;
    }

    /** @return the channel the app was published in, or null before init. */
    public static String c() {
        return appChannel;
    }

    public static String getAppChannel() {
        return appChannel;
    }

    /** @return whether init has run. */
    public static boolean e() {
        return initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** @return whether events are echoed to logcat and the log file. */
    public static boolean isDebugMode() {
        return debugMode;
    }
}
