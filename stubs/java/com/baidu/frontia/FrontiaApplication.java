/*
 * Stand-in for the Baidu Frontia SDK's FrontiaApplication, written for this project: the SDK is
 * served by no registry, so only the members the app calls are here. The app's Application
 * extends it and calls initFrontiaApplication once from onCreate.
 */
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

/**
 * Base class of the app's Application.
 */
public class FrontiaApplication extends Application {

    /**
     * Initialises the Frontia services for the given context. The stand-in's push service
     * ({@link com.baidu.android.pushservice.PushManager}) keeps its state in the app's own
     * preferences, so there is nothing to set up here.
     *
     * @param context
     *            Application context.
     */
    public static void initFrontiaApplication(Context context) {
    }
}
