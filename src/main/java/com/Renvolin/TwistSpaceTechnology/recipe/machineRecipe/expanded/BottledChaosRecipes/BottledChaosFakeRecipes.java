/*
 * Builds display-only (fake) recipe entries for two recipe maps: the Bottled Chaos processing map
 * and the credential map. Both entry points first call clearRecipes on their map's backend and
 * then add entries. Each processing entry converts a display recipe's long-sized stacks into int
 * stacks that the viewer can show, groups fruit and alternative inputs, and attaches the
 * lowest-tier credential that can hold the route. The credential entry point adds fixed succession
 * and splitting samples, one entry per injection recipe, and, when the easy-skip config is on, one
 * shortcut entry per route. Each entry is built inside its own try block, so a failure is logged
 * and only that entry is skipped.
 */
package com.Renvolin.TwistSpaceTechnology.recipe.machineRecipe.expanded.BottledChaosRecipes;

import com.Renvolin.TwistSpaceTechnology.TwistSpaceTechnology;
import com.Renvolin.TwistSpaceTechnology.common.item.ItemBottledChaosCredential;
import com.Renvolin.TwistSpaceTechnology.common.machine.multiMachineClasses.GTCM_MultiMachineBase;
import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.BottledChaosRecipeMetadata;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.GTCMRecipe;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.TST_RecipeMapBackend;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.recipeMapFrontends.TST_BottledChaosExpandedFrontend;
import com.Renvolin.TwistSpaceTechnology.config.Config;
import com.Renvolin.TwistSpaceTechnology.util.rewrites.TST_ItemID;

import gregtech.api.enums.GTValues;
import gregtech.api.recipe.BasicUIProperties;
import gregtech.api.recipe.RecipeCategory;
import gregtech.api.recipe.RecipeMap;
import gregtech.api.util.GTRecipe;
import gregtech.api.util.GTRecipeBuilder;
import gregtech.api.util.GTUtility;

import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.oredict.OreDictionary;

/**
 * Holds only static registration methods and two private helpers, with no state of its own.
 */
public final class BottledChaosFakeRecipes {

