/*
 * Decides, level by level, when to spawn hostile patrols near players and spawns them. tick checks
 * the patrol game rule, then runs evaluatePlayer for each player against per-player state kept in
 * PatrolSavedData: a cooldown, a tick counter and a rising chance. When a player's window elapses
 * and the roll succeeds, attemptSpawnForPlayer picks a faction and finds a ring position around
 * the player. It gives up if a nearby player is on cooldown or the spot is near a player base;
 * otherwise it spawns a leader-led squad, maybe a rival squad, and warns the player. Exceptions
 * are caught and logged at level, player and squad-member scope, so one failure does not stop the
 * rest.
 */
package com.prilatro.tachostiles.common.spawn.patrol;

import com.prilatro.tachostiles.Config;
import com.prilatro.tachostiles.TaCZHostiles;
import com.prilatro.tachostiles.common.entity.AbstractScavEntity;
import com.prilatro.tachostiles.common.registry.EntityTypeRegistry;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;

public class HostilePatrolSpawner {

    /**
     * Matches each config entry against either the player's name or the UUID string, ignoring
     * case; an empty list exempts nobody.
     */
    private static boolean isExempt(UUID id, String name) {
        for (String entry : Config.PATROL_EXEMPT_PLAYERS.get()) {
            if (entry.equalsIgnoreCase(name) || entry.equalsIgnoreCase(id.toString())) return true;
        }
        return false;
    }

    /**
     * Each player's evaluation is wrapped on its own, so an exception for one player is logged and
     * the loop moves on to the next.
     */
    public static void tick(ServerLevel level) {
        try {
            boolean enabled = level.m_46469_().m_46207_(PatrolGameRules.SPAWN_HOSTILE_PATROLS);
            if (!enabled) return;

            PatrolSavedData data = PatrolSavedData.get(level);
            RandomSource random = level.m_213780_();

            for (ServerPlayer player : level.m_6907_()) {
                try {
                    evaluatePlayer(level, data, player, random);
                } catch (Throwable e) {
                    TaCZHostiles.LOGGER.error("[HostilePatrolSpawner] Error evaluating patrol spawn for player {}: {}",
                            player.m_7755_().getString(), e.toString(), e);
                }
            }
        } catch (Throwable e) {
            TaCZHostiles.LOGGER.error("[HostilePatrolSpawner] Error during patrol tick for level {}: {}",
                    level.m_46472_().m_135782_(), e.toString(), e);
        }
    }

    /**
     * The checks run in a fixed order: cooldown first, then the tick window, then the roll. While
     * a cooldown is running the tick counter does not advance.
     */
    private static void evaluatePlayer(ServerLevel level, PatrolSavedData data, ServerPlayer player, RandomSource random) {
        if (player.m_5833_() || player.m_7500_()) return;

        UUID id = player.m_20148_();
        String name = player.m_7755_().getString();

        if (isExempt(id, name)) return;

        // The cooldown is set after a successful roll and drops by one on each evaluation until it
        // reaches zero.
        int cooldown = data.getCooldown(id);
        if (cooldown > 0) {
            data.setCooldown(id, cooldown - 1);
            return;
        }

        // The stored counter runs 1 up to window-1. On the call where it would reach the window it
        // resets to 0 and a roll happens, so with a window of 1200 there is one roll per 1200
        // evaluations.
        int ticksSinceEval = data.getTickCounter(id) + 1;
        if (ticksSinceEval < Config.PATROL_TICK_WINDOW.get()) {
            data.setTickCounter(id, ticksSinceEval);
            return;
        }

        data.setTickCounter(id, 0);
        double baseChance = Config.PATROL_BASE_CHANCE.get();
        double chance = data.getChance(id, baseChance);
        double roll = random.m_188500_();

        // Chance and cooldown are reset before the spawn attempt. A failed attempt, such as no
        // position found or a spot near a base, still costs the full cooldown.
        if (roll < chance) {
            data.setChance(id, baseChance);
            data.setCooldown(id, Config.PATROL_COOLDOWN_TICKS.get());
            attemptSpawnForPlayer(level, player, random);
        } else {
            // A failed roll raises the chance for the next window, capped at 1.0
            double bumped = Math.min(1.0, chance + baseChance * Config.PATROL_FAILURE_MULTIPLIER.get());
            // Example: base 0.05 with multiplier 0.5 gives chances of 0.05, then 0.075, then 0.1
            // after two failed windows.
            data.setChance(id, bumped);
        }
    }

