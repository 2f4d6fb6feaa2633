// Stand-in for TaCZ's GunData: one gun's entry of the stand-in gun pack (data/tacz/gun_pack.json).
package com.tacz.guns.resource.pojo.data.gun;

import com.tacz.guns.api.item.attachment.AttachmentType;
import net.minecraft.resources.ResourceLocation;

import java.util.List;
import java.util.Set;

/**
 * Built through its constructor with only a few fields, where TaCZ's GunData is read from gun pack
 * JSON by Gson.
 */
public class GunData {
    public record Cooldown(float tactical, float empty) {
        public float getTacticalTime() { return tactical; }

        public float getEmptyTime() { return empty; }
    }

    public record ReloadData(Cooldown cooldown) {
        public Cooldown getCooldown() { return cooldown; }
    }

    private final ResourceLocation ammoId;
    private final List<AttachmentType> allowTypes;
    private final ReloadData reload;
    public final Set<ResourceLocation> allowIds;
    public final int magazine;
    public final float damage;
    public final long intervalMs;
    public final boolean bolt;
    public final ResourceLocation animator3rd;

    public GunData(ResourceLocation ammoId, int magazine, float damage, long intervalMs, boolean bolt,
                   float tactical, float empty, List<AttachmentType> allowTypes, Set<ResourceLocation> allowIds,
                   ResourceLocation animator3rd) {
        this.ammoId = ammoId;
        this.magazine = magazine;
        this.damage = damage;
        this.intervalMs = intervalMs;
        this.bolt = bolt;
        this.reload = new ReloadData(new Cooldown(tactical, empty));
        this.allowTypes = allowTypes;
        this.allowIds = allowIds;
        this.animator3rd = animator3rd;
    }

    public ResourceLocation getAmmoId() { return ammoId; }

    public List<AttachmentType> getAllowAttachments() { return allowTypes; }

    public ReloadData getReloadData() { return reload; }
}
