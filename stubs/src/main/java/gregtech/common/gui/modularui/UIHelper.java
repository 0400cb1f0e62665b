// Stand-in for GregTech's UIHelper, written from this project's calls.
package gregtech.common.gui.modularui;

import java.util.ArrayList;
import java.util.List;

import com.gtnewhorizons.modularui.api.math.Pos2d;

public class UIHelper {

    /** Slot positions 18 px apart, filled row by row, xDirMaxCount to a row. */
    public static List<Pos2d> getGridPositions(int totalCount, int xOrigin, int yOrigin, int xDirMaxCount) {
        List<Pos2d> positions = new ArrayList<>(totalCount);
        for (int i = 0; i < totalCount; i++)
            positions.add(new Pos2d(xOrigin + i % xDirMaxCount * 18, yOrigin + i / xDirMaxCount * 18));
        return positions;
    }
}
