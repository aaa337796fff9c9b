// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package com.mojang.brigadier.context;

public final class CommandContext<S> {
    private final S source;

    /**
     * Holds only the source; Brigadier's context also carries input, arguments and nodes.
     */
    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
