/*
 * Tests whom a scavenger NPC targets after ticking the server: the view cone, walls in the sight
 * line with and without glass sight, creative and spectator players, preferring a player, keeping
 * a lost target then recording it for investigation, and fighting back. Also covers
 * HostileMobConflictTargetGoal, which listed mobs get so they target NPCs in return. after() ticks
 * first and then reads m_5448_, and seesThrough rebuilds the level on each call so walls from
 * earlier calls don't stack.
 */
package com.prilatro.tachostiles;

import static org.junit.jupiter.api.Assertions.*;

import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.prilatro.tachostiles.common.entity.behavior.HostileMobConflictTargetGoal;
import com.prilatro.tachostiles.common.registry.EntityTypeRegistry;
import java.util.List;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Sight and targeting, and hostile-mob conflict. NPCs stand at z 0 facing +z (yaw 0). */
class SightTest extends HostTest {

    AbstractScavEntity npc(double x, float yaw) { return spawn(EntityTypeRegistry.SCAVENGER.get(), x, 0, yaw); }

    LivingEntity after(int ticks, Mob mob) { SERVER.tick(ticks); return mob.m_5448_(); }

    static boolean hasGoal(Mob mob) {
        // True when one of the mob's registered target goals wraps a HostileMobConflictTargetGoal.
        return mob.f_21346_.m_148105_().stream().anyMatch(g -> g.m_26015_() instanceof HostileMobConflictTargetGoal);
    }

    @Test void takesRivalNpcThenVisiblePlayer() {
        var npc = npc(0, 0);
        var soldier = spawn(EntityTypeRegistry.SOLDIER.get(), 0, 6, 180);
        // The soldier 6 blocks ahead is taken first; a visible player at (3, 12) must replace it.
        assertSame(soldier, after(1, npc));
        var p = player("p", 3, 12);
        assertSame(p, after(1, npc));
    }

    @Test void visionCone() {
        var front = npc(-1, 0);
        // Yaw 180 turns this NPC away from the player at z 10, so only the front NPC gets a
        // target.
        var back = npc(1, 180);
        var p = player("p", 0, 10);
        assertSame(p, after(1, front));
        assertNull(back.m_5448_());
    }

    boolean seesThrough(Block wall) {
        freshLevel();
        // A 7 × 3 wall at z 5 stands between the NPC at z 0 and the player at z 10.
        fill(-3, 64, 5, 3, 66, 5, wall);
        var npc = npc(0.5, 0);
        var p = player("p", 0.5, 10);
        return after(1, npc) == p;
    }

    @Test void blocksInTheWay() {
        var glassy = List.of(Blocks.f_50058_, Blocks.GLASS_PANE, Blocks.f_50375_);
        for (Block b : glassy) assertTrue(seesThrough(b), b.name);
        assertTrue(seesThrough(Blocks.f_50359_));
        assertFalse(seesThrough(Blocks.f_50069_));
        // Turning glass sight off flips only the three glassy blocks; f_50359_ stays see-through.
        config(Config.CAN_SEE_THROUGH_GLASS, false);
        for (Block b : glassy) assertFalse(seesThrough(b), b.name);
        assertTrue(seesThrough(Blocks.f_50359_));
    }

    @Test void creativeAndSpectatorNeverTaken() {
        var npc = npc(0, 0);
        var p = player("p", 0, 10);
        p.creative = true;
        assertNull(after(1, npc));
        p.creative = false;
        p.spectator = true;
        assertNull(after(1, npc));
        p.spectator = false;
        assertSame(p, after(1, npc));
        p.creative = true;
        assertNull(after(1, npc));
    }

    @Test void lostTargetKept60TicksThenRemembered() {
        var npc = npc(0, 0);
        var p = player("p", 0, 10);
        assertSame(p, after(1, npc));
        fill(-1, 64, 9, 1, 67, 11, Blocks.f_50069_);
        // Boxes the player in f_50069_, then puts f_50016_ in the player's own two cells, so only
        // the sight line is cut.
        fill(0, 64, 10, 0, 65, 10, Blocks.f_50016_);
        assertSame(p, after(60, npc));
        // The target is kept through 60 ticks and dropped on the 61st, and the player's UUID and
        // block position are left for investigation.
        assertNull(after(1, npc));
        assertEquals(p.m_20148_(), npc.investigateTargetId);
        assertEquals(p.m_20183_(), npc.investigatePosition);
    }

    @Test void visiblePlayerBeatsNearerListedMob() {
        var npc = npc(0, 0);
        // The zombie at (2, 3) is nearer than the player at 12, but the visible player must still
        // win.
        spawn(EntityType.f_20501_, 2, 3, 0);
        var p = player("p", 0, 12);
        assertSame(p, after(1, npc));
    }

    @Test void attackerFoughtBackUnlessSameClass() {
        // With an empty list the zombie is no listed target, so only its attack can make it one.
        config(Config.HOSTILE_MOB_TARGETS, List.of());
        var npc = npc(0, 0);
        var zombie = spawn(EntityType.f_20501_, 0, 4, 0);
        var mate = spawn(EntityTypeRegistry.SCAVENGER.get(), 2, 4, 0);
        assertNull(after(1, npc));
        // Damage from another scavenger must not make it the target.
        npc.m_6469_(new DamageSource(mate, mate), 1);
        assertNull(after(1, npc));
        npc.m_6469_(new DamageSource(zombie, zombie), 1);
        assertSame(zombie, after(1, npc));
    }

    @Test void listedMobAndNpcTargetEachOther() {
        var npc = npc(0, 0);
        Mob zombie = spawn(EntityType.f_20501_, 0, 6, 180);
        assertTrue(hasGoal(zombie));
        assertSame(zombie, after(1, npc));
        // The goal's own 1-in-10 roll per tick: 200 ticks leave it a 1e-9 chance to miss.
        for (int i = 0; i < 200 && zombie.m_5448_() == null; i++) SERVER.tick(1);
        assertSame(npc, zombie.m_5448_());
    }

    @Test void tagEntryMatchesAndConflictOffStopsBothSides() {
        config(Config.HOSTILE_MOB_CONFLICT, false);
        var npc = npc(0, 0);
        Mob zombie = spawn(EntityType.f_20501_, 0, 6, 180);
        assertFalse(hasGoal(zombie));
        assertNull(after(1, npc));
        freshLevel();
        config(Config.HOSTILE_MOB_CONFLICT, true);
        // A "#" entry matches by entity tag, so the zombie outside that tag gets no goal.
        config(Config.HOSTILE_MOB_TARGETS, List.of("#minecraft:skeletons"));
        npc = npc(0, 0);
        Mob skeleton = spawn(EntityType.f_20524_, 0, 6, 180);
        assertFalse(hasGoal(spawn(EntityType.f_20501_, -3, 3, 180)));
        assertTrue(hasGoal(skeleton));
        assertSame(skeleton, after(1, npc));
    }
}
