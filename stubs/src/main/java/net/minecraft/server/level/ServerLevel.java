// Stand-in for Minecraft's ServerLevel: the server's overworld; ticks its entities and holds its saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private DimensionDataStorage dataStorage = new DimensionDataStorage();

    /** The overworld of the server: x, z in -256..256, y -64..319, all air. */
    public ServerLevel(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    /** Plain: game time +1, then each live entity ticks (over a copy of the list), then the dead and discarded go. */
    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) if (e.m_6084_()) e.m_8119_();
        entities.removeIf(e -> !e.m_6084_());
    }

    /** Plain, for tests: all blocks back to air, all entities and saved data removed; game time kept. */
    public void clear() {
        blocks.clear();
        entities.clear();
        dataStorage = new DimensionDataStorage();
    }

    /** Plain: the live entities, read only. */
    public List<Entity> entities() { return Collections.unmodifiableList(entities); }

    /** Posts EntityJoinLevelEvent and adds the entity unless that is cancelled. */
    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity) || MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public Entity m_8791_(UUID id) {
        for (Entity e : entities) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }
}
