// Stand-in for GregTech's MultiblockTooltipBuilder, written from this project's calls.
package gregtech.api.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.util.StatCollector;

/** Collects a multiblock's tooltip: the info lines and the structure lines. */
public class MultiblockTooltipBuilder {

    private final List<String> info = new ArrayList<>();
    private final List<String> structureInfo = new ArrayList<>();
    private String[] informationArray = new String[0];
    private String[] structureInformationArray = new String[0];

    public MultiblockTooltipBuilder addMachineType(String machineType) {
        // This stub writes plain, untranslated English labels, while GregTech's builder takes
        // labels such as this one from translation keys and adds colour formatting.
        info.add("Machine Type: " + machineType);
        return this;
    }

    public MultiblockTooltipBuilder addInfo(String line) {
        info.add(line);
        return this;
    }

    public MultiblockTooltipBuilder beginStructureBlock(int width, int height, int length, boolean hollow) {
        structureInfo.add("Structure: " + width + "x" + height + "x" + length + (hollow ? " (hollow)" : ""));
        return this;
    }

    public MultiblockTooltipBuilder addStructureInfo(String line) {
        structureInfo.add(line);
        return this;
    }

    public MultiblockTooltipBuilder addOtherStructurePart(String name, String info, int... dots) {
        return addPart(name, info, dots);
    }

    public MultiblockTooltipBuilder addInputBus(String info, int... dots) {
        return addPart("Input Bus", info, dots);
    }

    public MultiblockTooltipBuilder addInputHatch(String info, int... dots) {
        return addPart("Input Hatch", info, dots);
    }

    public MultiblockTooltipBuilder addOutputBus(String info, int... dots) {
        return addPart("Output Bus", info, dots);
    }

    public MultiblockTooltipBuilder addOutputHatch(String info, int... dots) {
        return addPart("Output Hatch", info, dots);
    }

    public MultiblockTooltipBuilder addEnergyHatch(String info, int... dots) {
        return addPart("Energy Hatch", info, dots);
    }

    /** The hint's name is a translation key. */
    public MultiblockTooltipBuilder addStructureHint(String nameKey, int... dots) {
        return addPart("Hint", StatCollector.func_74838_a(nameKey), dots);
    }

    private MultiblockTooltipBuilder addPart(String name, String info, int... dots) {
        structureInfo.add(name + ": " + info + (dots.length == 0 ? "" : " " + Arrays.toString(dots)));
        return this;
    }

    /** Fixes the lines; authors are added as a last info line. */
    public MultiblockTooltipBuilder toolTipFinisher(String... authors) {
        if (authors.length > 0) info.add("Added by: " + String.join(", ", authors));
        informationArray = info.toArray(new String[0]);
        structureInformationArray = structureInfo.toArray(new String[0]);
        return this;
    }

    public String[] getInformation() {
        return informationArray;
    }

    public String[] getStructureInformation() {
        return structureInformationArray;
    }
}
