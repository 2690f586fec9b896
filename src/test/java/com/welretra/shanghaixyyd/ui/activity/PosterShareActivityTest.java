/*
 * Exercises the poster share screen. It shows the shop's description, address, phone and a QR code
 * of the share URL, asks for storage before saving the poster to the gallery, and shares through a
 * chooser. Posters are opened as a user opens them, through the share dialog's poster channel on
 * the home screen. The backend's share statistics must hold one entry per counted action, in
 * order. A poster opened without shop data shows default texts.
 */
package com.welretra.shanghaixyyd.ui.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.welretra.shanghaixyyd.AppTest;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.uitl.ShowDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.BackendServer;

/** Native graphics: MediaStore.insertImage decodes the saved PNG with ImageDecoder. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterShareActivityTest extends AppTest {
    /**
     * The application's content resolver shadow records each MediaStore insert, which is how saved
     * images are counted.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsAsksThenSavesAndShares() throws Exception {
        PosterShareActivity poster = openPoster(home());
        assertEquals("新号、宽带、流量一站办理", text(poster, R.id.tv_title));
        assertEquals("地址：上海市浦东新区世纪大道100号", text(poster, R.id.tv_name));
        assertEquals("电话：13800000001", text(poster, R.id.tv_phone));
        assertShowsCode(poster, ((JSONObject) Hawk.get("shareJson")).getString("url"));

        click(poster, R.id.share_save);
        PermissionsRequest asked = shadowOf(poster).getLastRequestedPermission();
        // The save asks for READ_EXTERNAL_STORAGE with request code 0. The test answers that
        // request by calling onRequestPermissionsResult directly.
        assertEquals(0, asked.requestCode);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // A denied result shows the failure toast and inserts nothing into the gallery.
        poster.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PERMISSION_DENIED});
        assertEquals("保存失败,请重新授予权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(app.getContentResolver()).getInsertStatements().size());

        // The permission is granted in the shadow before the result is replayed, so the save path
        // that follows can use storage.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        poster.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PERMISSION_GRANTED});
        assertEquals("已成功保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
        ShadowToast.reset();
        click(poster, R.id.share_save); // saved already: only the toast again
        assertEquals("已成功保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());

        click(poster, R.id.share_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.img_qq).performClick();
        // The chooser intent wraps the real send intent in EXTRA_INTENT, and that intent must
        // carry an image type.
        Intent send = shadowOf(poster).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The success toast appears only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享到QQ好友成功！", ShadowToast.getTextOfLatestToast());

        // opening the poster counts "7", the share from it its platform (QQ "3"); saving counts none
        idleUntil(() -> BackendServer.shareStatistics().size() >= 2);
        // The types are joined in the order the backend recorded them, so a different order fails
        // the comparison.
        StringBuilder types = new StringBuilder();
        for (Map<String, Object> s : BackendServer.shareStatistics()) {
            types.append(s.get("type"));
        }
        assertEquals("73", types.toString());
    }

    @Test
    public void clerkPosterFallsBackToDefaults() {
        // 10002's shop has neither description nor address.
        PosterShareActivity poster = openPoster(follow(logIn("10002", "654321"), FirstActivity.class));
        // A clerk's share title is the role label, a colon and the clerk's name.
        assertEquals("店员 ： 李店员", poster.getIntent().getStringExtra("shareTitle"));
        assertEquals("小移微店", text(poster, R.id.tv_title));
        assertEquals("地址：店铺地址不详", text(poster, R.id.tv_name));
    }

    @Test
    public void codeIsDrawnWithoutShopImage() throws Exception {
        // The poster is started with only a shareUrl extra and no shop data, so the title falls
        // back to its default text.
        String url = "http://127.0.0.1/shop";
        PosterShareActivity poster = start(PosterShareActivity.class,
                new Intent(app, PosterShareActivity.class).putExtra("shareUrl", url));
        assertEquals("暂无介绍", text(poster, R.id.tv_title));
        assertShowsCode(poster, url);
    }

    /** Opens the poster from the share dialog's 海报 channel, as the user does. */
    private PosterShareActivity openPoster(FirstActivity first) {
        ShowDialog.getnewInstance().showShare(first, Hawk.get("shareJson"));
        // getNextStartedActivity removes one intent per call, so this empty loop drains the queue
        // until it returns null.
        while (shadowOf(first).getNextStartedActivity() != null) {
            // drop home()'s storage permission request
        }
        // The poster channel starts PosterShareActivity from the home screen, which follow then
        // picks up.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_haibao).performClick();
        return follow(first, PosterShareActivity.class);
    }

    private static void assertShowsCode(PosterShareActivity poster, String url) throws Exception {
        ImageView code = poster.findViewById(R.id.iv_qrcode);
        // The code bitmap may not be set when the screen starts, so the check waits for a drawable
        // before decoding it.
        idleUntil(() -> code.getDrawable() != null);
        assertEquals(url, QrActivityTest.decode(code));
    }

    private static String text(PosterShareActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
