/*
 * Lets the user pick a new owner for a chat room and hand ownership over. onCreate looks up the
 * room named by the intent extra and fills a letter-sorted candidate list of its members, leaving
 * out the current owner. It also wires a name search over the same members, with a short delay
 * between keystrokes. Tapping a row in the main list only marks it. The finish button (for the
 * marked row) or a search-result tap opens a confirm dialog. Confirming calls the group chat
 * service to change the owner, re-queries the room and closes the screen. Both member lists are
 * changed in place and then passed to notifyDataSetChanged.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.content.Context;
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

import com.alibaba.android.arouter.facade.annotation.Route;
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

/**
 * 设置新群主
 */
@Route(path = "/im/SetNewGroupAdminActivity")
public class SetNewRoomAdminActivity extends BaseNeedLoginBizActivity {

    /**
     * Intent extra key for the room identifier, which is used to look up the ChatRoomEntity and is
     * passed on to the dialog and the re-query.
     */
    public static final String ROOM_AT_DOMAIN_EXTRA = "roomAtDomain";
    @BindView(R.id.rv_search_group_admin)
    RecyclerView rvSearchGroup;
    @BindView(R.id.consulter_list)
    RecyclerView rvConsulterList;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.ll_search_real)
    LinearLayout llSearchReal;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.letter_index_view)
    LetterIndexBubbleView letterBubbleView;
    @BindView(R.id.rl_consulter)
    RelativeLayout rlConsulter;
    private String logTag = "SetServantOnDutyActivity";

    @BindView(com.yunbiaoju.online.R.id.tv_toolbar_finish)
    TextView tvFinish;
    @BindView(com.yunbiaoju.online.R.id.ll_bg_tab)
    LinearLayout llbgTab;
    @BindView(com.yunbiaoju.online.R.id.title_txt)
    TextView titleTxt;

    /**
     * Created on the first text change; the no-argument Handler binds to the calling thread's
     * looper, so searches run on the UI thread.
     */
    private Handler searchHandler;
    /**
     * Gate for afterTextChanged: false until bindSearchListeners finishes, and briefly false while
     * a blank query resets the results.
     */
    private boolean textWatchEnabled;
    /**
     * Lowercased on the debounced path only; the Enter path keeps the typed case, which is
     * harmless because searchMembers lowercases both sides.
     */
    protected String searchKeyword;

    /**
     * Time in ms of the last non-blank debounced search; a gap over 800 ms makes the next text
     * change search at once.
     */
    long lastSearchTime = 0;

    /**
     * The pending debounced search, kept so the next text change can cancel it before posting a
     * new one.
     */
    private Runnable searchRunnable = null;

    /**
     * True means the next post uses no delay; it is reset to false after every post.
     */
    private boolean searchImmediate = true;

    private ChatRoomEntity chatRoom;
    /**
     * Rows of the main list: one per room member except the owner, sorted by first letter.
     */
    private List<RoomOriginMember> originMembers = new ArrayList<>();
    private List<RoomMember> searchResults = new ArrayList<>();

    private NewGroupAdminOriginAdapter originAdapter;
    private NewGroupAdminAdapter searchAdapter;

    /**
     * Set together with selectedPosition, where -1 means no row is marked; only main-list taps set
     * it.
     */
    private RoomOriginMember selectedOwner;
    /**
     * Created once and reused, so each opening only swaps its text and confirm action.
     */
    private SureAndCancelDialog confirmDialog;
    private int selectedPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_group_admin);
        titleTxt.setText(getString(R.string.group_super_admin_select));
        tvFinish.setVisibility(View.VISIBLE);
        // The toolbar background follows the current skin's title bar colour.
        int bgColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(bgColor);

        final String roomAtDomain = getIntent().getStringExtra(ROOM_AT_DOMAIN_EXTRA);
        // Every later step reads members and ids from this entity, so the extra must name a room
        // the DAO returns.
        chatRoom = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvConsulterList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
        rvConsulterList.addItemDecoration(divider);
        divider.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));

        originAdapter = new NewGroupAdminOriginAdapter(this, R.layout.item_set_new_group_admin_origin, originMembers);
        rvConsulterList.setAdapter(originAdapter);

        letterBubbleView.bindRecyclerView(rvConsulterList);

        rvSearchGroup.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new NewGroupAdminAdapter(this, R.layout.listitem_select_servant_member, searchResults);
        rvSearchGroup.setAdapter(searchAdapter);

        // Must run after originAdapter exists, because it ends by notifying that adapter.
        loadOriginMembers();

        bindSearchListeners();

        tvFinish.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // Search-list taps never set selectedOwner, so this check only reflects a row
                // marked in the main list.
                if (selectedOwner == null) {
                    displayToast("请选择新群主");
                    return;
                }
                showChangeOwnerDialog(selectedOwner.getTrueName(), selectedOwner.getImUserName(), roomAtDomain);
            }
        });

        searchAdapter.setItemClickListener(member -> {
            confirmOwnerTransfer(roomAtDomain, member);
        });

        originAdapter.setItemClickListener((position, member) -> {
            selectOriginMember(position, member);
        });
    }

    private void confirmOwnerTransfer(String roomAtDomain, RoomMember member) {
        showChangeOwnerDialog(member.getTrueName(), member.getImUserName(), roomAtDomain);
    }

    /**
     * Tapping the already marked row does nothing. For example, if row 2 is marked and row 5 is
     * tapped, row 2's flag is cleared, row 5's is set, selectedPosition becomes 5, and a full
     * redraw shows both rows. The indices stay valid because the list is only rebuilt in onCreate.
     */
    private void selectOriginMember(int position, RoomOriginMember originMember) {
        if (selectedPosition == position) {
            return;
        }
        selectedOwner = originMember;
        if (selectedPosition != -1) {
            originMembers.get(selectedPosition).setCheckUser(false);
        }

        originMembers.get(position).setCheckUser(true);
        selectedPosition = position;
        originAdapter.notifyDataSetChanged();
    }

    private void loadOriginMembers() {
        originMembers.clear();
        String ownerImName = chatRoom.getOwnerIMName();
        // The owner is skipped only when the owner name is non-empty, so with no owner name every
        // member is a candidate.
        for (int i = 0; i < chatRoom.getMembers().size(); i++) {
            RoomOriginMember roomOriginMember = new RoomOriginMember();
            RoomMember roomMember = chatRoom.getMembers().get(i);
            // the current owner is not offered as a candidate
            if (!TextUtils.isEmpty(ownerImName) && ownerImName.equals(roomMember.getImUserName()))
                continue;
            roomOriginMember.setAvatar(roomMember.getAvatar());
            roomOriginMember.setTrueName(roomMember.getTrueName());
            roomOriginMember.setImUserName(roomMember.getImUserName());

            // Stays empty when the member has no name, and that empty string is still passed to
            // the pinyin helper.
            String firstLetterStr = "";
            if (!TextUtils.isEmpty(roomMember.getTrueName())) {
                char firstChar = roomMember.getTrueName().charAt(0);
                firstLetterStr += firstChar;
            }
            firstLetterStr = OcPinYinUtil.getOnePinyinFirstCase(firstLetterStr);
            // A "*" result from the helper is stored as "#", so those members carry the "#"
            // letter.
            if ("*".equals(firstLetterStr)) {
                firstLetterStr = "#";
            }
            roomOriginMember.setFirstLetter(firstLetterStr);
            originMembers.add(roomOriginMember);
        }

        // Sorting happens after every row is built, and selectedPosition indices refer to this
        // sorted order.
        Collections.sort(originMembers, (o1, o2) -> compareByFirstLetter(o1, o2));
        refreshOriginList();
    }

    /**
     * Compares first letters only; Collections.sort is stable, so members sharing a letter keep
     * their order from the room's member list.
     */
    private static int compareByFirstLetter(RoomOriginMember o1, RoomOriginMember o2) {
        return OcPinYinUtil.ocPinYinCompare(o1.getFirstLetter(), o2.getFirstLetter());
    }


    /**
     * Scrolls back to the top before redrawing, so the list opens on its first letter group.
     */
    private void refreshOriginList() {
        rvConsulterList.scrollToPosition(0);
        originAdapter.notifyDataSetChanged();
    }

    /**
     * The same dialog is refilled on each opening: ownerName goes into the resource text through
     * String.format, and the confirm listener is replaced so it acts on this call's imUserName.
     */
    private void showChangeOwnerDialog(String ownerName, String imUserName, String roomAtDomain) {
        if (this.confirmDialog == null)
            this.confirmDialog = new SureAndCancelDialog();
        this.confirmDialog.setContent(String.format(getString(R.string.dialog_is_change_owner_new), ownerName));
        this.confirmDialog.show(getSupportFragmentManager(), "NewGroupAdminDialog");
        confirmDialog.setOnSureClickListener(() -> {
            transferRoomOwner(imUserName, roomAtDomain);
        });
    }

    /**
     * The loading dialog cannot be cancelled, so the user stays on screen until a callback closes
     * it. Success goes on to the re-query and failure goes to showOwnerChangeError. The service is
     * addressed by the room's IM id, and the re-query by roomAtDomain.
     */
    private void transferRoomOwner(String imUserName, String roomAtDomain) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("设置中...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        GroupChatService.getInstance().changeRoomOwner(chatRoom.getImRoomId(), imUserName, () -> {
            queryRoomAfterOwnerChange(roomAtDomain, loadingDialog);
        }, (code, message) -> {
            showOwnerChangeError(loadingDialog, code, message);
        });
    }

    /**
     * Either outcome of the re-query closes the loading dialog and finishes the screen; only
     * success shows the success toast.
     */
    private void queryRoomAfterOwnerChange(String roomAtDomain, LoadingDialog loadingDialog) {
        GroupChatService.getInstance().getChatRoomByRoomAtDomain(roomAtDomain, new GroupChatService.ChatRoomsMapListener() {
            @Override
            public void callback(HashMap<String, ChatRoom> roomsMap) {
                displayToast("转让成功");
                loadingDialog.close();
                finish();
            }
        }, true, (code, message) -> finishOnQueryError(loadingDialog, code, message));
    }

    /**
     * Reached only after the owner change has already succeeded, so the screen still closes, just
     * without a toast.
     */
    private void finishOnQueryError(LoadingDialog loadingDialog, int code, String message) {
        loadingDialog.close();
        finish();
    }

    /**
     * A failed transfer leaves the screen open and shows the service's message, so the user can
     * pick again.
     */
    private void showOwnerChangeError(LoadingDialog loadingDialog, int code, String message) {
        loadingDialog.close();
        displayToast(message);
    }

    /**
     * ll_search swaps the placeholder bar and letter-indexed list for the real search bar and
     * result list, and tv_cancel swaps them back. Cancel does not clear the typed text or the
     * results.
     */
    @OnClick({com.yunbiaoju.online.R.id.toolbar_back, com.yunbiaoju.online.R.id.tv_cancel, R.id.ll_search})
    public void onClicks(View view) {
        switch (view.getId()) {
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
        }
    }

    /**
     * Debounces the search. Example: lastSearchTime starts at 0, so typing "a" at t=0 searches at
     * once. Typing "b" at 200 ms (under 800 ms since the last search) posts with 400 ms,
     * cancelling any pending run, so it runs at 600. Typing "c" at 1500 ms (900 ms later) searches
     * at once again.
     */
    private void bindSearchListeners() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!textWatchEnabled) {
                    return;
                }
                if (System.currentTimeMillis() - lastSearchTime > 800) {
                    searchImmediate = true;
                }
                if (searchHandler == null) {
                    searchHandler = new Handler();
                }
                searchHandler.removeCallbacks(searchRunnable);
                searchRunnable = () -> {
                    // Reads the field when the search runs, not when the change happened, so only
                    // the latest text is searched.
                    searchKeyword = etSearch.getText().toString();
                    if (StringUtils.isNotBlank(searchKeyword)) {
                        ivClear.setVisibility(View.VISIBLE);
                        searchKeyword = searchKeyword.toLowerCase();
                        lastSearchTime = System.currentTimeMillis();
                        searchMembers(searchKeyword);
                    } else {
                        // The watcher is switched off around the reset so that any text change
                        // during it cannot schedule another search.
                        textWatchEnabled = false;
                        resetSearchResults();
                        textWatchEnabled = true;
                    }
                };
                searchHandler.postDelayed(searchRunnable, searchImmediate ? 0 : 400);
                searchImmediate = false;
            }
        });
        etSearch.setOnEditorActionListener(this::onSearchEditorAction);
        ivClear.setOnClickListener(this::clearSearch);

        textWatchEnabled = true;
        searchAdapter.setItemClickListener(this::onSearchResultClicked);
    }

    /**
     * Acts only on an Enter key-down event; IME actions with a null event return false and are
     * left to default handling.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        searchKeyword = etSearch.getText().toString();

        if (StringUtils.isBlank(searchKeyword)) {
            displayToast(getString(R.string.please_printsearchkey));
        } else {
            searchMembers(searchKeyword);
        }
        return true;
    }

    /**
     * Setting empty text also fires afterTextChanged, whose blank branch resets the results again.
     */
    private void clearSearch(View view) {
        etSearch.setText("");
        ivClear.setVisibility(View.GONE);
        if (searchResults != null) {
            searchResults.clear();
            searchAdapter.notifyDataSetChanged();
        }
    }

    private void onSearchResultClicked(RoomMember member) {
        hideKeyboard();
    }

    /**
     * Case-insensitive substring match on trueName, skipping the owner and members with no name.
     * For example, "li" matches "Li Lei" and "Ali". With no matches a toast is shown, and the list
     * is still notified so old results disappear.
     */
    private void searchMembers(String searchKeyword) {
        searchResults.clear();
        String ownerImName = chatRoom.getOwnerIMName();
        for (int i = 0; i < chatRoom.getMembers().size(); i++) {
            String trueName = chatRoom.getMembers().get(i).getTrueName();
            // the current owner is not offered as a candidate
            if (!TextUtils.isEmpty(ownerImName) && ownerImName.equals(chatRoom.getMembers().get(i).getImUserName()))
                continue;
            if (trueName != null && trueName.toLowerCase().contains(searchKeyword.toLowerCase()))
                searchResults.add(chatRoom.getMembers().get(i));
        }
        if (searchResults.size() == 0) {
            displayToast(getString(R.string.group_search_not_data));
        }
        searchAdapter.notifyDataSetChanged();
    }

    private void resetSearchResults() {
        ivClear.setVisibility(View.GONE);
        searchResults.clear();
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the keyboard using the decor view's window token, then drops focus from the search
     * field.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
        etSearch.clearFocus();
    }

}
