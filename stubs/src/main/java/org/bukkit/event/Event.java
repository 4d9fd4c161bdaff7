// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.event;

/** Base of every event; the cancellable ones are those whose handlers may call setCancelled. */
public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled()             { return cancelled; }
    /**
     * Any event cancels here; Bukkit needs Cancellable.
     */
    public void    setCancelled(boolean c)   { this.cancelled = c; }
}
