// Stand-in for NEI's NEIClientConfig (plug-in loading), written from this project's needs.
package codechicken.nei;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import cpw.mods.fml.common.Loader;

import codechicken.nei.api.API;
import codechicken.nei.api.IConfigureNEI;

/**
 * Finds the classes named NEI*Config that implement IConfigureNEI in the host's classes and then in the mod's,
 * and calls their loadConfig, as NEI does once the mods have loaded.
 */
public class NEIClientConfig {

    public static final List<IConfigureNEI> plugins = new ArrayList<>();

    public static void loadPlugins(Class<?> modClass) throws ReflectiveOperationException, IOException,
        URISyntaxException {
        Set<Path> sources = new LinkedHashSet<>();
        for (Class<?> source : new Class<?>[] { NEIClientConfig.class, modClass })
            sources.add(Paths.get(source.getProtectionDomain().getCodeSource().getLocation().toURI()));
        StringBuilder report = new StringBuilder();
        for (Path source : sources) for (String name : classNames(source)) {
            String simple = name.substring(name.lastIndexOf('.') + 1);
            if (!simple.startsWith("NEI") || !simple.endsWith("Config")) continue;
            Class<?> type = Class.forName(name);
            if (!IConfigureNEI.class.isAssignableFrom(type)) continue;
            // A plugin whose constructor or loadConfig throws ends the whole load here, unlike
            // NEI, which logs the failure and goes on with the next plugin; also only the host's
            // and the mod's code sources are searched, whereas NEI searches every mod.
            IConfigureNEI plugin = (IConfigureNEI) type.getDeclaredConstructor().newInstance();
            int recipeHandlersBefore = API.recipeHandlers.size(), usageHandlersBefore = API.usageHandlers.size();
            plugin.loadConfig();
            plugins.add(plugin);
            report.append("  ").append(plugin.getName()).append(' ').append(plugin.getVersion()).append(": ")
                .append(API.recipeHandlers.size() - recipeHandlersBefore).append(" recipe handlers, ")
                .append(API.usageHandlers.size() - usageHandlersBefore).append(" usage handlers\n");
        }
        Loader.REPORTS.add(out -> out.append("[NEI] plugins:\n").append(report));
    }

    private static List<String> classNames(Path source) throws IOException {
        List<String> files = new ArrayList<>();
        if (Files.isDirectory(source)) {
            try (Stream<Path> walk = Files.walk(source)) {
                walk.forEach(file -> files.add(source.relativize(file).toString().replace('\\', '/')));
            }
        } else {
            try (JarFile jar = new JarFile(source.toFile())) {
                jar.stream().map(ZipEntry::getName).forEach(files::add);
            }
        }
        List<String> names = new ArrayList<>();
        for (String file : files) if (file.endsWith(".class") && !file.contains("$"))
            names.add(file.substring(0, file.length() - 6).replace('/', '.'));
        names.sort(null);
        return names;
    }
}
