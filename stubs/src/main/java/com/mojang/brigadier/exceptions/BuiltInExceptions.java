// Stand-in for Brigadier (not served by any registry).
package com.mojang.brigadier.exceptions;

public class BuiltInExceptions {

    public SimpleCommandExceptionType dispatcherUnknownArgument() {
        return new SimpleCommandExceptionType("Incorrect argument for command");
    }
}
