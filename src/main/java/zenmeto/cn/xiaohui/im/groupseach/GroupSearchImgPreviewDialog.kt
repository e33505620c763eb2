/*
 * Shows chat images in a full-screen pager that zooms out of a tapped thumbnail and later zooms
 * back into it. setupViews first builds one ChatImageFragment per message and opens the pager at
 * the given index, then animates the pager from the thumbnail's on-screen rectangle to the full
 * screen. A tap on the pager, its container or an image starts the reverse animation, and that
 * animation's end or cancel calls hideAndDismiss. mCurrentAnimator tracks the running animation so
 * that starting a new one cancels the old one. Each page's forward action loads the message's chat
 * history and opens the share list.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.Point
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ScreenUtils
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import androidx.core.animation.doOnCancel
import androidx.core.animation.doOnEnd

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.ChatImageFragment
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.IMComplexChatletSticker
import zenmeto.cn.xiaohui.im.adapter.SearchImgAdapter
import zenmeto.cn.xiaohui.system.ViewPagerFixed
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory

/**
 * position is the page shown first; imageView is the thumbnail whose bounds the zoom starts and
 * ends at, and whose alpha fades during the zoom back.
 */
class GroupSearchImgPreviewDialog(var position: Int, var imageList: List<AbstractIMMessage> = mutableListOf(), var imageView: ImageView) : BaseBottomDialog(Gravity.CENTER, false, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT) {
    /**
     * Called by hideAndDismiss after dismiss, only when non-null.
     */
    private var onDismissListener: DialogInterface.OnDismissListener? = null
    private var pendingView: View? = null
    private val fragments: ArrayList<ChatImageFragment> = arrayListOf()
    /**
     * Holds whichever zoom animation is running; cleared on end, on cancel and in hideAndDismiss,
     * so cancelAnimation does nothing when no animation runs.
     */
    private var mCurrentAnimator: Animator? = null
    private var animDuration: Int = 0

    override fun setupViews(view: View?) {
        loadImages(position, imageList)
        showWithAnimation(imageView)
    }

