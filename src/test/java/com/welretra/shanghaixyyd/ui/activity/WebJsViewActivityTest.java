/*
 * Tests the web page screen and its JavaScript bridge. A logged-in user's URL gains user
 * parameters, and every URL gains a webview marker. tel links dial, and back walks the page
 * history before finishing. The file chooser hands the page the picked image or an empty result.
 * js2webview requests set the title, open the share dialog or store a share for the share button.
 * call reaches the object registered as _dsbridge by reflection, the entry the page script uses,
 * and returns its reply string. Answers to async calls are read from the last evaluated
 * JavaScript.
 */
package com.welretra.shanghaixyyd.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.welretra.shanghaixyyd.AppTest;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.remote.Contents;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class WebJsViewActivityTest extends AppTest {
    private static final String GOODS = Contents.H5_URL + "/shm/cloud/store#/business/businessInfo?id=G1021";
    /**
     * Parameters a logged-in user's page URL receives after the page's own query, before the
     * webview marker.
     */
    private static final String PARAMS = "userId=1001&xparam=xopid_OP10001_xorgid_2100,2101_employeeNumber_10001";
    /**
     * Share request template. %s is the data type, which picks what the screen does with the
     * request, and _dscbstub names the page callback to answer.
     */
    private static final String SHARE = "{\"data\":{\"type\":\"%s\",\"title\":\"宽带办理\",\"shareTitle\":\"宽带特惠\","
            + "\"shareDesc\":\"百兆宽带\",\"shareLink\":\"http://h5.test/b\"},\"_dscbstub\":\"cb\"}";
    /**
     * The SMS body is the share title, description and link, joined by newlines.
     */
    private static final String SMS = "宽带特惠\n百兆宽带\nhttp://h5.test/b";

    private WebJsViewActivity open(String url) {
        logIn(USER, PASSWORD);
        return start(WebJsViewActivity.class, new Intent().putExtra("url", url));
    }

    private static WebView view(Activity a) {
        return a.findViewById(R.id.public_webview);
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf(view(a));
    }

    /** What the page's script gets back from {@code _dsbridge.call(method, args)}. */
    private static String call(Activity a, String method, String args) throws Exception {
        Object bridge = web(a).getJavascriptInterface("_dsbridge");
        // getMethod finds the public call(String, String). setAccessible lets invoke reach it even
        // when its class is not public.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, args);
    }

    private static String smsOfShareDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.img_sms).performClick();
        // The SMS channel starts an activity whose sms_body extra is the text to send. It is read
        // from the app's queue of started activities.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("sms_body");
    }

    @Test
    public void loadsPageWithUserParamsDialsTelLinksAndGoesBack() {
        WebJsViewActivity web = open(GOODS);
        // The logged-in user's parameters follow the page's query after an &, and &webview=2 ends
        // the URL.
        assertEquals(GOODS + "&" + PARAMS + "&webview=2", web(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view(web).getSettings().getMixedContentMode());
        // When the URL already ends in ?, the parameters follow directly with no extra &.
        WebJsViewActivity banner = start(WebJsViewActivity.class, new Intent().putExtra("url", "http://h5.test/a?"));
        assertEquals("http://h5.test/a?" + PARAMS + "&webview=2", web(banner).getLastLoadedUrl());

        // Returning true keeps the WebView from loading tel: itself; the app starts an ACTION_VIEW
        // dial intent instead.
        assertTrue(web(web).getWebViewClient().shouldOverrideUrlLoading(view(web), "tel:10086"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
        // Other links load in the same WebView.
        web(web).getWebViewClient().shouldOverrideUrlLoading(view(web), "http://h5.test/next");
        assertEquals("http://h5.test/next", web(web).getLastLoadedUrl());

        // With two entries the first back tap goes back in the page. One entry is left then, so
        // the second tap finishes the activity.
        web(web).pushEntryToHistory("http://h5.test/1");
        web(web).pushEntryToHistory("http://h5.test/2");
        click(web, R.id.iv_back);
        assertEquals(1, web(web).getGoBackInvocations());
        assertFalse(web.isFinishing());
        click(web, R.id.iv_back);
        assertTrue(web.isFinishing());
    }

    @Test
    public void guestLoadsThePageAsGivenAndSharesOnlyWhatEachRequestSends() throws Exception {
        WebJsViewActivity web = start(WebJsViewActivity.class, new Intent().putExtra("url", GOODS));
        // A guest gets only the webview marker appended, with no user parameters.
        assertEquals(GOODS + "&webview=2", web(web).getLastLoadedUrl());

        call(web, "js2webview", String.format(SHARE, "1"));
        assertEquals(SMS, smsOfShareDialog());
        // This request has an empty link, so its SMS must not carry over the link from the earlier
        // request.
        call(web, "js2webview", "{\"data\":{\"type\":\"1\",\"shareTitle\":\"宽带特惠\",\"shareDesc\":\"百兆宽带\",\"shareLink\":\"\","
                + "\"shareimg\":\"http://h5.test/i.png\"},\"_dscbstub\":\"cb\"}");
        assertFalse(smsOfShareDialog().contains("http://h5.test/b"));
    }

    @Test
    public void fileChooserReturnsPickedImageOrNothing() {
        WebJsViewActivity web = open(GOODS);
        List<Uri[]> got = new ArrayList<>();
        // Collects every array the page's callback receives, in order.
        ValueCallback<Uri[]> page = got::add;
        Uri picked = Uri.parse("content://media/external/images/1");

        assertTrue(web(web).getWebChromeClient().onShowFileChooser(view(web), page, null));
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        assertEquals("image/*", ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        web(web).getWebChromeClient().onShowFileChooser(view(web), page, null);
        // A cancelled pick still answers the callback, with an empty array, so both picks are
        // recorded.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, got.size());
        assertArrayEquals(new Uri[]{picked}, got.get(0));
        assertEquals(0, got.get(1).length);
    }

    @Test
    public void pageSetsTitleOpensAndStoresShare() throws Exception {
        WebJsViewActivity web = open(GOODS);
        // Type 5 sets the title from data.title, replies with code 0 and calls the page's cb
        // callback.
        assertEquals("{\"code\":0}", call(web, "js2webview", String.format(SHARE, "5")));
        assertEquals("宽带办理", ((TextView) web.findViewById(R.id.tvTopTitle)).getText().toString());
        assertTrue(web(web).getLastEvaluatedJavascript().startsWith("window.cb&&(window.cb("));

        // Type 1 opens the share dialog at once.
        call(web, "js2webview", String.format(SHARE, "1"));
        assertEquals(SMS, smsOfShareDialog());

        ShadowAlertDialog.reset();
        // Type 6 stores the share without a dialog, and the share button later opens it with the
        // same SMS text.
        call(web, "js2webview", String.format(SHARE, "6"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(web, R.id.iv_share);
        assertEquals(SMS, smsOfShareDialog());
    }

    @Test
    public void syncAndAsyncCallsAnswerThePage() throws Exception {
        WebJsViewActivity web = open(GOODS);
        // Sync calls return their reply as the result of call itself.
        assertEquals("{\"code\":0,\"data\":\"hi［syn call］\"}", call(web, "testSyn", "{\"data\":\"hi\"}"));
        assertEquals("{\"code\":0,\"data\":\"testNoArgSyn called [ syn call]\"}", call(web, "testNoArgSyn", "{}"));
        // Async calls answer through evaluated JavaScript that calls window.a once and then
        // deletes it.
        call(web, "testNoArgAsyn", "{\"_dscbstub\":\"a\"}");
        assertEquals("window.a&&(window.a(\"testNoArgAsyn   called [ asyn call]\"),delete window.a)",
                web(web).getLastEvaluatedJavascript());

        // callProgress counts down once a second from 10 and calls window.p each time without
        // deleting it. After a further wait it sends 0 and deletes the callback.
        call(web, "callProgress", "{\"_dscbstub\":\"p\"}");
        for (int i = 10; i >= 1; i--) {
            // idle runs the tick that is due now, and idleFor then moves the clock one second to
            // the next tick.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("window.p&&window.p(" + i + ")", web(web).getLastEvaluatedJavascript());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Two more seconds let the final zero answer arrive after the last tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("window.p&&(window.p(0),delete window.p)", web(web).getLastEvaluatedJavascript());
    }
}
