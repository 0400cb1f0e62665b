// Stand-in for GregTech's BasicUIProperties, written from this project's calls.
package gregtech.api.recipe;

import java.awt.Rectangle;
import java.util.List;

import com.gtnewhorizons.modularui.api.math.Pos2d;

/** How a recipe map's screens look: slot counts, progress bar, logo, and NEI transfer areas. */
public final class BasicUIProperties {

    public final int maxItemInputs;
    public final int maxItemOutputs;
    public final int maxFluidInputs;
    public final int maxFluidOutputs;
    public final Pos2d progressBarPos;
    public final Pos2d logoPos;
    public final List<Rectangle> neiTransferRect;

    BasicUIProperties(int maxItemInputs, int maxItemOutputs, int maxFluidInputs, int maxFluidOutputs,
        Pos2d progressBarPos, Pos2d logoPos, List<Rectangle> neiTransferRect) {
        this.maxItemInputs = maxItemInputs;
        this.maxItemOutputs = maxItemOutputs;
        this.maxFluidInputs = maxFluidInputs;
        this.maxFluidOutputs = maxFluidOutputs;
        this.progressBarPos = progressBarPos;
        this.logoPos = logoPos;
        this.neiTransferRect = neiTransferRect;
    }

    public static BasicUIPropertiesBuilder builder() {
        return new BasicUIPropertiesBuilder();
    }

    public BasicUIPropertiesBuilder toBuilder() {
        BasicUIPropertiesBuilder builder = builder().maxItemInputs(maxItemInputs)
            .maxItemOutputs(maxItemOutputs)
            .maxFluidInputs(maxFluidInputs)
            .maxFluidOutputs(maxFluidOutputs)
            .progressBarPos(progressBarPos)
            .logoPos(logoPos)
            .clearNEITransferRects();
        for (Rectangle rectangle : neiTransferRect) builder.neiTransferRect(rectangle);
        return builder;
    }
}
