/*
 * Shows one mail account's messages as five swipeable filter tabs (all, unread, flagged, with
 * attachments, mentions) over a chosen mailbox, with a live search box and toolbar menus. Every
 * change of tab, mailbox or keyword is written to the CacheMemoryUtils cache under "search",
 * "mailType" and "mType". It is then posted as a FloatAction carrying a MailTypeSearch through
 * EventBusManager. Mailbox counts are requested from MailPresenter, and handleMessage either opens
 * the mailbox-picker dialog or refreshes the toolbar title count. initData works on the bound view
 * fields directly, so binding must have happened before it runs.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lxj.xpopup.XPopup;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction;
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.dialog.MailTitleDialog;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.MailType;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.fragment.MailListFragment;
import zenmeto.cn.powerbabe.mail.utils.MailTypeSearch;

import org.simple.eventbus.Subscriber;

/**
 * The bound fields are filled by MailListActivity_ViewBinding. tabIndex, boxType and searchKeyword
 * together form the query sent in every MailTypeSearch.
 */
public class MailListActivity extends BaseMyActivity<MailPresenter> {
    @BindView(R.id.toolbar_settingimg)
    ImageView toolbarSettingimg;
    @BindView(R.id.home_stl_tablayout)
    SlidingTabLayout homeStlTablayout;
    @BindView(R.id.home_vp_vpager)
    ViewPager homeVpVpager;
    @BindView(R.id.toolbar_title_type)
    TextView toolbarTitleType;
    @BindView(R.id.toolbar_title_mail)
    TextView toolbarTitleMail;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.maillist_et_search)
    EditText maillist_et_search;
    MyPagerAdapter pagerAdapter;
    /**
     * Current search text. It starts empty, so the first cache entry and broadcast carry no
     * keyword.
     */
    String searchKeyword = "";
    int tabIndex = 0;//标签标号(对应类型)
    /**
     * Account id read from the launching Intent's "mailId" extra, or null if the extra is absent.
     * It is passed to every fragment, the search and compose screens and each count request.
     */
    String mailId;
    int boxType = 1;//箱子类型 1收件箱 2草稿箱 3 已发送 4 已删除 5 垃圾箱 6 归档
    /**
     * Labels indexed by tab position. getPageTitle relies on this array being at least as long as
     * fragments.
     */
    private String[] tabTitles = {"全部", "未读", "标记", "含附件", "@我"};
    /**
     * One MailListFragment per tab, in the same order as tabTitles and as the codes in
     * cacheMailType.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    @Override
    public int initView(@Nullable Bundle bundle) {
        return R.layout.activity_maillist;
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        // Seeds the three cache keys with the starting query: empty keyword, tab 0 and box 1. Here
        // the tab is stored as "0", while cacheMailType writes "" for tab 0 after any later tab
        // change.
        CacheMemoryUtils.getInstance().put("search", searchKeyword);
        CacheMemoryUtils.getInstance().put("mailType", tabIndex+"");
        CacheMemoryUtils.getInstance().put("mType", boxType+"");
        mailId = getIntent().getStringExtra("mailId");
        // Appending "" turns a missing extra into the text "null" instead of passing null to
        // setText.
        toolbarTitleMail.setText(getIntent().getStringExtra("mailAccount")+"");
        // The filter code per tab is all "", unread "1", flagged "3", attachments "4" and mentions
        // "5". It must match cacheMailType's mapping for the same index.
        fragments.add(MailListFragment.newInstance(mailId,""));
        fragments.add(MailListFragment.newInstance(mailId,"1"));
        fragments.add(MailListFragment.newInstance(mailId,"3"));
        fragments.add(MailListFragment.newInstance(mailId,"4"));
        fragments.add(MailListFragment.newInstance(mailId,"5"));
        // setViewPager reads the pager's adapter to build the tabs, so the adapter is attached
        // first.
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        homeVpVpager.setAdapter(pagerAdapter);
        homeStlTablayout.setViewPager(homeVpVpager);
        // Tapping a tab updates the query, broadcasts with the last MailTypeSearch argument true
        // and then moves the pager. Moving the pager also fires onPageSelected below, which
        // broadcasts the same values again.
        homeStlTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabIndex = position;
                cacheMailType(tabIndex);
                EventBusManager.getInstance().post(new FloatAction(3, new MailTypeSearch(boxType,tabIndex,searchKeyword,true)));
                homeVpVpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Swiping keeps tabIndex and the cached filter in step with the visible page and
        // broadcasts the new query.
        homeVpVpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabIndex = position;
                cacheMailType(tabIndex);
                EventBusManager.getInstance().post(new FloatAction(3, new MailTypeSearch(boxType,tabIndex,searchKeyword,true)));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Each keystroke stores the text and broadcasts at once, with the last MailTypeSearch
        // argument false, unlike tab changes. Nothing is debounced, so typing "abc" sends three
        // broadcasts.
        maillist_et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchKeyword = s.toString();
                CacheMemoryUtils.getInstance().put("search", searchKeyword);
                EventBusManager.getInstance().post(new FloatAction(3, new MailTypeSearch(boxType,tabIndex,searchKeyword,false)));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Maps a tab position to the filter code stored under "mailType". Any index outside 0 to 4
     * falls through to "". For example, selecting the flagged tab (index 2) caches "3".
     */
    private void cacheMailType(int index) {
        String type = "";//全部
        if (index == 0) {
            type = "";
        } else if (index == 1) {//未读
            type = "1";
        } else if (index == 2) {//标记
            type = "3";
        } else if (index == 3) {//含附件
            type = "4";
        } else if (index == 4) {//@我
            type = "5";
        }
        CacheMemoryUtils.getInstance().put("mailType",type+"");
    }
    @Override
    public void showMessage(@NonNull String message) {

    }

    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusManager.getInstance().post(new FloatAction(3, new MailTypeSearch(boxType,tabIndex,searchKeyword,false)));
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        if (message.what == 0) {//邮箱显示各种邮件数量
            MailType mailType = (MailType)message.obj;
            showTitleDialog(mailType);
        }else if (message.what ==1 ){
            MailType mailType = (MailType)message.obj;
            // The enum is fully qualified because the imported entity MailType has the same simple
            // name. If boxType matches none of the six values, the title is left unchanged.
            if(boxType == zenmeto.cn.powerbabe.mail.model.enums.MailType.RECEIVE.getValue()) {
                toolbarTitleType.setText("收件箱(" + mailType.inbox + ")");
            }else if(boxType == zenmeto.cn.powerbabe.mail.model.enums.MailType.DRAFT.getValue()){
                toolbarTitleType.setText("草稿箱(" + mailType.draft + ")");
            }else if(boxType == zenmeto.cn.powerbabe.mail.model.enums.MailType.SEND.getValue()){
                toolbarTitleType.setText("已发送(" + mailType.outbox + ")");
            }else if(boxType == zenmeto.cn.powerbabe.mail.model.enums.MailType.DELETE.getValue()){
                toolbarTitleType.setText("已删除(" + mailType.delete + ")");
            }else if(boxType == zenmeto.cn.powerbabe.mail.model.enums.MailType.DUSTBIN.getValue()){
                toolbarTitleType.setText("垃圾邮件(" + mailType.junkMail + ")");
            }else if(boxType == zenmeto.cn.powerbabe.mail.model.enums.MailType.ARCHIVE.getValue()){
                toolbarTitleType.setText("Archive(" + mailType.archive + ")");
            }
        }else{
            EventBusManager.getInstance().post(new FloatAction(3, new MailTypeSearch(boxType,tabIndex,searchKeyword,false)));
        }

    }

    /**
     * One handler for three views, told apart by id. Clicks arrive through the debounced listeners
     * set in MailListActivity_ViewBinding.
     */
    @OnClick({R.id.iv_cancel, R.id.ivSearch, R.id.toolbar_settingimg})
    @SuppressLint("InvalidR2Usage")
    public void onViewClicked(View view) {
        int vid = view.getId();
        if (vid == R.id.iv_cancel) {
            this.finish();
        } else if (vid == R.id.ivSearch) {
            Intent intent = new Intent(this, MailSearchActivity.class);
            intent.putExtra("mailId", mailId);
            startActivity(intent);
        } else if (vid == R.id.toolbar_settingimg) {
            showExtraMenu(toolbarSettingimg);
        }
    }
    private ExtraFunctionPopupWindow extraFunctionPopup;
    /**
     * Returns without showing while the activity is finishing. The popup and its two entries are
     * built on the first call only, and later calls show the same instance again.
     */
    private void showExtraMenu(View anchor) {
        if (isFinishing())
            return;
        if (extraFunctionPopup == null) {
            extraFunctionPopup = new ExtraFunctionPopupWindow(this);
            List<ExtraFunction> list = new ArrayList<>();
            list.add(new ExtraFunction(R.drawable.icon_mail_edit, Cxt.getStr(R.string.email_create), this::openWriteMail));
            list.add(new ExtraFunction(R.drawable.icon_extra_pop_add, Cxt.getStr(R.string.email_add), MailListActivity::openAddMail));
            extraFunctionPopup.addItemsAndUpdate(list);
        }
        extraFunctionPopup.showAsDropDown(anchor);

    }

    /**
     * Starts compose for the current account, passing on the same "mailId" and "mailAccount"
     * extras this screen received.
     */
    private Unit openWriteMail(){
        Intent intent = new Intent(this, WriteMailActivity.class);

        intent.putExtra("mailId", mailId);
        intent.putExtra("mailAccount",getIntent().getStringExtra("mailAccount")+"");
        ArtUtils.startActivity(intent);
        return null;
    }
    private static Unit openAddMail(){
        ArtUtils.startActivity(AddMailActivity.class);
        return null;
    }

    @OnClick(R.id.toolbar_title_mail)
    public void onViewClicked() {
        mPresenter.getMailsCount(Message.obtain(this), mailId,true);
    }
    private MailTitleDialog titleDialog;

    /**
     * Keeps all five fragments alive. destroyItem hides a fragment instead of removing it, and
     * instantiateItem shows it again when the pager needs that page.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment instantiateItem(ViewGroup container, int position) {
            // The superclass attaches the fragment, and the extra show undoes any earlier hide
            // from destroyItem. commitAllowingStateLoss does not throw if this runs after state
            // has been saved.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Hides the fragment taken from the list and does not call super.destroyItem, so the
            // fragment stays in the manager.
            Fragment fragment = fragments.get(position);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().hide(fragment).commit();
            }
        }
    }

   @SuppressLint({"SetTextI18n", "InvalidR2Usage"})
   private void showMailTypePopup(View parent, MailType mailType) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popup = inflater.inflate(R.layout.item_mailtype, null);
        PopupWindow popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, 900);
        TextView tvInbox = popup.findViewById(R.id.mailtype_tv_inbox);
        TextView tvDraft = popup.findViewById(R.id.mailtype_tv_draft);
        TextView tvOutbox = popup.findViewById(R.id.mailtype_tv_outbox);
        TextView tvDelete = popup.findViewById(R.id.mailtype_tv_delete);
        TextView tvJunk = popup.findViewById(R.id.mailtype_tv_junkMail);
        TextView tvArchive = popup.findViewById(R.id.mailtype_tv_archive);
        tvInbox.setText("收件箱(" + mailType.inbox + ")");
        tvDraft.setText("草稿箱(" + mailType.draft + ")");
        tvOutbox.setText("已发送(" + mailType.outbox + ")");
        tvDelete.setText("已删除(" + mailType.delete + ")");
        tvJunk.setText("垃圾邮件(" + mailType.junkMail + ")");
        tvArchive.setText("Archive(" + mailType.archive + ")");
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.showAsDropDown(parent, 0, 0);
        popupWindow.setOnDismissListener(MailListActivity::onPopupDismissed);
        popupWindow.setFocusable(true);
        bindPopupItem(tvInbox, popupWindow, 1);
        bindPopupItem(tvDraft, popupWindow, 2);
        bindPopupItem(tvOutbox, popupWindow, 3);
        bindPopupItem(tvDelete, popupWindow, 4);
        bindPopupItem(tvJunk, popupWindow, 5);
        bindPopupItem(tvArchive, popupWindow, 6);
    }

    private static void onPopupDismissed() {

    }

    /**
     * Creates a new dialog on each call and keeps only the latest one in titleDialog.
     */
    private void showTitleDialog(MailType mailType) {
        titleDialog = new MailTitleDialog(mailType);
        titleDialog.setDialogClickListener((view, position) -> MailListActivity.this.onTitleDialogSelect(view, position));
        titleDialog.show(getSupportFragmentManager(), "MailTitleDialog");

    }

    private void onTitleDialogSelect(View view, int position) {
        selectBoxType((TextView) view,position);
    }


    //刷新列表
    private void selectBoxType(TextView view,int position){
        // The title shows the chosen entry's text as is, count included. position becomes boxType
        // unchanged, so it is expected to be one of the box values 1 to 6.
        toolbarTitleType.setText(view.getText().toString());
        boxType = position;
        CacheMemoryUtils.getInstance().put("mType",boxType+"");
        EventBusManager.getInstance().post(new FloatAction(3, new MailTypeSearch(boxType,tabIndex,searchKeyword,false)));

    }
    /**
     * Returns the current box value, 1 to 6.
     */
    public int getType() {
        return boxType;
    }

    private void bindPopupItem(TextView view, PopupWindow popupWindow, int position) {
        // The lambda captures the row, its box number and the popup, so each row selects its own
        // box and closes the window it belongs to.
        view.setOnClickListener(clickedView -> MailListActivity.this.onPopupItemClick(view, position, popupWindow, clickedView));
    }

    private void onPopupItemClick(TextView view, int position, PopupWindow popupWindow, View v) {
        // Highlights the row, applies the same steps as selectBoxType and closes the popup. The
        // highlight does not carry over because the popup is rebuilt on every show.
        view.setBackgroundColor(getResources().getColor(R.color.circle_color));
        toolbarTitleType.setText(view.getText().toString());
        boxType = position;
        CacheMemoryUtils.getInstance().put("mType",boxType+"");
        EventBusManager.getInstance().post(new FloatAction(3, new MailTypeSearch(boxType,tabIndex,searchKeyword,false)));
        popupWindow.dismiss();
    }

    /**
     * The first entry toggles the flag: it reads "取消标记" when mailBox.sign is true and "标记"
     * otherwise. The state is copied into a final local so the lambda can capture it.
     */
    private void showMailActions(MailBox mailBox) {
        boolean signed = mailBox.sign;
        String signText = "标记";
        boolean hasSigned = false;
        if (!signed) {
            signText = "标记";
            hasSigned = false;
        } else {
            signText = "取消标记";
            hasSigned = true;
        }
        boolean finalHasSigned = hasSigned;
        new XPopup.Builder(this).asBottomList("邮件操作", new String[]{signText, "删除", "Archive邮件", "垃圾邮件"}, (position, text) -> MailListActivity.this.onMailActionSelected(finalHasSigned, mailBox, position, text)).show();
    }

    /**
     * Positions follow the array in showMailActions: 0 toggles the flag, 1 deletes, 2 archives and
     * 3 marks as junk. text is not used.
     */
    private void onMailActionSelected(boolean hasSigned, MailBox mailBox, int position, String text) {
        if (position == 0) {
            toggleMailSign(hasSigned, mailBox);
        } else if (position == 1) {
            mPresenter.deleteMailByIds(Message.obtain(this), mailBox.id);
        } else if (position == 2) {
            mPresenter.setMailArchive(Message.obtain(this), mailBox.id);
        } else if (position == 3) {
            mPresenter.setMailJunk(Message.obtain(this), mailBox.id);
        }
    }

    private void toggleMailSign(boolean hasSigned, MailBox mailBox) {
        if (!hasSigned) {
            mPresenter.setMailSign(Message.obtain(this), mailBox.id);
        } else {
            mPresenter.cancelMailSign(Message.obtain(this), mailBox.id);
        }
    }
    /**
     * Only events whose type equals 65537 trigger a new count request, with the flag false, and
     * all other FloatActions are ignored here. This overloads getType(), which returns boxType.
     */
    @Subscriber
    public void getType(FloatAction action) {
        if (action.getType() == 65537) {
            mPresenter.getMailsCount(Message.obtain(this), mailId,false);
        }
    }
}
