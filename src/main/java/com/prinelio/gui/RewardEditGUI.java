/*
 * Builds a 54-slot chest inventory for viewing and editing a single crate reward, and copies a
 * dragged item onto a reward. open paints a gray border, then overwrites chosen slots with the
 * drag zone, a glowing preview, property buttons that show the reward's current values, and back
 * and save buttons, with labels taken from config message keys. buildDragSlot supplies the icon
 * for slot 4. The static applyItemToReward writes the dragged item's stack, material, amount, name
 * and lore into the Reward itself. The class holds only the plugin reference, so each open reads
 * the reward's fields afresh.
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
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Single-reward editor GUI.
 * Slot 4 is a drag-and-drop editor zone: drag any item from your inventory
 * here to sync its name, lore, material, and enchants to the reward.
 *
 * Layout (54 slots):
 * Row 0: gray fill
 * Row 1: [10]nameLore [11]lore [12]material [13]preview(enchanted) [14]amount [15]chance [16]commandData
 * Row 2: [19]commands [20]broadcastToggle [21]broadcastMsg
 * Left and right columns: gray fill
 * Row 5: gray fill, [45]back [53]save
 */
public final class RewardEditGUI {

    /**
     * Config message key whose raw text starts the inventory title; open appends the crate id, a
     * slash and the reward id after it.
     */
    public static final String TITLE_PREFIX_KEY = "gui.reward-edit.title-prefix";

    /**
     * Top-row slot that open fills with buildDragSlot's icon, replacing the gray pane the border
     * loops put there.
     */
    public static final int DRAG_SLOT = 4;

    private final PrineLio plugin;

    public RewardEditGUI(PrineLio plugin) {
        this.plugin = plugin;
    }
    public String getTitlePrefix() {
        return plugin.getConfigManager().msgRaw(TITLE_PREFIX_KEY);
    }

