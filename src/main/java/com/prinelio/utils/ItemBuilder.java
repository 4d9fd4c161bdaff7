package com.prinelio.utils;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Fluent builder for GUI items; names and lore are colour-translated.
 */
public final class ItemBuilder {

    private final ItemStack item;
    private final ItemMeta  meta;

    public ItemBuilder(Material material)             { this(material, 1); }
    public ItemBuilder(Material material, int amount) {
        this.item = new ItemStack(material, amount);
        // The meta is held apart from the stack, and changes reach the item only when build() sets
        // it back.
        this.meta = item.getItemMeta();
    }

    public ItemBuilder name(String name)        { meta.setDisplayName(ColorUtils.c(name)); return this; }
    public ItemBuilder lore(String... lines)    { return lore(Arrays.asList(lines)); }
    /**
     * This replaces any earlier lore and does not append to it.
     */
    public ItemBuilder lore(List<String> lines) { meta.setLore(lines.stream().map(ColorUtils::c).toList()); return this; }

    /** 0 means no custom model data. */
    public ItemBuilder modelData(int data)      { meta.setCustomModelData(data != 0 ? data : null); return this; }

    /** An enchantment glint with the enchantment itself hidden. */
    public ItemBuilder glow() {
        // Passing true allows the level even on items the enchantment does not fit. HIDE_ENCHANTS
        // then leaves only the glint.
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        return this;
    }

    /**
     * Every call returns the same stack, so calls made on the builder after this one change items
     * already built.
     */
    public ItemStack build() { item.setItemMeta(meta); return item; }

    /** A pane with a blank name, for GUI borders. */
    public static ItemStack filler(Material material)           { return new ItemBuilder(material).name(" ").build(); }
    public static ItemStack of(Material material, String name)  { return new ItemBuilder(material).name(name).build(); }
}
