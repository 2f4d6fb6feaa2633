/*
 * Tests the patrol spawner and the /th forcepatrol and /th exempt commands through the shared
 * server fixture. patrolConfig runs before each test and sets a 20-tick window, a chance of 1.0,
 * an 8–10 block distance, scavenger-only squads of two and no exemptions, so each test changes
 * only what it varies. A test places players, advances SERVER.tick and counts the living
 * scavenger-family entities in the level. The per-UUID chance and cooldown in PatrolSavedData are
 * read and set directly. Command tests check the return value of runCommand and the player's last
 * received message.
 */
package com.prilatro.tachostiles;

import static com.prilatro.tachostiles.Config.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.prilatro.tachostiles.common.registry.EntityTypeRegistry;
import com.prilatro.tachostiles.common.spawn.patrol.PatrolGameRules;
import com.prilatro.tachostiles.common.spawn.patrol.PatrolSavedData;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The patrol spawner, /th forcepatrol and /th exempt. Each test uses its own player names (counters are kept per UUID). */
class PatrolTest extends HostTest {

    @BeforeEach
    void patrolConfig() {
        config(PATROL_TICK_WINDOW, 20);
        // With a chance of 1.0 the tests expect a squad exactly at the end of the first window, on
        // the 20th tick.
        config(PATROL_BASE_CHANCE, 1.0);
        config(PATROL_COOLDOWN_TICKS, 1000);
        config(PATROL_MIN_DISTANCE, 8);
        config(PATROL_MAX_DISTANCE, 10);
        config(PATROL_FACTION, PatrolFaction.SCAVENGER_ONLY);
        config(PATROL_SQUAD_SIZE_MIN, 2);
        config(PATROL_SQUAD_SIZE_MAX, 2);
        config(PATROL_EXEMPT_PLAYERS, List.of());
    }

    private List<AbstractScavEntity> npcs() {
        // The list is rebuilt on every call, so counts taken after discard() or after more ticks
        // reflect the level at that moment.
        return level.entities().stream().filter(e -> e instanceof AbstractScavEntity && e.m_6084_()).map(e -> (AbstractScavEntity) e).toList();
    }

    private static String last(ServerPlayer p) {
        // This throws IndexOutOfBoundsException when the player has received nothing, so call it
        // only after a command has replied.
        return p.received.get(p.received.size() - 1).getString();
    }

    private int run(ServerPlayer p, String line) {
        return SERVER.runCommand(p, line);
    }

    @Test
    void ticksBringPatrolAfterWindowWithoutWarning() {
        ServerPlayer p = player("PtWin", 0, 0);
        // 19 ticks is one short of the 20-tick window, so no squad may exist yet; the 20th tick
        // must bring both members.
        SERVER.tick(19);
        assertTrue(npcs().isEmpty());
        SERVER.tick(1);
        assertEquals(2, npcs().size());
        // PATROL_SPAWN_WARNING keeps its default here, and the player must get no message.
        assertTrue(p.received.isEmpty());
    }

    @Test
    void chanceGrowsAfterMissResetsAfterHitAndCooldownBlocks() {
        config(PATROL_BASE_CHANCE, 0.3);
        config(PATROL_FAILURE_MULTIPLIER, 2.0);
        config(PATROL_COOLDOWN_TICKS, 30);
        UUID id = player("PtChance", 0, 0).m_20148_();
        PatrolSavedData data = PatrolSavedData.get(level);
        data.setChance(id, 0.0);
        SERVER.tick(20);
        assertTrue(npcs().isEmpty());
        // Starting from 0.0 the expected 0.6 is the base 0.3 × 2.0, not 0.0 × 2.0, so growth after
        // a miss is expected to start from the base.
        assertEquals(0.6, data.getChance(id, 0.3), 1e-9);
        data.setChance(id, 0.0);
        config(PATROL_FAILURE_MULTIPLIER, 5.0);
        SERVER.tick(20);
        // 0.3 × 5.0 = 1.5, which is expected to be capped at 1.0.
        assertEquals(1.0, data.getChance(id, 0.3));
        SERVER.tick(20);
        assertEquals(2, npcs().size());
        // A hit is expected to put the chance back to the base 0.3.
        assertEquals(0.3, data.getChance(id, 0.3));
        npcs().forEach(e -> e.discard());
        data.setChance(id, 1.0);
        // The 30-tick cooldown after the hit plus a full 20-tick window: nothing through tick 49,
        // and the squad on tick 50.
        SERVER.tick(30 + 19);
        assertTrue(npcs().isEmpty());
        SERVER.tick(1);
        assertEquals(2, npcs().size());
    }

