/*
 * Shows the user's collected emojis in a five-column grid and lets the user add new ones. The
 * first cell is always an add tile. Each onResume fetches the list through EmojiApiHelper, and
 * showEmojiList rebuilds emojiList with the add tile first. Tapping the add tile opens the image
 * picker, and the chosen image goes to a preview screen. When the preview returns OK, GIFs are
 * uploaded as they are, while other images are compressed by Luban, redrawn so the longer edge is
 * TARGET_SIZE pixels, written to the cache dir and then uploaded. A successful upload returns the
 * new list, which replaces the grid.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageTextToast;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.yunbiaoju.online.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.bean.emoji.EmojiBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiItemInfo;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.giftool.GifUtil;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ImageGridActivity;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.widget.EmojiGridItemDecoration;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class EmojiCollectorMangerActivity extends BaseNeedLoginBizActivity implements EmojiItemAdapter.onItemClickLinstener {
    /**
     * TARGET_SIZE is used twice: as Luban's ignoreBy threshold and as the pixel length of the
     * longer edge after scaling in compressImage.
     */
    private final static int TARGET_SIZE = 200;
    /**
     * The limit is checked in pickImages against the adapter's list, which includes the add tile.
     * With 600 collected emojis the list size is 601, so picking is refused.
     */
    private static final int MAX_EMOJI_COUNT = 600;

    /**
     * The same code serves both the picker and the preview screen; onActivityResult tells them
     * apart by result code, 1004 from the picker and RESULT_OK from the preview.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private final static int PREVIEW_SIZE = 200;

    @BindView(zenmeto.cn.xiaohui.R.id.rv_upcoming)
    SlideRecyclerView recyclerView;
    @BindView(zenmeto.cn.xiaohui.R.id.tip_layout)
    RelativeLayout tipLayout;
    @BindView(zenmeto.cn.xiaohui.R.id.tip_textView)
    TextView textView;
    @BindView(zenmeto.cn.xiaohui.R.id.tip_close)
    ImageView tipIv;
    //导航栏
    @BindView(com.lc.library.R.id.tvTitle)
    TextView titleTxView;
    @BindView(com.lc.library.R.id.llBack)
    LinearLayout llBackLayout;
    @BindView(R.id.ivSubAction)
    ImageView ivSubAction;


    /**
     * This is the backing list handed to the adapter. Index 0 is always addItemInfo, so server
     * emojis sit one position after their index in the server's list.
     */
    private List<EmojiItemInfo> emojiList;
    private EmojiItemAdapter adapter;
    /**
     * The add tile has only a drawable resource id set, while server items get an id, remark, url
     * and item type 1.
     */
    private EmojiItemInfo addItemInfo;
    private EmojiApiHelper apiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_emoji_collector_manger);
        // Views must be bound before initViews touches them. initViews must also run before
        // initData, because initData calls setData on the adapter created there.
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    /**
     * Until the first fetch from onResume completes, the grid shows only the add tile.
     */
    private void initData() {
        apiHelper = EmojiApiHelper.getInstance();
        emojiList = new ArrayList<EmojiItemInfo>();
        addItemInfo = new EmojiItemInfo();
        addItemInfo.setResId(zenmeto.cn.xiaohui.R.mipmap.emoji_collect_add);
        emojiList.add(addItemInfo);
        adapter.setData(emojiList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate and again whenever the screen comes back, for example from
        // the sort screen, so the list is requested each time with forceUpdate false.
        super.onResume();
        //重新加载表情数据
        loadEmojis(false);
    }

    /**
     * 加载表情数据
     */
    private void loadEmojis(boolean forceUpdate) {
        // The loading dialog opens in onStart and is closed by showEmojiList on success or in
        // onError. The isFinishing check skips updating views once the activity is closing.
        apiHelper.getEmojiList(this,forceUpdate, new EmojiCallBack<List<EmojiBean>>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onComplete(List<EmojiBean> data) {
                if (isFinishing()) return;
                showEmojiList(data);
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * The top-right action icon is made visible here; tapping it calls rightClick, which opens the
     * sort screen.
     */
    private void initViews() {
        ivSubAction.setVisibility(View.VISIBLE);
        ivSubAction.setImageResource(zenmeto.cn.xiaohui.R.mipmap.emoji_collect_maanger);
        titleTxView.setText(Cxt.getStr(zenmeto.cn.xiaohui.R.string.emoji_mime));

        // The grid has five columns, and the item decoration gets a size of 1 and the color
        // color_f5f5f5.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.addItemDecoration(
                new EmojiGridItemDecoration(
                        this,
                        1,
                        zenmeto.cn.xiaohui.R.color.color_f5f5f5));

        adapter = new EmojiItemAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLinstener(this);
    }


    /**
     * 展示表情列表页面
     */
    private void showEmojiList(List<EmojiBean> data) {
        // The list is rebuilt from scratch. The add tile is re-inserted first, then one
        // EmojiItemInfo per server bean in the server's order, so an empty response leaves only
        // the add tile.
        emojiList.clear();
        emojiList.add(addItemInfo);
        for (EmojiBean emojiBean : data) {
            EmojiItemInfo emojiItemInfo = new EmojiItemInfo();
            emojiItemInfo.setId(emojiBean.getId());
            emojiItemInfo.setRemark(emojiBean.getRemark());
            emojiItemInfo.setUrl(emojiBean.getUrl());
            emojiItemInfo.setItemType(1);
            emojiList.add(emojiItemInfo);
        }
        adapter.setData(emojiList);
        adapter.notifyDataSetChanged();
        // Dismissing the dialog and setting the tip text are posted through
        // HandlerThreadUtils.runOnUIThread. The tip uses data.size(), which counts server emojis
        // without the add tile; for example, 12 emojis put "12" into the formatted string.
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                textView.setText(String.format(getString(zenmeto.cn.xiaohui.R.string.emoji_collect_tip_tx), data.size() + ""));
            }
        });
    }

    /*******************************************************************************
     * 事件、回调处理
     *******************************************************************************/
    @OnClick(com.lc.library.R.id.llBack)
    public void ClickBackIv(View view) {
        finish();
    }

    @OnClick(zenmeto.cn.xiaohui.R.id.tip_close)
    public void OnTipIvClick(View view) {
        // This only hides the view; nothing is stored.
        tipLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Only the add tile at position 0 reacts to a tap; taps on collected emojis are ignored
        // here.
        if (position == 0) {
            pickImages();
        }
    }

    /**
     * 选择图片
     */
    private void pickImages() {
        if (adapter.getData().size() > MAX_EMOJI_COUNT) {
            ToastUtil.getInstance().showToast(getResources().getString(zenmeto.cn.xiaohui.R.string.emoji_add_limit_tx));
            return;
        }

        // The picker singleton is set up for a single image with no camera, video or cropping.
        // GIFs are allowed, and handleImage later uploads them without redrawing.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(false); //单选
        imagePicker.setShowCamera(false);
        imagePicker.setShowVideo(false);
        imagePicker.setShowGif(true);
        imagePicker.setCrop(false); //不需要裁剪
        Intent intent = new Intent(this, ImageGridActivity.class);
        ImageGridActivity.start(this, intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // First step: the picker returns code 1004 with a list under "extra_result_items". Only
        // the first item is sent to EmojiImageShowActivity, which reuses REQUEST_PICK_IMAGE so its
        // result also comes back here.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == 1004 && data != null) {
            List result2Images = (List) data.getSerializableExtra("extra_result_items");
            if (result2Images == null || result2Images.size() == 0) return;
            //展示预览图片页面
            Intent intent = new Intent(this, EmojiImageShowActivity.class);
            intent.putExtra("image", (Serializable) result2Images.get(0));
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            // Second step: the preview screen returned RESULT_OK with the ImageItem under "image".
            // An empty path shows the failure toast instead of processing the image.
            ImageItem item = (ImageItem) data.getSerializableExtra("image");
            if (TextUtils.isEmpty(item.path)) {
                ImageTextToast.showFail(this, getResources().getString(zenmeto.cn.xiaohui.R.string.user_im_group_add_to_board_failed));
            } else {
                //处理图片
                handleImage(item);
            }
        }
    }

    private void handleImage(ImageItem item) {
        // GIFs skip compression because BitmapFactory decodes only a single frame, and redrawing
        // would drop the animation.
        boolean gif = GifUtil.isGif(item.path);
        // The dialog opens here for both paths. It is closed by showEmojiList after a successful
        // upload or by the failure branches.
        showLoadingDialog();
        if (gif) {
            uploadEmoji(item.path);
        } else {
            compressImage(item);
        }
    }

    /**
     * 压缩图片后上传
     */
    private void compressImage(ImageItem item) {
        // Luban writes a compressed copy into the cache dir. onSuccess then redraws that copy at
        // thumbnail size and writes a second file, which is the one uploaded.
        Luban.with(this)
                .ignoreBy(TARGET_SIZE)
                .setTargetDir(FileUtil.getCacheDir(this))
                .load(item.path)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(File file) {
                        //压缩图片
                        int width = item.width;
                        int height = item.height;
                        Bitmap rawBitmap = BitmapFactory.decodeFile(file.getPath());
                        if (width == 0 || height == 0) {
                            //没有图片宽高使用原始的宽高
                            width = rawBitmap.getWidth();
                            height = rawBitmap.getHeight();
                        }
                        // Worked example: 800x400 gives scale 2.0, so the result is 200x100.
                        // 300x600 gives 0.5 and 100x200. A square gives exactly 1, takes the else
                        // branch and becomes 200x200.
                        float scale = ((float) width) / ((float) height);
                        int newWidth;
                        int newHeight;
                        if (scale > 1) {
                            //按照长边压缩
                            newHeight = (int) (TARGET_SIZE / scale);
                            newWidth = TARGET_SIZE;
                        } else {
                            newHeight = TARGET_SIZE;
                            newWidth = (int) (TARGET_SIZE * scale);
                        }
                        // A very thin image rounds one side down to 0; for example, 1x500 gives
                        // 200*0.002=0.4, which casts to 0. Bitmap.createBitmap rejects a zero
                        // size, so the failure toast is shown instead.
                        if (newWidth == 0 || newHeight == 0) {
                            HandlerThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageTextToast.showFail(EmojiCollectorMangerActivity.this, getResources().getString(zenmeto.cn.xiaohui.R.string.user_im_group_add_to_board_failed));
                                    dismissLoadingDialog();
                                }
                            });
                            return;
                        }
                        // ARGB_8888 keeps the alpha channel, so transparency survives when the
                        // result is saved as PNG.
                        Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                        Rect rect = new Rect(0, 0, newWidth, newHeight);
                        Paint paint = new Paint();
                        Canvas canvas = new Canvas(newBitmap);
                        // Passing null as the source rect draws the whole decoded bitmap stretched
                        // into the target rect, which is what does the resizing.
                        canvas.drawBitmap(rawBitmap, null, rect, paint);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        Bitmap.CompressFormat format;
                        File compressFile;
                        // JPEG is kept only when the mime type names it; everything else is saved
                        // as PNG so transparency is kept. Quality 100 is passed for both, and PNG
                        // ignores the quality value.
                        if (!TextUtils.isEmpty(item.mimeType) && (item.mimeType.contains("JPEG") || item.mimeType.contains("jpeg"))) {
                            format = Bitmap.CompressFormat.JPEG;
                            // The output path is the cache dir string joined directly to Luban's
                            // file name plus a suffix naming the format.
                            compressFile = new File(FileUtil.getCacheDir(EmojiCollectorMangerActivity.this) + file.getName() + "_compress.jpeg");
                        } else {
                            format = Bitmap.CompressFormat.PNG;
                            compressFile = new File(FileUtil.getCacheDir(EmojiCollectorMangerActivity.this) + file.getName() + "_compress.png");
                        }
                        newBitmap.compress(format, 100, bos);
                        // An existing file with the same name is removed first, so createNewFile
                        // and the stream start from an empty file.
                        if (compressFile.exists()) {
                            compressFile.delete();
                        }
                        FileOutputStream fileOutputStream = null;
                        try {
                            compressFile.createNewFile();
                            fileOutputStream = new FileOutputStream(compressFile);
                            fileOutputStream.write(bos.toByteArray());
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (Exception e) {
                            LogUtils.e("ImageCompress", e.getMessage());
                            HandlerThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageTextToast.showFail(EmojiCollectorMangerActivity.this, getResources().getString(zenmeto.cn.xiaohui.R.string.user_im_group_add_to_board_failed));
                                    dismissLoadingDialog();
                                }
                            });
                            // Returning from catch skips the upload, while the finally block still
                            // recycles both bitmaps.
                            return;
                        } finally {
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (Exception ignored) {
                                }
                            }
                            // Both bitmaps are recycled once writing has finished or failed, since
                            // only the file on disk is needed after this point.
                            rawBitmap.recycle();
                            newBitmap.recycle();
                        }
                        // This line is reached only when the file was written without an
                        // exception.
                        uploadEmoji(compressFile.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When Luban fails, the failure toast is shown and the dialog opened in
                        // handleImage is closed.
                        ImageTextToast.showFail(EmojiCollectorMangerActivity.this, getResources().getString(zenmeto.cn.xiaohui.R.string.user_im_group_add_to_board_failed));
                        dismissLoadingDialog();
                    }
                }).launch();
    }

    private void uploadEmoji(String filePath) {
        // On success the server replies with the full updated list, which showEmojiList shows in
        // place of the old grid.
        apiHelper.addEmojiWithEmojiData(this, filePath, new EmojiCallBack<List<EmojiBean>>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onComplete(List<EmojiBean> data) {
                HandlerThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageTextToast.showSuccess(EmojiCollectorMangerActivity.this, getResources().getString(zenmeto.cn.xiaohui.R.string.user_im_group_add_to_board_successfully));
                    }
                });
                showEmojiList(data);
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDialog();
                // The message "502" is treated as the emoji limit being reached, so it gets the
                // limit toast instead of the generic failure toast.
                if ("502".equals(msg)) {
                    //表情超过上限
                    ToastUtil.getInstance().showToast(getResources().getString(zenmeto.cn.xiaohui.R.string.emoji_add_limit_tx));
                    return;
                }
                ImageTextToast.showFail(EmojiCollectorMangerActivity.this, getResources().getString(zenmeto.cn.xiaohui.R.string.user_im_group_add_to_board_failed));
            }
        });
    }

    @OnClick(R.id.ivSubAction)
    public void rightClick(View v) {
        // Opens the sort and delete screen; onResume requests the list again when the user
        // returns.
        Intent intent = new Intent(this, EmojiCollectorSortActivity.class);
        startActivity(intent);
    }

}
