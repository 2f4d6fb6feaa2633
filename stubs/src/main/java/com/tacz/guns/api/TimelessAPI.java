// Stand-in for TaCZ's TimelessAPI: lookups into the stand-in gun pack that GunMod.register() loads.
package com.tacz.guns.api;

import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.resource.index.CommonGunIndex;
import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class TimelessAPI {
    /** Filled by GunMod.register() from the gun pack. */
    public static final Map<ResourceLocation, CommonGunIndex> GUNS = new LinkedHashMap<>();
    public static final Map<ResourceLocation, CommonAttachmentIndex> ATTACHMENTS = new LinkedHashMap<>();

    private TimelessAPI() {}

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(GUNS.get(gunId));
    }

    public static Set<Map.Entry<ResourceLocation, CommonAttachmentIndex>> getAllCommonAttachmentIndex() {
        return ATTACHMENTS.entrySet();
    }

    public static Optional<ClientGunIndex> getClientGunIndex(ResourceLocation gunId) {
        // This builds a new client index from the common data on every call, unlike TaCZ, which
        // looks one up from client-loaded resources.
        return getCommonGunIndex(gunId).map(i -> new ClientGunIndex(i.getGunData()));
    }
}
