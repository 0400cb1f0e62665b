// Stand-in for FML's Loader (Forge Mod Loader, Minecraft 1.7.10): loads one mod class by name, fires its
// lifecycle events in order and prints what it registered; given a controller, builds it in a stand-in world and
// prints what the machine reports. Written from this project's needs.
package cpw.mods.fml.common;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import cpw.mods.fml.common.event.FMLEvent;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLLoadCompleteEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import gregtech.api.enums.Mods;
import gregtech.api.items.StandInContent;
import gregtech.loaders.preload.LoaderMetaTileEntities;
import gregtech.api.metatileentity.implementations.MTEEnhancedMultiBlockBase;
import gregtech.crossmod.waila.GregtechWailaDataProvider;
import mcp.mobius.waila.StandInWaila;
import net.minecraft.item.Item;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class Loader {

    /** Reports printed after the lifecycle, in order; other stand-ins add theirs (registries, the world). */
    public static final List<Consumer<StringBuilder>> REPORTS = new ArrayList<>();

    /** Fluids the host's mods register under these names, which the project looks up by name. */
    private static final String[] HOST_FLUIDS = { "boricacid", "meatextract", "unknownnutrientagar", "seaweedbroth",
        "bacterialsludge", "mutagen", "1,4-butanediol" };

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
        loadHostMods();
        modId = mod.modid();
        // No field annotated with Mod.Instance is ever filled with this instance, unlike FML,
        // which injects the constructed mod object into such fields.
        modInstance = modClass.getDeclaredConstructor().newInstance();
        System.out.println("[Loader] constructed mod " + mod.modid() + " (" + modClassName + ")");
        // No construction event is fired first, unlike FML, which sends FMLConstructionEvent to
        // the mod's handlers before pre-initialization.
        fire(new FMLPreInitializationEvent());
        fire(new FMLInitializationEvent());
        fire(new FMLPostInitializationEvent());
        fire(new FMLLoadCompleteEvent());
        codechicken.nei.NEIClientConfig.loadPlugins(modClass);
        return modInstance;
    }

    /** The host's mods load first: their fluids and machines are registered, their items found under their mod ids. */
    private static void loadHostMods() {
        Arrays.stream(HOST_FLUIDS)
            .forEach(StandInContent::fluid);
        new LoaderMetaTileEntities().run();
        Set<String> loaded = Arrays.stream(Mods.values())
            .filter(Mods::isModLoaded)
            .map(m -> m.ID)
            .collect(Collectors.toSet());
        Item.field_150901_e.setHostContent(key -> {
            int colon = key.indexOf(':');
            return loaded.contains(key.substring(0, colon)) ? new Item().func_77655_b(key.substring(colon + 1)) : null;
        });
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

    /** With a controller id and hologram size, the controller is also built in a stand-in world and looked at. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1 && args.length != 3) {
            System.err.println("usage: Loader <mod class> [<controller id> <hologram size>]");
            System.exit(2);
        }
        load(args[0]);
        System.out.print(report());
        if (args.length == 3) {
            World world = new World();
            MTEEnhancedMultiBlockBase<?> controller = StandInPlayer.build(world, Integer.parseInt(args[1]),
                Integer.parseInt(args[2]));
            System.out.println("[World] placed " + controller.getMetaName() + " at " + StandInPlayer.X + ","
                + StandInPlayer.Y + "," + StandInPlayer.Z + " and built its structure with a hologram of size "
                + args[2]);
            for (StandInPlayer.Placed placed : StandInPlayer.placeHatches(controller, StandInPlayer.hatches())) {
                System.out.println("[World] " + placed.name() + (placed.spot() == null ? ": no hint spot takes it"
                    : " placed at hint dot " + placed.spot().dot() + " (" + placed.spot().x() + ","
                        + placed.spot().y() + "," + placed.spot().z() + ")"));
            }
            for (int i = 0; i < 20; i++) world.tick();
            System.out.println("[World] after 20 ticks: formed " + controller.mMachine);
            StandInWaila.lookAt((TileEntity) controller.getBaseMetaTileEntity(), new GregtechWailaDataProvider())
                .forEach(line -> System.out.println("[WAILA] " + line));
            NBTTagCompound saved = new NBTTagCompound();
            controller.saveNBTData(saved);
            StringBuilder numbers = new StringBuilder("[Save]");
            for (String key : saved.func_150296_c()) {
                if (saved.func_74781_a(key) instanceof NBTBase.NBTPrimitive value) {
                    numbers.append(' ').append(key).append('=').append(value);
                }
            }
            System.out.println(numbers);
        }
    }
}
