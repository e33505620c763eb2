/*
 * Enterprise contact fragment that makes the tvSubAction view visible after the base view setup.
 * It also attaches a click handler to that view through clickWithTrigger after the base events are
 * set up.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment

import android.view.View
import android.widget.TextView

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class EnterpriseSelectContactFragment :BaseEnterpriseContactFragment (){
    override fun initView(rootView: View) {
        super.initView(rootView)
        requireView().findViewById<TextView>(R.id.tvSubAction).visibility = View.VISIBLE
    }



    override fun initEvent() {
        super.initEvent()
        requireView().findViewById<TextView>(R.id.tvSubAction).clickWithTrigger {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
