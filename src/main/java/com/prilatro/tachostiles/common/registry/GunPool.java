/*
 * Turns config gun entries into GunDef records and builds TaCZ gun stacks from them. rollGun picks
 * one def and writes its id, fire mode and ammo into the NBT of a modern_kinetic_gun stack. When
 * ENABLE_ATTACHMENTS is on, rollAttachments gathers compatible attachments for each allowed slot
 * type from TimelessAPI's indexes, shuffles the slot types and installs a random number of them
 * through installAttachment. One RandomSource feeds every draw, so the order of the draws shapes
 * the result.
 */
package com.prilatro.tachostiles.common.registry;

import com.prilatro.tachostiles.EquipmentConfig;
import com.prilatro.tachostiles.TaCZHostiles;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.util.AllowAttachmentTagMatcher;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class GunPool {

    /** TaCZ's generic gun item resource id, tacz:modern_kinetic_gun. */
    private static final ResourceLocation GUN_ITEM =
            new ResourceLocation("tacz", "modern_kinetic_gun");

    /**
     * fireMode is held uppercased and ammo is the loaded count written to GunCurrentAmmoCount.
     */
    public record GunDef(String gunId, int ammo, String fireMode) {
    }

    public static List<GunDef> scavengerGuns() {
        return parse(EquipmentConfig.SCAVENGER_GUNS.get());
    }

    public static List<GunDef> soldierGuns() {
        return parse(EquipmentConfig.SOLDIER_GUNS.get());
    }

    /**
     * Each entry is "gunId;ammo;fireMode", trimmed per field. For example, " ns:gun ; 30 ; auto"
     * gives GunDef("ns:gun", 30, "AUTO"), and any fields past the third are ignored.
     */
    private static List<GunDef> parse(List<? extends String> entries) {
        List<GunDef> out = new ArrayList<>();
        for (String s : entries) {
            try {
                String[] parts = s.split(";");
                out.add(new GunDef(parts[0].trim(), Integer.parseInt(parts[1].trim()), parts[2].trim().toUpperCase()));
            } catch (RuntimeException e) {
                TaCZHostiles.LOGGER.warn("[GunPool] Ignoring invalid gun entry '{}'", s);
            }
        }
        return out;
    }

    /** Picks a random gun from the pool and builds the ItemStack, optionally
     *  rolling TaCZ attachments onto it. */
    public static ItemStack rollGun(List<GunDef> pool, RandomSource random) {
        if (pool.isEmpty()) {
            return ItemStack.f_41583_;
        }
        // Every def has the same chance; listing an entry twice doubles its weight.
        GunDef def = pool.get(random.m_188503_(pool.size()));
        Item gunItem = ForgeRegistries.ITEMS.getValue(GUN_ITEM);
        if (gunItem == null || gunItem == Items.f_41852_) {
            TaCZHostiles.LOGGER.error("[GunPool] Could not find item '{}' - is TaCZ out of date or missing? NPC will spawn without a weapon.", GUN_ITEM);
            return ItemStack.f_41583_;
        }
        ItemStack stack = new ItemStack(gunItem);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("GunId", def.gunId());
        tag.m_128359_("GunFireMode", def.fireMode());
        tag.m_128405_("GunCurrentAmmoCount", def.ammo());
        tag.m_128379_("HasBulletInBarrel", true);

        if (EquipmentConfig.ENABLE_ATTACHMENTS.get()) {
            rollAttachments(tag, def.gunId(), random);
        }
        return stack;
    }

    /**
     * Writes a single attachment item into the gun tag under the given slot key.
     *
     * <p>The {@code tag} sub-key holds additional fields for the attachment item:
     * {@code AttachmentId} identifies the attachment item, and {@code Damage}
     * stores the attachment stack damage value.
     */
    private static void installAttachment(CompoundTag gunTag, String slotKey, String attachmentId) {
        // The wrapper copies the layout of a saved item stack: Count, id and a tag compound
        // carrying the attachment id.
        CompoundTag wrapper = new CompoundTag();
        wrapper.m_128344_("Count", (byte) 1);
        wrapper.m_128359_("id", "tacz:attachment");
        CompoundTag attTag = new CompoundTag();
        attTag.m_128359_("AttachmentId", attachmentId);
        attTag.m_128405_("Damage", 0);
        wrapper.m_128365_("tag", attTag);
        // Writing to an existing slot key replaces it, so each slot type holds at most one
        // attachment.
        gunTag.m_128365_(slotKey, wrapper);
    }

    /**
     * Adds random attachments to the gun NBT based on the ATTACHMENTS_MIN/MAX config.
     *
     * NBT slot keys use the AttachmentType name (e.g. {@code AttachmentMUZZLE}).
     */
    private static void rollAttachments(CompoundTag gunTag, String gunId, RandomSource random) {
        ResourceLocation gunLoc = ResourceLocation.m_135820_(gunId);
        if (gunLoc == null) {
            return;
        }

        Set<String> excluded = Set.copyOf(EquipmentConfig.EXCLUDED_ATTACHMENTS.get());
        // Ordering min and max keeps max - min + 1 positive for the draw even if the config values
        // are swapped. For example, MIN 3 with MAX 1 becomes the range 1 to 3.
        int min = Math.min(EquipmentConfig.ATTACHMENTS_MIN.get(), EquipmentConfig.ATTACHMENTS_MAX.get());
        int max = Math.max(EquipmentConfig.ATTACHMENTS_MIN.get(), EquipmentConfig.ATTACHMENTS_MAX.get());

        // If TaCZ has no common index for the gun id, the gun gets no attachments.
        TimelessAPI.getCommonGunIndex(gunLoc).ifPresent(gunIndex -> {
            // Build the set of compatible attachments per slot type, then pick and install.
            Map<AttachmentType, List<ResourceLocation>> slotCandidates =
                    new EnumMap<>(AttachmentType.class);

            for (AttachmentType type : gunIndex.getGunData().getAllowAttachments()) {
                if (type == AttachmentType.NONE) {
                    continue;
                }
                List<ResourceLocation> compatible = new ArrayList<>();
                for (var entry : TimelessAPI.getAllCommonAttachmentIndex()) {
                    ResourceLocation id = entry.getKey();
                    CommonAttachmentIndex index = entry.getValue();
                    if (index.getType() != type) {
                        continue;
                    }
                    // Exclusion entries must match the full "namespace:path" form of the
                    // attachment id.
                    if (excluded.contains(id.toString())) {
                        continue;
                    }
                    if (!AllowAttachmentTagMatcher.match(gunLoc, id)) {
                        continue;
                    }
                    compatible.add(id);
                }
                if (!compatible.isEmpty()) {
                    slotCandidates.put(type, compatible);
                }
            }

            // Slot types with no compatible attachment are already left out, so every slot chosen
            // below has a non-empty pool.
            List<AttachmentType> slots = new ArrayList<>(slotCandidates.keySet());
            if (slots.isEmpty()) {
                return;
            }
            shuffle(slots, random);
            // With min 1 and max 3 the draw is 1 + nextInt(3), giving 1 to 3. With only two
            // candidate slots, a result of 3 is capped at 2. Because of the shuffle, the first
            // count entries form a random subset of slot types.
            int count = Math.min(slots.size(), min + random.m_188503_(max - min + 1));
            for (int i = 0; i < count; i++) {
                AttachmentType type = slots.get(i);
                List<ResourceLocation> pool = slotCandidates.get(type);
                ResourceLocation attId = pool.get(random.m_188503_(pool.size()));
                installAttachment(gunTag, "Attachment" + type.name(), attId.toString());
            }
        });
    }

    /**
     * Fisher–Yates shuffle: each position from the end is swapped with a random index at or below
     * it, so every order is equally likely when the draws are uniform.
     */
    private static <T> void shuffle(List<T> list, RandomSource random) {
        for (int i = list.size() - 1; i > 0; i--) {
            int j = random.m_188503_(i + 1);
            T tmp = list.get(i);
            list.set(i, list.get(j));
            list.set(j, tmp);
        }
    }
}
