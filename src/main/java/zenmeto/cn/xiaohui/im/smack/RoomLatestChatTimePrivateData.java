package zenmeto.cn.xiaohui.im.smack;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smackx.iqprivate.packet.PrivateData;

/**
 * Private-storage payload mapping room JID to latest chat time, written as item elements inside a
 * room element.
 */
public class RoomLatestChatTimePrivateData implements PrivateData {

	public static final String ELEMENT_NAME = "room";
	public final static String ATTR_ROOM_AT_DOMAIN ="room_at_domain";
    public final static String ATTR_VALUE="value";
	public final static String NAMESPACE="http://chat.example";
	public final static String ITEM_ELEMENT="item";
	
	private String elementName = ELEMENT_NAME;

	private String namespace = NAMESPACE;

	/**
	 * Created by the first setValue; null means no entries. All access goes through the
	 * synchronized methods.
	 */
	private Map<String, Long> valueMap;

	public RoomLatestChatTimePrivateData() {
		super();
	}

	public String getElementName() {
		return elementName;
	}

	public String getNamespace() {
		return namespace;
	}



	/**
	 * For example, one entry gives <room xmlns=NAMESPACE><item room_at_domain="a@b"
	 * value="5"></item></room>. With no entries, only the empty room element is written.
	 */
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append('<').append(elementName).append(" xmlns=\"").append(
				namespace).append("\">");
		for (String name : this.getNames()) {
            Long value = this.getValue(name);
			buf.append('<').append(ITEM_ELEMENT).append(" ");
			buf.append(ATTR_ROOM_AT_DOMAIN).append("=\"").append(name).append("\" ");
            buf.append(ATTR_VALUE).append("=\"").append(value).append("\">");
			buf.append("</").append(ITEM_ELEMENT).append('>');
		}
		buf.append("</").append(elementName).append('>');
		return buf.toString();

	}

	/**
	 * Get the set of property names.
	 * 
	 * @return Set the set of property names.
	 **/
	public synchronized Set<String> getNames() {
		if (valueMap == null) {
			return Collections.emptySet();
		} else {
			// This is a read-only view of the live key set, so later setValue calls show through
			// it.
			return Collections.unmodifiableSet(valueMap.keySet());
		}
	}

	/**
	 * Returns a property value, or <tt>null</tt> if the property doesn't exist.
	 * 
	 * @param name
	 *            the property to get.
	 * @return the value of the property.
	 */
	public synchronized Long getValue(String name) {
		if (valueMap == null) {
			return null;
		}
		return valueMap.get(name);
	}

	/**
	 * Set a property value.
	 * 
	 * @param name
	 *            the name of the property.
	 * @param value
	 *            the value of the property.
	 */
	public synchronized void setValue(String name, Long value) {
		if (valueMap == null) {
			valueMap = new HashMap<>();
		}
		valueMap.put(name, value);
	}

}
