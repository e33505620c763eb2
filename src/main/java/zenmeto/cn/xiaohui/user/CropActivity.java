/*
 * Lets a logged-in user crop a picture, passed in as the "avatar_path" Uri extra, and then either
 * upload it or make it their avatar. onCreate loads the image into the crop view's inner ImageView
 * by reflection, turns on the overlay and sets the view's image Uri field, and falls back to the
 * public setImageUri if that reflection fails. Choosing the done menu item crops to a new file
 * under the app's external "avatar" folder, and the crop-complete listener sends that file to the
 * server. The "noticeBoard" extra picks JPEG 340×340 with a plain upload that only returns the
 * path, or PNG 240×240 with an avatar update that also stores the path and url locally and posts
 * UpdateUserAvatarEvent.
 */
package zenmeto.cn.xiaohui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.home.UpdateUserAvatarEvent;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

import org.greenrobot.eventbus.EventBus;

public class CropActivity extends BaseNeedLoginBizActivity {
    private static final String TAG = "CropActivity";
    private CropIwaView cropView;
    private UserService userService = UserService.getInstance();
    private UserApiService userApiService = UserApiService.getInstance();
    private int displayWidth = DensityUtils.getDisplayWidth(XiaohuiApp.getApp());
    private int displayHeight = DensityUtils.getDisplayHeight(XiaohuiApp.getApp());
    /**
     * True when the launching intent carries a "noticeBoard" extra, whatever its value; it picks
     * both the crop output settings and which server call runs.
     */
    private boolean noticeBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // getExtras() is dereferenced directly, so the screen must be started with at least one
        // extra.
        noticeBoard = getIntent().getExtras().containsKey("noticeBoard");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The bar is the screen's own (up and the crop's menu); it does not show the app's name.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        Uri uri = getIntent().getParcelableExtra("avatar_path");
        cropView =  findViewById(R.id.crop_view);
        try {
            // imageView, overlayView and imageUri are private fields of CropIwaView, so they are
            // reached by reflection; if any name does not match the library class, the catch block
            // runs instead.
            Field ivField = cropView.getClass().getDeclaredField("imageView");
            ivField.setAccessible(true);

            ImageView imageView = (ImageView) ivField.get(cropView);

            Field overlayViewField = cropView.getClass().getDeclaredField("overlayView");
            overlayViewField.setAccessible(true);
            Object overlayView = overlayViewField.get(cropView);

            Class<?> overlayViewCls = Class.forName("com.steelkiwi.cropiwa.CropIwaOverlayView");
            Method method = overlayViewCls.getDeclaredMethod("setDrawOverlay", boolean.class);
            //画遮罩
            Glide.with(this).load(uri).into(imageView);
            // Turns on the crop overlay by calling the overlay view's private
            // setDrawOverlay(true).
            method.invoke(overlayView, true);
            Field imageUriField = cropView.getClass().getDeclaredField("imageUri");

            imageUriField.setAccessible(true);
            // Writing imageUri directly records the source for the later crop without calling
            // setImageUri, which this code only calls in the catch block.
            imageUriField.set(cropView,uri);
        } catch (NoSuchFieldException | IllegalAccessException | ClassNotFoundException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
            // If any reflective step fails, the image goes to the view through its public setter
            // instead; steps that finished before the failure stay in effect.
            cropView.setImageUri(uri);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_crop, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            // Disabled so a second tap cannot start another crop and upload while this one is
            // running.
            item.setEnabled(false);
            cropAvatar();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so the base class never handles any menu item, including
        // ones not matched here.
        return true;
    }

    private void cropAvatar() {
        // The millisecond clock gives each save a distinct name, so a new avatar never overwrites
        // the previous file.
        String fileName = "avatar_" + System.currentTimeMillis() + ".png";
        File file = new File(new File(getExternalFilesDir(null), "avatar"), fileName);
        Uri uri = Uri.fromFile(file);
        Log.d("Crop", "dest url: " + uri);
        if (noticeBoard) {
            cropView.crop(new CropIwaSaveConfig.Builder(uri)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setSize(340, 340)
                    .setQuality(100)
                    .build());
        } else {
            cropView.crop(new CropIwaSaveConfig.Builder(uri)
                    .setCompressFormat(Bitmap.CompressFormat.PNG)
                    .setSize(240, 240)
                    .setQuality(100)
                    .build());
        }

        // When the library reports the crop saved, the File built above is what gets uploaded;
        // dstUri is passed along with it.
        cropView.setCropSaveCompleteListener(dstUri -> uploadAvatar(file, dstUri));
    }

    /**
     * Both branches send the cropped file; the success callback receives a String (passed on as
     * key) and errors go to the base class's handleBizError.
     */
    private void uploadAvatar(File file, Uri uri) {
        if (noticeBoard) {
            userApiService.uploadAvatar(file, result -> finishWithResult(file, result), this::handleBizError);
        } else {
            userApiService.updateAvatar(file, result -> saveAvatarAndFinish(file, result), this::handleBizError);
        }
    }

    /**
     * 不对头像进行更新，只返回图片信息
     */
    private void finishWithResult(File file, String key) {
        Intent data = new Intent();
        // Gives the caller the cropped file's local path as a String under "avatar_path", the same
        // extra name the source Uri arrived under.
        data.putExtra("avatar_path", file.getPath());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
    /**
     * The old avatar is deleted before saveAvatarKey records the new local path; the server's
     * result string is then stored as the avatar url, and UpdateUserAvatarEvent is posted for
     * other screens.
     */
    private void saveAvatarAndFinish(File file, String key) {
        //删除图片
        deleteOldAvatar();
        userService.saveAvatarKey(userService.getCurrentUserId(), file.getPath());
        Intent data = new Intent();
        data.putExtra("avatar_path", file.getPath());
        userService.saveAvatarUrl(userService.getCurrentUserId(), key);
        EventBus.getDefault().post(new UpdateUserAvatarEvent());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Treats the current user's avatar value as a local file path: an empty value returns at once,
     * a path with no file is left alone, and the result of delete() is only logged.
     */
    private void deleteOldAvatar() {
        String avatar = userService.getCurrentUser().getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            return;
        }
        File oldFile = new File(avatar);
        if (oldFile.exists()) {
            Log.d("userinfo", "delete old avatar: " + oldFile.delete());
        }
    }
}
