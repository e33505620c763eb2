/*
 * Lets the user pick and order menu items for one chat type. The upper draggable list holds the
 * chosen items in order, the lower list shows the rest, and tapping an item moves it between the
 * two. Both lists come from intent extras. selectedMap marks each bean of the full list as chosen
 * or not; the lower adapter is built from the entries marked false, while the upper one reads
 * dataSourceTop directly. Finishing posts the chosen ids in order, resetting asks the server to
 * restore its order, and either success fetches the updated list, caches it for the current user,
 * sets RESULT_OK and leaves the page.
 */
package zenmeto.cn.xiaohui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe
import java.io.File
import java.util.Collections
import me.jessyan.art.utils.ArtUtils
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ChatkitViewBean
import zenmeto.cn.xiaohui.im.EmbedChatkitViewBean
import zenmeto.cn.xiaohui.im.FixedChatkitViewBean
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean
import zenmeto.cn.xiaohui.im.chatlet.OpenUserDefineChatletBean
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LoadingDialog
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CacheServerRequest
import org.json.JSONArray
import org.json.JSONObject

//自定义菜单编辑页面
@Route(path = "/app/UserDefineMenuActivity")
class UserDefineMenuActivity : BaseNeedLoginBizActivity(), View.OnClickListener {

    //对应的字段
    private var chatType : Int = -1 //-1 为无效类型

    /**
     * Live, ordered list behind the upper adapter; drag moves and taps edit it in place, and its
     * order becomes the sort sent on save.
     */
    private lateinit var dataSourceTop: ArrayList<ChatkitViewBean>//选中的
    /**
     * Full list passed in by the caller; after onCreate it is only used to seed selectedMap.
     */
    private lateinit var dataSourceBottom: ArrayList<ChatkitViewBean>//全部的
    /**
     * LinkedHashMap so the lower list keeps the order of the full list; a value of true hides the
     * bean from the lower list.
     */
    private val selectedMap : HashMap<ChatkitViewBean, Boolean> = LinkedHashMap()//bean->选中

    private lateinit var rvDrag: RecyclerView
    private lateinit var apDrag: Ap

    private lateinit var rvBottom: RecyclerView
    private lateinit var apBottom: Ap

