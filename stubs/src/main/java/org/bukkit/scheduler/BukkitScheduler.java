// Stand-in for Bukkit's org.bukkit.scheduler.BukkitScheduler: delayed tasks on the main thread, 20 ticks a second.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    void cancelTasks(Plugin plugin);
}
