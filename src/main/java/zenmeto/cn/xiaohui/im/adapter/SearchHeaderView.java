/*
 * Builds the header shown above the conversation list: a search entry that opens
 * MainSearchActivity and a bar asking the user to turn on message notifications. The constructor
 * inflates the layout, looks up the views, wires three click handlers and then calls init, which
 * decides whether the bar is visible. Declining the prompt in the dialog saves today's date in the
 * "system" key-value store under the getKey value. init reads that date back, so the bar is not
 * shown again that day.
 */
package zenmeto.cn.xiaohui.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kotlin.Unit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.CheckNotificationOn;
import zenmeto.cn.xiaohui.im.search.MainSearchActivity;
import zenmeto.cn.xiaohui.system.KeyValueDao;

public class SearchHeaderView extends LinearLayout {
    /**
     * Store opened with the "system" name; the getKey entry holds the date, as a year-month-day
     * string, on which the user last declined the notification prompt.
     */
    private final KeyValueDao keyValueDao = KeyValueDao.getDao("system");
    private LinearLayout errorMsgBar;
    private LinearLayout setMsgNotifyBar;
    private TextView errorMsgBarTxt;
    private ConstraintLayout searchLayout;
    private TextView searchText;
    private ImageView notifyCloseIcon;
    private TextView setMsgNotifyTxt;
    /**
     * Created on the first click of the close icon and reused afterwards, so later clicks show the
     * same dialog instance.
     */
    private CommonConfirmDialog confirmDialog;

    public SearchHeaderView(Context context) {
        this(context, null);
    }

    public SearchHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout's children here, so every
        // findViewById call below has to come after it.
        LayoutInflater.from(context).inflate(R.layout.list_item_search_conversation, this);

        errorMsgBar = findViewById(R.id.error_msg_bar);
        setMsgNotifyBar = findViewById(R.id.set_msg_notify_bar);

        errorMsgBarTxt = findViewById(R.id.error_msg_bar_txt);
        searchLayout = findViewById(R.id.rl_search);
        searchText = findViewById(R.id.tv_search);
        notifyCloseIcon = findViewById(R.id.iv_notify_close);
        setMsgNotifyTxt = findViewById(R.id.set_msg_notify_txt);

        searchText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                openSearch(v.getContext());
            }
        });

        notifyCloseIcon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                showNotifyDialog();
            }
        });

        setMsgNotifyTxt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                openNotificationSetting(v.getContext());
            }
        });

        // Runs last because it reads setMsgNotifyBar, which is only looked up above.
        init();
    }

    /**
     * Formats today the same way the date is saved, so plain string equality tells whether the
     * stored value is from today; a value saved on any earlier day no longer matches. When the
     * dates differ, the bar is shown only while system notifications are off. When they match,
     * visibility is left unchanged.
     */
    public void init() {
        String key = getKey();
        String today = keyValueDao.get(key);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String formatTime = formatter.format(Calendar.getInstance().getTime());

        // the bar stays hidden for the rest of the day once the user dismissed it
        if (!formatTime.equals(today)) {
            if (CheckNotificationOn.isNotificationOn(getContext())) {
                setMsgNotifyBar.setVisibility(GONE);
            } else {
                setMsgNotifyBar.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Shows the prompt through the hosting activity's support fragment manager, so this view's
     * context must be an AppCompatActivity.
     */
    private void showNotifyDialog() {
        if (confirmDialog == null) {
            confirmDialog = new CommonConfirmDialog();
            confirmDialog.setTitle(Cxt.getStr(R.string.app_tip));
            confirmDialog.setContent(Cxt.getStr(R.string.sys_msg_notify_dialog_msg));
            confirmDialog.setNegativeStr(Cxt.getStr(R.string.sys_msg_notify_dialog_btn_cancel));
            confirmDialog.setPositiveStr(Cxt.getStr(R.string.sys_msg_notify_dialog_btn_confirm));
            // Hands the dialog's Boolean result to onDialogResult.
            confirmDialog.setClickCallBack((it) -> onDialogResult(it));
        }
        confirmDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "showMsgDialog");
    }

    /**
     * Confirm opens the notification settings and leaves the bar as it is. Cancel stores today's
     * date under getKey and hides the bar, which init then respects for the rest of the day.
     * Returns Unit, as null, to match the callback lambda's return type.
     */
    private Unit onDialogResult(Boolean isConfirm) {
        if (isConfirm) {
            openNotificationSetting(getContext());
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String formatTime = formatter.format(Calendar.getInstance().getTime());
            String key = getKey();
            keyValueDao.save(key, formatTime);
            setMsgNotifyBar.setVisibility(GONE);
        }
        return null;
    }

    private void openSearch(Context context) {
        context.startActivity(new Intent(context, MainSearchActivity.class));
    }

    private void openNotificationSetting(Context context) {
        CheckNotificationOn.gotoNotificationSetting(context);
    }

    /**
     * Fixed key, so there is a single stored dismissal date in this store.
     */
    private String getKey() {
        return "Msg_Notify";
    }
}
