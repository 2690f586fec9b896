// Stand-in for ShareSDK's ShareSDK entry point (closed-source, not served): hands out the five platforms the app shares to.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.Arrays;

public class ShareSDK {
    private static Context context;

    /** Keeps the application context that the platforms start their share intents from. */
    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** A platform for a known name, null for any other. */
    public static Platform getPlatform(String name) {
        if (!Arrays.asList(QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME, ShortMessage.NAME).contains(name)) {
            return null;
        }
        return new Platform(context, name);
    }
}
