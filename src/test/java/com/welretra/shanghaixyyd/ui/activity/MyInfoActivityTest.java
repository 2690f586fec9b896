/*
 * Covers the personal info screen. It loads the user's profile and saves a changed nickname or a
 * newly uploaded avatar, and the stored login data and the My tab follow the change. pickPhoto is
 * shared with the store tests. It walks the image dialog with a generated PNG and waits for the
 * upload toast.
 */
package com.welretra.shanghaixyyd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.welretra.shanghaixyyd.AppTest;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.ui.Bean.LoginBean;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyInfoActivityTest extends AppTest {

    /**
     * Taps the image view, picks "from album" in the dialog, answers the album with a real 32x24 PNG
     * written to the cache dir and waits for the upload's toast.
     */
    static void pickPhoto(Activity a, int imageId) throws Exception {
        // Camera and storage permissions are granted before the tap, so the picker flow runs
        // without a permission request to answer.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears earlier toasts so the wait below cannot match an upload toast left by a previous
        // pick.
        ShadowToast.reset();
        click(a, imageId);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_imglist).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(a.getCacheDir(), "picked.png");
        // ImageIO from the JVM writes a real 32x24 RGB PNG, so the app gets an image it can
        // decode. The avatar test later reads width 32 back from the uploaded file.
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "png", png);
        // Returns the PNG as the picker's RESULT_OK data, as a file URI, which the activity
        // receives as its result.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idleUntil(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static MyInfoActivity loaded(MyInfoActivity info) {
        // The channel text is filled only when the profile arrives, so a non-empty channel marks
        // the screen as loaded.
        idleUntil(() -> info.myinfo_channel.getText().length() > 0);
        return info;
    }

    @Test
    public void savesNicknameAndRefreshesMyTab() {
        FirstActivity first = home();
        click(first, R.id.tab3);
        // The My tab's views exist only after the tab switch is processed, so the test waits for
        // the myinfo row before reading my_name.
        idleUntil(() -> first.findViewById(R.id.myinfo) != null);
        TextView myName = first.findViewById(R.id.my_name);
        click(first, R.id.myinfo);
        MyInfoActivity info = loaded(follow(first, MyInfoActivity.class));
        assertEquals("张店长", info.myinfo_name_et.getText().toString());
        assertEquals("店长", info.myinfo_job.getText().toString());
        assertEquals("E10001", info.myinfo_num.getText().toString());
        assertEquals("浦东营业厅", info.myinfo_channel.getText().toString());

        click(info, R.id.myinfo_ok);
        assertEquals("没有修改", ShadowToast.getTextOfLatestToast());

        // The surrounding spaces are typed on purpose: the name that is saved and shown is the
        // trimmed value.
        type(info, R.id.myinfo_name_et, " 王店长 ");
        click(info, R.id.myinfo_ok);
        idleUntil(() -> "王店长".equals(myName.getText().toString()));
        assertEquals("王店长", ((LoginBean.DataInfoBean) Hawk.get("logindata")).getUsername());
        // A new MyInfoActivity loads the name back, which shows it was saved and not only kept in
        // the form.
        assertEquals("王店长", loaded(start(MyInfoActivity.class, new Intent())).myinfo_name_et.getText().toString());
    }

    @Test
    public void uploadedAvatarIsSavedWithTheUser() throws Exception {
        logIn(USER, PASSWORD);
        MyInfoActivity info = loaded(start(MyInfoActivity.class, new Intent()));
        pickPhoto(info, R.id.myinfo_img);
        click(info, R.id.myinfo_ok); // the name is unchanged: the new avatar alone is a change
        idleUntil(() -> "更新用户信息成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = ((LoginBean.DataInfoBean) Hawk.get("logindata")).getAvatar();
        // Uploaded files come back as loopback URLs with any port, a numeric prefix, a _compress_
        // part and a .jpg ending, so only the shape of the URL is matched.
        assertTrue(avatar, avatar.matches("http://127\\.0\\.0\\.1:\\d+/files/\\d+_compress_\\d+\\.jpg"));
        // Downloading the avatar and reading width 32 shows that the stored file is the picked
        // image.
        assertEquals(32, ImageIO.read(new URL(avatar)).getWidth());
    }
}
