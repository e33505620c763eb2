/*
 * Lets the user compose a mail, either from scratch or by editing a MailBox draft passed in the
 * intent under "data". The To, Cc and Bcc token fields, subject, body and attachment grid are
 * filled from that draft or left empty. The To addresses are tracked in mailNames through the
 * token callbacks, and mtext holds raw typed To text while no token exists. Sending packs the form
 * into a SendMailReq and hands it to SendMailActivity. Leaving with changes opens a popup that can
 * save a draft through MailPresenter, whose replies come back through handleMessage; attachment
 * removals arrive as FloatAction events.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lzy.imagepicker.bean.ImageItem;
import com.tokenautocomplete.TokenCompleteTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.SendMailReq;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.adapter.FjRvAdapter;
import zenmeto.cn.powerbabe.mail.utils.ChooserUtils;
import zenmeto.cn.powerbabe.mail.utils.ContactsCompletionView;
import zenmeto.cn.powerbabe.mail.utils.KeyboardUtils;
import zenmeto.cn.powerbabe.mail.utils.Person;
import zenmeto.cn.powerbabe.mail.utils.keyboard.GlobalLayoutListener;
import zenmeto.cn.powerbabe.mail.utils.keyboard.OnKeyboardChangedListener;
import zenmeto.com.xhbizlib.route.IntegralInfo;

import org.simple.eventbus.Subscriber;

public class WriteMailActivity extends BaseMyActivity<MailPresenter> implements TokenCompleteTextView.TokenListener<Person>, OnKeyboardChangedListener {
    /**
     * Request codes for results: the three 0x10x codes open AddCActivity for To, Cc and Bcc, and
     * the 0x20x codes open the image and file choosers.
     */
    public static final int REQUEST_RECEIVE_EMAIL = 0x101;
    public static final int REQUEST_COPY_EMAIL = 0x102;
    public static final int REQUEST_DCOPY_EMAIL = 0x103;
    public static final int REQUEST_CHOOSE_IMAGE = 0x201;
    public static final int REQUEST_CHOOSE_FILE = 0x202;
    /**
     * Filled when the presenter answers with what == 10; emailAccountsArray holds the account
     * names in the same order, so a picker position indexes both.
     */
    List<Mail> mailList;
    String[] emailAccountsArray;
    boolean isComplete = false;
    private int color;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tvSendMail)
    TextView toolbarSetting;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.demo_list_rv_name)
    RecyclerView demo_list_rv_name;
    @BindView(R.id.wmail_tv_sendname)
    TextView wmail_et_sendname;

    @BindView(R.id.wmail_cl_copy)
    LinearLayout wmail_cl_copy;
    @BindView(R.id.wmail_cl_dcopy)
    LinearLayout wmail_cl_dcopy;
    @BindView(R.id.wmail_v_copy)
    View wmail_v_copy;
    @BindView(R.id.wmail_v_dcopy)
    View wmail_v_dcopy;
    @BindView(R.id.wmail_et_copyname)
    ContactsCompletionView wmail_et_copyname;
    @BindView(R.id.wmail_et_dcopy)
    ContactsCompletionView wmail_et_dcopy;
    @BindView(R.id.wmail_tv_cs)
    TextView wmail_tv_cs;
    @BindView(R.id.wmail_tv_ms)
    TextView wmail_tv_ms;
    @BindView(R.id.wmail_et_obj)
    EditText wmail_et_obj;
    @BindView(R.id.wmail_et_content)
    EditText wmail_et_content;
    @BindView(R.id.w_ll_addfj)
    LinearLayout w_ll_addfj;
    @BindView(R.id.root)
    View root;
    FjRvAdapter fjRvAdapter;
    @BindView(R.id.completionView)
    ContactsCompletionView completionView;
    /**
     * Tracks whether the attachment panel w_ll_addfj is shown; it is set together with that
     * panel's visibility here, in onChange and in the attachment toggle.
     */
    boolean fjFlag = false;
    boolean hasMail = false;
    String draftMail = "";
    List<MailBox.FileListBean> fileList = new ArrayList<>();
    /**
     * Sender configuration id sent with every request; it comes from the draft's confId, the
     * "mailId" intent extra, or the account picker.
     */
    String conf_id = "";
    /**
     * Id of the edited draft, passed to saveMail; it stays empty for a new mail.
     */
    String mailId = "";
    /**
     * To addresses in token order; sendMail, saveDraft and finish join them with commas.
     */
    List<String> mailNames = new ArrayList<>();
    /**
     * Raw To text captured while no To token exists; when non-empty it is used as the whole
     * receiveAddress instead of mailNames.
     */
    String mtext = "";
    private MailBox mailBox;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_writemail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        color = MailApp.getAppThemeColor();
        toolbarSetting.setTextColor(color);
        toolbarTitle.setText("写邮件");
        toolbarSetting.setText(getString(R.string.ip_complete));
        // A non-null draft means edit mode; finish later compares the form against this object to
        // decide whether anything changed.
        mailBox = (MailBox) getIntent().getSerializableExtra("data");
        if (mailBox != null) {
            conf_id = mailBox.confId;
            mailId = mailBox.id;
            if (!TextUtils.isEmpty(mailBox.sendFrom)) {
                wmail_et_sendname.setText(mailBox.sendFrom);
            }
            if (!TextUtils.isEmpty(mailBox.receiveAddress)) {
                if (mailBox.receiveAddress.contains(",")) {
                    String[] split = mailBox.receiveAddress.split(",");
                    for (String s : split) {
                        mailNames.add(s);
                        completionView.addObjectSync(new Person("", s));
                    }
                } else {
                    mailNames.add(mailBox.receiveAddress);
                    completionView.addObjectSync(new Person("", mailBox.receiveAddress));
                }
            }
            if (!TextUtils.isEmpty(mailBox.copy)) {
                String[] split = mailBox.copy.split(",");
                for (String s : split) {
                    wmail_et_copyname.addObjectSync(new Person("", s));
                }
            }
            if (!TextUtils.isEmpty(mailBox.darkCopy)) {
                String[] split = mailBox.darkCopy.split(",");
                for (String s : split) {
                    wmail_et_dcopy.addObjectSync(new Person("", s));
                }
            }
            if (!TextUtils.isEmpty(mailBox.subject)) {
                wmail_et_obj.setText(mailBox.subject);
            }
            if (!TextUtils.isEmpty(mailBox.contentText)) {
                wmail_et_content.setText(mailBox.contentText);
            }
            // Attachments from the draft are copied into fileList before setupViews hands that
            // list to the adapter.
            if (mailBox.fileList != null) {
                fileList.addAll(mailBox.fileList);
            }
            // A draft with attachments opens with the panel visible, with fjFlag kept in step so
            // the first toggle tap closes it.
            if (fileList.size() > 0) {
                fjFlag = true;
                w_ll_addfj.setVisibility(View.VISIBLE);
            }
        } else {
            // New mail: the sender account text and its configuration id come from intent extras.
            wmail_et_sendname.setText(getIntent().getStringExtra("mailAccount"));
            conf_id = getIntent().getStringExtra("mailId");
        }
        // Each of the three address fields gets a ";" appended to its text whenever it loses
        // focus.
        completionView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    completionView.append(";");
                }
            }
        });
        // A threshold of 1 starts suggestions after the first typed character; the Select style
        // makes a tap select a token.
        wmail_et_copyname.setThreshold(1);
        wmail_et_copyname.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        wmail_et_copyname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    wmail_et_copyname.append(";");
                }
            }
        });
        wmail_et_dcopy.setThreshold(1);
        wmail_et_dcopy.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        wmail_et_dcopy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    wmail_et_dcopy.append(";");
                }
            }
        });
        setupViews();
