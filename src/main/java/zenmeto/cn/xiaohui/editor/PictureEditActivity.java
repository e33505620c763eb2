/*
 * Opens the picture named by the intent, shows it in an ImageEditView and routes each toolbar
 * button to one editing action. onCreate decodes the file at a reduced size and fails fast when it
 * cannot. Only after the picture is shown does it call the initData hook. Text flows from
 * showTextDialog through onText into a TextStickerView whose taps come back through onEdit to the
 * same dialog. Doodle mode is switched only through setDoodleMode, which keeps the view, the
 * doodle button and the colour row in step. onDone takes the composed bitmap from
 * ImageEditView.save() and writes it out.
 */
package zenmeto.cn.xiaohui.editor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.editor.bean.StickerText;
import zenmeto.cn.xiaohui.editor.ui.CustomColorGroup;
import zenmeto.cn.xiaohui.editor.ui.ImageEditView;
import zenmeto.cn.xiaohui.editor.ui.sticker.TextStickerView;
import zenmeto.cn.xiaohui.editor.util.Utils;

/**
 * The picture editor: doodles in the chosen colour, text stickers, and the stickers that
 * getStickerLayout() offers in a bottom panel. The picture comes as a file path under
 * EXTRA_IMAGE_PATH; "完成" writes the edited picture as a JPEG (to EXTRA_SAVE_PATH when given, else
 * to the cache dir) and answers RESULT_OK with its path under EXTRA_SAVE_PATH.
 */
public class PictureEditActivity extends AppCompatActivity implements TextStickerView.OnEditListener {
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_SAVE_PATH = "save_path";
    /**
     * Upper bound for either side of the decoded picture; decode halves the picture until both
     * sides fit within it.
     */
    private static final int MAX_SIDE = 2048;

    protected ImageEditView imageEditView;
    protected CustomColorGroup colorGroup;
    /** The panel showing getStickerLayout(); made on first use. */
    protected Dialog stickerDialog;
    /**
     * Kept so setDoodleMode can mark it selected while doodling.
     */
    private View doodleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_edit);
        imageEditView = findViewById(R.id.iev_edit_image);
        colorGroup = findViewById(R.id.cg_edit_colors);
        doodleButton = findViewById(R.id.tv_edit_doodle);
        colorGroup.setOnCheckedChangeListener((group, checkedId) -> imageEditView.setDoodleColor(colorGroup.getCheckColor()));
        // Seeds the view with the checked swatch's colour, so the first stroke does not use
        // ImageEditView's own default colour.
        imageEditView.setDoodleColor(colorGroup.getCheckColor());

        findViewById(R.id.tv_edit_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.tv_edit_done).setOnClickListener(v -> onDone());
        // The toggle reads the view's flag rather than the button's state, so the two cannot drift
        // apart.
        doodleButton.setOnClickListener(v -> setDoodleMode(!imageEditView.isDoodleMode()));
        findViewById(R.id.tv_edit_text).setOnClickListener(v -> showTextDialog(null));
        findViewById(R.id.tv_edit_sticker).setOnClickListener(v -> showStickerDialog());
        findViewById(R.id.tv_edit_undo).setOnClickListener(v -> imageEditView.undoDoodle());

        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        // A missing or empty path skips decoding. A file that cannot be decoded also leaves bitmap
        // null.
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : decode(path);
        if (bitmap == null) {
            Toast.makeText(this, "图片无法打开", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here keeps initData from running without a picture.
            return;
        }
        imageEditView.setImageBitmap(bitmap);
        initData();
    }

    /** Called once the screen is set up and the picture shown. */
    public void initData() {
    }

    /** The sticker panel; none by default, and then the sticker button does nothing. */
    public View getStickerLayout() {
        return null;
    }

    /** Lays a text sticker over the picture; an editable one reopens the text box when tapped. */
    public void onText(StickerText text, boolean editable) {
        // An empty answer in the new-text box ends here, so no blank sticker is added.
        if (text == null || TextUtils.isEmpty(text.getText())) {
            return;
        }
        // Leaves doodle mode first, because ImageEditView intercepts every touch while doodling
        // and the new sticker could not be moved.
        setDoodleMode(false);
        // With a null listener the sticker's onContentTap does nothing, so the sticker cannot be
        // edited.
        imageEditView.addSticker(new TextStickerView(this, text, editable ? this : null));
    }

    @Override
    public void onEdit(TextStickerView view) {
        showTextDialog(view);
    }

    private void setDoodleMode(boolean doodle) {
        imageEditView.setDoodleMode(doodle);
        doodleButton.setSelected(doodle);
        colorGroup.setVisibility(doodle ? View.VISIBLE : View.GONE);
    }

    private void showTextDialog(TextStickerView editing) {
        EditText input = new EditText(this);
        if (editing != null) {
            // Prefills the box with the sticker's current text when editing.
            input.setText(editing.getText().getText());
        }
        new AlertDialog.Builder(this)
                .setView(input)
                .setNegativeButton(R.string.picture_edit_cancel, null)
                .setPositiveButton(R.string.picture_edit_done, (dialog, which) -> {
                    String text = input.getText().toString();
                    if (editing == null) {
                        // A new sticker takes the currently checked colour and is always editable.
                        onText(new StickerText(text, colorGroup.getCheckColor()), true);
                    } else if (TextUtils.isEmpty(text)) {
                        // Clearing the text of an existing sticker removes it from the picture.
                        imageEditView.removeView(editing);
                    } else {
                        // An edited sticker keeps its own colour, not the swatch checked now.
                        editing.setText(new StickerText(text, editing.getText().getColor()));
                    }
                })
                .show();
    }

    private void showStickerDialog() {
        // The panel is built once and reused. If getStickerLayout returns null the field stays
        // null, so the next tap asks again.
        if (stickerDialog == null) {
            View layout = getStickerLayout();
            if (layout == null) {
                return;
            }
            stickerDialog = new Dialog(this);
            stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            stickerDialog.setContentView(layout);
            Window window = stickerDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                // Sets a full-width panel at the bottom edge, as tall as its content.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        stickerDialog.show();
    }

    private void onDone() {
        Bitmap edited = imageEditView.save();
        String savePath = getIntent().getStringExtra(EXTRA_SAVE_PATH);
        File file = TextUtils.isEmpty(savePath)
                ? new File(getCacheDir(), "edit_" + System.currentTimeMillis() + ".jpg") : new File(savePath);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; any transparency in the composed bitmap is lost.
            edited.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The written file's absolute path is returned under the same key a caller may use to
        // choose it.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SAVE_PATH, file.getAbsolutePath()));
        finish();
    }

    /** The picture at that path, scaled down by powers of two until no side exceeds MAX_SIDE. */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Uses integer division. For example, 6000×4000 gives 6000 > 2048, then 3000 > 2048, then
        // 1500 and 1000 fit, so sample is 4 and roughly 1500×1000 is decoded.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inMutable = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the sticker panel before the activity goes, so its window does not outlive it.
        Utils.dismissDialog(stickerDialog);
        super.onDestroy();
    }
}
