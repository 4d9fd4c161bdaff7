// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A click on one slot of a view, in the top inventory or the player's own. */
public class InventoryClickEvent extends InventoryEvent {

    private final Inventory clicked;
    private final int       slot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, Player who, Inventory clicked, int slot, ClickType click) {
        super(view, who);
        this.clicked = clicked; this.slot = slot; this.click = click;
    }

    public HumanEntity getWhoClicked()       { return who(); }
    public Inventory   getClickedInventory() { return clicked; }
    public int         getSlot()             { return slot; }
    public ClickType   getClick()            { return click; }
    public boolean     isRightClick()        { return click.isRightClick(); }
    public boolean     isShiftClick()        { return click.isShiftClick(); }
    public ItemStack   getCurrentItem()      { return clicked.getItem(slot); }
    public ItemStack   getCursor()           { return ((Player) who()).getItemOnCursor(); }
}
