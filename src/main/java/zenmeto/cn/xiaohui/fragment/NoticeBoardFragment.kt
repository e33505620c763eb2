/*
 * Shows a paged feed of notice board posts with pull-to-refresh, loading more on scroll, comment
 * and reply dialogs with @-mentions, post and comment deletion, likes, sharing, and a changeable
 * header background. loadNoticeList builds a page request for the presenter, which answers through
 * the NoticeBoardProtocol.View callbacks; getNoticeDataSuccess, getNoMoreDataFromCache and
 * getDataError then update mList, which is handed to the adapter, along with the footer text and
 * the loading flag. Fields such as currentCommentIndex, pendingDeleteMessage and
 * pendingDeleteComment carry the target of a request across to its asynchronous success callback.
 * adapter is only assigned in initListener, which onViewCreated calls, so onDetach and the
 * broadcast receiver assume onViewCreated has already run.
 */
package zenmeto.cn.xiaohui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.textfield.TextInputEditText
import com.lanvalor.xhcommonlib.callback.OnClickByTypeCallBack
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DateFormatUtil
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.IOException
import java.io.Serializable
import java.net.URL

import kotlin.jvm.JvmStatic
import kotlin.math.min

import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.powerbabe.mail.model.entity.Mail
import zenmeto.cn.powerbabe.mail.model.entity.MailBox
import zenmeto.cn.powerbabe.mail.presenter.IMailCheck
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter
import zenmeto.cn.powerbabe.mail.ui.activity.WriteMailActivity
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.cloudaccount.AbstractCommonWebActivity
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareByXiaohuiContactActivity
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity
import zenmeto.cn.xiaohui.cof.base.BaseActivity
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean
import zenmeto.cn.xiaohui.cof.constants.HttpConstants
import zenmeto.cn.xiaohui.cof.http.NoticePageResponse
import zenmeto.cn.xiaohui.cof.image.PictureConfig
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick
import zenmeto.cn.xiaohui.cof.util.AppUtil
import zenmeto.cn.xiaohui.cof.util.ColorUtil
import zenmeto.cn.xiaohui.cof.util.FastClickUtil
import zenmeto.cn.xiaohui.cof.util.NoticeBoardVideoCatchUtil
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil
import zenmeto.cn.xiaohui.cof.widget.CustomProgressDrawable
import zenmeto.cn.xiaohui.cof.widget.CustomSwipeRefreshLayout
import zenmeto.cn.xiaohui.im.ChatUserService
import zenmeto.cn.xiaohui.im.Conversation
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.groupchat.aitandreference.AitManager
import zenmeto.cn.xiaohui.im.groupchat.aitandreference.AitTextChangeListener
import zenmeto.cn.xiaohui.im.smack.IMVideoContent
import zenmeto.cn.xiaohui.im.video.VideoPlayActivity
import zenmeto.cn.xiaohui.noticeboard.adapter.NoticeBoardListAdapter
import zenmeto.cn.xiaohui.noticeboard.dialog.NoticeBoardChangeBackgroundDialog
import zenmeto.cn.xiaohui.presenter.NoticeBoardPresenter
import zenmeto.cn.xiaohui.presenter.NoticeBoardProtocol
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.CropActivity
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.com.xhbizlib.utils.SPUtils

/**
 * Acts as the MVP view for NoticeBoardPresenter and as the click callback for both post items and
 * comment items; the single onRefresh override restarts the list from page 1.
 */
class NoticeBoardFragment : BaseXiaoHuiMvpFragment<NoticeBoardProtocol.Presenter>(), SwipeRefreshLayout.OnRefreshListener, IOnItemClick<MainMessageBean>, CustomSwipeRefreshLayout.OnRefreshListener, NoticeBoardProtocol.View {

    private lateinit var barLayout: AppBarLayout
    private lateinit var rvData: RecyclerView
    private lateinit var csrRefresh: CustomSwipeRefreshLayout
    private lateinit var titleRootView: ConstraintLayout
    private lateinit var ivNoticeBackground: ImageView
    private lateinit var mIvToTop: ImageView
    private lateinit var tvNoticeSearchCancel: TextView
    private lateinit var vBackground: View
    private lateinit var gpTitle: Group
    private lateinit var gpSearch: Group
    private lateinit var ivNoticeHint: View
    private lateinit var tvNewNoticeNum: TextView
    private lateinit var ivPublishNotice: ImageView
    private lateinit var ivHead: ImageView
    private lateinit var tvNick: TextView
    private lateinit var ivBack: ImageView
    private lateinit var ivNoticeSearch: ImageView
    private lateinit var tietNoticeSearch: TextInputEditText
    private lateinit var adapter: NoticeBoardListAdapter
    private lateinit var inputDialog: Dialog
    /**
     * The post the user asked to delete, kept until doSomethingSuccess(1) arrives so the right row
     * can be found and removed; it is not cleared afterwards.
     */
    private var pendingDeleteMessage: MainMessageBean? = null
    /**
     * Set to a reply template by the reply dialog and to null by the top-level comment dialog;
     * addCommentSuccess checks whether it is null to decide if the new comment is a reply.
     */
    private var mMessageCommentBean: NoticeMessageBean? = null
    /**
     * The comment sent to deleteComment, paired with currentCommentPosition so
     * doSomethingSuccess(4) knows which post's comment list to edit.
     */
    private var pendingDeleteComment: NoticeMessageBean? = null
    private val mList: MutableList<MainMessageBean> = ArrayList()
    /**
     * Adapter position of the post being commented on, captured when the comment is submitted and
     * read back in addCommentSuccess.
     */
    private var currentCommentIndex = 0
    private var currentCommentPosition = 0
    /**
     * Text of the comment as submitted, held so the local comment can be built once the server
     * returns its id.
     */
    private var commentContent: String = ""
    /**
     * Whether the server reports more posts than are loaded; computed as mList.size < total and
     * used to gate the scroll-triggered page load.
     */
    private var hadMoreData = true
    private var fromHome = false
    private var needBack = false
    /**
     * Running sum of vertical scroll deltas in pixels, used to decide when to show the back-to-top
     * button; reset to 0 when that button is tapped.
     */
    private var scrollOffset = 0
    private lateinit var changeBackgroundDialog: NoticeBoardChangeBackgroundDialog
    /**
     * True while a page request is in flight, so scroll events do not fire a second request;
     * cleared by the success, no-more-data and error callbacks.
     */
    private var loading = false
    private lateinit var barView: LinearLayout
    private lateinit var footView: View
    /**
     * Posts requested per page; mPageNum holds the last page number reported back by the server,
     * and the next load asks for mPageNum + 1.
     */
    private var pageSize = 6
    private var mPageNum = 1
    private lateinit var tvFoot: TextView
    /**
     * @-mention conversations for the open comment; cleared when the dialog is dismissed, when the
     * input becomes empty and after a comment succeeds.
     */
    private val aitConversations = ArrayList<Conversation>()
    /**
     * EditText of the most recently opened input dialog; the AitManager callbacks and the
     * contact-picker result both write into it, so it must point at the live dialog.
     */
    private var etCommentInput: EditText? = null
    /**
     * Watches the comment text as a TextWatcher and keeps the parallel lists of mentioned member
     * ids and their display text, which are sent with addComment and reset in onDestroy.
     */
    private val inputManager = AitManager()

