/*
 * Exercises the equipment config from end to end: a TOML text is written to disk and reloaded,
 * guns and armour are rolled from the configured lists, spawn eggs and patrols hand out loadouts,
 * and the th kit command gives them to a player. Each test shares the server and level from
 * HostTest. Changes made through config() are undone after each test, while loadFile restores the
 * file on its own. The rolling tests seed RandomSource with 9, so the set of outcomes they see is
 * repeatable.
 */
package com.prilatro.tachostiles;

import static org.junit.jupiter.api.Assertions.*;

import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.prilatro.tachostiles.common.registry.ArmorLoadout;
import com.prilatro.tachostiles.common.registry.GunPool;
import com.prilatro.tachostiles.common.registry.ItemRegistry;
import com.tacz.guns.api.TimelessAPI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The equipment config, spawning with a loadout, and /th kit. */
class EquipmentTest extends HostTest {
    /**
     * HostTest wipes the game directory before the mod loads, so this file is the one the mod
     * wrote on load; loadFile reads it, so it must exist by then.
     */
    static final Path FILE = GAME_DIR.resolve("config/tacz_hostiles/tacz_hostiles-equipment.toml");
    /**
     * The marbledsarsenal ids let the armour test turn Marbled's Arsenal off and see exactly which
     * entries drop out.
     */
    static final String HELM = "minecraft:iron_helmet", CHEST = "minecraft:iron_chestplate",
            MA_HELM = "marbledsarsenal:combat_helmet", MA_CHEST = "marbledsarsenal:black_plate_carrier_light";
    /**
     * The soldier armour set, changed here only through config() so its lists are put back after
     * each test.
     */
    static final EquipmentConfig.ArmorSet SA = EquipmentConfig.SOLDIER_ARMOR;

    /** Loads the equipment file with this text, as the host does, then puts the old one back. */
    private void loadFile(String toml, Executable check) throws Throwable {
        // The old text is read before anything is written, so the finally block can restore it
        // exactly; if this read fails, nothing has been changed yet.
        String old = Files.readString(FILE);
        try {
            Files.writeString(FILE, toml);
            // The spec is reloaded from disk so the values read inside check reflect the new text
            // rather than what was in memory.
            EquipmentConfig.SPEC.load(FILE);
            check.execute();
        } finally {
            Files.writeString(FILE, old);
            EquipmentConfig.SPEC.load(FILE);
        }
    }

    @Test
    void j2FileLoadsAndLeavesOutBadEntries() throws Throwable {
        loadFile("""
                [weapons.scavenger]
                guns = ["tacz:ak47;30;AUTO", "tacz:uzi;50", "tacz:uzi;0;AUTO", "tacz:uzi;50;SINGLE", " tacz:p90; 50 ;burst"]
                [armor.soldier]
                helmets = ["", "minecraft:iron_helmet"]
                kits = ["minecraft:iron_helmet;;;", "minecraft:iron_helmet;;"]
                """, () -> {
            // Of the five entries, uzi;50 (two fields), uzi;0;AUTO (zero ammo) and uzi;50;SINGLE
            // are dropped; the padded p90 entry with lower-case burst is kept, and stored
            // untrimmed.
            assertEquals(List.of("tacz:ak47;30;AUTO", " tacz:p90; 50 ;burst"), EquipmentConfig.SCAVENGER_GUNS.get());
            // Parsing trims each field and upper-cases the mode, so " tacz:p90; 50 ;burst" becomes
            // GunDef("tacz:p90", 50, "BURST").
            assertEquals(List.of(new GunPool.GunDef("tacz:ak47", 30, "AUTO"), new GunPool.GunDef("tacz:p90", 50, "BURST")),
                    GunPool.scavengerGuns());
            // An empty helmet entry is kept, unlike the rejected gun entries.
            assertEquals(List.of("", HELM), SA.helmets().get());
            // A kit with four fields (three semicolons) is kept; one with only three fields is
            // dropped.
            assertEquals(List.of("minecraft:iron_helmet;;;"), SA.kits().get());
            // The rejected entries are gone from the file on disk as well, not only from the
            // loaded value.
            assertFalse(Files.readString(FILE).contains("SINGLE"));
        });
    }

    /**
     * Rebuilds an "id;ammo;mode" key from GunId, GunCurrentAmmoCount and GunFireMode, so the pool
     * entries must already be trimmed; the failure message prints the whole compound.
     */
    private static void assertGun(ItemStack gun, Collection<String> pool) {
        CompoundTag t = gun.m_41783_();
        assertSame(ForgeRegistries.ITEMS.getValue(new ResourceLocation("tacz:modern_kinetic_gun")), gun.m_41720_());
        assertTrue(pool.contains(t.m_128461_("GunId") + ";" + t.m_128451_("GunCurrentAmmoCount") + ";" + t.m_128461_("GunFireMode")), t.toString());
    }

