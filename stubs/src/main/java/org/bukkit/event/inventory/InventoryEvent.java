// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryEvent extends Event {

    private final InventoryView view;
    private final HumanEntity   who;

    protected InventoryEvent(InventoryView view, HumanEntity who) { this.view = view; this.who = who; }

    public InventoryView getView()      { return view; }
    public Inventory     getInventory() { return view.getTopInventory(); }
    protected HumanEntity who()         { return who; }
}
