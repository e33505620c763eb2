/*
 * Reads one read acknowledgement from the attributes of the dialogue element, passes them to
 * SendReadAckBean.addDataAnalystBean with false as the last argument, and logs them. parse returns
 * null whether or not this succeeds, and exceptions are printed, not rethrown.
 */
package zenmeto.cn.xiaohui.im.smack.provider;

import zenmeto.cn.xiaohui.im.smack.ack.ReadAckIq;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.SendReadAckBean;
import zenmeto.cn.xiaohui.utils.LogUtils;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class ReadAckIQProvider extends IQProvider<ReadAckIq> {

	public static final String TAG = "ReadAckIQProvider";

	public ReadAckIQProvider() {
		super();
	}

	@Override
	public ReadAckIq parse(XmlPullParser parser, int depth)
			throws Exception {
		try {
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT
					&& !"dialogue".equals(parser.getName())) {
				parser.next();
			}
			// A null namespace matches attributes by name only; any missing attribute comes back
			// null and is passed on as null.
			String id = parser.getAttributeValue(null, "id");
			String iqId = parser.getAttributeValue(null, "iq-id");
			String lastMsgId = parser.getAttributeValue(null, "lastMsgid");
			String lastMsgTime = parser.getAttributeValue(null, "lastMsgtime");
			String type = parser.getAttributeValue(null, "type");

			SendReadAckBean.addDataAnalystBean(id,lastMsgId,iqId,lastMsgTime,type,false);

			LogUtils.i(TAG, "xmpp receive read ack iq---\nid:" + id + "\niqId:" + iqId + "\nlastMsgId:" + lastMsgId + "\nlastMsgTime:" + lastMsgTime + "\ntype:" + type);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
