// Stand-in for GregTech's StructureErrors, written from this project's calls.
package gregtech.api.structure.error;

import net.minecraft.util.StatCollector;

public final class StructureErrors {

    private StructureErrors() {}

    /** An error shown as the translation of its key. */
    public static StructureError of(String key) {
        return new Simple(key);
    }

    /** Too many or too few of a part: count found against the limit. */
    public static StructureError hatchCount(ErrorType type, TranslatableText part, int count, int limit) {
        return new HatchCount(type, part, count, limit);
    }

    private record Simple(String key) implements StructureError {

        @Override
        public String getDisplayString() {
            return StatCollector.func_74838_a(key);
        }
    }

    private record HatchCount(ErrorType type, TranslatableText part, int count, int limit) implements StructureError {

        @Override
        public String getDisplayString() {
            return (type == ErrorType.TOO_MANY ? "Too many " : "Too few ") + part + ": " + count + " (limit " + limit
                + ")";
        }
    }
}
