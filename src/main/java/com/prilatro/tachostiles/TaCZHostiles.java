/*
 * Entry point of the mod, run once when it loads. The constructor registers entity and item
 * registries on the mod event bus, then hooks listeners for attributes, spawn placements and
 * creative tabs. On the client only, it also hooks renderer registration and a resource reload
 * listener. It then registers two common config files and initialises patrol game rules, all
 * before the bus fires any of those events.
 */
package com.prilatro.tachostiles;

import com.prilatro.tachostiles.client.animation.GunAnimationCache;
import com.prilatro.tachostiles.client.renderer.ScavengerRenderer;
import com.prilatro.tachostiles.client.renderer.SoldierRenderer;
import com.prilatro.tachostiles.common.registry.AttributeRegistry;
import com.prilatro.tachostiles.common.registry.EntityTypeRegistry;
import com.prilatro.tachostiles.common.registry.ItemRegistry;
import com.prilatro.tachostiles.common.spawn.patrol.PatrolGameRules;
import com.mojang.logging.LogUtils;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod(TaCZHostiles.MODID)
@SuppressWarnings("removal")
public class TaCZHostiles {

    public static final String MODID = "tacz_hostiles";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TaCZHostiles() {
        var modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Registries must be attached to the mod bus here so their entries are registered when the
        // bus fires its registration events.
        EntityTypeRegistry.ENTITY_TYPES.register(modBus);
        ItemRegistry.ITEMS.register(modBus);

        modBus.addListener(AttributeRegistry::register);
        modBus.addListener(this::registerSpawnPlacements);
        // Renderer and client reload hooks are skipped on a dedicated server, which has no client
        // classes to load.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(this::registerRenderers);
            modBus.addListener(this::registerReloadListeners);
        }
        modBus.addListener(ItemRegistry::addToCreativeTabs);

        ModLoadingContext.get().registerConfig(
            ModConfig.Type.COMMON, Config.SPEC, "tacz_hostiles/tacz_hostiles-common.toml");
        // Second common config with its own file path, built against the currently active mod
        // container.
        new ModConfig(
            ModConfig.Type.COMMON, EquipmentConfig.SPEC, ModLoadingContext.get().getActiveContainer(),
            "tacz_hostiles/tacz_hostiles-equipment.toml");

        PatrolGameRules.init();
    }

    private void registerSpawnPlacements(SpawnPlacementRegisterEvent event) {
        // Operation.OR joins Mob::m_217057_ with any other predicate registered for the same
        // entity type, so a spawn passes if either allows it.
        event.register(EntityTypeRegistry.SCAVENGER.get(),
            SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            Mob::m_217057_, SpawnPlacementRegisterEvent.Operation.OR);
        event.register(EntityTypeRegistry.SOLDIER.get(),
            SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            Mob::m_217057_, SpawnPlacementRegisterEvent.Operation.OR);
    }

    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EntityTypeRegistry.SCAVENGER.get(), ScavengerRenderer::new);
        event.registerEntityRenderer(EntityTypeRegistry.SOLDIER.get(), SoldierRenderer::new);
    }

    /**
     * Clears the animation clip cache whenever client resources reload.
     */
    private void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // The cast makes the lambda a ResourceManagerReloadListener; clearing the cache makes
        // animator files be re-read from the reloaded resource packs.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> GunAnimationCache.clear());
    }
}
