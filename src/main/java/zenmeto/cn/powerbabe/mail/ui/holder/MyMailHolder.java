/*
 * Binds a configured mail account to a row of the account list. The row shows an avatar loaded
 * from mail.icon, the account type name, the account address, and a send label. The label text
 * comes from SendMailManager for the account id and is coloured with the app theme colour. Tapping
 * the row opens MailListActivity for that account and then posts an EmailItemReadedEvent with the
 * same id on the default EventBus. Tapping the send label opens SendMailActivity.
 */
package zenmeto.cn.powerbabe.mail.ui.holder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.coorchice.library.SuperTextView;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.EmailItemReadedEvent;
import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.SendMailManager;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.ui.activity.MailListActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.SendMailActivity;

import org.greenrobot.eventbus.EventBus;

public class MyMailHolder extends BaseHolder<Mail> {
    private AppComponent appComponent;
    private ImageLoader imageLoader;

    private View selectView;
    private SuperTextView photoView;
    private TextView mailView;
    private TextView mailNameView;
    private TextView sendView;
    private ConstraintLayout selectLayout;
    private SendMailManager sendMailManager;

    @SuppressLint("InvalidR2Usage")
    public MyMailHolder(View view) {
        super(view);
        this.selectView = view.findViewById(R.id.item_v_select);
        this.photoView = (SuperTextView) view.findViewById(R.id.item_stv_photo);
        this.mailView = (TextView) view.findViewById(R.id.item_stv_mail);
        this.mailNameView = (TextView) view.findViewById(R.id.item_stv_mailname);
        this.sendView = view.findViewById(R.id.mymail_tv_send);
        this.selectLayout = view.findViewById(R.id.mymail_cl_sel);
        // The manager is obtained with the application context rather than the row's context.
        sendMailManager = SendMailManager.getInstance(view.getContext().getApplicationContext());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setData(Mail mail, int i) {
        // Clears any drawable left from an earlier binding before the URL image is requested.
        photoView.setDrawable(null);
        photoView.setUrlImage(mail.icon);
        if ("1".equals(mail.mailType))
            this.mailNameView.setText("腾讯邮箱");
        if ("2".equals(mail.mailType))
            this.mailNameView.setText("网易邮箱");
        if ("3".equals(mail.mailType))
            this.mailNameView.setText("网易邮箱");
        if ("4".equals(mail.mailType))
            this.mailNameView.setText("邮箱");
        if ("5".equals(mail.mailType))
            this.mailNameView.setText("189邮箱");
        if ("6".equals(mail.mailType))
            this.mailNameView.setText("sina邮箱");
        if ("7".equals(mail.mailType))
            this.mailNameView.setText("outlook邮箱");
        if ("8".equals(mail.mailType))
            this.mailNameView.setText("wo邮箱");
        if ("9".equals(mail.mailType))
            this.mailNameView.setText("139邮箱");
        if ("10".equals(mail.mailType))
            this.mailNameView.setText("sohu邮箱");
        if ("11".equals(mail.mailType))
            this.mailNameView.setText("亦云邮箱");
        if ("0".equals(mail.mailType))
            this.mailNameView.setText("其他邮箱");
        // This is the last write to mailNameView in the method, so mailTypeName is the label that
        // stays displayed.
        this.mailNameView.setText(mail.mailTypeName);
        this.mailView.setText(mail.mailAccount);
        this.sendView.setTextColor(MailApp.getAppThemeColor());
        // The label's text comes from the manager and is looked up by this account's id.
        sendView.setText(sendMailManager.getSendMailByConfId(mail.id));

        // Both listeners are replaced on each bind so they act on the account this row currently
        // shows.
        selectLayout.setOnClickListener(view -> openMailList(mail, view));
        sendView.setOnClickListener(view -> openSendMail(view));
    }

    private void openMailList(Mail mail, View view) {
        Intent i = new Intent(this.itemView.getContext(), MailListActivity.class);
        // The account's id and address are passed under the extra keys "mailId" and "mailAccount".
        i.putExtra("mailId", mail.id);
        i.putExtra("mailAccount", mail.mailAccount);
        ArtUtils.startActivity(i);
        // The event is posted after the activity start is requested and carries the same id that
        // was passed in the intent.
        EventBus.getDefault().post(new EmailItemReadedEvent(mail.id));
    }


    /**
     * The clicked view is not used; the activity is started without extras.
     */
    private static void openSendMail(View view) {
        ArtUtils.startActivity(SendMailActivity.class);
    }

    @Override
    protected void onRelease() {
        // Drops the app-level references when the holder is released.
        this.appComponent = null;
        this.imageLoader = null;
    }
}
