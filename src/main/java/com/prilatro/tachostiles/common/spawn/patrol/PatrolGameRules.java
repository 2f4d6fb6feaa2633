package com.prilatro.tachostiles.common.spawn.patrol;

import net.minecraft.world.level.GameRules;

/**
 * The game rule that switches the patrol spawner: {@code /gamerule spawnHostilePatrols false}
 * stops every patrol spawn. On by default.
 */
public class PatrolGameRules {

    public static GameRules.Key<GameRules.BooleanValue> SPAWN_HOSTILE_PATROLS;

    /** Registers the rule. Called once from the mod constructor, before any level exists. */
    public static void init() {
        SPAWN_HOSTILE_PATROLS = GameRules.m_46189_("spawnHostilePatrols",
                GameRules.Category.SPAWNING, GameRules.BooleanValue.m_46250_(true));
    }
}
