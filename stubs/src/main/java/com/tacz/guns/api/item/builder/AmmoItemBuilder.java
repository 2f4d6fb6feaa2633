// Stand-in for TaCZ's AmmoItemBuilder: a tacz:ammo stack tagged with its ammo id.
package com.tacz.guns.api.item.builder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class AmmoItemBuilder {
    private ResourceLocation id;
    private int count = 1;

    public static AmmoItemBuilder create() { return new AmmoItemBuilder(); }

    public AmmoItemBuilder setId(ResourceLocation id) { this.id = id; return this; }

    public AmmoItemBuilder setCount(int count) { this.count = count; return this; }

    /** Empty when no ammo id is set, the count is not positive, or tacz:ammo is not registered. */
    public ItemStack build() {
        Item ammo = ForgeRegistries.ITEMS.getValue(new ResourceLocation("tacz", "ammo"));
        if (id == null || count <= 0 || ammo == null || ammo == Items.f_41852_) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(ammo, count);
        stack.m_41784_().m_128359_("AmmoId", id.toString());
        return stack;
    }
}
