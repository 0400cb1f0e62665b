/*
 * Checks how a BottledChaosThread's shown status reacts to failures, pausing and resuming. A
 * failure writes its display string. A later failure leaves a status that was set by hand unless
 * the thread is paused. Only a paused thread with no work left resumes to idle.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import gregtech.api.recipe.check.CheckRecipeResultRegistry;

class BottledChaosThreadTest {

    @Test
    void aRepeatedFailureKeepsTheShownStatusUnlessPausedAndOnlyAnIdlePausedThreadResumes() {
        BottledChaosThread thread = new BottledChaosThread();
        String full = CheckRecipeResultRegistry.ITEM_OUTPUT_FULL.getDisplayString();
        thread.fail(CheckRecipeResultRegistry.ITEM_OUTPUT_FULL);
        assertEquals(full, thread.status);
        thread.status = BottledChaosStatus.WAITING_POWER.key();
        thread.fail(CheckRecipeResultRegistry.ITEM_OUTPUT_FULL);
        assertEquals(BottledChaosStatus.WAITING_POWER, BottledChaosStatus.fromKey(thread.status));

        // pause returns true only when it changes the state, so the second call finds the thread
        // already paused and returns false.
        assertTrue(thread.pause());
        assertFalse(thread.pause());
        thread.fail(CheckRecipeResultRegistry.ITEM_OUTPUT_FULL);
        assertEquals(BottledChaosStatus.FAILURE, BottledChaosStatus.fromKey(thread.status));
        assertFalse(thread.resumeIdle());
        thread.pause();
        // A nonzero duration keeps resumeIdle refusing; after complete() ends the work, a paused
        // thread resumes.
        thread.duration = 5;
        assertFalse(thread.resumeIdle());
        thread.complete();
        thread.pause();
        assertTrue(thread.resumeIdle());
        assertEquals(BottledChaosStatus.IDLE, BottledChaosStatus.fromKey(thread.status));
    }
}
