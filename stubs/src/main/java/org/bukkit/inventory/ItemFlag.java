// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ENCHANTS, HIDE_ATTRIBUTES, HIDE_UNBREAKABLE, HIDE_PLACED_ON }
