/*
 * Drives the account screens end to end against the StandInServer: launch, welcome, the update
 * prompt, permission requests, password and Alipay login, binding, registration, password reset
 * and SMS login. setUp fetches the application and its server before each test. grantAll grants
 * the runtime permissions the launch path checks, type fills an EditText, and toastDialogText
 * reads the newest dialog's message. Most tests fill in fields, click, and then wait on server
 * state, preferences or the next screen opened, so each step relies on the request from the step
 * before having reached the server.
 */
package com.yz.crossbm.module;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.yz.crossbm.Backend;
import com.yz.crossbm.R;
import com.yz.crossbm.Screens;
import com.yz.crossbm.base.util.NetworkUtils;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.module.bind.view.BindAccountActivity;
import com.yz.crossbm.module.launch.view.LaunchActivity;
import com.yz.crossbm.module.login.view.LoginActivity;
import com.yz.crossbm.module.psd.view.ForgetPsdActivity;
import com.yz.crossbm.module.reg.view.RegistActivity;
import com.yz.crossbm.network.request.Request_UserLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Set again before every test by setUp.
     */
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Accounts, issued codes and version offers are added to this server within each test, and
        // its received requests are counted to check what the screens sent.
        server = Backend.server(app);
    }

    /**
     * Grants storage, location, phone state and camera together; a test that skips this call takes
     * the permission-request path instead.
     */
    private void grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Assumes the newest dialog has a loading_msg view; callers that may see another kind of
     * dialog check for that view first.
     */
    private String toastDialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.loading_msg)).getText().toString();
    }

    @Test
    public void launchLogsTheDeviceInAndOpensWelcomeOnceThenLogin() throws Exception {
        grantAll();
        // With all permissions granted, a first launch logs the device in, stores a GUID and a
        // session id, and goes on to the welcome screen.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Activity welcome = Screens.openNext("WelcomActivity");
        assertNotNull(welcome);
        assertTrue(!PreferenceUtils.getString(app, "STRING_GUID", "").isEmpty());
        assertTrue(!PreferenceUtils.getString(app, "sessionId", "").isEmpty());
        welcome.findViewById(R.id.btn_enter).performClick();
        // Entering from welcome stores the current version code, and this stored value is what
        // lets the second launch below skip welcome.
        assertEquals(NetworkUtils.getVersionCode(app), PreferenceUtils.getInt(app, "INT_APP_VERSION", -1));
        assertNotNull(Screens.openNext("LoginActivity"));
        // On the second launch the stored version matches, so the login screen opens directly.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertNotNull(Screens.openNext("LoginActivity"));
    }

    @Test
    public void offeredUpdateIsDownloadedOrPutOffForADay() throws Exception {
        grantAll();
        Map<String, String> version = new HashMap<>();
        version.put("version", "2.0");
        // The address points at a file on the same server, so the download service must be handed
        // exactly this URL.
        version.put("address", server.url() + "files/crossbm-2.apk");
        version.put("forceUpdate", "false");
        version.put("description", "修复问题|提升速度");
        server.offerAppVersion(version);
        // The finally block clears the offer so that launches in other tests get no update dialog.
        try {
            Robolectric.buildActivity(LaunchActivity.class).setup();
            assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btn_ok).performClick();
            Intent download = null;
            // Drains every started service and keeps the last download-service intent, passing
            // over others such as the service started at application start.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                download = i.getComponent().getClassName().endsWith("APKDownLoaderService") ? i : download;
            }
            assertEquals(server.url() + "files/crossbm-2.apk", download.getStringExtra("url"));
            // Put off: the next start within a day goes on without asking.
            assertTrue(Backend.await(() -> PreferenceUtils.getLong(app, "LONG_TIMESTAP", 0L) > 0));
            int dialogs = ShadowDialog.getShownDialogs().size();
            Robolectric.buildActivity(LaunchActivity.class).setup();
            assertNotNull(Screens.openNext("WelcomActivity", "LoginActivity"));
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
            // A forced update is offered at every start, with no way to put it off.
            version.put("forceUpdate", "true");
            // Only forceUpdate changes; this launch must show one more dialog, and its cancel
            // button must not be visible.
            Robolectric.buildActivity(LaunchActivity.class).setup();
            assertTrue(Backend.await(() -> ShadowDialog.getShownDialogs().size() > dialogs));
            assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).isShown());
        } finally {
            server.offerAppVersion(null);
        }
    }

    @Test
    public void launchWithoutPermissionsAsksForThemBeforeLoggingIn() throws Exception {
        // Login requests are counted before launch, so the check below proves that none were sent
        // while permissions were missing.
        int logins = server.received("app/device/login.do").size();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Backend.await(() -> true);
        // Robolectric records the permission request as an activity started for result, with the
        // request-permissions action and the permission names in an extra.
        Intent asked = shadowOf(launch).getNextStartedActivityForResult().intent;
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        assertTrue(java.util.Arrays.asList(asked.getStringArrayExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .contains(Manifest.permission.READ_PHONE_STATE));
        assertEquals(logins, server.received("app/device/login.do").size());
        // Refused: "去设置" opens the app's settings, and coming back with them granted goes on.
        launch.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // After the denial fed in above with request code 1, the ok button of the dialog that
        // appears starts the settings screen for result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(launch).getNextStartedActivityForResult();
        Intent settings = opened.intent;
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Android sends a result back only to a request code of 0 or more.
        assertTrue(opened.requestCode >= 0);
        grantAll();
        shadowOf(launch).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Coming back from settings with the permissions now granted must lead to a new login
        // request, even with RESULT_CANCELED.
        assertTrue(Backend.await(() -> server.received("app/device/login.do").size() > logins));
    }

    @Test
    public void passwordLoginOpensTheMainScreenOrShowsTheServersMessage() throws Exception {
        // The account exists with password secret1, so the first attempt with wrong12 gets the
        // server's error message, and the second succeeds.
        server.addAccount("13800000001", "secret1", "张三");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, "13800000001");
        type(login, R.id.password, "wrong12");
        login.findViewById(R.id.login).performClick();
        // The wait checks each link in turn so that a dialog without loading_msg does not make
        // toastDialogText throw.
        assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.loading_msg) != null
                && "账号或密码错误".equals(toastDialogText())));
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login).performClick();
        // A successful login opens the main screen, finishes the login screen and stores a session
        // id.
        assertNotNull(Screens.openNext("MainActivity"));
        assertTrue(login.isFinishing());
        assertTrue(!PreferenceUtils.getString(app, "sessionId", "").isEmpty());
    }

    @Test
    public void unboundAlipayLoginLeadsToBindingTheAccount() throws Exception {
        server.addAccount("13800000002", "secret2", "李四");
        Map<String, String> auth = new HashMap<>();
        auth.put("resultStatus", "9000");
        auth.put("result", "success=\"true\"&result_code=\"200\"&auth_code=\"ALI-77\"&user_id=\"2088\"");
        // setNextResult queues this map for the next auth call, so tapping the Alipay button
        // receives this status and result string.
        AuthTask.setNextResult(auth);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.alipay_login).performClick();
        Activity bind = Screens.openNext("BindAccountActivity");
        // The auth_code value from the result string, not user_id, is what arrives in the
        // aliUserId extra.
        assertEquals("ALI-77", bind.getIntent().getStringExtra("aliUserId"));
        type(bind, R.id.input_phone, "13800000002");
        bind.findViewById(R.id.verify_code).performClick();
        assertTrue(Backend.await(() -> server.issuedCode("13800000002") != null));
        // The code is read back from the server, so the test does not depend on how codes are
        // made.
        type(bind, R.id.input_code, server.issuedCode("13800000002"));
        bind.findViewById(R.id.bind).performClick();
        assertNotNull(Screens.openNext("H5BridgeActivity"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void registerWithTheIssuedCodeOpensTheMainScreen() throws Exception {
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(reg, R.id.edit_phone, "13900000003");
        // A full 11-digit phone number is enough to enable the get-code view.
        assertTrue(reg.findViewById(R.id.tv_get_code).isEnabled());
        reg.findViewById(R.id.tv_get_code).performClick();
        assertTrue(Backend.await(() -> server.issuedCode("13900000003") != null));
        type(reg, R.id.edit_password, "newpass3");
        type(reg, R.id.edit_verification_code, server.issuedCode("13900000003"));
        reg.findViewById(R.id.btn_register).performClick();
        assertNotNull(Screens.openNext("MainActivity"));
        // Opened without a login screen to close, it still closes itself.
        assertTrue(reg.isFinishing());
        // The server now holds the password given at registration.
        assertEquals("newpass3", server.password("13900000003"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() throws Exception {
        server.addAccount("13800000004", "oldpass4", "王五");
        ForgetPsdActivity forget = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
        type(forget, R.id.tel_no, "13800000004");
        forget.findViewById(R.id.verify_get).performClick();
        assertTrue(Backend.await(() -> server.issuedCode("13800000004") != null));
        type(forget, R.id.verify_code, server.issuedCode("13800000004"));
        // top_right sends the code and opens the modify screen, which reuses the tel_no and
        // verify_code ids for the new password and its repeat.
        forget.findViewById(R.id.top_right).performClick();
        Activity modify = Screens.openNext("ModifyPsdActivity");
        type(modify, R.id.tel_no, "newpass4");
        type(modify, R.id.verify_code, "newpass4");
        modify.findViewById(R.id.top_right).performClick();
        // The wait is needed because the reset reply comes back in the background before the
        // screen closes.
        assertTrue(Backend.await(() -> modify.isFinishing()));
        assertEquals("newpass4", server.password("13800000004"));
    }

    @Test
    public void smsLoginOfTheOtherLoginScreen() throws Exception {
        server.addAccount("13800000005", "pass55", "赵六");
        // The request object is passed to the SMS login screen in the "request" extra.
        Request_UserLogin request = new Request_UserLogin();
        request.setAccount("13800000005");
        request.setMm("13800000005");
        Activity sms = Robolectric.buildActivity(com.yz.crossbm.module.login.view.LoginActvity.class,
                new Intent().putExtra("request", request)).setup().get();
        type(sms, R.id.edit_phone, "13800000005");
        sms.findViewById(R.id.tv_get_code).performClick();
        assertTrue(Backend.await(() -> server.issuedCode("13800000005") != null));
        // A wrong code is told, and the screen stays.
        type(sms, R.id.edit_verification_code, "000000".equals(server.issuedCode("13800000005")) ? "111111" : "000000");
        sms.findViewById(R.id.btn_login).performClick();
        assertTrue(Backend.await(() -> "验证码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        type(sms, R.id.edit_verification_code, server.issuedCode("13800000005"));
        sms.findViewById(R.id.btn_login).performClick();
        assertTrue(Backend.await(() -> "赵六".equals(PreferenceUtils.getString(app, "PREF_USERNAME", ""))));
        // Along with the user name, the login stores shop id S001 for this account.
        assertEquals("S001", PreferenceUtils.getString(app, "shopId", ""));
    }
}
