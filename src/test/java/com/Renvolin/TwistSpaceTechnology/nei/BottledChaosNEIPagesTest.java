/*
 * Checks the NEI pages reached through the handlers the plug-in registered, for the route,
 * credential and structure maps. Helpers find a handler by its overlay identifier and read the
 * GTRecipe behind each cached entry of a lookup. Other helpers add display recipes to the maps so
 * that each test can query them. A route recipe carries a DisplayRecipe whose mask, lookup input
 * and final output decide where it is found. A structure recipe carries a
 * BottledChaosStructureDisplay whose sliders change what its page shows. Routes a test adds to the
 * shared backend are cleared in a finally block.
 */
package com.Renvolin.TwistSpaceTechnology.nei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosRecipeMetadata;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureCatalog;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureDisplay;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.GTCMRecipe;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.TST_RecipeMapBackend;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.recipeMapFrontends.TST_BottledChaosExpandedFrontend;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeProcessor;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import codechicken.nei.PositionedStack;
import codechicken.nei.api.API;
import codechicken.nei.recipe.GuiRecipe;
import codechicken.nei.recipe.IRecipeHandler;
import codechicken.nei.recipe.TemplateRecipeHandler;
import gregtech.api.enums.GTValues;
import gregtech.api.items.StandInContent;
import gregtech.api.recipe.RecipeCategory;
import gregtech.api.util.GTRecipe;
import gregtech.nei.GTNEIDefaultHandler;

/** The NEI pages found through the handlers the mod's NEI plug-in registered at load. */
class BottledChaosNEIPagesTest {

    @BeforeAll
    static void load() {
        // Runs once for the class, because the plug-in's handlers and the recipe maps must exist
        // before any lookup.
        TestHost.load();
    }

    private static <T extends TemplateRecipeHandler> T registered(Class<T> type, RecipeCategory category) {
        // Takes the first handler of the given type whose overlay identifier equals the category's
        // unlocalized name. If there is none, orElseThrow fails the test.
        return API.recipeHandlers.stream()
            .filter(type::isInstance)
            .map(type::cast)
            .filter(handler -> handler.getOverlayIdentifier().equals(category.unlocalizedName))
            .findFirst()
            .orElseThrow();
    }

    private static List<GTRecipe> recipes(IRecipeHandler handler) {
        List<GTRecipe> recipes = new ArrayList<>();
        // Each cached entry is cast to CachedDefaultRecipe, so this works only on handlers that
        // fill arecipes with those. The order of arecipes is kept.
        for (Object cached : ((TemplateRecipeHandler) handler).arecipes)
            recipes.add(((GTNEIDefaultHandler.CachedDefaultRecipe) cached).mRecipe);
        return recipes;
    }

    private static ItemStack stack(String name, int amount) {
        return StandInContent.stack("test:" + name, amount);
    }

    private static GTRecipe route(RecipeCategory category, long mask, ItemStack[] inputs, ItemStack[] outputs,
        ItemStack lookupInput, ItemStack finalOutput, int processingSteps) {
        // Only the mask, the lookup input, the final output and the number of null processing
        // steps vary between routes. The final output is the single key of its map.
        BottledChaosRecipeProcessor.DisplayRecipe display = new BottledChaosRecipeProcessor.DisplayRecipe(
            0, 0, mask, TST_ItemID.create(lookupInput), null, Map.of(TST_ItemID.create(finalOutput), 0), Set.of(), 1,
            List.of(), List.of(),
            Collections.nCopies(processingSteps, null),
            new BottledChaosRecipeProcessor.Plan(20, List.of(), List.of(), 1));
        // The first recipe that addTo yields is returned, so the assertions can compare the exact
        // instances the lookups report.
        return GTValues.RA.stdBuilder().recipeCategory(category).itemInputsUnsafe(inputs).itemOutputs(outputs)
            .metadata(BottledChaosRecipeMetadata.DISPLAY_BATCH, display).duration(20).eut(1).fake()
            .ignoreCollision().addTo(GTCMRecipe.BottledChaosRecipes).iterator().next();
    }

