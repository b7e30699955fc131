/*
 * Drives the pay-code and device selection screens against the server that Backend returns, signed
 * in as a user before each test. Each test opens a screen with a shop id in its intent and waits
 * for the list to fill. It then taps every row and presses confirm. Last, it checks that the
 * screen finished with result code 2004 and that the last body posted to the limitation endpoint
 * names the chosen items. tapAll and sentLimitation both depend on setUp having run first.
 */
package com.yz.crossbm.module.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yz.crossbm.Backend;
import com.yz.crossbm.R;
import com.yz.crossbm.base.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that limit the voice announcements to chosen pay codes or devices of a shop. */
@RunWith(RobolectricTestRunner.class)
public class LimitationScreensTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Backend.server(app);
        // Sign-in is given the server instance, so the server has to be obtained before it.
        Backend.signIn(app, server, "郑十");
    }

    /** Waits for the list, lays it out and taps every row. */
    private static void tapAll(RecyclerView list) throws Exception {
        // The adapter fills asynchronously, so this wait has to pass before layout. If it ends
        // with zero items, the test fails here rather than tapping an empty list.
        assertTrue(Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        // Rows exist as children only after a measure and layout pass, so the list is sized to 480
        // by 800 by hand. Without this, getChildCount stays at zero and nothing is tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Only rows that fit inside the 800-pixel height become children, so a longer list is only
        // partly chosen.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
        }
    }

    private String sentLimitation(Activity screen) throws Exception {
        // The confirm click finishes the screen asynchronously, so the result code is read only
        // once it is finishing.
        assertTrue(Backend.await(screen::isFinishing));
        assertEquals(2004, shadowOf(screen).getResultCode());
        java.util.List<String> sent = server.received("app/voice/switchLimitationSetting.do");
        // The last body is taken so that earlier posts to the same endpoint don't count. If
        // nothing was posted, get(-1) throws.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void chosenPayCodesAreSentAsTheLimitation() throws Exception {
        Intent intent = new Intent(app, SelectCodeActivity.class).putExtra("shopId", "S001").putExtra("shopNameStr", "总店");
        Activity codes = Robolectric.buildActivity(SelectCodeActivity.class, intent).setup().visible().get();
        tapAll((RecyclerView) codes.findViewById(R.id.code_list));
        codes.findViewById(R.id.confirm_code).performClick();
        String sent = sentLimitation(codes);
        // sent is passed as the message, so a failure shows the whole body.
        assertTrue(sent, sent.contains("S001-Q1") && sent.contains("S001-Q2"));
    }

    @Test
    public void chosenDevicesAreSentAsTheLimitation() throws Exception {
        Intent intent = new Intent(app, SelectDeviceActivity.class).putExtra("shopId", "S002").putExtra("deviceType", "POS");
        Activity devices = Robolectric.buildActivity(SelectDeviceActivity.class, intent).setup().visible().get();
        tapAll((RecyclerView) devices.findViewById(R.id.recy_device_list));
        devices.findViewById(R.id.btn_ok).performClick();
        String sent = sentLimitation(devices);
        // The body has to hold both the device serial of shop S002 and the collection voice key.
        assertTrue(sent, sent.contains("SN-S002-01") && sent.contains("POS_COLLECTION_VOICE"));
    }
}
