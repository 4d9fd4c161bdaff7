/*
 * Builds and shows the admin crate list. The chest's top and bottom rows are grey panes, with a
 * create button in the top-left corner and a reload button in the top-right. Between those rows
 * sits one glowing icon per crate, and the whole inventory is rebuilt from the crate manager on
 * every open.
 */
package com.prinelio.gui;

import com.prinelio.PrineLio;
import com.prinelio.models.Crate;
import com.prinelio.utils.ColorUtils;
import com.prinelio.utils.ItemBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Admin: main crate list. */
public final class AdminMainGUI {

    // Lang key of the inventory title
    public static final String TITLE_KEY = "gui.admin-main.title";

    private final PrineLio plugin;

    public AdminMainGUI(PrineLio plugin) { this.plugin = plugin; }

    public String getTitle() {
        return plugin.getConfigManager().msgRaw(TITLE_KEY);
    }

    public void open(Player player) {
        Collection<Crate> crates = plugin.getCrateManager().getAll();
        // Leaves room for the crates plus one extra row, then adds a footer row, with a minimum of
        // three rows. For example, 0 crates gives max(3, 1 + 1) = 3 rows, and 10 crates gives
        // ceil(19 / 9.0) + 1 = 4 rows (36 slots).
        int rows = Math.max(3, (int) Math.ceil((crates.size() + 9) / 9.0) + 1);
        // Capped at the six-row chest limit, so 45 crates would ask for 7 rows (63 slots) and get
        // 54.
        int size = Math.min(rows * 9, 54);
        Inventory inv = Bukkit.createInventory(null, size, getTitle());

        ItemStack filler = ItemBuilder.filler(Material.GRAY_STAINED_GLASS_PANE);
        for (int i = 0; i < 9; i++) inv.setItem(i, filler);
        for (int i = size - 9; i < size; i++) inv.setItem(i, filler);

        // Set after the filler loops, so the create and reload buttons replace the panes in slots
        // 0 and 8.
        inv.setItem(0, new ItemBuilder(Material.LIME_CONCRETE)
                .name(plugin.getConfigManager().msgRaw("gui.admin-main.create-name"))
                .lore(plugin.getConfigManager().msgRaw("gui.admin-main.create-lore1"), "", "&eLeft-Click")
                .build());
        inv.setItem(8, new ItemBuilder(Material.COMPARATOR)
                .name(plugin.getConfigManager().msgRaw("gui.admin-main.reload-name"))
                .lore(plugin.getConfigManager().msgRaw("gui.admin-main.reload-lore1"), "", "&eLeft-Click")
                .build());

        int slot = 9;
        for (Crate crate : crates) {
            // Crates fill slot 9 up to the first footer slot. With 54 slots that is 36 icons, and
            // any crates beyond that are not shown.
            if (slot >= size - 9) break;
            inv.setItem(slot++, crateItem(crate));
        }
        player.openInventory(inv);
    }

    /**
     * Placeholders are replaced in the raw lang text before colour codes are applied. The first
     * line's {0} and {1} carry the reward and location counts, and the next line's carry the
     * animation name and the enabled text.
     */
    private ItemStack crateItem(Crate crate) {
        String enabledStr = crate.isEnabled() ? plugin.getConfigManager().msgRaw("gui.admin-main.crate-enabled")
                                              : plugin.getConfigManager().msgRaw("gui.admin-main.crate-disabled");
        List<String> lore = new ArrayList<>();
        lore.add(ColorUtils.c("&8ID: &7" + crate.getId()));
        lore.add(ColorUtils.c(plugin.getConfigManager().msgRaw("gui.admin-main.crate-rewards")
                .replace("{0}", String.valueOf(crate.getRewards().size()))
                .replace("{1}", String.valueOf(crate.getLocations().size()))));
        lore.add(ColorUtils.c(plugin.getConfigManager().msgRaw("gui.admin-main.crate-animation")
                .replace("{0}", crate.getAnimation().name())
                .replace("{1}", enabledStr)));
        lore.add("");
        lore.add(ColorUtils.c(plugin.getConfigManager().msgRaw("gui.admin-main.hint-edit")));
        lore.add(ColorUtils.c(plugin.getConfigManager().msgRaw("gui.admin-main.hint-delete")));
        lore.add(ColorUtils.c(plugin.getConfigManager().msgRaw("gui.admin-main.hint-get")));
        return new ItemBuilder(crate.getCrateMaterial())
                .name(crate.getDisplayName())
                .lore(lore)
                .glow()
                .build();
    }
}
