// Stand-in for Minecraft's GameProfileArgument: a player name or UUID, resolved to profiles the server knows.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.players.GameProfileCache;

public class GameProfileArgument implements ArgumentType<String> {
    public static GameProfileArgument m_94584_() { return new GameProfileArgument(); }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        if (!word.matches("[A-Za-z0-9_]{1,16}|[0-9a-fA-F-]{32,36}")) throw new CommandSyntaxException("Invalid player name or UUID '" + word + "'");
        return word;
    }

    /** A known player name (online or in the profile cache) gives its profile; a UUID gives the cached one, else a profile named by the UUID. */
    public static Collection<GameProfile> m_94590_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        String word = ctx.getArgument(name, String.class);
        GameProfileCache cache = ctx.getSource().m_81377_().m_129927_();
        var byName = cache.get(word);
        if (byName.isPresent()) return List.of(byName.get());
        try {
            UUID id = UUID.fromString(word);
            return List.of(cache.m_11002_(id).orElse(new GameProfile(id, word)));
        } catch (IllegalArgumentException notUuid) {
            throw new CommandSyntaxException("Unknown player: " + word);
        }
    }
}
