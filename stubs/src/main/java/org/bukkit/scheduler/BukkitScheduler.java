// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Tasks run on the host's thread when the host advances the tick they are due at. */
public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long                   now;

    public BukkitTask runTask(JavaPlugin p, Runnable r)                          { return add(r, 1, 0); }
    public BukkitTask runTaskLater(JavaPlugin p, Runnable r, long delay)         { return add(r, delay, 0); }
    /**
     * A period of 0 runs once here; Bukkit treats it as 1 and repeats every tick.
     */
    public BukkitTask runTaskTimer(JavaPlugin p, Runnable r, long delay, long period) { return add(r, delay, period); }

    private BukkitTask add(Runnable r, long delay, long period) {
        BukkitTask t = new BukkitTask(r, now + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    /** Advances one tick and runs every task due by then, in the order they were scheduled. */
    public void tick() {
        now++;
        for (BukkitTask t : new ArrayList<>(tasks)) {
            if (t.cancelled || t.due > now) continue;
            if (t.period > 0) t.due += t.period; else t.cancelled = true;
            try { t.run.run(); }
            catch (RuntimeException e) { System.err.println("[error] task: " + e); e.printStackTrace(); }
        }
        tasks.removeIf(t -> t.cancelled);
    }

    /** True while a one-shot task waits, as the deferred start-up work does. */
    public boolean hasPendingOnce() { return tasks.stream().anyMatch(t -> t.period <= 0 && !t.cancelled); }
}
