// Stand-in for Brigadier (not served by any registry): a tree of literal and argument nodes,
// input split on spaces, literals tried before arguments, the deepest node's command run; nodes whose
// requirement the source does not meet are left out; the last word is completed from the nodes that the
// words before it reach.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        // Replaces an earlier root with the same literal, whereas Brigadier merges the new node's
        // children into the existing one.
        roots.removeIf(root -> root.getLiteral().equals(command.getLiteral()));
        roots.add(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        final Map<String, Object> arguments = new HashMap<>();
        final ArgumentBuilder<S, ?> node = parse(input, source, arguments);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /** The suggestions for the input's last word; a provider that throws suggests nothing. */
    public CompletableFuture<List<String>> getCompletionSuggestions(String input, S source) {
        final int start = input.lastIndexOf(' ') + 1;
        final Map<String, Object> arguments = new HashMap<>();
        final List<String> suggestions = new ArrayList<>();
        try {
            for (ArgumentBuilder<S, ?> child : start == 0 ? roots : parse(input.substring(0, start), source, arguments).getArguments()) {
                if (child.canUse(source)) {
                    suggestions.addAll(child.listSuggestions(new CommandContext<>(source, input, arguments), new SuggestionsBuilder(input, start)));
                }
            }
        } catch (CommandSyntaxException e) {
            suggestions.clear();
        }
        return CompletableFuture.completedFuture(suggestions);
    }

    private ArgumentBuilder<S, ?> parse(String input, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        List<? extends ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        // Each argument here takes exactly one space-separated word, whereas Brigadier reads with
        // a StringReader, so quoted and greedy arguments can span several words.
        for (String word : input.trim().split("\\s+")) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : children) {
                if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word) && child.canUse(source)) {
                    next = child;
                    break;
                }
            }
            for (int i = 0; next == null && i < children.size(); i++) {
                if (children.get(i) instanceof RequiredArgumentBuilder<?, ?> argument && children.get(i).canUse(source)) {
                    try {
                        arguments.put(argument.getName(), argument.getType().parse(word));
                        next = children.get(i);
                    } catch (CommandSyntaxException ignored) {
                    }
                }
            }
            if (next == null) {
                throw new CommandSyntaxException((node == null ? "Unknown command" : "Incorrect argument for command") + " at: " + word);
            }
            node = next;
            children = node.getArguments();
        }
        if (node == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node;
    }
}
