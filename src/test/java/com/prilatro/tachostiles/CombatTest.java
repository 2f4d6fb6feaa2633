/*
 * Spawns scavs and soldiers from their eggs through npc(), places players as targets with
 * HostTest's player(), ticks the server, and then reads ammo from the held gun's tag, health,
 * positions and the forward input. setUp gives scavs a fixed AK-47 with no attachments, no miss
 * radius and no gun damage, so shots land where they are aimed and players keep full health unless
 * a test raises the multiplier. still() sets an NPC's speed to 0 to keep it in place, and
 * killAndCollect() collects the death drops and then clears the level for the next round.
 */
package com.prilatro.tachostiles;

import static org.junit.jupiter.api.Assertions.*;

import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.prilatro.tachostiles.common.registry.ItemRegistry;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Shooting, combat movement, damage rules and death drops of NPCs spawned from their eggs. */
class CombatTest extends HostTest {
    private static final RegistryObject<Item> SCAV = ItemRegistry.SCAVENGER_SPAWN_EGG, SOLDIER = ItemRegistry.SOLDIER_SPAWN_EGG;

    @BeforeEach
    void setUp() {
        // The entry reads gun id, magazine size and fire mode, the same format the other tests use
        // with different guns.
        config(EquipmentConfig.SCAVENGER_GUNS, List.of("tacz:ak47;30;AUTO"));
        config(EquipmentConfig.ENABLE_ATTACHMENTS, false);
        config(Config.NPC_ACCURACY_MISS_RADIUS, 0.0);
        // With zero gun damage, only melee or an explicit multiplier changes a player's health.
        config(Config.NPC_GUN_DAMAGE_MULTIPLIER, 0.0);
    }

    private AbstractScavEntity npc(RegistryObject<Item> egg, double x, double z, float yaw) {
        // The egg spawns at block height 63. The NPC is then put at exactly (x, 64, z) with the
        // given yaw, so its facing and lane are fixed.
        var mob = ((ForgeSpawnEggItem) egg.get()).spawn(level, BlockPos.containing(x, 63, z));
        mob.m_7678_(x, 64, z, yaw, 0);
        return (AbstractScavEntity) mob;
    }

    /** Distance walked along x in all over the ticks: strafeDir flips at random, so the net offset may be small. */
    private static double walkedAlongX(LivingEntity npc, int ticks) {
        // Each tick adds the absolute change in x. Moving +1 and then -1 adds up to 2 even though
        // the net offset is 0.
        double along = 0;
        for (int t = 0; t < ticks; t++) {
            double x = npc.m_20185_();
            SERVER.tick(1);
            along += Math.abs(npc.m_20185_() - x);
        }
        return along;
    }

    private static int ammo(LivingEntity e) {
        // Reads the ammo count from the main-hand item's tag, so it relies on a gun being held.
        return e.m_21205_().m_41783_().m_128451_("GunCurrentAmmoCount");
    }

    @Test
    void aimsAndFiresAfterAimDelaySkippedWhenFoundByInvestigating() {
        // The player stands 15 blocks ahead in the NPC's facing direction.
        var npc = npc(SCAV, 0.5, 0.5, 0);
        player("p", 0.5, 15.5);
        // After 19 ticks the NPC is aiming but has not fired, and two ticks later rounds are gone.
        SERVER.tick(19);
        assertTrue(npc.gunOperator().getSynIsAiming());
        assertEquals(30, ammo(npc));
        SERVER.tick(2);
        assertTrue(ammo(npc) < 30);
        // A stone wall at z 6 cuts the line of sight. 62 ticks later the target has been dropped,
        // and the wall is then replaced with air.
        fill(-15, 64, 6, 15, 66, 6, Blocks.f_50069_);
        SERVER.tick(62);
        assertNull(npc.m_5448_());
        fill(-15, 64, 6, 15, 66, 6, Blocks.f_50016_);
        int before = ammo(npc);
        // Four ticks is far less than the first aim took, which shows that the aim delay was
        // skipped.
        SERVER.tick(4);
        assertTrue(ammo(npc) < before, "aim delay skipped for a target found by investigating");
    }