    public void open(Player player, Crate crate, Reward reward) {
        Inventory inv = Bukkit.createInventory(null, 54,
                getTitlePrefix() + crate.getId() + "/" + reward.getId());

        ItemStack gray = ItemBuilder.filler(Material.GRAY_STAINED_GLASS_PANE);
        // The four loops paint the top row (0-8), the bottom row (45-53), the left column (0, 9,
        // ... 45) and the right column (8, 17, ... 53). They run before the later setItem calls,
        // so slots 4, 45 and 53 end up holding the drag zone, back and save items instead of
        // panes.
        for (int i = 0; i < 9; i++)  inv.setItem(i, gray);
        for (int i = 45; i < 54; i++) inv.setItem(i, gray);
        for (int i = 0; i < 54; i += 9) inv.setItem(i, gray);
        for (int i = 8; i < 54; i += 9) inv.setItem(i, gray);

        // ── DRAG-AND-DROP ZONE (slot 4) ──────────────────────────────────────
        inv.setItem(DRAG_SLOT, buildDragSlot(reward));

        // Preview slot 13 — shows actual reward as admin sees it
        double totalChance = crate.totalChance();
        // Share of the crate's total weight, guarded so that a crate whose chances sum to zero or
        // less shows 0; a chance of 5 in a total of 20 fills the weight line with 5.00 and 25.00.
        double percent = totalChance > 0 ? reward.getChance() / totalChance * 100.0 : 0;
        // Copied so the blank and weight lines appended below do not go into the reward's own lore
        // list.
        List<String> prevLore = new ArrayList<>(reward.getLore());
        prevLore.add("");
        prevLore.add(ColorUtils.c(plugin.getConfigManager().msgRaw("gui.reward-edit.reward-weight")
                .replace("{0}", String.format("%.2f", reward.getChance()))
                .replace("{1}", String.format("%.2f", percent))));
        inv.setItem(13, new ItemBuilder(reward.getMaterial(), reward.getAmount())
                .name(reward.getDisplayName())
                .lore(prevLore)
                .glow()
                .build());

        // Row 1 — property buttons
        inv.setItem(10, new ItemBuilder(Material.NAME_TAG)
                .name(plugin.getConfigManager().msgRaw("gui.reward-edit.name-btn"))
                .lore(plugin.getConfigManager().msgRaw("gui.reward-edit.name-lore1")
                        .replace("{0}", reward.getDisplayName()),
                        "", plugin.getConfigManager().msgRaw("gui.reward-edit.name-lore2")).build());
        inv.setItem(11, new ItemBuilder(Material.WRITABLE_BOOK)
                .name(plugin.getConfigManager().msgRaw("gui.reward-edit.lore-btn"))
                .lore(plugin.getConfigManager().msgRaw("gui.reward-edit.lore-lore1"), "",
                        plugin.getConfigManager().msgRaw("gui.reward-edit.lore-lore2")).build());
        // The material button uses the reward's current material as its own icon and names it in
        // the lore.
        inv.setItem(12, new ItemBuilder(reward.getMaterial())
                .name(plugin.getConfigManager().msgRaw("gui.reward-edit.mat-btn"))
                .lore(plugin.getConfigManager().msgRaw("gui.reward-edit.mat-lore1")
                        .replace("{0}", reward.getMaterial().name()), "",
                        plugin.getConfigManager().msgRaw("gui.reward-edit.mat-lore2")).build());
        inv.setItem(14, new ItemBuilder(Material.HOPPER)
                .name(plugin.getConfigManager().msgRaw("gui.reward-edit.amount-btn")
                        .replace("{0}", String.valueOf(reward.getAmount())))
                .lore(plugin.getConfigManager().msgRaw("gui.reward-edit.amount-lore1"),
                        plugin.getConfigManager().msgRaw("gui.reward-edit.amount-lore2")).build());
        inv.setItem(15, new ItemBuilder(Material.RABBIT_FOOT)
                .name(plugin.getConfigManager().msgRaw("gui.reward-edit.chance-btn")
                        .replace("{0}", String.format("%.2f", reward.getChance())))
                .lore(plugin.getConfigManager().msgRaw("gui.reward-edit.chance-lore1"),
                        plugin.getConfigManager().msgRaw("gui.reward-edit.chance-lore2"),
                        plugin.getConfigManager().msgRaw("gui.reward-edit.chance-lore3")).build());
        inv.setItem(16, new ItemBuilder(Material.PAINTING)
                .name(plugin.getConfigManager().msgRaw("gui.reward-edit.cmd-data-btn")
                        .replace("{0}", String.valueOf(reward.getCmdData())))
                .lore(plugin.getConfigManager().msgRaw("gui.reward-edit.cmd-data-lore1"), "",
                        plugin.getConfigManager().msgRaw("gui.reward-edit.cmd-data-lore2")).build());

        // Row 2 — commands & broadcast
        List<String> cmdLore = new ArrayList<>();
        cmdLore.add(plugin.getConfigManager().msgRaw("gui.reward-edit.commands-header"));
        // With no commands, a single "none" message line stands in; otherwise each command gets
        // its own gray line.
        if (reward.getCommands().isEmpty()) {
            cmdLore.add(plugin.getConfigManager().msgRaw("gui.reward-edit.commands-none"));
        } else {
            for (String c : reward.getCommands()) cmdLore.add(ColorUtils.c("&8- &7" + c));
        }
        cmdLore.add("");
        cmdLore.add(plugin.getConfigManager().msgRaw("gui.reward-edit.commands-lore1"));
        cmdLore.add(plugin.getConfigManager().msgRaw("gui.reward-edit.commands-clear"));
        inv.setItem(19, new ItemBuilder(Material.COMMAND_BLOCK)
                .name(plugin.getConfigManager().msgRaw("gui.reward-edit.commands-btn"))
                .lore(cmdLore).build());

        // Lime concrete means broadcast is on and red means off, paired with the matching on/off
        // name.
        Material bMat = reward.isBroadcast() ? Material.LIME_CONCRETE : Material.RED_CONCRETE;
        inv.setItem(20, new ItemBuilder(bMat)
                .name(reward.isBroadcast() ? plugin.getConfigManager().msgRaw("gui.reward-edit.broadcast-on")
                                           : plugin.getConfigManager().msgRaw("gui.reward-edit.broadcast-off"))
                .lore(plugin.getConfigManager().msgRaw("gui.reward-edit.broadcast-lore")).build());

        // An empty broadcast message is shown as a red placeholder instead of a blank value in the
        // lore.
        String bMsg = reward.getBroadcastMsg().isEmpty() ? "&c(empty)" : reward.getBroadcastMsg();
        inv.setItem(21, new ItemBuilder(Material.OAK_SIGN)
                .name(plugin.getConfigManager().msgRaw("gui.reward-edit.broadcast-msg-btn"))
                .lore(plugin.getConfigManager().msgRaw("gui.reward-edit.broadcast-msg-lore1").replace("{0}", bMsg),
                      plugin.getConfigManager().msgRaw("gui.reward-edit.broadcast-msg-lore2"), "",
                      plugin.getConfigManager().msgRaw("gui.reward-edit.broadcast-msg-lore3")).build());

        // Bottom row — navigation
        inv.setItem(45, ItemBuilder.of(Material.ARROW, plugin.getConfigManager().msgRaw("gui.reward-edit.back")));
        inv.setItem(53, new ItemBuilder(Material.LIME_CONCRETE)
                .name(plugin.getConfigManager().msgRaw("gui.reward-edit.save")).build());

        // Each call builds a new inventory from the reward's current fields, so changes made
        // elsewhere appear only after open runs again.
        player.openInventory(inv);
    }


