/*
 * Binds a payment-status chat message into one of two bubble layouts, incoming on the left or
 * outgoing on the right, and wires taps and long presses on the bubble. setData reads the title,
 * money, order_id, status and type extras from the message content. It calls updateItemVisibility
 * so only the matching side shows, then fills that side's text views, colours the subject by
 * status and attaches listeners. A tap goes through onLeftItemClick or onRightItemClick to
 * openPayDetail unless the adapter is in multi-select mode, and a long press builds a popup whose
 * only possible entry is delete, acting on the message kept from the last setData call.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.wallet.PayOrderDetailActivity;
import zenmeto.cn.xiaohui.wallet.WalletChargeDetailActivity;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.model.PayPojo;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class XhPayMsgViewHolder extends AbstractMsgViewHolder{
	
	/**
	 * Compared against the content's status extra; for any other status the subject colour is not
	 * set in this binding, so it keeps whatever the reused view last had.
	 */
	public static final String STATUS_NORMAL = "3";
	public static final String STATUS_FAILED = "4";
	public static final String STATUS_TIMEOUT = "5";
	
	/**
	 * Last message passed to setData; the long-press menu checks canDelete on it and the delete
	 * action removes it.
	 */
	private AbstractIMMessage message;
	private String tag = "ShareDesktopLiveMsgViewHolder";
	private AbstractChatMsgAdapter msgAdapter;
	private Activity activity;
	
	private View receiveItem;
	private View receiveDesktopContainer;
	private TextView receiveMoneyTv;
	private TextView receiveSubjectName;
	private TextView receiveOrderIdTv;
	private TextView receiveMoneyTitleTv;
	private TextView receiveTitleTv;
	
	private View sendItem;
	private View sendDesktopContainer;
	private TextView sendMoneyTv;
	private TextView sendSubjectName;
	private TextView sendOrderIdTv;
	private TextView sendMoneyTitleTv;
	private TextView sendTitleTv;

	/**
	 * Looks up both the receive (left) and send (right) view sets once; each setData call then
	 * fills only one of them, and the adapter's chatActivity is later needed to build the
	 * long-press popup.
	 */
	XhPayMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView) {
		super(itemView, adapter);
		this.msgAdapter = adapter;
		this.activity = adapter.chatActivity;
		receiveItem = itemView.findViewById(R.id.receive_item);//左侧
		receiveDesktopContainer = itemView.findViewById(R.id.receive_desktop_container);
		receiveMoneyTv = itemView.findViewById(R.id.receive_money_tv);
		receiveSubjectName = itemView.findViewById(R.id.receive_subject_name);
		receiveOrderIdTv = itemView.findViewById(R.id.receive_order_id_tv);
		receiveMoneyTitleTv = itemView.findViewById(R.id.receive_money_title_tv);
		receiveTitleTv = itemView.findViewById(R.id.tv_title_receiver);
		
		sendItem = itemView.findViewById(R.id.send_item);//右侧
		sendDesktopContainer = itemView.findViewById(R.id.send_desktop_container);
		sendMoneyTv = itemView.findViewById(R.id.send_money_tv);
		sendSubjectName = itemView.findViewById(R.id.send_subject_name);
		sendOrderIdTv = itemView.findViewById(R.id.send_order_id_tv);
		sendMoneyTitleTv = itemView.findViewById(R.id.send_money_title_tv);
		sendTitleTv = itemView.findViewById(R.id.tv_title_send);
	}

	@Override
	public void setData(AbstractIMMessage data) {
		super.setData(data);
		this.message = data;
		IMPayStatusContent content = (IMPayStatusContent)message.getContent();
		if(content == null){
			return;
		}
		String title = content.getStringExtra("title");
		String money = content.getStringExtra("money");
		String orderId = content.getStringExtra("order_id");
		String status = content.getStringExtra("status");
		String type  = content.getStringExtra("type");
		// Stays 1 when the type extra is missing or not an integer (Integer.parseInt throws
		// NumberFormatException on null too), and 1 is not in isPayMsgType, so such amounts get a
		// minus sign.
		int type_i =1;
		try {
			type_i = Integer.parseInt(type);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		updateItemVisibility(data);
		// Same condition as updateItemVisibility: own messages and chats with the ref user render
		// on the send side, so a left message in such a chat still uses the right layout.
		if(!data.isLeftMsg() || msgAdapter.isChatWithRefUser(data)){
			// The send side shows the money extra verbatim, without the cent conversion used on
			// the receive side.
			sendMoneyTv.setText(money);
			sendSubjectName.setText(title);
			sendOrderIdTv.setText(orderId);
			sendTitleTv.setText("交易记录");
			if(STATUS_NORMAL.equals(status)){//正常状态
				sendSubjectName.setTextColor(itemView.getContext().getResources().getColor(R.color.color_222222));
			}else if(STATUS_FAILED.equals(status)){//失败
				sendSubjectName.setTextColor(itemView.getContext().getResources().getColor(R.color.color_failed_red));
			}else if(STATUS_TIMEOUT.equals(status)){
				sendTitleTv.setText("交易超时");
			}
			// The listener is cleared when there is no order id because the holder is reused;
			// without the null branch a recycled bubble would keep opening the previous message's
			// order.
			if(!TextUtils.isEmpty(orderId)) {
				sendDesktopContainer.setOnClickListener(view -> onRightItemClick(orderId,type,status,money,view));
			}else{
				sendDesktopContainer.setOnClickListener(null);
			}
			sendDesktopContainer.setOnLongClickListener(createLongClickListener(true));
			sendMoneyTitleTv.setText("交易金额:");
		}else{
			msgAdapter.showTargetAvatar(data, itemView, targetAvatar);
			// Money is read as cents: "1234" parses to 1234.0, divided by 100 gives 12.34,
			// formatted "12.34", and with type 2 becomes "+12.34"; zero shows the custom label,
			// while null or non-numeric money throws and the raw string is shown instead.
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			try {
				double amount = Double.valueOf(money);
				if(amount == 0){
					receiveMoneyTv.setText("自定义");
				}else {
					receiveMoneyTv.setText((isPayMsgType(type_i)? "+" : "-")+ decimalFormat.format(amount / 100));
				}
			}catch (Exception e){
				e.printStackTrace();
				receiveMoneyTv.setText(money);
			}
			receiveSubjectName.setText(title);
			receiveOrderIdTv.setText(orderId);
			receiveTitleTv.setText("交易记录");
			if(STATUS_NORMAL.equals(status)){//正常状态
				receiveSubjectName.setTextColor(itemView.getContext().getResources().getColor(R.color.color_222222));
			}else if(STATUS_FAILED.equals(status)){//失败
				receiveSubjectName.setTextColor(itemView.getContext().getResources().getColor(R.color.color_failed_red));
			}else if(STATUS_TIMEOUT.equals(status)){
				receiveTitleTv.setText("交易超时");
			}
			if(!TextUtils.isEmpty(orderId)) {
				receiveDesktopContainer.setOnClickListener(view -> onLeftItemClick(orderId,type,status,money,view));
			}else{
				receiveDesktopContainer.setOnClickListener(null);
			}
			receiveDesktopContainer.setOnLongClickListener(createLongClickListener(false));
			receiveMoneyTitleTv.setText("交易金额:");
		}

		msgAdapter.setAvatarClickListener(itemView,userAvatar,message);
	}

	/**
	 *对方消息
	 */
	private void onLeftItemClick(String orderId,String type,String status,String money,View view) {
		if (msgAdapter.isMultiSelectMode()) {
			return;
		}
		openPayDetail(orderId, view.getContext(),type,status,money);
	}

	/**
	 * 用户自己的消息
	 */
	private void onRightItemClick(String orderId,String type,String status,String money,View view) {
		if (msgAdapter.isMultiSelectMode()) {
			return;
		}
		openPayDetail(orderId, view.getContext(),type,status,money);
	}

	/**
	 * Exactly one of the two sides is visible after this call, and the condition must stay in step
	 * with the branch in setData or the filled side could be hidden.
	 */
	private void updateItemVisibility(AbstractIMMessage data) {
		receiveItem.setVisibility(data.isLeftMsg()&&!msgAdapter.isChatWithRefUser(data)?View.VISIBLE:View.GONE);
		sendItem.setVisibility(data.isLeftMsg()&&!msgAdapter.isChatWithRefUser(data)?View.GONE:View.VISIBLE);
	}

	/**
	 * Resolves formatted strings through the application instance, not the item view's context.
	 */
	public String getString(int resId, Object... formatArgs){
		return XiaohuiApp.getApp().getString(resId,formatArgs);
	}

	private void openPayDetail(String orderId,Context context, String type, String status,String money) {
		// Only status "2" with type "2" opens the wallet charge page, with money parsed as whole
		// cents and integer-divided, so "1234" passes 12; non-integer money such as "12.5" throws
		// and nothing opens, and every other combination opens the order detail page with the
		// order id and raw type.
		if("2".equals(status)&&"2".equals(type)){
			try{
				int amount = Integer.valueOf(money);
				PayPojo payPojo = new PayPojo();
				payPojo.setOrderId(orderId);
				WalletChargeDetailActivity.start(context,payPojo,amount/100);
			}catch (Exception e){
				e.printStackTrace();
			}
			return;
		}
		PayOrderDetailActivity.start(context, orderId, type);
	}

	/**
	 * isFirst is true for the send bubble and false for the receive bubble, and is forwarded to
	 * the popup's show call.
	 */
	private View.OnLongClickListener createLongClickListener(boolean isFirst) {
		return v -> {
			return onItemLongClick(isFirst, v);
		};
	}

	/**
	 * 长按操作,返回true 不会再触发普通的点击事件
	 */
	private boolean onItemLongClick(boolean isFirst, View view) {
		// With long clicks limited the event is consumed and no menu appears; in multi-select mode
		// false is returned so the press is not consumed here.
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
		// Without an activity no popup is built, yet onItemLongClick still returns true and
		// consumes the press.
		if (activity == null) {
			return;
		}
		// The menu is rebuilt on each long press; for a message that cannot be deleted the
		// function list stays empty.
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
	 * Only the delete function is handled; any other value passes through the switch with no
	 * effect.
	 */
	private void onMenuFunctionClick(View view, MsgPopExtraFunction functionName) {
		switch (functionName) {
		case FUNCTION_DELETE:
			msgAdapter.deleteOneMsg(view, message);
			break;
		}
	}

	/**
	 * Type codes in this set give the receive-side amount a plus sign; all others, including the
	 * default 1, give a minus sign.
	 */
	private boolean isPayMsgType(int type){
		return  type == 2||
				type == 31||
				type == 4||
				type == 52||
				type == 62||
				type == 63||
				type == 7;
	}
}
