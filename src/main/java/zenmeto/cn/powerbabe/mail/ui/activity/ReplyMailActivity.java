/*
 * Lets the user reply to, reply to all, or forward one mail that arrives as JSON in the launching
 * intent, prefilling the recipient, CC, subject and quoted-original views for the chosen action.
 * initData runs configViews before loadData, so the token listener and the attachment adapter
 * exist before loadData adds recipients and forwarded attachments. Recipient tokens are mirrored
 * into tokenEmails through the TokenListener callbacks, and free text typed before any token
 * exists is kept in receiveAddressInput. Tapping the send icon builds a SendMailReq from those
 * fields, the visible CC/BCC rows, the shared attachments list and an HTML body quoting the
 * original, hands it to SendMailActivity and finishes. Picker and contact results come back
 * through onActivityResult, and attachment removals arrive through an event-bus subscriber.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.imagepicker.bean.ImageItem;
import com.tokenautocomplete.TokenCompleteTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.MailList;
import zenmeto.cn.powerbabe.mail.model.entity.SendMailReq;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.adapter.FjRvAdapter;
import zenmeto.cn.powerbabe.mail.utils.ChooserUtils;
import zenmeto.cn.powerbabe.mail.utils.ContactsCompletionView;
import zenmeto.cn.powerbabe.mail.utils.EmailUtils;
import zenmeto.cn.powerbabe.mail.utils.KeyboardUtils;
import zenmeto.cn.powerbabe.mail.utils.Person;
import zenmeto.cn.powerbabe.mail.utils.keyboard.GlobalLayoutListener;
import zenmeto.cn.powerbabe.mail.utils.keyboard.OnKeyboardChangedListener;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.simple.eventbus.Subscriber;

/**
 * Implements TokenListener so tokens in the recipient field can be tracked, and
 * OnKeyboardChangedListener so the attachment panel can react to the soft keyboard.
 */
public class ReplyMailActivity extends BaseMyActivity<MailPresenter> implements TokenCompleteTextView.TokenListener<Person>, OnKeyboardChangedListener {


