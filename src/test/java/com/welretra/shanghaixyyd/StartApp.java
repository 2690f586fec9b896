/*
 * Resolves the launcher activity from the package manager, loads its class by name and starts it
 * through AppTest.start, so the real manifest picks the screen. It then walks the window's view
 * tree recursively and prints each visible text view.
 */
package com.welretra.shanghaixyyd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start with Robolectric as its host: the backend stand-in runs (AppTest), the launcher
 * activity named by the manifest starts, and the screen that shows is printed. See README.
 */
public class StartApp extends AppTest {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher, and
        // getComponent would then throw.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = start(type, launcher);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View v) {
        // A view that is not visible hides its whole subtree, so the walk stops there.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // The id is printed by its resource entry name, and views without an id print none.
            // Example line: EditText et_name "" (hint "…").
            String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()) + " ";
            // The hint part is added only when the hint is non-null.
            System.out.println("  " + v.getClass().getSimpleName() + " " + id + "\"" + t.getText() + "\""
                    + (t.getHint() == null ? "" : " (hint \"" + t.getHint() + "\")"));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
