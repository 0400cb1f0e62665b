// Stand-in for GregTech's TranslatableText, written from this project's calls.
package gregtech.api.structure.error;

import net.minecraft.util.StatCollector;

/** A lang key, translated when shown. */
public record TranslatableText(String key) {

    public static TranslatableText lang(String key) {
        return new TranslatableText(key);
    }

    @Override
    public String toString() {
        return StatCollector.func_74838_a(key);
    }
}
