// Stand-in for Minecraft's ServerPlayer: a player on the server with a permission level and a chat log.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public int permissionLevel;
    /** Every system message sent to this player, in order (tests read it). */
    public final List<Component> received = new ArrayList<>();

    public ServerPlayer(ServerLevel level, GameProfile profile) { super(level, profile); }

    public ServerLevel m_284548_() { return (ServerLevel) level; }

    public void m_213846_(Component message) {
        received.add(message);
        System.out.println("[chat to " + getGameProfile().getName() + "] " + message.getString());
    }
}
