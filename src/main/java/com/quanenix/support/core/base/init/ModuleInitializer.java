package com.quanenix.support.core.base.init;

/**
 * Start-up hook for support modules, called once from App.initComponents. No module here needs
 * set-up, so init is a deliberate no-op.
 */
public final class ModuleInitializer {

    /**
     * Not instantiable; only the static hook is used.
     */
    private ModuleInitializer() {
    }

    public static void init() {
    }
}
