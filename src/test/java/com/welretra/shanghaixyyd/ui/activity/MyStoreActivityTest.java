/*
 * Tests the shop editing screen. Fields load from the backend, and a save with no changes is
 * refused with a toast. Edits, the contact switch and background or logo uploads are saved and
 * come back on a new screen. open waits for the phone field to fill and save waits for the success
 * toast. storedShop reads shop 2001 straight from the shop query endpoint, so uploads are checked
 * on the server side apart from the screen.
 */
package com.welretra.shanghaixyyd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;
import com.welretra.shanghaixyyd.AppTest;
import com.welretra.shanghaixyyd.R;
import com.welretra.shanghaixyyd.remote.Contents;
import com.welretra.shanghaixyyd.ui.Bean.LoginBean;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyStoreActivityTest extends AppTest {

    /** A new MyStoreActivity once the shop has loaded (the phone is never empty in the seed). */
    private MyStoreActivity open() {
        MyStoreActivity store = start(MyStoreActivity.class, new Intent());
        idleUntil(() -> store.store_phone_et.getText().length() > 0);
        return store;
    }

    private static void save(MyStoreActivity store) {
        // Resetting toasts first keeps the wait from matching a success toast left by an earlier
        // save.
        ShadowToast.reset();
        click(store, R.id.store_ok);
        idleUntil(() -> "更新用户信息成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Shape of an uploaded file URL: loopback host, any port, a numeric prefix, _compress_, a
     * number and .jpg.
     */
    private static final String UPLOADED = "http://127\\.0\\.0\\.1:\\d+/files/\\d+_compress_\\d+\\.jpg";

    /** Shop 2001 as the stand-in now holds it. */
    private static JsonObject storedShop() throws Exception {
        // Sends the JSON body with id 2001 to the shop query endpoint. setDoOutput plus writing
        // the body makes HttpURLConnection send a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(Contents.URL_HTTP + "moses/shop/app/shop/query").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("{\"id\":\"2001\"}".getBytes(StandardCharsets.UTF_8));
        // The reply's dataInfo object holds the shop fields, such as logo and background.
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("dataInfo");
        }
    }

    @Test
    public void editsAreSavedAndReturnOnReload() throws Exception {
        logIn(USER, PASSWORD);
        MyStoreActivity store = open();
        assertEquals("张记通信小店", store.store_name_et.getText().toString());
        assertEquals("13800000001", store.store_phone_et.getText().toString());
        assertEquals("上海市浦东新区世纪大道100号", store.store_add.getText().toString());
        assertEquals("新号、宽带、流量一站办理", store.store_recommend.getText().toString());
        assertTrue(store.store_switch.isChecked());
        click(store, R.id.store_ok);
        assertEquals("没有修改", ShadowToast.getTextOfLatestToast());

        // The trailing space shows that the name is trimmed on save, because the reload reads it
        // back without the space.
        type(store, R.id.store_name_et, "张记新店 ");
        type(store, R.id.store_phone_et, "13900000009");
        type(store, R.id.store_address, "上海市黄浦区南京路1号");
        type(store, R.id.store_recommend, "5G 新品到店");
        // performClick turns the switch from its loaded checked state to off.
        store.store_switch.performClick();
        save(store);

        MyStoreActivity again = open();
        assertEquals("张记新店", again.store_name_et.getText().toString());
        assertEquals("13900000009", again.store_phone_et.getText().toString());
        assertEquals("上海市黄浦区南京路1号", again.store_add.getText().toString());
        assertEquals("5G 新品到店", again.store_recommend.getText().toString());
        assertFalse(again.store_switch.isChecked());
        // The new shop name is also written into the stored login data. The share URL keeps its
        // value because it is built from user and employee ids and holds no shop name.
        assertEquals("张记新店", ((LoginBean.DataInfoBean) Hawk.get("logindata")).getShop().getName());
        assertEquals(Contents.H5_URL + "/shm/cloud/store#/store/home?userId=1001"
                        + "&xparam=xopid_OP10001_xorgid_21002101_employeeNumber_10001",
                ((JSONObject) Hawk.get("shareJson")).getString("url"));
    }

    @Test
    public void emptyShopShowsHintsAndContactCanBeTurnedOn() {
        // User 10002's shop has no address or description, so the form shows the hint texts and an
        // unchecked switch.
        logIn("10002", "654321");
        MyStoreActivity store = open();
        assertEquals("", store.store_add.getText().toString());
        assertEquals("商铺地址不详", store.store_add.getHint().toString());
        assertEquals("这家伙很懒什么都没留下", store.store_recommend.getHint().toString());
        assertFalse(store.store_switch.isChecked());
        click(store, R.id.store_ok);
        assertEquals("没有修改", ShadowToast.getTextOfLatestToast());

        store.store_switch.performClick(); // the switch alone is a change
        save(store);
        assertTrue(open().store_switch.isChecked());
    }

    @Test
    public void backgroundAndLogoUploadsAreSaved() throws Exception {
        logIn(USER, PASSWORD);
        MyStoreActivity store = open();
        // Logo before any upload, kept to show that changing the background leaves it alone.
        String logo = storedShop().get("logo").getAsString();
        MyInfoActivityTest.pickPhoto(store, R.id.store_bg);
        save(store);
        String background = storedShop().get("background").getAsString();
        assertTrue(background, background.matches(UPLOADED));
        assertEquals(logo, storedShop().get("logo").getAsString());

        MyInfoActivityTest.pickPhoto(store, R.id.store_logo);
        save(store);
        assertTrue(storedShop().get("logo").getAsString().matches(UPLOADED));
        // Each upload gets its own URL. The new logo differs from the earlier background, and the
        // background keeps its value.
        assertNotEquals(background, storedShop().get("logo").getAsString());
        assertEquals(background, storedShop().get("background").getAsString());
    }
}
