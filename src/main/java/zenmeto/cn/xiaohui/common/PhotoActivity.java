/*
 * Full-screen image viewer: it reads one image source from the launching intent, loads it with
 * Glide into a zoomable PhotoView, and closes on a tap. Sources are tried in order: a File extra
 * that exists on disk, then a drawable resource id, then a URL string.
 */
package zenmeto.cn.xiaohui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;

import java.io.File;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoActivity extends BaseNeedLoginBizActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        PhotoView photoView = findViewById(R.id.iv_photo);
        Intent intent = getIntent();
        File photofile = (File) intent.getSerializableExtra("photoFile");
        String photoUrl = intent.getStringExtra("photoUrl");
        // -1 means no resource id was supplied, because getIntExtra returns this default when the
        // extra is absent.
        int photoResId = intent.getIntExtra("photoResId", -1);
        if (photofile != null && photofile.exists()) {
            Glide.with(this).load(photofile).into(photoView);
        } else if (photoResId != -1) {
            Glide.with(this).load(photoResId).into(photoView);
        } else {
            // This branch is also reached when a File extra was passed but the file no longer
            // exists.
            Glide.with(this).load(photoUrl).into(photoView);
        }
        // A tap on the photo or outside it goes back, so the viewer needs no close button.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                onBackPressed();
            }

            public void onOutsidePhotoTap() {
                onBackPressed();
            }
        });
    }
}
