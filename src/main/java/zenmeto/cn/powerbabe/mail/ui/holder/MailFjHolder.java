/*
 * Binds one attachment of an opened mail to a row. The row shows an icon chosen from the type
 * string, the URL-decoded last segment of data.url as the name, the formatted size and, when a
 * DownloadEntity is attached, a state line. The menu and confirm-dialog methods turn a chosen file
 * into a DownloadClickListener.onDownload call. That call carries the bean, the URL from
 * MailApp.getServerUrl(path) and the path itself. Nothing is called unless a listener was set with
 * setOnDownloadClickListener, and mFileBean holds the most recently bound bean.
 */
package zenmeto.cn.powerbabe.mail.ui.holder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.net.URLDecoder;
import java.text.DecimalFormat;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.utils.FileUtils;

/**
 * 邮件详情附件view
 *
 */
public class MailFjHolder extends BaseHolder<MailBox.FileListBean> {


    private AppComponent appComponent;
    private ImageLoader mImageLoader;

    private ImageView stv_ic;
    private ImageView image_more;
    private TextView tv_name;
    private TextView tv_size;
    private TextView tv_state;
    private DownloadClickListener downloadClickListener;
    private MailBox.FileListBean mFileBean;



    public MailFjHolder(View itemView) {
        super(itemView);
        this.stv_ic = itemView.findViewById(R.id.look_iv_img);
        this.tv_name = itemView.findViewById(R.id.look_tv_filename);
        this.tv_size = itemView.findViewById(R.id.look_tv_filenamesize);
        this.image_more = itemView.findViewById(R.id.look_tv_more);
        this.tv_state = itemView.findViewById(R.id.look_tv_state);
    }

