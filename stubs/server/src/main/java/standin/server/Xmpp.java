// Stand-in for the app's Openfire-style XMPP server: Apache Vysper (a served, embeddable XMPP server)
// on 127.0.0.1 for the domain chat.example, with multi-user chat at conference.chat.example for the
// groups (where a member a manager has muted may not speak), private XML storage, offline messages, and
// the app's own IQ namespaces (http://zenmeto.cn/...) answered from what clients report. Accounts come from the chat server's accounts (IM name and password).
package standin.server;

import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.handler.MUCHandlerHelper;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Conference;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Room;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.RoomType;
import org.apache.vysper.xmpp.modules.extension.xep0049_privatedata.PrivateDataModule;
import org.apache.vysper.xmpp.modules.extension.xep0049_privatedata.PrivateDataPersistenceManager;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.MemoryOfflineStorageProvider;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Xmpp {

    static final String NS_READ_ACK = "http://zenmeto.cn/setRcvReadAck";
    static final String NS_ALL_READ_ACK = "http://zenmeto.cn/setAllRcvReadAck";
    static final String NS_GET_READ_ACK = "http://zenmeto.cn/getAllRcvReadAck";
    static final String NS_ONLINE = "http://zenmeto.cn/getOnline";
    static final String NS_UNACK = "http://zenmeto.cn/unackMsgQuery";
    static final String NS_USER_SETTING = "http://zenmeto.cn/userSetting";

    private final Store db;
    private XMPPServer server;
    private AccountManagement accounts;
    private final Conference conference = new Conference("groups");
    private ServerRuntimeContext context;
    /** Whether each relayed stanza goes to the request log. */
    boolean log;
    /** Whether a member (IM name) may not speak in a group (room name): the groups' endpoints say. */
    java.util.function.BiPredicate<String, String> voiceless = (member, room) -> false;

    Xmpp(Store db) {
        this.db = db;
    }

    int start(String host, int port) throws Exception {
        MemoryStorageProviderRegistry registry = new MemoryStorageProviderRegistry();
        registry.add(new MemoryOfflineStorageProvider());
        registry.add(new MemoryPrivateData());
        accounts = (AccountManagement) registry.retrieve(AccountManagement.class);
        server = new XMPPServer(Store.IM_DOMAIN);
        server.setStorageProviderRegistry(registry);
        PlainEndpoint endpoint = new PlainEndpoint(host, port);
        server.addEndpoint(endpoint);
        // Vysper builds its TLS context at start; sessions here never start TLS, so an empty key store does
        java.security.KeyStore ks = java.security.KeyStore.getInstance("JKS");
        ks.load(null, null);
        java.io.ByteArrayOutputStream keys = new java.io.ByteArrayOutputStream();
        ks.store(keys, "standin".toCharArray());
        server.setTLSCertificateInfo(new java.io.ByteArrayInputStream(keys.toByteArray()), "standin");
        server.start();
        context = server.getServerRuntimeContext();
        context.getServerFeatures().setRelayingToFederationServers(false);
        receiptChatMessages();
        server.addModule(new PrivateDataModule());
        server.addModule(new MUCModule("conference", conference) {
            @Override
            public StanzaProcessor getStanzaProcessor() {
                return voiceGuard(super.getStanzaProcessor());
            }
        });
        server.addModule(new AppIqModule());
        return endpoint.port();
    }

    /**
     * Like the app's group server, a member whom a manager has muted has no voice in the group's room: a group
     * message from them goes back to them as an error, with the message's own elements (its xh-data), and
     * to no one else. The error is not-acceptable, the one the app takes as the server's refusal
     * (SmackClient.msgSendingFeedback); a manager's message and every other stanza go on to the rooms.
     */
    private StanzaProcessor voiceGuard(StanzaProcessor rooms) {
        return new StanzaProcessor() {
            @Override
            public void processStanza(ServerRuntimeContext rc, SessionContext sc, Stanza stanza, SessionStateHolder state) {
                Entity from = stanza.getFrom();
                Entity to = stanza.getTo();
                if ("message".equals(stanza.getName()) && "groupchat".equals(stanza.getAttributeValue("type"))
                        && from != null && to != null && voiceless.test(from.getNode(), to.getNode())) {
                    try {
                        rc.getStanzaRelay().relay(from, MUCHandlerHelper.createErrorStanza("message", NamespaceURIs.JABBER_CLIENT,
                                to.getBareJID(), from, stanza.getAttributeValue("id"), "cancel", "not-acceptable", stanza.getInnerElements()),
                                org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
                    } catch (org.apache.vysper.xmpp.delivery.failure.DeliveryException e) {
                        // the sender has gone
                    }
                    return;
                }
                rooms.processStanza(rc, sc, stanza, state);
            }

            @Override
            public void processTLSEstablished(SessionContext sc, SessionStateHolder state) {
                rooms.processTLSEstablished(sc, state);
            }
        };
    }

    /**
     * Like the app's server, answers each 1:1 message a client sends with a headline to its sender:
     * xh-data {"type":"server_receipt","data":{"message_id":id}}, which the app takes as "sent". Also keeps
     * the order of the stanzas it relays.
     */
    private void receiptChatMessages() throws Exception {
        java.lang.reflect.Field f = org.apache.vysper.xmpp.delivery.StanzaRelayBroker.class.getDeclaredField("internalRelay");
        f.setAccessible(true);
        org.apache.vysper.xmpp.delivery.StanzaRelay inner = (org.apache.vysper.xmpp.delivery.StanzaRelay) f.get(context.getStanzaRelay());
        // Vysper handles each stanza that comes in, and then delivers it, on any thread of a pool of ten, so one
        // sender's messages could arrive out of order; a server keeps their order (RFC 6120 10.1): one thread each
        for (Object[] owner : new Object[][] {{org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay.class, inner},
                {org.apache.vysper.xmpp.protocol.QueuedStanzaProcessor.class, context.getStanzaProcessor()}}) {
            java.lang.reflect.Field pool = ((Class<?>) owner[0]).getDeclaredField("executor");
            pool.setAccessible(true);
            ((java.util.concurrent.ExecutorService) pool.get(owner[1])).shutdown();
            pool.set(owner[1], java.util.concurrent.Executors.newSingleThreadExecutor());
        }
        f.set(context.getStanzaRelay(), (org.apache.vysper.xmpp.delivery.StanzaRelay) (receiver, stanza, failure) -> {
            inner.relay(receiver, stanza, failure);
            Entity from = stanza.getFrom();
            String id = stanza.getAttributeValue("id");
            if (log) {
                System.out.println("[xmpp] " + stanza.getName() + " " + stanza.getAttributeValue("type") + " " + id + " " + from + " -> " + receiver);
            }
            if ("message".equals(stanza.getName()) && "chat".equals(stanza.getAttributeValue("type"))
                    && from != null && from.getNode() != null && id != null && !id.isEmpty()) {
                // kept for the usage statistics (/business/user/chat/stat/...)
                JsonObject sent = new JsonObject();
                sent.addProperty("from", from.getNode());
                sent.addProperty("to", receiver.getNode());
                db.table("chat_stat").insert(sent);
                JsonObject data = new JsonObject();
                data.addProperty("message_id", id);
                JsonObject value = new JsonObject();
                value.addProperty("type", "server_receipt");
                value.add("data", data);
                StanzaBuilder b = StanzaBuilder.createMessageStanza(EntityImpl.parseUnchecked(Store.IM_DOMAIN), from,
                        org.apache.vysper.xmpp.stanza.MessageStanzaType.HEADLINE, null, "");
                b.addAttribute("id", java.util.UUID.randomUUID().toString());
                b.startInnerElement("xh-data", "jabber:client").addAttribute("value", value.toString()).endInnerElement();
                inner.relay(from, b.build(), org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
            }
        });
    }

    void stop() {
        if (server != null) {
            server.stop();
        }
    }

    void addAccount(Store.Account a) {
        try {
            Entity jid = EntityImpl.parse(a.imUser + "@" + Store.IM_DOMAIN);
            if (accounts.verifyAccountExists(jid)) {
                accounts.changePassword(jid, a.imPwd);
            } else {
                accounts.addUser(jid, a.imPwd);
            }
        } catch (Exception e) {
            throw new IllegalStateException("xmpp account " + a.imUser, e);
        }
    }

    /** Makes the group's room persistent at conference.chat.example, so members can join it. */
    void ensureRoom(String roomName, String title) {
        try {
            conference.findOrCreateRoom(EntityImpl.parse(roomName + "@" + Store.MUC_DOMAIN), title,
                    RoomType.Persistent, RoomType.Public, RoomType.NonAnonymous, RoomType.OpenSubject);
        } catch (Exception e) {
            throw new IllegalStateException("room " + roomName, e);
        }
    }

    void deleteRoom(String roomName) {
        try {
            conference.deleteRoom(EntityImpl.parse(roomName + "@" + Store.MUC_DOMAIN));
        } catch (Exception ignored) {
            // no such room
        }
    }

    /**
     * Sends a message from an account (or from the server when null) as the app's clients do: a body
     * and an xh-data element whose value is the message's JSON. Offline receivers get it on login.
     * Returns whether the receiver is online now.
     */
    boolean send(Store.Account from, String to, String type, String body, JsonObject extra) {
        return send(from == null ? Store.IM_DOMAIN : from.imUser + "@" + Store.IM_DOMAIN + "/xiaohui", from, to, type, body, extra);
    }

    private boolean send(String fromAddress, Store.Account from, String to, String type, String body, JsonObject extra) {
        try {
            Entity fromJid = EntityImpl.parse(fromAddress);
            Entity toJid = EntityImpl.parse(to);
            StanzaBuilder b = StanzaBuilder.createMessageStanza(fromJid, toJid,
                    org.apache.vysper.xmpp.stanza.MessageStanzaType.valueOfWithDefault(type), null, body == null ? "" : body);
            b.addAttribute("id", java.util.UUID.randomUUID().toString());
            b.startInnerElement("xh-data", "jabber:client").addAttribute("value", extra == null ? "{}" : extra.toString());
            if (from != null) {
                b.addAttribute("nick_name", java.net.URLEncoder.encode(from.nickName, "UTF-8"))
                        .addAttribute("avatar", from.avatarUrl).addAttribute("user_name", from.imUser)
                        .addAttribute("xh_id", from.name).addAttribute("domain", Store.IM_DOMAIN);
            }
            b.endInnerElement();
            context.getStanzaRelay().relay(toJid, b.build(),
                    org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
            return online(toJid.getNode());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A group's message from its room (a tip) to each device a member is logged in on, as group messages go to
     * full addresses; a member not logged in reads the group's state when opening it.
     */
    void sendFromRoom(String roomName, String imUser, String body, JsonObject extra) {
        List<String> resources = context.getResourceRegistry().getBoundResources(EntityImpl.parseUnchecked(imUser + "@" + Store.IM_DOMAIN), false);
        for (String resource : resources == null ? List.<String>of() : resources) {
            send(roomName + "@" + Store.MUC_DOMAIN, null, imUser + "@" + Store.IM_DOMAIN + "/" + resource, "groupchat", body, extra);
        }
    }

    boolean online(String imUser) {
        if (context == null) {
            return false;
        }
        try {
            List<String> res = context.getResourceRegistry().getBoundResources(EntityImpl.parse(imUser + "@" + Store.IM_DOMAIN), false);
            return res != null && !res.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    int roomCount() {
        return conference.getAllRooms().size();
    }

    Room room(String roomName) {
        try {
            return conference.findRoom(EntityImpl.parse(roomName + "@" + Store.MUC_DOMAIN));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A TCP endpoint on one address that starts each session as if TLS were done: the app connects with
     * security mode "ifpossible", so it authenticates (SASL PLAIN) without a certificate to trust.
     */
    static final class PlainEndpoint implements Endpoint {
        private final String host;
        private int port;
        private ServerRuntimeContext ctx;
        private NioSocketAcceptor acceptor;

        PlainEndpoint(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public void setServerRuntimeContext(ServerRuntimeContext serverRuntimeContext) {
            this.ctx = serverRuntimeContext;
        }

        @Override
        public void start() throws IOException {
            acceptor = new NioSocketAcceptor();
            acceptor.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
            XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter() {
                @Override
                public void sessionCreated(IoSession session) throws Exception {
                    super.sessionCreated(session);
                    ((SessionStateHolder) session.getAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER)).setState(SessionState.ENCRYPTED);
                }
            };
            handler.setServerRuntimeContext(ctx);
            acceptor.setHandler((IoHandler) handler);
            acceptor.setReuseAddress(true);
            acceptor.bind(new InetSocketAddress(host, port));
            port = acceptor.getLocalAddress().getPort();
        }

        int port() {
            return port;
        }

        @Override
        public void stop() {
            if (acceptor != null) {
                acceptor.unbind();
                acceptor.dispose();
            }
        }
    }

    /** jabber:iq:private storage (the app keeps each room's latest chat time there). */
    static final class MemoryPrivateData implements PrivateDataPersistenceManager {
        private final Map<String, String> data = new ConcurrentHashMap<>();

        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public String getPrivateData(Entity entity, String key) {
            return data.get(entity.getBareJID().getFullQualifiedName() + "|" + key);
        }

        @Override
        public boolean setPrivateData(Entity entity, String key, String xml) {
            data.put(entity.getBareJID().getFullQualifiedName() + "|" + key, xml);
            return true;
        }
    }

    /** The app's own IQs: read receipts, online status, unacknowledged-message query, client settings. */
    final class AppIqModule extends DefaultModule {
        @Override
        public String getName() {
            return "app-iq";
        }

        @Override
        public String getVersion() {
            return "1.0";
        }

        @Override
        protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
            for (String ns : new String[] {NS_READ_ACK, NS_ALL_READ_ACK, NS_GET_READ_ACK, NS_ONLINE, NS_UNACK, NS_USER_SETTING}) {
                dictionary.add(new NamespaceHandlerDictionary(ns, new AppIqHandler(ns)));
            }
        }
    }

    final class AppIqHandler extends DefaultIQHandler {
        private final String ns;

        AppIqHandler(String ns) {
            this.ns = ns;
        }

        @Override
        protected boolean verifyNamespace(Stanza stanza) {
            return verifyInnerNamespace(stanza, ns);
        }

        @Override
        protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext rc, SessionContext sc) {
            return answer(stanza, sc);
        }

        @Override
        protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext rc, SessionContext sc) {
            Stanza result = answer(stanza, sc);
            if (NS_READ_ACK.equals(ns)) {
                tellOtherDevices(stanza.getFirstInnerElement().getFirstInnerElement(), rc, sc);
            }
            return result;
        }

        /**
         * Like the app's server, the reader's other logged-in devices learn the read point: a headline with
         * xh-data {"type":"dialogue_read_ack","datax":[{dialogueId, lastMsgid, lastMsgtime, type}]}.
         */
        private void tellOtherDevices(XMLElement dialogue, ServerRuntimeContext rc, SessionContext sc) {
            Entity reader = sc.getInitiatingEntity();
            if (dialogue == null || reader == null) {
                return;
            }
            JsonObject mark = new JsonObject();
            mark.addProperty("dialogueId", dialogue.getAttributeValue("id"));
            mark.addProperty("lastMsgid", dialogue.getAttributeValue("lastMsgid"));
            mark.addProperty("lastMsgtime", dialogue.getAttributeValue("lastMsgtime"));
            mark.addProperty("type", dialogue.getAttributeValue("type"));
            JsonArray datax = new JsonArray();
            datax.add(mark);
            JsonObject value = new JsonObject();
            value.addProperty("type", "dialogue_read_ack");
            value.add("datax", datax);
            for (SessionContext other : rc.getResourceRegistry().getSessions(reader.getBareJID())) {
                if (other != sc) {
                    StanzaBuilder b = StanzaBuilder.createMessageStanza(EntityImpl.parseUnchecked(Store.IM_DOMAIN), reader.getBareJID(),
                            org.apache.vysper.xmpp.stanza.MessageStanzaType.HEADLINE, null, "");
                    b.addAttribute("id", java.util.UUID.randomUUID().toString());
                    b.startInnerElement("xh-data", "jabber:client").addAttribute("value", value.toString()).endInnerElement();
                    other.getResponseWriter().write(b.build());
                }
            }
        }

        private Stanza answer(IQStanza stanza, SessionContext sc) {
            String me = sc.getInitiatingEntity() == null ? "" : sc.getInitiatingEntity().getNode();
            XMLElement query = stanza.getFirstInnerElement();
            XMLElement dialogue = query == null ? null : query.getFirstInnerElement();
            StanzaBuilder b = StanzaBuilder.createIQStanza(stanza.getTo(), stanza.getFrom(), IQStanzaType.RESULT, stanza.getID())
                    .startInnerElement("query", ns);
            switch (ns) {
                case NS_READ_ACK: {
                    // the reader's mark for one dialogue, echoed as the app's provider reads it
                    JsonObject mark = mark(me, dialogue);
                    b.startInnerElement("dialogue", ns)
                            .addAttribute("id", Api.str(mark, "id"))
                            .addAttribute("iq-id", stanza.getID())
                            .addAttribute("lastMsgid", Api.str(mark, "lastMsgid"))
                            .addAttribute("lastMsgtime", Api.str(mark, "lastMsgtime"))
                            .addAttribute("type", Api.str(mark, "type"))
                            .endInnerElement();
                    break;
                }
                case NS_ALL_READ_ACK: {
                    JsonArray out = new JsonArray();
                    for (JsonElement e : values(dialogue)) {
                        JsonObject m = store(me, e.getAsJsonObject());
                        m.addProperty("iq-id", stanza.getID());
                        out.add(m);
                    }
                    b.startInnerElement("dialogue", ns).addAttribute("value", out.toString()).endInnerElement();
                    break;
                }
                case NS_GET_READ_ACK: {
                    // how far the other side of each dialogue has read what this user sent
                    JsonArray out = new JsonArray();
                    for (JsonElement e : values(dialogue)) {
                        String peer = Api.str(e.getAsJsonObject(), "id");
                        String type = Api.str(e.getAsJsonObject(), "type");
                        JsonObject m = db.table("read_mark").first(o -> Api.str(o, "reader").equals(peer)
                                && Api.str(o, "dialogue").equals(me) && Api.str(o, "type").equals(type));
                        if (m != null) {
                            out.add(markJson(peer, m));
                        }
                    }
                    b.startInnerElement("dialogue", ns).addAttribute("value", out.toString()).endInnerElement();
                    break;
                }
                case NS_ONLINE: {
                    String id = dialogue == null ? "" : dialogue.getAttributeValue("id");
                    String local = id.contains("@") ? id.substring(0, id.indexOf('@')) : id;
                    b.startInnerElement("dialogue", ns).addAttribute("id", local)
                            .addAttribute("online", String.valueOf(online(local))).endInnerElement();
                    break;
                }
                case NS_USER_SETTING: {
                    if (dialogue != null) {
                        Store.Account a = db.accountByIm(me);
                        if (a != null) {
                            synchronized (db) {
                                a.extra.addProperty("client_version", String.valueOf(dialogue.getAttributeValue("version")));
                                a.extra.addProperty("client_side", String.valueOf(dialogue.getAttributeValue("clientSide")));
                            }
                        }
                    }
                    break;
                }
                default:
                    // unackMsgQuery: offline messages are handed over on login, none stay unacknowledged
                    break;
            }
            b.endInnerElement();
            return b.build();
        }

        private JsonArray values(XMLElement dialogue) {
            String v = dialogue == null ? null : dialogue.getAttributeValue("value");
            if (v == null || v.isEmpty()) {
                return new JsonArray();
            }
            try {
                return JsonParser.parseString(v).getAsJsonArray();
            } catch (RuntimeException e) {
                return new JsonArray();
            }
        }

        private JsonObject mark(String me, XMLElement dialogue) {
            JsonObject m = new JsonObject();
            if (dialogue != null) {
                for (String k : new String[] {"id", "lastMsgid", "lastMsgtime", "type"}) {
                    String v = dialogue.getAttributeValue(k);
                    m.addProperty(k, v == null ? "" : v);
                }
            }
            return store(me, m);
        }

        /** Keeps the newest read mark of (reader, dialogue). */
        private JsonObject store(String reader, JsonObject m) {
            String id = Api.str(m, "id");
            String type = Api.str(m, "type");
            Store.Table t = db.table("read_mark");
            synchronized (t) {
                t.removeIf(o -> Api.str(o, "reader").equals(reader) && Api.str(o, "dialogue").equals(id) && Api.str(o, "type").equals(type));
                JsonObject row = new JsonObject();
                row.addProperty("reader", reader);
                row.addProperty("dialogue", id);
                row.addProperty("type", type);
                row.addProperty("lastMsgid", Api.str(m, "lastMsgid"));
                row.addProperty("lastMsgtime", Api.str(m, "lastMsgtime"));
                return markJson(id, t.insert(row));
            }
        }

        private JsonObject markJson(String id, JsonObject row) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("lastMsgid", Api.str(row, "lastMsgid"));
            o.addProperty("lastMsgtime", Api.str(row, "lastMsgtime"));
            o.addProperty("type", Api.str(row, "type"));
            return o;
        }
    }
}
