/*
 * Taps every channel of the share dialog in turn and checks what each one starts. The dialog is
 * opened through the store menu each time. Wechat, moments, QQ and QZone give a chooser around an
 * ACTION_SEND. SMS gives an smsto: intent, while QR and poster start the app's own activities with
 * the shop's details. Copying the link starts nothing but fills the clipboard. It then waits until
 * the backend has recorded eight share statistics and checks their types and user id.
 */
package com.welretra.shanghaixyyd.uitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.orhanobut.hawk.Hawk;
import com.welretra.shanghaixyyd.AppTest;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.ui.activity.FirstActivity;
import com.welretra.shanghaixyyd.ui.activity.PosterShareActivity;
import com.welretra.shanghaixyyd.ui.activity.QrActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.BackendServer;

public class ShowDialogTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachChannelSharesAndIsCounted() {
        FirstActivity first = home();
        // The shop's share link and image come from the shareJson object held in Hawk, so the
        // expected values follow whatever is stored there.
        JSONObject json = Hawk.get("shareJson");
        String url = json.optString("url");
        // Platform.share joins title, text and link with newlines and skips empty parts, so these
        // three lines are the full expected text.
        String text = "张记通信小店\n新号、宽带、流量一站办理\n" + url;

        int[] platforms = {R.id.img_wx, R.id.img_wxmon, R.id.img_qq, R.id.img_qqzone};
        for (int id : platforms) {
            Intent chooser = share(first, id);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
            assertFalse(Hawk.contains("shareType")); // the completed share cleared it
        }
        Intent sms = share(first, R.id.img_sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(text, sms.getStringExtra("sms_body"));

        Intent qr = share(first, R.id.img_erweima);
        assertEquals(QrActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(url, qr.getStringExtra("shareUrl"));
        assertEquals("新号、宽带、流量一站办理", qr.getStringExtra("shareDes"));

        Intent poster = share(first, R.id.img_haibao);
        assertEquals(PosterShareActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals(url, poster.getStringExtra("shareUrl"));
        assertEquals("新号、宽带、流量一站办理", poster.getStringExtra("shareDes"));
        assertEquals("店长 ： 张店长", poster.getStringExtra("shareTitle"));
        assertEquals("上海市浦东新区世纪大道100号", poster.getStringExtra("shareAdd"));
        assertEquals("13800000001", poster.getStringExtra("sharePhone"));
        assertEquals(json.optString("imageUrl"), poster.getStringExtra("shareShopImg"));

        // Copying the link starts no activity, so share returns null; its result is the clip and
        // the toast.
        assertNull(share(first, R.id.img_fuzhilink));
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("分享链接已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // One statistic per channel tapped above, eight in all.
        idleUntil(() -> BackendServer.shareStatistics().size() == 8);
        StringBuilder types = new StringBuilder();
        for (Map<String, Object> s : BackendServer.shareStatistics()) {
            types.append(s.get("type"));
            assertEquals("1001", s.get("userId"));
        }
        // The types are joined in the order they were recorded; tapping the channels in the order
        // above gives types 1 to 8 in sequence.
        assertEquals("12345678", types.toString());
    }

    /**
     * Opens the dialog as a user does (store menu → 分享), taps a channel and returns the activity
     * it started, if any, once the share has settled.
     */
    private Intent share(FirstActivity first, int channel) {
        click(first, R.id.store_menu);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_share).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("2", Hawk.get("shareType"));
        // getNextStartedActivity removes each intent it returns, so the loop ends with the queue
        // empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what started before (home()'s storage permission request)
        }
        dialog.findViewById(channel).performClick();
        // Tapping any channel dismisses the dialog before the share runs.
        assertFalse(dialog.isShowing());
        // Platform.share posts onComplete to the main looper, so idling runs it, and with it the
        // clearing of shareType, before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Platform.share starts its intents from the application context kept by ShareSDK.initSDK,
        // so the queue is read from the application's shadow.
        return shadowOf(app).getNextStartedActivity();
    }
}
