package com.prilatro.tachostiles.common.spawn.patrol;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The patrol spawner's per-player counters for one level: cooldown, window counter and chance,
 * keyed by player UUID. Saved with the level, one compound per player under its UUID string.
 */
public class PatrolSavedData extends SavedData {

    private static final String NAME = "tacz_hostiles_patrols";

    private final Map<UUID, Integer> cooldowns = new HashMap<>();
    private final Map<UUID, Integer> tickCounters = new HashMap<>();
    private final Map<UUID, Double> chances = new HashMap<>();

    /** Loads the level's data, or makes an empty one on first use. */
    public static PatrolSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(PatrolSavedData::load, PatrolSavedData::new, NAME);
    }

    public int getCooldown(UUID id) {
        return cooldowns.getOrDefault(id, 0);
    }

    public void setCooldown(UUID id, int ticks) {
        cooldowns.put(id, ticks);
        m_77762_();
    }

    public int getTickCounter(UUID id) {
        return tickCounters.getOrDefault(id, 0);
    }

    public void setTickCounter(UUID id, int ticks) {
        tickCounters.put(id, ticks);
        m_77762_();
    }

    /** A player with no stored chance gets the base chance. */
    public double getChance(UUID id, double base) {
        return chances.getOrDefault(id, base);
    }

    public void setChance(UUID id, double chance) {
        chances.put(id, chance);
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        Set<UUID> players = new HashSet<>(cooldowns.keySet());
        players.addAll(tickCounters.keySet());
        players.addAll(chances.keySet());
        for (UUID id : players) {
            CompoundTag player = new CompoundTag();
            player.m_128405_("Cooldown", getCooldown(id));
            player.m_128405_("TickCounter", getTickCounter(id));
            // A player without a stored chance writes none, so it still reads back as the base.
            if (chances.containsKey(id)) {
                player.m_128347_("Chance", chances.get(id));
            }
            tag.m_128365_(id.toString(), player);
        }
        return tag;
    }

    /** Reads back what m_7176_ wrote. Keys that are not UUIDs are skipped. */
    public static PatrolSavedData load(CompoundTag tag) {
        PatrolSavedData data = new PatrolSavedData();
        for (String key : tag.m_128431_()) {
            UUID id;
            try {
                id = UUID.fromString(key);
            } catch (IllegalArgumentException e) {
                continue;
            }
            CompoundTag player = tag.m_128469_(key);
            data.cooldowns.put(id, player.m_128451_("Cooldown"));
            data.tickCounters.put(id, player.m_128451_("TickCounter"));
            if (player.m_128441_("Chance")) {
                data.chances.put(id, player.m_128459_("Chance"));
            }
        }
        return data;
    }
}
