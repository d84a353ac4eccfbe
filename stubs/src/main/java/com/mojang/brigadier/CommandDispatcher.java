// Stand-in for Brigadier's CommandDispatcher: holds the registered commands and runs a typed line
// word by word down the tree. A node whose requirement fails is hidden from that source.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> commands = new ArrayList<>();

    /**
     * Keeps and returns the builder itself, where Brigadier builds a LiteralCommandNode under its
     * root and returns that node.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        commands.add(command);
        return command;
    }

    public List<LiteralArgumentBuilder<S>> getCommands() {
        return commands;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<? extends ArgumentBuilder<S, ?>> children = commands;
        ArgumentBuilder<S, ?> node = null;
        // Splits on spaces only, unlike Brigadier's StringReader, so quoted text is not read as
        // one argument.
        for (String word : input.trim().split(" +")) {
            node = match(children, word, source, arguments, node == null);
            children = node.getChildren();
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> match(List<? extends ArgumentBuilder<S, ?>> children, String word, S source,
                                        Map<String, Object> arguments, boolean first) throws CommandSyntaxException {
        CommandSyntaxException error = null;
        for (ArgumentBuilder<S, ?> child : children) {
            if (!child.getRequirement().test(source)) continue;
            try {
                if (child.parse(word, arguments)) return child;
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        if (error != null) throw error;
        throw new CommandSyntaxException(first ? "Unknown command: " + word : "Incorrect argument for command: " + word);
    }
}
