/*
 * Holds one reward of a crate: the item it shows, its lore, the commands it runs, its chance
 * weight and its broadcast settings. Lombok generates accessors, and the explicit setters below
 * replace the generated ones for their fields.
 */
package com.prinelio.models;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

@Getter
@Setter
public final class Reward {

    private String       id;
    private String       displayName;
    private Material     material;
    private int          amount;
    private List<String> lore;
    private List<String> commands;
    private double       chance;
    private boolean      broadcast;
    private String       broadcastMsg;
    private int          cmdData;
    private ItemStack    templateItem;

    public Reward(String id, String displayName, Material material, int amount,
                  List<String> lore, List<String> commands, double chance,
                  boolean broadcast, String broadcastMsg, int cmdData) {
        this.id           = id;
        this.displayName  = displayName;
        this.material     = material;
        this.amount       = amount;
        this.lore         = lore;
        this.commands     = commands;
        this.chance       = chance;
        this.broadcast    = broadcast;
        this.broadcastMsg = broadcastMsg;
        this.cmdData      = cmdData;
        this.templateItem = null;
    }

    // ── Setters with clamping, null handling or copying.
    public void setAmount(int a)            { this.amount      = Math.max(1, a); }
    /**
     * Clamps, so a chance of 0 or below becomes 0.01 and an amount of -3 becomes 1. The
     * constructor assigns both fields directly, so only values passed through these setters are
     * clamped.
     */
    public void setChance(double c)         { this.chance      = Math.max(0.01, c); }
    public void setBroadcastMsg(String m)   { this.broadcastMsg = m != null ? m : ""; }
    /**
     * Stores a clone, so later changes to the caller's stack do not alter the template. Null
     * clears it, and hasTemplateItem then returns false.
     */
    public void setTemplateItem(ItemStack i){ this.templateItem = (i != null) ? i.clone() : null; }

    /** True if this reward has an item template set. */
    public boolean hasTemplateItem() { return this.templateItem != null; }
}