    /**
     * Clears old listeners and fragments first, so a repeated call does not stack handlers or
     * pages.
     */
    private fun loadImages(position: Int, list: List<AbstractIMMessage>) {
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).clearOnPageChangeListeners()
        fragments.clear()
        for (index in list.indices) {
            // The image click calls performClick on the container, so a tap on any image runs the
            // close handler that showWithAnimation attaches there.
            val chatFragment = ChatImageFragment.newInstance(list[index], false, View.OnClickListener { mRootView.findViewById<ConstraintLayout>(R.id.clImgPreviewContainer).performClick() }, ChatImageFragment.ForwardListener { forwardMessage(it) })
            fragments.add(chatFragment)
        }
        val imgAdapter = SearchImgAdapter(childFragmentManager, fragments as List<androidx.fragment.app.Fragment>)
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).adapter = imgAdapter
        val pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Pages map one-to-one and in order to fragments, so the page index picks the fragment
            // that loads its original image.
            override fun onPageSelected(position: Int) {
                fragments[position].showOriginImage()
            }

        }
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).addOnPageChangeListener(pageChangeListener)
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).currentItem = position
        imgAdapter.notifyDataSetChanged()

        // Posted so it runs after the pager is laid out. Setting currentItem to the page already
        // shown, such as 0, does not fire onPageSelected, so the first page is loaded here.
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).post { pageChangeListener.onPageSelected(mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).currentItem) }
    }

    private fun showWithAnimation(view: View) {
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).visibility = View.VISIBLE
        mRootView.findViewById<ConstraintLayout>(R.id.clImgPreviewContainer).visibility = View.VISIBLE
        cancelAnimation()
        val startBounds = Rect()
        val finalBounds = Rect()
        val globalOffset = Point()

        // Window coordinates of the visible part of the thumbnail; a partly clipped thumbnail
        // yields a smaller rectangle.
        view.getGlobalVisibleRect(startBounds)
        finalBounds.left = 0
        finalBounds.right = ScreenUtils.getScreenWidth()
        finalBounds.top = 0
        finalBounds.bottom = ScreenUtils.getScreenHeight()

        startBounds.offset(-globalOffset.x, -globalOffset.y)
        finalBounds.offset(-globalOffset.x, -globalOffset.y)

        // Scales on the matching axis and widens the start rectangle on the other axis to the
        // screen's aspect. Example: with a 1080x1920 screen and a 200x200 thumbnail, 0.5625 is not
        // greater than 1, so startScale = 200/1080 ≈ 0.185 and startHeight ≈ 355.6. deltaHeight ≈
        // 77.8 then moves top up by 77 and bottom down by 77.
        val startScale: Float
        if (finalBounds.width().toFloat() / finalBounds.height()
                > startBounds.width().toFloat() / startBounds.height()
        ) {
            startScale = startBounds.height().toFloat() / finalBounds.height()
            val startWidth = startScale * finalBounds.width()
            val deltaWidth = (startWidth - startBounds.width()) / 2
            startBounds.left -= deltaWidth.toInt()
            startBounds.right += deltaWidth.toInt()
        } else {
            startScale = startBounds.width().toFloat() / finalBounds.width()
            val startHeight = startScale * finalBounds.height()
            val deltaHeight = (startHeight - startBounds.height()) / 2
            startBounds.top -= deltaHeight.toInt()
            startBounds.bottom += deltaHeight.toInt()
        }

        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).visibility = View.VISIBLE

        // A top-left pivot makes the scaled pager's corner sit exactly at the animated X/Y, which
        // start at startBounds' left and top.
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).pivotX = 0f
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).pivotY = 0f
        val set = AnimatorSet()
        set
            .play(
                ObjectAnimator.ofFloat(
                    mRootView.findViewById(R.id.vpImgPreview),
                    View.X,
                    startBounds.left.toFloat(),
                    finalBounds.left.toFloat()
                )
            ).with(
                ObjectAnimator.ofFloat(
                    mRootView.findViewById(R.id.vpImgPreview),
                    View.Y,
                    startBounds.top.toFloat(),
                    finalBounds.top.toFloat()
                )
            ).with(
                ObjectAnimator.ofFloat(
                    mRootView.findViewById(R.id.vpImgPreview),
                    View.SCALE_X,
                    startScale,
                    1f
                )
            ).with(
                ObjectAnimator.ofFloat(
                    mRootView.findViewById(R.id.vpImgPreview),
                    View.SCALE_Y,
                    startScale,
                    1f
                )
            )
        set.duration = 200
        set.interpolator = DecelerateInterpolator()
        // Clears the reference once the zoom-in finishes or is cancelled, so a later
        // cancelAnimation does not touch a finished set.
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mCurrentAnimator = null
            }

            override fun onAnimationCancel(animation: Animator) {
                mCurrentAnimator = null
            }
        })
        set.start()
        mCurrentAnimator = set
        // The single-value animators run from the pager's current values to the captured start
        // values. A tap during the zoom-in cancels it and reverses from wherever it stopped.
        val imgHidden = View.OnClickListener {
            cancelAnimation()
            val setBack = AnimatorSet()
            val animX = ObjectAnimator.ofFloat(mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview), View.X, startBounds.left.toFloat())
            setBack
                .play(animX).with(
                    ObjectAnimator.ofFloat(
                        mRootView.findViewById(R.id.vpImgPreview),
                        View.Y,
                        startBounds.top.toFloat()
                    )
                ).with(
                    ObjectAnimator.ofFloat(
                        mRootView.findViewById(R.id.vpImgPreview),
                        View.SCALE_X,
                        startScale
                    )
                ).with(
                    ObjectAnimator.ofFloat(
                        mRootView.findViewById(R.id.vpImgPreview),
                        View.SCALE_Y,
                        startScale
                    )
                )
            // Both directions last 200 ms.
            setBack.duration = set.duration
            setBack.interpolator = DecelerateInterpolator()
            // Dismissal happens on end and on cancel, so a cancelled zoom back, for example from a
            // second tap, still closes the dialog.
            setBack.doOnEnd {
                hideAndDismiss(view)
            }

            setBack.doOnCancel {
                hideAndDismiss(view)
            }
            // The thumbnail fades from 1 to 0 in step with the X animation; hideAndDismiss
            // restores it to 1.
            animX.addUpdateListener {
                view.alpha = 1 - it.animatedFraction
            }
            setBack.start()
            mCurrentAnimator = setBack
        }
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).setOnClickListener(imgHidden)
        mRootView.findViewById<ConstraintLayout>(R.id.clImgPreviewContainer).setOnClickListener(imgHidden)
    }

    /**
     * Restores the thumbnail's alpha and hides both views before dismissing, then notifies the
     * listener with mDialog.
     */
    fun hideAndDismiss(transView: View) {
        transView.alpha = 1f
        mRootView.findViewById<ViewPagerFixed>(R.id.vpImgPreview).visibility = View.GONE
        mRootView.findViewById<ConstraintLayout>(R.id.clImgPreviewContainer).visibility = View.GONE
        mCurrentAnimator = null
        this.dismiss()
        onDismissListener?.onDismiss(mDialog)
    }

    fun cancelAnimation() {
        mCurrentAnimator?.cancel()
    }

    /**
     * A null message is ignored. The history row is looked up by historyId. For a sticker, its
     * local image file is copied into localImagePath before the single-entry list is sent to
     * ShareConversationListActivity.
     */
    private fun forwardMessage(message: AbstractIMMessage?) {
        message?.let {
            val history = IMChatDataDao.getInstance().getById(it.historyId)
            if (it.content != null && it.content is IMComplexChatletSticker) {
                history.localImagePath = (it.content as IMComplexChatletSticker).localImageFile
            }
            val list = ArrayList<ChatHistory>()
            list.add(history)
            ShareConversationListActivity.startFromChat(activity, list, 3)
        }
    }

    /**
     * Layout inflated by BaseBottomDialog; it must contain vpImgPreview and clImgPreviewContainer,
     * which this class looks up by id.
     */
    override fun getLayoutId(): Int {
        return R.layout.dialog_group_search_img_preview
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
