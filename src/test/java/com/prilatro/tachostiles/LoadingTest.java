/*
 * Checks in one pass that loading registered what the mod adds. This covers both entity types, a
 * spawned soldier's attributes matching config, both spawn eggs in a creative tab, the
 * hostile-patrol game rule being on, both config files written, the th command root, and client
 * renderers for both types.
 */
package com.prilatro.tachostiles;

import static org.junit.jupiter.api.Assertions.*;

import com.prilatro.tachostiles.common.registry.EntityTypeRegistry;
import com.prilatro.tachostiles.common.registry.ItemRegistry;
import com.prilatro.tachostiles.common.spawn.patrol.PatrolGameRules;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The mod loads through the stand-in loader. */
class LoadingTest extends HostTest {

    @Test
    void loadsTypesEggsRuleConfigsAndCommand() {
        assertSame(EntityTypeRegistry.SCAVENGER.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("tacz_hostiles:scavenger")));
        assertSame(EntityTypeRegistry.SOLDIER.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("tacz_hostiles:soldier")));
        var soldier = spawn(EntityTypeRegistry.SOLDIER.get(), 0, 0, 0);
        // The two attributes read here equal NPC_MAX_HEALTH and MAX_SIGHT_RANGE as currently
        // configured.
        assertEquals(Config.NPC_MAX_HEALTH.get(), soldier.m_21133_(Attributes.f_22276_));
        assertEquals(Config.MAX_SIGHT_RANGE.get(), soldier.m_21133_(Attributes.f_22277_));
        // A fresh soldier starts at its maximum health, so the configured maximum is in place
        // before health is set.
        assertEquals(soldier.m_21233_(), soldier.getHealth());
        assertTrue(BuildCreativeModeTabContentsEvent.contents(CreativeModeTabs.f_256731_).containsAll(
            List.of(ItemRegistry.SCAVENGER_SPAWN_EGG.get(), ItemRegistry.SOLDIER_SPAWN_EGG.get())));
        assertTrue(level.m_46469_().m_46207_(PatrolGameRules.SPAWN_HOSTILE_PATROLS));
        // HostTest deletes the game directory before loading, so these files exist only because
        // the mod wrote them during load.
        assertTrue(Files.exists(GAME_DIR.resolve("config/tacz_hostiles/tacz_hostiles-common.toml")));
        assertTrue(Files.exists(GAME_DIR.resolve("config/tacz_hostiles/tacz_hostiles-equipment.toml")));
        assertTrue(SERVER.getDispatcher().getRoots().containsKey("th"));
        // The client side was loaded too, so renderers exist for both entity types.
        assertTrue(Minecraft.m_91087_().dispatcher.renderers.keySet().containsAll(
            List.of(EntityTypeRegistry.SCAVENGER.get(), EntityTypeRegistry.SOLDIER.get())));
    }
}
