package com.netease.csn.main;

import com.netease.csn.TestSupport;
import com.netease.csn.service.CSNDataSyncService;
import com.netease.dega.DataEaseGA;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Does the start screens' part for the main screen: a fresh process with the analytics SDK started
 * (as the welcome screen does) and a new user signed up on the server stand-in.
 */
final class MainTestUser {

    static ServiceController<CSNDataSyncService> signUp() {
        TestSupport.freshProcess();
        DataEaseGA.a(RuntimeEnvironment.getApplication());
        return TestSupport.signUpApp("纸条测试");
    }
}
