/*
 * Declares a second Forge config schema for NPC gear, with per-faction gun lists, attachment
 * limits and per-faction armor. Its static initializer uses its own builder. Weapon sections are
 * defined inline, while each faction's armor section comes from armorSet, which calls armorPool
 * once per slot list. This gives both factions the same key layout under different section paths.
 * The validators isValidGunEntry, isValidArmorId and isValidKit are passed to the list definitions
 * as per-entry checks. SPEC is built only after every pushed section has been popped.
 */
package com.prilatro.tachostiles;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * What NPCs wear and carry, with each faction's own lists.
 */
public class EquipmentConfig {
    /**
     * Separate from Config's builder, so these keys form their own spec with its own section
     * stack.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    // Weapons: gun entries per faction, each checked by isValidGunEntry.
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SCAVENGER_GUNS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SOLDIER_GUNS;

    public static final ForgeConfigSpec.BooleanValue ENABLE_ATTACHMENTS;
    public static final ForgeConfigSpec.IntValue ATTACHMENTS_MIN;
    public static final ForgeConfigSpec.IntValue ATTACHMENTS_MAX;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXCLUDED_ATTACHMENTS;

    // Armor, one set per faction. Empty slot lists mean the slot is not worn.
    public record ArmorSet(ForgeConfigSpec.BooleanValue useKits,
                           ForgeConfigSpec.ConfigValue<List<? extends String>> helmets,
                           ForgeConfigSpec.ConfigValue<List<? extends String>> chestplates,
                           ForgeConfigSpec.ConfigValue<List<? extends String>> leggings,
                           ForgeConfigSpec.ConfigValue<List<? extends String>> boots,
                           ForgeConfigSpec.ConfigValue<List<? extends String>> kits) {
    }

    public static final ArmorSet SCAVENGER_ARMOR;
    public static final ArmorSet SOLDIER_ARMOR;

    /**
     * Validates one gun entry: {gun id};{mag size};{fire mode}, e.g. "tacz:ak47;30;AUTO".
     */
    private static boolean isValidGunEntry(Object value) {
        // Anything other than a String, such as a number or a nested list, is rejected outright.
        if (!(value instanceof String s)) return false;
        // With no limit, split drops trailing empty strings. "tacz:ak47;30;" therefore yields two
        // parts and fails, and an extra fourth part also fails.
        String[] parts = s.split(";");
        if (parts.length != 3) return false;
        // The id is trimmed first, so spaces around the semicolons are tolerated. The entry fails
        // when ResourceLocation.m_135820_ returns null for it.
        if (ResourceLocation.m_135820_(parts[0].trim()) == null) return false;
        try {
            // The magazine size must parse and be at least 1. "0" fails here, and "thirty" throws,
            // which the catch turns into false.
            if (Integer.parseInt(parts[1].trim()) < 1) return false;
        } catch (NumberFormatException e) {
            return false;
        }
        // Upper-casing makes the mode case-insensitive, so "auto" and "Semi" pass as well.
        return switch (parts[2].trim().toUpperCase()) {
            case "AUTO", "SEMI", "BURST" -> true;
            default -> false;
        };
    }

    /**
     * An entry that is blank or a valid resource id ("" means nothing worn in that
     * slot). Kit entries are split on ";" and checked by {@link #isValidKit}.
     */
    private static boolean isValidArmorId(Object value) {
        // A blank string counts as valid here, which lets a slot list or kit part mean "nothing
        // worn".
        return value instanceof String s
                && (s.isBlank() || ResourceLocation.m_135820_(s.trim()) != null);
    }

    /**
     * A kit entry is one string, "helmet;chest;legs;boots". Each of the four parts
     * is a resource id or blank (nothing worn in that slot).
     */
    private static boolean isValidKit(Object value) {
        if (!(value instanceof String s)) return false;
        // Limit -1 keeps trailing empty parts. "minecraft:iron_helmet;minecraft:iron_chestplate;;"
        // gives four parts, where plain split would give two and the kit would fail.
        String[] parts = s.split(";", -1);
        // ";;;" splits into four blank parts and passes as an all-empty kit. A bare "" yields one
        // part and fails.
        if (parts.length != 4) return false;
        for (String part : parts) {
            if (!isValidArmorId(part)) return false;
        }
        return true;
    }

    /**
     * A slot list of armor ids; a blank entry means nothing in that slot.
     */
    private static ForgeConfigSpec.ConfigValue<List<? extends String>> armorPool(String key,
                                                                                 List<String> defaults) {
        // Allowing an empty list is what makes [] a valid value meaning the slot is never worn.
        return BUILDER.defineListAllowEmpty(key, defaults, EquipmentConfig::isValidArmorId);
    }

    // Defines the useKits flag, the four slot lists and the kits list for one faction.
    private static ArmorSet armorSet(String defaultHelmet, String defaultChestplate) {
        ForgeConfigSpec.BooleanValue useKits = BUILDER.comment(" Use the kits list instead of the slot lists?")
                .define("useKits", false);
        var helmets = armorPool("helmets", List.of(defaultHelmet));
        var chestplates = armorPool("chestplates", List.of(defaultChestplate));
        // Leggings and boots default to empty lists, so by default only a helmet and a chestplate
        // are configured.
        var leggings = armorPool("leggings", List.of());
        var boots = armorPool("boots", List.of());
        var kits = BUILDER.comment(" Full outfits, only used when useKits is true.")
                .defineListAllowEmpty("kits", List.<String>of(), EquipmentConfig::isValidKit);
        return new ArmorSet(useKits, helmets, chestplates, leggings, boots, kits);
    }

