/*
 * Turns every sql element in an upgrade XML document into an Entry that holds its from and to
 * versions, its text, and an optional AfterAction.
 */
package zenmeto.cn.xiaohui.im;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SqlReader {

    /**
     * A missing or non-numeric from or to attribute throws and aborts the whole parse. An
     * AfterAction is created only when after_action_class and after_action are both present.
     */
    List<Entry> parseEntries(Document document) throws Exception {
        NodeList contentNodeList = document.getElementsByTagName("sql");
        List<Entry> contentList = new ArrayList<>();
        for (int i = 0; i < contentNodeList.getLength(); i++) {
            Node contentNode = contentNodeList.item(i);
            NamedNodeMap attributes = contentNode.getAttributes();
            Node fromNode = attributes.getNamedItem("from");
            Node toNode = attributes.getNamedItem("to");
            Entry entry = new Entry(Integer.valueOf(fromNode.getNodeValue()),Integer.valueOf(toNode.getNodeValue()),contentNode.getTextContent());
            Node actionClassNode = attributes.getNamedItem("after_action_class");
            Node actionNode = attributes.getNamedItem("after_action");
            if(actionClassNode != null && actionNode != null){
                entry.afterAction = new AfterAction(actionClassNode.getNodeValue(),actionNode.getNodeValue());
            }
            contentList.add(entry);
        }
        return contentList;
    }

    /**
     * SqlFinder matches the from and to bounds against the requested upgrade range; content is the
     * element's full text, which may span several lines.
     */
    class Entry {
        final String content;
        final int from;
        final int to;
        public AfterAction afterAction;

        private Entry(int from, int to, String content) {
            super();
            this.from = from;
            this.to = to;
            this.content = content;
        }
    }

    /**
     * Holds a class name and an action name exactly as they appear in the XML attributes.
     */
    class AfterAction {
        public final String actionClass;
        public final String action;

        private AfterAction(String actionClass, String action) {
            this.actionClass = actionClass;
            this.action = action;
        }
    }
}
