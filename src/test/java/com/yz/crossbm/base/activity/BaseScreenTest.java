/*
 * Exercises behaviour shared by the app's screens, using PhotoViewActivity opened with an empty
 * intent as the concrete screen, along with BaseFragment and ConsumeActivity. The tests cover the
 * white status bar and closing a screen on an event-bus post unless its finish flag is cleared.
 * They also cover the toast dialog closing on a timer or when its screen is destroyed, how the
 * back key treats cancelable and non-cancelable loading dialogs, and that the fragment factory
 * keeps its arguments.
 */
package com.yz.crossbm.base.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.yz.crossbm.R;
import com.yz.crossbm.base.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    /**
     * setup() drives create, start and resume, so each call gives a fresh resumed screen
     * independent of the others in the same test.
     */
    private ActivityController<PhotoViewActivity> open() {
        return Robolectric.buildActivity(PhotoViewActivity.class, new Intent()).setup();
    }

    @Test
    public void statusBarIsWhiteAndEvent302ClosesTheScreenUnlessTold() {
        PhotoViewActivity screen = open().get();
        // 0xFFFFFFFF is opaque white in ARGB.
        assertEquals(0xFFFFFFFF, screen.getWindow().getStatusBarColor());
        PhotoViewActivity kept = open().get();
        // The flag is cleared before the post, so only the first screen should react to the event.
        kept.finish = false;
        EventBus.getInstance().post("event_302_code", "");
        // Idling the main looper runs the work the post queued on it; without this, neither screen
        // would have reacted yet when checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertFalse(kept.isFinishing());
    }

    @Test
    public void toastDialogClosesItselfAfterThreeSeconds() {
        PhotoViewActivity screen = open().get();
        screen.showToastDialog("已保存");
        ToastDialog dialog = (ToastDialog) ShadowDialog.getLatestDialog();
        assertEquals("已保存", ((TextView) dialog.findViewById(R.id.loading_msg)).getText().toString());
        assertTrue(dialog.isShowing());
        // Advances the main-looper clock to just past three seconds, so a dismissal scheduled for
        // three seconds has run but the check does not depend on a much longer delay.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(dialog.isShowing());
        // Leaving the screen closes a dialog still shown.
        ActivityController<PhotoViewActivity> left = open();
        left.get().showToastDialog("已保存");
        ToastDialog shown = (ToastDialog) ShadowDialog.getLatestDialog();
        // Takes the screen through pause, stop and destroy without advancing the clock, so only
        // the teardown can have closed the dialog.
        left.pause().stop().destroy();
        assertFalse(shown.isShowing());
    }

    @Test
    public void loadingDialogBackKeyHonoursCancelable() {
        PhotoViewActivity screen = open().get();
        screen.showLoadingNoCancelable("加载中");
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        // The back key on the dialog shown with showLoadingNoCancelable must leave it showing; the
        // same key on the one from showLoading must close it.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        screen.dismissLoading();
        screen.showLoading("加载中");
        LoadingDialog cancelable = (LoadingDialog) ShadowDialog.getLatestDialog();
        cancelable.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(cancelable.isShowing());
        // A second loading replaces the first, so one dismiss closes both.
        screen.showLoading("加载中");
        LoadingDialog first = (LoadingDialog) ShadowDialog.getLatestDialog();
        screen.showLoading("加载中");
        screen.dismissLoading();
        assertFalse(first.isShowing());
    }

    @Test
    public void createFragmentHandsItsArguments() {
        android.os.Bundle args = new android.os.Bundle();
        args.putString("tab", "order");
        BaseFragment fragment = BaseFragment.createFragment(BaseFragment.class, args);
        assertEquals("order", fragment.getArguments().getString("tab"));
    }

    @Test
    public void consumeActivityFinishesAtOnce() {
        // setup() runs the whole create path, so the screen is expected to be finishing before the
        // test touches it.
        assertTrue(Robolectric.buildActivity(ConsumeActivity.class).setup().get().isFinishing());
    }
}
