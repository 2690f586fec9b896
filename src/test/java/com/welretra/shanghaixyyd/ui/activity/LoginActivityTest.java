package com.welretra.shanghaixyyd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.welretra.shanghaixyyd.AppTest;
import com.welretra.shanghaixyyd.ui.Bean.LoginBean;

import org.junit.Test;

import server.BackendServer;

public class LoginActivityTest extends AppTest {

    @Test
    public void logInOpensHome() {
        LoginActivity login = logIn(USER, PASSWORD);
        assertEquals(View.VISIBLE, login.ll_login.getVisibility());
        FirstActivity first = follow(login, FirstActivity.class);
        assertNotNull(first);
        LoginBean.DataInfoBean data = Hawk.get("logindata");
        assertEquals("1001", data.getId());
        idleUntil(() -> !BackendServer.loginLogs().isEmpty());
    }
}
