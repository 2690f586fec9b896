// Stand-in for the private com.baseapp module's BaseActivity (not served): a plain support FragmentActivity.
package com.baseapp.mvp;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every activity; BaseMvpActivity builds on it and uses the support fragment manager.
 */
public abstract class BaseActivity extends FragmentActivity {
}