    @BindView(R.id.completionView)
    ContactsCompletionView completionView;
    @BindView(R.id.demo_list_rv_name)
    RecyclerView demo_list_rv_name;
    /**
     * Request codes for the pickers and contact chooser; onActivityResult uses them only to tell
     * which screen answered, so they only need to be distinct.
     */
    public static final int REQUEST_CHOOSE_IMAGE = 513;
    public static final int REQUEST_CHOOSE_FILE = 514;
    public static final int REQUEST_RECEIVE_EMAIL = 257;//选择邮箱请求code
    public static final int REQUEST_COPY_EMAIL = 258;//选择邮箱请求code
    public static final int REQUEST_DCOPY_EMAIL = 259;//选择邮箱请求code
    @BindView(R.id.toolbar_settingimg)
    ImageView toolbarSettingimg;
    @BindView(R.id.toolbar_setting)
    TextView toolbarSetting;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.rmail_tv_copyname)
    TextView rmailTvCopyname;
    @BindView(R.id.rmail_tv_copyobj)
    TextView rmailTvCopyobj;
    @BindView(R.id.rmail_tv_recname)
    TextView rmailTvRecname;
    @BindView(R.id.rmail_tv_sendtime)
    TextView rmailTvSendtime;
    @BindView(R.id.rmail_tv_sendname)
    TextView rmailTvSendname;
    @BindView(R.id.rmail_tv_title)
    TextView rmailTvTitle;
    @BindView(R.id.rmail_tv_content)
    WebView rmailTvContent;
    @BindView(R.id.rmail_et_obj)
    EditText rmailEtObj;
    @BindView(R.id.rmail_et_content)
    EditText rmailEtContent;
    @BindView(R.id.rmail_et_sendname)
    TextView rmailEtSendname;
    @BindView(R.id.w_ll_addfj)
    LinearLayout w_ll_addfj;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.wmail_et_copyname)
    ContactsCompletionView wmailEtCopyname;
    @BindView(R.id.wmail_et_dcopy)
    ContactsCompletionView wmailEtDcopy;

    /**
     * Set in loadData and used there to reach the Gson instance that parses the "mailbox" extra.
     */
    AppComponent appComponent;
    /**
     * Parsed from the "mailbox" intent extra; stays null when loadData returns early on a blank
     * account, which is why sendMail checks it first.
     */
    MailBox mailBox;
    List<MailList> mailList;
    FjRvAdapter attachmentAdapter;
    boolean isSending = false;
    String[] addressArray;
    /**
     * 传入标识
     */
    public static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";
    /**
     * 回复
     */
    public static final int ACTION_REPLY = 0x00000001;
    /**
     * Action values are compared with ==, not masked, so only their distinctness matters;
     * 0x00000010 is 16 and 0x00000011 is 17. loadData falls back to ACTION_REPLY when the "type"
     * extra is absent.
     */
    public static final int ACTION_REPLY_ALL = 0x00000010;
    public static final int ACTION_SHARE = 0x00000011;
    public static final String ACTION_NAME = "type";
    @BindView(R.id.wmail_cl_copy)
    LinearLayout wmailClCopy;
    @BindView(R.id.wmail_v_copy)
    View wmailVCopy;
    @BindView(R.id.wmail_cl_dcopy)
    LinearLayout wmailClDcopy;
    @BindView(R.id.wmail_v_dcopy)
    View wmailVDcopy;
    /**
     * URL of the loaded mail's first attachment, set at the end of loadData for every action when
     * the mail has attachments.
     */
    String firstFileUrl = "";
    /**
     * Attachment list shared by the grid adapter, forwarded attachments, picker results and the
     * outgoing request.
     */
    List<MailBox.FileListBean> attachments = new ArrayList<>();
    /**
     * Whether the attachment panel w_ll_addfj is meant to be open; flipped by the attach button,
     * forced true when a forwarded mail brings attachments, and reset to false when the keyboard
     * pops up.
     */
    boolean isshow = false;
    String extraInput = "";
    private int mode = 0;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_replymail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Keep the keyboard hidden on entry so the quoted mail and prefilled fields are seen
        // first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        toolbarSettingimg.setImageDrawable(getDrawable(R.drawable.ic_send));
        configViews();
        loadData();
    }

    private void configViews() {
        // Attachments are shown in a four-column grid.
        ArtUtils.configRecyclerView(demo_list_rv_name, new GridLayoutManager(getApplicationContext(), 4));
        attachmentAdapter = new FjRvAdapter(attachments);
        // From here on attachments is the list reported by getInfos, so additions in loadData,
        // onActivityResult and addFileFromPath and removals in getType act on what the adapter
        // displays.
        attachments = attachmentAdapter.getInfos();
        demo_list_rv_name.setAdapter(attachmentAdapter);
        // Suggestions start after one typed character. Only this field registers the token
        // listener, so tokenEmails reflects the To field alone, while CC and BCC are read with
        // getObjects at send time.
        completionView.setThreshold(1);
        completionView.setTokenListener(this);
        completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        completionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed text counts as the raw recipient string only while no token exists; once a
                // token is added, onTokenAdded clears receiveAddressInput and typing is not
                // recorded here until every token is removed again.
                if (tokenEmails.size() == 0) {
                    receiveAddressInput = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // On leaving the field a ";" is appended to its text; the CC and BCC fields below get the
        // same handling.
        completionView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    //失去焦点
                    completionView.append(";");
                }
            }
        });
        wmailEtCopyname.setThreshold(1);
        wmailEtCopyname.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        wmailEtCopyname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    //失去焦点
                    wmailEtCopyname.append(";");
                }
            }
        });
        wmailEtDcopy.setThreshold(1);
        wmailEtDcopy.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        wmailEtDcopy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    //失去焦点
                    wmailEtDcopy.append(";");
                }
            }
        });
        // Layout changes of the root view are reported to onChange, which closes the attachment
        // panel when the keyboard appears.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(root, this));
    }

    //加载数据
    private void loadData() {
        // A missing "type" extra means a plain reply.
        int type = getIntent().getIntExtra(ReplyMailActivity.ACTION_NAME, ReplyMailActivity.ACTION_REPLY);
        String mailAccount = getIntent().getStringExtra("mailAccount");
        // Without an account nothing is prefilled and mailBox stays null, so a later send tap does
        // nothing.
        if (StringUtils.isBlank(mailAccount)) return;
        appComponent = ArtUtils.obtainAppComponentFromContext(getApplicationContext());
        mailBox = appComponent.gson().fromJson(getIntent().getStringExtra("mailbox"), MailBox.class);
        if (type == ReplyMailActivity.ACTION_REPLY) {
            List<Person> mails = null;
            // contains is a substring test on the raw address strings. If the account was among
            // the recipients, reply to the sender; if it was the sender, reply to the original
            // recipients; otherwise reply to the sender. Example: account a@x, sendFrom "b@y",
            // receiveAddress "a@x,c@z" takes the first branch and To gets b@y.
            if (mailBox.receiveAddress.contains(mailAccount)) {
                mails = EmailUtils.getMails(mailBox.sendFrom);
            } else if (mailBox.sendFrom.contains(mailAccount)) {
                mails = EmailUtils.getMails(mailBox.receiveAddress);
            } else {
                mails = EmailUtils.getMails(mailBox.sendFrom);
            }
            // The user's own address is skipped so they are not put on their own reply.
            for (Person mail : mails) {
                if (mailAccount.equals(mail.getEmail())) continue;
                completionView.addObjectAsync(mail);
            }

            rmailEtSendname.setText(mailAccount);
            // The subject gets a reply prefix; the original subject, sender, time and recipients
            // fill the read-only quote views below.
            rmailEtObj.setText("回复：" + mailBox.subject);
            rmailTvSendname.setText(mailBox.sendFrom);
            rmailTvSendtime.setText(mailBox.createTime);
            rmailTvRecname.setText(mailBox.receiveAddress);
            rmailTvCopyobj.setText(mailBox.subject);
            // Any SSL error while the quoted body loads cancels that load instead of proceeding.
            rmailTvContent.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }
            });
            // Content counts as HTML if its lower-cased text contains any of these markers; "<br"
            // has no closing bracket, so "<br>" and "<br/>" both match. Anything else is loaded as
            // text/plain.
            boolean h5 = mailBox.content.toLowerCase().contains("<html>")|| mailBox.content.toLowerCase().contains("<div>")
                    ||mailBox.content.toLowerCase().contains("<xmp>")||mailBox.content.toLowerCase().contains("<a>")||mailBox.content.toLowerCase().contains("<br");
            // For HTML, a header is prepended whose script sets every img to 100% width with auto
            // height on load and whose style zeroes blockquote side margins, so quoted mail fits
            // the view width; the base URL is null.
            rmailTvContent.loadDataWithBaseURL(null,
                    h5 ? "<header><script type='text/javascript'> window.onload = function(){var $img = document.getElementsByTagName('img');for(var p in  $img){$img[p].style.width = '100%'; $img[p].style.height ='auto'}}</script><style type=\"text/css\">  " +
                            "blockquote{   margin-left:0px;   margin-right:0px;}" +
                            "</style></header>" + mailBox.content : mailBox.content, h5 ? "text/html" : "text/plain", "utf-8", null);
            rmailTvCopyname.setText(mailBox.copy);
        } else if (type == ReplyMailActivity.ACTION_REPLY_ALL) {
            // Reply all branches on where the account appears. Example: account a@x in
            // receiveAddress "a@x,c@z", sender b@y, copy "d@w": To gets b@y and c@z (a@x skipped),
            // and the CC row is shown with d@w.
            if (!TextUtils.isEmpty(mailBox.receiveAddress) && mailBox.receiveAddress.contains(mailAccount)) {
                List<Person> mails = EmailUtils.getMails(mailBox.sendFrom);
                mails.addAll(EmailUtils.getMails(mailBox.receiveAddress));
                for (Person mail : mails) {
                    if (mailAccount.equals(mail.getEmail())) continue;
                    completionView.addObjectAsync(mail);
                }
                if (!TextUtils.isEmpty(mailBox.copy)) {
                    wmailClCopy.setVisibility(View.VISIBLE);
                    wmailVCopy.setVisibility(View.VISIBLE);
                    mails = EmailUtils.getMails(mailBox.copy);
                    for (Person mail : mails) {
                        wmailEtCopyname.addObjectAsync(mail);
                    }
                }
            } else if (!TextUtils.isEmpty(mailBox.copy) && mailBox.copy.contains(mailAccount)) {
                List<Person> mails = EmailUtils.getMails(mailBox.sendFrom);
                mails.addAll(EmailUtils.getMails(mailBox.receiveAddress));
                for (Person mail : mails) {
                    completionView.addObjectAsync(mail);
                }
                if (!TextUtils.isEmpty(mailBox.copy)) {
                    wmailClCopy.setVisibility(View.VISIBLE);
                    wmailVCopy.setVisibility(View.VISIBLE);
                    mails = EmailUtils.getMails(mailBox.copy);
                    for (Person mail : mails) {
                        if (mailAccount.equals(mail.getEmail())) continue;
                        wmailEtCopyname.addObjectAsync(mail);
                    }
                }
            } else {
                List<Person> mails = EmailUtils.getMails(mailBox.sendFrom);
                mails.addAll(EmailUtils.getMails(mailBox.receiveAddress));
                for (Person mail : mails) {
                    completionView.addObjectAsync(mail);
                }
                if (!TextUtils.isEmpty(mailBox.copy)) {
                    wmailClCopy.setVisibility(View.VISIBLE);
                    wmailVCopy.setVisibility(View.VISIBLE);
                    mails = EmailUtils.getMails(mailBox.copy);
                    for (Person mail : mails) {
                        wmailEtCopyname.addObjectAsync(mail);
                    }
                }
            }

            rmailEtSendname.setText(mailAccount);
            rmailEtObj.setText("回复：" + mailBox.subject);
            rmailTvSendname.setText(mailBox.sendFrom);
            rmailTvSendtime.setText(mailBox.createTime);
            rmailTvRecname.setText(mailBox.receiveAddress);
            rmailTvCopyobj.setText(mailBox.subject);
            rmailTvContent.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }
            });
            boolean h5 = mailBox.content.toLowerCase().contains("<html>")|| mailBox.content.toLowerCase().contains("<div>")
                    ||mailBox.content.toLowerCase().contains("<xmp>")||mailBox.content.toLowerCase().contains("<a>")||mailBox.content.toLowerCase().contains("<br");
            rmailTvContent.loadDataWithBaseURL(null,
                    h5 ? "<header><script type='text/javascript'> window.onload = function(){var $img = document.getElementsByTagName('img');for(var p in  $img){$img[p].style.width = '100%'; $img[p].style.height ='auto'}}</script><style type=\"text/css\">  " +
                            "blockquote{   margin-left:0px;   margin-right:0px;}" +
                            "</style></header>" + mailBox.content : mailBox.content, h5 ? "text/html" : "text/plain", "utf-8", null);
            rmailTvCopyname.setText(mailBox.copy);
        } else if (type == ReplyMailActivity.ACTION_SHARE) {
            // Forwarding leaves To empty for the user to fill and carries the original attachments
            // over.
            setTitle("转发邮件");
            toolbarTitle.setText("转发邮件");
            rmailEtObj.setText("转发：" + mailBox.subject);
            rmailEtSendname.setText(mailAccount);
            rmailTvSendname.setText(mailBox.sendFrom);
            rmailTvSendtime.setText(mailBox.createTime);
            rmailTvRecname.setText(mailBox.receiveAddress);
            rmailTvCopyobj.setText(mailBox.subject);
            rmailTvContent.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }
            });
            boolean h5 = mailBox.content.toLowerCase().contains("<html>")|| mailBox.content.toLowerCase().contains("<div>")
                    ||mailBox.content.toLowerCase().contains("<xmp>")||mailBox.content.toLowerCase().contains("<a>")||mailBox.content.toLowerCase().contains("<br");
            rmailTvContent.loadDataWithBaseURL(null,
                    h5? "<header><script type='text/javascript'> window.onload = function(){var $img = document.getElementsByTagName('img');for(var p in  $img){$img[p].style.width = '100%'; $img[p].style.height ='auto'}}</script><style type=\"text/css\">  " +
                            "blockquote{   margin-left:0px;   margin-right:0px;}" +
                            "</style></header>" + mailBox.content : mailBox.content, h5 ? "text/html" : "text/plain", "utf-8", null);
            rmailTvCopyname.setText(mailBox.copy);
            // Forwarded attachments go into the shared list; the panel is opened and isshow set
            // true so the next tap on the attach button closes it rather than reopening it.
            if (mailBox.fileList != null) {
                attachments.addAll(mailBox.fileList);
                attachmentAdapter.notifyDataSetChanged();
            }
            if (attachments.size() > 0) {
                isshow = true;
                w_ll_addfj.setVisibility(View.VISIBLE);
            }
            w_ll_addfj.findFocus();
        }
        // Runs for every action, not only forwarding.
        if (mailBox.fileList != null && mailBox.fileList.size() != 0) {
            firstFileUrl = mailBox.fileList.get(0).url;
        }
    }

    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }

    /**
     * Does nothing; toasts are shown only from handleMessage.
     */
    @Override
    public void showMessage(@NonNull String message) {

    }

    @OnClick({R.id.w_iv_addimg, R.id.w_iv_addfj, R.id.wmail_tv_cs, R.id.wmail_tv_ms, R.id.wmail_iv_addfj, R.id.wmail_iv_addc, R.id.toolbar_back, R.id.toolbar_title,
            R.id.toolbar_settingimg, R.id.wmail_iv_copy_addc, R.id.wmail_iv_dcopy_addc})
    @SuppressLint("InvalidR2Usage")
    public void onViewClicked(View view) {
        // One method handles every bound click, so it dispatches on the view id.
        int id = view.getId();
        if (id == R.id.wmail_iv_dcopy_addc) {
            // The contact chooser gets the mail's confId, and the request code decides which field
            // (To, CC or BCC) receives its result.
            AddCActivity.startAction(this, mailBox.confId, REQUEST_DCOPY_EMAIL);
        } else if (id == R.id.wmail_iv_copy_addc) {
            AddCActivity.startAction(this, mailBox.confId, REQUEST_COPY_EMAIL);
        } else if (id == R.id.wmail_iv_addc) {
            AddCActivity.startAction(this, mailBox.confId, REQUEST_RECEIVE_EMAIL);
        } else if (id == R.id.w_iv_addimg) {
            ChooserUtils.startChooseImg(this, true, REQUEST_CHOOSE_IMAGE);
        } else if (id == R.id.w_iv_addfj) {
            ChooserUtils.startChooseFile(this, REQUEST_CHOOSE_FILE);
        } else if (id == R.id.wmail_tv_cs) {
            // Shows or hides the CC row and flips the label. Because sendMail reads CC only from a
            // visible row, hiding it leaves its tokens out of the request without deleting them.
            if (wmailClCopy.getVisibility() == View.VISIBLE) {
                wmailClCopy.setVisibility(View.GONE);
                wmailVCopy.setVisibility(View.GONE);
                ((TextView) view).setText("抄送");
            } else {
                wmailClCopy.setVisibility(View.VISIBLE);
                wmailVCopy.setVisibility(View.VISIBLE);
                ((TextView) view).setText("取消抄送");
            }
        } else if (id == R.id.wmail_tv_ms) {
            // Same toggle for the BCC row, which feeds darkCopy.
            if (wmailClDcopy.getVisibility() == View.VISIBLE) {
                wmailClDcopy.setVisibility(View.GONE);
                wmailVDcopy.setVisibility(View.GONE);
                ((TextView) view).setText("密送");
            } else {
                wmailClDcopy.setVisibility(View.VISIBLE);
                wmailVDcopy.setVisibility(View.VISIBLE);
                ((TextView) view).setText("取消密送");
            }
        } else if (id == R.id.toolbar_settingimg) {
            sendMail();
        } else if (id == R.id.toolbar_back) {
            finish();
        } else if (id == R.id.wmail_iv_addfj) {
            // Attach button toggles the attachment panel according to isshow.
            if (isshow) {
                w_ll_addfj.setVisibility(View.GONE);
            } else {
                // The keyboard is hidden first and the panel shown 100 ms later, giving the
                // keyboard time to close; onChange would hide the panel again if the keyboard
                // popped up.
                KeyboardUtils.hideKeyboard(this);
                w_ll_addfj.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        w_ll_addfj.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
            // isshow flips after either branch, keeping it in step with the requested panel state.
            isshow = !isshow;
        }
    }

    /**
     * 发送邮件
     */
    private void sendMail() {
        // Nothing can be sent without a loaded mail.
        if (mailBox == null) return;
        SendMailReq sendMailReq = new SendMailReq();
        sendMailReq.confId = mailBox.confId;
        // Typed text is used verbatim when present; otherwise the token addresses are joined with
        // commas. Example: tokens ["b@y","c@z"] give "b@y,c@z"; no tokens and no text give "".
        if (receiveAddressInput.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < tokenEmails.size(); i++) {
                if (i != tokenEmails.size() - 1) {
                    stringBuilder.append(tokenEmails.get(i)).append(",");
                } else {
                    stringBuilder.append(tokenEmails.get(i));
                    break;
                }

            }
            sendMailReq.receiveAddress = stringBuilder.toString();
        } else {
            sendMailReq.receiveAddress = receiveAddressInput;
        }
        sendMailReq.sendFrom = rmailEtSendname.getText().toString();
        // CC comes only from a visible row; each address is followed by a comma and the last comma
        // is removed. Example: two people give "d@w,e@v", none give "".
        if (wmailClCopy.getVisibility() == View.VISIBLE) {
            StringBuilder copySb = new StringBuilder();
            List<Person> people = wmailEtCopyname.getObjects();
            for (Person copy : people) {
                copySb.append(copy.getEmail()).append(",");
            }
            if (copySb.length() > 0) {
                copySb.deleteCharAt(copySb.length() - 1);
            }
            sendMailReq.copy = copySb.toString();
        } else {
            sendMailReq.copy = "";
        }
        if (wmailClDcopy.getVisibility() == View.VISIBLE) {
            StringBuilder dcopySb = new StringBuilder();
            List<Person> dpeople = wmailEtDcopy.getObjects();
            for (Person dcopy : dpeople) {
                dcopySb.append(dcopy.getEmail()).append(",");
            }
            if (dcopySb.length() > 0) {
                dcopySb.deleteCharAt(dcopySb.length() - 1);
            }
            sendMailReq.darkCopy = dcopySb.toString();
        } else {
            sendMailReq.darkCopy = "";
        }

        sendMailReq.subject = rmailEtObj.getText().toString();
        // The user's text is wrapped in xmp so it shows literally rather than being parsed as
        // HTML. A grey block then quotes the original sender, time, recipients, CC and subject,
        // each in an inline xmp, and the original content follows inside a blockquote.
        sendMailReq.content = "<div>" + "<xmp>" + rmailEtContent.getText() + "</xmp>" +
                "<div style=\"margin-top:20px\">" +
                "<div style=\"font-size:12px;padding:2px 0;\">" +
                "---原始邮件---" +
                "</div>" +
                "<div style=\"font-size:12px;background:#f0f0f0;color:#212121;padding:8px!important;border-radius:4px;line-height:1.5;\">" +
                "<div>" +
                "<b>发件人:</b><xmp style=\"display: contents; white-space: normal;\">" + mailBox.sendFrom + "</xmp>" +
                "</div>" +
                "<div>" +
                "<b>发送时间:</b><xmp style=\"display: contents; white-space: normal;\">" + mailBox.createTime + "</xmp>" +
                "</div>" +
                "<div>" +
                "<b>收件人:</b><xmp style=\"display: contents; white-space: normal;\">" + mailBox.receiveAddress + "</xmp>" +
                "</div>" +
                "<div>" +
                "<b>抄送:</b><xmp style=\"display: contents; white-space: normal;\">" + mailBox.copy + "</xmp>" +
                "</div>" +
                "<div>" +
                "<b>主题:</b><xmp style=\"display: contents; white-space: normal;\">" + mailBox.subject + "</xmp>" +
                "</div>" +
                "</div>" +
                "</div>" +
                "<blockquote>" +
                mailBox.content +
                "</blockquote>" +
                "</div>";
        // The request holds the attachment list itself, including forwarded and newly picked
        // files.
        sendMailReq.files = attachments;
        // The request is handed to SendMailActivity and this screen closes.
        SendMailActivity.startAction(this, sendMailReq);
        finish();
    }

    @Subscriber
    public void getType(FloatAction type) {
        // Events of type 10 carry an attachment index in getObject. The range change rebinds the
        // remaining items because their positions shift: removing index 1 of three items moves the
        // old index 2 to 1.
        if (type.getType() == 10) {//移除索引位
            int position = (int) type.getObject();
            attachments.remove(position);
            attachmentAdapter.notifyItemRemoved(position);
            attachmentAdapter.notifyItemRangeChanged(0, attachments.size());
        }
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // what 1 shows message.str as a toast; 0 and other values are ignored.
        switch (message.what) {
            case 0:
                break;
            case 1:
                ArtUtils.makeText(this.getApplicationContext(), message.str);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<ImageItem> images;
        // Image results are handled whatever the resultCode, which is passed on to
        // parserImgsResult; each returned path becomes an attachment through addFileFromPath.
        if (requestCode == REQUEST_CHOOSE_IMAGE && data != null) {
            images = ChooserUtils.parserImgsResult(resultCode, data);
            if (images != null) {
                for (ImageItem imageItem : images) {
                    addFileFromPath(imageItem.path);
                }
            }
        }
        // The other results are handled only on RESULT_OK. Each picked file is wrapped in a
        // FileListBean with only file set, and the grid is refreshed once for the whole batch.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CHOOSE_FILE && data != null) {
                List<File> files = ChooserUtils.parserFileResult(resultCode, data);
                for (File file : files) {
                    MailBox.FileListBean bean = new MailBox.FileListBean();
                    bean.file = file;
                    attachments.add(bean);
                }
                attachmentAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_RECEIVE_EMAIL) {
                // The chooser returns the address under "CMail", used as both the name and the
                // email of the new token.
                Person person = new Person(data.getStringExtra("CMail"), data.getStringExtra("CMail"));
                completionView.addObjectAsync(person);
            } else if (requestCode == REQUEST_COPY_EMAIL) {
                Person person = new Person(data.getStringExtra("CMail"), data.getStringExtra("CMail"));
                wmailEtCopyname.addObjectAsync(person);
            } else if (requestCode == REQUEST_DCOPY_EMAIL) {
                Person person = new Person(data.getStringExtra("CMail"), data.getStringExtra("CMail"));
                wmailEtDcopy.addObjectAsync(person);
            }
        }
        // The superclass is called after this class has handled the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps a local path as an attachment; the whole grid is refreshed per file, so a batch of
     * images triggers one refresh each.
     */
    private void addFileFromPath(String path) {
        MailBox.FileListBean bean = new MailBox.FileListBean();
        bean.file = new File(path);
        attachments.add(bean);
        attachmentAdapter.notifyDataSetChanged();
    }

    /**
     * 收件人自定义输入邮箱
     */
    String receiveAddressInput = "";
    /**
     * tokenview收件人添加的邮箱
     */
    List<String> tokenEmails = new ArrayList<>();

    /**
     * Adding a token discards typed free text, so sendMail builds the recipients from tokenEmails.
     */
    @Override
    public void onTokenAdded(Person token) {
        receiveAddressInput = "";
        tokenEmails.add(token.getEmail());
    }

    /**
     * List.remove(Object) drops only the first equal address, so if the same address was added
     * twice one copy stays in tokenEmails.
     */
    @Override
    public void onTokenRemoved(Person token) {
        receiveAddressInput = "";
        tokenEmails.remove(token.getEmail());
    }

    /**
     * Ignored tokens still clear the typed text, as added and removed ones do.
     */
    @Override
    public void onTokenIgnored(Person token) {
        // An ignored token is not recorded as a recipient.
        receiveAddressInput = "";
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped, its history cleared and the view destroyed before
        // super.onDestroy runs.
        rmailTvContent.stopLoading();
        rmailTvContent.clearHistory();
        rmailTvContent.destroy();
        super.onDestroy();
    }

    @Override
    public void onChange(boolean isPopup, int keyboardHeight, int width, int oldHeight) {
        // When the keyboard appears the attachment panel closes and isshow resets, so the next
        // attach tap opens it again; a closing keyboard leaves the panel as it is.
        if (isPopup) {
            w_ll_addfj.setVisibility(View.GONE);
            isshow = false;
        }
    }
}
