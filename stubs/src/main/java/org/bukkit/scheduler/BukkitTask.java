// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.scheduler;

/** A task on the scheduler: due at a tick, repeated every period ticks when period > 0. */
public class BukkitTask {

    final Runnable run;
    final long     period;
    long           due;
    boolean        cancelled;

    BukkitTask(Runnable run, long due, long period) { this.run = run; this.due = due; this.period = period; }

    public void cancel() { cancelled = true; }
}
