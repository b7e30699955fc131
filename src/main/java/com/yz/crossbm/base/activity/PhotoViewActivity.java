/*
 * Full-screen image gallery opened with an Intent that carries a "files" list of image URLs and a
 * starting "currentIndex". initViews creates one PhotoView per URL up front. Its ViewPager adapter
 * loads each URL with Glide, sending a custom user-agent header, when that page is instantiated.
 * Closing goes through the overridden finish, which posts a success Response_Base under
 * "event_imagepreview_result" on the event bus before the activity ends.
 */
package com.yz.crossbm.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.yz.crossbm.R;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.photo.view.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片界面
 */
public class PhotoViewActivity extends BaseActivity {

    private ViewPager pager;
    private int currentIndex;

    private ArrayList<String> files;

    private TextView backButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);
        initViews();
    }

    void initViews() {
        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoViewActivity.this.finish();
            }
        });
        // Defaults to page 0 when the extra is absent.
        currentIndex = getIntent().getIntExtra("currentIndex", 0);
        files = getIntent().getStringArrayListExtra("files");
        pager = (ViewPager) findViewById(R.id.photo_pager);

        // 15 dp converted to pixels for the gap between pages: at density 2.0 that is 30 px.
        int dp = (int) (getResources().getDisplayMetrics().density * 15f);
        pager.setPageMargin(dp);

        final List<PhotoView> photoViews = new ArrayList<>();
        // A null or empty list leaves the adapter with zero pages.
        if (files != null && files.size() > 0) {
            for (String m : files) {
                PhotoView photoView = new PhotoView(PhotoViewActivity.this);
                photoViews.add(photoView);
            }
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count equals the number of URLs, because one view was created per file.
                return photoViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The position indexes both lists in step, so page n shows files.get(n).
                PhotoView view = photoViews.get(position);
                view.enable();
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Any exception from building the request or adding the view is swallowed, and the
                // view is still returned.
                try {
                    final GlideUrl mainGlideUrl = new GlideUrl(files.get(position), new LazyHeaders.Builder()
                            .addHeader("user-agent", ";androidapp/cross-bmios")
                            .build());
                    Glide.with(PhotoViewActivity.this).load(mainGlideUrl).into(view);
                    container.addView(view);
                } catch (Exception e) {
                }
                return view;
            }
        });
        // ViewPager clamps an index past the last page to the last page.
        pager.setCurrentItem(currentIndex);
    }

    /**
     * The web page that asked for the preview (viewPicture) gets its reply when the preview closes.
     */
    @Override
    public void finish() {
        Response_Base base = new Response_Base();
        base.setCode("0");
        base.setMsg("查看图片结束");
        base.setSuccess(true);
        // Posted before super.finish, so the listener receives it when the on-screen back button
        // closes the preview as well.
        EventBus.getInstance().post("event_imagepreview_result", base);
        super.finish();
    }
}
