/*
 * Shows bottled chaos structure recipes in NEI, with one slider per structure choice so the viewer
 * can step through variants of the same recipe. Moving a slider records a choice, and update
 * rebuilds the shown inputs, outputs, notes and sliders from the frame the display returns for
 * those choices. A drag is held in handler-wide state (dragOwner, dragRow) and committed by
 * onUpdate once the left button is released. Cached recipes are rebuilt per handler from the
 * parent cache, so each handler keeps its own choices. In pattern terminals, the current materials
 * and outputs are handed to the assembler overlay handler as a one-recipe stand-alone handler.
 */
package com.Renvolin.TwistSpaceTechnology.nei;

import appeng.client.gui.implementations.GuiPatternTerm;
import appeng.client.gui.implementations.GuiPatternTermEx;

import codechicken.nei.PositionedStack;
import codechicken.nei.api.API;
import codechicken.nei.api.IOverlayHandler;
import codechicken.nei.recipe.GuiOverlayButton;
import codechicken.nei.recipe.GuiRecipe;
import codechicken.nei.recipe.IRecipeHandler;
import codechicken.nei.recipe.IUsageHandler;
import codechicken.nei.recipe.RecipeInfo;
import codechicken.nei.recipe.TemplateRecipeHandler;

import com.Renvolin.TwistSpaceTechnology.common.GTCMItemList;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosMachineModule;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosComplexStructures;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.machine.BottledChaosStructureDisplay;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.GTCMRecipe;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.recipeMapFrontends.TST_BottledChaosStructureFrontend;
import com.gtnewhorizons.modularui.api.math.Pos2d;

