// Stand-in for SmartBrainLib's SetPlayerLookTarget: look target = the nearest player within 8 blocks.
package net.tslat.smartbrainlib.api.core.behaviour.custom.target;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.object.FreePositionTracker;
import net.tslat.smartbrainlib.util.BrainUtils;

public class SetPlayerLookTarget<E extends LivingEntity> extends ExtendedBehaviour<E> {
    private Player player;

    @Override protected boolean m_6114_(ServerLevel level, E entity) {
        player = level.m_45930_(entity, 8.0);
        return player != null;
    }

    @Override protected void start(E entity) {
        // This stub stores a fixed point at the player's eyes, which does not follow the player;
        // SmartBrainLib tracks the player entity itself.
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, new FreePositionTracker(player.m_146892_()));
        player = null;
    }
}
