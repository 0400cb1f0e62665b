// Stand-in for GregTech's BasicUIPropertiesBuilder, written from this project's calls.
package gregtech.api.recipe;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import com.gtnewhorizons.modularui.api.math.Pos2d;

/** Setting the progress bar also makes it the (only) NEI transfer area, 20 x 18 px. */
public final class BasicUIPropertiesBuilder {

    private int maxItemInputs;
    private int maxItemOutputs;
    private int maxFluidInputs;
    private int maxFluidOutputs;
    private Pos2d progressBarPos;
    private Pos2d logoPos = new Pos2d(152, 63);
    private final List<Rectangle> neiTransferRect = new ArrayList<>();

    BasicUIPropertiesBuilder() {
        progressBarPos(new Pos2d(78, 24));
    }

    public BasicUIPropertiesBuilder maxItemInputs(int maxItemInputs) {
        this.maxItemInputs = maxItemInputs;
        return this;
    }

    public BasicUIPropertiesBuilder maxItemOutputs(int maxItemOutputs) {
        this.maxItemOutputs = maxItemOutputs;
        return this;
    }

    public BasicUIPropertiesBuilder maxFluidInputs(int maxFluidInputs) {
        this.maxFluidInputs = maxFluidInputs;
        return this;
    }

    public BasicUIPropertiesBuilder maxFluidOutputs(int maxFluidOutputs) {
        this.maxFluidOutputs = maxFluidOutputs;
        return this;
    }

    public BasicUIPropertiesBuilder progressBarPos(Pos2d progressBarPos) {
        this.progressBarPos = progressBarPos;
        neiTransferRect.clear();
        return neiTransferRect(new Rectangle(progressBarPos.x, progressBarPos.y, 20, 18));
    }

    public BasicUIPropertiesBuilder logoPos(Pos2d logoPos) {
        this.logoPos = logoPos;
        return this;
    }

    public BasicUIPropertiesBuilder neiTransferRect(Rectangle rectangle) {
        neiTransferRect.add(new Rectangle(rectangle));
        return this;
    }

    public BasicUIPropertiesBuilder clearNEITransferRects() {
        neiTransferRect.clear();
        return this;
    }

    public BasicUIProperties build() {
        return new BasicUIProperties(
            maxItemInputs,
            maxItemOutputs,
            maxFluidInputs,
            maxFluidOutputs,
            progressBarPos,
            logoPos,
            new ArrayList<>(neiTransferRect));
    }
}
