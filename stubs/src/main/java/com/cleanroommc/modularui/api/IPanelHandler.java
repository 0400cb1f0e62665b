// Stand-in for ModularUI 2's IPanelHandler, written from this project's calls.
package com.cleanroommc.modularui.api;

/** Opens and closes a secondary panel; the panel is built once and kept until the cache is dropped. */
public interface IPanelHandler {

    boolean isPanelOpen();

    void openPanel();

    void closePanel();

    void deleteCachedPanel();
}
