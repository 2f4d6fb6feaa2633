package com.prilatro.tachostiles.common.registry;

import com.prilatro.tachostiles.common.entity.ScavengerEntity;
import com.prilatro.tachostiles.common.entity.SoldierEntity;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;

/**
 * Gives each NPC type its attribute set. Max health and follow range are then overwritten per
 * entity from the config, in AbstractScavEntity's constructor.
 */
public class AttributeRegistry {

    public static void register(EntityAttributeCreationEvent event) {
        event.put(EntityTypeRegistry.SCAVENGER.get(), ScavengerEntity.createAttributes().m_22265_());
        event.put(EntityTypeRegistry.SOLDIER.get(), SoldierEntity.createAttributes().m_22265_());
    }
}
