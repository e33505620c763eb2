/*
 * Shows the image passed in the "image" extra and returns it to the caller when the user confirms.
 * Cancel finishes with no result. Confirm returns a non-GIF item unchanged with RESULT_OK. When
 * GifUtil.isGif accepts the path, the GIF is first resized on an IO thread into the cache
 * directory, and the item's path is changed to the new file before the item is returned. The
 * loading dialog is shown before the background work and dismissed in its finally block.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.giftool.GifUtil;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

public class EmojiImageShowActivity extends BaseNeedLoginBizActivity{
    /**
     * Used as both the width and the height of the resized GIF.
     */
    private final static int RESIZE_SIZE = 200;
    @BindView(R.id.iv)
    ImageView imageView;
    private ImageItem imageItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_image_show);
        ButterKnife.bind(this);
        imageItem = (ImageItem) getIntent().getSerializableExtra("image");
        // Nothing is loaded when the extra is missing or its path is empty.
        if (imageItem != null && !TextUtils.isEmpty(imageItem.path))
            Glide.with(this).load(imageItem.path).into(imageView);

    }

    @OnClick(R.id.cancel)
    public void clickCancel(View view) {
        finish();
    }

    @OnClick(R.id.sure)
    public void clickSure(View view) {
        // Reads imageItem.path directly, so it relies on onCreate having found the extra.
        if (GifUtil.isGif(imageItem.path)) {
            compressGif(imageItem.path);
        } else {
            Intent intent = new Intent();
            intent.putExtra("image", (Serializable) imageItem);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    private void compressGif(String path) {
        showLoadingDialog();
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                FileInputStream fileInputStream = null;
                FileOutputStream outputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    String cacheDir = FileUtil.getCacheDir(EmojiImageShowActivity.this);
                    // The output name is the source file name plus ".gif", so "a.gif" becomes
                    // "a.gif.gif", joined straight onto the cache directory string.
                    File outputFile = new File(cacheDir + file.getName() + ".gif");
                    // An old copy is deleted first, so each run writes into a new, empty file.
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                    outputFile.createNewFile();
                    outputStream = new FileOutputStream(outputFile);
                    GifUtil.resizeGif(fileInputStream, outputStream, RESIZE_SIZE, RESIZE_SIZE);
                    // The same item is changed in place, so the result carries the path of the
                    // resized copy, not the original.
                    imageItem.path = outputFile.getPath();
                    Intent intent = new Intent();
                    intent.putExtra("image", (Serializable) imageItem);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (FileNotFoundException e) {
                    LogUtils.v("gifCompress", e.getMessage());
                } catch (IOException e) {
                    LogUtils.v("gifCompress", e.getMessage());
                } finally {
                    dismissLoadingDialog();
                    // Both streams are closed whether resizing worked or not. The null checks
                    // cover a failure that happens before a stream was opened.
                    try {
                        if (fileInputStream != null)
                            fileInputStream.close();
                        if (outputStream != null)
                            outputStream.close();
                    } catch (IOException e) {
                        LogUtils.v("gifCompress", e.getMessage());
                    }
                }
            }
        });

    }
}
