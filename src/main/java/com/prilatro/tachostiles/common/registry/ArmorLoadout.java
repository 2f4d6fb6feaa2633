/*
 * Builds armor for four slots from an EquipmentConfig.ArmorSet and equips it. The pieces come
 * either from one random kit string or from a separate pick per slot list. roll resolves the
 * chosen ids to stacks through buildPiece, which returns an empty stack for blank, unparsable,
 * gated or unknown ids, so any slot can stay bare. Index positions in SLOTS, in the id array and
 * in the piece array all line up.
 */
package com.prilatro.tachostiles.common.registry;

import com.prilatro.tachostiles.EquipmentConfig;
import com.prilatro.tachostiles.TaCZHostiles;
import com.prilatro.tachostiles.common.compat.MarblesArsenalCompat;

import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public class ArmorLoadout {

    /**
     * Order head, chest, legs, feet must match the field order of a kit string and the ids indices
     * filled in roll.
     */
    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    /** Picks a random kit (or pieces) and installs the armor on the entity. */
    public static void equip(LivingEntity entity, EquipmentConfig.ArmorSet set) {
        ItemStack[] pieces = roll(entity.m_217043_(), set);
        for (int i = 0; i < SLOTS.length; i++) {
            if (!pieces[i].m_41619_()) {
                entity.m_8061_(SLOTS[i], pieces[i]);
            }
        }
    }

    /** Rolls a full head/chest/legs/feet set for the given config and RNG. */
    public static ItemStack[] roll(RandomSource random, EquipmentConfig.ArmorSet set) {
        // Starting with four blanks means a missing or malformed kit leaves every slot empty
        // rather than null.
        String[] ids = new String[4];
        Arrays.fill(ids, "");
        if (set.useKits().get()) {
            List<? extends String> kits = set.kits().get();
            if (!kits.isEmpty()) {
                // The limit of -1 keeps trailing empty fields: "a;b;;" splits into four parts with
                // legs and feet blank. Without it, the same string would give two parts and the
                // kit would be rejected.
                String[] parts = kits.get(random.m_188503_(kits.size())).split(";", -1);
                // A kit with any other field count is ignored silently, and all four slots stay
                // empty.
                if (parts.length == 4) {
                    ids = parts;
                }
            }
        } else {
            ids[0] = pick(random, set.helmets().get());
            ids[1] = pick(random, set.chestplates().get());
            ids[2] = pick(random, set.leggings().get());
            ids[3] = pick(random, set.boots().get());
        }

        ItemStack[] pieces = new ItemStack[4];
        for (int i = 0; i < 4; i++) {
            pieces[i] = buildPiece(SLOTS[i], ids[i]);
        }
        return pieces;
    }

    private static String pick(RandomSource random, List<? extends String> pool) {
        // An empty list yields "", which buildPiece turns into an empty stack for that slot.
        return pool.isEmpty() ? "" : pool.get(random.m_188503_(pool.size()));
    }

    private static ItemStack buildPiece(EquipmentSlot slot, String registryName) {
        if (registryName == null || registryName.isBlank()) {
            return ItemStack.f_41583_;
        }
        ResourceLocation id = ResourceLocation.m_135820_(registryName.trim());
        if (id == null) {
            return ItemStack.f_41583_;
        }

        // Gate Marbled's Arsenal items behind the compat toggle.
        if (id.m_135827_().equals("marbledsarsenal") && !MarblesArsenalCompat.isEnabled()) {
            return ItemStack.f_41583_;
        }

        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null || item == Items.f_41852_) {
            // Warns only when the id's namespace belongs to a loaded mod, so entries for absent
            // mods fail quietly.
            if (ModList.get().isLoaded(id.m_135827_())) {
                TaCZHostiles.LOGGER.warn("[ArmorLoadout] Could not find item '{}' for slot {}", id, slot);
            }
            return ItemStack.f_41583_;
        }

        ItemStack stack = new ItemStack(item);
        // Damageable pieces start at full durability.
        if (item.m_41465_()) {
            stack.m_41784_().m_128405_("Damage", 0);
        }
        return stack;
    }
}
