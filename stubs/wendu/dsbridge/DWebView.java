// Stand-in for DSBridge's DWebView (JitPack only, not reachable): lets the page's script call @JavascriptInterface methods of registered objects.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

/**
 * The page calls {@code _dsbridge.call("ns.method", '{"data": arg, "_dscbstub": "cb"}')}. With a
 * callback name the method is async, {@code (Object, CompletionHandler)}; without one it is sync,
 * {@code (Object)}, and its value comes back as {@code {"code":0,"data":value}}. An unknown or
 * unannotated method gives {@code {"code":-1}}.
 */
public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /** Registers object under namespace (null for none). */
    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private static String toJson(Object value) {
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
    }

    private class Bridge {
        @JavascriptInterface
        public String call(String method, String argsJson) {
            int dot = method.lastIndexOf('.');
            final Object target = objects.get(dot < 0 ? "" : method.substring(0, dot));
            try {
                JSONObject args = new JSONObject(argsJson);
                final String cb = args.has("_dscbstub") ? args.getString("_dscbstub") : null;
                String name = method.substring(dot + 1);
                final Method m = cb == null ? target.getClass().getMethod(name, Object.class)
                        : target.getClass().getMethod(name, Object.class, CompletionHandler.class);
                if (!m.isAnnotationPresent(JavascriptInterface.class)) {
                    return "{\"code\":-1}";
                }
                final Object[] params = cb == null ? new Object[]{args.opt("data")}
                        : new Object[]{args.opt("data"), new Callback(cb)};
                FutureTask<Object> task = new FutureTask<>(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        return m.invoke(target, params);
                    }
                });
                runOnMain(task);
                return new JSONObject().put("code", 0).put("data", task.get()).toString();
            } catch (Exception e) {
                return "{\"code\":-1}";
            }
        }
    }

    /** Sends values to the page's window[cb], on the main thread. */
    private class Callback implements CompletionHandler<Object> {
        private final String cb;

        Callback(String cb) {
            this.cb = cb;
        }

        @Override
        public void complete(Object retValue) {
            send("window." + cb + "&&(window." + cb + "(" + toJson(retValue) + "),delete window." + cb + ")");
        }

        @Override
        public void setProgressData(Object value) {
            send("window." + cb + "&&window." + cb + "(" + toJson(value) + ")");
        }

        private void send(final String js) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(js, null);
                }
            });
        }
    }
}