    /**
     * Drag-only handler for the upper list; swipe flags are zero, so onSwiped is never needed.
     */
    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val dragFlags: Int
            // GridLayoutManager extends LinearLayoutManager, so it has to be checked first. A grid
            // allows drag in four directions, a plain linear list only vertically, and any other
            // manager disables drag.
            dragFlags = if (recyclerView.layoutManager is GridLayoutManager) {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            } else if (recyclerView.layoutManager is LinearLayoutManager) {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            } else {
                0
            }
            val swipeFlags = 0// 不允许滑动
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        // Moves the dragged item one step at a time with adjacent swaps, so the items in between
        // shift by one. For example, a move from 1 to 4 swaps (1,2), (2,3) and (3,4), leaving the
        // dragged bean at 4. Returning true tells ItemTouchHelper the move was applied.
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val fromPosition = viewHolder.adapterPosition// viewHolder是正在拖动的对象
            val toPosition = target.adapterPosition//target是 拖拽到-->目标值
            if (fromPosition < toPosition) {
                //不断交换位置
                for (i in fromPosition until toPosition) {
                    Collections.swap(dataSourceTop, i, i + 1)
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(dataSourceTop, i, i - 1)
                }
            }
            // Reports just this move to the adapter, matching the change made to dataSourceTop
            // above.
            apDrag.notifyItemMoved(fromPosition, toPosition)
            return true
        }

        // While a drag is active, raises the held item and vibrates for 70 ms; the end of the drag
        // is handled in clearView.
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder?.itemView?.elevation=5f
                //震动
                val vib = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                vib?.vibrate(70)
            }
            super.onSelectedChanged(viewHolder, actionState)
        }

        // Runs when the drag ends: drops the elevation back to zero and refreshes the lower list.
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView?.elevation=0f
            apBottom.notifyDataSetChanged()
        }
    })


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_user_define_menu)

        //-1 为无效类型
        chatType = intent.getIntExtra(EXTRA_CHAT_TYPE, -1)

        //底部列表
        dataSourceBottom = intent.getSerializableExtra(EXTRA_CACHE_LIST) as? ArrayList<ChatkitViewBean> ?: ArrayList()
        //选中列表
        dataSourceTop = intent.getSerializableExtra(EXTRA_SELECT_LIST) as? ArrayList<ChatkitViewBean> ?: ArrayList()

        //初始化状态 都为不选择
        dataSourceBottom.forEach {
            // Every bean of the full list starts unchosen.
            selectedMap[it] = false//全部初始化
        }

        // Beans are matched to the chosen list by id, not by identity, since the two lists come
        // from separate extras. A match marks the bean chosen, so it is left out of the lower
        // list.
        dataSourceBottom.forEach {
            var tempBean = it
            var result = dataSourceTop.firstOrNull {
                tempBean.id == it.id
            }
            if(result != null) selectedMap[it] = true
        }

        // finish() only schedules closing, so the rest of onCreate still runs for an invalid type.
        if(chatType == -1){
            showToast("参数类型有误，无法解析")
            finish()
        }



        // Both lists use the Ap adapter; its flag picks which list it reads.
        rvBottom = findViewById(R.id.rvBottom)
        apBottom = Ap(false)
        rvBottom.adapter = apBottom

        rvDrag = findViewById(R.id.rvDrag)
        apDrag = Ap(true)
        rvDrag.adapter = apDrag

        // Only the upper list gets drag support; ItemTouchHelper starts a drag on long press by
        // default.
        itemTouchHelper.attachToRecyclerView(rvDrag)//长按开启


        findViewById<TextView>(R.id.tvTitle).text = resources.getString(R.string.user_define_menu_title)
        findViewById<TextView>(R.id.tvSubAction).text = resources.getString(R.string.finish)
        findViewById<TextView>(R.id.tvSubAction).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSubAction).setOnClickListener(this)
        findViewById<TextView>(R.id.tvReset).setOnClickListener(this)


        // The reset text takes the skin's title bar color.
        findViewById<TextView>(R.id.tvReset).setTextColor(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))


    }

    override fun onClick(view: View) {
        when (view.id) {
            com.lc.library.R.id.llBack -> {//返回
                this.onBackPressed()
            }
            R.id.tvReset -> { //重置顺序

                // The loading dialog stays up until reloadChatlets finishes or a request fails.
                showLoadingDialog()
                resetChatlets()//重置顺序

            }
            R.id.tvSubAction -> { //保存到服务器，并刷新

                // A fresh non-cancelable dialog, so it can't be dismissed while the save and the
                // reload run.
                mLoadingDialog = LoadingDialog(this)
                mLoadingDialog!!.setCancelable(false)
                showLoadingDialog()
                saveChatlets()

            }
        }
    }

    private fun saveChatlets() {
        val token = UserService.getInstance().getCurrentUserToken()
        // With an empty token, close the dialog and send nothing.
        if (TextUtils.isEmpty(token)) {// 如果token非法， 返回
            dismissLoadingDialog()
            return
        }

        val chatletsJA = JSONArray()
        //拼上选中的 chatlet id   和   sort
        dataSourceTop.forEach {

            if (!TextUtils.isEmpty(it.id)) {
                val chatletEntry = JSONObject()
                chatletEntry.put("chatlet_id", it.id)
                // sort is the array length before adding plus one, so it stays 1-based and
                // gap-free even when beans with an empty id are skipped. For example, [A, empty
                // id, B] gives A 1 and B 2.
                chatletEntry.put("sort", chatletsJA!!.length() + 1)
                chatletsJA!!.put(chatletEntry)
            }

        }
        val postParams = HashMap<String, Any>()
        postParams["token"] = UserService.getInstance().getCurrentUser().token
        postParams["chatlets"] = chatletsJA
        postParams["field"] = chatType
        // POSTs the token, the ordered chatlets and chatType as field, with callbacks on the main
        // thread so they can touch the dialog. A success only triggers the reload; the page closes
        // after that.
        CacheServerRequest.build(ChatServerService.getInstance().getCurrentChatServerApi())
                ?.url("/business/user/chatlet/save")
                ?.param("token", UserService.getInstance().getCurrentUser().token)
                ?.param("chatlets", chatletsJA)
                ?.param("field", chatType)
                ?.failOnMainThread(true)
                ?.successOnMainThread(true)
                ?.success({
                    //排序成功  -->刷新
                    reloadChatlets()
                })
                ?.fail({response ->
                    dismissLoadingDialog()
                    ArtUtils.makeText(XiaohuiApp.getApp(), response.message())
                })
                ?.post()

    }

    //保存成功   ---》刷新
    private fun reloadChatlets() {
        // GETs the user's list for this chatType after a save or reset. On success the data object
        // is cached for the current user, RESULT_OK is set and the page is closed.
        CacheServerRequest.build(ChatServerService.getInstance().getCurrentChatServerApi())
                ?.url("/business/user/chatlet/list2")
                ?.param("token", UserService.getInstance().getCurrentUser().token)
                ?.param("field", chatType)
                ?.successOnMainThread(true)
                ?.failOnMainThread(true)
                ?.success({ response ->
                    val data: JSONObject = response.optJSONObject("data")
                    AccessDescriptorService.getInstance().saveChatletxCache(UserService.getInstance().getCurrentUser(), data.toString())
                    //刷新页面
                    ArtUtils.makeText(XiaohuiApp.getApp(), "成功")
                    // The result must be set before onBackPressed finishes the activity, or the
                    // caller won't receive it.
                    setResult(Activity.RESULT_OK)
                    dismissLoadingDialog()
                    this.onBackPressed()
                })
                ?.fail({response ->
                    dismissLoadingDialog()
                    ArtUtils.makeText(XiaohuiApp.getApp(), response.message())
                })
                ?.get()
    }

    /**
     * Asks the server to restore its order for chatType. The local lists are not touched, since
     * success goes straight to reloadChatlets, which closes the page.
     */
    private fun resetChatlets() {

        CacheServerRequest.build(ChatServerService.getInstance().getCurrentChatServerApi())
                ?.url("/business/user/chatlet/reset")
                ?.param("token", UserService.getInstance().getCurrentUser().token)
                ?.param("field", chatType)
                ?.failOnMainThread(true)
                ?.successOnMainThread(true)
                ?.success({
                    reloadChatlets()
                })
                ?.fail({response ->
                    dismissLoadingDialog()
                    ArtUtils.makeText(XiaohuiApp.getApp(), response.message())
                })
                ?.post()

    }

    /**
     * For the upper list, returns the live dataSourceTop. For the lower list, builds a new copy of
     * the beans whose map value is false, in map order. Both adapters call this on every bind and
     * count, so the lower list is rebuilt each time.
     */
    fun getSelectList(isTop : Boolean) : ArrayList<ChatkitViewBean>{
        if(isTop == true)  return dataSourceTop
        else  {
            //过滤k值  ----->获取所有Value为false的所有bean
            val list = ArrayList(selectedMap.filterValues { isTop == it }.keys)
            return list!!
        }

    }

    /**
     * isTop tells which list was tapped. A tap in the lower list appends the bean to the end of
     * the chosen list and marks it true. A tap in the upper list removes it and marks it false, so
     * it reappears in the lower list at its existing map position. Both adapters are then fully
     * refreshed.
     */
    fun editSelectList(currentBean: ChatkitViewBean, isTop: Boolean) {

        if(isTop == false) dataSourceTop.add(currentBean)
        else  dataSourceTop.remove(currentBean)

        //更新状态
        selectedMap[currentBean] = !isTop

        apDrag.notifyDataSetChanged()
        apBottom.notifyDataSetChanged()

    }

    /**
     * One adapter class serves both lists; top fixes at construction which list it shows and what
     * a tap does.
     */
    inner class Ap constructor( isTop: Boolean ): RecyclerAdapterSafe<Ap.Vh>(){

        private val top  = isTop//标记adapter是哪个    是 true
        fun isTop() : Boolean {
            return top
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_define_select, parent, false)
            return  Vh(view)
        }

        override fun onBindViewHolderSafe(holder: Vh, position: Int) {

            //方式1使用adapter标识   true -->表示处于拖拽列表  false-->  表示处于底部列表
            val bean = getSelectList(top)[position]

            // Name and icon are read per bean type, since each type keeps them in different
            // fields.
            when(bean){
                is FixedChatkitViewBean -> {

                    holder.tvName.setText(bean.nameStrId)

                    // A Fixed bean uses the file at uriListener's path when that file is found,
                    // and its built-in drawable otherwise.
                    if (bean.uriListener != null){
                        val file = File(bean.uriListener!!.path)
                        if (file.exists() || file.isFile){
                            Glide.with(holder.ivIcon).load(bean.uriListener!!.path).into(holder.ivIcon)
                        }else{
                            Glide.with(holder.ivIcon).load(bean.iconDrawable).into(holder.ivIcon)
                        }
                    }else{
                        Glide.with(holder.ivIcon).load(bean.iconDrawable).into(holder.ivIcon)
                    }
                }
                is SimpleChatletViewBean -> {
                    holder.tvName.text = bean.chatkitDisplayName
                    var iconUrl = bean.getIconUrl()
                    Glide.with(holder.ivIcon).load(iconUrl).into(holder.ivIcon)

                }
                is ComplexChatletViewBean -> {
                    holder.tvName.text = bean.chatkitDisplayName
                    var iconUrl = bean.getIconUrl()
                    Glide.with(holder.ivIcon).load(iconUrl).into(holder.ivIcon)
                }
                is EmbedChatkitViewBean -> {
                    holder.tvName.text = bean.name
                    Glide.with(holder.ivIcon).load(bean.icon).into(holder.ivIcon)
                }
                is OpenUserDefineChatletBean -> {

                    holder.tvName.text = bean.nameStr
                    Glide.with(holder.ivIcon).load(bean.iconDrawable).into(holder.ivIcon)


                }
            }

            // Close icon in the chosen list, open icon in the lower one, matching what a tap will
            // do.
            holder.ivEdit.setImageResource(if(top) R.drawable.icon_user_define_close else R.drawable.icon_user_define_open)
            // The listener captures this bind's bean; the full refresh after each edit rebinds
            // both lists, so positions never go stale.
            holder.itemView.setOnClickListener {
                editSelectList(bean,isTop())
            }

        }

        /**
         * The count comes from the same getSelectList call as binding, so the two stay in step.
         */
        override fun getItemCount(): Int {
            return getSelectList(top).size
        }

        /**
         * Holds the row's name, icon and edit-mark views, looked up once per created view.
         */
        inner class Vh constructor(itemView: View): RecyclerView.ViewHolder(itemView) {
            var tvName: TextView
            var ivIcon:ImageView
            var ivEdit:ImageView

            init {
                tvName = itemView.findViewById(R.id.tvInfo)
                ivIcon = itemView.findViewById(com.lc.library.R.id.ivIcon)
                ivEdit = itemView.findViewById(R.id.ivEdit)
            }

        }

    }


    /**
     * Intent extra keys: an Int chat type (a missing one gives -1 and closes the page), plus the
     * full list and the chosen list, both read as serializable ArrayList of ChatkitViewBean. A
     * missing list becomes empty.
     */
    companion object {
        @JvmField val EXTRA_CHAT_TYPE : String = "chatType"
        @JvmField val EXTRA_CACHE_LIST : String = "cacheList"
        @JvmField val EXTRA_SELECT_LIST : String = "selectList"
    }





}
