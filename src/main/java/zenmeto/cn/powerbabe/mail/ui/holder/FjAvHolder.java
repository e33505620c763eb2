/*
 * Fills one row of an attachment list from a FileListBean. A bean with a local file shows a
 * downsampled thumbnail if the file is an image, or a placeholder icon otherwise. A bean without a
 * file shows the placeholder and takes its name from data.url. The delete icon posts a FloatAction
 * with the row position over EventBusManager, so whatever listens on the bus can remove the item.
 */
package zenmeto.cn.powerbabe.mail.ui.holder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;

import java.net.URLDecoder;
import java.text.DecimalFormat;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.utils.MediaFile;

/**
 * 邮件附件view
 *
 */
public class FjAvHolder extends BaseHolder<MailBox.FileListBean> {


    private AppComponent appComponent;


    private ImageView imageView;
    private ImageView imgSc;
    private TextView textView;


    public FjAvHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.item_stv_fjavimg);
        imgSc=itemView.findViewById(R.id.item_iv_del);
        textView = itemView.findViewById(R.id.item_tv_name);
    }

    @Override
    public void setData(MailBox.FileListBean data, int position) {
        String url ="";
        // The text used for the name comes from the local file path when there is one, otherwise
        // from data.url.
        if(data.file!=null){
            url=data.file.getPath();
            if( MediaFile.isImageFileType(url)==true) {
                //MediaFile.isImageFileType(url) 是否是图片
                Bitmap bitmap = BitmapFactory.decodeFile(url, decodeOptions(2)); //url 是  图片地址
                Drawable drawable = ImageUtils.bitmap2Drawable(bitmap);
               imageView.setImageDrawable(drawable);
            }else {

                Drawable _bg = ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_addfj);
                imageView.setImageDrawable(_bg);

            }
        }else{
            Drawable _bg = ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_addfj);
            imageView.setImageDrawable(_bg);
            url=data.url;
        }

        try {
            // Keeps everything after the last slash and URL-decodes it, so "/a/b/my%20file.pdf"
            // shows "my file.pdf"; with no slash, lastIndexOf gives -1 and the whole string is
            // used.
            textView.setText(URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1,url.length()),"utf-8"));
        } catch (Exception e) {
             // If decoding throws, for example on a malformed percent escape, the raw segment is
             // shown instead.
             textView.setText(url.substring(url.lastIndexOf("/") + 1, url.length()));
        }


        // The listener is set again on every bind, so the posted position is that of the item
        // bound now, not of an earlier item shown in this recycled row.
        imgSc.setOnClickListener(view -> {

            postDeleteEvent(position,view);
        });

    }

    private static void postDeleteEvent(int position,View view){
        EventBusManager.getInstance().post(new FloatAction(10, position));
    }

    /**
     * Divides by the largest unit the size reaches, so 1536 gives "1.50KB". The "#.00" pattern has
     * no required integer digit, so 0 prints as ".00B".
     */
    public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    @Override
    protected void onRelease() {
        this.appComponent = null;
    }

    /**
     * inSampleSize divides width and height by the given factor; System.gc() is requested before
     * every decode.
     */
    private BitmapFactory.Options decodeOptions(int sample){
        System.gc();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inSampleSize = sample;
        return opts;
    }
}
