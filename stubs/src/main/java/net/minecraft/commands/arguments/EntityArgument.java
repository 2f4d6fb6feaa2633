// Stand-in for Minecraft's EntityArgument: a player named by one word, found among the online players.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        // Selectors such as @p or @s fail here, though Minecraft's entity argument accepts them.
        if (!word.matches("[A-Za-z0-9_]{1,16}")) throw new CommandSyntaxException("Invalid player name '" + word + "'");
        return word;
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        String wanted = ctx.getArgument(name, String.class);
        for (ServerPlayer p : ctx.getSource().m_81377_().players()) {
            if (p.m_7755_().getString().equalsIgnoreCase(wanted)) return p;
        }
        throw new CommandSyntaxException("No player was found: " + wanted);
    }
}
