/*
 * Builds the six-row editor for one crate, framed by grey border panes. Inside are a glowing
 * preview of the crate block and buttons for the crate's name, description, material, animation,
 * colour and enabled state. Below come a block of key settings with a key preview, the reward
 * management buttons, and back and save buttons in the footer. Labels come from raw lang strings
 * with {0} filled from the crate's current values, so the inventory is a snapshot taken when open
 * is called and is rebuilt by calling open again.
 */
package com.prinelio.gui;

import com.prinelio.PrineLio;
import com.prinelio.models.Crate;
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
 * Admin: full crate editor.
 * Contains all buttons: name, lore, material, animation, color, enabled,
 * key display, rewards, reward add, back and save.
 */
public final class CrateEditGUI {

    // Lang key of the title prefix; the crate id is appended to it
    public static final String TITLE_PREFIX_KEY = "gui.crate-edit.title-prefix";

    private final PrineLio plugin;

    public CrateEditGUI(PrineLio plugin) { this.plugin = plugin; }

    /**
     * Looked up through the config manager on each call; the class keeps no copy of it.
     */
    public String getTitlePrefix() {
        return plugin.getConfigManager().msgRaw(TITLE_PREFIX_KEY);
    }

    public void open(Player player, Crate crate) {
        // The crate id is appended straight onto the prefix with no separator, so a prefix of
        // "Edit: " and id "vote" give the title "Edit: vote".
        Inventory inv = Bukkit.createInventory(null, 54, getTitlePrefix() + crate.getId());
        // The frame goes in first, so buttons placed later in border slots, such as back at 45 and
        // save at 53, overwrite those panes.
        fill(inv);

        // ── Preview (centre top) ─────────────────────────────────
        List<String> previewLore = crate.getLore().isEmpty()
            ? List.of(plugin.getConfigManager().msgRaw("gui.crate-edit.preview-empty-lore1"),
                      plugin.getConfigManager().msgRaw("gui.crate-edit.preview-empty-lore2"))
            : crate.getLore();
        // Slot 13 sits between the material button at 12 and the animation button at 14. When the
        // crate has no lore, two lang placeholder lines are shown instead of an empty tooltip.
        inv.setItem(13, new ItemBuilder(crate.getCrateMaterial())
                .name(crate.getDisplayName())
                .lore(previewLore)
                .glow()
                .build());

        // ── Crate settings (slots 10-16) ─────────────────────────
        // Slot 10: Name
        inv.setItem(10, new ItemBuilder(Material.NAME_TAG)
                .name(plugin.getConfigManager().msgRaw("gui.crate-edit.name-btn"))
                .lore(plugin.getConfigManager().msgRaw("gui.crate-edit.name-lore1").replace("{0}", crate.getDisplayName()),
                     "",
                     plugin.getConfigManager().msgRaw("gui.crate-edit.name-lore2"))
                .build());

        // Slot 11: Description
        List<String> descLore = new ArrayList<>();
        // The description lore is built in order: a header, a "current" label, then either one
        // empty-state line or every crate lore line, then a blank spacer and the edit hint.
        descLore.add(plugin.getConfigManager().msgRaw("gui.crate-edit.desc-lore1"));
        descLore.add(plugin.getConfigManager().msgRaw("gui.crate-edit.desc-current"));
        // Only the crate's own lore lines, prefixed with a dark arrow, pass through ColorUtils.c
        // here; the lang lines are added as msgRaw returns them.
        if (crate.getLore().isEmpty()) descLore.add(plugin.getConfigManager().msgRaw("gui.crate-edit.desc-empty"));
        else for (String l : crate.getLore()) descLore.add(ColorUtils.c("&8» &7" + l));
        descLore.add("");
        descLore.add(plugin.getConfigManager().msgRaw("gui.crate-edit.desc-edit"));
        inv.setItem(11, new ItemBuilder(Material.WRITABLE_BOOK)
                .name(plugin.getConfigManager().msgRaw("gui.crate-edit.desc-btn"))
                .lore(descLore)
                .build());

        // Slot 12: Material
        inv.setItem(12, new ItemBuilder(crate.getCrateMaterial())
                .name(plugin.getConfigManager().msgRaw("gui.crate-edit.material-btn"))
                .lore(plugin.getConfigManager().msgRaw("gui.crate-edit.material-lore1").replace("{0}", crate.getCrateMaterial().name()),
                     "",
                     plugin.getConfigManager().msgRaw("gui.crate-edit.material-lore2"))
                .build());

        // Slot 14: Animation
        inv.setItem(14, new ItemBuilder(Material.CLOCK)
                .name(plugin.getConfigManager().msgRaw("gui.crate-edit.animation-btn"))
                .lore(plugin.getConfigManager().msgRaw("gui.crate-edit.animation-lore1").replace("{0}", crate.getAnimation().name()),
                     plugin.getConfigManager().msgRaw("gui.crate-edit.animation-lore2"),
                     "",
                     plugin.getConfigManager().msgRaw("gui.crate-edit.animation-lore3"))
                .build());

        // Slot 15: Color
        inv.setItem(15, new ItemBuilder(Material.CYAN_DYE)
                .name(plugin.getConfigManager().msgRaw("gui.crate-edit.color-btn"))
                .lore(plugin.getConfigManager().msgRaw("gui.crate-edit.color-lore1").replace("{0}", crate.getColor()),
                     plugin.getConfigManager().msgRaw("gui.crate-edit.color-lore2"),
                     "",
                     plugin.getConfigManager().msgRaw("gui.crate-edit.color-lore3"))
                .build());

        // Slot 16: Enabled toggle
        Material togMat = crate.isEnabled() ? Material.LIME_CONCRETE : Material.RED_CONCRETE;
        // Uses the same isEnabled check as the material above, so an enabled crate shows lime with
        // the enabled-on text and a disabled one shows red with enabled-off.
        String togName = crate.isEnabled() ? plugin.getConfigManager().msgRaw("gui.crate-edit.enabled-on")
                                          : plugin.getConfigManager().msgRaw("gui.crate-edit.enabled-off");
        inv.setItem(16, new ItemBuilder(togMat).name(togName)
                .lore(plugin.getConfigManager().msgRaw("gui.crate-edit.enabled-lore")).build());

        // ── Key section (slots 19-23, key preview in 28) ─────────
        inv.setItem(28, new ItemBuilder(crate.getKeyMaterial())
                .name(crate.getKeyName())
                .lore(crate.getKeyLore())
                .modelData(crate.getKeyCmdData())
                .glow()
                .build());
        // Key buttons sit at 19, 20, 21 and 23. The key preview at 28 is built from the key's own
        // material, name, lore and custom model data, so it shows the key as currently configured.
        inv.setItem(19, new ItemBuilder(Material.NAME_TAG)
                .name(plugin.getConfigManager().msgRaw("gui.crate-edit.key-name-btn"))
                .lore(plugin.getConfigManager().msgRaw("gui.crate-edit.key-name-lore1").replace("{0}", crate.getKeyName()),
                     "",
                     plugin.getConfigManager().msgRaw("gui.crate-edit.key-name-lore2"))
                .build());
        // Unlike the crate description at slot 11, this button lists none of the key's current
        // lines, only its two lang lines around a blank spacer.
        inv.setItem(20, new ItemBuilder(Material.WRITABLE_BOOK)
                .name(plugin.getConfigManager().msgRaw("gui.crate-edit.key-desc-btn"))
                .lore(plugin.getConfigManager().msgRaw("gui.crate-edit.key-desc-lore1"),
                     "",
                     plugin.getConfigManager().msgRaw("gui.crate-edit.key-desc-lore2"))
                .build());
        // Uses the key material itself as the icon, so this button's look changes along with the
        // key material.
        inv.setItem(21, new ItemBuilder(crate.getKeyMaterial())
                .name(plugin.getConfigManager().msgRaw("gui.crate-edit.key-mat-btn"))
                .lore(plugin.getConfigManager().msgRaw("gui.crate-edit.key-mat-lore1").replace("{0}", crate.getKeyMaterial().name()),
                     "",
                     plugin.getConfigManager().msgRaw("gui.crate-edit.key-mat-lore2"))
                .build());
        // The custom model data number is printed unchanged through String.valueOf.
        inv.setItem(23, new ItemBuilder(Material.PAINTING)
                .name(plugin.getConfigManager().msgRaw("gui.crate-edit.key-cmd-btn"))
                .lore(plugin.getConfigManager().msgRaw("gui.crate-edit.key-cmd-lore1").replace("{0}", String.valueOf(crate.getKeyCmdData())),
                     plugin.getConfigManager().msgRaw("gui.crate-edit.key-cmd-lore2"),
                     "",
                     plugin.getConfigManager().msgRaw("gui.crate-edit.key-cmd-lore3"))
                .build());

        // ── Rewards section (slots 37-38) ────────────────────────
        inv.setItem(37, new ItemBuilder(Material.CHEST)
                .name(plugin.getConfigManager().msgRaw("gui.crate-edit.manage-rewards"))
                .lore(plugin.getConfigManager().msgRaw("gui.crate-edit.manage-rewards-lore1").replace("{0}", String.valueOf(crate.getRewards().size())),
                     plugin.getConfigManager().msgRaw("gui.crate-edit.manage-rewards-lore2").replace("{1}", String.format("%.1f", crate.totalChance())),
                     "",
                     plugin.getConfigManager().msgRaw("gui.crate-edit.manage-rewards-lore3"))
                .build());
        // The reward-list button above shows the reward count and the totalChance() sum rounded to
        // one decimal by %.1f, so chances of 33.33 and 66.67 display as 100.0.
        inv.setItem(38, new ItemBuilder(Material.LIME_DYE)
                .name(plugin.getConfigManager().msgRaw("gui.crate-edit.add-reward"))
                .lore(plugin.getConfigManager().msgRaw("gui.crate-edit.add-reward-lore"))
                .build());

        // ── Footer ───────────────────────────────────────────────
        inv.setItem(45, ItemBuilder.of(Material.ARROW, plugin.getConfigManager().msgRaw("gui.crate-edit.back")));
        // Back at 45 and save at 53 take the two bottom corners of the frame.
        inv.setItem(53, new ItemBuilder(Material.LIME_CONCRETE)
                .name(plugin.getConfigManager().msgRaw("gui.crate-edit.save"))
                .lore(plugin.getConfigManager().msgRaw("gui.crate-edit.save-lore"))
                .build());

        // Opened once every slot has been set.
        player.openInventory(inv);
    }

    /**
     * Covers the top row 0-8, the bottom row 45-53, the left column 0, 9, …, 45 and the right
     * column 8, 17, …, 53. Corner slots are written twice with the same pane.
     */
    private void fill(Inventory inv) {
        ItemStack f = ItemBuilder.filler(Material.GRAY_STAINED_GLASS_PANE);
        for (int i = 0;  i < 9;  i++)  inv.setItem(i, f);
        for (int i = 45; i < 54; i++)  inv.setItem(i, f);
        for (int i = 0;  i < 54; i += 9) inv.setItem(i, f);
        for (int i = 8;  i < 54; i += 9) inv.setItem(i, f);
    }
}
