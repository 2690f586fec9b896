package com.welretra.shanghaixyyd.base;

import com.baseapp.XApplication;
import com.orhanobut.hawk.Hawk;

/**
 * The app's Application (named in the manifest): sets up Hawk, the local key-value store.
 */
public class XsbApplication extends XApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();
    }
}