    @Test
    void burstsOf5To10ThenPausesAndMeleesUpClose() {
        var npc = npc(SCAV, 0.5, 0.5, 0);
        var p = player("p", 0.5, 15.5);
        List<Integer> shots = new ArrayList<>();
        // Records each tick on which the ammo count fell. last starts at the full magazine of 30
        // and is updated after every tick.
        for (int t = 0, last = 30; t < 110; t++, last = ammo(npc)) {
            SERVER.tick(1);
            if (ammo(npc) < last) shots.add(t);
        }
        // Shots no more than 3 ticks apart belong to the same burst, and any longer gap must be a
        // pause of at least 11 ticks that closes a burst of 5 to 10 shots. For example, shots at
        // 20, 22, 24, 26 and 28 followed by one at 40 make a burst of 5 and a pause of 12. The
        // last burst is never closed, so it is not checked.
        int burst = 1, bursts = 0;
        for (int i = 1; i < shots.size(); i++) {
            int gap = shots.get(i) - shots.get(i - 1);
            if (gap <= 3) { burst++; continue; }
            assertTrue(gap >= 11, "pause " + gap);
            assertTrue(burst >= 5 && burst <= 10, "burst " + burst);
            bursts++;
            burst = 1;
        }
        assertTrue(bursts >= 2, shots.toString());
        // With the player two blocks ahead, the next two ticks spend no ammo but hurt the player
        // and blind them for 38 to 40 ticks.
        p.m_6034_(npc.m_20185_(), 64, npc.m_20189_() + 2);
        int before = ammo(npc);
        SERVER.tick(2);
        assertEquals(before, ammo(npc));
        assertTrue(p.getHealth() < 20);
        int blind = p.getEffect(MobEffects.f_19610_).getDuration();
        assertTrue(blind >= 38 && blind <= 40, "blind " + blind);
    }

    @Test
    void meleeWaitsOutItsCooldown() {
        // A still scav and a player two blocks ahead. The loop waits up to 40 ticks for the first
        // hit.
        var npc = still(npc(SCAV, 0.5, 0.5, 0));
        var p = player("p", 0.5, 2.5);
        int t = 0;
        while (p.getHealth() == 20 && t++ < 40) SERVER.tick(1);
        // Each hit takes 4 health. After the first hit, 18 ticks pass with none, and the second
        // lands within the next 2.
        SERVER.tick(18);
        assertEquals(16, p.getHealth());
        SERVER.tick(2);
        assertEquals(12, p.getHealth());
    }

    @Test
    void emptyGunReloadsFromCreativeAmmoBoxOnly() throws ReflectiveOperationException {
        config(EquipmentConfig.SCAVENGER_GUNS, List.of("tacz:ak47;1;AUTO"));
        // A magazine of 1 empties after one shot, so only a reload can raise the count above 1.
        var withBox = npc(SCAV, -19.5, 0.5, 0);
        // Uses reflection to take tacz:ammo_box out of the item registry's key map while the
        // second NPC spawns, then restores it in finally so that later code still finds it.
        Field f = ForgeRegistries.ITEMS.getClass().getDeclaredField("byKey");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        var items = (Map<ResourceLocation, Item>) f.get(ForgeRegistries.ITEMS);
        var id = new ResourceLocation("tacz", "ammo_box");
        Item box = items.remove(id);
        AbstractScavEntity withoutBox;
        try {
            withoutBox = npc(SCAV, 20.5, 0.5, 0);
        } finally {
            items.put(id, box);
        }
        // Each NPC gets its own player 15 blocks ahead, in lanes 40 blocks apart.
        player("a", -19.5, 15.5);
        player("b", 20.5, 15.5);
        SERVER.tick(100);
        // After 100 ticks the NPC that spawned with the box item present has reloaded, and the
        // other stays empty.
        assertTrue(ammo(withBox) > 1);
        assertEquals(0, ammo(withoutBox));
    }

    @Test
    void boltActionGunIsBoltedAndFiresAgain() {
        // A 4-round bolt-action gun. Being down to 2 rounds after 60 ticks means it fired, bolted
        // and fired again.
        config(EquipmentConfig.SCAVENGER_GUNS, List.of("tacz:kar98;4;SEMI"));
        var npc = npc(SCAV, 0.5, 0.5, 0);
        player("p", 0.5, 15.5);
        SERVER.tick(60);
        assertEquals(2, ammo(npc));
    }

    /** Places the target d blocks ahead, ticks once, and gives the forward input: 1 close in, 0 strafe, -1 back up. */
    private float forwardAt(AbstractScavEntity npc, LivingEntity target, double d) {
        // The target is placed straight ahead in +z, so the distance is exactly d.
        target.m_6034_(npc.m_20185_(), 64, npc.m_20189_() + d);
        SERVER.tick(1);
        // zza is the forward input that the combat movement writes while it drives the raw input
        // itself.
        return npc.zza;
    }

