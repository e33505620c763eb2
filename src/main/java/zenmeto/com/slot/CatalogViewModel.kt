/*
 * Renders one panel as a FastAdapter item: a titled grid of child view models inside a nested
 * RecyclerView. fetchItems builds the children from pojo.children, picking one of three child
 * classes by display mode and copying the description settings into each child's properties. A
 * full bind rebuilds the nested adapter. A partial bind reads the first payload: a Bundle switches
 * every child between edit and browse mode, and a Pair of a Bundle and a child moves that child
 * into or out of the frequently used group. items and childrenAdapter are always changed together,
 * so an index in one matches the same position in the other.
 */
package zenmeto.com.slot

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.CatalogViewModelActionType.ACTION_ADD_USED_OFTEN
import zenmeto.com.slot.CatalogViewModelActionType.ACTION_REMOVE_USED_OFTEN
import zenmeto.com.slot.CatalogViewModelActionType.ACTION_SWITCH_TO_BROWSER
import zenmeto.com.slot.CatalogViewModelActionType.ACTION_SWITCH_TO_EDIT
import zenmeto.com.slot.CatalogViewModelActionType.ACTION_TYPE_KEY
import zenmeto.com.slot.CatalogViewModelActionType.TRIGGER_POSITION_KEY

/**
 * itemChildClickListener is handed to every child view model that fetchItems creates.
 */
