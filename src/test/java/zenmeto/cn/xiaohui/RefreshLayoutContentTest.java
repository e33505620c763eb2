/*
 * Scans every XML file in the app's layout directory for elements whose tag ends in
 * ".SmartRefreshLayout" or ".SwipeRefreshView", and collects the file name and id of each one
 * without a child element. The test fails if the directory holds no layouts, if no refresh layout
 * turns up at all, or if any refresh layout is empty, in which case the message names each one.
 */
package zenmeto.cn.xiaohui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Lists pulled to refresh: every SmartRefreshLayout in the app's layouts (and the
 * app's SwipeRefreshView, one of them) holds its list. One with no child shows the library's "content view is empty" text and squeezes the list standing beside it.
 */
public class RefreshLayoutContentTest {

    @Test
    public void everyRefreshLayoutHoldsItsList() throws Exception {
        // The build may run tests from either of two working directories, so the second path is
        // used only when the first is not a directory.
        File layouts = new File("../src/main/res/layout");
        if (!layouts.isDirectory()) {
            layouts = new File("src/main/res/layout");
        }
        File[] files = layouts.listFiles((dir, name) -> name.endsWith(".xml"));
        assertTrue("no layouts under " + layouts.getAbsolutePath(), files != null && files.length > 0);
        int refreshLayouts = 0;
        List<String> empty = new ArrayList<>();
        for (File file : files) {
            NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                Element element = (Element) all.item(i);
                // Matching by suffix accepts the fully qualified tag under any package prefix.
                if (!element.getTagName().endsWith(".SmartRefreshLayout") && !element.getTagName().endsWith(".SwipeRefreshView")) {
                    continue;
                }
                refreshLayouts++;
                if (!hasChildElement(element)) {
                    // The default parser is not namespace-aware, so "android:id" is looked up by
                    // its literal name and yields an empty string when the layout gives no id.
                    empty.add(file.getName() + " " + element.getAttribute("android:id"));
                }
            }
        }
        assertTrue(refreshLayouts > 0);
        assertEquals("refresh layouts with no list inside: " + empty, 0, empty.size());
    }

    /**
     * Only element nodes count: whitespace or an XML comment between the tags still leaves the
     * refresh layout empty.
     */
    private static boolean hasChildElement(Element element) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                return true;
            }
        }
        return false;
    }
}
