/*
 * Checks patrol squad links. A member holding its leader's UUID walks back until close, does not
 * follow while it has a target, forgets a dead leader, and keeps both squad fields through save
 * and load. squad() sets the fields directly, with no patrol spawn involved.
 */
package com.prilatro.tachostiles;

import static org.junit.jupiter.api.Assertions.*;

import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.prilatro.tachostiles.common.registry.EntityTypeRegistry;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.level.block.Blocks;
import net.tslat.smartbrainlib.util.BrainUtils;
import org.junit.jupiter.api.Test;

/** Squad members follow their leader; the squad fields survive saving. */
class PatrolSquadTest extends HostTest {
    AbstractScavEntity leader, member;

    /** A leader walled in at x 10.5 (so it cannot wander) and a member 10 blocks away facing -x. */
    void squad() {
        // A 3 by 3, two-high block with its centre column then cleared boxes the leader in at x
        // 10.
        fill(9, 64, -1, 11, 65, 1, Blocks.f_50069_);
        fill(10, 64, 0, 10, 65, 0, Blocks.f_50016_);
        leader = spawn(EntityTypeRegistry.SCAVENGER.get(), 10.5, 0.5, 0);
        member = spawn(EntityTypeRegistry.SCAVENGER.get(), 0.5, 0.5, 90);
        leader.patrolLeader = true;
        // The member is linked to its leader only by the leader's UUID.
        member.patrolLeaderId = leader.m_20148_();
    }

    @Test
    void memberWalksBackUntilWithin3Blocks() {
        squad();
        int t = 0;
        // Ticks until the member has no walk target, giving up after 60 ticks.
        do SERVER.tick(1); while (++t < 60 && BrainUtils.hasMemory(member, MemoryModuleType.f_26370_));
        assertTrue(t < 60);
        float d = member.m_20270_(leader); // one step past 3 blocks, short of the walk target's 2
        assertTrue(d > 2.5 && d <= 3, "" + d);
        assertNotNull(member.patrolLeaderId);
    }

    @Test
    void memberWithTargetDoesNotFollow() {
        squad();
        // The enemy stands 41 blocks out, on the side the member faces, away from the leader.
        var p = player("enemy", -40.5, 0.5);
        for (int t = 0; t < 60; t++) {
            SERVER.tick(1);
            // The member never walks toward its leader: on every tick it stays at least 10 blocks
            // away.
            assertTrue(member.m_20270_(leader) >= 10, member::toString);
        }
        assertSame(p, BrainUtils.getTargetOfEntity(member));
    }

    @Test
    void deadLeaderIsForgotten() {
        squad();
        // 1000 damage kills the leader in one hit.
        leader.m_6469_(new DamageSource(null, null), 1000);
        SERVER.tick(1);
        // One tick after the leader's death, the member has cleared its link.
        assertNull(member.patrolLeaderId);
    }

    @Test
    void squadFieldsSurviveSaveAndLoad() {
        squad();
        var type = EntityTypeRegistry.SCAVENGER.get();
        var l = type.m_20615_(level);
        var m = type.m_20615_(level);
        l.load(leader.save());
        m.load(member.save());
        assertTrue(l.patrolLeader);
        // The leader saves no leader id of its own, and the member is not marked as a leader.
        assertNull(l.patrolLeaderId);
        assertFalse(m.patrolLeader);
        assertEquals(leader.m_20148_(), m.patrolLeaderId);
        // Loading the save of an entity with no leader sets the id back to null instead of keeping
        // the old one.
        m.load(type.m_20615_(level).save());
        assertNull(m.patrolLeaderId);
    }
}
