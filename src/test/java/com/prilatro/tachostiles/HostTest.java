/*
 * Serves as the base class for these tests. It builds the server once per JVM and keeps it in a
 * static field. Before each test it removes all players, clears the overworld and lays a floor at
 * y 63 from -40 to 40. After each test it undoes the config changes made through config(). Helpers
 * place blocks and put entities and players at y 64, on that floor. The server persists between
 * tests, so any other state a test changes carries over.
 */
package com.prilatro.tachostiles;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Loads the mod once per JVM through the stand-in loader, with its client part, as the host does;
 * each test gets the overworld cleared to a stone floor at y 63 and its config changes undone.
 */
public abstract class HostTest {

    protected static final Path GAME_DIR = Path.of("target", "test-run");
    /**
     * Static initialisation runs load once per JVM, before any test in any subclass.
     */
    protected static final MinecraftServer SERVER = load();
    protected ServerLevel level;
    private final List<Runnable> undo = new ArrayList<>();

    private static MinecraftServer load() {
        try (Stream<Path> old = Files.exists(GAME_DIR) ? Files.walk(GAME_DIR) : Stream.empty()) {
            // Reverse order deletes children before their directories; a failed delete is ignored.
            old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ModLoader.load(GAME_DIR, true);
    }

    @BeforeEach
    void freshLevel() {
        level = SERVER.overworld();
        // The list is copied first because removePlayer changes the players collection while it is
        // being walked.
        List.copyOf(SERVER.players()).forEach(SERVER::removePlayer);
        level.clear();
        fill(-40, 63, -40, 40, 63, 40, Blocks.f_50069_);
    }

    @AfterEach
    void undoConfig() {
        // Undoing in reverse means a value set twice in one test ends at its value from before the
        // first change.
        for (int i = undo.size() - 1; i >= 0; i--) undo.get(i).run();
    }

    /** Sets a config value for this test only. */
    protected <T> void config(ForgeConfigSpec.ConfigValue<T> value, T to) {
        // The value is captured before the set; for a second call on the same value this is the
        // first call's value, which the reverse undo then overrides.
        T before = value.get();
        undo.add(() -> value.set(before));
        value.set(to);
    }

    protected void fill(int x0, int y0, int z0, int x1, int y1, int z1, Block block) {
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(x0, y0, z0), new BlockPos(x1, y1, z1))) {
            level.m_7731_(p, block.defaultState(), 3);
        }
    }

    protected <T extends Entity> T spawn(EntityType<T> type, double x, double z, float yaw) {
        T entity = type.m_20615_(level);
        // y 64 is the first air layer above the floor.
        entity.m_7678_(x, 64, z, yaw, 0);
        level.m_7967_(entity);
        return entity;
    }

    protected ServerPlayer player(String name, double x, double z) {
        // The player also stands at y 64, on the floor.
        return SERVER.addPlayer(name, 2, x, 64, z);
    }
}
