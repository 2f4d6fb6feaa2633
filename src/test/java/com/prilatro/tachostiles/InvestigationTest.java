/*
 * Follows an NPC after it hears a shot it cannot see: it walks to the spot, looks around, visits
 * search points around it, and then gives up. The other tests cover the time limit, re-engaging a
 * target seen again, and a new shot restarting the search. hear() builds the shared scene and
 * removes the shooter, so only the sound drives what follows. Progress is read from the
 * walk-target memory and the investigate fields.
 */
package com.prilatro.tachostiles;

import static org.junit.jupiter.api.Assertions.*;

import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.prilatro.tachostiles.common.registry.EntityTypeRegistry;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.level.block.Blocks;
import net.tslat.smartbrainlib.util.BrainUtils;
import org.junit.jupiter.api.Test;

/** An NPC investigates the spot of a gunshot it heard but did not see. */
class InvestigationTest extends HostTest {
    /**
     * This is the block position of the shooter that hear() places at (0.5, 10.5).
     */
    static final BlockPos SPOT = new BlockPos(0, 64, 10);
    AbstractScavEntity npc;

    /** The NPC at the origin faces -z and hears a shot from SPOT behind it; the shooter then leaves. */
    void hear() {
        // Yaw 180 faces -z, away from SPOT, so the shot comes from behind the NPC.
        npc = spawn(EntityTypeRegistry.SCAVENGER.get(), 0.5, 0.5, 180);
        var p = player("shooter", 0.5, 10.5);
        HearingTest.shoot(p, false);
        SERVER.removePlayer(p);
    }

    @Test
    void walksThereSearchesReachablePointsAndGivesUp() {
        fill(4, 64, 8, 8, 70, 12, Blocks.f_50069_); // the +x search point is inside this block
        hear();
        Set<BlockPos> visited = new LinkedHashSet<>();
        float arrivedYaw = Float.NaN, turned = 0;
        int t = 0;
        // The loop ends once investigatePosition clears (the NPC gave up) or after 600 ticks.
        for (; t < 600 && npc.investigatePosition != null; t++) {
            SERVER.tick(1);
            WalkTarget w = BrainUtils.getMemory(npc, MemoryModuleType.f_26370_);
            // Distinct walk targets are kept in the order they first appear, so the first is where
            // it went first.
            if (w != null) visited.add(w.getTarget().currentBlockPosition());
            // The yaw at the first tick without a walk target is the baseline for measuring how
            // far it looks around.
            if (Float.isNaN(arrivedYaw) && w == null) arrivedYaw = npc.m_146908_();
            if (w == null && visited.size() == 1) turned = Math.max(turned, Math.abs(Mth.m_14177_(npc.m_146908_() - arrivedYaw))); // at the spot
        }
        assertTrue(turned > 30, "looked around " + turned);
        assertEquals("?", npc.clientAlertText);
        assertTrue(t < 600);
        assertNull(npc.investigateTargetId);
        assertEquals(SPOT, visited.iterator().next());
        // The NPC visits SPOT plus two search points; the point inside the filled block is never
        // visited.
        assertEquals(3, visited.size(), visited::toString);
        // Each search point lies about 6 blocks from SPOT in the horizontal plane, within 1.5.
        for (BlockPos p : visited) if (!p.equals(SPOT)) assertEquals(6, Math.hypot(p.m_123341_() - 0, p.m_123343_() - 10), 1.5);
    }

    @Test
    void givesUpAfter1200Ticks() {
        // A wall sits between the NPC and SPOT.
        fill(-3, 64, 5, 3, 66, 5, Blocks.f_50069_);
        hear();
        SERVER.tick(1195);
        // The NPC is still investigating 1195 ticks after the shot and has stopped by 1205, which
        // brackets the 1200-tick limit.
        assertEquals(SPOT, npc.investigatePosition);
        SERVER.tick(10);
        assertNull(npc.investigatePosition);
        assertNull(npc.investigateTargetId);
    }

    @Test
    void seeingTargetAgainReengages() {
        hear();
        SERVER.tick(20);
        var p = player("shooter", 0.5, 20.5);
        SERVER.tick(1);
        assertSame(p, BrainUtils.getTargetOfEntity(npc));
        assertNull(npc.investigatePosition);
        // The reacquire tick is recorded as the NPC's current tick count, within 1.
        assertEquals(npc.f_19797_, npc.investigateReacquireTick, 1);
    }

    @Test
    void newSpotRestartsIt() {
        hear();
        SERVER.tick(20);
        // The second shot comes from the opposite side of the NPC.
        var p = player("other", 0.5, -10.5);
        HearingTest.shoot(p, false);
        SERVER.removePlayer(p);
        SERVER.tick(2);
        WalkTarget w = BrainUtils.getMemory(npc, MemoryModuleType.f_26370_);
        // The new walk target is the new shooter's block; z -10.5 floors to -11.
        assertEquals(new BlockPos(0, 64, -11), w.getTarget().currentBlockPosition());
        SERVER.tick(80);
        // After 80 ticks the NPC is well on its way to the new spot.
        assertTrue(npc.m_20189_() < -7, npc::toString);
    }
}
