package com.qihoo360.replugin.packages;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for the RePlugin host library (com.qihoo360.replugin): the names of the plug-ins started in this process. */
public class PluginRunningList implements Iterable<String> {
    private final Set<String> names = new LinkedHashSet<>();

    public synchronized void add(String name) {
        names.add(name);
    }

    @Override
    public synchronized Iterator<String> iterator() {
        return new LinkedHashSet<>(names).iterator();
    }
}
