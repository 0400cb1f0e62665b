/*
 * Stores credit ids per machine object in one shared map and turns them into a single translated
 * credits line for the tooltip.
 */
package com.Renvolin.TwistSpaceTechnology.util.text;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.util.StatCollector;

/**
 * Credits on a machine's tooltip. They are registered on the machine instance that the host keeps
 * for the item (the registry instance), so copies placed in the world carry none.
 */
public interface TSTTooltipCredit {

    /**
     * Keyed by object identity rather than equals, so each instance has its own entry. The
     * synchronized wrapper makes single puts and gets thread-safe. Nothing in this interface
     * removes entries.
     */
    Map<TSTTooltipCredit, ID[]> TOOLTIP_CREDITS = Collections.synchronizedMap(new IdentityHashMap<>());

    default void registerTooltipCredits(ID... ids) {
        // The array is cloned, so later writes to the caller's array do not change the credits.
        // Registering again replaces the earlier ids.
        TOOLTIP_CREDITS.put(this, ids.clone());
    }

    /** The credit lines for this machine's tooltip; none when it registered no credits. */
    default String[] getTooltipCredits() {
        ID[] ids = TOOLTIP_CREDITS.get(this);
        if (ids == null || ids.length == 0) return new String[0];
        StringJoiner names = new StringJoiner(", ");
        for (ID id : ids) names.add(id.displayName);
        // All names share one line, joined by ", ". A single registered id gives "Credits:
        // Goderium" in the tooltip test.
        return new String[] { StatCollector.func_74837_a("tst.shared.tooltip.credits", names.toString()) };
    }
}