class CatalogViewModel(pojo: PanelPojo, private var itemChildClickListener: FastAdapterItemChildClickListener?)
    : MultiAdapterModelWrapper<PanelPojo, CatalogViewModel, CatalogViewModel.ViewHolder>(pojo){
    /**
     * Stays null until the first full bind creates it in bindContent, so switchEditMode notifies
     * nothing before then.
     */
    private var fastAdapter: FastAdapter<CatalogChildViewModel>? = null;
    /**
     * Holds the same children in the same order as items; the payload handlers edit both at
     * matching indexes.
     */
    var childrenAdapter:ItemAdapter<CatalogChildViewModel>?=null
    /**
     * displayMode, isDescriptionVisible and descriptionColorStr are overwritten from pojo
     * properties on every fetchItems call.
     */
    var displayMode = 0
    var isDescriptionVisible = false
    var descriptionColorStr:String? = null
    var items: MutableList<CatalogChildViewModel> = ArrayList()
    val  panelId = pojo.pid
    /**
     * 分组的列数
     */
    val numberOfColumn = pojo.properties?.get("grid_module_column_number")?.toIntOrNull()?:4
    var title = pojo.title?:""
    /**
     * 是否是常用分组
     */
    var isUsedOftenGroup = "isUsedOftenGroup" == pojo.text5
    /**
     * Read again by fetchItems when it builds children, so the mode set by switchEditMode carries
     * into later full binds.
     */
    var isEditMode = pojo.boolean3

    init {
        items.clear()
        items.addAll(fetchItems())
    }

    /**
     * Creates new child view models on every call and returns an empty list when pojo.children is
     * null.
     */
    fun fetchItems():List<CatalogChildViewModel>{
        displayMode = this.pojo.properties?.get("grid_module_show_type")?.toIntOrNull() ?: 0
        isDescriptionVisible  = this.pojo.properties?.get("grid_module_describe_display") == "1"
        descriptionColorStr = this.pojo.properties?.get("grid_module_describe_color")
        val map=  this.pojo.children?.map { child ->
            val itemProperties = if (isDescriptionVisible){"1"}else{"0"}
            // If the existing map is not mutable, the safe cast yields null and neither
            // description entry is written.
            if (child.properties != null) {
                //保证该属性存储"1"或"0"
                (child.properties as? MutableMap<String, String>)?.put("grid_module_describe_display",itemProperties)
                if (descriptionColorStr!=null){
                    (child.properties as? MutableMap<String, String>)?.put("grid_module_describe_color",descriptionColorStr!!)
                }
            }else{
                // A HashMap is created here so that the color put that follows can succeed.
                child.properties = hashMapOf("grid_module_describe_display" to itemProperties)
                if (descriptionColorStr!=null){
                    (child.properties as? MutableMap<String, String>)?.put("grid_module_describe_color",descriptionColorStr!!)
                }
            }
            /*
            *展示模式
            *
            0及其他：默认样式
            1：各item图片在其文字的左侧
            2: 各item图片在其文字的右侧
            */
            when(displayMode){
                0->CatalogChildViewModel(child,isUsedOftenGroup,isEditMode,itemChildClickListener,panelId)
                1->IconOnLeftCatalogChildViewModel(child,isUsedOftenGroup,isEditMode,itemChildClickListener,panelId)
                2->IconOnRightCatalogChildViewModel(child,isUsedOftenGroup,isEditMode,itemChildClickListener,panelId)
                else-> CatalogChildViewModel(child,isUsedOftenGroup,isEditMode,itemChildClickListener,panelId)
            }
        }
        // orEmpty turns a null map result, from null children, into an empty list.
        return map.orEmpty().toMutableList()
    }

    /**
     * This fixed id is the view type FastAdapter uses to tell panel rows apart from other item
     * types.
     */
    override fun getType(): Int {
        return R.id.fastadapter_panel_catalog_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_catalog
    }

    override fun transform() {

    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<CatalogViewModel>(view) {
        val context = itemView.context
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val clRoot: ConstraintLayout = view.findViewById(R.id.clRoot)
        private val bgConfigView: ChameleonCommonConfigBgView = view.findViewById(R.id.vChameleonCommonConfigBgView)
        private val clContent = view.findViewById<ConstraintLayout>(R.id.clContent)

        override fun unbindView(item: CatalogViewModel) {

        }

        /**
         * Payloads whose first element is neither a Bundle nor a Pair are ignored, so the view is
         * left unchanged.
         */
        override fun bindView(item: CatalogViewModel, payloads: MutableList<Any>) {
            if (payloads.isEmpty()){
                bindContent(item)
            }else{
                when(payloads.getOrNull(0)){
                    is Bundle->{
                        applyEditModePayload(item,payloads)
                    }
                    is Pair<*,*>->{
                        onPayloadChanged(item, payloads)
                    }
                }
            }
        }
        /**
         *
         * 将Pair中的数据，应用到具体的UI中
         */
        private fun onPayloadChanged(item: CatalogViewModel, payloads: MutableList<Any>){
            // first carries the action Bundle and second carries the child being moved; a wrong
            // type makes the matching branch do nothing.
            val data =payloads.getOrNull(0) as? Pair<*,*>
            val bundle = data?.first as? Bundle
            val type= bundle?.getString(ACTION_TYPE_KEY)?:""
            when(type){
                ACTION_ADD_USED_OFTEN-> {
                    val data =data?.second as? CatalogChildViewModel
                    if (data != null) {
                        // Bundle.getInt returns 0 for an absent key, so NO_POSITION is used only
                        // when the bundle itself is null.
                        val triggerItemAdapterPosition = bundle?.getInt(TRIGGER_POSITION_KEY)?:NO_POSITION
                        toggleUsedOftenChild(data,item,triggerItemAdapterPosition)
                    }
                }
                ACTION_REMOVE_USED_OFTEN->{
                    val data =data?.second as? CatalogChildViewModel
                    if (data != null) {
                        // Index 0 is the outer adapter position of the group that takes the child
                        // back, and index 1 is where to insert it in that group's items.
                        val triggerItemAdapterPosition = bundle?.getIntegerArrayList(TRIGGER_POSITION_KEY)
                        val fromAdapterPosition = triggerItemAdapterPosition?.getOrNull(0)?:-1
                        val toAdapterPosition = triggerItemAdapterPosition?.getOrNull(1)?:NO_POSITION
                        updateUsedOftenChild(data,item,fromAdapterPosition,toAdapterPosition)
                    }
                }
            }
        }

        /**
         * Example: with from 3 and to 2, only the holder at outer position 3 inserts the child at
         * index 2, while the frequently used group always removes it.
         */
        private fun updateUsedOftenChild(data: CatalogChildViewModel, item: CatalogViewModel,fromAdapterPosition:Int,toAdapterPosition:Int){
            if (item.isUsedOftenGroup){
                data.isInUsedOftenGroup = false
                val position =item.items.indexOf(data)
                item.items.remove(data)
                item.childrenAdapter?.remove(position)
            }else if (adapterPosition == fromAdapterPosition){
                item.items.add(toAdapterPosition,data)
                item.childrenAdapter?.add(toAdapterPosition,data)
            }
        }

        /**
         * The frequently used group appends the child at its end; any other group removes it only
         * when its own outer position equals droppedItemPosition.
         */
        private fun toggleUsedOftenChild(data: CatalogChildViewModel, item: CatalogViewModel,droppedItemPosition:Int){
            if (item.isUsedOftenGroup){
                data.isInUsedOftenGroup = true
                item.items.add(data)
                item.childrenAdapter?.add(data)
            }else if (droppedItemPosition == adapterPosition){
                val position =item.items.indexOf(data)
                // indexOf returns -1 when the child is absent, and in that case both lists are
                // left untouched.
                if (position != -1) {
                    item.items.remove(data)
                    item.childrenAdapter?.remove(position)
                }
            }

        }
        /**
         *
         * 处理Bundle中的动作
         */
        private fun applyEditModePayload(item: CatalogViewModel, payloads: MutableList<Any>) {
            // Only the two mode-switch actions are handled; any other action type is ignored.
            val data = payloads.getOrNull(0) as? Bundle
            val type= data?.getString(ACTION_TYPE_KEY)?:""
            when(type){
                ACTION_SWITCH_TO_EDIT->{
                    switchEditMode(item,true)
                }
                ACTION_SWITCH_TO_BROWSER->{
                    switchEditMode(item,false)
                }
            }
        }
        /**
         * Each full bind builds new adapters and reloads children from the pojo, which replaces
         * any children added or removed through payloads since the last load.
         */
        private fun bindContent(viewModel: CatalogViewModel){
            tvTitle.text = viewModel.title
            val clTitle =  view.findViewById<ConstraintLayout>(R.id.clTitle)
            // The title row is hidden for a blank title or the fixed placeholder title.
            if (viewModel.title.isBlank() || viewModel.title == "未分组"){
                clTitle.visibility = View.GONE
            }else{
                clTitle.visibility = View.VISIBLE
            }
            val rv: RecyclerView = view.findViewById(R.id.rvList)
            viewModel.childrenAdapter = ItemAdapter<CatalogChildViewModel>()
            viewModel.fastAdapter = FastAdapter.with(viewModel.childrenAdapter!!)
            viewModel.items.clear()
            viewModel.items.addAll(viewModel.fetchItems())
            viewModel.childrenAdapter?.clear()
            viewModel.childrenAdapter?.add(viewModel.items)
            rv.layoutManager= GridLayoutManager(context, viewModel.numberOfColumn)
            rv.adapter = viewModel.fastAdapter
            // Clearing first stops background properties from a recycled holder's earlier panel
            // from carrying over.
            bgConfigView.clearProperties()
            bindBackground(viewModel)
        }
        /**
         * Margins and paddings are summed by index in the order top, left, bottom, right. For
         * example, margins [4,8,4,8] and paddings [2,2] give [6,10,4,8]. Paddings beyond the
         * length of margins are dropped, and only paddings are used when margins is null.
         */
        private fun bindBackground(viewModel: CatalogViewModel){
            bgConfigView.updateProperties(viewModel.pojo.properties)
            var margins = bgConfigView.bgConfigMargins
            val paddings = bgConfigView.bgConfigPaddings
            //外边距与内边距合并
            margins = if (margins != null && paddings != null){
                margins.mapIndexed { index, i -> i +(paddings.getOrNull(index) ?: 0) }
            }else if (margins == null){
                paddings
            }else{
                margins
            }

            if (margins!=null&& margins.isNotEmpty()) {
                val top = margins.getOrNull(0) ?: 0
                val leftDp = margins.getOrNull(1) ?: 0
                val bottom = margins.getOrNull(2) ?: 0
                val rightDp = margins.getOrNull(3) ?: 0
                (clContent.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                    leftDp, top, rightDp, bottom
                )
            }
        }
        /**
         * 编辑模式的切换
         */
        private fun switchEditMode(item:CatalogViewModel,edit:Boolean){
            item.isEditMode = edit
            // Writing boolean3 too means a view model built later from the same pojo starts in
            // this mode.
            item.pojo.boolean3 = edit
            val map = Bundle().apply {
                putString(
                    ACTION_TYPE_KEY,
                    if (edit){ACTION_SWITCH_TO_EDIT}else{ACTION_SWITCH_TO_BROWSER}
                )
            }
            // Each child gets the same Bundle as a partial payload at its index, so child rows can
            // update without a full rebind.
            item.items.forEachIndexed { index, pojo ->
                pojo.inTheEditMode = edit
                item.fastAdapter?.notifyAdapterItemChanged(index,map)
            }

        }
    }
    companion object{
        const val TAG="CatalogViewModel"
        /**
         * Compared against holder adapter positions to mark that no position was given.
         */
        const val NO_POSITION = -1
    }
}