    @Test
    void movementModeFromDistanceWithHysteresis() {
        // The NPC stands at z -19.5 and the player at z 20.5, 40 blocks apart in the direction it
        // faces.
        var npc = npc(SCAV, 0.5, -19.5, 0);
        var p = player("p", 0.5, 20.5);
        SERVER.tick(3);
        // Within three ticks the combat movement has taken over the raw input.
        assertTrue(npc.drivingRawMovementInput);
        assertEquals(1, forwardAt(npc, p, 40)); // close-in beyond C (26..38)
        // within one drift window (60+ ticks): strafe from C - 1.5 down, close-in again only beyond C
        double d = 37;
        while (d > 20 && forwardAt(npc, p, d) == 1) d -= 0.5;
        // The first distance, in steps of 0.5 from 37 down, at which the NPC stops closing in
        // gives a forward input of 0, which means strafing.
        assertEquals(0, npc.zza);
        // Walking the distance back up, closing in must resume more than 1.5 blocks further out.
        // For example, strafing from 33 means closing in resumes only beyond 34.5.
        double exit = d;
        while (d < 40 && forwardAt(npc, p, d) != 1) d += 0.5;
        assertTrue(d - exit > 1.5, exit + " -> " + d);
        assertEquals(-1, forwardAt(npc, p, 3.5)); // back-up below R (4..12)
        // 18 blocks lies between the back-up and close-in ranges, so the NPC strafes.
        assertEquals(0, forwardAt(npc, p, 18));
    }

    @Test
    void sidestepAtWallSlidesAlongIt() {
        fill(-15, 64, -18, 15, 65, -18, Blocks.f_50058_); // glass: two high, seen through
        var npc = npc(SCAV, 0.5, -19.5, 0);
        player("p", 0.5, 20.5);
        // Over 60 ticks the NPC has to move more than one block along x while staying behind the
        // glass at z -18.
        double along = walkedAlongX(npc, 60);
        assertTrue(along > 1, "walked along the wall " + along);
        assertTrue(npc.m_20189_() < -18);
    }

    @Test
    void jumpsOneBlockLedge() {
        // A one-block stone step from z -10 to 30, with the player standing on top of it at y 65.
        fill(-5, 64, -10, 5, 64, 30, Blocks.f_50069_);
        var npc = npc(SCAV, 0.5, -11.5, 0);
        player("p", 0.5, 29.5).m_6034_(0.5, 65, 29.5);
        SERVER.tick(35);
        // After 35 ticks the NPC stands on the step at y 65, past its edge at z -10.
        assertEquals(65, npc.m_20186_(), 1e-6);
        assertTrue(npc.m_20189_() > -10);
    }

    @Test
    void sidestepsLedgeThatACeilingKeepsItFromJumping() {
        fill(-15, 64, -10, 15, 64, 30, Blocks.f_50069_);
        // A stone ceiling at y 66 over z -15 to -11 covers the NPC's approach to the step.
        fill(-15, 66, -15, 15, 66, -11, Blocks.f_50069_);
        var npc = npc(SCAV, 0.5, -11.5, 0);
        player("p", 0.5, 29.5).m_6034_(0.5, 65, 29.5);
        double along = walkedAlongX(npc, 80);
        assertTrue(along > 1, "walked along the ledge " + along);
        // The NPC stays at y 64 and moves along x instead of climbing.
        assertEquals(64, npc.m_20186_(), 1e-6);
    }

    @Test
    void gunDamageScaledAndSameClassShotCancelled() {
        // At 0.5, one AK-47 hit takes 6 x 0.5 = 3 health, which leaves 17.
        config(Config.NPC_GUN_DAMAGE_MULTIPLIER, 0.5);
        // speed 0 keeps each NPC in the line of fire; an NPC stands between each shooter and its player
        var shooter = still(npc(SCAV, -19.5, 0.5, 0));
        // Lane at x -19.5: a scav ally faces back toward the shooter, between it and player a.
        var ally = still(npc(SCAV, -19.5, 5.5, 180));
        var a = player("a", -19.5, 15.5);
        // Lane at x 20.5: a soldier stands between the scav and player b.
        still(npc(SCAV, 20.5, 3.5, 0));
        var soldier = still(npc(SOLDIER, 20.5, 8.5, 180));
        player("b", 20.5, 18.5);
        // Lane at x 0.5: nothing stands between the scav and player c.
        still(npc(SCAV, 0.5, 0.5, 0));
        var p = player("c", 0.5, 15.5);
        // Waits up to 25 ticks for c's first hit, then ticks once more. 17 means exactly one hit
        // of 3 landed by then.
        for (int t = 0; t < 25 && p.getHealth() == 20; t++) SERVER.tick(1);
        SERVER.tick(1);
        assertEquals(17, p.getHealth(), 1e-4); // ak47 6 x 0.5
        // Gun hits give no blindness, unlike the melee test above.
        assertNull(p.getEffect(MobEffects.f_19610_));
        assertTrue(ammo(shooter) < 30);
        // Shots that reached the scav ally were cancelled, so neither the ally nor a, behind it,
        // lost health.
        assertEquals(ally.m_21233_(), ally.getHealth());
        assertEquals(20, a.getHealth());
        // The scav's shots do hurt the soldier, which is a different NPC type.
        assertTrue(soldier.getHealth() < soldier.m_21233_());
    }

