/*
 * Reads fields out of an XMPP message string, and each public method parses the string again
 * through ResourceUtils.getUpcomingChatletXml, so calls share no state and can come in any order.
 * Sender, recipient and id come from attributes of the first message element. Content and create
 * time come from the JSON text in the value attribute of the first xh-data element. When the
 * string yields no document or the needed element is absent, a method returns an empty string or
 * zero.
 */
package zenmeto.cn.xiaohui.upcoming;

import zenmeto.cn.xiaohui.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HandleXmppParser {

	/**
	 * Eagerly created shared instance; the class keeps no other state.
	 */
	private static HandleXmppParser instance = new HandleXmppParser();

	public static HandleXmppParser getInstance() {
		return instance;
	}
	
	public String getFrom(String xmppMsgStr){
		String from="";
		Document doc = ResourceUtils.getUpcomingChatletXml(xmppMsgStr);
		if(doc!=null){
			NodeList list = doc.getElementsByTagName("message");
			if(list!=null && list.getLength()>0){
				// Only the first message element is read, even if the document holds several.
				from = list.item(0).getAttributes().getNamedItem("from").getNodeValue();
			}
		}
		return from;
	}
	
	public String getTo(String xmppMsgStr){
		String to="";
		Document doc = ResourceUtils.getUpcomingChatletXml(xmppMsgStr);
		if(doc!=null){
			NodeList list = doc.getElementsByTagName("message");
			if(list!=null && list.getLength()>0){
				to = list.item(0).getAttributes().getNamedItem("to").getNodeValue();
			}
		}
		return to;
	}
	
	public String getMsgId(String xmppMsgStr){
		String id="";
		Document doc = ResourceUtils.getUpcomingChatletXml(xmppMsgStr);
		if(doc!=null){
			NodeList list = doc.getElementsByTagName("message");
			if(list!=null && list.getLength()>0){
				// Unlike from and to, a missing id attribute is checked here and leaves the result
				// empty.
				Node idNode = list.item(0).getAttributes().getNamedItem("id");
				if (idNode != null) {
					id = idNode.getNodeValue();
				}
			}
		}
		return id;
	}
	
	public String getContentStr(String xmppMsgStr){
		String content="";
		Document doc = ResourceUtils.getUpcomingChatletXml(xmppMsgStr);
		if(doc!=null){
			// item(0) returns null on an empty NodeList, so the check below covers a message
			// without an xh-data element.
			Node item = doc.getElementsByTagName("xh-data").item(0);
			if(item!=null) {
				Node value = item.getAttributes().getNamedItem("value");
				try {
					if (value!=null) {
						JSONObject valObj = new JSONObject(value.getNodeValue());
						// Walks response-data, then display, then content, and optJSONObject
						// returns null for a missing or non-object key, so any gap leaves content
						// empty. For a value of {"response-data":{"display":{"content":"hi"}}} the
						// result is "hi".
						JSONObject responseDate = valObj.optJSONObject("response-data");
						if (responseDate != null) {
							JSONObject displayObj = responseDate.optJSONObject("display");
							if (displayObj != null) {
								content = displayObj.optString("content");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}

	public long getCreateTime(String xmppMsgStr){
		long createTime = 0;
		Document doc = ResourceUtils.getUpcomingChatletXml(xmppMsgStr);
		if(doc!=null){
			Node item = doc.getElementsByTagName("xh-data").item(0);
			if(item!=null) {
				Node value = item.getAttributes().getNamedItem("value");
				try {
					if (value!=null) {
						JSONObject valObj = new JSONObject(value.getNodeValue());
						 // optLong gives 0 when create_time is absent or not numeric, the same
						 // value returned when parsing fails.
						 createTime = valObj.optLong("create_time");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return createTime;
	}



}
