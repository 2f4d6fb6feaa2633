// Stand-in for Forge's SpawnPlacementRegisterEvent: mods give spawn placement rules for their entity types.
package net.minecraftforge.event.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

public class SpawnPlacementRegisterEvent extends Event {
    public enum Operation { OR, AND, REPLACE }

    /** One type's rule: where it spawns and the predicate that allows a spawn. */
    public record Placement<T extends Entity>(SpawnPlacements.Type type, Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate) {}

    private static final Map<EntityType<?>, Placement<?>> PLACEMENTS = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type type, Heightmap.Types heightmap,
                                            SpawnPlacements.SpawnPredicate<T> predicate, Operation op) {
        Placement<T> old = (Placement<T>) PLACEMENTS.get(entityType);
        SpawnPlacements.SpawnPredicate<T> p = old == null || op == Operation.REPLACE ? predicate
                : op == Operation.OR ? (t, l, r, pos, rnd) -> old.predicate().test(t, l, r, pos, rnd) || predicate.test(t, l, r, pos, rnd)
                : (t, l, r, pos, rnd) -> old.predicate().test(t, l, r, pos, rnd) && predicate.test(t, l, r, pos, rnd);
        PLACEMENTS.put(entityType, new Placement<>(type, heightmap, p));
    }

    /** The rule registered for this type, or null. */
    public static Placement<?> get(EntityType<?> entityType) { return PLACEMENTS.get(entityType); }
}
