/*
 * Adds a client-side recipe viewer page for the bottled chaos recipe map that can draw each recipe
 * in either an expanded or a compact layout, chosen per recipe. The constructor prepares a second,
 * compact window and its own transfer areas; draw, height, description-offset and input-event
 * overrides then check the current recipe and switch the inherited window or transfer areas to
 * match. Cached recipes are wrapped so their slots move to compact positions where needed. Those
 * wrappers also narrow ingredient search to marked slots and record roles for the colored frames
 * and tooltip labels. Lookups for the controller item and for credential items are routed to
 * custom listings.
 */
package com.Renvolin.TwistSpaceTechnology.nei;

import codechicken.nei.NEIClientUtils;
import codechicken.nei.PositionedStack;
import codechicken.nei.api.API;
import codechicken.nei.recipe.GuiRecipe;
import codechicken.nei.recipe.IUsageHandler;
import codechicken.nei.recipe.StackInfo;
import codechicken.nei.recipe.TemplateRecipeHandler;

import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosRecipeMetadata;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.GTCMRecipe;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.recipeMapFrontends.TST_BottledChaosExpandedFrontend;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.recipeMapFrontends.TST_BottledChaosFrontend;
import com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes.BottledChaosRecipeProcessor;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;
import com.gtnewhorizons.modularui.api.UIInfos;
import com.gtnewhorizons.modularui.api.math.Pos2d;
import com.gtnewhorizons.modularui.api.screen.ModularWindow;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.recipe.RecipeCategory;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTUtility;
import gregtech.nei.GTNEIDefaultHandler;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.StatCollector;
import net.minecraftforge.fluids.FluidStack;

import org.lwjgl.opengl.GL11;

/**
 * Used only on the client because it builds windows from the local player and draws with GL.
 */
@SideOnly(Side.CLIENT)
public final class BottledChaosNEIHandler extends GTNEIDefaultHandler {

    /**
     * Frame colors by marker role: 2 is a lookup input, 1 an intermediate output, and any other
     * value a final output.
     */
    private static final int OUTPUT_COLOR = 0xFFFFD24A;
    private static final int INTERMEDIATE_COLOR = 0xFF45E6FF;
    private static final int INPUT_COLOR = 0xFF79E08B;

    /**
     * Built once per handler from the compact frontend, so switching layouts never rebuilds a
     * window.
     */
    private final TST_BottledChaosFrontend compactFrontend;
    private final ModularWindow compactWindow;
    private final LinkedList<TemplateRecipeHandler.RecipeTransferRect> compactTransferRects = new LinkedList<>();
    /**
     * Holds the superclass's own transfer areas so they can be restored after the compact list has
     * been swapped in.
     */
    private final LinkedList<TemplateRecipeHandler.RecipeTransferRect> expandedTransferRects;

    /**
     * The cast requires the inherited frontend to be the expanded frontend; any other frontend
     * fails here with a ClassCastException. Compact transfer areas are copied before translating,
     * so the frontend's own rectangles are not shifted by WINDOW_OFFSET.
     */
    public BottledChaosNEIHandler(RecipeCategory category) {
        super(category);
        compactFrontend = ((TST_BottledChaosExpandedFrontend) frontend).getCompactFrontend();
        compactWindow = compactFrontend.createNEITemplate(templateContext).build();
        UIInfos.initializeWindow(Minecraft.func_71410_x().field_71439_g, compactWindow);
        expandedTransferRects = transferRects;
        for (Rectangle rectangle : compactFrontend.getUIProperties().neiTransferRect) {
            Rectangle component = new Rectangle(rectangle);
            component.translate(WINDOW_OFFSET.x, WINDOW_OFFSET.y);
            compactTransferRects.add(new TemplateRecipeHandler.RecipeTransferRect(
                component,
                recipeMap.unlocalizedName));
        }
    }