    /**
     * With a stored template, the icon is a clone of it with a blank line and a replace hint added
     * to its lore, so the template keeps its own lore; without one, it is a lime pane asking the
     * player to drag an item.
     */
    private ItemStack buildDragSlot(Reward reward) {
        if (reward.hasTemplateItem()) {
            ItemStack display = reward.getTemplateItem().clone();
            ItemMeta meta = display.getItemMeta();
            // Meta can be null, for example for air, and then the clone is returned without the
            // hint.
            if (meta != null) {
                List<String> lore = meta.hasLore() && meta.getLore() != null
                        ? new ArrayList<>(meta.getLore())
                        : new ArrayList<>();
                lore.add("");
                lore.add(ColorUtils.c("&a&l✦ Drag new item here to replace"));
                meta.setLore(lore);
                display.setItemMeta(meta);
            }
            return display;
        }

        // Empty — prompt to drag an item
        return new ItemBuilder(Material.LIME_STAINED_GLASS_PANE)
                .name("&a&l✦ Drag Item Here")
                .lore("&7Drag any item from your inventory",
                        "&7to this slot to auto-fill:",
                        "&8» &fName, Lore, Material, Enchants", "",
                        "&7Or edit manually with the buttons below.")
                .build();
    }

    /**
     * Copies the given item onto the reward.
     * The full ItemStack (with meta) is stored as the reward's template.
     */
    public static void applyItemToReward(ItemStack item, Reward reward) {
        // Null or air input leaves the reward untouched.
        if (item == null || item.getType() == Material.AIR) return;

        ItemStack template = item.clone();
        // The template's amount comes from the reward's amount as it stands before the lines below
        // overwrite it with the dragged stack's size.
        template.setAmount(reward.getAmount()); // keep reward amount separate
        reward.setTemplateItem(template);

        // Also update the simple fields
        reward.setMaterial(item.getType());
        // A stack size of zero or less falls back to 1.
        reward.setAmount(item.getAmount() > 0 ? item.getAmount() : 1);

        ItemMeta meta = item.getItemMeta();
        // When the item has no meta, the name and lore keep their old values and only the
        // template, material and amount change.
        if (meta != null) {
            if (meta.hasDisplayName()) reward.setDisplayName(meta.getDisplayName());
            else {
                // Without a custom name, one is built from the material: DIAMOND_SWORD becomes
                // "diamond sword", then "Diamond sword", and is stored as "&fDiamond sword".
                String matName = item.getType().name().toLowerCase().replace("_", " ");
                matName = Character.toUpperCase(matName.charAt(0)) + matName.substring(1);
                reward.setDisplayName("&f" + matName);
            }
            // Lore is replaced outright: the dragged item's lore is copied in, or the reward's
            // lore is cleared when the item has none.
            if (meta.hasLore() && meta.getLore() != null) {
                reward.setLore(new ArrayList<>(meta.getLore()));
            } else {
                reward.setLore(new ArrayList<>());
            }
        }
    }

}