    @Test
    void creativeSpectatorExemptAndGameRuleOffGetNone() {
        ServerPlayer c = player("PtCre", 0, 0);
        c.creative = true;
        player("PtSpec", 0, 0).spectator = true;
        player("PtExName", 0, 0);
        ServerPlayer u = player("PtExId", 0, 0);
        // Exempt entries match case-insensitively, by name ("ptexNAME" for PtExName) or by UUID
        // string (the upper-cased id of PtExId).
        config(PATROL_EXEMPT_PLAYERS, List.of("ptexNAME", u.m_20148_().toString().toUpperCase()));
        SERVER.tick(20);
        assertTrue(npcs().isEmpty());
        c.creative = false;
        var rule = level.m_46469_().getRule(PatrolGameRules.SPAWN_HOSTILE_PATROLS);
        rule.set(false);
        // The finally block turns the rule back on even if the assertion fails, before the last
        // check needs a spawn.
        try {
            SERVER.tick(40);
            assertTrue(npcs().isEmpty());
        } finally {
            rule.set(true);
        }
        // Only PtCre is eligible now (PtSpec is a spectator and the other two are exempt), so
        // exactly one squad of two is expected.
        SERVER.tick(20);
        assertEquals(2, npcs().size());
    }

    @Test
    void groupCooldownBlocksNearbyPlayerOnlyAndWarns() {
        config(PATROL_SPAWN_WARNING, true);
        config(PATROL_GROUP_RADIUS, 20);
        ServerPlayer a = player("PtGrpA", -25, 0), b = player("PtGrpB", -20, 0), c = player("PtGrpC", 25, 0);
        SERVER.tick(20);
        // Two squads: A and B are 5 blocks apart, inside radius 20, so they share one; C is at
        // least 45 blocks away and gets its own.
        assertEquals(4, npcs().size());
        assertEquals(List.of("Scavenger patrol spotted in the area!"), a.received.stream().map(m -> m.getString()).toList());
        // B is blocked by the group and gets no warning, so the warning goes only to a player that
        // a squad came for.
        assertTrue(b.received.isEmpty());
        assertEquals(1, c.received.size());
    }

    @Test
    void squadSizeFactionGroundLeaderAndNoSquadAtBase() {
        config(PATROL_SQUAD_SIZE_MIN, 4);
        // Min 4 above max 3 is inverted on purpose; the size check further down accepts either 3
        // or 4.
        config(PATROL_SQUAD_SIZE_MAX, 3);
        config(PATROL_FACTION, PatrolFaction.SOLDIER_ONLY);
        config(PATROL_COOLDOWN_TICKS, 0);
        config(PATROL_MIN_DISTANCE, 12);
        config(PATROL_MAX_DISTANCE, 15); // every spot within 16 blocks of the base block
        player("PtSquad", 0, 0);
        // Cooldown 0 lets each 20-tick window try again, so each base block is tested alone.
        for (var base : List.of(Blocks.f_50087_, Blocks.RED_BED)) {
            fill(0, 64, 1, 0, 64, 1, base);
            SERVER.tick(20);
            assertTrue(npcs().isEmpty());
        }
        fill(0, 64, 1, 0, 64, 1, Blocks.f_50016_);
        SERVER.tick(20);
        List<AbstractScavEntity> squad = npcs();
        assertTrue(squad.size() == 3 || squad.size() == 4, "size " + squad.size());
        List<AbstractScavEntity> leaders = squad.stream().filter(n -> n.patrolLeader).toList();
        assertEquals(1, leaders.size());
        AbstractScavEntity leader = leaders.get(0);
        double d = Math.hypot(leader.m_20185_(), leader.m_20189_());
        // The accepted 10.5..17.5 is the configured 12..15 ring widened by 1.5 below and 2.5
        // above.
        assertTrue(d >= 10.5 && d <= 17.5, "distance " + d);
        for (AbstractScavEntity n : squad) {
            assertSame(EntityTypeRegistry.SOLDIER.get(), n.m_6095_());
            assertEquals(64, n.m_20186_());
            assertTrue(level.m_8055_(n.m_20183_()).m_60713_(Blocks.f_50016_));
            if (n != leader) {
                assertEquals(leader.m_20148_(), n.patrolLeaderId);
                assertTrue(n.m_20270_(leader) < 3);
            }
        }
    }

    @Test
    void rivalSquadOfOtherFaction() {
        config(PATROL_FACTION, PatrolFaction.BOTH);
        config(RIVAL_PATROLS, true);
        config(RIVAL_PATROL_CHANCE, 1.0);
        config(PATROL_SQUAD_SIZE_MIN, 1);
        config(PATROL_SQUAD_SIZE_MAX, 1);
        // A 101 × 101 floor at y 63 gives both squads ground anywhere in reach.
        fill(-50, 63, -50, 50, 63, 50, Blocks.f_50069_);
        player("PtRival", 0, 0);
        SERVER.tick(20);
        List<AbstractScavEntity> n = npcs();
        assertEquals(2, n.size());
        assertNotSame(n.get(0).m_6095_(), n.get(1).m_6095_());
        double d = n.get(0).m_20270_(n.get(1));
        // The rival squad must land 15 to 33 blocks from the first one.
        assertTrue(d >= 15 && d <= 33, "distance " + d);
    }

