// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

/** Never fired by the console host, which has no drags; listened for all the same. */
public class InventoryDragEvent extends InventoryEvent {

    private final Set<Integer> rawSlots;

    public InventoryDragEvent(InventoryView view, HumanEntity who, Set<Integer> rawSlots) { super(view, who); this.rawSlots = rawSlots; }

    public HumanEntity  getWhoClicked() { return who(); }
    public Set<Integer> getRawSlots()   { return rawSlots; }
}
