// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A player on the console host: its messages print as "[NAME] text"; op gives every right. */
public class Player extends HumanEntity implements CommandSender {

    private final String          name;
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView         view;
    private ItemStack             cursor;
    private boolean               sneaking;
    private GameMode              gameMode  = GameMode.SURVIVAL;

    /** The same name always gets the same UUID. */
    public Player(String name, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), location);
        this.name = name;
    }

    @Override public String  getName()                 { return name; }
    @Override public void    sendMessage(String m)     { Bukkit.getServer().print("[" + name + "] " + m); }
    @Override public boolean isOp()                    { return Bukkit.getServer().isOp(name); }
    /**
     * Op only, unlike Bukkit, where a non-op still holds permissions granted or defaulted to
     * everyone.
     */
    @Override public boolean hasPermission(String p)   { return isOp(); }

    public PlayerInventory getInventory()              { return inventory; }
    public InventoryView   getOpenInventory()          { return view; }
    public ItemStack       getItemOnCursor()           { return cursor; }
    public void            setItemOnCursor(ItemStack i){ this.cursor = i; }
    public boolean         isSneaking()                { return sneaking; }
    public void            setSneaking(boolean s)      { this.sneaking = s; }
    public GameMode        getGameMode()               { return gameMode; }
    public void            setGameMode(GameMode m)     { this.gameMode = m; }
    public void            playSound(Location l, Sound s, float volume, float pitch) {}

    /** Closes the open view first (with its close event), then opens and prints the new one. */
    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        view = new InventoryView(inv, inventory);
        Bukkit.getServer().print("[" + name + "] opens \"" + inv.getTitle() + "\" (" + inv.getSize() + " slots)");
        inv.print();
        return view;
    }

    /** Fires the close event; an item left on the cursor goes back into the inventory. */
    public void closeInventory() {
        if (view == null) return;
        InventoryView closed = view;
        view = null;
        Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(closed, this));
        if (cursor != null) { inventory.addItem(cursor); cursor = null; }
    }
}
