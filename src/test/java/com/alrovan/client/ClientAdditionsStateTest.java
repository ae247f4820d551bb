/*
 * Drives ClientAdditionsState directly through its handlers and clientTick, with no game running,
 * using a fresh random UUID in each test so that no earlier record interferes.
 */
package com.alrovan.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ClientAdditionsStateTest {

    @Test
    void tentaclesGrowInTenTicksAndFadeOutTenTicksAfterTheServerSaysSo() {
        UUID id = UUID.randomUUID();
        // Counts of 3 and 1 are synced; after 15 client ticks both records show full grow-in
        // progress 1.
        ClientAdditionsState.handleSync(id, true, 3);
        ClientAdditionsState.handleLSSync(id, true, 1);
        for (int i = 0; i < 15; i++) ClientAdditionsState.clientTick();
        assertEquals(1f, ClientAdditionsState.getData(id).getAnimProgress());
        assertEquals(1f, ClientAdditionsState.getLSData(id).getAnimProgress());

        // After a false sync, both records survive 9 ticks and are removed on the tenth.
        ClientAdditionsState.handleSync(id, false, 0);
        ClientAdditionsState.handleLSSync(id, false, 0);
        for (int i = 0; i < 9; i++) ClientAdditionsState.clientTick();
        assertNotNull(ClientAdditionsState.getData(id));
        assertNotNull(ClientAdditionsState.getLSData(id));
        ClientAdditionsState.clientTick();
        assertNull(ClientAdditionsState.getData(id));
        assertNull(ClientAdditionsState.getLSData(id));
    }

    @Test
    void tipsShiftFromCurrentToPreviousAndASwingDecays() {
        UUID id = UUID.randomUUID();
        ClientAdditionsState.handleLSSync(id, true, 1);
        Vec3 a = new Vec3(1, 2, 3), b = new Vec3(4, 5, 6);
        // Each positions packet moves the current tips into previousTips before storing the new
        // list, so a then b leaves [a] as previous and [b] as current.
        ClientAdditionsState.handleLSPositions(id, List.of(a));
        ClientAdditionsState.handleLSPositions(id, List.of(b));
        ClientAdditionsState.PlayerLSData data = ClientAdditionsState.getLSData(id);
        assertEquals(List.of(a), data.previousTips);
        assertEquals(List.of(b), data.currentTips);

        // A swing starts at progress 1 and falls to 0 after exactly LS_SWING_CLIENT_TICKS ticks.
        ClientAdditionsState.handleLSSwing(id, 90f, 0f);
        assertEquals(1f, data.getSwingProgress());
        for (int i = 0; i < ClientAdditionsState.LS_SWING_CLIENT_TICKS; i++) ClientAdditionsState.clientTick();
        assertEquals(0f, data.getSwingProgress());
    }
}
