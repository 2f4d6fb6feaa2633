// Stand-in for Minecraft's player Inventory: 36 plain slots.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();

    public Inventory() {
        for (int i = 0; i < 36; i++) items.add(ItemStack.f_41583_);
    }

    /** Merges the stack into like stacks, then empty slots; shrinks it by what fit; true when all of it fit. */
    public boolean m_36054_(ItemStack stack) {
        for (ItemStack have : items) {
            if (stack.m_41619_()) break;
            if (!have.m_41619_() && ItemStack.isSameItemSameTags(have, stack)) {
                int n = Math.min(stack.getCount(), have.getMaxStackSize() - have.getCount());
                if (n > 0) { have.grow(n); stack.shrink(n); }
            }
        }
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
            if (items.get(i).m_41619_()) {
                int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack put = stack.m_41777_();
                put.setCount(n);
                items.set(i, put);
                stack.shrink(n);
            }
        }
        return stack.m_41619_();
    }
}