    /**
     * Does nothing when the controller item was never set. Otherwise each category whose map is
     * the bottled chaos map gets one handler, registered both for recipe and for usage lookups.
     */
    public static void register() {
        if (!GTCMItemList.BottledChaos.hasBeenSet()) return;
        for (RecipeCategory category : RecipeCategory.ALL_RECIPE_CATEGORIES.values()) {
            if (category.recipeMap != GTCMRecipe.BottledChaosRecipes) continue;
            BottledChaosNEIHandler handler = new BottledChaosNEIHandler(category);
            API.registerRecipeHandler(handler);
            API.registerUsageHandler(handler);
        }
    }

    public String getHandlerId() {
        return getOverlayIdentifier();
    }

    @Override
    public String getRecipeTabName() {
        // The default category keeps the plain tab name, and other categories are prefixed with
        // the translated map name so tabs can be told apart.
        return recipeCategory == recipeMap.getDefaultRecipeCategory() ? super.getRecipeTabName()
            : StatCollector.func_74838_a(recipeMap.unlocalizedName) + " - " + super.getRecipeTabName();
    }

    @Override
    public TemplateRecipeHandler newInstance() {
        return new BottledChaosNEIHandler(recipeCategory);
    }

    @Override
    public void loadCraftingRecipes(ItemStack result) {
        // The controller is left out of crafting lookups, so asking how it is made never lists
        // this map's recipes.
        if (!isController(result)) super.loadCraftingRecipes(result);
    }

    @Override
    public void loadUsageRecipes(ItemStack input) {
        // The controller lists every cached recipe. A credential lists a filtered set. Any other
        // stack falls back to the default usage search.
        if (isController(input)) {
            arecipes.addAll(getCache());
        } else if (!loadCredential(input)) {
            super.loadUsageRecipes(input);
        }
    }

    @Override
    public IUsageHandler getUsageAndCatalystHandler(String inputId, Object... ingredients) {
        // Controller and credential stacks skip the catalyst path and take this handler's own
        // usage listing, so loadUsageRecipes handles them.
        if (inputId.equals("item") && ingredients.length > 0 && ingredients[0] instanceof ItemStack stack) {
            if (isController(stack) || ItemBottledChaosCredential.getCapacity(stack) > 0)
                return getUsageHandler(inputId, ingredients);
        }
        return super.getUsageAndCatalystHandler(inputId, ingredients);
    }

    private static boolean isController(ItemStack stack) {
        return GTCMItemList.BottledChaos.hasBeenSet()
            && GTUtility.areStacksEqual(stack, GTCMItemList.BottledChaos.get(1), true);
    }

    /**
     * Returns true for any credential with nonzero capacity, even if nothing matches, so the
     * default usage search is not also run. A route mask of 0 admits every recipe with display
     * data. For example, mask 0b101 admits required tags 0b100, since the AND gives 0b100, but
     * rejects 0b110, since the AND gives 0b100 and not 0b110.
     */
    private boolean loadCredential(ItemStack stack) {
        if (ItemBottledChaosCredential.getCapacity(stack) == 0) return false;
        long routeMask = ItemBottledChaosCredential.getRouteMask(stack);
        for (GTNEIDefaultHandler.CachedDefaultRecipe cached : getCache()) {
            BottledChaosRecipeProcessor.DisplayRecipe display = cached.mRecipe
                .getMetadata(BottledChaosRecipeMetadata.DISPLAY_BATCH);
            if (display != null
                && (routeMask == 0 || (routeMask & display.requiredTagMask()) == display.requiredTagMask())) {
                arecipes.add(cached);
            }
        }
        return true;
    }

    @Override
    protected GTNEIDefaultHandler.CachedDefaultRecipe createCachedRecipe(GTRecipe recipe) {
        return new SearchableRecipe(recipe);
    }

