// Stand-in for the private com.baseapp module's XApplication (not served): keeps the running Application.
package com.baseapp;

import android.app.Application;

/**
 * Application that remembers itself, so code without a Context can reach one.
 */
public class XApplication extends Application {
    private static XApplication instance;

    public static XApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
