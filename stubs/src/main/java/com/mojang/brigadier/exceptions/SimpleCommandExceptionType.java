// Stand-in for Brigadier (not served by any registry).
package com.mojang.brigadier.exceptions;

public record SimpleCommandExceptionType(String message) {

    public CommandSyntaxException create() {
        return new CommandSyntaxException(message);
    }
}