//        带虚拟按键的软件盘监听方式
        root.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(root,this));
    }

    private void setupViews() {
        // Attachments are shown in a four-column grid.
        ArtUtils.configRecyclerView(demo_list_rv_name, new GridLayoutManager(getApplicationContext(), 4));
        fjRvAdapter = new FjRvAdapter(fileList);
        // fileList is switched to the list returned by the adapter's getInfos, so later adds and
        // removes go to that list before the notify calls.
        fileList = fjRvAdapter.getInfos();
        demo_list_rv_name.setAdapter(fjRvAdapter);
        completionView.setThreshold(1);
        // From here on, this activity's onTokenAdded, onTokenRemoved and onTokenIgnored keep
        // mailNames and mtext up to date.
        completionView.setTokenListener(this);
        completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        completionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mailNames.size() == 0) {
                    mtext = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    @Nullable
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }

    @OnClick({R.id.wmail_tv_sendname, R.id.wmail_iv_addc, R.id.wmail_iv_copy_addc, R.id.wmail_iv_dcopy_addc, R.id.llBack, R.id.tvSendMail, R.id.wmail_tv_cs, R.id.wmail_tv_ms, R.id.wmail_iv_addfj, R.id.w_iv_addimg, R.id.w_iv_addfj})
    @SuppressLint("InvalidR2Usage")
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Asks the presenter for the user's mail configurations; the reply with what == 10
            // fills the account picker.
            case R.id.wmail_tv_sendname:
                isComplete = true;
                mPresenter.getMailConfListByUserId(Message.obtain(this), userInfo.getImUserName());
                break;
            case R.id.w_iv_addimg:
                // The true argument is passed to the image chooser; results return under
                // REQUEST_CHOOSE_IMAGE.
                ChooserUtils.startChooseImg(this, true, REQUEST_CHOOSE_IMAGE);
                break;
            case R.id.w_iv_addfj:
                ChooserUtils.startChooseFile(this, REQUEST_CHOOSE_FILE);
                break;
            case R.id.wmail_iv_addc:
                // AddCActivity returns the chosen address in the "CMail" extra, and the request
                // code tells onActivityResult which field receives it.
                AddCActivity.startAction(this, conf_id, REQUEST_RECEIVE_EMAIL);
                break;
            case R.id.wmail_iv_copy_addc:
                AddCActivity.startAction(this, conf_id, REQUEST_COPY_EMAIL);
                break;
            case R.id.wmail_iv_dcopy_addc:
                AddCActivity.startAction(this, conf_id, REQUEST_DCOPY_EMAIL);
                break;
            case R.id.wmail_tv_cs:
                // Toggles the Cc row; only a visible row's tokens are used by sendMail, saveDraft
                // and finish, so hiding it drops the Cc addresses without clearing them.
                if (wmail_cl_copy.getVisibility() == View.VISIBLE) {
                    wmail_cl_copy.setVisibility(View.GONE);
                    wmail_v_copy.setVisibility(View.GONE);
                    wmail_tv_cs.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mail_add_black, 0, 0, 0);
                    ((TextView) view).setText("抄送");
                } else {
                    wmail_cl_copy.setVisibility(View.VISIBLE);
                    wmail_v_copy.setVisibility(View.VISIBLE);
                    wmail_tv_cs.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mail_remove_black, 0, 0, 0);
                    ((TextView) view).setText("取消抄送");
                }
                break;
            case R.id.wmail_tv_ms:
                // The same toggle for the Bcc row.
                if (wmail_cl_dcopy.getVisibility() == View.VISIBLE) {
                    wmail_cl_dcopy.setVisibility(View.GONE);
                    wmail_v_dcopy.setVisibility(View.GONE);
                    wmail_tv_ms.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mail_add_black, 0, 0, 0);
                    ((TextView) view).setText("密送");
                } else {
                    wmail_cl_dcopy.setVisibility(View.VISIBLE);
                    wmail_v_dcopy.setVisibility(View.VISIBLE);
                    wmail_tv_ms.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mail_remove_black, 0, 0, 0);
                    ((TextView) view).setText("取消密送");
                }
                break;
            case R.id.llBack:
                // Goes through the overridden finish, so unsaved changes trigger the save popup.
                finish();
                break;
            case R.id.wmail_iv_addfj:
                // Toggles the attachment panel, hiding the keyboard before showing it. A keyboard
                // that appears later hides the panel again through onChange.
                if (fjFlag) {
                    w_ll_addfj.setVisibility(View.GONE);
                } else {
                    KeyboardUtils.hideKeyboard(this);
                    w_ll_addfj.setVisibility(View.VISIBLE);
                }
                fjFlag = !fjFlag;
                break;
            case R.id.tvSendMail:
                sendMail();
                break;
            default:
                break;
        }

    }

    /**
     * Packs the form into a SendMailReq and leaves this screen; the actual sending is done by
     * SendMailActivity.
     */
    private void sendMail() {
        SendMailReq sendMailReq = new SendMailReq();
        sendMailReq.confId = conf_id;
        if (mailBox != null) {
            sendMailReq.id = mailBox.id;
        }
        // With tokens present, names are joined with commas and no trailing comma: ["a","b"]
        // becomes "a,b". With none, the captured raw text is used as is.
        if (mtext.isEmpty()) {
            StringBuilder receiveAddressSb = new StringBuilder();
            for (int i = 0; i < mailNames.size(); i++) {
                if (i == mailNames.size() - 1) {
                    receiveAddressSb.append(mailNames.get(i));
                    break;
                }
                receiveAddressSb.append(mailNames.get(i)).append(",");
            }
            sendMailReq.receiveAddress = receiveAddressSb.toString();
        } else {
            sendMailReq.receiveAddress = mtext;
        }
        sendMailReq.sendFrom = wmail_et_sendname.getText().toString();
        // The Cc list is joined the same way, "x,y", and the trailing comma is removed only when
        // the builder is not empty. A hidden row sends "".
        if (wmail_cl_copy.getVisibility() == View.VISIBLE) {
            StringBuilder copySb = new StringBuilder();
            for (Person member : wmail_et_copyname.getObjects()) {
                copySb.append(member.getEmail()).append(",");
            }
            if (copySb.length() > 0)
                copySb.deleteCharAt(copySb.length() - 1);
            sendMailReq.copy = copySb.toString();
        } else {
            sendMailReq.copy = "";
        }

        if (wmail_cl_dcopy.getVisibility() == View.VISIBLE) {
            StringBuilder copySb = new StringBuilder();
            for (Person member : wmail_et_dcopy.getObjects()) {
                copySb.append(member.getEmail()).append(",");
            }
            if (copySb.length() > 0)
                copySb.deleteCharAt(copySb.length() - 1);
            sendMailReq.darkCopy = copySb.toString();
        } else {
            sendMailReq.darkCopy = "";
        }
        sendMailReq.subject = wmail_et_obj.getText().toString();
        // The body is wrapped in <xmp> tags in both the send and the draft paths.
        sendMailReq.content = "<xmp>" + wmail_et_content.getText() + "</xmp>";
        // The request shares the attachment list with the adapter rather than getting a copy.
        sendMailReq.files = fileList;
        SendMailActivity.startAction(this, sendMailReq);
        // super.finish skips the overridden finish, so sending never asks about saving a draft.
        setResult(RESULT_OK);
        IntegralInfo.Companion.go("P1500", "T1519");
        super.finish();
    }

    @Subscriber
    public void getType(FloatAction action) {
        // Type 10 carries the adapter position of an attachment to remove. The range change
        // rebinds the remaining items, so their positions match the shortened list for later
        // removals.
        if (action.getType() == 10) {
            int position = (int) action.getObject();
            fileList.remove(position);
            fjRvAdapter.notifyItemRemoved(position);
            fjRvAdapter.notifyItemRangeChanged(0, fileList.size());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //图片
        if (requestCode == REQUEST_CHOOSE_IMAGE && data != null) {
            List<ImageItem> imageItems = ChooserUtils.parserImgsResult(resultCode, data);
            if (imageItems != null) {
                for (ImageItem imageItem : imageItems) {
                    addAttachmentFromPath(imageItem.path);
                }
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CHOOSE_FILE && data != null) {
                // Each chosen file becomes a new FileListBean; the grid is refreshed once after
                // the loop.
                List<File> files = ChooserUtils.parserFileResult(resultCode, data);
                for (File file : files) {
                    MailBox.FileListBean upBean = new MailBox.FileListBean();
                    upBean.file = file;
                    fileList.add(upBean);
                }
                fjRvAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_RECEIVE_EMAIL) {
                // The returned address is used as both the name and the email of the new token.
                completionView.addObjectAsync(new Person(data.getStringExtra("CMail"), data.getStringExtra("CMail")));
            } else if (requestCode == REQUEST_COPY_EMAIL) {
                wmail_et_copyname.addObjectAsync(new Person(data.getStringExtra("CMail"), data.getStringExtra("CMail")));
            } else if (requestCode == REQUEST_DCOPY_EMAIL) {
                wmail_et_dcopy.addObjectAsync(new Person(data.getStringExtra("CMail"), data.getStringExtra("CMail")));
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param file 要上传的文件路径 多文件上传
     */
    private void addAttachmentFromPath(String file) {
        MailBox.FileListBean upBean = new MailBox.FileListBean();
        upBean.file = new File(file);
        fileList.add(upBean);
        fjRvAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        if (mailBox != null) {
            // The recipients are rebuilt the way the draft stores them, as a comma-joined string,
            // so they can be compared with mailBox.receiveAddress.
            StringBuilder receiveAddressSb = new StringBuilder();
            for (String mailName : mailNames) {
                receiveAddressSb.append(mailName).append(",");
            }
            if (receiveAddressSb.length() > 0)
                receiveAddressSb.deleteCharAt(receiveAddressSb.length() - 1);
            String receiveAddress = receiveAddressSb.toString();
            String copy, darkCopy;
            copy = darkCopy = "";
            if (wmail_cl_copy.getVisibility() == View.VISIBLE) {
                StringBuilder copySb = new StringBuilder();
                for (Person member : wmail_et_copyname.getObjects()) {
                    copySb.append(member.getEmail()).append(",");
                }
                if (copySb.length() > 0)
                    copySb.deleteCharAt(copySb.length() - 1);
                copy = copySb.toString();
            }
            if (wmail_cl_dcopy.getVisibility() == View.VISIBLE) {
                StringBuilder darkCopySb = new StringBuilder();
                for (Person member : wmail_et_dcopy.getObjects()) {
                    darkCopySb.append(member.getEmail()).append(",");
                }
                if (darkCopySb.length() > 0)
                    darkCopySb.deleteCharAt(darkCopySb.length() - 1);
                darkCopy = darkCopySb.toString();
            }
            if (wmail_et_obj.getText().toString().equals(mailBox.subject) &&
                    wmail_et_content.getText().toString().equals(mailBox.contentText) &&
                    receiveAddress.equals(mailBox.receiveAddress) &&
                    copy.equals(mailBox.copy) &&
                    darkCopy.equals(mailBox.darkCopy)
                    ) {
                super.finish();
            } else {
                showSaveDialog(getWindow().getDecorView());
            }
        } else {
            // A new mail closes silently only if the body and subject are blank after trim,
            // mailNames is empty, and each visible Cc or Bcc row has no tokens.
            if (TextUtils.isEmpty(wmail_et_content.getText().toString().trim()) &&
                    mailNames.size() <= 0 &&
                    (!(wmail_cl_copy.getVisibility() == View.VISIBLE) || !(wmail_et_copyname.getObjects().size() > 0)) &&
                    (!(wmail_cl_dcopy.getVisibility() == View.VISIBLE) || !(wmail_et_dcopy.getObjects().size() > 0)) &&
                    wmail_et_obj.getText().toString().trim().length() <= 0
            ) {
                super.finish();
            } else {
                showSaveDialog(getWindow().getDecorView());
            }
        }

    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Alpha 0.5 dims the whole window behind the save popup; 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * The popup is anchored to the bottom of the decor view. Confirm saves the draft and leaves
     * closing to the presenter's what == 20 reply. Cancel closes at once without saving. Any
     * dismissal restores full window alpha.
     */
    private void showSaveDialog(View view) {
        backgroundAlpha(0.5f);

        View pop = LayoutInflater.from(this).inflate(R.layout.item_save, null);
        PopupWindow pw = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvConfirm = pop.findViewById(R.id.tvConfirm);
        TextView tvCancel = pop.findViewById(R.id.tvCancel);
        tvConfirm.setOnClickListener(v -> {
            saveDraft();
            pw.dismiss();
        });
        tvCancel.setOnClickListener(v -> {
            // super.finish is called directly, because the overridden finish would show this popup
            // again.
            super.finish();
            pw.dismiss();
        });
        //点击其他地方消失
        pw.setOutsideTouchable(true);
        // The popup gets a null background drawable, and outside touches are allowed to dismiss
        // it.
        pw.setBackgroundDrawable(null);

        pw.showAtLocation(view, Gravity.BOTTOM, 0, ArtUtils.dip2px(getApplicationContext(), 0));//设置layout在PopupWindow中显示的位置
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Builds the recipients, Cc, Bcc and wrapped body the same way as sendMail, then asks the
     * presenter to save. The result returns as what == 20 or 21.
     */
    private void saveDraft() {
        String receiveAddress;
        if (mtext.isEmpty()) {
            StringBuilder receiveAddressSb = new StringBuilder();
            for (int i = 0; i < mailNames.size(); i++) {
                receiveAddressSb.append(mailNames.get(i)).append(",");
            }
            // Removing the last character only on a non-empty builder keeps an empty To list as ""
            // instead of failing.
            if (receiveAddressSb.length() > 0)
                receiveAddressSb.deleteCharAt(receiveAddressSb.length() - 1);
            receiveAddress = receiveAddressSb.toString();
        } else {
            receiveAddress = mtext;
        }
        String copy, darkCopy;
        copy = darkCopy = "";
        String content = "<xmp>" + wmail_et_content.getText() + "</xmp>";
        if (wmail_cl_copy.getVisibility() == View.VISIBLE) {
            StringBuilder copySb = new StringBuilder();
            for (Person member : wmail_et_copyname.getObjects()) {
                copySb.append(member.getEmail()).append(",");
            }
            if (copySb.length() > 0)
                copySb.deleteCharAt(copySb.length() - 1);
            copy = copySb.toString();
        }
        if (wmail_cl_dcopy.getVisibility() == View.VISIBLE) {
            StringBuilder copySb = new StringBuilder();
            for (Person member : wmail_et_dcopy.getObjects()) {
                copySb.append(member.getEmail()).append(",");
            }
            if (copySb.length() > 0)
                copySb.deleteCharAt(copySb.length() - 1);
            darkCopy = copySb.toString();
        }
        // mailId is empty for a new mail and the draft's id when editing.
        mPresenter.saveMail(Message.obtain(this), conf_id, mailId, "1", null, wmail_et_sendname.getText().toString(), receiveAddress, copy, darkCopy, wmail_et_obj.getText().toString(), content, fileList);
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArtUtils.makeText(getApplicationContext(), message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // Message codes from the presenter: 1 and 21 only show their text, 10 delivers the account
        // list, and 20 confirms a saved draft; 0 does nothing.
        if (message.what == 0) {

        } else if (message.what == 1) {
            ArtUtils.makeText(getApplicationContext(), message.str);
        } else if (message.what == 10) {
            // The account names are copied into an array in list order, so the picker position
            // maps back to mailList.
            mailList = (List<Mail>) message.obj;
            emailAccountsArray = new String[mailList.size()];
            for (int i = 0; i < mailList.size(); i++) {
                emailAccountsArray[i] = mailList.get(i).mailAccount;
            }
            showAccountPicker();
        } else if (message.what == 20) {
            ArtUtils.makeText(getApplicationContext(), message.str);
            setResult(RESULT_OK);
            // super.finish avoids the change check after a successful save; the FloatAction is
            // posted after the screen is closed.
            super.finish();
            EventBusManager.getInstance().post(new FloatAction<>(65537));
        } else if (message.what == 21) {
            ArtUtils.makeText(getApplicationContext(), message.str);
        }
    }

    private void showAccountPicker() {
        // The picked position selects both the configuration id and the shown sender address.
        new XPopup.Builder(this)
                .asCenterList("请选择一个发送邮箱", emailAccountsArray, (position, text) -> {
                    conf_id = mailList.get(position).id;
                    wmail_et_sendname.setText("" + text);
                })
                .show();
    }

    private LoadingPopupView savingPopup;

    @Override
    public void showLoading() {
        // The loading popup is created once and reused; it cannot be dismissed by an outside
        // touch.
        if (savingPopup == null)
            savingPopup = new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .asLoading("保存中...");
        savingPopup.show();
    }

    @Override
    public void hideLoading() {
        if (savingPopup != null)
            savingPopup.dismiss();
    }

    @Override
    public void onTokenAdded(Person token) {
        // Clearing mtext makes sendMail and saveDraft use mailNames once any token exists.
        mtext = "";
        mailNames.add(token.getEmail());
    }

    @Override
    public void onTokenRemoved(Person token) {
        mtext = "";
        // List.remove(Object) drops only the first equal entry, so with "a" listed twice, removing
        // one token leaves one "a".
        mailNames.remove(token.getEmail());
    }

    @Override
    public void onTokenIgnored(Person token) {
        // An ignored token also clears mtext.
        mtext = "";
    }

    @Override
    public void onChange(boolean isPopup, int keyboardHeigh, int w, int h) {
        // When the keyboard appears, the attachment panel is hidden and fjFlag is reset, so the
        // next attachment tap opens the panel again.
        if (isPopup) {
            w_ll_addfj.setVisibility(View.GONE);
            fjFlag = false;
        }
    }

}
