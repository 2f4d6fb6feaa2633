// Stand-in for TaCZ's IAmmoBox: an ammo box, creative (endless) when its tag says so.
package com.tacz.guns.api.item;

import net.minecraft.world.item.ItemStack;

public interface IAmmoBox {
    default void setCreative(ItemStack stack, boolean creative) {
        stack.m_41784_().m_128379_("Creative", creative);
    }

    default boolean isCreative(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128471_("Creative");
    }
}
