/*
 * Shows the members of one group chat so the user can pick a new owner and hand ownership over to
 * them. onCreate looks up the room from the intent's room key. It builds a main list of members
 * sorted by the pinyin initial of their names, plus a separate search list filtered by name.
 * Picking a row in the main list only marks it. The toolbar finish button, or the click listener
 * set on the search adapter in onCreate, opens a confirmation dialog; confirming asks the group
 * service to change the owner, then reloads the room and closes the screen. Both lists are the
 * same list objects the adapters were given, so every refresh clears and refills them in place and
 * then notifies the adapter.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.bean.RoomOriginMember;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;
import zenmeto.cn.xiaohui.im.groupchat.widget.SureAndCancelDialog;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

@Deprecated
public class SetNewGroupAdminActivity extends BaseNeedLoginBizActivity {
    /**
     * Intent extra key; onCreate reads the room's address string from it and passes that string on
     * to the owner-transfer calls.
     */
    public final static String ROOM_AT_DOMAIN_KEY = "roomAtDomain";
    private String tag = "SetServantOnDutyActivity";

    @BindView(com.yunbiaoju.online.R.id.ll_bg_tab)
    LinearLayout llbgTab;
    @BindView(com.yunbiaoju.online.R.id.title_txt)
    TextView titleTxt;
    @BindView(R.id.rl_consulter)
    RelativeLayout rlConsulter;
    @BindView(R.id.consulter_list)
    RecyclerView rvConsulterList;
    @BindView(R.id.letter_index_view)
    LetterIndexBubbleView letterBubbleView;

    @BindView(com.yunbiaoju.online.R.id.tv_toolbar_finish)
    TextView tvFinish;
    //search
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.ll_search_real)
    LinearLayout llSearchReal;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.rv_search_group_admin)
    RecyclerView rvSearchGroup;
    private NewGroupAdminOriginAdapter originAdapter;
    private NewGroupAdminAdapter memberAdapter;
    /**
     * Time in milliseconds of the last search started by typing, which afterTextChanged uses to
     * choose between running at once and waiting; only a non-blank keyword updates it.
     */
    long lastSearchTime = 0;
    protected String searchKeyword;
    private SureAndCancelDialog confirmDialog;
    private Handler searchHandler;
    /**
     * The debounced search posted on searchHandler, kept so that each new keystroke can cancel the
     * previous post before adding its own.
     */
    private Runnable pendingSearchTask = null;
    /**
     * When true, the next posted search runs with no delay; it is reset to false after every post
     * and set back to true only after 800 ms pass without a search.
     */
    private boolean immediateSearch = true;
    /**
     * Gate for afterTextChanged: it stays false until setupSearch has attached its listeners, and
     * is briefly false while results are reset.
     */
    private boolean searchEnabled;

    /**
     * The same list instances are handed to the adapters in onCreate, so they are cleared and
     * refilled here and never replaced.
     */
    private List<RoomOriginMember> originMembers = new ArrayList<>();
    private List<RoomMember> searchResults = new ArrayList<>();

    private ChatRoomEntity chatRoom;
    /**
     * The current pick in the main list; selectedPosition is its index in the sorted
     * originMembers, with -1 meaning nothing is picked.
     */
    private RoomOriginMember selectedOwner;
    private int selectedPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_group_admin);
        titleTxt.setText(getString(R.string.group_super_admin_select));
        tvFinish.setVisibility(View.VISIBLE);

        // The title bar background follows the colour of the current skin.
        int decorColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(decorColor);

        String roomAtDomain = getIntent().getStringExtra(ROOM_AT_DOMAIN_KEY);
        chatRoom = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvConsulterList.setLayoutManager(layoutManager);
        // 添加分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        rvConsulterList.addItemDecoration(dividerItemDecoration);
        Drawable dividerDrawable = getResources().getDrawable(R.drawable.message_list_divider);
        dividerItemDecoration.setDrawable(dividerDrawable);
        // The adapter is given originMembers while it is still empty; loadOriginMembers fills it
        // later and then notifies.
        originAdapter = new NewGroupAdminOriginAdapter(this,
                R.layout.item_set_new_group_admin_origin, originMembers);
        rvConsulterList.setAdapter(originAdapter);
        // 关联字母气泡视图
        letterBubbleView.bindRecyclerView(rvConsulterList);

        rvSearchGroup.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new NewGroupAdminAdapter(this, R.layout.listitem_select_servant_member, searchResults);
        rvSearchGroup.setAdapter(memberAdapter);

        // Runs only after both adapters exist, because loading and searching notify them.
        loadOriginMembers();
        setupSearch();

        tvFinish.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // Pressing finish with no row picked only shows a toast and transfers nothing.
                if (selectedOwner == null) {
                    displayToast("请选择新群主");
                    return;
                }
                // 对新群主身份确认
                confirmTransferOwner(selectedOwner.getTrueName(), selectedOwner.getImUserName(), roomAtDomain);
            }
        });
        // setupSearch, called above, also registers a click listener on memberAdapter; this one is
        // registered after it.
        memberAdapter.setItemClickListener(new NewGroupAdminAdapter.ItemClickListener() {
            @Override
            public void callBack(RoomMember member) {
                confirmTransferOwner(member.getTrueName(), member.getImUserName(), roomAtDomain);
            }
        });

        // Clicking the row that is already picked does nothing, so a pick can be moved but not
        // cleared. Example: pick index 3, then index 5, and row 3 is unchecked, row 5 is checked,
        // and selectedPosition becomes 5.
        originAdapter.setItemClickListener((position, originMember) -> {
            if (selectedPosition != position) {
                selectedOwner = originMember;
                if (selectedPosition != -1) {
                    // 不等于-1则去掉之前选中的状态
                    originMembers.get(selectedPosition).setCheckUser(false);
                }
                // 设置新的选中状态
                originMembers.get(position).setCheckUser(true);
                selectedPosition = position;
                originAdapter.notifyDataSetChanged();
            }
        });
    }

    // 数据加载
    private void loadOriginMembers() {
        // Each room member is copied into a RoomOriginMember with its avatar, name, IM user name
        // and an initial bucket.
        originMembers.clear();
        for (int i = 0; i < chatRoom.getMembers().size(); i++) {
            RoomOriginMember originMember = new RoomOriginMember();
            RoomMember data = chatRoom.getMembers().get(i);
            originMember.setAvatar(data.getAvatar());
            originMember.setTrueName(data.getTrueName());
            originMember.setImUserName(data.getImUserName());
            // The initial is the first character of the true name, or empty when the name is null
            // or empty; for the name "张三" the util is given "张".
            String initial = "";
            String trueName = data.getTrueName();
            if (!TextUtils.isEmpty(trueName)) {
                initial += data.getTrueName().charAt(0);
            }
            String pinyin = OcPinYinUtil.getOnePinyinFirstCase(initial);
            // A "*" result from the util is shown as "#", which serves as the catch-all bucket.
            if ("*".equals(pinyin)) {
                pinyin = "#";
            }
            originMember.setFirstLetter(pinyin);
            originMembers.add(originMember);
        }

        // Collections.sort is stable, so members with the same initial keep their order from the
        // room.
        Collections.sort(originMembers, (first, second) -> {
            return comparePinyin(first, second);
        });
        refreshOriginList();
    }

    /**
     * Only the initial buckets are compared, through ocPinYinCompare; full names are never
     * compared.
     */
    private static int comparePinyin(RoomOriginMember first, RoomOriginMember second) {
        String firstLetter = first.getFirstLetter();
        String secondLetter = second.getFirstLetter();
        return OcPinYinUtil.ocPinYinCompare(firstLetter, secondLetter);
    }

    private void refreshOriginList() {
        // Scrolling to the top before notifying makes a rebuilt list start at its first letter
        // group.
        rvConsulterList.scrollToPosition(0);
        originAdapter.notifyDataSetChanged();
    }

    /**
     * One dialog is reused. Its content and sure listener are set again on each call, so
     * confirming always transfers to the member from the latest call.
     */
    private void confirmTransferOwner(String trueName, String imUserName, String roomAtDomain) {
        if (confirmDialog == null) {
            confirmDialog = new SureAndCancelDialog();
        }
        confirmDialog.setContent(String.format(getString(R.string.dialog_is_change_owner_new), trueName));
        confirmDialog.show(getSupportFragmentManager(), "NewGroupAdminDialog");
        confirmDialog.setOnSureClickListener(() -> {
            transferOwner(imUserName, roomAtDomain);
        });
    }

    /**
     * newOwnerImUserName is the selected member's imUserName.
     */
    private void transferOwner(String newOwnerImUserName, String roomAtDomian) {
        // The loading dialog cannot be cancelled, so the user cannot leave while the request runs;
        // each outcome below closes it.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage("设置中...");
        dialog.setCancelable(false);
        dialog.show();
        // On success the room is fetched again and the screen closes. On failure showTransferError
        // shows the server's message and keeps the screen open.
        GroupChatService.getInstance().changeRoomOwner(chatRoom.getImRoomId(), newOwnerImUserName, () -> {
            fetchRoomAndFinish(roomAtDomian, dialog);
        }, (code, message) -> showTransferError(dialog, code, message));
    }

    private void fetchRoomAndFinish(String roomAtDomian, LoadingDialog dialog) {
        // Whether this refetch succeeds or fails, the loading dialog is closed and the screen
        // finishes; only success shows a toast.
        GroupChatService.getInstance().getChatRoomByRoomAtDomain(roomAtDomian, new GroupChatService.ChatRoomsMapListener() {
            @Override
            public void callback(HashMap<String, ChatRoom> map) {
                displayToast("转让成功");
                dialog.close();
                finish();
            }
        }, true, (code, message) -> {
            finishAfterTransfer(dialog, code, message);
        });
    }

    /**
     * code and message are not used here; the ownership change already went through, so the screen
     * closes without a message.
     */
    private void finishAfterTransfer(LoadingDialog dialog, int code, String message) {
        dialog.close();
        finish();
    }

    /**
     * The screen stays open, so the user can pick a member and try again.
     */
    private void showTransferError(LoadingDialog dialog, int code, String message) {
        dialog.close();
        displayToast(message);
    }

    @OnClick({com.yunbiaoju.online.R.id.toolbar_back, R.id.ll_search, com.yunbiaoju.online.R.id.tv_cancel})
    public void onClicks(View v) {
        // ll_search switches to search mode: it hides the placeholder bar and the grouped list and
        // shows the real search bar and the results. tv_cancel reverses this. Neither one clears
        // the typed text or the results.
        switch (v.getId()) {
            case com.yunbiaoju.online.R.id.toolbar_back:
                finish();
                break;
            case R.id.ll_search:
                llSearch.setVisibility(View.GONE);
                llSearchReal.setVisibility(View.VISIBLE);
                rlConsulter.setVisibility(View.GONE);
                rvSearchGroup.setVisibility(View.VISIBLE);
                break;
            case com.yunbiaoju.online.R.id.tv_cancel:
                llSearch.setVisibility(View.VISIBLE);
                llSearchReal.setVisibility(View.GONE);
                rlConsulter.setVisibility(View.VISIBLE);
                rvSearchGroup.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void setupSearch() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!searchEnabled) {
                    return;
                }
                // Example with typing after a long pause: "a" searches at once and sets
                // lastSearchTime. "b" 100 ms later falls inside the 800 ms window, so it posts
                // with a 400 ms delay. "c" at 200 ms cancels that post and reposts, so "abc" is
                // searched at about 600 ms.
                if (System.currentTimeMillis() - lastSearchTime > 800) {
                    immediateSearch = true;
                }
                if (searchHandler == null) {
                    searchHandler = new Handler();
                }
                searchHandler.removeCallbacks(pendingSearchTask);
                pendingSearchTask = () -> performSearch();
                searchHandler.postDelayed(pendingSearchTask, immediateSearch ? 0 : 400);
                immediateSearch = false;
            }

            private void performSearch() {
                // The text is read when the task runs, not when it was posted, so a delayed run
                // sees the latest input.
                searchKeyword = etSearch.getText().toString();
                if (StringUtils.isNotBlank(searchKeyword)) {
                    ivClear.setVisibility(View.VISIBLE);
                    // Only this path lowercases the keyword. The Enter key path passes it as
                    // typed, and the match below ignores case.
                    searchKeyword = searchKeyword.toLowerCase();
                    lastSearchTime = System.currentTimeMillis();
                    searchMembers(searchKeyword);
                } else {
                    // Blank text clears the results instead of searching; the gate is switched off
                    // around the reset.
                    searchEnabled = false;
                    resetSearchResults();
                    searchEnabled = true;
                }
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
        ivClear.setOnClickListener(v -> clearSearch(v));
        searchEnabled = true;
        memberAdapter.setItemClickListener((member) -> onSearchResultClick(member));
    }

    /**
     * Only an Enter key-down with a non-null event is handled, and it returns true to consume the
     * event; any other action returns false and gets the default handling.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            searchKeyword = etSearch.getText().toString();
            if (StringUtils.isBlank(searchKeyword)) {
                displayToast(getString(R.string.please_printsearchkey));
                return true;
            }
            searchMembers(searchKeyword);
            return true;
        }
        return false;
    }

    private void clearSearch(View v) {
        // setText("") also fires the watcher, which resets the results in a posted task; the clear
        // below takes effect at once.
        etSearch.setText("");
        ivClear.setVisibility(View.GONE);
        if (searchResults != null) {
            searchResults.clear();
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only hides the keyboard; it neither picks nor confirms a member.
     */
    private void onSearchResultClick(RoomMember member) {
        hideKeyboard();
    }

    /**
     * Results are RoomMember objects taken straight from the room, not the RoomOriginMember
     * copies, so search hits carry no check state.
     */
    private void searchMembers(String searchKeyword) {
        searchResults.clear();
        for (int i = 0; i < chatRoom.getMembers().size(); i++) {
            // A case-insensitive substring match on the true name; members with no name never match.
            String trueName = chatRoom.getMembers().get(i).getTrueName();
            if (trueName != null && trueName.toLowerCase().contains(searchKeyword.toLowerCase())) {
                searchResults.add(chatRoom.getMembers().get(i));
            }
        }

        // An empty result shows a toast but still notifies the adapter, so earlier hits disappear.
        if (searchResults.size() == 0) {
            displayToast(getString(R.string.group_search_not_data));
        }
        memberAdapter.notifyDataSetChanged();
    }

    //reset search results
    private void resetSearchResults() {
        ivClear.setVisibility(View.GONE);
        searchResults.clear();
        memberAdapter.notifyDataSetChanged();
    }

    private void hideKeyboard() {
        // Uses the decor view's window token, so the keyboard is hidden whichever view holds
        // focus; clearFocus then takes focus off the search box.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        etSearch.clearFocus();
    }
}
