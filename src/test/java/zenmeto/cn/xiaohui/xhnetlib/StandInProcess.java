package zenmeto.cn.xiaohui.xhnetlib;

import static org.junit.Assert.assertTrue;

/**
 * The server stand-in (stubs/server) run as its own process on a free port, as the app meets it;
 * base is its address (http://127.0.0.1:port).
 */
public final class StandInProcess {

    public final Process process;
    public final String base;

    private StandInProcess(Process process, String base) {
        this.process = process;
        this.base = base;
    }

    /** Starts it with the given extra arguments (e.g. "--enterprise", "Acme:acme") and waits until it listens. */
    public static StandInProcess start(String... args) throws Exception {
        // a port beside the free one (WebSocket, XMPP, the chat servers) may be taken by a stand-in
        // of a test running at the same time: then it starts again on another port
        for (int attempt = 1; ; attempt++) {
            int port;
            try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
                port = s.getLocalPort();
            }
            java.util.List<String> command = new java.util.ArrayList<>(java.util.Arrays.asList(
                    System.getProperty("java.home") + "/bin/java", "-XX:TieredStopAtLevel=1", "-XX:+UseSerialGC", "-cp", System.getProperty("java.class.path"),
                    "standin.server.Main", "--port", String.valueOf(port)));
            command.addAll(java.util.Arrays.asList(args));
            // its output goes to a file, read here only for the start line: a pipe that nobody reads once it
            // has started fills up, and then the stand-in's thread that writes (and the request it serves) waits
            java.io.File log = new java.io.File("target/standin/" + port + ".log");
            log.getParentFile().mkdirs();
            Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
            boolean started = false;
            for (long end = System.currentTimeMillis() + 60000; !started && System.currentTimeMillis() < end; Thread.sleep(50)) {
                started = new String(java.nio.file.Files.readAllBytes(log.toPath())).contains("stand-in servers:");
                if (!started && !process.isAlive()) {
                    break;
                }
            }
            if (started) {
                System.out.println("[stand-in] log " + log.getAbsolutePath());
                return new StandInProcess(process, "http://127.0.0.1:" + port);
            }
            process.destroy();
            assertTrue("the stand-in did not start", attempt < 3);
        }
    }

    /**
     * Starts it and points the app at it (ServerAddress.PROPERTY): call it before Robolectric
     * creates the Application, so the app's base URLs are the stand-in's.
     */
    public static StandInProcess startAsAppServer(String... args) throws Exception {
        StandInProcess server = start(args);
        System.setProperty(ServerAddress.PROPERTY, server.base);
        return server;
    }

    /** Takes the app's pointer away again and stops the process. */
    public void stop() {
        System.clearProperty(ServerAddress.PROPERTY);
        process.destroy();
    }
}
