// Stand-in for Minecraft's Item: a kind of item with a stack size and an optional durability.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    private final int maxStackSize, maxDamage;

    public Item(Properties properties) {
        this.maxDamage = properties.maxDamage;
        this.maxStackSize = properties.maxDamage > 0 ? 1 : properties.maxStackSize;
    }

    public boolean m_41465_() { return maxDamage > 0; }
    public int getMaxDamage() { return maxDamage; }
    public int getMaxStackSize() { return maxStackSize; }

    @Override public String toString() {
        // Gives the full id here; Minecraft's Item.toString gives only the id's path.
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return key == null ? super.toString() : key.toString();
    }

    public static class Properties {
        int maxStackSize = 64, maxDamage;

        public Properties durability(int n) { maxDamage = n; return this; }
    }
}
