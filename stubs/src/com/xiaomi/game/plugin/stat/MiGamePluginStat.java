/*
 * STAND-IN for the Xiaomi game center SDK (not the real SDK): only the members this project calls.
 * See MiCommplatform for how it answers.
 */
package com.xiaomi.game.plugin.stat;

public class MiGamePluginStat {
    /** The stand-in checks no environment. */
    public static void setCheckInitEnv(boolean check) {
    }
}
