// Stand-in for Forge's ItemStackHandler: a fixed number of item stack slots.
package net.minecraftforge.items;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    protected final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack; }

    @Override public int getSlots() { return stacks.length; }

    @Override public ItemStack getStackInSlot(int slot) { return stacks[slot]; }

    @Override public int getSlotLimit(int slot) { return 64; }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack have = stacks[slot];
        // No isItemValid check is made; Forge's handler also rejects stacks that isItemValid
        // refuses for the slot.
        if (!have.m_41619_() && !ItemStack.isSameItemSameTags(have, stack)) return stack;
        int room = Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - have.getCount();
        int moved = Math.min(room, stack.getCount());
        if (moved <= 0) return stack;
        // Changes here and in setStackInSlot fire no onContentsChanged callback, unlike Forge.
        if (!simulate) {
            ItemStack put = stack.m_41777_();
            put.setCount(moved + have.getCount());
            stacks[slot] = put;
        }
        if (moved == stack.getCount()) return ItemStack.f_41583_;
        ItemStack rest = stack.m_41777_();
        rest.setCount(stack.getCount() - moved);
        return rest;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack have = stacks[slot];
        if (amount <= 0 || have.m_41619_()) return ItemStack.f_41583_;
        int taken = Math.min(amount, have.getCount());
        ItemStack out = have.m_41777_();
        out.setCount(taken);
        if (!simulate) {
            ItemStack left = have.m_41777_();
            left.setCount(have.getCount() - taken);
            stacks[slot] = left.getCount() == 0 ? ItemStack.f_41583_ : left;
        }
        return out;
    }
}
