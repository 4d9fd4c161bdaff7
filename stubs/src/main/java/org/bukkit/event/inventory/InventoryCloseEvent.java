// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent extends InventoryEvent {

    public InventoryCloseEvent(InventoryView view, HumanEntity who) { super(view, who); }

    public HumanEntity getPlayer() { return who(); }
}
