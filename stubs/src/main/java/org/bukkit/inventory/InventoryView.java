// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.inventory;

/** An open inventory above the player's own; the title is the top inventory's. */
public record InventoryView(Inventory top, PlayerInventory bottom) {

    public Inventory       getTopInventory()    { return top; }
    public PlayerInventory getBottomInventory() { return bottom; }
    public String          getTitle()           { return top.getTitle(); }
}