    @Override
    public int getRecipeHeight(int recipeIndex) {
        // Background height plus 50, plus 10 for each processing time; a recipe with three
        // processing times gets 30 extra.
        GTRecipe recipe = ((GTNEIDefaultHandler.CachedDefaultRecipe) arecipes.get(recipeIndex)).mRecipe;
        BottledChaosRecipeProcessor.DisplayRecipe display = recipe
            .getMetadata(BottledChaosRecipeMetadata.DISPLAY_BATCH);
        return backgroundHeight(recipe) + 50 + (display == null ? 0 : 10 * display.processingTimes().size());
    }

    private int backgroundHeight(GTRecipe recipe) {
        // Expanded recipes use the inherited properties and compact ones use the compact
        // frontend's, so page height follows the layout actually drawn.
        return (TST_BottledChaosExpandedFrontend.usesExpandedLayout(recipe) ? neiProperties
            : compactFrontend.getNEIProperties()).recipeBackgroundSize.height;
    }

    @Override
    protected void drawUI(ModularWindow window) {
        // The window to draw is chosen from the recipe currently supplied to the template context,
        // not from the window passed in.
        super.drawUI(
            TST_BottledChaosExpandedFrontend.usesExpandedLayout(
                ((GTNEIDefaultHandler.CachedDefaultRecipe) templateContext.recipeSupplier.get()).mRecipe)
                    ? window
                    : compactWindow);
    }

    @Override
    protected int getDescriptionYOffset() {
        // Shifts the description by the difference between this recipe's background height and the
        // inherited one. The shift is zero for expanded recipes and negative when the compact
        // background is shorter.
        return super.getDescriptionYOffset()
            + backgroundHeight(((GTNEIDefaultHandler.CachedDefaultRecipe) templateContext.recipeSupplier.get()).mRecipe)
            - neiProperties.recipeBackgroundSize.height;
    }

    /**
     * The superclass reads the inherited transferRects field, so it must be swapped to match the
     * hovered recipe before every tooltip, click or key event is passed up.
     */
    private void selectTransferRects(int recipeIndex) {
        transferRects = TST_BottledChaosExpandedFrontend
            .usesExpandedLayout(((GTNEIDefaultHandler.CachedDefaultRecipe) arecipes.get(recipeIndex)).mRecipe)
                ? expandedTransferRects
                : compactTransferRects;
    }

    @Override
    public List<String> handleTooltip(GuiRecipe<?> gui, List<String> currentTip, int recipeIndex) {
        selectTransferRects(recipeIndex);
        return super.handleTooltip(gui, currentTip, recipeIndex);
    }

    @Override
    public boolean mouseClicked(GuiRecipe<?> gui, int button, int recipeIndex) {
        selectTransferRects(recipeIndex);
        return super.mouseClicked(gui, button, recipeIndex);
    }

    @Override
    public boolean keyTyped(GuiRecipe<?> gui, char key, int keyCode, int recipeIndex) {
        selectTransferRects(recipeIndex);
        return super.keyTyped(gui, key, keyCode, recipeIndex);
    }

    @Override
    public void drawForeground(int recipeIndex) {
        // The markers are drawn after the superclass foreground, so frames lie over the slots.
        // Recipes without markers draw nothing extra.
        super.drawForeground(recipeIndex);
        Object cached = arecipes.get(recipeIndex);
        if (!(cached instanceof SearchableRecipe recipe) || recipe.markers.isEmpty()) return;
        // The finally block restores the pushed color and enable state even if drawing throws.
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        try {
            NEIClientUtils.gl2DRenderContext(() -> {
                for (Map.Entry<PositionedStack, Integer> marker : recipe.markers.entrySet()) {
                    drawMarkerFrame(marker.getKey(), marker.getValue());
                }
            });
        } finally {
            GL11.glPopAttrib();
        }
    }

