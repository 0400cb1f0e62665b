// Stand-in for FML's Loader (Forge Mod Loader, Minecraft 1.7.10): loads one mod class by name, fires its
// lifecycle events in order and prints what it registered. Written from this project's needs.
package cpw.mods.fml.common;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import cpw.mods.fml.common.event.FMLEvent;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLLoadCompleteEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

public class Loader {

    /** Reports printed after the lifecycle, in order; other stand-ins add theirs (registries, the world). */
    public static final List<Consumer<StringBuilder>> REPORTS = new ArrayList<>();

    private static Object modInstance;
    private static String modId = "minecraft";

    /** The id of the mod being loaded, which names what it registers. */
    public static String activeModId() {
        return modId;
    }

    public static Object load(String modClassName) throws Exception {
        Class<?> modClass = Class.forName(modClassName);
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) {
            throw new IllegalArgumentException(modClassName + " is not annotated with @Mod");
        }
        modId = mod.modid();
        modInstance = modClass.getDeclaredConstructor().newInstance();
        System.out.println("[Loader] constructed mod " + mod.modid() + " (" + modClassName + ")");
        fire(new FMLPreInitializationEvent());
        fire(new FMLInitializationEvent());
        fire(new FMLPostInitializationEvent());
        fire(new FMLLoadCompleteEvent());
        return modInstance;
    }

    private static void fire(FMLEvent event) throws Exception {
        System.out.println("[Loader] " + event.getEventType());
        for (Method method : modInstance.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterCount() == 1
                && method.getParameterTypes()[0] == event.getClass()) {
                method.setAccessible(true);
                method.invoke(Modifier.isStatic(method.getModifiers()) ? null : modInstance, event);
            }
        }
    }

    public static String report() {
        StringBuilder out = new StringBuilder();
        for (Consumer<StringBuilder> report : REPORTS) {
            report.accept(out);
        }
        return out.toString();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: Loader <mod class>");
            System.exit(2);
        }
        load(args[0]);
        System.out.print(report());
    }
}
