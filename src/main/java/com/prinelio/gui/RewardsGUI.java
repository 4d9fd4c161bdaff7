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

/**
 * Shows all rewards for a crate as an item list.
 * Each reward item lore shows its weight and edit/delete hints.
 * Size grows with the reward count (3 to 6 rows); slots between the top and
 * bottom rows hold rewards.
 * Bottom row: first slot is the back button.
 * Top row: [4]crate info paper, [8]add-reward lime dye
 */
public final class RewardsGUI {

    /**
     * Config key for the title prefix. The title is this prefix plus the crate id.
     */
    public static final String TITLE_PREFIX_KEY = "gui.rewards-admin.title-prefix";
    private final PrineLio plugin;

    public RewardsGUI(PrineLio plugin) {
        this.plugin = plugin;
    }

    public String getTitlePrefix() {
        return plugin.getConfigManager().msgRaw(TITLE_PREFIX_KEY);
    }

    public void open(Player player, Crate crate) {
        int count = crate.getRewards().size();
        // One row is needed per 9 rewards, plus a top and a bottom row, with a minimum of 3 rows.
        // With 0 rewards: ceil(9/9)+1 = 2, raised to 3, giving 27 slots. With 10 rewards:
        // ceil(19/9)+1 = 4, giving 36 slots and 18 reward slots.
        int rows  = Math.max(3, (int) Math.ceil((count + 9) / 9.0) + 1);
        // Capped at 6 rows. From about 28 rewards on, 63 would exceed the limit, so the GUI stays
        // at 54 slots with 36 reward slots.
        int size  = Math.min(rows * 9, 54);
        Inventory inv = Bukkit.createInventory(null, size,
                getTitlePrefix() + crate.getId());

        // Top and bottom rows
        ItemStack filler = ItemBuilder.filler(Material.GRAY_STAINED_GLASS_PANE);
        for (int i = 0; i < 9; i++) inv.setItem(i, filler);
        // Bottom row, found from the size, so it moves with the row count. The back button below
        // overwrites its first slot.
        for (int i = size - 9; i < size; i++) inv.setItem(i, filler);

        // Info paper at slot 4
        inv.setItem(4, new ItemBuilder(Material.PAPER)
                .name(plugin.getConfigManager().msgRaw("gui.rewards-admin.info-name"))
                .lore(plugin.getConfigManager().msgRaw("gui.rewards-admin.info-rewards").replace("{0}", String.valueOf(count)),
                        plugin.getConfigManager().msgRaw("gui.rewards-admin.info-weight").replace("{1}", String.format("%.1f", crate.totalChance())))
                .build());

        // Add reward button slot 8
        inv.setItem(8, new ItemBuilder(Material.LIME_DYE)
                .name(plugin.getConfigManager().msgRaw("gui.rewards-admin.add-name"))
                .lore(plugin.getConfigManager().msgRaw("gui.rewards-admin.add-lore")).build());

        // Back button
        inv.setItem(size - 9, ItemBuilder.of(Material.ARROW, plugin.getConfigManager().msgRaw("gui.rewards-admin.back")));

        // Rewards (slots 9 to size-10)
        int slot = 9;
        // Rewards fill slots in list order, so a slot index matches the reward's position in the
        // list.
        for (Reward r : crate.getRewards()) {
            // Stops before the bottom row. Rewards beyond 36 are not shown.
            if (slot >= size - 9) break;
            // Copied so the weight and hint lines stay off the reward's stored lore.
            List<String> lore = new ArrayList<>(r.getLore());
            lore.add("");
            lore.add(ColorUtils.c("&7Weight: &f" + String.format("%.2f", r.getChance())));
            lore.add("");
            lore.add(ColorUtils.c(plugin.getConfigManager().msgRaw("gui.rewards-admin.hint-edit")));
            lore.add(ColorUtils.c(plugin.getConfigManager().msgRaw("gui.rewards-admin.hint-delete")));
            inv.setItem(slot++, new ItemBuilder(r.getMaterial(), r.getAmount())
                    .name(r.getDisplayName())
                    .lore(lore)
                    .build());
        }

        player.openInventory(inv);
    }
}
