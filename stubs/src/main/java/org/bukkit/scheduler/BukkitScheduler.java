// Stand-in for Bukkit's scheduler: tasks run on the server thread by tick, or on another thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private record Task(JavaPlugin plugin, Runnable run, long due) {
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /**
     * Returns no handle, where Bukkit's scheduler returns a BukkitTask that can be cancelled.
     */
    public void runTask(JavaPlugin plugin, Runnable task) {
        runTaskLater(plugin, task, 1);
    }

    public synchronized void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new Task(plugin, task, currentTick + Math.max(1, delay)));
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        CompletableFuture.runAsync(() -> run(new Task(plugin, task, currentTick)));
    }

    /** Advances one tick and runs the tasks that are due. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(task -> task.due <= currentTick && due.add(task));
        }
        due.forEach(this::run);
    }

    private void run(Task task) {
        try {
            task.run.run();
        } catch (Throwable e) {
            Bukkit.getLogger().log(Level.SEVERE, "A task of " + task.plugin.getDescription().getName() + " threw", e);
        }
    }
}
