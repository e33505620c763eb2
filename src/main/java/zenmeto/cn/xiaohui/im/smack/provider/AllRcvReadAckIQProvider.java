/*
 * Parses a read acknowledgement whose dialogue element holds a JSON array in its value attribute.
 * It gathers each non-blank id and passes them as one joined string, with an iq-id, to
 * SendReadAckBean.addDataAnalystBean. That call is the only effect: parse returns null in every
 * path, and any exception is only printed.
 */
package zenmeto.cn.xiaohui.im.smack.provider;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.im.smack.ack.AllRcvReadAckIq;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.SendReadAckBean;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.jivesoftware.smack.provider.IQProvider;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class AllRcvReadAckIQProvider  extends IQProvider<AllRcvReadAckIq> {

    public AllRcvReadAckIQProvider() {
        super();
    }

    @Override
    public AllRcvReadAckIq parse(XmlPullParser parser, int depth) throws Exception {
        try {
            // Skips parser events until it reaches a start or end tag named dialogue, or the end
            // of the document.
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT
                    && !"dialogue".equals(parser.getName())) {
                parser.next();
            }
            String value = parser.getAttributeValue("", "value");
            if(TextUtils.isEmpty(value)){
                return null;
            }
            List<String> idList = new ArrayList<>();
            JSONArray arr = new JSONArray(value);
            String iqId = "";
            for (int i = 0;i < arr.length(); i++){
                JSONObject jsonObject = arr.getJSONObject(i);
                String id =jsonObject.optString("id");
                // This is overwritten on each pass, so the iq-id of the last element is the one
                // passed on; for [{"id":"a","iq-id":"q1"},{"id":"","iq-id":"q2"}], idList is [a]
                // and iqId is q2.
                iqId =jsonObject.optString("iq-id");
                if(StringUtils.isNotBlank(id)) idList.add(id);
            }
            if(!ListUtils.isEmpty(idList)) {
                SendReadAckBean.addDataAnalystBean(StringUtils.join(",",idList),iqId,true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
