// Stand-in for Bukkit 1.12's Statistic: the play time counter, in ticks.
package org.bukkit;

public enum Statistic {
    PLAY_ONE_TICK
}
