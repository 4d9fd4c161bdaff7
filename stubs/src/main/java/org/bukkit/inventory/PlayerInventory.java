// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.inventory;

/** The player's own 36 slots. */
public class PlayerInventory extends Inventory {

    public PlayerInventory() { super(36, "Inventory"); }
}
