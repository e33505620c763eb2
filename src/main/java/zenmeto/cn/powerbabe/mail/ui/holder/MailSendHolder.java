/*
 * Binds one outgoing SendMailReq to a row of the send queue. The row shows recipient initials in
 * the header, the recipient address, an attachment icon, the subject cut to 120 characters, and a
 * status area. A numeric state code switches the status area between a progress bar and a result
 * message. Views are injected by ButterKnife in the constructor, and the cancel icon hands the
 * bound request to the shared SendMailManager.
 */
package zenmeto.cn.powerbabe.mail.ui.holder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.coorchice.library.SuperTextView;

import me.jessyan.art.base.BaseHolder;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.SendMailManager;
import zenmeto.cn.powerbabe.mail.model.entity.SendMailReq;
import zenmeto.cn.powerbabe.mail.utils.EmailUtils;

public class MailSendHolder extends BaseHolder<SendMailReq> {
    @BindView(R.id.sendmail_tv_name)
    TextView sendmailTvName;
    @BindView(R.id.sendmail_tv_time)
    TextView sendmailTvTime;
    @BindView(R.id.sendmail_iv_fj)
    ImageView sendmailIvFj;
    @BindView(R.id.sendmail_tv_content)
    TextView sendmailTvContent;
    @BindView(R.id.sendmail_iv_errorred)
    ImageView sendmailIvErrorred;
    @BindView(R.id.sendmail_iv_errorcontent)
    TextView sendmailIvErrorcontent;
    @BindView(R.id.sendmail_pb_pro)
    ProgressBar sendmailPbPro;
    @BindView(R.id.sendmail_ll_cancel)
    LinearLayout sendmailLlCancel;
    @BindView(R.id.sendmail_ll_sending)
    LinearLayout sendmail_ll_sending;
    @BindView(R.id.sendmail_iv_header)
    SuperTextView sendmail_iv_header;
    @BindView(R.id.sendmail_iv_cancel)
    ImageView sendmail_iv_cancel;

    SendMailManager sendMailManager;

    public MailSendHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        sendMailManager = SendMailManager.getInstance(view.getContext());
    }

    @Override
    public void setData(@NonNull SendMailReq data, int i) {
        //1.头像
        String s = EmailUtils.getEmailName(data.receiveAddress);
        // Takes at most the first two characters: "alice" gives "al", "A" gives "A", and an empty
        // name gives an empty header.
        String initials = s.substring(0, Math.min(s.length(), 2));
        sendmail_iv_header.setText(initials);

        //2.邮箱号
        sendmailTvName.setText(data.receiveAddress);

        //3.是否有附件
        if (data.files == null || data.files.size() == 0) {
            sendmailIvFj.setVisibility(View.GONE);
        } else {
            sendmailIvFj.setVisibility(View.VISIBLE);
        }

        //4.邮箱内容（主题）
        sendmailTvContent.setText(TextUtils.isEmpty(data.subject) ? "" : data.subject.substring(0, Math.min(120, data.subject.length())));

        //5.成功or失败
        switch (data.state) {
            case 257:
                showResult("发送完成", true);
                break;
            case 256:
                showResult("已取消", false);
                break;
            case 258:
                showResult(data.errMsg, false);
                break;
            case 260:
                showProgress(data.percent);
                break;
            default:
                showResult("待发送", true);
        }

        // Set again on each bind so a recycled row cancels the request it currently displays.
        sendmail_iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMailManager.cancelSend(data);
            }
        });
    }

    /**
     * Together with showResult, this keeps only one of the sending area and the result area
     * visible at a time.
     */
    private void showProgress(int percent) {
        sendmail_ll_sending.setVisibility(View.VISIBLE);
        sendmailLlCancel.setVisibility(View.GONE);
        sendmailPbPro.setVisibility(View.VISIBLE);
        sendmailPbPro.setProgress(percent);

    }

    private void showResult(String msg, boolean isOk) {
        sendmailPbPro.setVisibility(View.GONE);
        sendmail_ll_sending.setVisibility(View.GONE);
        sendmailLlCancel.setVisibility(View.VISIBLE);
        // isOk picks black text with the error icon hidden; otherwise the text is red and the icon
        // is shown.
        if (isOk) {
            sendmailIvErrorcontent.setTextColor(ColorStateList.valueOf(Color.BLACK));
            sendmailIvErrorred.setVisibility(View.GONE);
        } else {
            sendmailIvErrorcontent.setTextColor(ColorStateList.valueOf(0xFFFF392D));
            sendmailIvErrorred.setVisibility(View.VISIBLE);
        }
        sendmailIvErrorcontent.setText(msg);
    }

    @Override
    protected void onRelease() {

    }
}
