/*
 * Test support that starts the mod in the host once per JVM and builds a formed Bottled Chaos in a
 * fresh world for each caller. formedMachine places the default hatch set plus any extras, then
 * returns them with the machine, its base and its world as a Formed record. checkOf and
 * Formed.check rerun the controller's structure check and collect the errors it reports.
 */
package com.Renvolin.TwistSpaceTechnology;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.World;

import com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.MM_BottledChaos;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.StandInPlayer;
import gregtech.api.interfaces.tileentity.IGregTechTileEntity;
import gregtech.api.structure.error.StructureError;

/** Starts the mod once per test run in the stand-in host, as the README's run command does. */
public final class TestHost {

    /**
     * Read and written only inside the synchronized load, so concurrent callers start the mod
     * once.
     */
    private static boolean loaded;

    public static synchronized void load() {
        if (!loaded) {
            // The flag is set before the attempt. A failed load is therefore not retried, and
            // later calls return without loading.
            loaded = true;
            try {
                Loader.load(TwistSpaceTechnology.class.getName());
            } catch (Exception e) {
                // The checked failure is wrapped so callers need not declare it.
                throw new IllegalStateException(e);
            }
        }
    }

    /** A registered Bottled Chaos (id 20000) built in its own world, with the hatches the README's run places. */
    public record Formed(MM_BottledChaos machine, IGregTechTileEntity base, World world,
        List<StandInPlayer.Placed> hatches) {

        /** Runs the controller's structure check again and gives the errors it reported. */
        public List<StructureError> check() {
            return checkOf(machine);
        }
    }

    /** Runs a controller's structure check and gives the errors it reported. */
    public static List<StructureError> checkOf(MM_BottledChaos machine) {
        // A new list each time, so only this run's errors are returned.
        List<StructureError> errors = new ArrayList<>();
        machine.checkMachine(machine.getBaseMetaTileEntity(), null, errors);
        return errors;
    }

    /**
     * Built with a hologram of size 13 (glass tier 13, generators 4, capacity tier 4) and ticked: formed. Extra
     * hatches (buses of the host, ...) are placed with the others.
     */
    public static Formed formedMachine(StandInPlayer.Hatch... extra) {
        // Loading comes first because building by id 20000 needs the mod's registrations.
        load();
        // Each call gets its own world, so machines from earlier tests do not share tiles with
        // this one.
        World world = new World();
        MM_BottledChaos machine = (MM_BottledChaos) StandInPlayer.build(world, 20000, 13);
        List<StandInPlayer.Hatch> placed = StandInPlayer.hatches();
        // Extras join the default hatches in one list, so they are placed in the same pass.
        placed.addAll(List.of(extra));
        List<StandInPlayer.Placed> hatches = StandInPlayer.placeHatches(machine, placed);
        return new Formed(machine, machine.getBaseMetaTileEntity(), world, hatches);
    }
}
