/*
 * Shows a player each reward of a crate, with its chance as a percentage of the crate's total
 * weight, under a glowing header. The header carries the crate's lore, the player's virtual key
 * count and the reward count. open sizes the inventory from the reward count and fills the top and
 * bottom rows with gray panes. It then puts the header in slot 4 and a close barrier in the middle
 * of the bottom row, and places rewards in order. tierColor picks each percentage's color prefix.
 */
package com.prinelio.gui;

import com.prinelio.PrineLio;
import com.prinelio.models.Crate;
import com.prinelio.models.Reward;
import com.prinelio.utils.ColorUtils;
import com.prinelio.utils.ItemBuilder;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class RewardsViewGUI {

    public static final String TITLE_PREFIX_KEY = "gui.rewards-view.title-prefix";
    private final PrineLio plugin;

    public RewardsViewGUI(PrineLio plugin) {
        this.plugin = plugin;
    }

    public String getTitlePrefix() {
        return plugin.getConfigManager().msgRaw(TITLE_PREFIX_KEY);
    }

    public void open(Player player, Crate crate) {
        // Calculate size based on rewards count
        List<Reward> rewards = crate.getRewards();
        // Three to six rows: 0 rewards gives ceil(1)+1 = 2, raised to 3 (27 slots); 10 rewards
        // gives ceil(19/9)+1 = 4 (36 slots); 40 rewards gives 7, capped at 54 slots.
        int rows = Math.max(3, (int) Math.ceil((rewards.size() + 9) / 9.0) + 1);
        int size = Math.min(rows * 9, 54);
        
        Inventory inv = Bukkit.createInventory(null, size, getTitlePrefix() + ColorUtils.strip(crate.getDisplayName()));

        // Fill top and bottom
        ItemStack filler = ItemBuilder.filler(Material.GRAY_STAINED_GLASS_PANE);
        for (int i = 0; i < 9; i++) inv.setItem(i, filler);
        for (int i = size - 9; i < size; i++) inv.setItem(i, filler);

        // Info item
        int virtualKeys = plugin.getKeyManager().getVirtual(player.getUniqueId(), crate.getId());
        List<String> headerLore = new ArrayList<>(crate.getLore());
        headerLore.add("");
        headerLore.add(ColorUtils.c(plugin.getConfigManager().msgRaw("gui.rewards-view.your-keys").replace("{0}", String.valueOf(virtualKeys))));
        headerLore.add(ColorUtils.c(plugin.getConfigManager().msgRaw("gui.rewards-view.total-rewards").replace("{0}", String.valueOf(rewards.size()))));
        headerLore.add("");
        headerLore.add(ColorUtils.c(plugin.getConfigManager().msgRaw("gui.rewards-view.right-click-open")));
        inv.setItem(4, new ItemBuilder(crate.getCrateMaterial())
                .name(crate.getDisplayName())
                .lore(headerLore)
                .glow()
                .build());
                
        // Close button
        inv.setItem(size - 5, new ItemBuilder(Material.BARRIER).name(plugin.getConfigManager().msgRaw("gui.rewards-view.close")).build());

        // Place rewards
        double totalChance = crate.totalChance();
        int slot = 9;
        for (Reward reward : rewards) {
            // Placement stops at the bottom row, so with 54 slots at most 36 rewards (slots 9 to
            // 44) appear.
            if (slot >= size - 9) break;
            
            // Calculate percentage
            double percent = totalChance > 0 ? (reward.getChance() / totalChance) * 100.0 : 0;
            
            List<String> lore = new ArrayList<>(reward.getLore());
            lore.add("");
            // With chances 30 and 10, the rewards show 75.00% with &a and 25.00% with &e; a total
            // of zero or less gives 0.
            String tierColor = tierColor(percent);
            lore.add(ColorUtils.c(tierColor + plugin.getConfigManager().msgRaw("gui.rewards-view.chance-display").replace("{0}", String.format("%.2f", percent))));
            
            inv.setItem(slot++, new ItemBuilder(reward.getMaterial(), reward.getAmount())
                    .name(reward.getDisplayName())
                    .lore(lore)
                    .build());
        }

        player.openInventory(inv);
    }

    /**
     * Checked from highest down, first match wins: 40 and up is &a, 20 and up &e, 10 and up &6, 3
     * and up &d, and lower values, including 0, &c.
     */
    private static String tierColor(double pct) {
        if (pct >= 40) return "&a";
        if (pct >= 20) return "&e";
        if (pct >= 10) return "&6";
        if (pct >= 3)  return "&d";
        return "&c";
    }
}
