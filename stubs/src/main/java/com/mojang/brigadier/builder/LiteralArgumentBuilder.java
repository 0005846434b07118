// Stand-in for Brigadier (not served by any registry).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public List<String> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Case-sensitive, whereas Brigadier compares the lowercased word and literal.
        return literal.startsWith(builder.getRemaining()) ? List.of(literal) : List.of();
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }
}
