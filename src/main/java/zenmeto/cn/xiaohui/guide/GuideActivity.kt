/*
 * Shows a full-screen sequence of guide images for the guide type given by the routed "type"
 * extra, and closes after the last image or on skip. onCreate injects guideType, then chooseImages
 * picks one image list from imagesByType or wideImagesByType by screen aspect ratio and shows its
 * first image as the root background. After that, each tap on the root layout shows the next
 * image. Finishing by tapping past the end or by pressing skip marks the type as seen through
 * GuideUtils.setSkip.
 */
package zenmeto.cn.xiaohui.guide

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ScreenUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_guide.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

@Route(path = "/setting/guide_new")
class GuideActivity : BaseNeedLoginBizActivity() {

    /**
     * Position in currentImages of the image on screen; it starts at 0 because chooseImages shows
     * entry 0 first.
     */
    private var imageIndex = 0

    @JvmField
    @Autowired(name = "type")
    var guideType: Int = 1

    /**
     * If guideType has no key in the chosen map, this default list stays but is never shown, so
     * the first tap finishes the screen.
     */
    private var currentImages = listOf(R.drawable.guide_chat_list_1)

    /**
     * Keys are guide type values and each list is shown in order; this map is used for narrower
     * screens.
     */
    val imagesByType = mutableMapOf(
        1 to listOf(R.drawable.guide_chat_list_1, R.drawable.guide_chat_list_2),
        2 to listOf(R.drawable.guide_chat_detail_1, R.drawable.guide_chat_detail_2, R.drawable.guide_chat_detail_3, R.drawable.guide_chat_detail_4),
        3 to listOf(R.drawable.guide_cloud_desk_home),
        4 to listOf(R.drawable.guide_cloud_desk_1, R.drawable.guide_cloud_desk_2, R.drawable.guide_cloud_desk_3),
        5 to listOf(R.drawable.guide_meeting_host_1, R.drawable.guide_meeting_host_2),
        6 to listOf(R.drawable.guide_meeting_1, R.drawable.guide_meeting_2, R.drawable.guide_meeting_3, R.drawable.guide_meeting_4),
        7 to listOf(R.drawable.guide_space_1, R.drawable.guide_space_2, R.drawable.guide_space_3)
    )

    /**
     * Same keys as imagesByType, used above the aspect threshold; types 3 and 7 reuse the narrow
     * images.
     */
    val wideImagesByType = mutableMapOf(
        1 to listOf(R.drawable.guide_chat_list_wide_1, R.drawable.guide_chat_list_wide_2),
        2 to listOf(R.drawable.guide_chat_detail_wide_1, R.drawable.guide_chat_detail_wide_2, R.drawable.guide_chat_detail_wide_3, R.drawable.guide_chat_detail_wide_4),
        3 to listOf(R.drawable.guide_cloud_desk_home),
        4 to listOf(R.drawable.guide_cloud_desk_wide_1, R.drawable.guide_cloud_desk_wide_2, R.drawable.guide_cloud_desk_wide_3),
        5 to listOf(R.drawable.guide_meeting_host_wide_1, R.drawable.guide_meeting_host_wide_2),
        6 to listOf(R.drawable.guide_meeting_wide_1, R.drawable.guide_meeting_wide_2, R.drawable.guide_meeting_wide_3, R.drawable.guide_meeting_wide_4),
        7 to listOf(R.drawable.guide_space_1, R.drawable.guide_space_2, R.drawable.guide_space_3)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before anything else so guideType holds the routed value before chooseImages reads
        // it.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init()
        chooseImages()
        bindClickListeners()
    }

    private fun chooseImages() {
        // Screens wider than the given aspect ratio use the wide image set
        if (ScreenUtils.getAppScreenWidth() * 1.0 / ScreenUtils.getAppScreenHeight() > 0.52){
            // An unknown type skips the block, leaving the default list and no background image.
            wideImagesByType[guideType]?.let {
                currentImages = it
                if (currentImages.isNotEmpty()){
                    llRoot?.setBackgroundResource(currentImages[0])
                }
            }
        }else{
            imagesByType[guideType]?.let {
                currentImages = it
                if (currentImages.isNotEmpty()){
                    llRoot?.setBackgroundResource(currentImages[0])
                }
            }
        }
    }

    private fun bindClickListeners(){
        // Example for type 1 with two images: the first tap raises imageIndex to 1 and shows the
        // second image; the second tap raises it to 2, which equals the size, so the type is
        // marked seen and the screen closes.
        llRoot?.setOnClickListener {
            if (currentImages.isNotEmpty()){
                imageIndex ++
                if (imageIndex >= currentImages.size){
                    GuideUtils.setSkip(guideType)
                    finish()
                }else{
                    if (imageIndex < currentImages.size)
                        llRoot?.setBackgroundResource(currentImages[imageIndex])
                }
            }
        }
        // Skipping marks the type as seen no matter how many images were viewed.
        tvSkip?.setOnClickListener {
            GuideUtils.setSkip(guideType)
            finish()
        }
    }
}