    @Test
    void pluginRegistersBothHandlersAndCredentialPagesFill() {
        // There is one route handler per category whose recipeMap is BottledChaosRecipes.
        long routeHandlers = API.recipeHandlers.stream().filter(BottledChaosNEIHandler.class::isInstance).count();
        assertEquals(RecipeCategory.ALL_RECIPE_CATEGORIES.values().stream()
            .filter(category -> category.recipeMap == GTCMRecipe.BottledChaosRecipes).count(), routeHandlers);
        assertTrue(API.usageHandlers.stream().anyMatch(BottledChaosStructureNEIHandler.class::isInstance));

        RecipeCategory credentials = GTCMRecipe.BottledChaosCredentialRecipes.getDefaultRecipeCategory();
        GTNEIDefaultHandler handler = registered(GTNEIDefaultHandler.class, credentials);
        // Asking for the handler's own category name lists the whole credential map. The map must
        // not be empty for the item lookup below to mean anything.
        IRecipeHandler all = handler.getRecipeHandler(credentials.unlocalizedName);
        assertEquals(GTCMRecipe.BottledChaosCredentialRecipes.getAllRecipes().size(), all.numRecipes());
        assertTrue(all.numRecipes() > 0);
        GTRecipe first = recipes(all).get(0);
        assertTrue(recipes(handler.getRecipeHandler("item", first.mOutputs[0])).contains(first));
    }

    @Test
    void routePagesSearchMarkedSlotsAndTakeTheirLayout() {
        RecipeCategory category = GTCMRecipe.BottledChaosTungstenCategory;
        ItemStack ore = stack("ore", 4), product = stack("product", 1), byproduct = stack("byproduct", 1);
        // The second route gets 17 distinct inputs; the first gets a single ore input with a
        // product and a byproduct as outputs.
        ItemStack[] many = new ItemStack[17];
        for (int i = 0; i < many.length; i++) many[i] = stack("part" + i, 1);
        // The masks 0b10 and 0b100 share no bit, so a credential can reach either route alone or
        // both.
        GTRecipe compact = route(category, 0b10, new ItemStack[] { ore }, new ItemStack[] { product, byproduct },
            ore, product, 2);
        GTRecipe expanded = route(category, 0b100, many, new ItemStack[] { product }, many[0], product, 0);
        try {
            BottledChaosNEIHandler handler = registered(BottledChaosNEIHandler.class, category);
            // Only the final output is searched. Both routes end in product, while byproduct,
            // though an output of the compact route, finds nothing.
            assertEquals(List.of(compact, expanded), recipes(handler.getRecipeHandler("item", product)));
            assertEquals(List.of(), recipes(handler.getRecipeHandler("item", byproduct)));
            // Usage lookups match the lookup input alone, so many[1], an input of the expanded
            // route, finds nothing.
            assertEquals(List.of(compact), recipes(handler.getUsageHandler("item", ore)));
            assertEquals(List.of(), recipes(handler.getUsageHandler("item", many[1])));
            assertEquals(List.of(), recipes(handler.getRecipeHandler("item", GTCMItemList.BottledChaos.get(1))));

            // The BottledChaos item finds no recipe page but lists every route as a usage or
            // catalyst, in the order the routes were added.
            TemplateRecipeHandler all = (TemplateRecipeHandler) handler
                .getUsageAndCatalystHandler("item", GTCMItemList.BottledChaos.get(1));
            assertEquals(List.of(compact, expanded), recipes(all));
            TST_BottledChaosExpandedFrontend frontend = (TST_BottledChaosExpandedFrontend) GTCMRecipe.BottledChaosRecipes
                .getFrontend();
            // A page's height is its frontend's background height plus 50. The compact route's
            // page, drawn with the compact frontend, adds 20 more.
            assertEquals(frontend.getCompactFrontend().getNEIProperties().recipeBackgroundSize.height + 50 + 20,
                all.getRecipeHeight(0));
            assertEquals(frontend.getNEIProperties().recipeBackgroundSize.height + 50, all.getRecipeHeight(1));
            // The ore slot sits 4 to the left of the compact frontend's first input position for
            // 16 inputs.
            PositionedStack oreSlot = all.getIngredientStacks(0).get(0);
            assertEquals(frontend.getCompactFrontend().getItemInputPositions(16).get(0).x - 4, oreSlot.relx);

            ItemStack oneRoute = ItemBottledChaosCredential.createDisplayCredential(1, 0b11);
            ItemStack bothRoutes = ItemBottledChaosCredential.createDisplayCredential(1, 0b110);
            // 0b11 shares bit 0b10 with the compact route and no bit with 0b100, so only the
            // compact route is shown. 0b110 shares a bit with each route.
            assertEquals(List.of(compact), recipes(handler.getUsageAndCatalystHandler("item", oneRoute)));
            assertEquals(List.of(compact, expanded), recipes(handler.getUsageAndCatalystHandler("item", bothRoutes)));
        } finally {
            ((TST_RecipeMapBackend) GTCMRecipe.BottledChaosRecipes.getBackend()).clearRecipes();
        }
    }

