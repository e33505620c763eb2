/*
 * A tab item view that inflates a subclass-supplied layout, fills its title, icon, message count
 * and badge from a MainActivityTabItem, colours the title by selected state and opens a sub-page
 * route on click when the item asks for it. Icons take one of two paths, chosen once in initIcons.
 * If either icon path is SVG, each selection change is pushed through a debounced observable that
 * reloads the matching icon. Otherwise both bitmaps are loaded once into a StateListDrawable, and
 * the view's selected state picks the image.
 */
package zenmeto.cn.xiaohui.main.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import zenmeto.cn.xiaohui.main.MainActivityTabItem
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

abstract class AbstractChameleonTabLayoutView : ConstraintLayout {
	var tvTitle: TextView? = null
	var ivImage: ImageView? = null
	private var messageCount: TextView? = null
	private var badge: ImageView? = null
	var viewModel: MainActivityTabItem
	var onTabItemClickListener: OnTabItemClickInsideListener? = null
	/**
	 * Set only on the SVG path, when createLoadIconObserver subscribes; it stays null otherwise,
	 * so onNext in setSelected does nothing.
	 */
	private var emitter: ObservableEmitter<Boolean>? = null
	abstract fun getLayout(): Int
	/**
	 * These getters run from initView inside the superclass constructor, before subclass property
	 * initializers, so they must not depend on subclass fields.
	 */
	abstract fun getTitleView(): TextView?
	abstract fun getMessageCountTextView(): TextView?
	abstract fun getIconView(): ImageView?
	abstract fun getBadgeView(): ImageView?

	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, viewModel: MainActivityTabItem)
			: super(context, attrs, defStyleAttr) {
		// viewModel must be assigned before initView, which reads it throughout.
		this.viewModel = viewModel
		initView()
	}

	constructor(context: Context, attrs: AttributeSet, viewModel: MainActivityTabItem) : super(context, attrs) {
		this.viewModel = viewModel
		initView()
	}

	constructor(context: Context, viewModel: MainActivityTabItem) : super(context) {
		this.viewModel = viewModel
		initView()
	}

	@SuppressLint("CheckResult")
	fun createLoadIconObserver(){
		// Keeps the emitter for setSelected; debounce emits only the last value after 150 ms of
		// quiet, and the scheduler posts to the main looper so Glide runs on the UI thread.
		// Example: true then false 100 ms apart loads only the unselected icon.
		Observable.create<Boolean> { emitter ->
			this.emitter = emitter
		}.debounce(150, TimeUnit.MILLISECONDS, Schedulers.from { Handler(Looper.getMainLooper()).post(it) })
        .subscribe { selected: Boolean -> loadTabIcon(selected) }
	}
	/**
	 * Stays true until initIcons runs; false when either icon path is SVG.
	 */
	private var isNotSvga = true//not  Svga
	private fun loadTabIcon(selected: Boolean) {
		val tabIcon = viewModel.tabIconRes.path?:""
		val selectedTabIcon = viewModel.activedTabIconRes.path?:""
		LogUtils.v(TAG,"setSelect: $selected, tab name: ${viewModel.tabName?:""} , view model: $viewModel")
		if (selected){
			// Each state checks its own path, so an SVG selected icon with a PNG unselected icon
			// uses the PictureDrawable branch for one state and the bitmap branch for the other.
			if (SvgaLoader.isSvga(selectedTabIcon)){
				ivImage?.scaleType = ImageView.ScaleType.FIT_XY

				// SVG loads skip the disk cache and pass through SvgSoftwareLayerSetter; FIT_XY
				// stretches the picture to the view bounds.
				GlideApp.with(context).`as`(PictureDrawable::class.java)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.listener(SvgSoftwareLayerSetter())
						.load(selectedTabIcon)
						.into(ivImage!!)
			}else{
				ivImage?.scaleType = ImageView.ScaleType.FIT_CENTER
				Glide.with(context)
						.load(selectedTabIcon)
						.apply(requestOptions)
						.into(ivImage!!)
			}
		}else{
			if (SvgaLoader.isSvga(tabIcon)){
				ivImage?.scaleType = ImageView.ScaleType.FIT_XY
				GlideApp.with(context).`as`(PictureDrawable::class.java)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.listener(SvgSoftwareLayerSetter())
						.load(tabIcon)
						.into(ivImage!!)
			}else {
				ivImage?.scaleType = ImageView.ScaleType.FIT_CENTER
				Glide.with(context)
						.load(tabIcon)
						.apply(requestOptions)
						.into(ivImage!!)
			}
		}
	}

	override fun setSelected(selected: Boolean) {
		LogUtils.v(TAG,"setSelect: $selected, title: ${viewModel.tabName?:""} , popup code: ${viewModel.popupCode?:""} 。。 view model: $viewModel")
		super.setSelected(selected)
		if (selected){
			// Fires on every selected=true, including programmatic selection, not only on taps.
			onTabItemClickListener?.onTabClicked(viewModel)
		}
		// Bitmap icons switch through the StateListDrawable on their own, so only the SVG path
		// needs a reload.
		if (isNotSvga) return
		if (getIconView()!=null){
			emitter?.onNext(selected)
		}
	}

	private fun initView() {
		// The layout is attached to this view first, so the getters below can find their child
		// views.
		LayoutInflater.from(getContext()).inflate(getLayout(), this)
		tvTitle = getTitleView()
		ivImage = getIconView()
		messageCount = getMessageCountTextView()
		badge = getBadgeView()
		initTitleAndTextColor()
		initIcons()
		initClick()
	}

	private fun initClick() {
		if (viewModel.isRedirectToSubPage) {
			setOnClickListener {
				RouteProxy.navigate(viewModel.subPageRoute, getContext())
			}
		}
	}

	private fun initTitleAndTextColor() {
		if (tvTitle != null) {
			tvTitle?.text = viewModel.tabName?:""
			// Selected comes first and unselected second, matching the order of the colors array
			// below.
			val states  = arrayOf<IntArray>(
					intArrayOf(android.R.attr.state_selected),
					intArrayOf(-android.R.attr.state_selected)
			)
			val colors  = intArrayOf(viewModel.selectedTextColor, viewModel.unSelectedTextColor)
			val iColorState  = ColorStateList(states, colors)
			tvTitle?.setTextColor(iColorState)
		}
	}

	/**
	 * Bitmap loads in loadTabIcon cache all versions on disk.
	 */
	val requestOptions: RequestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)

	private fun initIcons() {
		isNotSvga = !SvgaLoader.isSvga(viewModel.tabIconRes.path?:"")&&
				!SvgaLoader.isSvga(viewModel.activedTabIconRes.path?:"")

		// An icon view with any SVG path uses the observer; otherwise the PNG state list is built.
		if(ivImage!=null&&!isNotSvga){
			//svg
			createLoadIconObserver()
		}
		else if (ivImage!=null&&isNotSvga){
			//png
			val stateListDrawable = StateListDrawable()
			// Bound to the constructing thread's looper; the load starts 200 ms later.
			val handler = Handler()
			handler.postDelayed({
				// Skips loading when the context is a destroyed Activity.
				if(this@AbstractChameleonTabLayoutView.context!=null&&(this@AbstractChameleonTabLayoutView.context !is Activity||!(this@AbstractChameleonTabLayoutView.context as Activity).isDestroyed)){
					GlideApp.with(this@AbstractChameleonTabLayoutView.context).asBitmap().load(viewModel
							.tabIconRes.path?:"")
						.into(object : SimpleTarget<Bitmap>() {
							override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
								val drawable = BitmapDrawable(context.resources, resource)
								// The unselected image is added first, then the selected load is
								// chained; a failed unselected load still goes on to the selected
								// icon.
								stateListDrawable.addState(intArrayOf(-android.R.attr.state_selected), drawable)
								loadActivedIcon(stateListDrawable)
							}

							override fun onLoadFailed(errorDrawable: Drawable?) {
								super.onLoadFailed(errorDrawable)
								loadActivedIcon(stateListDrawable)
							}
						})}},200)
		}
	}

	/**
	 * The two states added here are mutually exclusive, so their order does not affect matching;
	 * if both loads fail, an empty StateListDrawable is set.
	 */
	private fun loadActivedIcon(stateListDrawable: StateListDrawable) {
		GlideApp.with(this@AbstractChameleonTabLayoutView.context).asBitmap()
			.load(viewModel.activedTabIconRes.path ?: "")
			.into(object : SimpleTarget<Bitmap>() {
				override fun onResourceReady(activedResource: Bitmap,
						transition: Transition<in Bitmap>?) {
					val drawableA = BitmapDrawable(context.resources, activedResource)
					stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), drawableA)
					ivImage?.setImageDrawable(stateListDrawable)
				}

				override fun onLoadFailed(errorDrawable: Drawable?) {
					super.onLoadFailed(errorDrawable)
					ivImage?.setImageDrawable(stateListDrawable)
				}
			})
		}

	/**
	 * A null count shows as an empty string; hiding leaves the old text in place.
	 */
	fun setMessageCount(isVisible: Boolean, numberOfCount: String?) {
		if (isVisible) {
			if (messageCount != null) messageCount!!.visibility = VISIBLE
			if (messageCount != null) messageCount!!.text = numberOfCount ?: ""
		} else {
			if (messageCount != null) messageCount!!.visibility = View.GONE
		}
	}

	fun setBadgeVisible(isVisible: Boolean) {
		// The badge view is fetched from the subclass again rather than taken from the cached
		// badge field.
		val badgeImage = getBadgeView()
		if (badgeImage != null) {
			badgeImage.visibility = if (isVisible) VISIBLE else View.GONE
		}
	}

	companion object {
		const val TAG = "AbstractChameleonTabLayoutView"
	}
}
