// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

@FunctionalInterface
public interface Command<S> {
    int SINGLE_SUCCESS = 1;

    /**
     * Unlike Brigadier's Command.run, this declares no CommandSyntaxException.
     */
    int run(CommandContext<S> context);
}
