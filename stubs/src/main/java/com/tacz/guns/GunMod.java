// Stand-in for TaCZ's mod class: registers its items and loads the stand-in gun pack (data/tacz/gun_pack.json).
package com.tacz.guns;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAmmoBox;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GunMod {
    public static final String MOD_ID = "tacz";
    private static final String PACK = "/data/tacz/gun_pack.json";

    /** tacz:ammo_box: an ammo box that may be creative. */
    private static class AmmoBoxItem extends Item implements IAmmoBox {
        AmmoBoxItem() { super(new Item.Properties()); }
    }

    private GunMod() {}

    /** Called by the loader: the four items, then the gun pack. */
    public static void register() {
        ForgeRegistries.ITEMS.register(new ResourceLocation(MOD_ID, "modern_kinetic_gun"), new ModernKineticGunItem());
        ForgeRegistries.ITEMS.register(new ResourceLocation(MOD_ID, "ammo_box"), new AmmoBoxItem());
        ForgeRegistries.ITEMS.register(new ResourceLocation(MOD_ID, "ammo"), new Item(new Item.Properties()));
        ForgeRegistries.ITEMS.register(new ResourceLocation(MOD_ID, "attachment"), new Item(new Item.Properties()));
        // This reads one bundled JSON resource and throws when it is missing, unlike TaCZ, which
        // loads gun packs from the game's tacz folder.
        try (InputStream in = GunMod.class.getResourceAsStream(PACK)) {
            if (in == null) throw new IOException("missing " + PACK);
            loadPack(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Fills TimelessAPI's gun and attachment indexes from the pack. */
    private static void loadPack(JsonObject pack) {
        TimelessAPI.GUNS.clear();
        TimelessAPI.ATTACHMENTS.clear();
        for (Map.Entry<String, JsonElement> e : pack.getAsJsonObject("attachments").entrySet()) {
            TimelessAPI.ATTACHMENTS.put(rl(e.getKey()), new CommonAttachmentIndex(AttachmentType.valueOf(e.getValue().getAsString())));
        }
        JsonObject sets = pack.getAsJsonObject("attachment_sets");
        for (Map.Entry<String, JsonElement> e : pack.getAsJsonObject("guns").entrySet()) {
            JsonObject g = e.getValue().getAsJsonObject();
            List<AttachmentType> types = new ArrayList<>();
            for (JsonElement t : g.getAsJsonArray("types")) types.add(AttachmentType.valueOf(t.getAsString()));
            JsonElement a = g.get("attachments");
            JsonArray ids = a.isJsonArray() ? a.getAsJsonArray() : sets.getAsJsonArray(a.getAsString());
            Set<ResourceLocation> allow = new HashSet<>();
            for (JsonElement id : ids) allow.add(rl(id.getAsString()));
            GunData data = new GunData(rl(g.get("ammo").getAsString()), g.get("magazine").getAsInt(),
                    g.get("damage").getAsFloat(), g.get("interval_ms").getAsLong(),
                    g.has("bolt") && g.get("bolt").getAsBoolean(), g.get("tactical_reload").getAsFloat(),
                    g.get("empty_reload").getAsFloat(), List.copyOf(types), Set.copyOf(allow), rl(g.get("animator").getAsString()));
            TimelessAPI.GUNS.put(rl(e.getKey()), new CommonGunIndex(data));
        }
    }

    private static ResourceLocation rl(String id) {
        ResourceLocation r = ResourceLocation.m_135820_(id);
        if (r == null) throw new IllegalArgumentException("bad id in gun pack: " + id);
        return r;
    }
}
