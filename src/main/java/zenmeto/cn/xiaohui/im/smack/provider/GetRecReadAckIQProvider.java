/*
 * Provider whose parse reads nothing from the parser and always returns null, so it never yields a
 * GetRecReadAckIq.
 */
package zenmeto.cn.xiaohui.im.smack.provider;

import zenmeto.cn.xiaohui.im.smack.ack.GetRecReadAckIq;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class GetRecReadAckIQProvider extends IQProvider<GetRecReadAckIq> {

    public GetRecReadAckIQProvider() {
        super();
    }

    @Override
    public GetRecReadAckIq parse(XmlPullParser parser, int depth) throws Exception {
        return null;
    }
}