    /**
     * Registers one fake recipe per display recipe, and logs the sum of the list sizes returned by
     * addTo as the count.
     */
    public static void registerRecipes() {
        TST_RecipeMapBackend backend = GTCMRecipe.BottledChaosRecipes.getBackend();
        // Clearing first means a repeated call replaces the earlier samples instead of adding a
        // second copy of each.
        backend.clearRecipes();

        List<BottledChaosRecipeProcessor.DisplayRecipe> displayRecipes = BottledChaosRecipeProcessor.displayRecipes();
        int registered = 0;
        for (BottledChaosRecipeProcessor.DisplayRecipe display : displayRecipes) {
            // The try covers the whole conversion, so a slot overflow, a bad duration, a missing
            // route or an arithmetic overflow drops only this display recipe.
            try {
                BottledChaosRecipeProcessor.Plan plan = display.plan();
                ItemStack[][] inputAlternatives = display.inputAlternatives();
                RecipeMap<TST_RecipeMapBackend> recipeMap = GTCMRecipe.BottledChaosRecipes;
                BasicUIProperties properties = recipeMap.getFrontend()
                    .getUIProperties();
                // The display must fit the frontend's slot counts on all four sides; otherwise the
                // exception is caught below and logged with the tag index.
                if (display.itemInputs()
                    .size() > properties.maxItemInputs
                    || display.fluidInputs()
                        .size() > properties.maxFluidInputs
                    || plan.itemOutputs()
                        .size() > properties.maxItemOutputs
                    || plan.fluidOutputs()
                        .size() > properties.maxFluidOutputs) {
                    throw new IllegalArgumentException("display batch exceeds NEI slot capacity");
                }
                ItemStack[] inputs = new ItemStack[display.itemInputs()
                    .size()];
                // Stays null unless some slot holds fruit or matches an alternative row; while
                // null, the plain stacks are registered through itemInputsUnsafe instead.
                Object[] groupedInputs = null;
                for (int inputIndex = 0; inputIndex < inputs.length; inputIndex++) {
                    GTCM_MultiMachineBase.ItemStackLong input = display.itemInputs()
                        .get(inputIndex);
                    inputs[inputIndex] = GTUtility
                        .copyAmountUnsafe(displayAmount(input.stackSize()), input.itemStack());
                    // A fruit slot is shown as the ore-dictionary pair {"listAllfruit", amount},
                    // using the amount already passed through displayAmount.
                    if (BottledChaosRecipeResources.Fruit.equalItemStack(input.itemStack())) {
                        if (groupedInputs == null) groupedInputs = new Object[inputs.length];
                        groupedInputs[inputIndex] = new Object[] { "listAllfruit",
                            inputs[inputIndex].field_77994_a };
                    }
                    // A row of alternatives matches when its first stack equals this input; stack
                    // sizes above the int range never match, because the scaled amounts could not
                    // be shown.
                    if (inputAlternatives != null && input.stackSize() > 0L) {
                        for (ItemStack[] alternatives : inputAlternatives) {
                            if (!TST_ItemID.create(alternatives[0])
                                .equalItemStack(input.itemStack()) || input.stackSize() > Integer.MAX_VALUE) {
                                continue;
                            }
                            // The input must be a whole number of reference batches. Example:
                            // input 12 with a reference count of 4 is 3 batches, so an alternative
                            // with count 2 is shown as 6; an input of 10 would throw here.
                            if (input.stackSize() % alternatives[0].field_77994_a != 0L) {
                                throw new IllegalArgumentException("fractional display input alternative");
                            }
                            ItemStack[] grouped = new ItemStack[alternatives.length];
                            for (int alternativeIndex = 0; alternativeIndex < alternatives.length; alternativeIndex++) {
                                // multiplyExact throws ArithmeticException on long overflow, which
                                // is caught by the outer handler like the other failures.
                                long groupedAmount = Math.multiplyExact(
                                    input.stackSize() / alternatives[0].field_77994_a,
                                    alternatives[alternativeIndex].field_77994_a);
                                // If any scaled alternative does not fit an int, this row is
                                // dropped and the search moves on to the next row.
                                if (groupedAmount > Integer.MAX_VALUE) {
                                    grouped = null;
                                    break;
                                }
                                grouped[alternativeIndex] = GTUtility
                                    .copyAmountUnsafe((int) groupedAmount, alternatives[alternativeIndex]);
                            }
                            // The first row that fits wins and replaces any fruit pair set above
                            // for this slot.
                            if (grouped != null) {
                                if (groupedInputs == null) groupedInputs = new Object[inputs.length];
                                groupedInputs[inputIndex] = grouped;
                                break;
                            }
                        }
                    }
                }
                if (groupedInputs != null) {
                    // Slots without an alternative keep their plain stack.
                    for (int inputIndex = 0; inputIndex < inputs.length; inputIndex++)
                        if (groupedInputs[inputIndex] == null) groupedInputs[inputIndex] = inputs[inputIndex];
                }
                // Fluid amounts go through the same displayAmount rule as the item stacks.
                FluidStack[] fluidInputs = new FluidStack[display.fluidInputs()
                    .size()];
                for (int fluidIndex = 0; fluidIndex < fluidInputs.length; fluidIndex++) {
                    GTCM_MultiMachineBase.FluidStackLong input = display.fluidInputs()
                        .get(fluidIndex);
                    fluidInputs[fluidIndex] = GTUtility.copyAmount(displayAmount(input.amount()), input.fluidStack());
                }
                // Outputs come from the plan, not the display, and are sized the same way as the
                // inputs.
                ItemStack[] outputs = new ItemStack[plan.itemOutputs()
                    .size()];
                for (int outputIndex = 0; outputIndex < outputs.length; outputIndex++) {
                    GTCM_MultiMachineBase.ItemStackLong output = plan.itemOutputs()
                        .get(outputIndex);
                    outputs[outputIndex] = GTUtility
                        .copyAmountUnsafe(displayAmount(output.stackSize()), output.itemStack());
                }
                FluidStack[] fluidOutputs = new FluidStack[plan.fluidOutputs()
                    .size()];
                for (int outputIndex = 0; outputIndex < fluidOutputs.length; outputIndex++) {
                    GTCM_MultiMachineBase.FluidStackLong output = plan.fluidOutputs()
                        .get(outputIndex);
                    fluidOutputs[outputIndex] = GTUtility
                        .copyAmount(displayAmount(output.amount()), output.fluidStack());
                }
                // Rejects NaN, infinite, zero and negative durations before the value is rounded
                // below.
                if (!Double.isFinite(plan.durationTicks()) || plan.durationTicks() <= 0D) {
                    throw new IllegalArgumentException("invalid display batch duration");
                }
                // The route itself is not used further; looking it up only checks that the tag
                // index has one.
                BottledChaosRecipeResources.CredentialRoute route = BottledChaosRecipeResources.CredentialRoutes
                    .get(display.tagIndex());
                if (route == null) throw new IllegalStateException("missing credential route " + display.tagIndex());
                // Tiers are tried from 0 upward, so the credential is the first non-null one,
                // which comes from the lowest tier able to take this mask and weight.
                long mask = display.requiredTagMask();
                int requiredWeight = ItemBottledChaosCredential.getRequiredWeight(mask);
                ItemStack credential = null;
                for (int tier = 0; tier <= ItemBottledChaosCredential.MAX_TIER; tier++) {
                    credential = ItemBottledChaosCredential.createCredential(tier, mask, requiredWeight);
                    if (credential != null) break;
                }
                if (credential == null) {
                    throw new IllegalStateException("no credential frame can hold route " + display.tagIndex());
                }
                GTRecipeBuilder builder = GTValues.RA.stdBuilder()
                    .recipeCategory(categoryForRoute(display));
                // Grouped inputs hold Object entries (ore pairs or alternative arrays), so they
                // take itemInputs; plain stacks take itemInputsUnsafe.
                if (groupedInputs == null) {
                    builder.itemInputsUnsafe(inputs);
                } else {
                    builder.itemInputs(groupedInputs);
                }
                // Duration is rounded up and capped at the int maximum, e.g. 12.2 ticks becomes
                // 13. The display recipe is stored as metadata, and the credential is the special
                // item.
                registered += builder.fluidInputs(fluidInputs)
                    .itemOutputs(outputs)
                    .fluidOutputs(fluidOutputs)
                    .special(credential)
                    .metadata(BottledChaosRecipeMetadata.DISPLAY_BATCH, display)
                    .duration((int) Math.min(Integer.MAX_VALUE, Math.ceil(plan.durationTicks())))
                    .eut(display.baseEUt())
                    .fake()
                    .ignoreCollision()
                    .addTo(recipeMap)
                    .size();
            } catch (RuntimeException exception) {
                // The registered count is left unchanged for a failed display recipe.
                TwistSpaceTechnology.LOG
                    .error("Could not register Bottled Chaos NEI sample for route " + display.tagIndex() + '.', exception);
            }
        }
        TwistSpaceTechnology.LOG.info("Registered {} Bottled Chaos NEI route examples.", registered);
    }

