// Stands in for the Paper server's API (see README.md): only what the plug-in calls.
package io.papermc.paper.command.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

/** The registrar that the COMMANDS lifecycle event hands to its handlers. */
@FunctionalInterface
public interface Commands {
    static LiteralArgumentBuilder<CommandSourceStack> literal(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    /**
     * Returns nothing here, while Paper's Commands.register returns the set of registered labels.
     */
    void register(LiteralCommandNode<CommandSourceStack> node);
}
