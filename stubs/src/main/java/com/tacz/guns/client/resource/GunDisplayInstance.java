// Stand-in for TaCZ's GunDisplayInstance: only the third-person player animator id.
package com.tacz.guns.client.resource;

import net.minecraft.resources.ResourceLocation;

public record GunDisplayInstance(ResourceLocation animator3rd) {
    public ResourceLocation getPlayerAnimator3rd() { return animator3rd; }
}