    /**
     * Counts every entry added across the succession, splitting, injection and easy-skip sections,
     * and logs the total once at the end.
     */
    public static void registerCredentialRecipes() {
        TST_RecipeMapBackend backend = GTCMRecipe.BottledChaosCredentialRecipes.getBackend();
        backend.clearRecipes();

        int registered = 0;
        try {
            // Succession sample: a tier-1 empty frame plus tier-0 credentials built with 1 and 2
            // yields a tier-1 credential built with 3, the sum of the two consumed values.
            ItemStack succession = ItemBottledChaosCredential.createEmptyFrame(1);
            ItemStack firstConsumed = ItemBottledChaosCredential.createDisplayCredential(0, 1L);
            ItemStack secondConsumed = ItemBottledChaosCredential.createDisplayCredential(0, 2L);
            ItemStack successor = ItemBottledChaosCredential.createDisplayCredential(1, 3L);
            // Any sample stack that could not be created aborts this sample alone; the sections
            // that follow still run.
            if (succession == null || firstConsumed == null || secondConsumed == null || successor == null) {
                throw new IllegalStateException("missing credential succession sample");
            }
            registered += GTValues.RA.stdBuilder()
                .itemInputsUnsafe(succession, firstConsumed, secondConsumed)
                .itemOutputs(successor)
                .duration(1)
                .eut(0)
                .fake()
                .ignoreCollision()
                .addTo(GTCMRecipe.BottledChaosCredentialRecipes)
                .size();
        } catch (RuntimeException exception) {
            TwistSpaceTechnology.LOG.error("Could not register Bottled Chaos credential succession sample.", exception);
        }

        try {
            // Splitting sample, the reverse case: a tier-0 empty frame takes a tier-1 credential
            // built with 3 and yields tier-1 with 2 plus tier-0 with 1, and 2 + 1 = 3.
            ItemStack split = ItemBottledChaosCredential.createEmptyFrame(0);
            ItemStack original = ItemBottledChaosCredential.createDisplayCredential(1, 3L);
            ItemStack retained = ItemBottledChaosCredential.createDisplayCredential(1, 2L);
            ItemStack extracted = ItemBottledChaosCredential.createDisplayCredential(0, 1L);
            if (split == null || original == null || retained == null || extracted == null) {
                throw new IllegalStateException("missing credential splitting sample");
            }
            registered += GTValues.RA.stdBuilder()
                .itemInputsUnsafe(split, original)
                .itemOutputs(retained, extracted)
                .duration(1)
                .eut(0)
                .fake()
                .ignoreCollision()
                .addTo(GTCMRecipe.BottledChaosCredentialRecipes)
                .size();
        } catch (RuntimeException exception) {
            TwistSpaceTechnology.LOG.error("Could not register Bottled Chaos credential splitting sample.", exception);
        }

        for (BottledChaosCredentialRecipes.InjectionRecipe injection : BottledChaosCredentialRecipes.recipes()) {
            try {
                int tagIndex = injection.tagIndex();
                // Each injection covers one tag, so the mask has the single bit at tagIndex.
                int requiredWeight = ItemBottledChaosCredential.getRequiredWeight(1L << tagIndex);
                // The loop below picks the smallest tier whose capacity 1L << (tier << 1), which
                // is 4 to the power of the tier, reaches the weight. Example: weight 5 skips tier
                // 0 (1) and tier 1 (4) and stops at tier 2 (16).
                int tier = 0;
                while (tier <= ItemBottledChaosCredential.MAX_TIER && (1L << (tier << 1)) < requiredWeight) tier++;
                // Ore-dictionary slots are shown as {oreName, amount} pairs, the rest as plain copies.
                GTRecipe.GTRecipe_WithAlt allRequirements = injection.ingredients();
                // Slot 0 holds the empty frame for the chosen tier, so requirement i is placed at
                // index i + 1.
                Object[] displayInputs = new Object[allRequirements.mInputs.length + 1];
                displayInputs[0] = ItemBottledChaosCredential.createEmptyFrame(tier);
                for (int requirement = 0; requirement < allRequirements.mInputs.length; requirement++) {
                    int oreDictId = allRequirements.mOreDictIds[requirement];
                    displayInputs[requirement + 1] = oreDictId >= 0
                        ? new Object[] { OreDictionary.getOreName(oreDictId),
                            allRequirements.mInputs[requirement].field_77994_a }
                        : allRequirements.mInputs[requirement].func_77946_l();
                }
                // Each injection entry is registered on its own, so an exception here only skips it.
                GTRecipe.GTRecipe_WithAlt recipe = GTValues.RA.stdBuilder()
                    .itemInputs(displayInputs)
                    .itemOutputs(ItemBottledChaosCredential.createCredential(tier, 1L << tagIndex, requiredWeight))
                    .nbtSensitive()
                    .duration(1)
                    .eut(0)
                    .fake()
                    .buildWithAlt()
                    .orElseThrow(() -> new IllegalStateException("Invalid credential injection display for " + tagIndex));
                // This entry is added to the map directly rather than through addTo, so it is
                // counted as exactly one. nbtSensitive in the builder above makes the output
                // credential's tag data take part in matching.
                GTCMRecipe.BottledChaosCredentialRecipes.add(recipe);
                registered++;
            } catch (RuntimeException exception) {
                TwistSpaceTechnology.LOG.error(
                    "Could not register Bottled Chaos credential injection display for tag " + injection.tagIndex() + '.',
                    exception);
            }
        }
        // Shortcut entries exist only when the config flag is set: for each tag in display order,
        // an empty frame plus the route's start stack yields a credential for the route's full
        // mask.
        if (Config.BottledChaosEasySkip) for (int tagIndex : BottledChaosRecipeResources.CredentialModel
            .displayOrder()) {
            try {
                BottledChaosRecipeResources.CredentialRoute route = BottledChaosRecipeResources.CredentialRoutes
                    .get(tagIndex);
                if (route == null) throw new IllegalStateException("missing credential route " + tagIndex);
                // The tier is chosen by the same 4-to-the-tier rule as for injections, but from
                // the weight of the whole route mask.
                int requiredWeight = ItemBottledChaosCredential.getRequiredWeight(route.mask());
                int tier = 0;
                while (tier <= ItemBottledChaosCredential.MAX_TIER && (1L << (tier << 1)) < requiredWeight) tier++;
                ItemStack frame = ItemBottledChaosCredential.createEmptyFrame(tier);
                ItemStack marker = route.rootStartStack();
                ItemStack output = ItemBottledChaosCredential.createCredential(tier, route.mask(), requiredWeight);
                if (frame == null || marker == null || output == null) {
                    throw new IllegalStateException("missing credential injection sample for route " + tagIndex);
                }
                registered += GTValues.RA.stdBuilder()
                    .itemInputsUnsafe(frame, marker)
                    .itemOutputs(output)
                    .duration(1)
                    .eut(0)
                    .fake()
                    .ignoreCollision()
                    .addTo(GTCMRecipe.BottledChaosCredentialRecipes)
                    .size();
            } catch (RuntimeException exception) {
                TwistSpaceTechnology.LOG.error(
                    "Could not register Bottled Chaos credential injection sample for route " + tagIndex + '.',
                    exception);
            }
        }
        // The total covers all four sections, including any shortcut entries.
        TwistSpaceTechnology.LOG.info("Registered {} Bottled Chaos credential NEI examples.", registered);
    }

