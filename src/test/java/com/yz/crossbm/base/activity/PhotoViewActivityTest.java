/*
 * Opens the photo viewer on two 6×6 PNG files held by the StandInServer, with index 1. It checks
 * that the pager has both pages and starts on the second, and that the image request carries the
 * expected user-agent. It also checks that a page can be zoomed and that the back view finishes
 * the screen.
 */
package com.yz.crossbm.base.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.yz.crossbm.Backend;
import com.yz.crossbm.PngBytes;
import com.yz.crossbm.R;
import com.yz.crossbm.photo.view.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    @Test
    public void showsEachPictureInAPagerFromTheGivenIndex() throws Exception {
        final StandInServer server = Backend.server(RuntimeEnvironment.getApplication());
        ArrayList<String> files = new ArrayList<>();
        files.add(server.putFile("p1.png", PngBytes.solid(6, 6, 0xFFFF0000)));
        files.add(server.putFile("p2.png", PngBytes.solid(6, 6, 0xFF00FF00)));
        // The index 1 given here is what getCurrentItem must report below, and the file list gives
        // the page count of 2.
        Intent intent = new Intent().putStringArrayListExtra("files", files).putExtra("currentIndex", 1);
        PhotoViewActivity screen = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().visible().get();
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.photo_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The wait needs both the request for p2.png to have reached the server and a drawable on
        // the pager's last child, since loading happens in the background.
        assertTrue(Backend.await(() -> server.lastHeader("files/p2.png", "user-agent") != null
                && ((PhotoView) pager.getChildAt(pager.getChildCount() - 1)).getDrawable() != null));
        assertEquals(";androidapp/cross-bmios", server.lastHeader("files/p2.png", "user-agent"));
        PhotoView view = (PhotoView) pager.getChildAt(0);
        // Zooms by a factor of 2 about the point 3,3; the scale is then compared to 2 within
        // 0.001.
        view.zoomBy(2f, 3f, 3f);
        assertEquals(2f, view.getScale(), 0.001f);
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
