// Stand-in for Forge's SpawnPlacementRegisterEvent: mods give spawn placement rules for their entity types.
// The stand-in has no natural spawning, so nothing reads a rule and none is kept.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

public class SpawnPlacementRegisterEvent extends Event {
    public enum Operation { OR }

    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type type, Heightmap.Types heightmap,
                                            SpawnPlacements.SpawnPredicate<T> predicate, Operation op) {}
}
