// Stand-in for GregTech's RecipeMetadataKey, written from this project's calls.
package gregtech.api.recipe;

import java.util.Objects;

/** Typed key for recipe metadata; keys are equal when their identifiers are. */
public abstract class RecipeMetadataKey<T> {

    private final Class<T> type;
    private final String identifier;

    /**
     * GregTech's constructor throws on a reused identifier; this one accepts it.
     */
    protected RecipeMetadataKey(Class<T> type, String identifier) {
        this.type = type;
        this.identifier = identifier;
    }

    public T cast(Object o) {
        return type.cast(o);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecipeMetadataKey<?> other && identifier.equals(other.identifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(identifier);
    }
}