    static {
        // The multi-line comment attaches to the weapons section, which contains both faction
        // subsections.
        BUILDER.comment(" Each gun is one entry: \"gun id;magazine size;fire mode\"",
                " Fire mode is AUTO, SEMI or BURST, e.g. \"tacz:ak47;30;AUTO\"",
                " To add a gun, add another entry to the list, separated by a comma. Invalid entries are ignored.")
                .push("weapons");
        BUILDER.push("scavenger");
        // The same "guns" key is reused under a different faction section, so each faction gets
        // its own weapons.<faction>.guns path.
        SCAVENGER_GUNS = BUILDER.comment(" Guns Scavengers can spawn with. Every gun has an equal chance.")
                .defineList("guns", List.of(
                        "tacz:kar98;4;SEMI",
                        "tacz:pkm;75;AUTO",
                        "tacz:sks_tactical;10;SEMI",
                        "tacz:uzi;50;AUTO",
                        "tacz:ak47;30;AUTO",
                        "tacz:aug;30;AUTO",
                        "tacz:scar_l;30;AUTO",
                        "tacz:ak12;29;AUTO",
                        "tacz:p90;50;AUTO"
                ), EquipmentConfig::isValidGunEntry);
        BUILDER.pop();
        BUILDER.push("soldier");
        SOLDIER_GUNS = BUILDER.comment(" Guns Soldiers can spawn with. Every gun has an equal chance.")
                .defineList("guns", List.of(
                        "tacz:ai_awp;5;SEMI",
                        "tacz:m249;75;AUTO",
                        "tacz:mk14;10;SEMI",
                        "tacz:hk_mp5a5;60;AUTO",
                        "tacz:m4a1;30;AUTO",
                        "tacz:g36k;30;AUTO",
                        "tacz:m16a1;20;AUTO",
                        "tacz:urgi;30;AUTO",
                        "tacz:hk_mp7a1;19;AUTO"
                ), EquipmentConfig::isValidGunEntry);
        BUILDER.pop();

        BUILDER.push("attachments");
        ENABLE_ATTACHMENTS = BUILDER.comment(" Should guns spawn with random attachments?")
                .define("enableAttachments", true);
        ATTACHMENTS_MIN = BUILDER.comment(" Fewest attachments per gun.")
                .defineInRange("attachmentsMin", 1, 0, 5);
        // Both bounds range from 0 to 5 independently, so nothing here keeps the minimum at or
        // below the maximum.
        ATTACHMENTS_MAX = BUILDER.comment(" Most attachments per gun. If below attachmentsMin, the two are swapped.")
                .defineInRange("attachmentsMax", 3, 0, 5);
        EXCLUDED_ATTACHMENTS = BUILDER.comment(" Attachments never given to NPCs (by default the special ammo types).")
                .defineListAllowEmpty("excludedAttachments", List.of(
                        "tacz:ammo_mod_i",
                        "tacz:ammo_mod_hp",
                        "tacz:ammo_mod_he",
                        "tacz:ammo_mod_slug",
                        "tacz:ammo_mod_fmj"
                ), o -> o instanceof String s && ResourceLocation.m_135820_(s) != null);
        BUILDER.pop();

        BUILDER.pop();

        // Armor
        BUILDER.comment(
                " Armor is set per faction, in one of two modes (useKits):",
                "   useKits = false: each NPC wears one random item from each slot list (helmets, chestplates, leggings, boots).",
                "   useKits = true: each NPC wears one random kit from the kits list instead, and the slot lists are ignored.",
                "",
                " Slot lists: put more ids in the brackets, separated by commas,",
                "   e.g. [\"minecraft:iron_helmet\", \"minecraft:leather_helmet\"].",
                "   Add \"\" for a chance of wearing nothing in that slot, or leave it as [] to never wear anything there.",
                "",
                " Kits: each kit is one entry, \"helmet;chestplate;leggings;boots\".",
                "   Keep all 3 semicolons and leave a part empty for no armor in that slot,",
                "   e.g. \"minecraft:iron_helmet;minecraft:iron_chestplate;;\" = iron helmet and chestplate only.",
                "",
                " Modded armor works too; items from mods that aren't installed are skipped."
        ).push("armor");
        BUILDER.push("scavenger");
        // Only the helmet and chestplate defaults differ between factions; every other armor key
        // is defined identically by armorSet.
        SCAVENGER_ARMOR = armorSet(
                "marbledsarsenal:olive_combat_helmet",
                "marbledsarsenal:olive_plate_carrier_light");
        BUILDER.pop();
        BUILDER.push("soldier");
        SOLDIER_ARMOR = armorSet(
                "marbledsarsenal:combat_helmet",
                "marbledsarsenal:black_plate_carrier_light");
        BUILDER.pop();
        // Closes armor, returning to the root before the build.
        BUILDER.pop();

        // Built last so it includes every weapon, attachment and armor key defined above.
        SPEC = BUILDER.build();
    }
}
