// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.event;

/** Handlers run in this order. */
public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
