// Stand-in for TaCZ's IGun: reads a gun stack's tag (GunId, Attachment<TYPE> -> tag -> AttachmentId).
package com.tacz.guns.api.item;

import com.tacz.guns.api.item.attachment.AttachmentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import javax.annotation.Nullable;

public interface IGun {
    @Nullable
    static IGun getIGunOrNull(@Nullable ItemStack stack) {
        return stack != null && stack.m_41720_() instanceof IGun gun ? gun : null;
    }

    /** The gun id of the stack's GunId tag; null when it has none. */
    @Nullable
    default ResourceLocation getGunId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? null : ResourceLocation.m_135820_(tag.m_128461_("GunId"));
    }

    /** The attachment installed in that slot; null when the slot is empty. */
    @Nullable
    default ResourceLocation getAttachmentId(ItemStack stack, AttachmentType type) {
        CompoundTag tag = stack.m_41783_();
        String key = "Attachment" + type.name();
        if (tag == null || !tag.m_128441_(key)) return null;
        String id = tag.m_128469_(key).m_128469_("tag").m_128461_("AttachmentId");
        return id.isEmpty() ? null : ResourceLocation.m_135820_(id);
    }
}