    @Test
    void countersSurviveSaveAndReload() {
        ServerPlayer p = player("PtSave", 0, 0);
        SERVER.tick(10);
        UUID other = UUID.randomUUID();
        PatrolSavedData data = PatrolSavedData.get(level);
        // A random UUID with no player behind it tests plain stored values that must come back
        // from the reloaded data.
        data.setCooldown(other, 7);
        data.setChance(other, 0.35);
        level.m_8895_().save();
        level.m_8895_().forget();
        PatrolSavedData back = PatrolSavedData.get(level);
        // assertNotSame proves the values below come from a reload and not from the cached object.
        assertNotSame(data, back);
        assertEquals(7, back.getCooldown(other));
        assertEquals(0.35, back.getChance(other, 0.1));
        // Ten ticks before the save plus ten after make the 20-tick window, so the player's window
        // progress must survive the reload.
        SERVER.tick(9);
        assertTrue(npcs().isEmpty());
        SERVER.tick(1);
        assertEquals(2, npcs().size());
    }

    @Test
    void forcePatrolSelfNamedAndUnknown() {
        ServerPlayer me = player("PtCmd", 0, 0), far = player("PtFar", 25, 25);
        assertEquals(1, run(me, "th forcepatrol"));
        assertEquals("[TH] Spawned a patrol near PtCmd", last(me));
        assertTrue(npcs().stream().allMatch(n -> n.m_20270_(me) < 15));
        npcs().forEach(e -> e.discard());
        // The player name is matched case-insensitively ("ptfar" for PtFar).
        assertEquals(1, run(me, "th forcepatrol ptfar"));
        assertEquals(2, npcs().size());
        assertTrue(npcs().stream().allMatch(n -> n.m_20270_(far) < 15));
        // A base block next to PtFar must make the command fail with 0 and spawn nothing.
        fill(25, 64, 26, 25, 64, 26, Blocks.f_50087_);
        assertEquals(0, run(me, "th forcepatrol PtFar"));
        assertTrue(last(me).startsWith("[TH] Could not find a valid patrol spawn near PtFar"));
        assertEquals(0, run(me, "th forcepatrol Nobody"));
        assertTrue(last(me).contains("No player was found"), last(me));
        // Still the two NPCs from the "ptfar" run; neither failed run added any.
        assertEquals(2, npcs().size());
    }

    @Test
    void exemptAddRemoveListAndOpLevel() {
        ServerPlayer op = player("PtOp", 0, 0), x = player("PtEx", 5, 0);
        ServerPlayer low = SERVER.addPlayer("PtLow", 1, 9, 64, 0);
        String id = x.m_20148_().toString();
        assertEquals(0, run(op, "th exempt list"));
        assertEquals("[TH] No players are currently exempt from patrols", last(op));
        assertEquals(1, run(op, "th exempt add PtEx"));
        // The list stores the player's UUID string, not the typed name.
        assertEquals(List.of(id), PATROL_EXEMPT_PLAYERS.get());
        // A duplicate is found case-insensitively and returns 0.
        assertEquals(0, run(op, "th exempt add pTeX"));
        assertEquals("[TH] PtEx is already exempt from patrols", last(op));
        config(PATROL_EXEMPT_PLAYERS, List.of(id, "Ghost", "pteX"));
        assertEquals(3, run(op, "th exempt list"));
        // UUID entries are shown as the player's name; other entries are shown as typed, even
        // "pteX".
        assertEquals("Patrol exemptions (3)\n  \u2022 PtEx\n  \u2022 Ghost\n  \u2022 pteX", last(op));
        // PtLow is denied both subcommands, each returning 0.
        assertEquals(0, run(low, "th exempt add PtLow"));
        assertEquals(0, run(low, "th exempt list"));
        ServerPlayer fixedId = new ServerPlayer(level, new GameProfile(UUID.fromString("00000000-0000-4000-8000-000000000001"), "PtFixed"));
        assertEquals(0, run(fixedId, "th kit soldier"));
        assertTrue(fixedId.m_150109_().items.stream().allMatch(ItemStack::m_41619_));
        assertEquals(1, run(op, "th exempt remove PtEx"));
        // Removing PtEx drops both its UUID entry and the name entry "pteX", leaving only "Ghost".
        assertEquals(List.of("Ghost"), PATROL_EXEMPT_PLAYERS.get());
        assertEquals(0, run(op, "th exempt remove PtEx"));
        assertEquals("[TH] PtEx isn't on the patrol exempt list", last(op));
    }
}
