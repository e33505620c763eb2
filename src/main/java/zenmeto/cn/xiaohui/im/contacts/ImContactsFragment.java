/*
 * Shows the user's contact list as a main-screen tab. Cached contacts appear first, then a network
 * load replaces them through loadContactsFromNet and onContactsLoaded. Both paths pass through
 * prepareContactList, which labels each contact, appends the IM assistant robot entry, sorts the
 * list by nickname and hands it to the adapter. A side letter index scrolls the RecyclerView. When
 * the user's friend feature is enabled, the new-friend invitation badge refreshes on resume and
 * whenever the tab becomes visible again. Row taps open the group, customer-service and user-tag
 * screens.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.UserTagSummaryListActivity;
import zenmeto.cn.xiaohui.im.AddIMContactActivity;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendActivity;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendService;
import zenmeto.cn.xiaohui.im.customerservice.ServantListActivity;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;
import zenmeto.cn.xiaohui.mvvm.activity.GroupListActivityNew;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;

public class ImContactsFragment extends AbstractMainActivityFragment {

  private static final String TAG = IMContactsWithoutNFActivity.class.getName();
  /**
   * These fields are filled by ButterKnife.bind in onCreateView and are null before that call.
   */
  @BindView(R.id.rv_memberList)
  RecyclerView rvMemberList;
  @BindView(R.id.letter_index_view)
  LetterIndexBubbleView letterIndexView;
  @BindView(com.yunbiaoju.online.R.id.toolbar_back)
  View toolBarBack;
  @BindView(com.lc.library.R.id.toolbar)
  Toolbar toolbar;
  Activity activity;
  /**
   * The same service instance supplies both the cached list and the network load.
   */
  private IMContactsService service = IMContactsService.getInstance();
  private View rootView;
  private View noContactsView;
  private IMContactsAdapter adapter;
  private LinearLayoutManager layoutManager;
  /**
   * Never assigned in this class, so it keeps its default of 0, the value of TYPE_NORMAL.
   */
  private int type;
  /**
   * Name of a boolean result extra; when it is true, onActivityResult reloads the contacts from
   * the network.
   */
  public static final String DELETE_FRIEND_EXTRA = "is_delete_friend";

  public static final int TYPE_NORMAL = 0, TYPE_HEADER = 1;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.activity_contacts, container, false);
    // Binding has to happen before initViews, which uses the bound toolbar back view, the
    // RecyclerView and the letter index.
    ButterKnife.bind(this, rootView);
    activity = getActivity();
    initViews();
    // The toolbar takes its background from the current skin's title-bar colour string, converted
    // by parseColor.
    int titleBarColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
    toolbar.setBackgroundColor(titleBarColor);
    return rootView;
  }

  private void initViews() {
    toolBarBack.setVisibility(View.GONE);
    setupAddFriendButton();
    noContactsView = rootView.findViewById(R.id.no_contacts);
    // The adapter has to exist before loadCachedContacts, because prepareContactList passes the
    // sorted list to it.
    adapter = new IMContactsAdapter();
    rvMemberList.setAdapter(adapter);
    layoutManager = new LinearLayoutManager(getContext());
    rvMemberList.setLayoutManager(layoutManager);
    // Cached contacts are shown at once, and the network load started below replaces them when its
    // callback arrives.
    loadCachedContacts();

    bindLetterIndex();
    loadContactsFromNet();
    GroupChatService.getInstance().cachedAllChatRooms();
  }

  @OnClick({R.id.ll_user_tags_row, R.id.group_row, R.id.customer_service_row})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.group_row:
        startActivity(new Intent(activity, GroupListActivityNew.class));
        break;
      case R.id.customer_service_row:
        startActivity(new Intent(activity, ServantListActivity.class));
        break;
      case R.id.ll_user_tags_row:
        // getContext returns null once the fragment is detached, so the tag list opens only while
        // the fragment is attached.
        if(this.getContext() != null) {
          UserTagSummaryListActivity.goActivity(this.getContext());
        }
        break;

    }
  }

  private void bindLetterIndex() {
    letterIndexView.bindRecyclerView(rvMemberList);
  }

  /**
   * Mutates the list it is given: it writes each first letter, appends the robot and sorts in
   * place, so the list must be modifiable. For example, two server contacts become three adapter
   * rows.
   */
  private void prepareContactList(List<ContactImInfo> contactInfos) {
    for (int i = 0; i < contactInfos.size(); i++) {
      ContactImInfo contactInfo = contactInfos.get(i);
      contactInfo.setFirstLetter(OcPinYinUtil.getOnePinyinFirstCase(contactInfo.getNickName()));
    }

    // The user's IM assistant robot is listed as a contact too
    User user = UserService.getInstance().getCurrentUser();
    ContactImInfo robotInfo = new ContactImInfo();
    // A friendId of "-1" marks the robot row, and its avatar and IM names come from the current
    // user's robot fields.
    robotInfo.setFriendId("-1");
    robotInfo.setAvatar(user.getImRobotAvatar());
    robotInfo.setNickName(XiaohuiApp.getApp().getString(R.string.user_im_robot_title));
    robotInfo.setName(user.getImRobotName());
    robotInfo.setImUserNameAtDomain(user.getImRobotNameAtDomain());
    robotInfo.setJgImUsername(user.getImRobotName());
    // The first letter and pinyin are fixed here rather than derived from the nickname as they are
    // for real contacts; its sort position still comes from its nickname.
    robotInfo.setFirstLetter("X");
    robotInfo.setNickNamePy("xiaohuizhushou");
    contactInfos.add(robotInfo);

    // Sets a process-wide system property before sorting, and the setting stays in place after
    // this method returns.
    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    // Collections.sort is stable, so contacts whose nicknames compare equal keep the order they
    // arrived in.
    Collections.sort(contactInfos, (o1, o2) -> compareByNickname(o1, o2));
    adapter.setDatas(contactInfos);
    // Each refresh, whether from the cache or the network, sends the list back to the top.
    rvMemberList.scrollToPosition(0);
  }

  /**
   * Orders contacts by the pinyin comparison of their nicknames, not by the first letter stored
   * above.
   */
  private static int compareByNickname(ContactImInfo o1, ContactImInfo o2) {
    return OcPinYinUtil.ocPinYinCompare(o1.getNickName(), o2.getNickName());
  }

  private void loadCachedContacts() {
    List<ContactImInfo> cachedList = service.getContactInfoList();
    // size() is called on the cached list before any check, so the service must return a list here
    // rather than null.
    LogUtils.v(TAG, "cachedList size : " + cachedList.size());
    prepareContactList(cachedList);
    adapter.notifyDataSetChanged();
  }

  /**
   * Showing or hiding a tab fragment does not call onResume, so the reload runs here whenever the
   * tab becomes visible.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      loadContactsFromNet();
      UserService userService = UserService.getInstance();
      User user = userService.getCurrentUser();
      if (user.isFriendEnable()) {
        refreshFriendInvitationBadge();
      }
    }
  }

  @Override
  public void onResume() {
    // On resume only the badge is refreshed; the contact list itself reloads in onHiddenChanged
    // and onActivityResult.
    super.onResume();
    if (UserService.getInstance().getCurrentUser().isFriendEnable()) {
      refreshFriendInvitationBadge();
    }
  }

  private void setupAddFriendButton() {
    View addFriendButton = rootView.findViewById(R.id.toolbar_add_friend);
    User user = UserService.getInstance().getCurrentUser();
    if(user.isFriendEnable()) {
      addFriendButton.setOnClickListener(this::onAddFriendClick);
    } else {
      // INVISIBLE keeps the button's space in the toolbar, whereas GONE would let other views
      // shift into it.
      addFriendButton.setVisibility(View.INVISIBLE);
    }
  }

  private void onAddFriendClick(View v) {
    Context context = v.getContext();
    Intent intent = new Intent(context, AddIMContactActivity.class);
    startActivity(intent);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Result intents without data are ignored, and so are those without the extra, since the extra
    // defaults to false.
    if(data != null) {
      boolean isDeleteFriend = data.getBooleanExtra(DELETE_FRIEND_EXTRA, false);
      if(isDeleteFriend) {
        loadContactsFromNet();
      }
    }
  }

  private void loadContactsFromNet() {
    // Successful results go to onContactsLoaded and failures to handleBizError.
    service.loadContactsListFromNet(this::onContactsLoaded, this:: handleBizError);
  }

  private void onContactsLoaded(List<ContactImInfo> contactInfos) {
    // The empty check runs before the robot is appended, so an empty server result shows the
    // no-contacts view while the list still holds the robot row.
    updateEmptyState(contactInfos);
    prepareContactList(contactInfos);
    adapter.setType(type);
    adapter.notifyDataSetChanged();
  }

  private void updateEmptyState(List<ContactImInfo> contactInfos) {
    // Both a null list and an empty list count as having no contacts.
    if(contactInfos == null || contactInfos.isEmpty()) {
      noContactsView.setVisibility(View.VISIBLE);
    } else {
      noContactsView.setVisibility(View.INVISIBLE);
    }
  }

  private void initNewFriendRow() {
    User user = UserService.getInstance().getCurrentUser();
    View newFriendView = rootView.findViewById(R.id.new_friend_row);
    // When the friend feature is off, the row is removed from the layout rather than just hidden.
    if (user.isFriendEnable()) {
      newFriendView.setVisibility(View.VISIBLE);
      newFriendView.setOnClickListener(this::openNewFriendActivity);
    } else {
      newFriendView.setVisibility(View.GONE);
    }
    TextView title = rootView.findViewById(R.id.title);
    title.setText(R.string.user_contacts);
  }


  private void openNewFriendActivity(View v) {
    showNewFriendActivity();
  }

  public void showNewFriendActivity() {
    startActivity(new Intent(getContext(), NewFriendActivity.class));
  }


  private void refreshFriendInvitationBadge() {
    // The badge view is looked up again on each refresh and captured by the callback below.
    View badge = rootView.findViewById(R.id.being_invited_badge);
    NewFriendService friendService = NewFriendService.getInstance();
    friendService.getUnHandledNewFriends(result -> updateBadgeVisibility(badge, result), this::handleBizError);
  }

  /**
   * The badge is shown for one or more unhandled invitations and removed from the layout when
   * there are none.
   */
  private static void updateBadgeVisibility(View badge, List<?> result) {
    if (result.size() > 0) {
      badge.setVisibility(View.VISIBLE);
    } else {
      badge.setVisibility(View.GONE);
    }
  }}
