package com.qihoo360.loader2;

/** Stand-in for the RePlugin loader (com.qihoo360.loader2): the plug-in manager of this process. */
public class PMF {
    private static final Local LOCAL = new Local();

    public static Local getLocal() {
        return LOCAL;
    }

    public static class Local {
        /** The plug-in whose class loader cl is, or null: plug-in code is never loaded here, so all code is the host's. */
        public String fetchPluginName(ClassLoader cl) {
            return null;
        }
    }
}
