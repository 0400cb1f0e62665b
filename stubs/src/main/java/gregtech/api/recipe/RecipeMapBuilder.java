// Stand-in for GregTech's RecipeMapBuilder, written from this project's calls.
package gregtech.api.recipe;

import java.util.function.Supplier;

public final class RecipeMapBuilder<B extends RecipeMapBackend> {

    @FunctionalInterface
    public interface FrontendCreator {

        RecipeMapFrontend create(BasicUIPropertiesBuilder uiPropertiesBuilder,
            NEIRecipePropertiesBuilder neiPropertiesBuilder);
    }

    private final String unlocalizedName;
    private final Supplier<B> backendCreator;
    private final BasicUIPropertiesBuilder uiPropertiesBuilder = BasicUIProperties.builder();
    private final NEIRecipePropertiesBuilder neiPropertiesBuilder = NEIRecipeProperties.builder();
    private FrontendCreator frontendCreator = RecipeMapFrontend::new;

    private RecipeMapBuilder(String unlocalizedName, Supplier<B> backendCreator) {
        this.unlocalizedName = unlocalizedName;
        this.backendCreator = backendCreator;
    }

    public static RecipeMapBuilder<RecipeMapBackend> of(String unlocalizedName) {
        return new RecipeMapBuilder<>(unlocalizedName, RecipeMapBackend::new);
    }

    public static <B extends RecipeMapBackend> RecipeMapBuilder<B> of(String unlocalizedName,
        Supplier<B> backendCreator) {
        return new RecipeMapBuilder<>(unlocalizedName, backendCreator);
    }

    public RecipeMapBuilder<B> maxIO(int maxItemInputs, int maxItemOutputs, int maxFluidInputs, int maxFluidOutputs) {
        uiPropertiesBuilder.maxItemInputs(maxItemInputs)
            .maxItemOutputs(maxItemOutputs)
            .maxFluidInputs(maxFluidInputs)
            .maxFluidOutputs(maxFluidOutputs);
        return this;
    }

    public RecipeMapBuilder<B> frontend(FrontendCreator frontendCreator) {
        this.frontendCreator = frontendCreator;
        return this;
    }

    /**
     * The backend comes from a plain supplier with no settings, unlike GregTech, whose builder
     * hands the backend a properties builder that it fills first.
     */
    public RecipeMap<B> build() {
        return new RecipeMap<>(unlocalizedName, backendCreator.get(),
            frontendCreator.create(uiPropertiesBuilder, neiPropertiesBuilder));
    }
}
