// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.enchantments;

public enum Enchantment { DURABILITY }
