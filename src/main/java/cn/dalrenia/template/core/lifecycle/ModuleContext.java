/*
 * Per-module object passed to start; each module gets its own resource scope, which the manager
 * closes when it stops that module.
 */
package cn.dalrenia.template.core.lifecycle;

import java.util.Objects;

public final class ModuleContext {
    private final ResourceScope resources;

    ModuleContext(ResourceScope resources) {
        this.resources = Objects.requireNonNull(resources, "resources");
    }

    public ResourceScope resources() {
        return resources;
    }
}