    @Override
    public void setData(MailBox.FileListBean data, int position) {
        this.mFileBean = data;
        // Comparison is exact and case-sensitive. "png", "jpg", "gif" and "jpeg" share one icon,
        // "xls" and "xlsx" share one, and "word", "docx" and "doc" share one. An empty type, or
        // any other value such as "PNG", gets ic_other.
        if (TextUtils.isEmpty(data.type)) {
            Drawable _bg = ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_other);
            stv_ic.setImageDrawable(_bg);
        } else {
            if (data.type.equals("png")) {
                Drawable _bg = ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_jpg);
                stv_ic.setImageDrawable(_bg);
            } else if (data.type.equals("jpg")) {
                Drawable _bg = ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_jpg);
                stv_ic.setImageDrawable(_bg);
            } else if (data.type.equals("gif")) {
                Drawable _bg = ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_jpg);
                stv_ic.setImageDrawable(_bg);
            } else if (data.type.equals("jpeg")) {
                Drawable _bg = ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_jpg);
                stv_ic.setImageDrawable(_bg);
            } else if (data.type.equals("pdf")) {
                Drawable _bg = ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_pdf);
                stv_ic.setImageDrawable(_bg);
            } else if (data.type.equals("xls")) {
                Drawable _bg = ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_xls);
                stv_ic.setImageDrawable(_bg);
            } else if (data.type.equals("xlsx")) {
                Drawable _bg = ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_xls);
                stv_ic.setImageDrawable(_bg);
            } else if (data.type.equals("word")) {
                Drawable _bg = ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_word);
                stv_ic.setImageDrawable(_bg);
            } else if (data.type.equals("docx")) {
                Drawable _bg = ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_word);
                stv_ic.setImageDrawable(_bg);
            } else if (data.type.equals("doc")) {
                Drawable _bg = ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_word);
                stv_ic.setImageDrawable(_bg);
            } else {

                Drawable _bg = ArtUtils.getResources(itemView.getContext()).getDrawable(R.drawable.ic_other);
                stv_ic.setImageDrawable(_bg);
            }
        }

        try {
            // data.url must not be null here. For example, "files/Report%202.docx" shows "Report
            // 2.docx", and if decoding throws, the raw segment is shown instead.
            tv_name.setText(URLDecoder.decode(data.url.substring(data.url.lastIndexOf("/") + 1,data.url.length()),"utf-8"));
        } catch (Exception e) {
            tv_name.setText(data.url.substring(data.url.lastIndexOf("/") + 1, data.url.length()));
        }
        // For example, a size of 5242880 bytes shows "5.00MB".
        tv_size.setText(formetFileSize(data.size) + "");
        DownloadEntity downloadEntity = data.downloadEntity;
        if (downloadEntity != null) {
            //存在下载实例
            tv_state.setVisibility(View.VISIBLE);
            // States 0 and 2 show a failure text, 1 shows completion and 3 shows waiting. Any
            // other value shows progress from getPercent, so 42 shows "下载中：42%".
            switch (downloadEntity.getState()) {
                case 0:
                case 2:
                    tv_state.setText("下载失败！");
                    break;
                case 1:
                    tv_state.setText("下载完成！");
                    break;
                case 3:
                    tv_state.setText("等待中...");
                    break;
                default:
                    tv_state.setText("下载中：" + downloadEntity.getPercent() + "%");
                    break;
            }
        } else {
            // The state line is hidden when no download exists, so a recycled row does not keep
            // the state of a previous item.
            tv_state.setVisibility(View.GONE);
        }
    }

    public void setOnDownloadClickListener(DownloadClickListener listener) {
        this.downloadClickListener = listener;
    }

    public interface DownloadClickListener {
        void onDownload(MailBox.FileListBean file, String downloadString, String path);

    }

    /**
     * The menu title is the last path segment. The second entry reads "打开文件" when
     * FileUtils.downloadFileExist(path) is true and "保存文件" otherwise. The chosen index and text go
     * to onMenuItemSelected.
     */
    private void showFileMenu(MailBox.FileListBean data, String path) {
        String name = path.substring(path.lastIndexOf("/") + 1);
        new XPopup.Builder(itemView.getContext())
                .asBottomList(name, new String[]{"邮件发送","" + (FileUtils.downloadFileExist(path) ? "打开文件" : "保存文件"), "分享文件"},
                        (position, text) -> {
                            onMenuItemSelected(path,data,position, text);
                        })
                .show();
    }

    /**
     * For index 1, a file that already exists is handed straight to the listener, while a missing
     * file first goes through the download confirmation.
     */
    private void onMenuItemSelected(String path, MailBox.FileListBean data, int position, String text) {
        if(position==0){

        }else if (position == 1) {
            if (FileUtils.downloadFileExist(path)) {
                if (downloadClickListener != null) {
                    downloadClickListener.onDownload(data, MailApp.getServerUrl(path), path);
                }
            } else {
                showDownloadConfirm(data, path);
            }
        }
    }

    private void showDownloadConfirm(MailBox.FileListBean data, String path) {
        // onBackPressed returning true keeps the back key from closing the dialog, so only its
        // buttons dismiss it. Confirming calls startDownload, and cancel has no action.
        new XPopup.Builder(itemView.getContext())
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onCreated() {
                    }

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public boolean onBackPressed() {
                        // 拦截返回按键，不让弹窗退出
                        return true;
                    }
                })
                .asConfirm("下载附件", "", "取消", "确定下载",
                        () -> startDownload(data, path),
                        null, false)
                .show();
    }

    private void startDownload(MailBox.FileListBean data, String path) {
        // Without a listener set, confirming a download has no effect.
        if (downloadClickListener != null) downloadClickListener.onDownload(data, MailApp.getServerUrl(path), path);
    }

    /**
     * 格式化文件大小
     */
    public String formetFileSize(long fileS) {
        // Units step by 1024: sizes below 1024 print as B, below 1048576 as KB, below 1073741824
        // as MB, and anything larger as GB. For example, 1073741824 gives "1.00GB".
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
        // Drops the held references when the holder is released.
        this.appComponent = null;
        this.mImageLoader = null;
    }
}