    /**
     * Reloads page 1 with the spinner showing whenever an "ACTION_REPORT_MESSAGE" broadcast
     * arrives; registered in onViewCreated and unregistered in onDetach.
     */
    private val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("ACTION_REPORT_MESSAGE" == intent.action) {
                csrRefresh.isRefreshing = true
                loadNoticeList(1)
                // Switches the adapter out of whatever fromHome mode it was constructed with once
                // a broadcast-driven reload starts.
                adapter.setFromHome(false)
            }
        }
    }

    /**
     * Reads the fragment arguments, binds every view, then styles the header: status-bar spacer
     * height, custom refresh indicator, skin colour, the current user's nickname and avatar, and a
     * background image from the local cache.
     */
    override fun initView(rootView: View) {
        fromHome = arguments?.getBoolean(ARG_FROM_HOME, false) ?: false
        needBack = arguments?.getBoolean(ARG_NEED_BACK, false) ?: false
        // Each !! throws NullPointerException if the inflated layout lacks that id, so layout and
        // ids must stay in sync.
        barView = rootView.findViewById(R.id.bar_view)!!
        barLayout = rootView.findViewById(R.id.bar_layout)!!
        rvData = rootView.findViewById(R.id.recyclerView)!!
        csrRefresh = rootView.findViewById(R.id.refresh)!!
        titleRootView = rootView.findViewById(R.id.title_root_view)!!
        ivNoticeBackground = rootView.findViewById(R.id.iv_bg)!!
        tvNoticeSearchCancel = rootView.findViewById(R.id.tvNoticeSearchCancel)!!
        vBackground = rootView.findViewById(R.id.vBackground)!!
        gpTitle = rootView.findViewById(R.id.gp_title)!!
        gpSearch = rootView.findViewById(R.id.gp_search)!!

        ivNoticeSearch = rootView.findViewById(R.id.ivNoticeSearch)!!
        tietNoticeSearch = rootView.findViewById(R.id.tietNoticeSearch)!!

        ivHead = rootView.findViewById(R.id.iv_head)!!
        tvNick = rootView.findViewById(R.id.tv_nick)!!
        ivBack = rootView.findViewById(R.id.ivBack)!!
        ivPublishNotice = rootView.findViewById(R.id.ivPublishNotice)!!
        mIvToTop = rootView.findViewById(R.id.iv_to_top)!!
        tvNewNoticeNum = rootView.findViewById(R.id.tvNewNoticeNum)!!
        ivNoticeHint = rootView.findViewById(R.id.ivNoticeHint)!!

        // Gives the spacer exactly the status bar's height so the header content starts below the
        // system bar.
        val barParams = barView.layoutParams
        barParams.height = BaseActivity.getStatusBarHeight(context)
        barView.layoutParams = barParams
        // Replaces the default refresh spinner with a drawable drawn from the ic_refresh bitmap.
        val drawable = CustomProgressDrawable(context, csrRefresh)
        drawable.setBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_refresh))
        csrRefresh.setProgressView(drawable)
        csrRefresh.setProgressBackgroundColorSchemeColor(
            ColorUtil.getInstance().getColor(
                R.color.color_f6f6f6
            )
        )
        // Runs after 300 ms so the header avatar has been laid out; the spinner's end target
        // becomes the avatar's screen y plus five sixths of its height, for example y 200 and
        // height 120 give 300. If the fragment's view is gone by then, the lookup returns null and
        // nothing happens.
        requireView().findViewById<ImageView>(R.id.iv_head).postDelayed(object : Runnable {
            override fun run() {
                val location = IntArray(2)
                val head = view?.findViewById<ImageView>(R.id.iv_head) ?: return
                head.getLocationOnScreen(location)
                val y = location[1]
                csrRefresh.setProgressViewEndTarget(false, y + head.height * 5 / 6)
            }
        }, 300)
        tvNick.text = XiaohuiUtil.getMInstance().getXiaohui().getNick_name()
        // The publish button only shows for users whose profile has notices enabled; the
        // search-cancel handler applies the same rule again.
        ivPublishNotice.visibility = if (XiaohuiUtil.getMInstance().getXiaohui().isNotice_enable()) View.VISIBLE else View.GONE
        // Uses the skin's title-bar colour when one is set and falls back to the default blue
        // resource otherwise; the status-bar spacer below gets the same colour.
        vBackground.setBackgroundColor(
            if (TextUtils.isEmpty(SkinService.getSkinEntity().getTitleBarColor())) ColorUtil.getInstance().getColor(
                R.color.color_37a8f1
            ) else CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor())
        )
        barView.setBackgroundColor(
            if (TextUtils.isEmpty(SkinService.getSkinEntity().getTitleBarColor())) ColorUtil.getInstance().getColor(
                R.color.color_37a8f1
            ) else CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor())
        )
        // The decor view only supplies layout params for inflation; the footer is not attached
        // here and is handed to the adapter in initListener.
        footView = LayoutInflater.from(context).inflate(R.layout.item_foot, activity!!.window.decorView as ViewGroup, false)
        tvFoot = footView.findViewById(R.id.tv_foot)!!
        // Placeholder dialog so the lateinit field is set; each showInputDialog call replaces it
        // with a new Dialog.
        inputDialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
        GlideApp.with(ivHead).load(
            XiaohuiUtil.getMInstance().getXiaohui().getAvatar_url()).placeholder(R.drawable.default_rounded_avator)
            .circleCrop().into(ivHead)
        // The cache key is the user id concatenated with the company id, the same key
        // getTopBannerSuccess saves under, so a previously downloaded banner appears before the
        // network answers.
        GlideApp.with(ivNoticeBackground).load(NoticeBoardVideoCatchUtil.getCatchString(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui() + XiaohuiUtil.getMInstance().getXiaohui().getCompany_id()))
            .placeholder(R.drawable.icon_notice_board_background).error(R.drawable.icon_notice_board_background).into(ivNoticeBackground)
    }

    override fun initData() {}

    /**
     * Releases the adapter and the receiver; both exist only if onViewCreated ran, which assigned
     * the adapter and registered the receiver.
     */
    override fun onDetach() {
        super.onDetach()
        adapter.release()
        unregisterRefreshReceiver()
    }

    /**
     * Order matters: initListener creates the adapter and footer wiring that loadNoticeList and
     * the receiver depend on, so it must run before the first load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        registerRefreshReceiver()
        loadNoticeList(1)
    }

    /**
     * Opens a profile screen for userId, using a fixed fallback nickname when the given one is
     * empty. Public-account users are looked up through ChatUserService, others through
     * EnterpriseContactService, each with a fallback listener that receives the nickname.
     * context!! throws if the fragment is detached.
     */
    private fun openUserInfo(context: Context?, userId: String, nickName: String) {
        var nickName = nickName
        if (TextUtils.isEmpty(nickName)) {
            nickName = "用户"
        }
        if (UserService.getInstance().currentUser.isPublic) {
            ChatUserService.getInstance().getChatUser(userId,
                OpenContactInfoListener(context!!, userId), ChatUserFallbackListener(context, nickName))
        } else {
            EnterpriseContactService.getInstance().detailUser(userId, OpenEnterpriseDetailListener(context!!),
                EnterpriseUserFallbackListener(context, nickName))
        }
    }

    /**
     * Wires all click, scroll, offset, refresh and text-change listeners and creates the adapter;
     * called once from onViewCreated.
     */
    private fun initListener() {
        // The back button is shown only when the fragment was created with needBack, but the same
        // click handler is attached in both branches.
        if (needBack) {
            ivBack.visibility = View.VISIBLE
            ivBack.setOnClickListener { activity?.onBackPressed() }
        } else {
            ivBack.visibility = View.GONE
            ivBack.setOnClickListener { activity?.onBackPressed() }
        }
        // Choosing Change opens the system image picker limited to JPEG and PNG; the result goes
        // to handleImagePicked, then to CropActivity, and finally back through
        // REQUEST_CROP_AVATAR.
        changeBackgroundDialog = NoticeBoardChangeBackgroundDialog()
        changeBackgroundDialog.setOnItemClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.tvCancel -> changeBackgroundDialog.dismiss()
                    R.id.tvChange -> {
                        val intent = Intent(Intent.ACTION_PICK)
                        intent.type = "image/*"
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/jpg", "image/png"))
                        startActivityForResult(intent, REQUEST_PICK_IMAGE)
                        changeBackgroundDialog.dismiss()
                    }
                }
            }
        })
        ivNoticeBackground.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                changeBackgroundDialog.show(parentFragmentManager, "")
            }

        })
        // Taps are ignored while a refresh is running; otherwise the comment screen opens through
        // its ARouter path.
        ivNoticeHint.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (csrRefresh.isRefreshing) {
                    return
                }
                ARouter.getInstance().build("/noticeboard/CommentActivity").navigation()
            }
        })
        ivPublishNotice.setOnClickListener(NoticeBoardPublishClickListener)
        // Tapping the nickname opens the current user's own profile, proceeding only when
        // FastClickUtil.isFastClick() returns true.
        tvNick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!FastClickUtil.isFastClick()) {
                    return
                }
                openUserInfo(context, XiaohuiUtil.getMInstance().getXiaohui().getXiaohui(), XiaohuiUtil.getMInstance().getXiaohui().getNick_name())
            }

        })

        // Same behaviour as the nickname tap, for the avatar.
        ivHead.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!FastClickUtil.isFastClick()) {
                    return
                }
                openUserInfo(context, XiaohuiUtil.getMInstance().getXiaohui().getXiaohui(), XiaohuiUtil.getMInstance().getXiaohui().getNick_name())
            }


        })
        // Jumps the list to the first item, resets the scroll counter so the button stays hidden,
        // then rewrites the AppBarLayout behavior's offset using the negation of its current
        // value.
        mIvToTop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                rvData.scrollToPosition(0)
                scrollOffset = 0
                mIvToTop.visibility = View.GONE
                val layoutParams: CoordinatorLayout.LayoutParams = barLayout.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = layoutParams.behavior
                if (behavior is AppBarLayout.Behavior) {
                    val barLayoutBehavior = behavior
                    barLayoutBehavior.setTopAndBottomOffset(-barLayoutBehavior.topAndBottomOffset)
                }
            }
        })

        // Captured once, outside the listener, so every offset change reuses the same status-bar
        // height.
        val statusBarHeight = AppUtil.getStatusBarHeight(context)
        barLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Pull-to-refresh is only allowed while the app bar is fully expanded (offset 0);
                // any collapse disables it so the gesture scrolls instead.
                csrRefresh.isEnabled = verticalOffset >= 0
                if (statusBarHeight - verticalOffset < ivNoticeBackground.height) {
                    // Header colour fades in as the bar collapses: with a 600 px background, 150
                    // px title, 50 px status bar and offset -200, the result is 200 / 400 * 3 / 2
                    // = 0.75. It is only recomputed while status bar plus scrolled distance is
                    // less than the background height, so the last value stays once the bar passes
                    // that point.
                    val distance = -verticalOffset.toFloat() / (ivNoticeBackground.height - titleRootView.height - statusBarHeight) * 3 / 2
                    vBackground.alpha = distance
                    barView.alpha = distance
                }
            }

        })
        csrRefresh.setOnRefreshListener(this)
        // The adapter gets mList, the fromHome flag and this fragment as its item and comment
        // click callback; the footer view shows the loading or end text set through tvFoot.
        adapter = NoticeBoardListAdapter(activity, mList, fromHome, this)
        adapter.setFootView(footView)
        rvData.adapter = adapter
        rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Read once when the listener is created; the back-to-top button appears after
            // scrolling about one app-screen height.
            var appScreenHeight = ScreenUtils.getAppScreenHeight()

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is positive when scrolling down and negative when scrolling up, so the sum
                // tracks net distance; for a 2000 px screen the button shows from 2000 px down.
                scrollOffset += dy
                if (scrollOffset >= appScreenHeight) {
                    mIvToTop.visibility = View.VISIBLE
                } else {
                    mIvToTop.visibility = View.GONE
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Checked on every scroll-state change: once the last visible position reaches the
                // last post (for example 5 of 6 posts), and more data exists with no request
                // running, page mPageNum + 1 is requested. A missing layout manager counts as
                // position 0.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val lastItemPosition = layoutManager?.findLastVisibleItemPosition() ?: 0
                if (lastItemPosition >= mList.size - 1 && hadMoreData && !loading) {
                    loadNoticeList(mPageNum + 1)
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        // Leaves search mode: restores the title group, shows the new-notice badge again only if
        // it has text, re-applies the publish rule, clears the query and hides the keyboard in a
        // posted runnable.
        tvNoticeSearchCancel.setOnClickListener {
            TransitionManager.beginDelayedTransition(titleRootView)
            gpSearch.visibility = View.GONE
            gpTitle.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(tvNewNoticeNum.text)) {
                tvNewNoticeNum.visibility = View.VISIBLE
            }
            ivPublishNotice.visibility = if (XiaohuiUtil.getMInstance().getXiaohui().isNotice_enable()) View.VISIBLE else View.GONE
            //清空输入框里面的内容
            tietNoticeSearch.setText("")
            //隐藏键盘
            tietNoticeSearch.post {
                hideKeyboard(tietNoticeSearch)
            }
        }
        // Opens the search screen with whatever text is in the field, including empty text, unlike
        // the keyboard's search action below.
        ivNoticeSearch.setOnClickListener {
            ARouter.getInstance().build("/noticeboard/NoticeSearchActivity").withString("searchContent",
                tietNoticeSearch.text.toString()).navigation()
        }
        // Only the IME search action is handled: blank input shows a toast and returns false,
        // otherwise the search screen opens and true consumes the action; other actions return
        // false.
        tietNoticeSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { //搜索图标
                hideKeyboard(tietNoticeSearch)
                if (StringUtils.isBlank(tietNoticeSearch.text)) {
                    showToastMsg("搜索内容不能为空")
                    return@setOnEditorActionListener false
                }
                ARouter.getInstance().build("/noticeboard/NoticeSearchActivity").withString("searchContent",
                    tietNoticeSearch.text.toString()).navigation()
                return@setOnEditorActionListener true //不做其它操作
            }
            false
        }
        // Shows the spinner for the first page load, which onViewCreated starts right after this
        // method returns.
        csrRefresh.isRefreshing = true


        // Receives edits that AitManager wants applied to the comment field: inserting mention
        // text, deleting a mention span, and opening the contact picker when an @ is typed.
        inputManager.setTextChangeListener(object : AitTextChangeListener {
            override fun onTextAdd(content: String, start: Int, length: Int) {
                // Inserts at the given index, then re-requests focus after 500 ms so the keyboard
                // returns to the comment field once the picker has closed.
                etCommentInput?.editableText?.insert(start, content)
                etCommentInput?.run {
                    postDelayed({
                        etCommentInput?.requestFocus()
                    }, 500)
                }
            }

            override fun onTextDelete(start: Int, length: Int) {
                // Removes the span reported by AitManager, ending at start + length - 1.
                val end = start + length - 1
                etCommentInput?.editableText?.replace(start, end, "")
                // When the field becomes empty, any remembered mention conversations are dropped
                // as well.
                if(etCommentInput?.text?.length?:0==0){
                    aitConversations.clear()
                }
            }

            override fun onAit() {
                openContactPicker()
            }

            override fun onReference() {
                // 不处理引用
            }
        })

    }

    /**
     * Clears AitManager's mention state so nothing carries over into a new fragment instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        inputManager.reset()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun showInputDialog(position: Int, messageCommentBean: NoticeMessageBean, commentView: View?) {
        this.mMessageCommentBean = NoticeMessageBean()
        this.mMessageCommentBean!!.setParentName(messageCommentBean.getUserName())
            .setParentId(messageCommentBean.getUserId()).setReplyCommentId(messageCommentBean.getReplyCommentId())
            .setUserId(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui())
            .setUserName(XiaohuiUtil.getMInstance().getXiaohui().getNick_name())
        // A new Dialog is created on every call, so each listener below captures this dialog's own
        // views.
        inputDialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input, activity!!.window.decorView as ViewGroup, false)
        val etComment = contentView.findViewById<EditText>(R.id.et_comment)
        val tvCommit = contentView.findViewById<TextView>(R.id.tv_commit)
        etComment.hint = "回复: " + messageCommentBean.getUserName()
        etCommentInput = etComment
        etCommentInput?.addTextChangedListener(inputManager)
        tvCommit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!FastClickUtil.isFastClick()) {
                    return
                }
                // Newlines are stripped and characters at or below space are trimmed, so input
                // such as "\n  \n" counts as empty and is rejected without clearing the field.
                val inputText = etComment.text.toString().replace("\n", "")
                if (TextUtils.isEmpty(inputText.trim { it <= ' ' })) {
                    showToastMsg("不能发送空评论")
                    return
                }
                // A "^" anywhere in the text clears the field and rejects the comment.
                if (etComment.text.toString().contains("^")) {
                    etComment.setText("")
                    showToastMsg("输入包含非法字符")
                    return
                }
                // Counts UTF-16 characters of the raw text, newlines included: 200 passes, 201
                // clears the field and is rejected.
                val length = etComment.text.toString().length
                if (length > 200) {
                    etComment.setText("")
                    showToastMsg("不能超过200个文字")
                    return
                }
                showLoading("评论中...")
                currentCommentIndex = position
                commentContent = etComment.text.toString()
                // The post id comes from mList at the position captured when the dialog opened, so
                // the list must not have been reordered or shortened meanwhile.
                presenter.addComment(
                    etComment.text.toString(),
                    mList[position].id,
                    messageCommentBean.getUserId(),
                    messageCommentBean.getUserName(),
                    messageCommentBean.getCommentId(),
                    inputManager.getAitMembersIdStr(),
                    inputManager.getAitMembersText()
                )
                inputDialog.dismiss()
            }
        })
        inputDialog.setContentView(contentView)
        // The scroll view covers the area outside the input row; any touch that ends there
        // dismisses the dialog, and returning true consumes every touch on it.
        inputDialog.findViewById<View>(R.id.scrollView).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    inputDialog.dismiss()
                }
                return true
            }

        })
        val llCommentInput = inputDialog.findViewById<LinearLayout>(R.id.ll_comment_input)
        // As the keyboard moves the input row, this scrolls the list so the tapped comment view
        // stays visible above it.
        llCommentInput.addOnLayoutChangeListener(MoveTargetViewOnTopOfInputDialog(commentView, rvData))
        inputDialog.show()
        // On dismissal both references clear the same field and the mention conversations are
        // dropped, so the next dialog starts empty.
        inputDialog.setOnDismissListener(DialogInterface.OnDismissListener {
            etCommentInput?.setText("")
            etComment.setText("")
            aitConversations.clear()
        })
        showKeyboard(etComment)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun showInputDialog(position: Int) {
        mMessageCommentBean = null
        inputDialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input, activity!!.window.decorView as ViewGroup, false)
        val etComment = contentView.findViewById<EditText>(R.id.et_comment)
        contentView.findViewById<TextView>(R.id.tv_commit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!FastClickUtil.isFastClick()) {
                    return
                }
                val inputText = etComment.text.toString().replace("\n", "")
                if (TextUtils.isEmpty(inputText.trim { it <= ' ' })) {
                    showToastMsg("不能发送空评论")
                    return
                }
                if (etComment.text.toString().contains("^")) {
                    etComment.setText("")
                    showToastMsg("输入包含非法字符")
                    return
                }
                val length = etComment.text.toString().length
                if (length > 200) {
                    etComment.setText("")
                    showToastMsg("不能超过200个文字")
                    return
                }
                showLoading("评论中...")
                currentCommentIndex = position
                commentContent = etComment.text.toString()
                presenter.addComment(etComment.text.toString(), mList[position].id, null, null,null,
                    inputManager.getAitMembersIdStr(),
                    inputManager.getAitMembersText()
                )
                inputDialog.dismiss()
            }
        })
        etComment.hint = "评论:"
        etCommentInput = etComment
        etCommentInput?.addTextChangedListener(inputManager)
        inputDialog.setContentView(contentView)
        inputDialog.findViewById<View>(R.id.scrollView).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    inputDialog.dismiss()
                }
                return true
            }

        })
        inputDialog.setOnDismissListener(DialogInterface.OnDismissListener {
            etCommentInput?.setText("")
            etComment.setText("")
            aitConversations.clear()
        })

        // The item's show-detail icon is the view kept above the input; findViewByPosition returns
        // null for items not currently laid out, and the layout listener then does nothing.
        val layoutManager = rvData.layoutManager
        val itemView = layoutManager?.findViewByPosition(position)
        val ivShowDetail = itemView?.findViewById<ImageView>(R.id.iv_show_detail)
        val llCommentInput = inputDialog.findViewById<LinearLayout>(R.id.ll_comment_input)
        llCommentInput.addOnLayoutChangeListener(MoveTargetViewOnTopOfInputDialog(ivShowDetail, rvData))

        inputDialog.show()
        showKeyboard(etComment)
    }

    /**
     * Layout-change listener on the dialog's input row that scrolls recyclerView by however far
     * targetView's bottom sits below the row's top on screen, e.g. target at y 1200 with height
     * 100 and input top at 1100 scrolls by 200. A null target or a target already above the row
     * causes no scroll.
     */
    class MoveTargetViewOnTopOfInputDialog(private val targetView: View?, private val recyclerView: RecyclerView) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            editInputLayout: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            if (targetView == null) {
                return
            }
            val editWindowPosition = IntArray(2)
            val itemWindowPosition = IntArray(2)
            editInputLayout?.getLocationOnScreen(editWindowPosition)
            targetView.getLocationOnScreen(itemWindowPosition)
            val itemWindowBottom = itemWindowPosition[1] + targetView.height
            val overPadding = itemWindowBottom - editWindowPosition[1]
            if (overPadding > 0) {
                recyclerView.scrollBy(0, overPadding)
            }
        }

    }

    /**
     * Asks for confirmation before deleting a post; a positive answer calls delMessage and
     * dismisses the dialog, and a negative answer is not handled in this callback.
     */
    private fun showTwoBtnDialog(noticeId: String) {
        val mCommonConfirmDialog = CommonConfirmDialog()
        mCommonConfirmDialog.title = Cxt.getStr(R.string.hint_title)
        mCommonConfirmDialog.content = Cxt.getStr(R.string.notice_board_del_hint)
        mCommonConfirmDialog.negativeStr = Cxt.getStr(R.string.cancel)
        mCommonConfirmDialog.positiveStr = Cxt.getStr(R.string.sure)
        mCommonConfirmDialog.clickCallBack = { yes ->
            if (yes) {
                presenter.delMessage(noticeId)
                mCommonConfirmDialog.dismiss()
            }
        }
        mCommonConfirmDialog.show(childFragmentManager, "NoticeDeleteDialog")
    }

    override fun initPresenter(): NoticeBoardProtocol.Presenter {
        return NoticeBoardPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.cof_fragment_notice_board_revision
    }

    /**
     * Requests one page of posts. A page above 1 is never requested while the list is empty. The
     * flag and footer text are set first, and an extra IntegralToolRouteServiceImpl request with
     * fixed codes follows every load.
     */
    private fun loadNoticeList(pageNum: Int) {
        if (mList.size == 0 && pageNum > 1) {
            return
        }
        loading = true
        tvFoot.setText(R.string.srl_footer_loading)
        var lastTime = ""
        // When paging past the first page, the creation time of the top (newest) post anchors the
        // query, so posts published since page 1 do not shift later pages. The check uses
        // pageNum, the page requested, so a refresh to page 1 sends no time.
        if (pageNum > 1 && mList.size > 0) {
            lastTime = mList[0].getCreateTime()
        }
        val pageMap = HashMap<String, Any>()
        pageMap["pageSize"] = pageSize
        pageMap["pageNum"] = pageNum
        pageMap["lastTime"] = lastTime
        // The !! throws if no current user is available.
        presenter.getMainMessageList(pageMap, XiaohuiUtil.getMInstance().getXiaohui()!!)
        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1505")
    }

    /**
     * data is the new comment's id from the server. A comment bean is built from the submitted
     * text and the current user; for a reply, the template's parent name, parent id, author id and
     * name are copied and the new id becomes its reply id. It is appended to the post at
     * currentCommentIndex and only that row is redrawn.
     */
    override fun addCommentSuccess(data: String) {
        csrRefresh.isRefreshing = false
        dismissLoading()
        val noticeMessageBean = NoticeMessageBean(data, commentContent, XiaohuiUtil.getMInstance().getXiaohui().getNick_name(), true, XiaohuiUtil.getMInstance().getXiaohui().getCreatorId())
        noticeMessageBean.setCommentId(data)
        noticeMessageBean.setUserId(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui())
        if (mMessageCommentBean != null) {
            noticeMessageBean.setParentName(mMessageCommentBean!!.parentName)
                .setParentId(mMessageCommentBean!!.parentId).setUserId(mMessageCommentBean!!.userId)
                .setReplyCommentId(data).setUserName(mMessageCommentBean!!.userName)
        }
        mList[currentCommentIndex].comment.add(noticeMessageBean)
        adapter.notifyItemChanged(currentCommentIndex)

        // 清空当前输入相关的@用户数据
        aitConversations.clear()

        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1507")
    }

    /**
     * Shared failure path for every presenter request: ends paging and refresh, closes the loading
     * dialog and shows the server message; pending delete targets are left as they were.
     */
    override fun getDataError(message: String) {
        loading = false
        csrRefresh.isRefreshing = false
        dismissLoading()
        showToastMsg(message)
    }

    /**
     * Type 1 is the post-delete result and type 4 the comment-delete result; other types do
     * nothing here.
     */
    override fun doSomethingSuccess(type: Int) {
        if (type == 1) {
            if (mList.indexOf(pendingDeleteMessage) != -1) {
                // Removing the only post clears the list and redraws everything; otherwise the
                // row's removal is announced using its index, and then the post is removed from
                // mList.
                if (mList.size == 1) {
                    mList.clear()
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.notifyItemRemoved(mList.indexOf(pendingDeleteMessage))
                    mList.remove(pendingDeleteMessage)
                }
            }
        } else if (type == 4) {
            if (pendingDeleteComment != null) {
                // Removes the remembered comment from the post at currentCommentPosition; the safe
                // call skips a post whose comment list is null.
                mList[currentCommentPosition].comment?.remove(pendingDeleteComment)
                adapter.notifyItemChanged(currentCommentPosition)
            }
        }
    }

    /**
     * The adapter updates the like count for that row; a successful like also sends an
     * IntegralToolRouteServiceImpl request with fixed codes, while an unlike sends none.
     */
    override fun doLikeResult(pos: Int, praiseNum: Int) {
        adapter.doLikeSuccess(pos, praiseNum)
        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1506")
    }

    override fun doUnLikeResult(pos: Int, praiseNum: Int) {
        adapter.doUnLikeSuccess(pos, praiseNum)
    }

    /**
     * backgroundUrl is a relative path that is prefixed with BASE_URL, saved under the same
     * user-plus-company cache key read in initView, and then loaded into the header.
     */
    override fun getTopBannerSuccess(topBannerBean: Map<String, String>) {
        NoticeBoardVideoCatchUtil.saveCatchSuccessFile(XiaohuiUtil.getMInstance().getXiaohui()
            .getXiaohui() + XiaohuiUtil.getMInstance().getXiaohui().getCompany_id(), HttpConstants.BASE_URL + topBannerBean.get("backgroundUrl"))
        GlideApp.with(this).load(HttpConstants.BASE_URL + topBannerBean.get("backgroundUrl"))
            .placeholder(R.drawable.icon_notice_board_background)
            .error(R.drawable.icon_notice_board_background).into(ivNoticeBackground)
    }

    /**
     * Ends a load without new posts: paging and refresh stop, mPageNum takes the given page, and
     * hadMoreData is left unchanged so scrolling can try again.
     */
    override fun getNoMoreDataFromCache(pageNum: Int) {
        loading = false
        csrRefresh.isRefreshing = false
        mPageNum = pageNum
        tvFoot.setText(R.string.srl_footer_pulling)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun getNoticeDataSuccess(data: NoticePageResponse) {
        loading = false
        csrRefresh.isRefreshing = false
        mPageNum = data.list.pageNum
        adapter.isDataInit(true)
        presenter.getTopBanner(XiaohuiUtil.getMInstance().getXiaohui()!!.company_id)
        if (data.msgCount > 0) {
            tvNewNoticeNum.visibility = if (gpTitle.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            tvNewNoticeNum.text = if (data.msgCount > 99) "99+" else data.msgCount.toString()
        } else {
            tvNewNoticeNum.visibility = View.GONE
            tvNewNoticeNum.text = ""
        }
        if (data.list.pageNum <= 1) {
            if (!CommonUtils.isListEmpty(data.list.data)) {
                val mainMessageBean = data.list.data[0] as MainMessageBean
                val date = DateFormatUtil.parseYYYY_MM_DD_HH_MM_SS(mainMessageBean.getCreateTime())
                // The stored time is kept per chat server; because it defaults to 0, the first
                // load always counts as newer. A newer top post is saved and reported to the host
                // activity as RESULT_OK.
                if (date>SPUtils.getLong(context, "NOTIFY_ITEMIES_CREATE_TIME" + ChatServerService.getInstance().getCurrentChatServer().chatServerId,0L)) {
                    SPUtils.putLong(context, "NOTIFY_ITEMIES_CREATE_TIME" + ChatServerService.getInstance().currentChatServer.chatServerId, date)
                    activity?.setResult(Activity.RESULT_OK)
                }
            }
            mList.clear()
            mList.addAll(data.list.data)
            adapter.notifyDataSetChanged()
        } else {
            // Appending 6 posts to 6 gives size 12 and firstPos 12 - 6 = 6, so only rows 6 to 11
            // are inserted.
            mList.addAll(data.list.data)
            val firstPos = mList.size - data.list.data.size
            adapter.notifyItemRangeInserted(firstPos, data.list.data.size)
        }
        // For example, with 12 loaded of a total of 14, more data remains; after the next page
        // brings 14, the footer switches to the end text and paging stops.
        hadMoreData = mList.size < data.list.total
        if (!hadMoreData) {
            tvFoot.setText(R.string.srl_footer_nothing)
        } else {
            tvFoot.setText(R.string.srl_footer_pulling)
        }
    }

    /**
     * Pull-to-refresh always restarts at page 1, which sends no lastTime and replaces the list.
     */
    override fun onRefresh() {
        loadNoticeList(1)
    }

    override fun onItemClickWithView(position: Int, type: Int, view: View?, t: MainMessageBean?) {
    }

    override fun reloadDataFromResume() {}

    /**
     * Handles post-level actions by the TYPE_* codes from the companion object; unknown codes do
     * nothing.
     */
    override fun onItemClick(position: Int, type: Int, bean: MainMessageBean) {
        when (type) {
            TYPE_COLLECT -> presenter.collectMessage(bean.getId(), position)
            TYPE_UNCOLLECT -> presenter.unCollectMessage(bean.getId(), position)
            TYPE_DELETE -> {
                pendingDeleteMessage = bean
                showTwoBtnDialog(bean.getId())
            }
            TYPE_PICTURE -> {
                val imageUrls = ArrayList<String>()
                // Stored file paths are relative, so each is prefixed with BASE_URL before the
                // image viewer opens at the position passed in by the adapter.
                for (i in bean.getFilePath().indices) {
                    imageUrls.add(HttpConstants.BASE_URL + bean.getFilePath()[i])
                }
                val configBuilder: PictureConfig = PictureConfig.Builder().setListData(imageUrls).setPosition(position).setDownloadPath("xiaohui").setIsShowNumber(true).needDownload(true).setPlaceHolder(R.drawable.shape_photo_holder_bg).build()
                configBuilder.gotoActivity(context, configBuilder)
            }
            TYPE_VISIBLE_LIST -> {
                ARouter.getInstance().build("/noticeboard/NoticeVisibleListActivity").withSerializable("MainMessageBean", bean).navigation()
            }
            // Only the first file path is used as the video. When the cache has a file for that
            // URL, the player gets the local path; otherwise it gets the URL to stream.
            TYPE_VIDEO -> if (bean.getFilePath() != null && bean.getFilePath().size > 0) {
                val videoUrl = HttpConstants.BASE_URL + bean.getFilePath()[0]
                val nowFile = NoticeBoardVideoCatchUtil.getCatchFile(videoUrl)
                var imVideoContent: IMVideoContent? = null
                imVideoContent = if (nowFile != null && nowFile.exists()) {
                    IMVideoContent(0, 0, null, 0, null, videoUrl, null, 0, nowFile.absolutePath, null, 0, null)
                } else {
                    IMVideoContent(0, 0, null, 0, null, videoUrl, null, 0, null, videoUrl, 0, null)
                }
                val videoPlayIntent = Intent(context, VideoPlayActivity::class.java)
                videoPlayIntent.putExtra("video_from_report", true)
                videoPlayIntent.putExtra("video_content", imVideoContent)
                activity?.startActivity(videoPlayIntent)
            }
            TYPE_COMMENT -> showInputDialog(position)
            TYPE_SHARE -> { //分享
                val shareTypeBean = ZenmeToCommonShareDialog.ShareDataBean()
                // The offered options 0, 2, 3 and 7 match the branches handled in onClick below.
                shareTypeBean.orders = arrayOf(0, 2, 3, 7)
                try {
                    ZenmeToCommonShareDialog.Builder()
                        .addEmptyShareType(shareTypeBean)
                        .setItemClickListener(object : OnClickByTypeCallBack {
                            override fun onClick(shareType: Int) {
                                val shareDataBean = ZenmeToCommonShareDialog.ShareDataBean()
                                // The shared link points to the web share page for this post, with
                                // the post id and the current user id as query parameters.
                                shareDataBean.url = HttpConstants.BASE_URL + "#/m/wxshare?id=" + bean.getId() + "&xiaohui=" + XiaohuiUtil.getMInstance().getXiaohui().getXiaohui()
                                shareDataBean.title = bean.getContent()
                                shareDataBean.desc = bean.getContent()
                                when (shareType) {
                                    0 -> {
                                        ShareConversationListActivity.startFromWeb(activity, shareDataBean.title, "", shareDataBean.url, "", 291)
                                    }
                                    2 -> {
                                        if (AbstractCommonWebActivity.isWeChatIsAvailable(context)) {
                                            // Runs off the main thread because shareToWeChat may
                                            // download the thumbnail over the network; scene 0
                                            // sends to a WeChat chat.
                                            HandlerThreadUtils.runOnGlobalWorkThread {
                                                shareToWeChat(0, bean.getContent(), shareDataBean.imgUrl, shareDataBean.url)
                                            }

                                        } else {
                                            showToastMsg(getString(R.string.wechat_notinstall))
                                        }
                                    }
                                    3 -> {
                                        if (AbstractCommonWebActivity.isWeChatIsAvailable(context)) {
                                            HandlerThreadUtils.runOnGlobalWorkThread {
                                                // Scene 1 sends to the WeChat timeline instead of a
                                                // chat.
                                                shareToWeChat(1, bean.getContent(), shareDataBean.imgUrl, shareDataBean.url)
                                            }
                                        } else {
                                            showToastMsg(getString(R.string.wechat_notinstall))
                                        }
                                    }
                                    7 -> {
                                        // Mail sharing first looks up the user's default mailbox;
                                        // without one, the user is routed to the mail setup
                                        // screen.
                                        val mailPresenter = MailPresenter(ArtUtils.obtainAppComponentFromContext(context))
                                        val chatServerId = ChatServerService.getInstance().getCurrentChatServer().getChatServerId()
                                        val imUser = UserService.getInstance().getCurrentUser().getImUser()
                                        mailPresenter.checkUserDefaultEmail(chatServerId, imUser, object : IMailCheck {
                                            override fun setData(mail: Mail?) {
                                                if (mail == null) {
                                                    ARouter.getInstance().build("/mail/prepare/send").withInt("showType", 1).navigation()
                                                    return
                                                }
                                                val content = StringBuilder()
                                                content.append(bean.getContent())
                                                content.append("<br>")
                                                // File types 1 to 3 append a full URL for each
                                                // attached file, types 4 and 5 append the space URL,
                                                // and any other type sends only the text.
                                                if (bean.getFileType() == 1 || bean.getFileType() == 2
                                                    || bean.getFileType() == 3
                                                ) {
                                                    for (path in bean.getFilePath()) {
                                                        content.append(HttpConstants.BASE_URL)
                                                        content.append(path)
                                                        content.append("<br>")
                                                    }
                                                } else if (bean.getFileType() == 5 || bean.getFileType() == 4) {
                                                    content.append(bean.getSpaceUrl())
                                                    content.append("<br>")
                                                }
                                                val intent = Intent(context, WriteMailActivity::class.java)
                                                val old = MailBox()
                                                old.confId = mail.id
                                                old.sendFrom = mail.mailAccount
                                                // Html.fromHtml turns the <br> separators into line
                                                // breaks and drops the markup, so the mail receives
                                                // plain text; the two-argument form is used on
                                                // Android N and later.
                                                old.contentText = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                                                    content.toString(),
                                                    Html.FROM_HTML_MODE_LEGACY, null, null
                                                ) else Html.fromHtml(content.toString())).toString()
                                                intent.putExtra("data", old)
                                                startActivity(intent)
                                            }
                                        })
                                    }
                                }
                            }
                        })
                        .build()
                        .show(parentFragmentManager, "")
                } catch (e: Exception) {
                    // a failing share dialog is silently ignored
                }
            }
        }
    }

    /**
     * Hides the soft keyboard for the field's window; context!! throws if the fragment is
     * detached.
     */
    private fun hideKeyboard(text: EditText) {
        val inputManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(text.windowToken, 0)
        }
    }

    /**
     * Focuses the field first, because showSoftInput acts on the focused view; the flag 1 is
     * InputMethodManager.SHOW_IMPLICIT.
     */
    private fun showKeyboard(text: EditText) {
        val inputManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (inputManager != null) {
            text.requestFocus()
            inputManager.showSoftInput(text, 1)
        }
    }

    /**
     * Type 2 deletes a comment immediately without confirmation, remembering its position and bean
     * for doSomethingSuccess(4); type 1 opens the reply dialog anchored to the tapped view.
     */
    override fun onCommentItemClick(view: View?, type: Int, position: Int, mainMessageBean: MainMessageBean, messageCommentBean: NoticeMessageBean) {
        when (type) {
            2 -> {
                currentCommentPosition = position
                pendingDeleteComment = messageCommentBean
                presenter.deleteComment(messageCommentBean.commentId)
            }
            1 -> showInputDialog(position, messageCommentBean, view)
        }
    }

    /**
     * Listens for the single "ACTION_REPORT_MESSAGE" action and adds the app's package name as a
     * category on the filter.
     */
    private fun registerRefreshReceiver() {
        val intentFilter = IntentFilter()
        for (action in arrayOf("ACTION_REPORT_MESSAGE")) {
            intentFilter.addAction(action)
        }
        intentFilter.addCategory(context!!.packageName)
        context!!.registerReceiver(refreshReceiver, intentFilter)
    }

    private fun unregisterRefreshReceiver() {
        context!!.unregisterReceiver(refreshReceiver)
    }

    /**
     * Results other than RESULT_OK are ignored, and the request code decides the step: picked
     * image, cropped image, or selected @-mention contacts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_PICK_IMAGE -> {
                data?.let { handleImagePicked(it) }
            }
            // The crop screen returns a file path, which is decoded and shown as the header; this
            // path is not written to the banner cache.
            REQUEST_CROP_AVATAR -> data?.let {
                val imagePath = it.getStringExtra("avatar_path")
                GlideApp.with(ivNoticeBackground).load( BitmapFactory.decodeFile(imagePath)).placeholder(R.drawable.icon_notice_board_background)
                    .error(R.drawable.icon_notice_board_background).into(ivNoticeBackground)
            }
            REQUEST_SELECT_CONTACTS -> {
                data?.let {
                    // The picker returns the full selection, so the existing mentions are
                    // reconciled with it instead of simply adding to them.
                    val list = it.getSerializableExtra("list") as List<Conversation>
                    //消除掉当前所选的@的人，用于重新计算
                    val editableText = etCommentInput?.editableText
                    if (editableText != null) {
                        // Removes the trailing "@" that opened the picker: for "hi @", the last
                        // index 3 equals length 4 minus 1, so characters 3 to 4 are deleted. An
                        // "@" elsewhere is left alone.
                        val index = editableText.lastIndexOf("@")
                        val editLength = editableText.length
                        if (index == editLength - 1) {
                            etCommentInput?.editableText?.delete(editLength - 1, editLength)
                        }
                    }

                    if (list.isNotEmpty()) {
                        // First pass: each current mention whose id is missing from the new
                        // selection has its text removed from both AitManager and the field; this
                        // is skipped when the field is empty.
                        for (imUserName in inputManager.getAitMembersId()) {
                            var isInCurSelList = false
                            for (i in 0 until list.size) {
                                val conversation = list[i]
                                if (imUserName == conversation.getTargetImUserName()) {
                                    isInCurSelList = true
                                }
                            }
                            if (!isInCurSelList) {
                                if (etCommentInput==null||TextUtils.isEmpty(etCommentInput?.text)){
                                    continue
                                }
                                // Relies on AitManager's id list and text list being
                                // index-aligned, so the id's index gives its display text.
                                val name =
                                    inputManager.getAitMembersText()[inputManager.getAitMembersId()
                                        .indexOf(imUserName)]

                                val start =
                                    etCommentInput?.text.toString().indexOf(name)

                                //删除
                                inputManager.deleteSegment(start, name.length)

                                etCommentInput?.text?.replace(start,
                                    start + name.length,
                                    "")
                            }
                        }

                        // Second pass: adds only the selected contacts that are not already
                        // mentioned, so existing mentions are not duplicated.
                        for (conversation in list) {
                            if (!inputManager.getAitMembersId()
                                    .contains(conversation.getTargetImUserName())
                            ) {
                                inputManager.insertAitMember(conversation.getTargetImUserName(), conversation.getTargetNickName(), true)
                            }
                        }
                        etCommentInput?.run {
                            //弹出键盘
                            showKeyboard(etCommentInput!!)
                            // Puts the cursor at the end of the text so typing continues after the
                            // inserted mentions.
                            Selection.setSelection(etCommentInput?.text as Spannable, etCommentInput?.text!!.length, etCommentInput?.text!!.length)
                        }
                    } else {
                        // An empty selection clears the whole comment text, mentions included.
                        etCommentInput?.setText("")
                    }
                }

            }
        }
    }

    /**
     * Checks the picked content's MIME type (treated as empty if the resolver reports none) and
     * sends only images to CropActivity, passing the Uri under "avatar_path" with a noticeBoard
     * flag.
     */
    private fun handleImagePicked(data: Intent) {
        data.data?.let {
            val mimeType = requireActivity().contentResolver.getType(it) ?: ""
            if (StringUtils.isImage(mimeType)) {
                val intentCrop = Intent(context, CropActivity::class.java)
                intentCrop.putExtra("avatar_path", it)
                intentCrop.putExtra("noticeBoard", true)
                startActivityForResult(intentCrop, REQUEST_CROP_AVATAR)
            } else {
                showToastMsg("不支持的格式")
            }
        }
    }

    /**
     * Builds and sends a WeChat webpage message. The thumbnail is downloaded from imageUrl and
     * scaled to 120 x 120, and an IOException is logged and skipped. If no thumbnail results, the
     * bundled share icon is flattened onto white. scene 0 selects a chat and any other value the
     * timeline. It does network I/O and must not run on the main thread.
     */
    private fun shareToWeChat(scene: Int, title: String, imageUrl: String?, webpageUrl: String) {
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
        api.registerApp("YOUR_WECHAT_APP_ID")
        val webPage = WXWebpageObject()
        webPage.webpageUrl = webpageUrl
        val msg = WXMediaMessage(webPage)
        msg.title = title
        msg.description = ""
        var thumb: Bitmap? = null
        if (!StringUtils.isBlank(imageUrl)) {
            try {
                val bitmap = BitmapFactory.decodeStream(URL(imageUrl).openStream())
                thumb = Bitmap.createScaledBitmap(bitmap, 120, 120, true)
                // The full-size download is recycled once the scaled copy exists, since only the
                // copy is sent.
                bitmap.recycle()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        if (thumb == null) {
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_notice_board_share)
            thumb = changeColor(bitmap)
        }
        msg.setThumbImage(thumb)
        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the transaction id tagging this request.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = if (scene == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        LogUtils.v("NoticeBoardFragment", "shareToOtherApp: ok$title::$webpageUrl")
        api.sendReq(req)
    }

    // 获取当前@的成员ID列表
    private fun getAitMemberIds(): List<String> {
        // Falls back to an empty list so the picker always receives a non-null default selection.
        return inputManager.getAitMembersId() ?: emptyList()
    }

    /**
     * Opens the contact picker used for @-mentions, choosing the public-contacts screen for
     * public-account users and the enterprise picker otherwise; current mention ids are
     * preselected and group and select-all options are hidden.
     */
    private fun openContactPicker() {
        val intent = if (UserService.getInstance().currentUser.isPublic) {
            Intent(activity, ShareByXiaohuiContactActivity::class.java)
        } else {
            Intent(activity, SelectOriginContactPeopleActivity::class.java)
        }
        intent.putExtra("from_notice", "from_notice")
        intent.putExtra("key_isHideSeleteGroup", true)
        intent.putExtra("KEY_IS_HIDE_SELECT_ALL", true)
        val memberIds = getAitMemberIds()
        intent.putExtra("default_select", memberIds as Serializable)
        startActivityForResult(intent, REQUEST_SELECT_CONTACTS)
    }

    /**
     * The three request codes are distinct so onActivityResult can tell the results apart, and the
     * TYPE_* values are the item action codes matched in onItemClick.
     */
    companion object {
        const val ARG_FROM_HOME = "KEY_FROM_HOME"
        const val ARG_NEED_BACK = "NEED_BACK"
        const val REQUEST_PICK_IMAGE = 272
        private const val REQUEST_CROP_AVATAR = 273
        const val REQUEST_SELECT_CONTACTS = 24

        const val TYPE_COLLECT = 0
        const val TYPE_UNCOLLECT = 1
        const val TYPE_DELETE = 2
        const val TYPE_PICTURE = 3
        const val TYPE_VISIBLE_LIST = 4
        const val TYPE_VIDEO = 5
        const val TYPE_SHARE = 6
        const val TYPE_COMMENT = 7

        @JvmStatic
        fun newInstance(fromHome: Boolean, needBack: Boolean): NoticeBoardFragment {
            val fragment = NoticeBoardFragment()
            val bundle = Bundle()
            bundle.putBoolean(ARG_FROM_HOME, fromHome)
            bundle.putBoolean(ARG_NEED_BACK, needBack)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Returns an opaque copy of the bitmap with each pixel flattened onto white, reading
         * pixels row by row into index i * width + j; the RGB_565 result carries no alpha. A null
         * bitmap returns null.
         */
        fun changeColor(bitmap: Bitmap?): Bitmap? {
            if (bitmap == null) return null

            val width = bitmap.width
            val height = bitmap.height
            val pixels = IntArray(width * height)
            var index = 0

            for (i in 0 until height) {
                for (j in 0 until width) {
                    pixels[index++] = blendWithWhite(bitmap.getPixel(j, i))
                }
            }

            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565)
        }

        /**
         * Composites one ARGB pixel over white and returns it fully opaque; the original alpha
         * only weights each channel.
         */
        private fun blendWithWhite(originColor: Int): Int {
            val alpha = Color.alpha(originColor)
            val red = Color.red(originColor)
            val green = Color.green(originColor)
            val blue = Color.blue(originColor)

            return Color.rgb(
                blendChannel(red, alpha),
                blendChannel(green, alpha),
                blendChannel(blue, alpha)
            )
        }

        private fun blendChannel(channel: Int, alpha: Int): Int {
            val whiteChannel = 255
            // Integer blend toward white: channel * alpha / 255 + (255 - alpha), capped at 255.
            // Black at alpha 128 gives 0 + 127 = 127, alpha 0 gives pure white 255, and full alpha
            // keeps the channel unchanged.
            return min((channel * alpha / 255 + (whiteChannel - alpha)), 255)
        }
    }
}