    @Test
    void structurePagesFollowTheirSliders() {
        ItemStack controller = stack("controller", 1), casing = stack("casing", 20);
        ItemStack coilA = stack("coilA", 8), coilB = stack("coilB", 8);
        // coilA and coilB share part number 1. The page shows one of them at a time, starting with
        // coilA.
        BottledChaosStructureCatalog.Rule rule = new BottledChaosStructureCatalog.Rule("test.machine", 1, 1L, controller,
            new BottledChaosStructureCatalog.Part[] { new BottledChaosStructureCatalog.Part(0, controller),
                new BottledChaosStructureCatalog.Part(0, casing), new BottledChaosStructureCatalog.Part(1, coilA),
                new BottledChaosStructureCatalog.Part(1, coilB) },
            1, new BottledChaosStructureCatalog.Requirement[0]);
        BottledChaosStructureDisplay display = new BottledChaosStructureDisplay(List.of(rule));
        // The recipe takes its inputs and outputs from the display's frame and carries the display
        // itself as DISPLAY metadata for the handler to draw from.
        GTCMRecipe.BottledChaosStructureRecipes.add(GTValues.RA.stdBuilder()
            .itemInputsUnsafe(display.frame().inputs()).itemOutputs(display.frame().outputs())
            .metadata(BottledChaosStructureDisplay.DISPLAY, display).duration(1).eut(0).fake().build().get());

        RecipeCategory category = GTCMRecipe.BottledChaosStructureRecipes.getDefaultRecipeCategory();
        BottledChaosStructureNEIHandler handler = registered(BottledChaosStructureNEIHandler.class, category);
        TemplateRecipeHandler page = (TemplateRecipeHandler) handler.getUsageHandler("item", controller);
        assertEquals(1, page.numRecipes());
        // The page's first other stack is the module item, and a recipe lookup for that item leads
        // back to the single page.
        ItemStack module = page.getOtherStacks(0).get(0).item;
        assertEquals(1, handler.getRecipeHandler("item", module).numRecipes());
        assertTrue(materials(page).contains("coilA") && !materials(page).contains("coilB"));

        GuiRecipe<TemplateRecipeHandler> gui = new GuiRecipe<>(page);
        gui.mouse.x = 10;
        boolean scrolled = false;
        // Finds the slider's row by walking the mouse down from y 0 until a scroll is taken. The
        // loop's increment leaves y one row past that row.
        for (gui.mouse.y = 0; gui.mouse.y < 300 && !scrolled; gui.mouse.y++) scrolled = page.mouseScrolled(gui, 1, 0);
        assertTrue(scrolled);
        assertTrue(materials(page).contains("coilB") && !materials(page).contains("coilA"));
        // Stepping back puts the mouse on the slider again. A further scroll of 5 stays on coilB,
        // the last of the two choices.
        gui.mouse.y--;
        page.mouseScrolled(gui, 5, 0);
        assertTrue(materials(page).contains("coilB"));
        // The slider changes only the page: the stored recipe's inputs still hold no coilB.
        assertTrue(Arrays.stream(GTCMRecipe.BottledChaosStructureRecipes.getAllRecipes().iterator().next().mInputs)
            .noneMatch(input -> input != null && input.func_77977_a().contains("coilB")));
    }

    private static String materials(TemplateRecipeHandler page) {
        // Joins the func_77977_a string of every ingredient stack that holds an item. The tests
        // search that string for the names given to stack.
        StringBuilder names = new StringBuilder();
        for (PositionedStack stack : page.getIngredientStacks(0)) if (stack.item != null)
            names.append(stack.item.func_77977_a()).append(' ');
        return names.toString();
    }
}
