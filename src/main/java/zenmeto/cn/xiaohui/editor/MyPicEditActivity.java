/*
 * A picture-editing screen that supplies an emoji drawer as its sticker panel. A picked emoji is
 * added through the text-sticker path, and the dialog is closed. Cached emoji are released when
 * the activity is destroyed.
 */
package zenmeto.cn.xiaohui.editor;

import android.view.View;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import zenmeto.cn.xiaohui.editor.bean.StickerText;
import zenmeto.cn.xiaohui.editor.emoji.Emoji;
import zenmeto.cn.xiaohui.editor.emoji.EmojiDrawer;
import zenmeto.cn.xiaohui.editor.emoji.IEmojiCallback;
import zenmeto.cn.xiaohui.editor.util.Utils;

public class MyPicEditActivity extends PictureEditActivity implements IEmojiCallback{

    @Override
    public void initData() {
        // The system bars are hidden only on devices that report a navigation bar.
        if (ImmersionBar.hasNavigationBar(this)) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
        }
    }

    @Override
    public View getStickerLayout() {
        return new EmojiDrawer(this).bindCallback(MyPicEditActivity.this);
    }

    @Override
    public void onEmojiClick(String emojiUnicode) {
        onText(new StickerText(emojiUnicode,-1),false);
        Utils.dismissDialog(this.stickerDialog);
    }

    @Override
    public void onBackClick() {
        this.stickerDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs after the superclass teardown, so the emoji are released once the activity has
        // finished destroying.
        Emoji.recycleAllEmoji();
    }
}
