/*
 * Shows a QR code that invites people into the current chat server's domain. onCreate reads the
 * domain and checks whether the current user supports auto-register. If so, it shows the QR frame
 * with a tip that names the domain; if not, it hides the frame and shows an error image with fixed
 * text. onResume, only in the supported case, builds an /h5 URL from the server API, the encoded
 * domain, the server id and the user's IM name, draws it as a QR bitmap into domainQrCode, and
 * loads the company logo. DomainQrCodeActivity_ViewBinding fills the annotated view fields.
 */
package zenmeto.cn.xiaohui.domain;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class DomainQrCodeActivity extends BaseNeedLoginBizActivity {
    private static String TAG = "DomainQrCodeActivity";
    private String domain;
    @BindView(R.id.share_qrcode_hint)
    TextView shareQrcodeHint;
    @BindView(R.id.domain_qr_code)
    ImageView domainQrCode;
    @BindView(R.id.domain_avatar)
    ImageView ivDomainAvatar;
    @BindView(R.id.fl_qr_code)
    FrameLayout flQrCode;
    @BindView(R.id.iv_forbid_apply_err)
    ImageView ivForbidApplyErr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_qrcode);
        // domain must be read here because onResume uses it to build the QR URL, and Android runs
        // onCreate before onResume.
        domain = ChatServerService.getInstance().getCurrentChatServer().getDomain();
        if(UserService.getInstance().getCurrentUser().isSupportAutoRegister()){
            flQrCode.setVisibility(View.VISIBLE);
            ivForbidApplyErr.setVisibility(View.GONE);
            shareQrcodeHint.setText(getString(R.string.user_domain_add_friend_tip, domain));
        }else{
            flQrCode.setVisibility(View.GONE);
            ivForbidApplyErr.setVisibility(View.VISIBLE);
            shareQrcodeHint.setText("企业已关闭对外开放注册登录,请联系管理员!");
        }

    }

    private void showQrCodeUrl(String url) {
        show(url, domainQrCode);
    }
    /***
     * 根据url展示二维码
     * @param content
     * @param imageView
     */
    public void show(String content, ImageView imageView) {

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        try {
            // A margin of 0 removes the quiet zone, and a requested size of 0 by 0 gives a matrix
            // of one pixel per module.
            Map hints = new HashMap();
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, 0, 0, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    // Dark modules take the black_overlay color; -1 is 0xFFFFFFFF, opaque white,
                    // for light modules.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? getResources().getColor(R.color.black_overlay) : -1);
                }
            }
            // Scaling without filtering keeps module edges sharp. The layout's width and height
            // must be positive pixel sizes, because MATCH_PARENT (-1) or WRAP_CONTENT (-2) makes
            // createScaledBitmap throw, and the catch only logs and leaves the image unchanged.
            bitmap = Bitmap.createScaledBitmap(bitmap, params.width, params.height, false);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            Log.e(TAG, "generate sharing qrcode fail! ",e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The QR is rebuilt on every resume and skipped entirely when auto-register is off, so the
        // frame stays hidden as set in onCreate.
        if(UserService.getInstance().getCurrentUser().isSupportAutoRegister()) {
            ChatServerInfo chatServerInfo = ChatServerService.getInstance().getCurrentChatServer();
            long csId =chatServerInfo.getChatServerId();
            String userName = UserService.getInstance().getCurrentUser().getImUser();
            // For example, an API X, server id 5 and user u give X/h5?T=33&d=<encoded
            // domain>&c=5&m=u&s=1; only the domain is URL-encoded.
            String url = chatServerInfo.getChatServerApi() + "/h5?T=33&d=" + StringUtils.encodeURLToUTF8(domain) + "&c="+csId+"&m="+userName+"&s=1";
            showQrCodeUrl(url);
            loadCompanyLogo();
        }
    }

    /**
     * Loads the logo with Glide when the current server has a non-blank logo URL; otherwise it
     * hides the avatar view.
     */
    private void loadCompanyLogo(){
        String companyLogoUrl = ChatServerService.getInstance().getCurrentChatServer().getCompanyLogoUrl();
        if(StringUtils.isNotBlank(companyLogoUrl)){
            ivDomainAvatar.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(companyLogoUrl)
                    .into(ivDomainAvatar);
        }else{
            ivDomainAvatar.setVisibility(View.GONE);
        }

    }

    @OnClick(com.yunbiaoju.online.R.id.toolbar_back)
    public void onClicks(View view){
        // The id check repeats the @OnClick binding, so only the back button finishes the
        // activity.
        if(view.getId() == com.yunbiaoju.online.R.id.toolbar_back){
            finish();
        }
    }
}
