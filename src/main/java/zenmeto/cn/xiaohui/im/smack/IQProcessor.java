/*
 * Registers custom IQ providers with Smack and turns incoming stanzas into app events.
 * getIQProcessor wraps an account and connection in a listener that sends every stanza to
 * processStanza. That method logs non-IQ packets as warnings and passes IQs to processIQ inside a
 * catch-all, so an exception while handling an IQ is logged rather than thrown out of the
 * listener. Only online-status IQs currently produce an event.
 */
package zenmeto.cn.xiaohui.im.smack;

import com.orhanobut.logger.Logger;

import zenmeto.cn.xiaohui.bean.event.UpdateUserOnlineEvent;
import zenmeto.cn.xiaohui.im.smack.provider.AllRcvReadAckIQProvider;
import zenmeto.cn.xiaohui.im.smack.provider.GetRecReadAckIQProvider;
import zenmeto.cn.xiaohui.im.smack.provider.ReadAckIQProvider;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;

public class IQProcessor {
    private final static String TAG = "IQProcessor";
    private static final IQProcessor instance = new IQProcessor();
    public static IQProcessor getInstance(){
        return instance;
    }

    /**
     * Must run before these IQs arrive. Smack picks a provider by child element name plus
     * namespace, and all three providers use the element "query" with different namespaces.
     */
    public void registerIQProvider() {
        ProviderManager.addIQProvider("query", "http://zenmeto.cn/setRcvReadAck", new ReadAckIQProvider());//setRcvReadAck
        ProviderManager.addIQProvider("query", "http://zenmeto.cn/setAllRcvReadAck", new AllRcvReadAckIQProvider());//setAllRcvReadAck
        ProviderManager.addIQProvider("query", "http://zenmeto.cn/getAllRcvReadAck", new GetRecReadAckIQProvider());//getAllRcvReadAck
    }

    public StanzaListener getIQProcessor(XMPPAccount account, XMPPConnection connection) {
        // Each call returns a new lambda that captures its own account and connection.
        return (packet) -> processStanza(account, connection, (Stanza) packet);
    }

    private static void processStanza(XMPPAccount account, XMPPConnection connection, Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
        if (packet instanceof IQ) {
            try {
                processIQ(account, connection, (IQ) packet);
                // Logged only when processIQ returns normally; after an exception only the error
                // is logged.
                LogUtils.i(TAG, "IQ=" + packet.toXML(null));
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        } else {
            Logger.t(TAG).w( "packet is not IQ:" + packet.toXML(null));
        }
    }

    private static void processIQ(XMPPAccount account, XMPPConnection connection, IQ iq) {
        // IQs that arrive while the connection is null or closed produce no event.
        if (connection == null || !connection.isConnected()) return;
        if(iq == null) return;
        String NSURI = iq.getChildElementNamespace();
        //用户状态
        if (NSURI != null && NSURI.equals("http://zenmeto.cn/getOnline")) {
            // The whole child XML is posted after XML attribute entities are unescaped; blank
            // content posts nothing.
            String content = iq.getChildElementXML().toString();
            if (StringUtils.isNotBlank(content)) {
                EventBus.getDefault().post(new UpdateUserOnlineEvent(StringUtils.unEscapeForXmlAttr(content)));

            }
        }
    }
}
