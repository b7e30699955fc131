/*
 * Robolectric tests that build each widget on one started Activity and check it only from outside:
 * the countdown button, the update, download and countdown dialogs, a grid that measures all its
 * rows, and a banner loader that fetches from the test backend. Timed behaviour is driven by
 * moving the main looper's clock forward with idleFor, so the countdowns run in simulated seconds
 * instead of real ones. The countdown-dialog test listens on the shared EventBus singleton and
 * unsubscribes before asserting.
 */
package com.yz.crossbm.widget;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.crossbm.Backend;
import com.yz.crossbm.PngBytes;
import com.yz.crossbm.R;
import com.yz.crossbm.base.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * setup() creates the Activity and takes it through its lifecycle. JUnit makes a new test
     * instance for each test method, so each test gets a fresh Activity as the Context of its
     * widgets.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void timerButtonCountsDownSixtySecondsAndComesBack() {
        TimerButton button = new TimerButton(activity, null);
        button.startCountdown();
        assertFalse(button.isEnabled());
        // After 2 simulated seconds the countdown is still running, so the label must be the
        // seconds-remaining form and not yet the plain resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(button.getText().toString().endsWith("秒后重发"));
        // A further 60 seconds gives 62 in all, past the sixty seconds in the test name. The
        // button must then be enabled again and show only the resend label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(button.isEnabled());
        assertEquals("重发", button.getText().toString());
    }

    @Test
    public void updateDialogShowsTitleContentAndBothButtons() {
        final List<String> clicks = new ArrayList<>();
        UpdateDialog dialog = new UpdateDialog(activity);
        dialog.setTitle("发现新版本");
        dialog.setContent("修复问题 https://example.org/notes");
        dialog.setOkButton("立即升级", v -> clicks.add("ok"));
        dialog.setCancelButton("稍后再说", v -> clicks.add("cancel"));
        dialog.show();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // With both an ok and a cancel button set, the divider between them is expected to be
        // visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_divider).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(2, clicks.size());
        // The content held one web address, so the content view is expected to carry exactly one
        // URL span for it.
        assertEquals(1, ((TextView) dialog.findViewById(R.id.content)).getUrls().length);
        // A dialog that may not be cancelled stays when the user taps outside it.
        UpdateDialog forced = new UpdateDialog(activity);
        forced.setCancelable(false);
        forced.show();
        // An ACTION_UP at (-100, -100) falls outside the dialog window. Because cancelable is
        // false, the dialog must still be showing afterwards.
        forced.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, -100, -100, 0));
        assertTrue(forced.isShowing());
    }

    @Test
    public void downloadProgressDialogShowsProgressAndItsButtons() {
        DownloadProgressDialog dialog = new DownloadProgressDialog(activity);
        dialog.setContent("正在下载补丁");
        dialog.setSize("1.2M", "3.0M");
        // Progress is set directly on the exposed bar. The test then checks only the size text and
        // the left button's wiring.
        dialog.getProgressBar().setProgress(40);
        final List<String> clicks = new ArrayList<>();
        dialog.setLeftButton(v -> clicks.add("left"));
        dialog.show();
        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        assertEquals(View.VISIBLE, ok.getVisibility());
        // btn_ok is the view behind setLeftButton: clicking it must run that listener once and
        // nothing else.
        ok.performClick();
        assertEquals(Collections.singletonList("left"), clicks);
        assertEquals("1.2M/3.0M", ((TextView) dialog.findViewById(R.id.size)).getText().toString());
    }

    @Test
    public void countDownDialogPostsCancelAndTimeOut() {
        final List<String> events = new ArrayList<>();
        // The subscription is made before the dialog exists, so it catches every key the dialog
        // posts, in order of arrival.
        Subscription sub = EventBus.getInstance().asObservable().subscribe(e -> events.add(e.key));
        CountDownDialog dialog = new CountDownDialog(activity, "1");
        dialog.show();
        dialog.setCancelText("关闭订单");
        dialog.showCancelButton();
        dialog.findViewById(R.id.btn_cancel).performClick();
        // 61 simulated seconds let the dialog's timer run out. Its key is expected second, after
        // the cancel key posted synchronously by the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The bus is a singleton shared by all tests, so the subscription is dropped here to stop
        // it collecting other tests' events.
        sub.unsubscribe();
        assertEquals(2, events.size());
        assertEquals("event_cancel_pay", events.get(0));
        assertEquals("pay_waiting_countdown_finish", events.get(1));
    }

    @Test
    public void myGridViewMeasuresEveryRow() {
        MyGridView grid = new MyGridView(activity);
        grid.setNumColumns(1);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            items.add("item " + i);
        }
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        // Forty one-column rows are measured under an AT_MOST bound of 300 px. The assert expects
        // a height above 300, meaning the grid reports its full content height rather than staying
        // within the bound.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        assertTrue(grid.getMeasuredHeight() > 300);
    }

    @Test
    public void glideBannerLoaderShowsTheServersPicture() throws Exception {
        standin.StandInServer server = Backend.server(activity);
        String url = server.putFile("banner.png", PngBytes.solid(8, 8, 0xFF1E88E5));
        final ImageView view = new ImageView(activity);
        // The view gets an 8 by 8 size like the picture, because Glide waits for a target's size
        // before loading into an ImageView.
        view.layout(0, 0, 8, 8);
        new GlideBannerLoader().displayImage(activity, url, view);
        // Glide loads off the test thread, so the check goes through Backend.await until a
        // drawable has been set.
        assertTrue(Backend.await(() -> view.getDrawable() != null));
        // Fetched through OkhttpsGlideModule, which Glide finds in the manifest.
        assertTrue(server.lastHeader("files/banner.png", "user-agent").startsWith("okhttp/"));
    }
}