    /**
     * The page of the display's own tag is checked first for keepExpanded; only after that are
     * honeycomb rows moved to their owner's page.
     */
    private static RecipeCategory categoryForRoute(BottledChaosRecipeProcessor.DisplayRecipe display) {
        int tag = display.tagIndex();
        BottledChaosRecipePage page = BottledChaosRecipeResources.CredentialModel.displayPage(tag);
        // Rows needing the expanded layout go to the default page unless their own page keeps it;
        // honeycomb rows are shown on the page of the tag that owns them.
        if (!page.keepExpanded() && TST_BottledChaosExpandedFrontend.usesExpandedLayout(
            display.itemInputs()
                .size(),
            display.plan()
                .itemOutputs()
                .size(),
            display.fluidInputs()
                .size(),
            display.plan()
                .fluidOutputs()
                .size())) {
            // An expanded-layout row whose page does not keep that layout is shown on the default
            // page.
            return BottledChaosRecipePage.DEFAULT.category();
        }
        // The owning tag is found from the required mask, not from the honeycomb tag index itself.
        if ("honeycomb".equals(BottledChaosRecipeResources.CredentialModel.tag(tag))) tag = BottledChaosRecipeResources.CredentialModel
            .ownerTagIndex(display.requiredTagMask());
        return BottledChaosRecipeResources.CredentialModel.displayPage(tag)
            .category();
    }

    /**
     * Amounts above the int maximum are shown as 1 rather than capped, e.g. 3,000,000,000 shows as
     * 1 while 64 stays 64; a value below Integer.MIN_VALUE makes toIntExact throw.
     */
    private static int displayAmount(long amount) {
        return amount > Integer.MAX_VALUE ? 1 : Math.toIntExact(amount);
    }
}
