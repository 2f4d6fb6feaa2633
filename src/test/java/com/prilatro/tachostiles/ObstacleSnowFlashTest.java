/*
 * Covers scavengers opening and shutting doors and fence gates on their path, being lifted out of
 * powder snow, and reacting to LrTactical's blinded and deafened effects. The obstacle helpers
 * build a wall with one gap holding the block under test, set a walk target straight through it,
 * then poll the block's open property each tick. The flash tests spawn NPCs from the egg so they
 * carry a rolled gun. One helper rebuilds the level itself so it can run several times in one
 * test.
 */
package com.prilatro.tachostiles;

import static org.junit.jupiter.api.Assertions.*;

import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.prilatro.tachostiles.common.registry.EntityTypeRegistry;
import com.prilatro.tachostiles.common.registry.GunPool;
import com.prilatro.tachostiles.common.registry.ItemRegistry;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ReloadState;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import net.tslat.smartbrainlib.util.BrainUtils;
import org.junit.jupiter.api.Test;

/** Doors and gates, powder snow, and LrTactical flashbangs. */
class ObstacleSnowFlashTest extends HostTest {

    /** A scavenger at (x+0.5, 0.5) walking to (x, 12) through the block set at (x, 64, 3) in a wall; speed as a walk target's. */
    private AbstractScavEntity walkThrough(int x, Block block, float speed) {
        // The wall is 7 blocks wide and 2 high at z 3; the gap at x is cleared and the test block
        // set in its lower cell.
        fill(x - 3, 64, 3, x + 3, 65, 3, Blocks.f_50069_);
        fill(x, 64, 3, x, 65, 3, Blocks.f_50016_);
        level.m_7731_(new BlockPos(x, 64, 3), block.defaultState(), 3);
        AbstractScavEntity npc = spawn(EntityTypeRegistry.SCAVENGER.get(), x + 0.5, 0.5, 0);
        // The walk target at z 12 lies beyond the wall, so the path must go through the gap.
        BrainUtils.setMemory(npc, MemoryModuleType.f_26370_, new WalkTarget(new BlockPos(x, 64, 12), speed, 0));
        return npc;
    }

    private boolean open(int x) {
        BlockState s = level.m_8055_(new BlockPos(x, 64, 3));
        // Reads the door's or the gate's open property, chosen by the block's class.
        return s.m_61143_(s.m_60734_() instanceof DoorBlock ? DoorBlock.f_52727_ : FenceGateBlock.f_53341_);
    }

    /** Ticks until the block at (x, 64, 3) opens and shuts again; the NPC's squared distance to it when it shut, or -1. */
    private double openedThenShutAt(AbstractScavEntity npc, int x, int ticks) {
        boolean opened = false;
        for (int t = 0; t < ticks; t++) {
            SERVER.tick(1);
            boolean o = open(x);
            // The squared distance is taken at the first tick the block is closed after having
            // been open; -1 means it never opened, or never shut again in time.
            if (o) opened = true;
            else if (opened) return npc.m_20275_(x + 0.5, 64.5, 3.5);
        }
        return -1;
    }

    @Test
    void opensWoodenDoorOnItsPathAndShutsItTwoBlocksOn() {
        AbstractScavEntity npc = walkThrough(0, Blocks.f_50154_, 1.0F);
        double d = openedThenShutAt(npc, 0, 80);
        assertTrue(d > 4 && d < 6.5, "shut at distance^2 " + d); // 2 blocks, plus the step of that tick
        // The NPC has passed through to the far side of the wall.
        assertTrue(npc.m_20189_() > 5);
    }

    @Test
    void neverOpensIronDoorsNorWhatItsSwitchTurnsOff() {
        fill(-30, 64, 3, 30, 65, 3, Blocks.f_50069_); // one long wall: no wandering round it
        AbstractScavEntity iron = walkThrough(0, Blocks.IRON_DOOR, 1.0F);
        // The door setting is changed after the first walk target is set but before any tick runs,
        // so it applies to both NPCs.
        config(Config.CAN_OPEN_DOORS, false);
        walkThrough(10, Blocks.f_50154_, 1.0F);
        SERVER.tick(60);
        assertFalse(open(0) || open(10));
        // The NPC at the iron door stays on its own side of the wall.
        assertTrue(iron.m_20189_() < 3);
        config(Config.CAN_OPEN_DOORS, true);
        config(Config.CAN_OPEN_FENCE_GATES, false);
        // The slow speed matches the gate test, so a refusal here is due to the setting and not to
        // the scan missing the NPC.
        walkThrough(20, Blocks.f_50192_, 0.3F);
        SERVER.tick(60);
        assertFalse(open(20));
    }

