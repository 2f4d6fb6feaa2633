// Stand-in for Forge's ForgeRegistries: the item, entity type and mob effect registries.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    private ForgeRegistries() {}

    public static final IForgeRegistry<Item> ITEMS = new Registry<>(new ResourceLocation("minecraft", "air"));
    /**
     * Undefaulted here; Forge's entity type registry gives the pig for unknown ids.
     */
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new Registry<>(null);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new Registry<>(null);

    private static final class Registry<V> implements IForgeRegistry<V> {
        private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
        private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
        private final ResourceLocation defaultKey;

        Registry(ResourceLocation defaultKey) { this.defaultKey = defaultKey; }

        @Override public V getValue(ResourceLocation key) {
            V v = byKey.get(key);
            return v != null || defaultKey == null ? v : byKey.get(defaultKey);
        }

        @Override public ResourceLocation getKey(V value) { return keys.get(value); }

        /**
         * Never frozen; Forge freezes its registries once registration ends.
         */
        @Override public synchronized void register(ResourceLocation key, V value) {
            if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate registration of " + key);
            byKey.put(key, value);
            keys.put(value, key);
        }
    }
}
