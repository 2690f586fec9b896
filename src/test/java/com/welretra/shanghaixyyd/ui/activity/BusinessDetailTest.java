/*
 * Checks that BusinessDetail opens with a "not yet open" dialog, that the dialog's second child
 * closes it without finishing the screen, and that bus_back then finishes it.
 */
package com.welretra.shanghaixyyd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welretra.shanghaixyyd.AppTest;
import com.welretra.shanghaixyyd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BusinessDetailTest extends AppTest {

    @Test
    public void showsNotOpenAndGoesBack() {
        BusinessDetail bus = start(BusinessDetail.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first child of the dialog's content view is its layout box; child 0 of that box is
        // the message and child 1 dismisses the dialog.
        ViewGroup box = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("功能暂未开放，敬请期待", ((TextView) box.getChildAt(0)).getText().toString());
        box.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        // Closing the dialog on its own must leave the screen open.
        assertFalse(bus.isFinishing());
        click(bus, R.id.bus_back);
        assertTrue(bus.isFinishing());
    }
}