    @Test
    void opensFenceGateAheadAndShutsItBehindButNothingWhileFighting() {
        // Slow, so the gate scan (every 5th tick) meets the NPC in reach before its partial path ends.
        AbstractScavEntity npc = walkThrough(0, Blocks.f_50192_, 0.3F);
        double d = openedThenShutAt(npc, 0, 200);
        // The bound is tighter than the door's 6.5 because at 0.3 speed the step taken in that
        // tick is smaller.
        assertTrue(d > 4 && d < 5, "shut at distance^2 " + d);

        AbstractScavEntity fighter = walkThrough(10, Blocks.f_50154_, 1.0F);
        ServerPlayer foe = player("Foe", 10.5, 40.5); // hidden until the door opens, then far enough to close in on
        SERVER.tick(80);
        assertSame(foe, BrainUtils.getTargetOfEntity(fighter));
        // The fighter stays more than 2 blocks (squared 4) from the door, yet the door is left
        // open while it fights.
        assertTrue(fighter.m_20275_(10.5, 64.5, 3.5) > 4);
        assertTrue(open(10));
        SERVER.removePlayer(foe);
        // Within 3 ticks of losing its target, the NPC shuts the door behind it.
        SERVER.tick(3);
        assertFalse(open(10));
    }

    @Test
    void liftsNpcInPowderSnowOnTopOfIt() {
        // The snow fills y 64 to 66, so its top surface is at y 67.
        fill(-8, 64, -8, 8, 66, 8, Blocks.f_152499_);
        AbstractScavEntity npc = spawn(EntityTypeRegistry.SCAVENGER.get(), 0.5, 0.5, 0);
        for (int t = 0; t < 20; t++) {
            SERVER.tick(1);
            // Lifted to the top (y 67) with its fall speed cut each tick; snow has no collision, so
            // the plain travel after it lets it sink one tick's gravity (0.0784) before the next lift.
            assertEquals(67, npc.m_20186_(), 0.08);
            assertTrue(npc.m_20184_().f_82480_ > -0.08);
        }
    }

    private AbstractScavEntity armed(double x, double z) {
        var egg = (ForgeSpawnEggItem) ItemRegistry.SCAVENGER_SPAWN_EGG.get();
        // The egg spawns the NPC with its loadout at a block position; it is then moved to the
        // exact coordinates.
        AbstractScavEntity npc = (AbstractScavEntity) egg.spawn(level, BlockPos.containing(x, 63, z));
        npc.m_7678_(x, 64, z, 0, 0);
        return npc;
    }

