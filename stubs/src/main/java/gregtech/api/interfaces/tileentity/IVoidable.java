// Stand-in for GregTech's IVoidable, written from this project's calls.
package gregtech.api.interfaces.tileentity;

import java.util.List;

import gregtech.api.interfaces.IOutputBus;
import gregtech.api.interfaces.IOutputHatch;

/** A machine whose outputs may be voided when they do not fit, unless it protects them. */
public interface IVoidable {

    boolean protectsExcessItem();

    boolean protectsExcessFluid();

    List<? extends IOutputBus> getOutputBusses();

    List<? extends IOutputHatch> getOutputHatches();
}
