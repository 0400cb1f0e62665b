// Stand-in for Minecraft 1.7.10's StatCollector: translates from every assets/*/lang/en_US.lang on the classpath.
package net.minecraft.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class StatCollector {

    private static volatile Map<String, String> table;

    private static Map<String, String> table() {
        Map<String, String> t = table;
        if (t == null) {
            synchronized (StatCollector.class) {
                if (table == null) {
                    table = load();
                }
                t = table;
            }
        }
        return t;
    }

    /**
     * Only en_US files are read, all at once from the classpath; the game loads the files of the
     * selected language.
     */
    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        try {
            Enumeration<URL> roots = StatCollector.class.getClassLoader()
                .getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("jar".equals(root.getProtocol())) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                        JarEntry entry = e.nextElement();
                        if (entry.getName()
                            .matches("assets/[^/]+/lang/en_US\\.lang")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                read(in, map);
                            }
                        }
                    }
                } else if ("file".equals(root.getProtocol())) {
                    try (Stream<Path> domains = Files.list(Paths.get(root.toURI()))) {
                        for (Path domain : (Iterable<Path>) domains::iterator) {
                            Path lang = domain.resolve("lang/en_US.lang");
                            if (Files.isRegularFile(lang)) {
                                try (InputStream in = Files.newInputStream(lang)) {
                                    read(in, map);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read lang files", e);
        }
        return map;
    }

    private static void read(InputStream in, Map<String, String> map) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null;) {
            int eq = line.indexOf('=');
            if (!line.startsWith("#") && eq > 0) {
                // The game rewrites %d and %f placeholders in lang values to %s on load; here they
                // stay, so a string argument for one gives a format error.
                map.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
    }

    /** The host's own registration of a default name (GregTech names each machine this way); a lang file wins. */
    public static void addDefault(String key, String value) {
        table().putIfAbsent(key, value);
    }

    public static String func_74838_a(String key) {
        return table().getOrDefault(key, key);
    }

    public static String func_74837_a(String key, Object... args) {
        String value = func_74838_a(key);
        try {
            return String.format(value, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + value;
        }
    }
}
