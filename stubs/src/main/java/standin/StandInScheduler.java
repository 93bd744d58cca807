// Stand-in for a server's scheduler (no Minecraft server can be had here): tasks run on the main thread when
// their tick comes; the console runs 20 ticks a second and tests call tick() directly.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {

    private final Logger logger;
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    StandInScheduler(Logger logger) {
        this.logger = logger;
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        Task task = new Task(plugin, runnable, currentTick + Math.max(1, delay));
        tasks.add(task);
        return task;
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        for (Task task : tasks) {
            if (task.owner == plugin) task.cancelled = true;
        }
    }

    /** One tick: each task now due runs, in the order it was scheduled, unless it was cancelled. */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        for (Task task : tasks) {
            if (task.due <= currentTick) due.add(task);
        }
        tasks.removeAll(due);
        for (Task task : due) {
            if (task.cancelled) continue;
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                logger.log(Level.WARNING, "Plugin " + task.owner.getName() + " generated an exception while executing a task", e);
            }
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    private static final class Task implements BukkitTask {
        final Plugin owner;
        final Runnable runnable;
        final long due;
        boolean cancelled;

        Task(Plugin owner, Runnable runnable, long due) {
            this.owner = owner;
            this.runnable = runnable;
            this.due = due;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
