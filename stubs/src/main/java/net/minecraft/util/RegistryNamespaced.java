// Stand-in for Minecraft 1.7.10's RegistryNamespaced (name and id registry), written from this project's calls.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class RegistryNamespaced {

    private final Map<String, Object> byName = new LinkedHashMap<>();
    private final Map<Object, String> names = new IdentityHashMap<>();
    private final Map<Object, Integer> ids = new IdentityHashMap<>();
    private final List<Object> byId = new ArrayList<>();
    private Function<String, Object> hostContent = key -> null;

    /** What the host's other mods registered: asked for a name not registered here (null if none). */
    public void setHostContent(Function<String, Object> hostContent) {
        this.hostContent = hostContent;
    }

    /** Every object gets an id when it is made, so stacks of it survive NBT even before it is named. */
    public int assignId(Object value) {
        // Ids run 1, 2, 3 in arrival order; the game gives each object its id when registering it.
        return ids.computeIfAbsent(value, v -> {
            byId.add(v);
            return byId.size();
        });
    }

    /** A name without a domain gets "minecraft:". */
    public void func_82595_a(String name, Object value) {
        String key = name.indexOf(':') < 0 ? "minecraft:" + name : name;
        if (byName.containsKey(key)) {
            // The game only logs a duplicate key and overwrites it; here it throws.
            throw new IllegalArgumentException("duplicate registry name " + key);
        }
        byName.put(key, value);
        names.put(value, key);
        assignId(value);
    }

    public Object func_82594_a(String name) {
        String key = name.indexOf(':') < 0 ? "minecraft:" + name : name;
        Object value = byName.get(key);
        if (value == null && (value = hostContent.apply(key)) != null) {
            func_82595_a(key, value);
        }
        return value;
    }

    public String func_148750_c(Object value) {
        return names.get(value);
    }

    public int func_148757_b(Object value) {
        Integer id = ids.get(value);
        return id == null ? -1 : id;
    }

    public Object func_148754_a(int id) {
        return id >= 1 && id <= byId.size() ? byId.get(id - 1) : null;
    }
}
