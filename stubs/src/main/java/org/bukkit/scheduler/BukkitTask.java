// Stand-in for Bukkit's org.bukkit.scheduler.BukkitTask.
package org.bukkit.scheduler;

public interface BukkitTask {

    boolean isCancelled();

    void cancel();
}
