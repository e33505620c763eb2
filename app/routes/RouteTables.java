/*
 * main makes two passes. First it parses each compiled class once with ASM, gathering @Route
 * values, @Interceptor priorities and @Autowired field descriptors, and it sorts each route into a
 * kind by walking its supertypes through isSub. That walk shares the hier cache and the loader
 * built from the classes folder and the class path. Then it groups the routes by group name and
 * writes Java source text for the root, group, provider and interceptor tables into the sources
 * folder. TreeMaps and one sort fix the order of groups, paths, params and interceptors.
 */
import org.objectweb.asm.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

// Build helper (run by the app module's antrun step at process-classes, as a single-file program): ARouter's
// route tables, as its annotation processor would make them. The processor can't run here (half the @Route
// classes are Kotlin, compiled by kotlinc without kapt), so this reads the compiled classes instead: their
// @Route and @Interceptor annotations (kept in the class files) with ASM, and the class hierarchy for each
// route's kind. It writes ARouter$$Root$$app, a group class per route group, ARouter$$Providers$$app and
// ARouter$$Interceptors$$app; LogisticsCenter loads them (see android-res/jetify/RegisterRoutes.java).
// Arguments: the classes folder, the folder for the sources, the compile class path.
public class RouteTables {
    /**
     * Set once in main before any call to info; info, and through it isSub and kind, read classes
     * only via this loader.
     */
    static URLClassLoader loader;
    /**
     * Cache for info, so each class file is parsed at most once. computeIfAbsent stores no entry
     * when the lookup yields null, so a class that cannot be found is looked up again on every
     * request.
     */
    static Map<String, String[]> hier = new HashMap<>();   // internal name -> [super, interfaces...]

    /**
     * Direct supertypes as internal names: index 0 is the superclass (null for java/lang/Object),
     * then the directly declared interfaces. Returns null when the loader has no such class file
     * or reading it fails.
     */
    static String[] info(String internal) {
        return hier.computeIfAbsent(internal, n -> {
            try (InputStream in = loader.getResourceAsStream(n + ".class")) {
                if (in == null) return null;
                ClassReader cr = new ClassReader(in);
                List<String> l = new ArrayList<>();
                l.add(cr.getSuperName());
                l.addAll(Arrays.asList(cr.getInterfaces()));
                return l.toArray(new String[0]);
            } catch (IOException e) { return null; }
        });
    }
    /**
     * Depth-first search through info over superclasses and interfaces. The walk stops at a null
     * name (above java/lang/Object) or at a class the loader cannot find, and both count as no
     * match. A route whose base class is missing from the class path is therefore not recognised
     * as any kind.
     */
    static boolean isSub(String internal, String target) {
        if (internal == null) return false;
        if (internal.equals(target)) return true;
        String[] supertypes = info(internal);
        if (supertypes == null) return false;
        for (String s : supertypes) if (isSub(s, target)) return true;
        return false;
    }

    /**
     * priority and extras keep -1 and Integer.MIN_VALUE unless the annotation sets them, because a
     * class file holds only the values written at the use site, not the annotation's defaults.
     * params is a TreeMap sorted by key, so the generated map literal comes out in a fixed order.
     */
    static class Route { String cls, path, group; int priority = -1, extras = Integer.MIN_VALUE; String type; String providerKey; Map<String,Integer> params = new TreeMap<>(); }