    private void flash(AbstractScavEntity npc, String effect) {
        // The effect lasts 400 ticks, longer than any loop below.
        npc.m_147207_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("lrtactical", effect)), 400), null);
    }

    private static int ammo(ItemStack gun) { return gun.m_41783_().m_128451_("GunCurrentAmmoCount"); }

    @Test
    void blindedItStopsDropsTargetShowsFlashCancelsReloadAndFiresBlindBursts() {
        config(EquipmentConfig.SCAVENGER_GUNS, List.of("tacz:ak47;30;AUTO"));
        AbstractScavEntity npc = armed(0.5, 0.5);
        ServerPlayer p = player("Seen", 0.5, 12.5);
        SERVER.tick(3);
        assertSame(p, BrainUtils.getTargetOfEntity(npc));
        ItemStack gun = npc.m_21205_();
        // Emptying the magazine makes the NPC start reloading on the next tick.
        gun.m_41783_().m_128405_("GunCurrentAmmoCount", 0);
        SERVER.tick(1);
        IGunOperator op = IGunOperator.fromLivingEntity(npc);
        assertNotEquals(ReloadState.StateType.NOT_RELOADING, op.getSynReloadState().getStateType());

        flash(npc, "blinded");
        SERVER.tick(1);
        // Being blinded cancels the reload, drops the target, sets the target's last position as
        // the spot to investigate, and shows "!!!".
        assertEquals(ReloadState.StateType.NOT_RELOADING, op.getSynReloadState().getStateType());
        assertNull(BrainUtils.getTargetOfEntity(npc));
        assertEquals(p.m_20183_(), npc.investigatePosition);
        assertEquals("!!!", npc.clientAlertText);
        // Refilling to 90 rounds leaves enough ammo for blind bursts over 140 ticks.
        gun.m_41783_().m_128405_("GunCurrentAmmoCount", 90);
        double x = npc.m_20185_(), z = npc.m_20189_();
        // The NPC's yaw toward the player's spot: atan2 of the z and x offsets, minus 90 to
        // convert to Minecraft's yaw.
        float spotYaw = (float) Math.toDegrees(Math.atan2(12.5 - z, 0.5 - x)) - 90;
        List<Integer> shots = new ArrayList<>();
        for (int t = 0; t < 140; t++) {
            int before = ammo(gun);
            SERVER.tick(1);
            // A shot is counted for any tick in which the ammo count fell.
            if (ammo(gun) < before) {
                shots.add(t);
                float error = Math.abs(Mth.m_14177_(npc.m_146908_() - spotYaw));
                assertTrue(error > 5.5 && error < 36.5, "aim error " + error); // 12..30 off, sway 2, aimed within 4
            }
        }
        // The NPC has not moved at all while blinded.
        assertEquals(x, npc.m_20185_());
        assertEquals(z, npc.m_20189_());
        int bursts = 1;
        // A gap of 10 or more ticks between shots starts a new burst; the test needs at least two
        // bursts averaging two or more shots each.
        for (int i = 1; i < shots.size(); i++) if (shots.get(i) - shots.get(i - 1) >= 10) bursts++;
        assertTrue(bursts >= 2 && shots.size() >= 2 * bursts, "shots at " + shots);
    }

    /** A blinded NPC facing a player, and a deafened one with a shooter behind a wall: whether each effect took hold. */
    private List<Boolean> effectsTakeHold() {
        // This helper is called several times within one test, so it resets the level itself
        // instead of relying on @BeforeEach.
        freshLevel();
        AbstractScavEntity blind = armed(0.5, 0.5), deaf = armed(20.5, 0.5);
        // A wall at x 10 separates the two NPCs, and the wall at z -3 hides the shooter from the
        // deaf NPC, so that NPC could only hear the shot.
        fill(10, 64, -40, 10, 66, 40, Blocks.f_50069_);
        fill(11, 64, -3, 40, 66, -3, Blocks.f_50069_);
        player("Seen", 0.5, 10.5);
        ServerPlayer shooter = player("Shooter", 20.5, -8.5);
        flash(blind, "blinded");
        flash(deaf, "deafened");
        SERVER.tick(3);
        ItemStack gun = GunPool.rollGun(GunPool.scavengerGuns(), level.m_213780_());
        IGunOperator op = IGunOperator.fromLivingEntity(shooter);
        op.draw(() -> gun);
        // Yaw 180 fires toward -z, away from the deaf NPC.
        op.shoot(() -> 0F, () -> 180F);
        SERVER.tick(1);
        // Each true means the effect took hold: the blinded NPC has no target, and the deafened
        // one set no spot to investigate.
        return List.of(BrainUtils.getTargetOfEntity(blind) == null, deaf.investigatePosition == null);
    }

    @Test
    void deafenedIgnoresGunshotsAndNeitherEffectActsWithoutLrTactical() {
        // With attachments off, the rolled gun carries no silencer, so deafness is the only reason
        // to ignore the shot.
        config(EquipmentConfig.ENABLE_ATTACHMENTS, false);
        assertEquals(List.of(true, true), effectsTakeHold());
        config(Config.ENABLE_LR_TACTICAL, false);
        assertEquals(List.of(false, false), effectsTakeHold());
        config(Config.ENABLE_LR_TACTICAL, true);
        // Removing the mod id makes LrTactical look absent; the finally block adds it back for
        // later tests.
        ModList.get().remove("lrtactical");
        try {
            assertEquals(List.of(false, false), effectsTakeHold());
        } finally {
            ModList.get().add("lrtactical");
        }
    }
}
