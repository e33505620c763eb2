/*
 * Binds a welfare chat message into a left (incoming) or right (outgoing) bubble and wires its
 * taps and long presses. setData reads the title, order_id, status and type extras, calls
 * updateItemVisibility to show only the matching side, and attaches listeners to that side's
 * container; none of the extras is written to a text view here. Taps from either side pass the
 * multi-select check and reach openWelfarePage, which opens the company welfare screen whatever
 * its arguments. Long presses build a popup whose only possible entry is delete, acting on the
 * message kept from the last setData call.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.wallet.CompanyWelfareAcvitiy;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class XhWelfareMsgViewHolder extends AbstractMsgViewHolder{
	
	public static final String STATUS_NORMAL = "3";
	public static final String STATUS_FAILED = "4";
	
	private AbstractIMMessage message;
	private String tag = "XhWelfareMsgViewHolder";
	private AbstractChatMsgAdapter msgAdapter;
	private Activity activity;
	
	private View receiveItem;
	private View receiveDesktopContainer;
	private TextView receiveMoneyTitleTv;
	
	private View sendItem;
	private View sendDesktopContainer;
	private TextView sendMoneyTitleTv;

	/**
	 * Both view sets are looked up once here; the adapter's chatActivity is stored for building
	 * the long-press popup.
	 */
	XhWelfareMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView) {
		super(itemView, adapter);
		this.msgAdapter = adapter;
		this.activity = adapter.chatActivity;
		receiveItem = itemView.findViewById(R.id.receive_item);//左侧
		receiveDesktopContainer = itemView.findViewById(R.id.receive_desktop_container);
		receiveMoneyTitleTv = itemView.findViewById(R.id.receive_money_title_tv);
		
		sendItem = itemView.findViewById(R.id.send_item);//右侧
		sendDesktopContainer = itemView.findViewById(R.id.send_desktop_container);
		sendMoneyTitleTv = itemView.findViewById(R.id.send_money_title_tv);
	}

	@Override
	public void setData(AbstractIMMessage data) {
		super.setData(data);
		this.message = data;
		IMWelfareContent content = (IMWelfareContent)message.getContent();
		if(content == null){
			return;
		}
		String title = content.getStringExtra("title");
		String orderId = content.getStringExtra("order_id");
		String status = content.getStringExtra("status");
		String type  = content.getStringExtra("type");
		updateItemVisibility(data);
		// Own messages and chats with the ref user render on the send side, matching
		// updateItemVisibility; the tap listener is set only with an order id and cleared
		// otherwise, so a recycled bubble drops the previous one.
		if(!data.isLeftMsg() || msgAdapter.isChatWithRefUser(data)){

			if(!TextUtils.isEmpty(orderId)) {
				sendDesktopContainer.setOnClickListener(view -> onRightItemClick(orderId,type,status,view));
			} else {
				sendDesktopContainer.setOnClickListener(null);
			}
			sendDesktopContainer.setOnLongClickListener(createLongClickListener(true));
		}else{
			msgAdapter.showTargetAvatar(data, itemView, targetAvatar);
			// The receive side sets its tap listener even when the order id is empty;
			// openWelfarePage does not use the id.
			receiveDesktopContainer.setOnClickListener(view -> onLeftItemClick(orderId,type,status,view));
			receiveDesktopContainer.setOnLongClickListener(createLongClickListener(false));
		}

		msgAdapter.setAvatarClickListener(itemView,userAvatar,message);
	}

	/**
	 *对方消息
	 */
	private void onLeftItemClick(String orderId,String type,String status,View view) {
		if (msgAdapter.isMultiSelectMode()) {
			return;
		}
		openWelfarePage(orderId, view.getContext(),type,status);
	}

	/**
	 * 用户自己的消息
	 */
	private void onRightItemClick(String orderId,String type,String status,View view) {
		if (msgAdapter.isMultiSelectMode()) {
			return;
		}
		openWelfarePage(orderId, view.getContext(),type,status);
	}

	/**
	 * Leaves exactly one side visible, using the same condition as the branch in setData.
	 */
	private void updateItemVisibility(AbstractIMMessage data) {
		receiveItem.setVisibility(data.isLeftMsg()&&!msgAdapter.isChatWithRefUser(data)?View.VISIBLE:View.GONE);
		sendItem.setVisibility(data.isLeftMsg()&&!msgAdapter.isChatWithRefUser(data)?View.GONE:View.VISIBLE);
	}

	public String getString(int resId, Object... formatArgs){
		return XiaohuiApp.getApp().getString(resId,formatArgs);
	}

	/**
	 * All four arguments are ignored, so every tap opens the same page.
	 */
	private void openWelfarePage(String orderId,Context context, String type, String status) {
		CompanyWelfareAcvitiy.goActivity(context);
	}

	private View.OnLongClickListener createLongClickListener(boolean isFirst) {
		return v -> {
			return onItemLongClick(isFirst, v);
		};
	}

	/**
	 * 长按操作,返回true 不会再触发普通的点击事件
	 */
	private boolean onItemLongClick(boolean isFirst, View view) {
		// Limited long clicks are consumed without a menu; in multi-select mode false is returned
		// so the press is not consumed here.
		if (msgAdapter.isLimitLongClick()) {
			return true;
		}
		if (msgAdapter.isMultiSelectMode()) {
			return false;
		}
		showLongClickMenu(view, isFirst);
		return true;
	}

	private void showLongClickMenu(View view, boolean isFirst) {
		// A null activity shows no popup, but onItemLongClick still returns true.
		if (activity == null) {
			return;
		}
		ChatMsgLongClickPopUtil pop = new ChatMsgLongClickPopUtil(activity);
		ArrayList<MsgPopExtraFunction> list = new ArrayList<>();
		if(message.canDelete()){
			list.add(MsgPopExtraFunction.FUNCTION_DELETE);
		}
		pop.preInitFunction(list);
		pop.setMItemClickListener(functionName -> onMenuFunctionClick(view, functionName));
		pop.show(view, isFirst);
	}

	/**
	 * Only the delete function is handled; other values have no effect.
	 */
	private void onMenuFunctionClick(View view, MsgPopExtraFunction functionName) {
		switch (functionName) {
		case FUNCTION_DELETE:
			msgAdapter.deleteOneMsg(view, message);
			break;
		}
	}

	/**
	 * Holds the same type codes as the pay holder's sign check, without 7.
	 */
	private boolean isWelfareMsgType(int type){
		return  type == 2||
				type == 31||
				type == 4||
				type == 52||
				type == 62||
				type == 63;
	}
}