    /**
     * The first four calls outline the slot one pixel outside its bounds; role 1 widens the left
     * edge and role 0 the right edge to two pixels. The last eight calls add thicker corner pieces
     * at all four corners.
     */
    private static void drawMarkerFrame(PositionedStack stack, int role) {
        int x = stack.relx;
        int y = stack.rely;
        int right = x + stack.width;
        int bottom = y + stack.height;
        int color = role == 2 ? INPUT_COLOR : role == 1 ? INTERMEDIATE_COLOR : OUTPUT_COLOR;
        Gui.func_73734_a(x - 1, y - 1, right + 1, y, color);
        Gui.func_73734_a(x - 1, bottom, right + 1, bottom + 1, color);
        Gui.func_73734_a(x - (role == 1 ? 2 : 1), y, x, bottom, color);
        Gui.func_73734_a(right, y, right + (role == 0 ? 2 : 1), bottom, color);
        Gui.func_73734_a(x - 2, y - 2, x + 3, y, color);
        Gui.func_73734_a(x - 2, y, x, y + 3, color);
        Gui.func_73734_a(right - 3, y - 2, right + 2, y, color);
        Gui.func_73734_a(right, y, right + 2, y + 3, color);
        Gui.func_73734_a(x - 2, bottom, x + 3, bottom + 2, color);
        Gui.func_73734_a(x - 2, bottom - 3, x, bottom, color);
        Gui.func_73734_a(right - 3, bottom, right + 2, bottom + 2, color);
        Gui.func_73734_a(right, bottom - 3, right + 2, bottom, color);
    }

    @Override
    public List<String> handleItemTooltip(GuiRecipe<?> gui, ItemStack stack, List<String> currentTip, int recipeIndex) {
        List<String> tooltip = super.handleItemTooltip(gui, stack, currentTip, recipeIndex);
        // Extra labels apply only to wrapped recipes and a non-null hovered stack.
        if (stack == null || !(arecipes.get(recipeIndex)instanceof SearchableRecipe recipe)) return tooltip;
        for (Map.Entry<PositionedStack, Integer> marker : recipe.markers.entrySet()) {
            if (!gui.isMouseOver(marker.getKey(), recipeIndex)) continue;
            String label;
            label = switch (marker.getValue()) {
                case 1 -> EnumChatFormatting.AQUA
                    + StatCollector.func_74838_a("tst.bottledchaos.recipe.intermediate_output");
                case 2 -> EnumChatFormatting.GREEN
                    + StatCollector.func_74838_a("tst.bottledchaos.recipe.lookup_input");
                default -> EnumChatFormatting.GOLD
                    + StatCollector.func_74838_a("tst.bottledchaos.recipe.final_output");
            };
            tooltip.add(label);
            // Only the first marker under the mouse adds a label, so overlapping entries never add
            // two.
            break;
        }
        return tooltip;
    }

    /**
     * Wraps each cached recipe: it moves slots for compact recipes and records which slots count
     * for ingredient search and which role each marked slot has.
     */
    private final class SearchableRecipe extends GTNEIDefaultHandler.CachedDefaultRecipe {

        private final List<PositionedStack> lookupInputs;
        private final List<PositionedStack> lookupOutputs;
        private final Map<PositionedStack, Integer> markers = new LinkedHashMap<>();

