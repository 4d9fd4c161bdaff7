// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Bukkit;

/** A chest-like grid of slots with a title. */
public class Inventory {

    private final String      title;
    private final ItemStack[] items;

    public Inventory(int size, String title) { this.items = new ItemStack[size]; this.title = title; }

    public String      getTitle()                   { return title; }
    public int         getSize()                    { return items.length; }
    public ItemStack   getItem(int slot)            { return items[slot]; }
    public void        setItem(int slot, ItemStack i){ items[slot] = i; }
    /** The stacks themselves, so a change to one shows in the inventory. */
    public ItemStack[] getContents()                { return items.clone(); }

    /** Fills similar stacks up to 64, then empty slots; returns what found no room, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < add.length; a++) {
            ItemStack rest = add[a].clone();
            for (int i = 0; i < items.length && rest.getAmount() > 0; i++) {
                if (items[i] == null) continue;
                if (!items[i].isSimilar(rest) || items[i].getAmount() >= 64) continue;
                // Every material stacks to 64 here; Bukkit caps at the material's max stack size,
                // so tools or pearls stack further than in the game.
                int moved = Math.min(64 - items[i].getAmount(), rest.getAmount());
                items[i].setAmount(items[i].getAmount() + moved);
                rest.setAmount(rest.getAmount() - moved);
            }
            for (int i = 0; i < items.length && rest.getAmount() > 0; i++) {
                if (items[i] != null) continue;
                ItemStack put = rest.clone();
                put.setAmount(Math.min(64, rest.getAmount()));
                items[i] = put;
                rest.setAmount(rest.getAmount() - put.getAmount());
            }
            if (rest.getAmount() > 0) left.put(a, rest);
        }
        return left;
    }

    /** Prints each slot whose item has a name ("  SLOT: MATERIAL xN "name" | lore"), or every item if all. */
    public void print(boolean all) {
        for (int i = 0; i < items.length; i++) {
            ItemStack it = items[i];
            if (it == null) continue;
            String name = it.hasItemMeta() && it.getItemMeta().hasDisplayName() ? it.getItemMeta().getDisplayName() : "";
            if (!all && name.isBlank()) continue;
            StringBuilder sb = new StringBuilder("  " + i + ": " + it.getType() + " x" + it.getAmount() + " \"" + name + "\"");
            if (it.hasItemMeta() && it.getItemMeta().hasLore()) for (String l : it.getItemMeta().getLore()) sb.append(" | ").append(l);
            Bukkit.getServer().print(sb.toString());
        }
    }

    public void print() { print(false); }
}
