// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

/** Never fired by the console host, which has no drags; listened for all the same. */
public class InventoryDragEvent extends InventoryEvent {

    public InventoryDragEvent(InventoryView view, HumanEntity who) { super(view, who); }

    public HumanEntity getWhoClicked() { return who(); }
}
