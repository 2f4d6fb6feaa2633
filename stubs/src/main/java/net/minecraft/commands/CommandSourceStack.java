// Stand-in for Minecraft's CommandSourceStack: who runs a command; its feedback is printed and kept.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Keeps every feedback message in messages, which Minecraft's command source does not do.
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final String name;
    private final int permissionLevel;
    /** Every message sent to this source (success, failure, system), in order. */
    public final List<Component> messages = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, Entity entity, String name, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public static CommandSourceStack of(ServerPlayer player) {
        return new CommandSourceStack(player.m_284548_().getServer(), player, player.m_7755_().getString(), player.permissionLevel);
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public MinecraftServer m_81377_() { return server; }

    public String m_81368_() { return name; }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /**
     * broadcastToOps is ignored here, while Minecraft also echoes success to other operators when
     * it is true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { send("success", message.get()); }

    public void m_81352_(Component message) { send("failure", message); }

    public void m_243053_(Component message) { send("message", message); }

    private void send(String kind, Component message) {
        messages.add(message);
        // A player's command feedback shows in that player's chat, as in Minecraft.
        if (entity instanceof ServerPlayer p) p.m_213846_(message);
        else System.out.println("[" + kind + " to " + name + "] " + message.getString());
    }
}
