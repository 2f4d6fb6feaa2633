// Stand-in for Minecraft's MinecraftServer: one overworld, its players, the command dispatcher and the tick.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModLoader;

public class MinecraftServer {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final ServerLevel overworld;

    public MinecraftServer() { overworld = new ServerLevel(this); }

    public ServerLevel overworld() { return overworld; }

    public List<ServerPlayer> players() { return Collections.unmodifiableList(players); }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public GameProfileCache m_129927_() { return profileCache; }

    /** A player joins the overworld at x, y, z (offline-mode UUID from the name) and the profile cache. */
    public ServerPlayer addPlayer(String name, int opLevel, double x, double y, double z) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(overworld, profile);
        player.permissionLevel = opLevel;
        player.m_6034_(x, y, z);
        profileCache.add(profile);
        players.add(player);
        overworld.m_7967_(player);
        return player;
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        player.discard();
    }

    /** One server tick: per level, LevelTickEvent START, the level's tick, END; then the client's render when it runs. */
    public void tickServer() {
        for (ServerLevel level : List.of(overworld)) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level));
            if (ModLoader.isClient()) Minecraft.m_91087_().renderAll(level);
        }
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tickServer();
    }

    public int runCommand(ServerPlayer player, String line) { return runCommand(CommandSourceStack.of(player), line); }

    /** Runs a line through the dispatcher; a syntax error goes to the source as a failure and gives 0. */
    public int runCommand(CommandSourceStack source, String line) {
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }
}
