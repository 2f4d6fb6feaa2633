/*
 * Declares the mod's main Forge config schema, with loot, combat, perception, patrol, movement and
 * integration settings. A static initializer walks one shared builder through nested sections,
 * storing each defined value handle in a public static field, and then builds SPEC from everything
 * defined. Each handle yields the loaded value for its key once SPEC is in use. The push and pop
 * calls must stay balanced, because the builder's section stack decides the full path of every key
 * defined after them. For example, dropAmmo lands at loot.ammo.dropAmmo.
 */
package com.prilatro.tachostiles;

import java.util.Collections;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config {
    /**
     * Shared, mutable builder whose current section stack carries across every define call in the
     * static block, so code that moves these calls also moves their keys.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned only at the end of the static block, after every value has been defined.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Which faction a squad can be, or whether the rolls pick between the two.
     */
    public enum PatrolFaction {
        /**
         * defineEnum stores this setting by constant name, so renaming a constant changes which
         * values the config file accepts.
         */
        BOTH,
        SCAVENGER_ONLY,
        SOLDIER_ONLY
    }

    // Loot
    public static final ForgeConfigSpec.BooleanValue DROP_AMMO;
    /**
     * Handles for the loot section; each is read through get() and reflects the file's current
     * value.
     */
    public static final ForgeConfigSpec.IntValue AMMO_DROP_MIN;
    public static final ForgeConfigSpec.IntValue AMMO_DROP_MAX;
    public static final ForgeConfigSpec.BooleanValue DROP_GUNPOWDER;
    public static final ForgeConfigSpec.IntValue GUNPOWDER_DROP_MIN;
    public static final ForgeConfigSpec.IntValue GUNPOWDER_DROP_MAX;
    public static final ForgeConfigSpec.BooleanValue DROP_GUN;
    public static final ForgeConfigSpec.DoubleValue GUN_DROP_CHANCE;
    public static final ForgeConfigSpec.BooleanValue DROP_ARMOR;
    public static final ForgeConfigSpec.DoubleValue ARMOR_DROP_CHANCE;
    public static final ForgeConfigSpec.DoubleValue ARMOR_DROP_DURABILITY;

    // Combat
    public static final ForgeConfigSpec.DoubleValue NPC_MAX_HEALTH;
    public static final ForgeConfigSpec.DoubleValue NPC_GUN_DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue NPC_ACCURACY_MISS_RADIUS;
    public static final ForgeConfigSpec.BooleanValue HOSTILE_MOB_CONFLICT;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> HOSTILE_MOB_TARGETS;

    // Perception
    public static final ForgeConfigSpec.DoubleValue MAX_SIGHT_RANGE;
    public static final ForgeConfigSpec.DoubleValue MAX_SOUND_RANGE;
    public static final ForgeConfigSpec.DoubleValue MAX_SOUND_RANGE_SUPPRESSED;
    public static final ForgeConfigSpec.BooleanValue CAN_SEE_THROUGH_GLASS;
    public static final ForgeConfigSpec.BooleanValue SHOW_ALERT_MARKERS;

    // Patrol spawner
    public static final ForgeConfigSpec.DoubleValue PATROL_BASE_CHANCE;
    public static final ForgeConfigSpec.DoubleValue PATROL_FAILURE_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue PATROL_TICK_WINDOW;
    public static final ForgeConfigSpec.IntValue PATROL_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue PATROL_MIN_DISTANCE;
    public static final ForgeConfigSpec.IntValue PATROL_MAX_DISTANCE;
    public static final ForgeConfigSpec.EnumValue<PatrolFaction> PATROL_FACTION;
    public static final ForgeConfigSpec.BooleanValue PATROL_GROUP_COOLDOWN;
    public static final ForgeConfigSpec.IntValue PATROL_GROUP_RADIUS;
    public static final ForgeConfigSpec.IntValue PATROL_SQUAD_SIZE_MIN;
    public static final ForgeConfigSpec.IntValue PATROL_SQUAD_SIZE_MAX;
    public static final ForgeConfigSpec.BooleanValue RIVAL_PATROLS;
    public static final ForgeConfigSpec.DoubleValue RIVAL_PATROL_CHANCE;
    /**
     * Names or UUIDs as plain strings; the validator checks only that each entry is a String.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> PATROL_EXEMPT_PLAYERS;

    // Notifications
    public static final ForgeConfigSpec.BooleanValue PATROL_SPAWN_WARNING;

    // Pathfinding/Behavior
    public static final ForgeConfigSpec.BooleanValue CAN_OPEN_DOORS;
    public static final ForgeConfigSpec.BooleanValue CAN_OPEN_FENCE_GATES;

    // Integrations
    public static final ForgeConfigSpec.BooleanValue ENABLE_MARBLES_ARSENAL;
    public static final ForgeConfigSpec.BooleanValue ENABLE_LR_TACTICAL;

    static {
        // Loot
        BUILDER.push("loot");

        // A comment placed before push documents the pushed section itself, not the next key.
        BUILDER.comment(" The other settings in this section only apply while the first one is on.")
                .push("ammo");
        DROP_AMMO = BUILDER.comment(" Should killed NPCs drop ammo for the gun they held?")
                .define("dropAmmo", true);
        AMMO_DROP_MIN = BUILDER.comment(" Minimum ammo dropped per kill.")
                .defineInRange("ammoDropMin", 5, 0, 10000);
        // Each bound is range-checked on its own, so nothing in this schema stops ammoDropMin from
        // being larger than ammoDropMax.
        AMMO_DROP_MAX = BUILDER.comment(" Maximum ammo dropped per kill. If below ammoDropMin, the two are swapped.")
                .defineInRange("ammoDropMax", 20, 0, 10000);
        BUILDER.pop();

        BUILDER.comment(" The other settings in this section only apply while the first one is on.")
                .push("gunpowder");
        DROP_GUNPOWDER = BUILDER.comment(" Should killed NPCs drop gunpowder?")
                .define("dropGunpowder", true);
        GUNPOWDER_DROP_MIN = BUILDER.comment(" Minimum gunpowder dropped per kill.")
                .defineInRange("gunpowderDropMin", 0, 0, 1000);
        // Same independent ranges as the ammo pair, with 0 to 1000 for each bound.
        GUNPOWDER_DROP_MAX = BUILDER.comment(" Maximum gunpowder dropped per kill. If below gunpowderDropMin, the two are swapped.")
                .defineInRange("gunpowderDropMax", 3, 0, 1000);
        BUILDER.pop();

        BUILDER.comment(" The other settings in this section only apply while the first one is on.")
                .push("gun");
        DROP_GUN = BUILDER.comment(" Can killed NPCs drop the gun they held?")
                .define("dropGun", true);
        // The default of 0.1 means about one kill in ten drops the gun while dropGun is on.
        GUN_DROP_CHANCE = BUILDER.comment(" Chance (0.0-1.0) of dropping the gun.")
                .defineInRange("gunDropChance", 0.1, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.comment(" The other settings in this section only apply while the first one is on.")
                .push("armor");
        DROP_ARMOR = BUILDER.comment(" Can killed NPCs drop the armor they wore?")
                .define("dropArmor", true);
        // With the default of 0.25 rolled per piece, all four pieces drop with probability 0.25^4
        // ≈ 0.004, and none drop with probability 0.75^4 ≈ 0.32.
        ARMOR_DROP_CHANCE = BUILDER.comment(" Chance (0.0-1.0) that each armor piece drops, rolled per piece (a kill can drop all four or none).")
                .defineInRange("armorDropChance", 0.25, 0.0, 1.0);
        ARMOR_DROP_DURABILITY = BUILDER.comment(" Durability dropped armor has left (0.0-1.0, 0.5 = half). Undamageable armor is unaffected.")
                .defineInRange("armorDropDurability", 0.5, 0.0, 1.0);
        BUILDER.pop();

        // Closes the outer loot section; the four inner sections have already been popped.
        BUILDER.pop();

        // Combat
        BUILDER.push("combat");

        BUILDER.push("stats");
        // The default of 60 is three times a player's 20.
        NPC_MAX_HEALTH = BUILDER.comment(" Max health of Scavengers and Soldiers (a player has 20).")
                .defineInRange("npcMaxHealth", 60.0, 1.0, 1024.0);
        NPC_GUN_DAMAGE_MULTIPLIER = BUILDER.comment(" Damage multiplier for NPC guns. 1.0 = full damage, 0.5 = half, etc.")
                .defineInRange("npcGunDamageMultiplier", 1.0, 0.0, 10.0);
        NPC_ACCURACY_MISS_RADIUS = BUILDER.comment(" How far off (in blocks) shots can land at typical range. Lower is more accurate, 0 is perfect.")
                .defineInRange("npcAccuracyMissRadius", 1.5, 0.0, 10.0);
        HOSTILE_MOB_CONFLICT = BUILDER.comment(" Should NPCs and vanilla hostile mobs fight each other?")
                .define("hostileMobConflict", true);
        // defineListAllowEmpty accepts [] as a valid value. The validator checks only the element
        // type, not whether an id or #tag is well formed.
        HOSTILE_MOB_TARGETS = BUILDER.comment(" Mobs NPCs attack on sight (needs hostileMobConflict). Entity ids, modded too, or #namespace:tag for a tag. Anything that attacks an NPC is fought back, listed or not.")
                .defineListAllowEmpty("hostileMobTargets",
                        List.of("minecraft:zombie", "minecraft:husk", "minecraft:drowned", "minecraft:zombie_villager",
                                "minecraft:skeleton", "minecraft:stray", "minecraft:spider",
                                "minecraft:cave_spider", "minecraft:creeper", "minecraft:slime"),
                        o -> o instanceof String);
        BUILDER.pop();

        // A second subsection under combat, so these keys resolve to combat.perception.*.
        BUILDER.push("perception");
        MAX_SIGHT_RANGE = BUILDER.comment(" How far (in blocks) NPCs can spot and shoot at a target.")
                .defineInRange("maxSightRange", 64.0, 1.0, 256.0);
        MAX_SOUND_RANGE = BUILDER.comment(" How far (in blocks) NPCs hear an unsuppressed gunshot.")
                .defineInRange("maxSoundRange", 128.0, 1.0, 256.0);
        // Independent of maxSoundRange; no rule here keeps the suppressed range below the
        // unsuppressed one.
        MAX_SOUND_RANGE_SUPPRESSED = BUILDER.comment(" How far (in blocks) NPCs hear a suppressed gunshot.")
                .defineInRange("maxSoundRangeSuppressed", 16.0, 1.0, 256.0);
        CAN_SEE_THROUGH_GLASS = BUILDER.comment(" Can NPCs see targets through glass?")
                .define("canSeeThroughGlass", true);
        SHOW_ALERT_MARKERS = BUILDER.comment(" Show the \"!\" (spotted), \"?\" (investigating) and \"!!!\" (flashed) markers over NPCs.")
                .define("showAlertMarkers", true);
        BUILDER.pop();

        // Closes combat, which leaves the builder at the root for the patrol section.
        BUILDER.pop();

        // Patrol
        BUILDER.push("patrol");

        BUILDER.push("spawning");
        // With the defaults, a player is checked every 6000 ticks, which is five minutes at 20
        // ticks per second, and each check starts at a 15% chance.
        PATROL_BASE_CHANCE = BUILDER.comment(" Chance (0.0-1.0) of a patrol each time a player is checked.")
                .defineInRange("baseChance", 0.15, 0.0, 1.0);
        PATROL_FAILURE_MULTIPLIER = BUILDER.comment(" How much extra spawn chance builds up after each failed check.")
                .defineInRange("failureMultiplier", 1.0, 0.0, 5.0);
        // The range runs from 20 to 720000 ticks, which is one second to ten hours at 20 ticks per
        // second.
        PATROL_TICK_WINDOW = BUILDER.comment(" Ticks between patrol checks for a player.")
                .defineInRange("tickWindow", 6000, 20, 720000);
        PATROL_COOLDOWN_TICKS = BUILDER.comment(" Ticks a player is safe after a patrol spawns for them.")
                .defineInRange("cooldownTicks", 6000, 0, 720000);
        // minDistance (8 to 128) and maxDistance (8 to 256) are ranged separately, so a file can
        // set the minimum above the maximum.
        PATROL_MIN_DISTANCE = BUILDER.comment(" Closest a patrol can spawn to the player, in blocks.")
                .defineInRange("minDistance", 32, 8, 128);
        PATROL_MAX_DISTANCE = BUILDER.comment(" Furthest a patrol can spawn from the player, in blocks.")
                .defineInRange("maxDistance", 64, 8, 256);
        PATROL_FACTION = BUILDER.comment(" Which faction(s) patrol squads can be. BOTH picks randomly per squad.")
                .defineEnum("patrolFaction", PatrolFaction.BOTH);
        PATROL_GROUP_COOLDOWN = BUILDER.comment(" Skip a player who is near another player with an active patrol cooldown, so groups don't get a squad each?")
                .define("groupCooldown", true);
        // The default radius of 256 allows up to 1024 blocks.
        PATROL_GROUP_RADIUS = BUILDER.comment(" How close (in blocks) that other player has to be, if groupCooldown is on.")
                .defineInRange("groupRadius", 256, 1, 1024);
        PATROL_SQUAD_SIZE_MIN = BUILDER.comment(" Fewest NPCs in a patrol squad.")
                .defineInRange("squadSizeMin", 4, 1, 32);
        // The defaults make the minimum and maximum both 4, so squads are a fixed size until one
        // of them is changed.
        PATROL_SQUAD_SIZE_MAX = BUILDER.comment(" Most NPCs in a patrol squad. If below squadSizeMin, the two are swapped.")
                .defineInRange("squadSizeMax", 4, 1, 32);
        RIVAL_PATROLS = BUILDER.comment(" Can an opposing-faction patrol also spawn nearby, so the two meet? Only when patrolFaction is BOTH.")
                .define("rivalPatrols", true);
        // A rival patrol depends on three settings at once: rivalPatrols, this chance, and
        // patrolFaction set to BOTH.
        RIVAL_PATROL_CHANCE = BUILDER.comment(" Chance (0.0-1.0) of that second patrol, if rivalPatrols is on.")
                .defineInRange("rivalPatrolChance", 0.25, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.push("exemptPlayers");
        // Key path is patrol.exemptPlayers.players. The default is an empty list.
        PATROL_EXEMPT_PLAYERS = BUILDER.comment(" Players (names or UUIDs) who never get patrols. Managed by /th exempt, editing here works too.")
                .defineList("players", Collections.emptyList(), o -> o instanceof String);
        BUILDER.pop();

        BUILDER.push("notifications");
        // The warning is off by default.
        PATROL_SPAWN_WARNING = BUILDER.comment(" Send the player a chat message when a patrol spawns near them?")
                .define("patrolSpawnWarning", false);
        BUILDER.pop();

        BUILDER.pop();

        // Movement
        BUILDER.push("movement");

        // The wooden-only limit comes from the comment text; this handle is a single on/off flag.
        CAN_OPEN_DOORS = BUILDER.comment(" Can NPCs open closed wooden doors? (iron doors never)")
                .define("canOpenDoors", true);
        CAN_OPEN_FENCE_GATES = BUILDER.comment(" Can NPCs open closed fence gates?")
                .define("canOpenFenceGates", true);

        BUILDER.pop();

        // Integrations
        BUILDER.push("integrations");
        ENABLE_MARBLES_ARSENAL = BUILDER.comment(" Give NPCs Marbled's Arsenal armor (if installed).")
                .define("marblesArsenal", true);
        // A plain flag; it carries no check of whether that mod is present.
        ENABLE_LR_TACTICAL = BUILDER.comment(" LesRaisins Tactical flash grenades blind and deafen NPCs (if installed).")
                .define("lrTactical", true);

        BUILDER.pop();

        // Must stay last: any value defined after build() is not part of SPEC.
        SPEC = BUILDER.build();
    }
}
