/*
 * Full-screen image viewer driven entirely by a PictureConfig taken from the Intent. A ViewPager
 * creates one zoomable PhotoView per URL on demand and loads it through Glide. The page-change
 * listener keeps the counter text in step with the current page. The save button loads the current
 * URL again as a bitmap and writes it as a JPEG in the app's pictures folder.
 */
package zenmeto.cn.xiaohui.cof.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;

/**
 * Full-screen image viewer: swipes between the configured images (zoomable), shows "2/5" when
 * asked, and saves the current image under Pictures/&lt;downloadPath&gt; with the download button.
 * A tap on an image closes it.
 */
public class PictureViewerActivity extends AppCompatActivity {
    private PictureConfig config;
    private ViewPager pager;
    private TextView counter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (PictureConfig) getIntent().getSerializableExtra(PictureConfig.EXTRA_CONFIG);
        // A missing extra falls back to an empty config, which gives a pager with no pages.
        if (config == null) {
            config = new PictureConfig.Builder().build();
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        counter = new TextView(this);
        counter.setTextColor(Color.WHITE);
        counter.setPadding(pad, pad, pad, pad);
        // The counter's text is always updated; only its visibility follows the config.
        counter.setVisibility(config.isShowNumber() ? View.VISIBLE : View.GONE);
        root.addView(counter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        if (config.isNeedDownload()) {
            TextView download = new TextView(this);
            download.setText("保存");
            download.setTextColor(Color.WHITE);
            download.setPadding(pad, pad, pad, pad);
            download.setOnClickListener(v -> saveCurrent());
            root.addView(download, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        setContentView(root);

        final List<String> urls = config.getListData();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its PhotoView itself, as returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                // A tap anywhere on the photo closes the viewer.
                photoView.setOnPhotoTapListener((view, x, y) -> finish());
                // Placeholder 0 is treated as no placeholder, since 0 is not a valid drawable
                // resource.
                if (config.getPlaceHolder() != 0) {
                    Glide.with(PictureViewerActivity.this).load(urls.get(position)).placeholder(config.getPlaceHolder()).into(photoView);
                } else {
                    Glide.with(PictureViewerActivity.this).load(urls.get(position)).into(photoView);
                }
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages scrolled out of range are removed; instantiateItem builds and loads them
                // again if they return.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCounter(position);
            }
        });
        // Clamps the start page into the list: position 7 with 5 URLs gives 4, and a negative
        // position gives 0. With an empty list, min gives -1 and max lifts it to 0.
        int start = Math.max(0, Math.min(config.getPosition(), urls.size() - 1));
        pager.setCurrentItem(start, false);
        // Needed because setCurrentItem does not trigger onPageSelected for the page the pager is
        // already on.
        showCounter(start);
    }

    private void showCounter(int position) {
        // Positions count from 0, so page index 1 of 5 shows "2/5".
        counter.setText((position + 1) + "/" + config.getListData().size());
    }

    private void saveCurrent() {
        List<String> urls = config.getListData();
        // With no images there is no current page to save.
        if (urls.isEmpty()) {
            return;
        }
        String url = urls.get(pager.getCurrentItem());
        Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The app-specific external pictures directory; an empty downloadPath saves
                // straight into it.
                File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), config.getDownloadPath());
                dir.mkdirs();
                // The current time in milliseconds names the file, so successive saves get
                // distinct names.
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    // JPEG at quality 95, whatever format the source image had.
                    resource.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    ToastUtil.getInstance().showToast("图片已保存");
                } catch (Exception e) {
                    ToastUtil.getInstance().showToast("保存失败");
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                ToastUtil.getInstance().showToast("保存失败");
            }
        });
    }
}