    public static void main(String[] args) throws Exception {
        Path classes = Paths.get(args[0]);
        Path out = Paths.get(args[1]);
        List<URL> urls = new ArrayList<>();
        urls.add(classes.toUri().toURL());
        for (String p : args[2].split(File.pathSeparator)) if (!p.isEmpty()) urls.add(Paths.get(p).toUri().toURL());
        // With a null parent only the bootstrap loader sits above, so supertypes resolve from the
        // classes folder and the given class path rather than from this program's own class path.
        loader = new URLClassLoader(urls.toArray(new URL[0]), null);
        List<Route> routes = new ArrayList<>();
        TreeMap<Integer, String> interceptors = new TreeMap<>();
        List<Path> files;
        // Every class file under the folder, inner classes included. They are collected first so
        // that the walk's stream is closed before any parsing starts.
        try (Stream<Path> s = Files.walk(classes)) { files = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList()); }
        for (Path f : files) {
            ClassReader cr = new ClassReader(Files.readAllBytes(f));
            final Route r = new Route();
            // A one-element array lets the anonymous visitor set the value; -1 means no
            // @Interceptor priority was seen.
            final int[] interceptorPriority = {-1};
            // For this class only: each @Autowired field's name maps to its type descriptor, and
            // separately to the annotation's non-empty name attribute where one is given.
            final Map<String, String> fieldTypes = new LinkedHashMap<>();
            final Map<String, String> autowiredNames = new LinkedHashMap<>();
            // SKIP_CODE is used because only annotations and field declarations are read, never
            // method bodies.
            cr.accept(new ClassVisitor(Opcodes.ASM9) {
                public AnnotationVisitor visitAnnotation(String desc, boolean vis) {
                    if (desc.equals("Lcom/alibaba/android/arouter/facade/annotation/Route;")) {
                        r.cls = cr.getClassName();
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            public void visit(String n, Object v) {
                                if (n.equals("path")) r.path = (String) v;
                                if (n.equals("group")) r.group = (String) v;
                                if (n.equals("priority")) r.priority = (Integer) v;
                                if (n.equals("extras")) r.extras = (Integer) v;
                            }
                        };
                    }
                    if (desc.equals("Lcom/alibaba/android/arouter/facade/annotation/Interceptor;")) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            public void visit(String n, Object v) { if (n.equals("priority")) interceptorPriority[0] = (Integer) v; }
                        };
                    }
                    return null;
                }
                public FieldVisitor visitField(int acc, String name, String desc, String sig, Object v) {
                    return new FieldVisitor(Opcodes.ASM9) {
                        public AnnotationVisitor visitAnnotation(String d, boolean vis) {
                            if (d.equals("Lcom/alibaba/android/arouter/facade/annotation/Autowired;")) {
                                // The descriptor is kept even when there is no name attribute; in
                                // that case the field name becomes the param key.
                                fieldTypes.put(name, desc);
                                return new AnnotationVisitor(Opcodes.ASM9) {
                                    public void visit(String n, Object v) { if (n.equals("name") && !((String) v).isEmpty()) autowiredNames.put(name, (String) v); }
                                };
                            }
                            return null;
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
            // Recorded before the route check, so an interceptor needs no @Route. Only an explicit
            // priority of 0 or more records the class, and a later class with the same priority
            // replaces the earlier one.
            if (interceptorPriority[0] >= 0) interceptors.put(interceptorPriority[0], cr.getClassName().replace('/', '.'));
            // Classes with no @Route, or whose @Route gives no path, add no route.
            if (r.cls == null || r.path == null) continue;
            // Without a group, the first path segment is used: "/main/home" gives "main".
            if (r.group == null || r.group.isEmpty()) r.group = r.path.substring(1, r.path.indexOf('/', 1));
            String c = r.cls;
            // The kinds are tested in this order and the first match wins. A class that matches
            // none is reported on stderr and left out of every table.
            if (isSub(c, "android/app/Activity")) r.type = "ACTIVITY";
            else if (isSub(c, "com/alibaba/android/arouter/facade/template/IProvider")) {
                r.type = "PROVIDER";
                // Only the directly declared interfaces (index 1 onward) are checked. If the class
                // implements IProvider itself, it becomes its own key; an interface extending
                // IProvider becomes the key instead, and a later match overwrites an earlier one.
                // A provider that gets IProvider only through its superclass keeps a null key.
                for (String itf : info(c) == null ? new String[0] : Arrays.copyOfRange(info(c), 1, info(c).length)) {
                    if (itf.equals("com/alibaba/android/arouter/facade/template/IProvider")) r.providerKey = c.replace('/', '.');
                    else if (isSub(itf, "com/alibaba/android/arouter/facade/template/IProvider")) r.providerKey = itf.replace('/', '.');
                }
            }
            else if (isSub(c, "android/app/Service")) r.type = "SERVICE";
            else if (isSub(c, "android/app/Fragment") || isSub(c, "androidx/fragment/app/Fragment")) r.type = "FRAGMENT";
            else { System.err.println("route of unknown kind: " + c); continue; }
            // Each @Autowired field becomes one param. Its key is the annotation's name when
            // given, otherwise the field name, and its value is kind's code for the field's
            // descriptor.
            for (Map.Entry<String, String> e : fieldTypes.entrySet()) {
                String key = autowiredNames.getOrDefault(e.getKey(), e.getKey());
                r.params.put(key, kind(e.getValue()));
            }
            routes.add(r);
        }
        Path dir = out.resolve("com/alibaba/android/arouter/routes");
        Files.createDirectories(dir);
        String head = "package com.alibaba.android.arouter.routes;\n\n";
        String note = "/**\n * Route table in the form ARouter's compiler generates, made from the @Route classes of the build.\n */\n";
        // The TreeMap orders groups by name, which fixes the order of the root's entries and of
        // the group files.
        Map<String, List<Route>> groups = new TreeMap<>();
        for (Route r : routes) groups.computeIfAbsent(r.group, k -> new ArrayList<>()).add(r);
        StringBuilder root = new StringBuilder(head);
        root.append("import com.alibaba.android.arouter.facade.template.IRouteGroup;\nimport com.alibaba.android.arouter.facade.template.IRouteRoot;\n\nimport java.util.Map;\n\n").append(note)
            .append("public class ARouter$$Root$$app implements IRouteRoot {\n  @Override\n  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {\n");
        // Each group yields one line in the root table and one ARouter$$Group$$<group> source
        // file.
        for (Map.Entry<String, List<Route>> g : groups.entrySet()) {
            String gname = "ARouter$$Group$$" + g.getKey();
            root.append("    routes.put(\"").append(g.getKey()).append("\", ").append(gname).append(".class);\n");
            StringBuilder sb = new StringBuilder(head);
            sb.append("import com.alibaba.android.arouter.facade.enums.RouteType;\nimport com.alibaba.android.arouter.facade.model.RouteMeta;\nimport com.alibaba.android.arouter.facade.template.IRouteGroup;\n\nimport java.util.HashMap;\nimport java.util.Map;\n\n").append(note)
              .append("public class ").append(gname).append(" implements IRouteGroup {\n  @Override\n  public void loadInto(Map<String, RouteMeta> atlas) {\n");
            // Routes are sorted by path so the file's content does not depend on the order of the
            // class-file walk.
            g.getValue().sort(Comparator.comparing(x -> x.path));
            for (Route r : g.getValue()) {
                String params = "null";
                if (!r.params.isEmpty()) {
                    // For example, params {id=3} gives new HashMap<String, Integer>(){{put("id",
                    // 3); }}. Routes without params pass null.
                    params = "new HashMap<String, Integer>(){{" + r.params.entrySet().stream().map(e -> "put(\"" + e.getKey() + "\", " + e.getValue() + "); ").collect(Collectors.joining()) + "}}";
                }
                // Both '/' and '$' become '.', so the internal name a/b/Outer$Inner is written as
                // the source reference a.b.Outer.Inner.
                sb.append("    atlas.put(\"").append(r.path).append("\", RouteMeta.build(RouteType.").append(r.type).append(", ")
                  .append(r.cls.replace('/', '.').replace('$', '.')).append(".class, \"").append(r.path).append("\", \"").append(r.group).append("\", ")
                  .append(params).append(", ").append(r.priority).append(", ").append(r.extras).append("));\n");
            }
            sb.append("  }\n}\n");
            Files.write(dir.resolve(gname + ".java"), sb.toString().getBytes());
        }
        root.append("  }\n}\n");
        Files.write(dir.resolve("ARouter$$Root$$app.java"), root.toString().getBytes());
        StringBuilder prov = new StringBuilder(head);
        prov.append("import com.alibaba.android.arouter.facade.enums.RouteType;\nimport com.alibaba.android.arouter.facade.model.RouteMeta;\nimport com.alibaba.android.arouter.facade.template.IProviderGroup;\n\nimport java.util.Map;\n\n").append(note)
            .append("public class ARouter$$Providers$$app implements IProviderGroup {\n  @Override\n  public void loadInto(Map<String, RouteMeta> providers) {\n");
        // Provider entries follow the walk order of the class files. A provider with a null key
        // appears only in its group table.
        for (Route r : routes) if (r.type.equals("PROVIDER") && r.providerKey != null)
            prov.append("    providers.put(\"").append(r.providerKey).append("\", RouteMeta.build(RouteType.PROVIDER, ").append(r.cls.replace('/', '.').replace('$', '.')).append(".class, \"").append(r.path).append("\", \"").append(r.group).append("\", null, ").append(r.priority).append(", ").append(r.extras).append("));\n");
        prov.append("  }\n}\n");
        Files.write(dir.resolve("ARouter$$Providers$$app.java"), prov.toString().getBytes());
        StringBuilder ic = new StringBuilder(head);
        ic.append("import com.alibaba.android.arouter.facade.template.IInterceptor;\nimport com.alibaba.android.arouter.facade.template.IInterceptorGroup;\n\nimport java.util.Map;\n\n").append(note)
          .append("public class ARouter$$Interceptors$$app implements IInterceptorGroup {\n  @Override\n  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {\n");
        // Entries come out in ascending priority from the TreeMap. Only '$' is replaced here,
        // because the slashes already became dots when the class was recorded.
        for (Map.Entry<Integer, String> e : interceptors.entrySet())
            ic.append("    interceptors.put(").append(e.getKey()).append(", ").append(e.getValue().replace('$', '.')).append(".class);\n");
        ic.append("  }\n}\n");
        Files.write(dir.resolve("ARouter$$Interceptors$$app.java"), ic.toString().getBytes());
        System.out.println("routes " + routes.size() + " groups " + groups.size() + " interceptors " + interceptors.size());
    }

    /**
     * The numeric code written into the params map for a field descriptor: primitives and their
     * boxed types take 0 to 7, String is 8, a Parcelable class 10, a Serializable one 9, and
     * anything else 11.
     */
    static int kind(String desc) {
        switch (desc) {
            case "Z": case "Ljava/lang/Boolean;": return 0;
            case "B": case "Ljava/lang/Byte;": return 1;
            case "S": case "Ljava/lang/Short;": return 2;
            case "I": case "Ljava/lang/Integer;": return 3;
            case "J": case "Ljava/lang/Long;": return 4;
            case "C": case "Ljava/lang/Character;": return 5;
            case "F": case "Ljava/lang/Float;": return 6;
            case "D": case "Ljava/lang/Double;": return 7;
            case "Ljava/lang/String;": return 8;
            default:
                // Strips the leading L and trailing ;, so Landroid/os/Bundle; gives
                // android/os/Bundle. Array descriptors start with [ and get no class name, which
                // leads to 11.
                String in = desc.startsWith("L") ? desc.substring(1, desc.length() - 1) : null;
                // Parcelable is tested first, so a class implementing both interfaces gets 10.
                if (in != null && isSub(in, "android/os/Parcelable")) return 10;
                if (in != null && isSub(in, "java/io/Serializable")) return 9;
                return 11;
        }
    }
}
