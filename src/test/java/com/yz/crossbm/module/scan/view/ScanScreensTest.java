/*
 * Checks the generic scan screen and the e-voucher scan screens on Robolectric. A decoded code is
 * either returned to the caller or turned into a verification page opened in H5BridgeActivity.
 * setUp signs in, grants the camera permission and stops the decoder that an earlier test's scan
 * screen still holds. Codes are fed through Screens.showToCamera on the preview surface.
 */
package com.yz.crossbm.module.scan.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.yz.crossbm.Backend;
import com.yz.crossbm.R;
import com.yz.crossbm.Screens;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.scan.ScanManager;
import com.yz.crossbm.webview.H5BridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Backend.signIn(app, Backend.server(app), "钱七");
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // The scan screen of an earlier test is still open and holds the scanner; Android would
        // have paused it.
        ScanManager.getInstance(app).stopDecoding();
    }

    /**
     * Consumes the next started intent, so each call sees a later start. It checks that the page
     * opens in H5BridgeActivity and returns its h5_web_url.
     */
    private String verifyPage() {
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(H5BridgeActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("h5_web_url");
    }

    @Test
    public void scanReturnsTheCodeAndBackAnswersCancel() throws Exception {
        // The from extra names the web view as the caller. A decoded code then finishes the scan
        // with result code 5 and the code under code.
        Intent fromPage = new Intent(app, ScanActivity.class).putExtra("from", "H5BridgeActivity");
        Activity scan = Robolectric.buildActivity(ScanActivity.class, fromPage).setup().visible().get();
        Screens.showToCamera((SurfaceView) scan.findViewById(R.id.preview_view), "6920000000001");
        assertTrue(Backend.await(scan::isFinishing));
        assertEquals(5, shadowOf(scan).getResultCode());
        assertEquals("6920000000001", shadowOf(scan).getResultIntent().getStringExtra("code"));

        // The first scan screen still holds the scanner, so decoding is stopped before the second
        // one is built.
        ScanManager.getInstance(app).stopDecoding();
        Activity back = Robolectric.buildActivity(ScanActivity.class, fromPage).setup().visible().get();
        // Back answers with cancel under the cancel extra.
        back.findViewById(R.id.top_back).performClick();
        assertEquals("cancel", shadowOf(back).getResultIntent().getStringExtra("cancel"));
    }

    @Test
    public void scannedEvoucherOpensItsVerificationForTheChosenShop() throws Exception {
        // The shop count is the device's state; nothing in the app writes it.
        PreferenceUtils.putInt(app, "pref_evoucher_shopnum", 2);
        ActivityController<ScanEvoucherActivity> screen = Robolectric.buildActivity(ScanEvoucherActivity.class).setup().visible();
        Activity scan = screen.get();
        // With two shops stored, tapping the title starts the shop chooser for a result.
        scan.findViewById(R.id.top_title).performClick();
        Intent choose = shadowOf(scan).getNextStartedActivityForResult().intent;
        // The scan screen is paused and stopped while the chooser is in front, as Android would
        // do.
        screen.pause().stop();
        Activity shops = Screens.open(choose);
        ExpandableListView list = (ExpandableListView) shops.findViewById(R.id.expand_list);
        assertTrue(Backend.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0));
        // Child 1 of group 0 at flat position 2 is the shop the test expects; the chooser's result
        // code and intent are passed back to the scan screen unchanged.
        list.performItemClick(list.getExpandableListAdapter().getChildView(0, 1, false, null, list), 2, 0);
        shadowOf(scan).receiveResult(choose, shadowOf(shops).getResultCode(), shadowOf(shops).getResultIntent());
        // On coming back, the title shows the chosen shop's name.
        screen.restart().start().resume();
        assertEquals("西湖店", ((TextView) scan.findViewById(R.id.top_title)).getText().toString());
        Screens.showToCamera((SurfaceView) scan.findViewById(R.id.preview_view), "E123456");
        assertTrue(Backend.await(scan::isFinishing));
        String url = verifyPage();
        // The scanned code opens verification with shop id S002 and the shop's name, type=1 and
        // the code.
        assertTrue(url, url.contains("cancelVerifi?shopId=S002&shopName=%E8%A5%BF%E6%B9%96%E5%BA%97&type=1&code=E123456"));
    }

    @Test
    public void typedEvoucherOpensItsVerificationAndTheScannerGoesOnAfter() throws Exception {
        // The typed path takes its shop from pref_evoucher_shopid.
        PreferenceUtils.putString(app, "pref_evoucher_shopid", "S001");
        ActivityController<ScanEvoucherActivity> screen = Robolectric.buildActivity(ScanEvoucherActivity.class).setup().visible();
        Activity scan = screen.get();
        scan.findViewById(R.id.input_code).performClick();
        screen.pause().stop();
        Activity input = Screens.open(shadowOf(app).getNextStartedActivity());
        // The verify button stays disabled until a code is typed.
        assertFalse(input.findViewById(R.id.verify_code).isEnabled());
        ((EditText) input.findViewById(R.id.input_code)).setText(" E7788 ");
        input.findViewById(R.id.verify_code).performClick();
        String url = verifyPage();
        // The typed code is trimmed, and a typed code gives type=0 where a scanned one gives
        // type=1.
        assertTrue(url, url.contains("shopId=S001&") && url.contains("type=0&code=E7788&"));

        screen.restart().start().resume();
        // After the input screen, the scan screen is still open and decodes the next code.
        assertFalse(scan.isFinishing());
        Screens.showToCamera((SurfaceView) scan.findViewById(R.id.preview_view), "E99");
        assertTrue(Backend.await(scan::isFinishing));
        assertTrue(verifyPage().contains("code=E99"));
    }
}
