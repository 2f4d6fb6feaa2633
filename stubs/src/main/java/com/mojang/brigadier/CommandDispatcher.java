// Stand-in for Brigadier's CommandDispatcher: a tree of registered commands that runs a typed line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.*;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.put(command.getName(), command);
        return command;
    }

    public Map<String, LiteralArgumentBuilder<S>> getRoots() { return roots; }

    /**
     * Runs a line (words split on spaces, a leading '/' ignored): each word must match a child of the node
     * reached so far (a literal first, else an argument that parses it) whose requirement the source meets;
     * then the deepest node on that way that has a command runs.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String line = input.startsWith("/") ? input.substring(1) : input;
        String[] words = line.trim().split("\\s+");
        Map<String, Object> args = new HashMap<>();
        List<? extends ArgumentBuilder<S, ?>> children = List.copyOf(roots.values());
        Command<S> command = null;
        String done = "";
        for (String word : words) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException bad = null;
            boolean denied = false;
            for (int pass = 0; pass < 2 && next == null; pass++) {
                for (ArgumentBuilder<S, ?> child : children) {
                    if ((child instanceof LiteralArgumentBuilder) != (pass == 0)) continue;
                    Object value;
                    try {
                        value = child.match(word);
                    } catch (CommandSyntaxException e) {
                        bad = e;
                        continue;
                    }
                    if (value == null) continue;
                    if (!child.getRequirement().test(source)) {
                        denied = true;
                        continue;
                    }
                    if (pass == 1) args.put(child.getName(), value);
                    next = child;
                    break;
                }
            }
            if (next == null) {
                String at = (done + " <--[HERE] " + word).trim();
                if (denied) throw new CommandSyntaxException("You are not allowed to use this command: " + at);
                if (bad != null) throw new CommandSyntaxException(bad.getMessage() + ": " + at);
                throw new CommandSyntaxException("Unknown or incomplete command: " + at);
            }
            if (next.getCommand() != null) command = next.getCommand();
            children = next.getArguments();
            done = done + " " + word;
        }
        if (command == null) throw new CommandSyntaxException("Incomplete command: " + line.trim());
        return command.run(new CommandContext<>(source, args));
    }
}