    /**
     * Returns true only when at least one squad member was added. It returns false on a group
     * cooldown, on no position, on a spot near a base, or on any exception. Called directly, it
     * skips the chance and cooldown bookkeeping in evaluatePlayer.
     */
    public static boolean attemptSpawnForPlayer(ServerLevel level, ServerPlayer player, RandomSource random) {
        try {
            if (hasNearbyActiveCooldown(level, player)) return false;

            // With BOTH, a random boolean picks soldier or scavenger with even odds.
            EntityType<? extends AbstractScavEntity> faction = switch (Config.PATROL_FACTION.get()) {
                case SCAVENGER_ONLY -> EntityTypeRegistry.SCAVENGER.get();
                case SOLDIER_ONLY -> EntityTypeRegistry.SOLDIER.get();
                case BOTH -> random.m_188499_() ? EntityTypeRegistry.SOLDIER.get() : EntityTypeRegistry.SCAVENGER.get();
            };

            BlockPos pos = PatrolPositionHelper.findSpawnPosition(
                    level, player,
                    Config.PATROL_MIN_DISTANCE.get(),
                    Config.PATROL_MAX_DISTANCE.get(),
                    random, faction);
            if (pos == null) return false;
            if (PlayerBaseEvaluator.isNearPlayerBase(level, pos)) return false;

            int squadSize = rollSquadSize(random);
            int spawnedCount = spawnSquad(level, pos, faction, squadSize, random);
            
            TaCZHostiles.LOGGER.info("[HostilePatrolSpawner] Squad spawn complete: {}/{} entities successfully added at {}", spawnedCount, squadSize, pos);

            // A rival squad is only considered after the first squad put at least one member into
            // the level.
            if (spawnedCount > 0) {
                maybeSpawnRivalPatrol(level, player, pos, faction, random);
            }

            if (spawnedCount > 0 && Config.PATROL_SPAWN_WARNING.get()) {
                // The label comes from comparing against the soldier type; any other faction is
                // labelled Scavenger.
                String factionName = faction == EntityTypeRegistry.SOLDIER.get() ? "Soldier" : "Scavenger";
                player.m_213846_(Component.m_237113_(factionName + " patrol spotted in the area!")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
            }

            return spawnedCount > 0;
        } catch (Throwable e) {
            TaCZHostiles.LOGGER.error("[HostilePatrolSpawner] Error resolving patrol spawn for player {}: {}",
                    player.m_7755_().getString(), e.toString(), e);
            return false;
        }
    }

    /**
     * Min and max are ordered before use, so a config of min 6 and max 3 still yields 3 +
     * nextInt(4), that is 3 to 6. Equal values give nextInt(1), which is always 0, so the size is
     * fixed.
     */
    private static int rollSquadSize(RandomSource random) {
        int min = Math.min(Config.PATROL_SQUAD_SIZE_MIN.get(), Config.PATROL_SQUAD_SIZE_MAX.get());
        int max = Math.max(Config.PATROL_SQUAD_SIZE_MIN.get(), Config.PATROL_SQUAD_SIZE_MAX.get());
        return min + random.m_188503_(max - min + 1);
    }

    /**
     * Needs faction mode BOTH, the rival toggle, and a roll under the rival chance. The rival is
     * the opposite faction, placed 16 to 32 blocks around the first squad's anchor rather than the
     * player. Its spawn count is ignored and no warning is sent.
     */
    private static void maybeSpawnRivalPatrol(ServerLevel level, ServerPlayer player, BlockPos firstPos,
                                               EntityType<? extends AbstractScavEntity> firstFaction, RandomSource random) {
        if (Config.PATROL_FACTION.get() != Config.PatrolFaction.BOTH) return;
        if (!Config.RIVAL_PATROLS.get()) return;
        if (random.m_188500_() >= Config.RIVAL_PATROL_CHANCE.get()) return;

        EntityType<? extends AbstractScavEntity> rival = firstFaction == EntityTypeRegistry.SOLDIER.get()
                ? EntityTypeRegistry.SCAVENGER.get()
                : EntityTypeRegistry.SOLDIER.get();

        BlockPos rivalPos = PatrolPositionHelper.findRingPosition(level, firstPos, 16, 32, random, rival);
        if (rivalPos == null) return;
        if (PlayerBaseEvaluator.isNearPlayerBase(level, rivalPos)) return;

        spawnSquad(level, rivalPos, rival, rollSquadSize(random), random);
    }

    /**
     * Returns true if any other player within the configured radius still has a cooldown. Squared
     * distances are compared, and the radius is widened to double before squaring so a large
     * radius cannot overflow an int.
     */
    private static boolean hasNearbyActiveCooldown(ServerLevel level, ServerPlayer player) {
        if (!Config.PATROL_GROUP_COOLDOWN.get()) return false;

        int radius = Config.PATROL_GROUP_RADIUS.get();
        PatrolSavedData data = PatrolSavedData.get(level);

        double radiusSq = (double) radius * (double) radius;

        for (ServerPlayer other : level.m_6907_()) {
            if (other.m_20148_().equals(player.m_20148_())) continue;
            if (player.m_20280_(other) <= radiusSq) {
                if (data.getCooldown(other.m_20148_()) > 0) return true;
            }
        }
        return false;
    }

    /**
     * Member 0 spawns on the anchor and becomes the leader. The others are placed up to 2 blocks
     * away and tagged with the leader's UUID. The leader id is only recorded once the leader is
     * actually added, so if the leader fails, followers get a null leader id. Returns how many
     * members were added.
     */
    private static int spawnSquad(ServerLevel level, BlockPos anchor,
                                   EntityType<? extends AbstractScavEntity> faction,
                                   int squadSize, RandomSource random) {
        UUID leaderId = null;
        int addedCount = 0;

        for (int i = 0; i < squadSize; i++) {
            try {
                BlockPos spawnAt = (i == 0) ? anchor :
                        PatrolPositionHelper.findNearbySpawnPosition(level, anchor, 2, random, faction);

                AbstractScavEntity entity = faction.m_20615_(level);
                if (entity == null) {
                    TaCZHostiles.LOGGER.error("[HostilePatrolSpawner] EntityType.create returned null for {} at {}", faction, spawnAt);
                    continue;
                }

                // Centres the entity on the block column with a random yaw from 0 to 360 degrees
                // and zero pitch.
                entity.m_7678_(
                        spawnAt.m_123341_() + 0.5,
                        spawnAt.m_123342_(),
                        spawnAt.m_123343_() + 0.5,
                        random.m_188501_() * 360f,
                        0f);
                
                entity.m_6518_(level, level.m_6436_(spawnAt), MobSpawnType.EVENT, null, null);

                // The leader flag and leader id are set before the entity is added to the level,
                // so they are already in place when it joins.
                if (i == 0) {
                    entity.patrolLeader = true;
                } else {
                    entity.patrolLeaderId = leaderId;
                }

                boolean added = level.m_7967_(entity);
                if (added) {
                    addedCount++;
                    if (i == 0) {
                        leaderId = entity.m_20148_();
                    }
                } else {
                    TaCZHostiles.LOGGER.error("[HostilePatrolSpawner] addFreshEntity returned false for squad member {} ({}) at {}", i, faction, spawnAt);
                }
            } catch (Throwable e) {
                TaCZHostiles.LOGGER.error("[HostilePatrolSpawner] Error spawning squad member {} of faction {} at {}: {}", i, faction, anchor, e.toString(), e);
            }
        }
        return addedCount;
    }
}