import cpw.mods.fml.client.config.GuiSlider;
import cpw.mods.fml.client.config.GuiUtils;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import gregtech.api.enums.GTValues;
import gregtech.api.recipe.RecipeCategory;
import gregtech.api.recipe.RecipeMaps;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTUtility;
import gregtech.nei.GTNEIDefaultHandler;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public final class BottledChaosStructureNEIHandler extends GTNEIDefaultHandler {

    private static final int SLIDER_HEIGHT = 16;
    /**
     * Row pitch for selections: one pixel more than a slider, so stacked sliders leave a one-pixel
     * gap.
     */
    private static final int SELECTION_HEIGHT = 17;
    /**
     * Recipe whose slider is being dragged, or null when no drag is active; only one drag exists
     * across all recipes of this handler.
     */
    private StructureRecipe dragOwner;
    private int dragRow;
    /**
     * Last list returned by the parent cache, compared by identity to detect when structureCache
     * must be rebuilt.
     */
    private List<CachedDefaultRecipe> sourceCache;
    private List<CachedDefaultRecipe> structureCache;

    public BottledChaosStructureNEIHandler() {
        this(GTCMRecipe.BottledChaosStructureRecipes.getDefaultRecipeCategory());
    }

    public BottledChaosStructureNEIHandler(RecipeCategory category) {
        super(category);
    }

    /**
     * Two separate instances are registered, so recipe lookups and usage lookups each hold their
     * own cache and slider choices.
     */
    public static void register() {
        API.registerRecipeHandler(new BottledChaosStructureNEIHandler());
        API.registerUsageHandler(new BottledChaosStructureNEIHandler());
    }

    public String getHandlerId() {
        return getOverlayIdentifier();
    }

    public TemplateRecipeHandler newInstance() {
        return new BottledChaosStructureNEIHandler(recipeCategory);
    }

    @Override
    public List<PositionedStack> getIngredientStacks(int recipe) {
        // Pending choice changes are applied lazily here, just before NEI reads the ingredient
        // stacks.
        Object cached = arecipes.get(recipe);
        if (cached instanceof StructureRecipe structure) {
            structure.update();
        }
        return super.getIngredientStacks(recipe);
    }

    /**
     * First slider row sits below the wrapped pool text, 10 pixels per line; for example two
     * wrapped lines give getDescriptionYOffset() + 4 + 20.
     */
    private int selectionY(StructureRecipe structure) {
        return getDescriptionYOffset()
            + 4
            + Minecraft.func_71410_x().field_71466_p
                .func_78271_c(TST_BottledChaosStructureFrontend.poolText(structure.display), 156)
                .size() * 10;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // Nothing to do unless a slider drag is in progress.
        StructureRecipe structure = dragOwner;
        if (structure == null) {
            return;
        }
        GuiScreen currentScreen = Minecraft.func_71410_x().field_71462_r;
        // The drag only counts as live if this handler's recipe screen is open and the dragged
        // recipe is among the indices on the current page.
        boolean visible = currentScreen instanceof GuiRecipe<?>guiRecipe && guiRecipe.getHandler() == this
            && guiRecipe.getRecipeIndices().stream()
                .anyMatch(index -> this.arecipes.get(index) == structure);
        // Holding the left button on a visible recipe keeps the drag going; the value is committed
        // only on release.
        if (visible && Mouse.isButtonDown(0)) {
            return;
        }
        GuiSlider slider = structure.sliders.get(dragRow);
        slider.func_146118_a(0, 0);
        // On release the slider value becomes the new choice; if the recipe went out of view, the
        // slider snaps back to the stored choice instead.
        if (visible) {
            structure.select(dragRow, slider.getValueInt());
        } else {
            slider.setValue(structure.selected(dragRow));
        }
        // Clearing the owner lets update rebuild this recipe again, since update skips the recipe
        // being dragged.
        dragOwner = null;
    }

    private static boolean contains(GuiSlider slider, Point point) {
        return new Rectangle(slider.field_146128_h, slider.field_146129_i, slider.field_146120_f, slider.field_146121_g)
            .contains(point);
    }

    @Override
    public void drawBackground(int recipe) {
        Object cached = arecipes.get(recipe);
        if (cached instanceof StructureRecipe structure) {
            GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            // The frontend background is drawn against the material grid position, which moves
            // with the number of selection rows.
            TST_BottledChaosStructureFrontend.drawBackground(structure.materialsY, getRecipeHeight(recipe), WINDOW_OFFSET);
        }
        super.drawBackground(recipe);
    }

    @Override
    public void drawForeground(int recipe) {
        super.drawForeground(recipe);
        Object cached = arecipes.get(recipe);
        if (!(cached instanceof StructureRecipe structure)) {
            return;
        }
        GuiScreen currentScreen = Minecraft.func_71410_x().field_71462_r;
        // Outside a recipe screen the mouse is placed at (-1, -1), so no slider hit test can
        // match.
        Point mouse = currentScreen instanceof GuiRecipe<?>gui ? gui.getRecipeMousePosition(recipe) : new Point(-1, -1);
        FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        for (int row = 0; row < structure.sliders.size(); row++) {
            GuiSlider slider = structure.sliders.get(row);
            // Each slider label is refreshed from its selection's text for the current integer
            // value, so the label follows the slider during a drag.
            slider.field_146126_j = structure.selections.get(row)
                .text(slider.getValueInt());
            slider.func_146112_a(Minecraft.func_71410_x(), mouse.x, mouse.y);
        }
        // Notes are wrapped to 156 pixels at 10 pixels per line, the same wrapping getRecipeHeight
        // uses to size the recipe.
        int y = structure.notesY();
        String[] notes = structure.mRecipe.getNeiDesc();
        if (notes != null) {
            for (String line : notes) {
                for (String wrapped : font.func_78271_c(line, 156)) {
                    font.func_78276_b(wrapped, 7, y, 0x404040);
                    y += 10;
                }
            }
        }
    }

    @Override
    public int getRecipeHeight(int recipe) {
        Object cached = arecipes.get(recipe);
        if (cached instanceof StructureRecipe structure) {
            // Height is the notes start plus one spare line plus every wrapped note line, never
            // less than 300.
            int height = structure.notesY() + 10;
            String[] notes = structure.mRecipe.getNeiDesc();
            if (notes != null) {
                for (String line : notes) {
                    height += Minecraft.func_71410_x().field_71466_p.func_78271_c(line, 156)
                        .size() * 10;
                }
            }
            return Math.max(300, height);
        }
        return super.getRecipeHeight(recipe);
    }

    @Override
    public List<String> handleTooltip(GuiRecipe<?> gui, List<String> tooltip, int recipe) {
        Object cached = arecipes.get(recipe);
        if (cached instanceof StructureRecipe structure) {
            Point mouse = gui.getRecipeMousePosition(recipe);
            int y = selectionY(structure);
            // Hit testing walks the same rows as the sliders, from selectionY in SELECTION_HEIGHT
            // steps; a detail tooltip is added only when it is non-empty.
            for (BottledChaosStructureDisplay.Selection selection : structure.selections) {
                if (new Rectangle(7, y, 156, SLIDER_HEIGHT).contains(mouse) && !selection.detail()
                    .isEmpty()) {
                    tooltip.add(selection.detail());
                }
                y += SELECTION_HEIGHT;
            }
        }
        return super.handleTooltip(gui, tooltip, recipe);
    }

    @Override
    public boolean mouseClicked(GuiRecipe<?> gui, int button, int recipe) {
        // Only the left button starts a slider drag; other buttons go straight to the parent
        // handler.
        if (button == 0) {
            Object cached = arecipes.get(recipe);
            if (cached instanceof StructureRecipe structure) {
                Point mouse = gui.getRecipeMousePosition(recipe);
                for (int row = 0; row < structure.sliders.size(); row++) {
                    GuiSlider slider = structure.sliders.get(row);
                    if (contains(slider, mouse)) {
                        // A drag that was still open on another slider is ended first and that
                        // slider is reset to its stored choice, so only one drag exists.
                        if (dragOwner != null) {
                            GuiSlider previous = dragOwner.sliders.get(dragRow);
                            previous.func_146118_a(0, 0);
                            previous.setValue(dragOwner.selected(dragRow));
                        }
                        if (slider.func_146116_c(Minecraft.func_71410_x(), mouse.x, mouse.y)) {
                            dragOwner = structure;
                            dragRow = row;
                            return true;
                        }
                    }
                }
            }
        }
        return super.mouseClicked(gui, button, recipe);
    }

    @Override
    public boolean mouseScrolled(GuiRecipe<?> gui, int scroll, int recipe) {
        // Scrolling is ignored during a drag so it cannot fight the mouse position.
        if (scroll != 0 && dragOwner == null) {
            Object cached = arecipes.get(recipe);
            if (cached instanceof StructureRecipe structure) {
                Point mouse = gui.getRecipeMousePosition(recipe);
                for (int row = 0; row < structure.sliders.size(); row++) {
                    if (contains(structure.sliders.get(row), mouse)) {
                        // Steps the hovered row by one in the scroll direction; select clamps it,
                        // so at the last value a further step changes nothing.
                        structure.select(row, structure.selected(row) + Integer.signum(scroll));
                        return true;
                    }
                }
            }
        }
        return super.mouseScrolled(gui, scroll, recipe);
    }

    @Override
    public List<CachedDefaultRecipe> getCache() {
        // The parent list is turned into this handler's own StructureRecipe objects and rebuilt
        // only when the parent returns a different list, so slider choices persist between
        // lookups.
        List<CachedDefaultRecipe> source = super.getCache();
        if (sourceCache != source) {
            List<CachedDefaultRecipe> isolated = new ArrayList<>();
            for (CachedDefaultRecipe recipe : source) {
                isolated.add(createCachedRecipe(recipe.mRecipe));
            }
            sourceCache = source;
            structureCache = isolated;
        }
        return structureCache;
    }

    @Override
    protected int getDescriptionYOffset() {
        return 40 + WINDOW_OFFSET.y;
    }

    @Override
    protected CachedDefaultRecipe createCachedRecipe(GTRecipe recipe) {
        // Only recipes carrying display metadata get the interactive wrapper; all others use the
        // default cached recipe.
        return recipe.getMetadata(BottledChaosStructureDisplay.DISPLAY) == null ? super.createCachedRecipe(recipe)
            : new StructureRecipe(recipe);
    }

    /**
     * update overwrites the inputs, outputs and special value of its recipe, so it works on this
     * newly built fake recipe, not the one passed in. Null inputs are dropped before building, and
     * a rejected build throws.
     */
    private static GTRecipe copyDisplayRecipe(GTRecipe recipe) {
        GTRecipe copy = recipe.copy();
        return GTValues.RA.stdBuilder()
            .itemInputsUnsafe(
                Arrays.stream(copy.mInputs)
                    .filter(Objects::nonNull)
                    .toArray(ItemStack[]::new))
            .itemOutputs(copy.mOutputs)
            .metadata(BottledChaosStructureDisplay.DISPLAY, recipe.getMetadata(BottledChaosStructureDisplay.DISPLAY))
            .recipeCategory(recipe.getRecipeCategory())
            .specialValue(recipe.mSpecialValue)
            .duration(1)
            .eut(0)
            .fake()
            .build()
            .orElseThrow(() -> new IllegalArgumentException("Invalid structure display recipe"));
    }

    private final class StructureRecipe extends CachedDefaultRecipe {

        private final BottledChaosStructureDisplay display;
        /**
         * Choices keyed by selection key; may hold a value whose frame has not been applied yet.
         */
        private final Map<String, Integer> choices = new LinkedHashMap<>();
        private List<BottledChaosStructureDisplay.Selection> selections = new ArrayList<>();
        private final List<GuiSlider> sliders = new ArrayList<>();
        /**
         * Choices that last produced a valid frame, used to fall back when the current choices
         * produce none.
         */
        private final Map<String, Integer> appliedChoices = new LinkedHashMap<>();
        private boolean selectionDirty = true;
        private int materialsY;

        private StructureRecipe(GTRecipe recipe) {
            super(BottledChaosStructureNEIHandler.this, copyDisplayRecipe(recipe));
            display = recipe.getMetadata(BottledChaosStructureDisplay.DISPLAY);
            update();
        }

        /**
         * floorMod folds any stored value into 0..count-1, and a missing key reads as 0; for
         * example a stored -1 with a count of 3 gives 2.
         */
        private int selected(int row) {
            BottledChaosStructureDisplay.Selection selection = selections.get(row);
            return Math.floorMod(
                choices.getOrDefault(selection.key(), 0),
                selection.count());
        }

        private void select(int row, int value) {
            BottledChaosStructureDisplay.Selection selection = selections.get(row);
            // Clamps to the valid range, so a value of 7 with a count of 5 becomes 4; the slider
            // is moved to the clamped value even when the choice does not change.
            value = Math.max(0, Math.min(selection.count() - 1, value));
            sliders.get(row)
                .setValue(value);
            // Setting the same value again leaves the recipe clean, which avoids a rebuild.
            if (value == selected(row)) {
                return;
            }
            choices.put(selection.key(), value);
            selectionDirty = true;
        }

        private int notesY() {
            // Notes start 216 + 8 pixels below the material grid origin shifted by the window
            // offset.
            return materialsY + WINDOW_OFFSET.y + 216 + 8;
        }

        private void update() {
            // Skipped while clean, and while this recipe's own slider is dragged, because
            // rebuilding would replace the slider in use.
            if (!selectionDirty || dragOwner == this) {
                return;
            }
            BottledChaosStructureDisplay.Frame frame = display.frame(choices);
            // Choices with no valid frame are rolled back to the last applied set and that frame
            // is taken instead.
            if (frame == null) {
                choices.clear();
                choices.putAll(appliedChoices);
                frame = display.frame(choices);
            }
            selectionDirty = false;
            appliedChoices.clear();
            appliedChoices.putAll(choices);
            // Selections are requested for the current choices and the sliders are rebuilt from
            // scratch, since the rows offered may change with the choices.
            selections = display.selections(choices);
            sliders.clear();
            int y = selectionY(this);
            for (int row = 0; row < selections.size(); row++) {
                BottledChaosStructureDisplay.Selection selection = selections.get(row);
                GuiSlider slider = new GuiSlider(
                    row,
                    7,
                    y,
                    156,
                    SLIDER_HEIGHT,
                    "",
                    "",
                    0,
                    selection.count() - 1,
                    selected(row),
                    false,
                    false) {

                    protected void func_146119_b(Minecraft mc, int mouseX, int mouseY) {
                        if (dragging) {
                            // While dragging, the mouse x is mapped across the width minus an
                            // 8-pixel inset; with x 7 and width 156, mouse x 11 gives 0 and mouse
                            // x 159 gives 1.
                            sliderValue = (mouseX - (field_146128_h + 4)) / (double) (field_146120_f - 8);
                            updateSlider();
                        }
                        // The 8-pixel knob is drawn at the fraction of the usable width given by
                        // the slider value.
                        int x = field_146128_h + (int) (sliderValue * (field_146120_f - 8));
                        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                        GuiUtils.drawContinuousTexturedBox(
                            x,
                            field_146129_i,
                            0,
                            66,
                            8,
                            field_146121_g,
                            200,
                            20,
                            2,
                            3,
                            2,
                            2,
                            0);
                    }

                    @Override
                    public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
                        // The label is blanked while the parent draws, then restored and drawn
                        // here at the slider's horizontal middle, tinted while the mouse is over
                        // the slider.
                        String label = field_146126_j;
                        field_146126_j = "";
                        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                        GL11.glDisable(2896);
                        GL11.glEnable(3042);
                        OpenGlHelper.func_148821_a(770, 771, 1, 0);
                        super.func_146112_a(mc, mouseX, mouseY);
                        field_146126_j = label;
                        func_73732_a(
                            mc.field_71466_p,
                            label,
                            field_146128_h + field_146120_f / 2,
                            field_146129_i - 1
                                + field_146121_g
                                - mc.field_71466_p.field_78288_b,
                            BottledChaosStructureNEIHandler.contains(this, new Point(mouseX, mouseY)) ? 0xFFFFA0 : 0xE0E0E0);
                    }
                };
                slider.field_146126_j = selection.text(selected(row));
                sliders.add(slider);
                y += SELECTION_HEIGHT;
            }
            // The material grid is placed from display.selectionRows(), not from the rows built
            // above, plus 18 pixels of spacing.
            materialsY = selectionY(this) - WINDOW_OFFSET.y
                + display.selectionRows() * SELECTION_HEIGHT
                + 18;
            mInputs.clear();
            mOutputs.clear();
            // Slots 0 to 95 hold materials and slot 96 the carrier, so a frame may supply at most
            // 96 materials.
            mRecipe.mInputs = new ItemStack[97];
            addInputs(
                frame.materials(),
                0);
            addInputs(
                new ItemStack[] { frame.carrier() },
                96);
            mRecipe.mOutputs = frame.outputs();
            // Profile 0 also selects the disk notes below; any other profile uses the notes of the
            // frame's complex structure.
            mRecipe.mSpecialValue = frame.profile();
            mRecipe.setNeiDesc(
                frame.profile() == 0 ? TST_BottledChaosStructureFrontend.diskNotes()
                    : BottledChaosComplexStructures.notes(frame.structure())
                        .toArray(new String[0]));
            for (int i = 0; i < frame.outputs().length; i++) {
                // Outputs are laid out left to right from the frontend output position, 18 pixels
                // apart.
                Pos2d output = TST_BottledChaosStructureFrontend.OUTPUT_POSITION.add(i * 18, 0)
                    .add(WINDOW_OFFSET);
                mOutputs.add(
                    new FixedPositionedStack(
                        this,
                        frame.outputs()[i],
                        true,
                        output.x + 1,
                        output.y + 1,
                        10000,
                        false,
                        false));
            }
        }

        private void addInputs(ItemStack[] materials, int start) {
            for (int i = 0; i < materials.length; i++) {
                // Each material fills its own slot, counting up from start.
                addInput(new ItemStack[] { materials[i] }, start + i);
            }
        }

        private void addInput(ItemStack[] alternatives, int slot) {
            // The first alternative is written into the recipe inputs as well as shown, so recipe
            // data and displayed stacks stay in step.
            mRecipe.mInputs[slot] = alternatives[0];
            Pos2d position = TST_BottledChaosStructureFrontend.inputPosition(slot, materialsY)
                .add(WINDOW_OFFSET);
            mInputs.add(
                new FixedPositionedStack(
                    this,
                    alternatives,
                    true,
                    position.x + 1,
                    position.y + 1,
                    10000,
                    false,
                    true));
        }
    }

    @Override
    public boolean hasOverlay(GuiContainer gui, Container container, int index) {
        return getOverlayHandler(gui, index) != null || super.hasOverlay(gui, container, index);
    }

    @Override
    public IOverlayHandler getOverlayHandler(GuiContainer gui, int index) {
        // The custom overlay applies only to the two pattern terminal GUIs; elsewhere the parent
        // decides.
        if (!(gui instanceof GuiPatternTerm) && !(gui instanceof GuiPatternTermEx)) {
            return super.getOverlayHandler(gui, index);
        }
        IOverlayHandler delegate = RecipeInfo
            .getOverlayHandler(gui, RecipeMaps.assemblerRecipes.unlocalizedName);
        if (delegate == null) {
            return super.getOverlayHandler(gui, index);
        }
        return new IOverlayHandler() {

            @Override
            public void overlayRecipe(GuiContainer gui, IRecipeHandler recipe, int index, boolean shift) {
                // Each call passes the delegate a one-recipe handler built from the current
                // display, so index 0 always refers to it.
                delegate.overlayRecipe(gui, BottledChaosStructureNEIHandler.this.transferRecipe(index), 0, shift);
            }

            @Override
            public int transferRecipe(GuiContainer gui, IRecipeHandler recipe, int index, int shift) {
                return delegate.transferRecipe(gui, BottledChaosStructureNEIHandler.this.transferRecipe(index), 0, shift);
            }

            @Override
            public boolean canFillCraftingGrid(GuiContainer gui, IRecipeHandler recipe, int index) {
                return delegate.canFillCraftingGrid(gui, BottledChaosStructureNEIHandler.this.transferRecipe(index), 0);
            }

            @Override
            public List<GuiOverlayButton.ItemOverlayState> presenceOverlay(GuiContainer gui, IRecipeHandler recipe,
                int index) {
                return delegate.presenceOverlay(gui, BottledChaosStructureNEIHandler.this.transferRecipe(index), 0);
            }

            public boolean requireShiftForOverlayRecipe() {
                return false;
            }
        };
    }

    private GTNEIDefaultHandler transferRecipe(int index) {
        CachedDefaultRecipe cached = (CachedDefaultRecipe) arecipes.get(index);
        List<PositionedStack> inputs = new ArrayList<>();
        for (PositionedStack input : cached.mInputs) {
            // Stacks with a size of zero or less are left out of the pattern inputs.
            if (input.item.field_77994_a > 0) {
                inputs.add(
                    new PositionedStack(
                        input.item.func_77946_l(),
                        input.relx,
                        input.rely));
            }
        }
        List<PositionedStack> outputs = new ArrayList<>();
        for (PositionedStack output : cached.mOutputs) {
            outputs.add(
                new PositionedStack(
                    ItemBottledChaosMachineModule.copyForPattern(output.item),
                    output.relx,
                    output.rely));
        }
        // The index is ignored here; the handler always returns the same input and output lists,
        // with no result stack, and outputs as other stacks.
        return new GTNEIDefaultHandler(RecipeMaps.assemblerRecipes.getDefaultRecipeCategory()) {

            public PositionedStack getResultStack(int index) {
                return null;
            }

            @Override
            public List<PositionedStack> getIngredientStacks(int index) {
                return inputs;
            }

            public List<PositionedStack> getOtherStacks(int index) {
                return outputs;
            }
        };
    }

    @Override
    public void loadCraftingRecipes(ItemStack output) {
        // Only machine module items lead to crafting recipes in this handler.
        if (ItemBottledChaosMachineModule.isModule(output)) {
            loadModule(output, false);
        }
    }

    @Override
    public void loadUsageRecipes(ItemStack input) {
        // The bottled chaos item lists every structure recipe; a module lists the recipes that use
        // it; any other item lists the structures whose display names it as a controller.
        if (GTCMItemList.BottledChaos.hasBeenSet()
            && GTUtility.areStacksEqual(input, GTCMItemList.BottledChaos.get(1), true)) {
            arecipes.addAll(getCache());
        } else if (ItemBottledChaosMachineModule.isModule(input)) {
            loadModule(input, true);
        } else {
            for (CachedDefaultRecipe recipe : getCache()) {
                if (recipe instanceof StructureRecipe structure && structure.display.hasController(input)) {
                    arecipes.add(recipe);
                }
            }
        }
    }

    private void loadModule(ItemStack module, boolean usage) {
        String key = ItemBottledChaosMachineModule.machineKey(module);
        for (CachedDefaultRecipe recipe : getCache()) {
            // For a crafting lookup, a recipe is kept if its structure includes the module's
            // machine key or its outputs hold a matching module; for a usage lookup, only the
            // input check counts.
            if ((usage
                || !(recipe instanceof StructureRecipe structure) || !structure.display.hasMachine(key))
                && !hasModule(usage ? recipe.mRecipe.mInputs : recipe.mRecipe.mOutputs, key, usage)) continue;
            arecipes.add(recipe);
        }
    }

    private static boolean hasModule(ItemStack[] stacks, String key, boolean usage) {
        for (ItemStack stack : stacks) {
            // An empty key matches any module stack; otherwise usage needs a positive quantity and
            // crafting needs the same machine key.
            if (ItemBottledChaosMachineModule.isModule(stack)
                && (key.isEmpty()
                    || (usage ? ItemBottledChaosMachineModule.quantity(stack) > 0L
                        : key.equals(ItemBottledChaosMachineModule.machineKey(stack)))))
                return true;
        }
        return false;
    }

    @Override
    public IUsageHandler getUsageAndCatalystHandler(String inputId, Object... ingredients) {
        // Catalyst lookups are answered the same way as usage lookups.
        return getUsageHandler(inputId, ingredients);
    }
}
