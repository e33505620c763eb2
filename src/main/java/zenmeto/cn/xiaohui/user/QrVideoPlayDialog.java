/*
 * Shows a cancelable dialog that turns the string passed to newInstance into a QR code image. The
 * string travels through the fragment arguments under the key "info". initViews reads it, shows a
 * waiting title and hands bitmap creation to a worker thread. The result is then posted back to
 * the UI thread, where the title and the image are swapped in.
 */
package zenmeto.cn.xiaohui.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.QRCode;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.com.xhbizlib.widget.BaseDialogFragment;

public class QrVideoPlayDialog extends BaseDialogFragment {

    public static QrVideoPlayDialog newInstance(String info) {
        Bundle bundle = new Bundle();
        bundle.putString("info", info);
        QrVideoPlayDialog fragment = new QrVideoPlayDialog();
        fragment.setCancelable(true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        // Without arguments the dialog keeps its layout defaults and starts no background work.
        if (getArguments() == null) {
            return;
        }
        String resultUrl = getArguments().getString("info");

        ImageView qrcodeIv = (ImageView) view.findViewById(R.id.iv_code);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("正在生成二维码，请稍等");
        // 在子线程生成二维码
        ThreadPoolUtils.executeOnCalculation(() -> {
            generateQrCode(resultUrl, tvTitle, qrcodeIv);
        });
    }

    private void generateQrCode(String url, TextView view, ImageView imageView) {
        Bitmap codeBitmap = QRCode.createQRCode(url);
        Activity activity = getActivity();
        // If the host activity is gone or closing, the bitmap is dropped and the waiting title
        // stays on screen.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(() -> showQrCode(view, imageView, codeBitmap));
        }
    }

    private static void showQrCode(TextView view, ImageView imageView, Bitmap codeBitmap) {
        view.setText("扫码播放视频");
        imageView.setImageBitmap(codeBitmap);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_qr_video_play;
    }
}
