// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.event;

/** A class whose @EventHandler methods receive events. */
public interface Listener {}
