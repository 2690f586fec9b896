/*
 * Builds the shared screen shell for the app's activities. It first sets the system bars by
 * Android version and by whether the screen has on-screen navigation keys. It then installs the
 * base layout and inflates the layout id from getContentView into its root view group. Subclasses
 * override getContentView to supply their own layout, and the default returns the base layout
 * itself. A static helper also creates a Fragment reflectively from a class.
 */
package com.welretra.shanghaixyyd.base;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baseapp.mvp.BaseActivity;
import com.welretra.shanghaixyyd.R;

public abstract class BaseMvpActivity extends BaseActivity {
    public  ViewGroup mRootView;
    protected String tag;
    private static Fragment fragment1;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On 4.4 up to before 6.0, a screen with soft navigation keys gets only a translucent
        // status bar, so content is not drawn under the buttons. Without soft keys, both bars are
        // made translucent.
        if(hasSoftKeys(getWindowManager())){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//4.4到6.0以下版本
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//4.4到6.0以下版本
                //透明状态栏和导航栏
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }

        // From 6.0 on, content is laid out under the status bar with dark status-bar icons. The
        // bar background is then painted transparent.
        Window win = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // The translucent flag added above must be cleared again, because setStatusBarColor
            // only takes effect when FLAG_TRANSLUCENT_STATUS is unset and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            win.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.base_mvp_layout);

        // The cast needs activity_root_view in base_mvp_layout to be a ViewGroup.
        mRootView = (ViewGroup) findViewById(R.id.activity_root_view);

        LayoutInflater localInflater = LayoutInflater.from(this);

        // Passing the root with attachToRoot false lets the child's layout params be resolved
        // against mRootView, and the child is then added explicitly on the next line.
        View childView = localInflater.inflate(getContentView(), mRootView, false);

        mRootView.addView(childView);
    }

    /**
     * Uses the class's public no-argument constructor. The result is also kept in the static
     * fragment1, so if creation throws, the stack trace is printed and whatever fragment1 last
     * held is returned, or null.
     */
    public static Fragment newInstance(Class clazz) {
        try {
            fragment1 = (Fragment) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment1;
    }

    /**
     * 比较屏幕真实尺寸与可用尺寸，判断是否存在虚拟按键
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean hasSoftKeys(WindowManager windowManager){
        // getRealMetrics gives the full physical screen and getMetrics the area left for apps. For
        // example, a real height of 1920 against 1794 usable means a bar takes 126 pixels, so the
        // result is true. getRealMetrics needs API 17.
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * 动态设置 布局
     */
    public int getContentView() {
        // The default inflates base_mvp_layout a second time inside its own root view.
        return R.layout.base_mvp_layout;
    }



}
