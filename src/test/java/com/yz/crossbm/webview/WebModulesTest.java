/*
 * Tests how H5 module packages are installed and how the picture and background handlers behave.
 * zip builds one-entry archives, and the local server serves them. downLoadH5Source and
 * H5ModuleLoader.downloadAll unpack into H5DownFileUtils._UPZIP_FOLDERPATH. The first then kills
 * the process; the second records the module version in preferences and posts
 * "event_event_load_url". setServerUrl wipes files and the session, stores the address and kills
 * the process. The picture tests answer the screen's activity requests by hand and read the reply
 * from the last loaded URL. Pausing the main screen starts PlayerMusicService, and resuming stops
 * it.
 */
package com.yz.crossbm.webview;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.yz.crossbm.Backend;
import com.yz.crossbm.PngBytes;
import com.yz.crossbm.R;
import com.yz.crossbm.Screens;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.base.util.FileUtils;
import com.yz.crossbm.base.util.H5ModuleLoader;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.module.launch.model.H5Module;
import com.yz.crossbm.photo.utils.TImageFiles;
import com.yz.crossbm.service.PlayerMusicService;
import com.yz.crossbm.webview.download.H5DownFileUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import rx.Subscription;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebModulesTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Backend.server(app);
        PreferenceUtils.putBoolean(app, "boolean_h5module", true);
    }

    /**
     * The archive is closed before toByteArray so its central directory is written; without that
     * the bytes would not form a readable zip.
     */
    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** The main web screen, allowed to read and write storage. */
    private Activity pictureScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Router.startWebView(app, "vuepages/index.html");
        return Screens.openNext("H5BridgeActivity");
    }

    /**
     * The screen name picks the Router call and is also the screen Screens.openNext waits for.
     */
    private BridgePage open(String screenName) throws Exception {
        if ("H5BridgeActivity".equals(screenName)) {
            Router.startWebView(app, "vuepages/index.html");
        } else {
            Router.startNewWebView(app, "vuepages/index.html", "其他", false);
        }
        return new BridgePage(Screens.openNext(screenName));
    }

    @Test
    public void bundledModuleIsCopiedAndAPagesZipIsFetchedUnpackedAndTheAppRestarted() throws Exception {
        H5DownFileUtils.copyAssetsFile(app);
        assertTrue(FileUtils.readFileToString(H5DownFileUtils._UPZIP_FOLDERPATH + "vuepages/static/routerConfig.json").contains("moduleMenu"));
        // The entry is named under "h5/", yet it must land at vuepages/v2.html below
        // _UPZIP_FOLDERPATH.
        String url = server.putFile("h5-v2.zip", zip("h5/vuepages/v2.html", "<p>v2</p>"));
        BridgePage page = open("H5BridgeActivity");
        page.send("downLoadH5Source", "{\"url\":\"" + url + "\"}");
        File v2 = new File(H5DownFileUtils._UPZIP_FOLDERPATH + "vuepages/v2.html");
        // Both the unpacked file and the process kill must be seen within one wait.
        assertTrue(Backend.await(() -> v2.isFile() && ShadowProcess.wasKilled(android.os.Process.myPid())));
        assertEquals("<p>v2</p>", FileUtils.readFileToString(v2.getPath()));
    }

    @Test
    public void modulesOfferedAtDeviceLoginAreInstalledAndThePagesLoaded() throws Exception {
        String url = server.putFile("vuepages-3.zip", zip("h5/vuepages/v3.html", "<p>v3</p>"));
        // Gson fills the module from the model, addr, ver and prefix fields.
        H5Module module = new com.google.gson.Gson().fromJson(
                "{\"model\":\"vuepages\",\"addr\":\"" + url + "\",\"ver\":\"3.0.0\",\"prefix\":\"h5/\"}", H5Module.class);
        final List<String> events = new CopyOnWriteArrayList<>();
        // The list can take adds from another thread while the await condition reads it on the
        // test thread.
        Subscription sub = EventBus.getInstance().asObservable().subscribe(e -> events.add(e.key));
        // The flag is cleared first, so finding it true afterwards shows that downloadAll set it.
        PreferenceUtils.putBoolean(app, "boolean_h5module", false);
        H5ModuleLoader.downloadAll(Collections.singletonList(module));
        assertTrue(Backend.await(() -> events.contains("event_event_load_url")));
        sub.unsubscribe();
        assertTrue(PreferenceUtils.getBoolean(app, "boolean_h5module"));
        // The "h5Module" preference must map the module name to the installed version.
        assertTrue(PreferenceUtils.getString(app, "h5Module", "").contains("\"vuepages\":\"3.0.0\""));
        assertEquals("<p>v3</p>", FileUtils.readFileToString(H5DownFileUtils._UPZIP_FOLDERPATH + "vuepages/v3.html"));
    }

    @Test
    public void serverAddressChangeWipesTheDataAndRestarts() throws Exception {
        File cached = new File(app.getFilesDir(), "cached.txt");
        // An empty file is created so its removal shows the wipe reached the files directory.
        new FileOutputStream(cached).close();
        PreferenceUtils.putString(app, "sessionId", "old");
        BridgePage page = open("H5BridgeActivity");
        page.send("setServerUrl", "{\"url\":\"" + server.url() + "\"}");
        assertFalse(cached.exists());
        assertEquals("", PreferenceUtils.getString(app, "sessionId", ""));
        assertEquals(server.url(), PreferenceUtils.getString(app, "server_url", ""));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void takenPictureIsUploadedAndTheOtherScreenAnswersToo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Router.startWebView(app, "vuepages/index.html");
        Activity screen = Screens.openNext("H5BridgeActivity");
        BridgePage page = new BridgePage(screen);
        page.send("takePicture", "{\"format\":\"jpg\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        android.net.Uri out = capture.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The camera writes where the FileProvider address points: external/... is the storage root.
        final File taken = new File(android.os.Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length()));
        try (FileOutputStream o = new FileOutputStream(taken)) {
            // Writes a 20×20 solid image where the camera would have saved its photo.
            o.write(PngBytes.solid(20, 20, 0xFF00FF00));
        }
        // The camera result carries no data; the screen must find the photo at the EXTRA_OUTPUT
        // address it gave.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(page.lastUrl(), Backend.await(() -> page.lastUrl().contains("takePicture") && page.lastUrl().contains(taken.getName())));
        JSONObject uploaded = new JSONObject(page.call("uploadPicture",
                "{\"url\":\"app/upload/picture.do\",\"file\":\"" + taken.getPath() + "\",\"data\":{\"kind\":\"logo\"}}"));
        assertEquals("0", uploaded.getString("code"));
        // The server's reply URL must end with files/ and the uploaded file's name.
        assertTrue(uploaded.getJSONObject("resultObject").getString("url").endsWith("files/" + taken.getName()));

        BridgePage other = open("H5BridgeOtherActivity");
        // The other screen type must answer bridge calls with code "0" too.
        assertEquals("0", new JSONObject(other.call("getAppVersion", "")).getString("code"));
    }

    @Test
    public void eachSelectedPictureReachesThePageAsItsOwnFile() throws Exception {
        Activity screen = pictureScreen();
        BridgePage page = new BridgePage(screen);
        page.send("selectPicture", "{\"maxNum\":2}");
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        android.net.Uri first = android.net.Uri.parse("content://media/external/images/media/1");
        android.net.Uri second = android.net.Uri.parse("content://media/external/images/media/2");
        shadowOf(app.getContentResolver()).registerInputStream(first, new java.io.ByteArrayInputStream(new byte[]{1}));
        shadowOf(app.getContentResolver()).registerInputStream(second, new java.io.ByteArrayInputStream(new byte[]{2}));
        // The two URIs go in ClipData, the way a multiple selection returns its picks.
        android.content.ClipData picked = android.content.ClipData.newRawUri("", first);
        picked.addItem(new android.content.ClipData.Item(second));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, result);
        assertTrue(Backend.await(() -> page.lastUrl().contains("selectPicture")));
        java.util.regex.Matcher paths = java.util.regex.Pattern.compile("file://([^\"\\\\']+)").matcher(page.lastUrl().replace("\\\\/", "/"));
        assertTrue(paths.find());
        byte[] one = Files.readAllBytes(new File(paths.group(1)).toPath());
        assertTrue(paths.find());
        byte[] two = Files.readAllBytes(new File(paths.group(1)).toPath());
        // Each copy holds its own source's byte, so the two selections did not share one file.
        assertArrayEquals(new byte[]{1}, one);
        assertArrayEquals(new byte[]{2}, two);
        // Copies made within one millisecond get files of their own too.
        assertNotEquals(TImageFiles.getTempFileUri(), TImageFiles.getTempFileUri());
    }

    @Test
    public void aSelectedPictureIsCroppedToThePagesRatio() throws Exception {
        Activity screen = pictureScreen();
        BridgePage page = new BridgePage(screen);
        page.send("selectPicture", "{\"maxNum\":1,\"crop\":{\"widthRatio\":1,\"heightRatio\":1}}");
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/3");
        shadowOf(app.getContentResolver()).registerInputStream(picked,
                new java.io.ByteArrayInputStream(com.yz.crossbm.PngBytes.solid(90, 30, 0xFF00AA00)));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(Backend.await(() -> page.lastUrl().contains("selectPicture")));
        java.util.regex.Matcher path = java.util.regex.Pattern.compile("file://([^\"\\\\']+)").matcher(page.lastUrl().replace("\\\\/", "/"));
        assertTrue(path.find());
        android.graphics.Bitmap cropped = android.graphics.BitmapFactory.decodeFile(path.group(1));
        assertEquals(30, cropped.getWidth());
        assertEquals(30, cropped.getHeight());
    }

    @Test
    public void viewedPicturesAnswerThePageWhenThePreviewCloses() throws Exception {
        BridgePage page = open("H5BridgeActivity");
        page.send("viewPicture", "{\"current\":0,\"files\":[\"" + server.url() + "files/p.png\"]}");
        Activity preview = Screens.openNext("PhotoViewActivity");
        // No viewPicture reply may be sent while the preview is still open.
        assertFalse(page.lastUrl().contains("viewPicture"));
        preview.findViewById(R.id.back).performClick();
        assertTrue(Backend.await(() -> page.lastUrl().contains("viewPicture")));
    }

    @Test
    public void silenceKeepsThePageAliveInTheBackground() throws Exception {
        Router.startWebView(app, "vuepages/index.html");
        Intent intent = null;
        // The last recorded start is kept, and the activity is built from it directly. The test
        // thus holds the controller it needs to pause and resume the screen.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            intent = i;
        }
        ActivityController<H5BridgeActivity> screen = Robolectric.buildActivity(H5BridgeActivity.class, intent).setup();
        screen.pause();
        assertEquals(PlayerMusicService.class.getName(), lastService().getComponent().getClassName());
        screen.resume();
        assertTrue(shadowOf(app).getNextStoppedService().getComponent().getClassName().equals(PlayerMusicService.class.getName()));
    }

    /**
     * Drains all recorded service starts and gives the last one, or null when none was recorded.
     */
    private Intent lastService() {
        Intent last = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            last = i;
        }
        return last;
    }
}
