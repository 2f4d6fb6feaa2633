// Stand-in for TaCZ's AllowAttachmentTagMatcher: whether the gun pack allows an attachment on a gun.
package com.tacz.guns.util;

import com.tacz.guns.api.TimelessAPI;
import net.minecraft.resources.ResourceLocation;

public final class AllowAttachmentTagMatcher {
    private AllowAttachmentTagMatcher() {}

    public static boolean match(ResourceLocation gunId, ResourceLocation attachmentId) {
        return TimelessAPI.getCommonGunIndex(gunId).map(i -> i.getGunData().allowIds.contains(attachmentId)).orElse(false);
    }
}