    private static String id(ItemStack s) {
        // An empty stack maps to "", so a rolled armour array compares as a list with "" for each
        // empty slot.
        return s.m_41619_() ? "" : ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString();
    }

    @Test
    void j3SpawnEggAndPatrolGiveLoadouts() {
        // With a single gun entry, the soldier's roll is fixed.
        config(EquipmentConfig.SOLDIER_GUNS, List.of("tacz:m4a1;30;AUTO"));
        var egg = (ForgeSpawnEggItem) ItemRegistry.SOLDIER_SPAWN_EGG.get();
        var soldier = egg.spawn(level, new BlockPos(0, 63, 0));
        assertGun(soldier.m_21205_(), List.of("tacz:m4a1;30;AUTO"));
        // Under the default soldier armour, the egg-spawned soldier wears the Marbled's Arsenal
        // helmet and plate carrier.
        assertEquals(MA_HELM, id(soldier.m_6844_(EquipmentSlot.HEAD)));
        assertEquals(MA_CHEST, id(soldier.m_6844_(EquipmentSlot.CHEST)));

        // Patrol settings are pinned so one patrol surely appears within the 20 ticks run below: a
        // chance of 1.0 over a 20-tick window, scavengers only, no rivals, exactly two members and
        // 8 to 12 blocks away.
        config(Config.PATROL_FACTION, Config.PatrolFaction.SCAVENGER_ONLY);
        config(Config.PATROL_TICK_WINDOW, 20);
        config(Config.PATROL_BASE_CHANCE, 1.0);
        config(Config.PATROL_MIN_DISTANCE, 8);
        config(Config.PATROL_MAX_DISTANCE, 12);
        config(Config.RIVAL_PATROLS, false);
        config(Config.PATROL_SQUAD_SIZE_MIN, 2);
        config(Config.PATROL_SQUAD_SIZE_MAX, 2);
        config(EquipmentConfig.SCAVENGER_ARMOR.helmets(), List.of(HELM));
        soldier.discard(); // it would fight the player below
        player("PatrolTarget9", 0, 0);
        SERVER.tick(20);
        // With the soldier discarded, every AbstractScavEntity left in the level belongs to the
        // patrol.
        var squad = level.entities().stream().filter(e -> e instanceof AbstractScavEntity).toList();
        assertEquals(2, squad.size());
        for (var e : squad) {
            var npc = (AbstractScavEntity) e;
            assertEquals("tacz_hostiles:scavenger", ForgeRegistries.ENTITY_TYPES.getKey(npc.m_6095_()).toString());
            // The default scavenger entries are trimmed to match the key assertGun builds.
            assertGun(npc.m_21205_(), EquipmentConfig.SCAVENGER_GUNS.get().stream().map(String::trim).toList());
            assertEquals(HELM, id(npc.m_6844_(EquipmentSlot.HEAD)));
        }
    }

    @Test
    void attachmentsBetweenBoundsAllowedAndNotExcluded() {
        // The minimum is set above the maximum; the counts 1 to 3 expected below show that the two
        // bounds are taken in either order.
        config(EquipmentConfig.ATTACHMENTS_MIN, 3);
        config(EquipmentConfig.ATTACHMENTS_MAX, 1);
        config(EquipmentConfig.EXCLUDED_ATTACHMENTS, List.of("tacz:scope_4x"));
        var pool = List.of(new GunPool.GunDef("tacz:ak47", 30, "AUTO"), new GunPool.GunDef("tacz:uzi", 50, "AUTO"));
        RandomSource random = RandomSource.m_216335_(9);
        Set<Integer> counts = new TreeSet<>();
        for (int i = 0; i < 200; i++) {
            CompoundTag t = GunPool.rollGun(pool, random).m_41783_();
            // allowIds comes from TaCZ's index for the rolled gun; every attachment must be one
            // that gun allows.
            var allowed = TimelessAPI.getCommonGunIndex(new ResourceLocation(t.m_128461_("GunId"))).orElseThrow().getGunData().allowIds;
            int n = 0;
            for (String k : t.m_128431_()) {
                // Only keys beginning with Attachment count; GunId and the ammo key are skipped.
                if (!k.startsWith("Attachment")) continue;
                n++;
                String att = t.m_128469_(k).m_128469_("tag").m_128461_("AttachmentId");
                assertTrue(allowed.contains(new ResourceLocation(att)), att);
                assertNotEquals("tacz:scope_4x", att);
                // Each attachment is stored under "Attachment" plus its type name, which is the
                // layout HearingTest's AttachmentMUZZLE uses.
                assertEquals("Attachment" + TimelessAPI.ATTACHMENTS.get(new ResourceLocation(att)).getType().name(), k);
            }
            counts.add(n);
        }
        // Over 200 rolls the counts seen are exactly 1, 2 and 3: never zero and never above 3.
        assertEquals(Set.of(1, 2, 3), counts);
    }

