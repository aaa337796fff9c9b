package cn.dalrenia.template.paper.command;

/** Permission nodes exported by the Template command surface. */
public final class PermissionNodes {
    public static final String ADMIN = "dalrenia.template.admin";
    /**
     * Resolves to "dalrenia.template.admin.reload", a child node of ADMIN.
     */
    public static final String CONFIG_RELOAD = ADMIN + ".reload";

    private PermissionNodes() {
    }
}