        private SearchableRecipe(GTRecipe recipe) {
            super(BottledChaosNEIHandler.this, recipe);
            // Slot positions start from the expanded frontend, so compact recipes have every item,
            // special, fluid and output slot remapped to the matching compact position.
            if (!TST_BottledChaosExpandedFrontend.usesExpandedLayout(recipe)) {
                moveSlots(
                    mInputs,
                    frontend.getItemInputPositions(16),
                    compactFrontend.getItemInputPositions(16));
                moveSlots(
                    mInputs,
                    Collections.singletonList(frontend.getSpecialItemPosition()),
                    Collections.singletonList(compactFrontend.getSpecialItemPosition()));
                moveSlots(
                    mInputs,
                    frontend.getFluidInputPositions(16),
                    compactFrontend.getFluidInputPositions(16));
                moveSlots(
                    mOutputs,
                    frontend.getItemOutputPositions(16),
                    compactFrontend.getItemOutputPositions(16));
                moveSlots(
                    mOutputs,
                    frontend.getFluidOutputPositions(16),
                    compactFrontend.getFluidOutputPositions(16));
            }
            BottledChaosRecipeProcessor.DisplayRecipe display = recipe
                .getMetadata(BottledChaosRecipeMetadata.DISPLAY_BATCH);
            // Without display data, both lookup lists are empty, so this recipe never matches an
            // ingredient search through contains.
            if (display == null) {
                lookupInputs = Collections.emptyList();
                lookupOutputs = Collections.emptyList();
                return;
            }
            // Input search covers slots holding chain outputs and also lookup-input slots. Only
            // lookup-input slots get marker role 2, and the contains check avoids adding a slot
            // twice.
            lookupInputs = markedSlots(mInputs, display.chainOutputs());
            for (PositionedStack input : mInputs) {
                if (isMarkedSlot(input, display.lookupInput())) {
                    markers.put(input, 2);
                    if (!lookupInputs.contains(input)) lookupInputs.add(input);
                }
            }
            lookupOutputs = markedSlots(mOutputs, display.outputRoles().keySet());
            for (PositionedStack output : lookupOutputs) {
                // Each output slot takes the role of the first matching key in the output-role
                // map's iteration order.
                for (Map.Entry<Object, Integer> marker : display.outputRoles().entrySet()) {
                    if (isMarkedSlot(output, marker.getKey())) {
                        markers.put(output, marker.getValue());
                        break;
                    }
                }
            }
        }

        /**
         * The lists are compared by identity, so only the recipe's own input and output lists are
         * redirected to the marked lists; any other collection is searched unchanged.
         */
        @Override
        public boolean contains(Collection<PositionedStack> stacks, ItemStack ingredient) {
            return super.contains(
                stacks == mInputs ? lookupInputs : stacks == mOutputs ? lookupOutputs : stacks,
                ingredient);
        }
    }

    /**
     * A stack moves only when its position equals a source position plus WINDOW_OFFSET plus 1, and
     * it goes to the same index in the target list. For example, with offset (5,3) and source
     * (10,20), a stack at (16,24) goes to target (x+6, y+4). Stacks with no matching source stay
     * where they are.
     */
    private static void moveSlots(List<PositionedStack> stacks, List<Pos2d> from, List<Pos2d> to) {
        for (PositionedStack stack : stacks) {
            for (int i = 0; i < from.size(); i++) {
                Pos2d source = from.get(i);
                if (stack.relx == source.x + WINDOW_OFFSET.x + 1 && stack.rely == source.y + WINDOW_OFFSET.y + 1) {
                    stack.relx = to.get(i).x + WINDOW_OFFSET.x + 1;
                    stack.rely = to.get(i).y + WINDOW_OFFSET.y + 1;
                    break;
                }
            }
        }
    }

    /**
     * Keeps the input order and adds each slot at most once, however many keys match it.
     */
    private static List<PositionedStack> markedSlots(List<PositionedStack> stacks, Set<Object> keys) {
        List<PositionedStack> result = new ArrayList<>();
        for (PositionedStack stack : stacks) {
            for (Object key : keys) {
                if (isMarkedSlot(stack, key)) {
                    result.add(stack);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Item keys compare the stack including NBT. Fluid keys match if any candidate item in the
     * slot yields a fluid with an equal id. Any other key type never matches.
     */
    private static boolean isMarkedSlot(PositionedStack stack, Object key) {
        if (key instanceof TST_ItemID item) return stack.containsWithNBT(item.getItemStack());
        if (key instanceof GTUtility.FluidId fluidId) {
            for (ItemStack candidate : stack.items) {
                FluidStack fluid = StackInfo.getFluid(candidate);
                if (fluid != null && fluidId.equals(GTUtility.FluidId.create(fluid))) return true;
            }
        }
        return false;
    }
}