    private static Set<List<String>> rolls() {
        // A fresh seed-9 source on each call means the calls made under different configs compare
        // the same draws.
        RandomSource r = RandomSource.m_216335_(9);
        Set<List<String>> seen = new HashSet<>();
        // Each roll yields four stacks; the set keeps the distinct loadouts among the 30 rolls.
        for (int i = 0; i < 30; i++) seen.add(Arrays.stream(ArmorLoadout.roll(r, SA)).map(EquipmentTest::id).toList());
        return seen;
    }

    @Test
    void armorKitsSlotListsAndMarbledsArsenal() {
        config(SA.helmets(), List.of(HELM, MA_HELM));
        config(SA.chestplates(), List.of(CHEST, MA_CHEST));
        config(SA.boots(), List.of("minecraft:nothing_boots"));
        config(SA.kits(), List.of(HELM + ";" + MA_CHEST + ";;", MA_HELM + ";;;"));
        Set<List<String>> seen = rolls();
        // Two helmets times two chestplates give 4 distinct loadouts; the unknown boots id leaves
        // that slot empty.
        assertEquals(4, seen.size(), "slot lists: each slot drawn on its own, unknown boots skipped");
        seen.forEach(r -> assertEquals(List.of("", ""), r.subList(2, 4)));
        // With kits on, a whole kit string is split on ';' into four slots, and an empty field
        // gives an empty slot.
        config(SA.useKits(), true);
        assertEquals(Set.of(List.of(HELM, MA_CHEST, "", ""), List.of(MA_HELM, "", "", "")), rolls());
        config(Config.ENABLE_MARBLES_ARSENAL, false);
        // With Marbled's Arsenal off, its ids are dropped from the kits: the first keeps only the
        // iron helmet, and the second is left entirely empty.
        assertEquals(Set.of(List.of(HELM, "", "", ""), List.of("", "", "", "")), rolls());
    }

    @Test
    void j13KitGivesGunAmmoAndArmorDroppingWhatDoesNotFit() {
        config(EquipmentConfig.SCAVENGER_GUNS, List.of("tacz:ak47;30;AUTO"));
        // Equal bounds fix the dropped ammo count at 40.
        config(Config.AMMO_DROP_MIN, 40);
        config(Config.AMMO_DROP_MAX, 40);
        var p = player("Kit9", 0, 0);
        var inv = p.m_150109_().items;
        // Slots 1 to 35 are filled, so only slot 0 is free: the gun goes there and everything else
        // must be dropped.
        for (int i = 1; i < 36; i++) inv.set(i, new ItemStack(Items.f_42403_, 64));
        // The result is 4, matching the gun plus the three dropped stacks.
        assertEquals(4, SERVER.runCommand(p, "th kit scavenger"));
        assertGun(inv.get(0), List.of("tacz:ak47;30;AUTO"));
        var dropped = level.entities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).toList();
        // Drops come in the order ammo, helmet, chest, and the scavenger's default armour is the
        // olive Marbled's Arsenal set.
        assertEquals(List.of("tacz:ammo", "marbledsarsenal:olive_combat_helmet", "marbledsarsenal:olive_plate_carrier_light"),
                dropped.stream().map(EquipmentTest::id).toList());
        assertEquals(40, dropped.get(0).getCount());
        // The ammo id matches the ak47's cartridge.
        assertEquals("tacz:762x39", dropped.get(0).m_41783_().m_128461_("AmmoId"));
    }

    @Test
    void kitWithEmptyListsIsAnError() {
        // Emptying the gun list and both armour lists leaves the kit nothing to give.
        config(EquipmentConfig.SOLDIER_GUNS, List.of());
        config(SA.helmets(), List.of());
        config(SA.chestplates(), List.of());
        var p = player("NoKit9", 0, 0);
        var src = CommandSourceStack.of(p);
        // The command returns 0, sends the error message, and leaves the inventory and the ground
        // empty.
        assertEquals(0, SERVER.runCommand(src, "th kit soldier"));
        assertTrue(src.messages.get(0).getString().contains("Nothing to give - the Soldier gun and armor lists are empty"));
        assertTrue(p.m_150109_().items.stream().allMatch(ItemStack::m_41619_));
        assertTrue(level.entities().stream().noneMatch(e -> e instanceof ItemEntity));
    }
}
