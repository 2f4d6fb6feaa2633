// Stand-in for Minecraft's Registries: the registry keys the mod and the stand-in name.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class Registries {
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ = ResourceKey.registry("entity_type");
    public static final ResourceKey<Registry<Block>> BLOCK = ResourceKey.registry("block");
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.registry("dimension");

    private Registries() {}
}