    private static AbstractScavEntity still(AbstractScavEntity npc) {
        // Sets that attribute's base value to 0, the speed 0 that keeps the NPC where it was
        // placed.
        npc.m_21051_(Attributes.f_22279_).m_22100_(0);
        return npc;
    }

    private List<ItemStack> killAndCollect() {
        // Iron helmet and chestplate for scavs, so both pieces can drop.
        config(EquipmentConfig.SCAVENGER_ARMOR.helmets(), List.of("minecraft:iron_helmet"));
        config(EquipmentConfig.SCAVENGER_ARMOR.chestplates(), List.of("minecraft:iron_chestplate"));
        // 1000 damage from a source with no entity kills the scav outright.
        npc(SCAV, 0.5, 0.5, 0).m_6469_(new DamageSource(null, null), 1000);
        List<ItemStack> out = new ArrayList<>();
        for (var e : level.entities()) if (e instanceof ItemEntity i) out.add(i.getItem());
        // Clearing the level keeps this round's drops out of the next call.
        level.clear();
        return out;
    }

    @Test
    void deathDropsFollowSwitchesRangesAndChances() {
        // With min equal to max and both chances at 1, every drop is fixed, so the count and order
        // below are exact.
        config(Config.AMMO_DROP_MIN, 7);
        config(Config.AMMO_DROP_MAX, 7);
        config(Config.GUNPOWDER_DROP_MIN, 2);
        config(Config.GUNPOWDER_DROP_MAX, 2);
        config(Config.ARMOR_DROP_CHANCE, 1.0);
        config(Config.ARMOR_DROP_DURABILITY, 0.25);
        config(Config.GUN_DROP_CHANCE, 1.0);
        var drops = killAndCollect();
        assertEquals(5, drops.size(), drops.toString());
        var ammo = drops.get(0);
        assertEquals(7, ammo.getCount());
        assertEquals("tacz:762x39", ammo.m_41783_().m_128461_("AmmoId"));
        assertSame(Items.f_42403_, drops.get(1).m_41720_());
        assertEquals(2, drops.get(1).getCount());
        assertSame(Items.f_42469_, drops.get(2).m_41720_());
        // 0.25 durability leaves 60 of 240 uses, a damage value of 180. For 165 it leaves 41 (165
        // x 0.25 = 41.25), a damage value of 124.
        assertEquals(240 - 60, drops.get(2).getDamageValue());
        assertEquals(165 - 41, drops.get(3).getDamageValue());
        assertEquals("tacz:ak47", drops.get(4).m_41783_().m_128461_("GunId"));

        // With every drop switch off, nothing drops, even though the chances are still 1.
        config(Config.DROP_AMMO, false);
        config(Config.DROP_GUNPOWDER, false);
        config(Config.DROP_ARMOR, false);
        config(Config.DROP_GUN, false);
        assertEquals(List.of(), killAndCollect());

        config(Config.DROP_AMMO, true);
        config(Config.DROP_GUNPOWDER, true);
        config(Config.DROP_ARMOR, true);
        config(Config.DROP_GUN, true);
        // With the switches back on, zero ranges and zero chances also produce no drops.
        config(Config.AMMO_DROP_MAX, 0);
        config(Config.AMMO_DROP_MIN, 0);
        config(Config.GUNPOWDER_DROP_MAX, 0);
        config(Config.GUNPOWDER_DROP_MIN, 0);
        config(Config.ARMOR_DROP_CHANCE, 0.0);
        config(Config.GUN_DROP_CHANCE, 0.0);
        assertEquals(List.of(), killAndCollect());
    }
}
