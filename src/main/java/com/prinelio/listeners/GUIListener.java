/*
 * Routes inventory clicks, drags, drops, hand swaps and closes for the plugin's crate menus and
 * crate-opening screen, and turns admin clicks into edits of Crate and Reward objects. onClick
 * first checks the opening tracker, keyed by player UUID. It then identifies the menu from the
 * view title and, for editor menus, reads the crate id and reward id from the title suffix. Text
 * edits close the menu and hand the player's next chat line to a callback through the chat input
 * manager. Each change goes through saveAndHologram before the matching menu is reopened.
 */
package com.prinelio.listeners;

import com.prinelio.PrineLio;
import com.prinelio.gui.CrateOpenGUI;
import com.prinelio.gui.RewardEditGUI;
import com.prinelio.models.Crate;
import com.prinelio.models.Reward;
import com.prinelio.utils.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;

public final class GUIListener implements Listener {

    /**
     * Plugin instance that gives every handler its GUIs, managers, config and scheduler.
     */
    private final PrineLio plugin;

    public GUIListener(PrineLio plugin) { this.plugin = plugin; }

    /**
     * The admin main menu must match its whole title, while the other menus match only a prefix
     * because their titles carry ids after it.
     */
    private boolean isAdminMain(String t)    { return t.equals(plugin.getAdminGui().getTitle());        }
    private boolean isCrateEdit(String t)    { return t.startsWith(plugin.getCrateEditGui().getTitlePrefix()); }
    private boolean isRewardsAdmin(String t) { return t.startsWith(plugin.getRewardsGui().getTitlePrefix());   }
    private boolean isRewardEdit(String t)   { return t.startsWith(plugin.getRewardEditGui().getTitlePrefix()); }
    private boolean isRewardsView(String t)  { return t.startsWith(plugin.getRewardsViewGui().getTitlePrefix()); }

    /* -- Click dispatch -------------------------------------------- */

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // Only players are handled; the pattern variable binds the clicker for the rest of the
        // method.
        if (!(e.getWhoClicked() instanceof Player player)) return;

        // Every menu below is told apart by this title string, so any view whose title begins with
        // a menu prefix is treated as that menu.
        String title = e.getView().getTitle();
        ItemStack clicked = e.getCurrentItem();

        /* Active crate opening animation ---------------------------- */
        CrateOpenGUI openingGui = plugin.getOpeningTracker().get(player.getUniqueId());
        // This check runs before any title check, so while the player has a tracked opening every
        // click in any view is cancelled and nothing else here runs. e.getSlot() is an index
        // within the clicked inventory, which is why the same index in the player's own inventory
        // is ruled out before collecting.
        if (openingGui != null) {
            e.setCancelled(true);
            // The collect slot hands out the reward once the animation has finished
            if (openingGui.isDone() && e.getSlot() == CrateOpenGUI.COLLECT_SLOT)
                if (e.getClickedInventory() != null && !e.getClickedInventory().equals(player.getInventory()))
                    openingGui.collectReward();
            return;
        }

        /* Rewards viewer --------------------------------------------- */
        if (isRewardsView(title)) {
            // The reward viewer is read-only, so every click is cancelled whatever the player's
            // permissions.
            e.setCancelled(true);
            // A barrier item works as the close button; any other item does nothing.
            if (clicked != null && clicked.getType() == Material.BARRIER) player.closeInventory();
            return;
        }

        /* Admin main GUI --------------------------------------------- */
        if (isAdminMain(title)) {
            // Cancelling before the permission check stops players without fc.admin from moving
            // items, even though their clicks do nothing else.
            e.setCancelled(true);
            if (!player.hasPermission("fc.admin")) return;
            if (clicked == null || clicked.getType() == Material.AIR) return;
            // The inventory size is passed so the handler can locate the bottom row, which is not
            // read as crate icons.
            handleAdminMain(player, e.getSlot(), e.getInventory().getSize(), clicked,
                    e.isRightClick(), e.isShiftClick());
            return;
        }

        /* Crate edit GUI --------------------------------------------- */
        if (isCrateEdit(title)) {
            e.setCancelled(true);
            if (!player.hasPermission("fc.admin")) return;
            // The crate id is whatever follows the prefix in the title; if the lookup returns
            // null, the click is only cancelled.
            String crateId = title.substring(plugin.getCrateEditGui().getTitlePrefix().length());
            Crate crate = plugin.getCrateManager().get(crateId);
            if (crate == null || clicked == null || clicked.getType() == Material.AIR) return;
            handleCrateEdit(player, e.getSlot(), crate);
            return;
        }

        /* Rewards list GUI -------------------------------------------- */
        if (isRewardsAdmin(title)) {
            e.setCancelled(true);
            if (!player.hasPermission("fc.admin")) return;
            String crateId = title.substring(plugin.getRewardsGui().getTitlePrefix().length());
            Crate crate = plugin.getCrateManager().get(crateId);
            if (crate == null || clicked == null || clicked.getType() == Material.AIR) return;
            handleRewardsList(player, e.getSlot(), e.getInventory().getSize(), crate, e.isRightClick());
            return;
        }

        /* Reward edit GUI --------------------------------------------- */
        if (isRewardEdit(title)) {
            // The suffix has the form crateId/rewardId, and a limit of 2 cuts only at the first
            // slash, so "gold/reward_2" gives ["gold", "reward_2"]. A suffix with no slash gives
            // one part and is rejected.
            String ids = title.substring(plugin.getRewardEditGui().getTitlePrefix().length());
            String[] parts = ids.split("/", 2);
            if (parts.length < 2) { e.setCancelled(true); return; }
            Crate crate = plugin.getCrateManager().get(parts[0]);
            Reward reward = crate == null ? null : crate.getReward(parts[1]);
            // Unlike the other menus, the click is not cancelled up front, because clicks in the
            // player's own inventory just below are meant to go through.
            if (crate == null || reward == null) { e.setCancelled(true); return; }

            // Player inventory: only cancel shift-clicks (prevents stealing the item)
            if (e.getClickedInventory() != null && e.getClickedInventory().equals(player.getInventory())) {
                if (e.isShiftClick()) e.setCancelled(true);
                return;
            }

            // The drag slot holds the reward item
            if (e.getSlot() == RewardEditGUI.DRAG_SLOT) {
                // Item slot: allow placing item from cursor; always cancel (we control the slot)
                ItemStack cursor = e.getCursor();
                // A null cursor and an air cursor both count as empty.
                boolean hasCursor = cursor != null && cursor.getType() != Material.AIR;
                if (hasCursor) {
                    e.setCancelled(true);
                    if (!player.hasPermission("fc.admin")) return;
                    // The cursor is cloned while the event still holds it; because the click is
                    // cancelled, the player keeps the original on the cursor and the reward takes
                    // only this copy.
                    ItemStack capturedItem = cursor.clone();
                    // The update, save and reopening run on the next server tick, after this click
                    // event has finished, not inside the click handler.
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        RewardEditGUI.applyItemToReward(capturedItem, reward);
                        saveAndHologram(crate);
                        player.sendMessage(ColorUtils.c(
                                plugin.getConfigManager().getPrefix()
                                + plugin.getConfigManager().msgRaw("gui.reward-edit.item-applied")
                                + " &e" + ColorUtils.strip(reward.getDisplayName())));
                        // Reopening redraws the editor from the reward just changed, so the item
                        // slot shows the applied item.
                        plugin.getRewardEditGui().open(player, crate, reward);
                    });
                } else {
                    e.setCancelled(true); // Block clicking empty item slot to prevent removal
                }
                return;
            }

            // Every other top slot is a button, handled like the other admin menus: cancel first,
            // then check permission and skip empty slots.
            e.setCancelled(true);
            if (!player.hasPermission("fc.admin")) return;
            if (clicked == null || clicked.getType() == Material.AIR) return;
            // Middle click is passed as its own flag because the chance button uses it to open a
            // typed prompt instead of stepping the value.
            handleRewardEdit(player, e.getSlot(), crate, reward,
                    e.isRightClick(), e.isShiftClick(), e.getClick() == ClickType.MIDDLE);
        }
    }

    /**
     * HIGH priority lets these cancels run after normal-priority listeners. Drag, drop and hand
     * swap are all blocked while an opening is tracked for the player; a drag is also blocked when
     * it touches the top slots of one of the plugin's menus, where the items would be lost.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onDrag(InventoryDragEvent e) {
        String t = e.getView().getTitle();
        boolean menu = isAdminMain(t) || isCrateEdit(t) || isRewardsAdmin(t) || isRewardEdit(t) || isRewardsView(t);
        // Raw slots below the top inventory's size belong to the menu. In a 54-slot menu, a drag
        // over raw slots 50 and 60 reaches the menu through slot 50 and is cancelled, while a drag
        // over only 60 and 61 goes through.
        if (e.getWhoClicked() instanceof Player p
                && (plugin.getOpeningTracker().containsKey(p.getUniqueId())
                    || menu && e.getRawSlots().stream().anyMatch(s -> s < e.getInventory().getSize())))
            e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onDrop(PlayerDropItemEvent e) {
        // Drops and hand swaps are blocked only during a tracked opening; inside the admin menus
        // they are left alone.
        if (plugin.getOpeningTracker().containsKey(e.getPlayer().getUniqueId()))
            e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onSwapHands(PlayerSwapHandItemsEvent e) {
        // Same condition as onDrop, so the off-hand swap key cannot move items while the opening
        // screen is tracked.
        if (plugin.getOpeningTracker().containsKey(e.getPlayer().getUniqueId()))
            e.setCancelled(true);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        if (!(e.getPlayer() instanceof Player p)) return;
        // Closing any inventory while an opening is tracked passes control to the opening GUI
        // through forceClose; with no tracked opening the close is ignored.
        CrateOpenGUI gui = plugin.getOpeningTracker().get(p.getUniqueId());
        if (gui == null) return;
        gui.forceClose();
    }

    /* -- Admin main GUI -------------------------------------------- */

    private void handleAdminMain(Player p, int slot, int invSize, ItemStack item,
                                  boolean rc, boolean sc) {
        // Slot 0: create a new crate
        if (slot == 0) {
            // The menu is closed so the player can type the name in chat, and the callback below
            // takes the next line.
            p.closeInventory();
            p.sendMessage(plugin.getConfigManager().msg("admin.new-crate-name"));
            plugin.getChatInputManager().await(p.getUniqueId(), input -> {
                // Here the literal word cancel, in any case, aborts, whereas prompt() compares
                // against a configured word.
                if (input.equalsIgnoreCase("cancel")) { plugin.getAdminGui().open(p); return; }
                // The id is the input lowercased with spaces turned into underscores, so "Gold
                // Box" becomes "gold_box", while the display name keeps the typed text behind a
                // white colour code.
                String id = input.toLowerCase().replace(" ", "_");
                // An id that already exists is refused, and the admin menu reopens without
                // creating anything.
                if (plugin.getCrateManager().exists(id)) {
                    p.sendMessage(plugin.getConfigManager().msg("crates.already-exists").replace("{0}", id));
                    plugin.getAdminGui().open(p); return;
                }
                Crate c = new Crate(id);
                c.setDisplayName("&f" + input);
                plugin.getCrateManager().register(c);
                p.sendMessage(plugin.getConfigManager().msg("crates.created").replace("{0}", id));
                plugin.getAdminGui().open(p);
            });
            return;
        }
        // Slot 8: reload the plugin
        if (slot == 8) {
            // The reload runs before the menu reopens, so the menu is built from freshly loaded
            // data.
            plugin.reloadPlugin();
            p.sendMessage(plugin.getConfigManager().msg("reload-success"));
            plugin.getAdminGui().open(p);
            return;
        }
        // Only rows between the top row and the bottom row hold crate icons; in a 54-slot menu
        // that is slots 9 to 44.
        if (slot < 9 || slot >= invSize - 9) return;
        if (!item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) return;
        // The icon carries no id, so the crate is found by its coloured display name through
        // findCrateByDisplay.
        Crate crate = findCrateByDisplay(item.getItemMeta().getDisplayName());
        if (crate == null) return;
        // Shift is tested before right-click, so a shift-right-click gives the crate item and does
        // not delete.
        if (sc) {
            p.closeInventory();
            ItemStack crateItem = plugin.getCrateItemManager().createCrateItem(crate);
            // addItem returns the stacks that did not fit, keyed by index; each is dropped at the
            // player's feet so nothing is lost when the inventory is full.
            p.getInventory().addItem(crateItem)
                    .forEach((i, l) -> p.getWorld().dropItemNaturally(p.getLocation(), l));
            p.sendMessage(plugin.getConfigManager().msg("admin.got-item")
                    .replace("{0}", ColorUtils.strip(crate.getDisplayName())));
        } else if (rc) {
            p.closeInventory();
            p.sendMessage(plugin.getConfigManager().msg("admin.confirm-delete").replace("{0}", crate.getId()));
            plugin.getChatInputManager().await(p.getUniqueId(), input -> {
                // Only the exact, case-sensitive word CONFIRM deletes; any other reply just
                // returns to the admin menu.
                if (input.equals("CONFIRM")) {
                    plugin.getCrateManager().delete(crate.getId());
                    p.sendMessage(plugin.getConfigManager().msg("crates.deleted").replace("{0}", crate.getId()));
                }
                plugin.getAdminGui().open(p);
            });
        } else {
            plugin.getCrateEditGui().open(p, crate);
        }
    }

    /* -- Crate edit GUI -------------------------------------------- */

    private void handleCrateEdit(Player p, int slot, Crate crate) {
        // Each case is a fixed slot of the crate editor, and unlisted slots do nothing. Text
        // fields go through prompt(), toggles change at once, and both paths save and reopen the
        // editor.
        switch (slot) {
            case 10 -> prompt(p,
                    plugin.getConfigManager().msgRaw("gui.prompts.crate-name"),
                    input -> { crate.setDisplayName(input); saveAndHologram(crate); reopenEdit(p, crate); });

            case 11 -> prompt(p,
                    plugin.getConfigManager().msgRaw("gui.prompts.crate-lore"),
                    input -> {
                        // The reply is split on "|" into lines, so "First|Second" gives two lore
                        // lines; split takes a regex, hence the escaped pipe.
                        crate.setLore(Arrays.asList(input.split("\\|")));
                        saveAndHologram(crate); reopenEdit(p, crate);
                    });

            case 12 -> prompt(p,
                    plugin.getConfigManager().msgRaw("gui.prompts.crate-material"),
                    input -> {
                        try {
                            // The name is matched after upper-casing, so "diamond_block" finds
                            // DIAMOND_BLOCK; an unknown name makes valueOf throw, and the editor
                            // reopens unchanged after an error message.
                            crate.setCrateMaterial(Material.valueOf(input.toUpperCase()));
                            saveAndHologram(crate); reopenEdit(p, crate);
                        } catch (IllegalArgumentException ex) {
                            p.sendMessage(plugin.getConfigManager().msg("invalid-material").replace("{0}", input));
                            reopenEdit(p, crate);
                        }
                    });

            case 14 -> {
                // Only SPINNING flips to INSTANT; any other animation value becomes SPINNING.
                crate.setAnimation(crate.getAnimation() == Crate.Animation.SPINNING
                        ? Crate.Animation.INSTANT : Crate.Animation.SPINNING);
                saveAndHologram(crate); reopenEdit(p, crate);
            }

            case 15 -> prompt(p,
                    plugin.getConfigManager().msgRaw("gui.prompts.crate-color"),
                    input -> {
                        crate.setColor(input);
                        saveAndHologram(crate); reopenEdit(p, crate);
                    });

            case 16 -> {
                crate.setEnabled(!crate.isEnabled());
                saveAndHologram(crate); reopenEdit(p, crate);
            }

            case 19 -> prompt(p,
                    plugin.getConfigManager().msgRaw("gui.prompts.key-name"),
                    input -> { crate.setKeyName(input); saveAndHologram(crate); reopenEdit(p, crate); });

            case 20 -> prompt(p,
                    plugin.getConfigManager().msgRaw("gui.prompts.key-lore"),
                    input -> {
                        crate.setKeyLore(Arrays.asList(input.split("\\|")));
                        saveAndHologram(crate); reopenEdit(p, crate);
                    });

            case 21 -> prompt(p,
                    plugin.getConfigManager().msgRaw("gui.prompts.key-material"),
                    input -> {
                        try {
                            crate.setKeyMaterial(Material.valueOf(input.toUpperCase()));
                            saveAndHologram(crate); reopenEdit(p, crate);
                        } catch (IllegalArgumentException ex) {
                            p.sendMessage(plugin.getConfigManager().msg("invalid-material").replace("{0}", input));
                            reopenEdit(p, crate);
                        }
                    });

            case 23 -> prompt(p,
                    plugin.getConfigManager().msgRaw("gui.prompts.key-model-data"),
                    input -> {
                        try {
                            // A reply that is not an integer throws NumberFormatException and
                            // leaves the value as it was.
                            crate.setKeyCmdData(Integer.parseInt(input));
                            saveAndHologram(crate); reopenEdit(p, crate);
                        } catch (NumberFormatException ex) {
                            p.sendMessage(plugin.getConfigManager().msg("invalid-amount"));
                            reopenEdit(p, crate);
                        }
                    });

            case 37 -> plugin.getRewardsGui().open(p, crate);

            case 38 -> {
                // The new id is based on the reward count, e.g. 3 rewards give "reward_4", moved on
                // past any id still present after a deletion.
                String rid = newRewardId(crate);
                // The reward is added and saved before its editor opens because the reward
                // editor's clicks resolve it through the crate by id and would be ignored if it
                // were missing.
                Reward r = new Reward(rid,
                        plugin.getConfigManager().msgRaw("gui.reward-edit.default-name"),
                        Material.STONE, 1,
                        Arrays.asList(plugin.getConfigManager().msgRaw("gui.reward-edit.default-lore")),
                        new ArrayList<>(), 10.0, false, "", 0);
                crate.addReward(r);
                saveAndHologram(crate);
                plugin.getRewardEditGui().open(p, crate, r);
            }

            // Slot 45 returns to the admin menu with no further save; slot 53 saves again and
            // reports it.
            case 45 -> plugin.getAdminGui().open(p);
            case 53 -> {
                saveAndHologram(crate);
                p.sendMessage(plugin.getConfigManager().msg("crates.saved").replace("{0}", crate.getId()));
                reopenEdit(p, crate);
            }
        }
    }

    /* -- Rewards list GUI ------------------------------------------ */

    private void handleRewardsList(Player p, int slot, int invSize, Crate crate, boolean rc) {
        // Slot 8: add a new reward
        if (slot == 8) {
            // Builds the same default reward as the crate editor's add button.
            String rid = newRewardId(crate);
            Reward r = new Reward(rid,
                    plugin.getConfigManager().msgRaw("gui.reward-edit.default-name"),
                    Material.STONE, 1,
                    Arrays.asList(plugin.getConfigManager().msgRaw("gui.reward-edit.default-lore")),
                    new ArrayList<>(), 10.0, false, "", 0);
            crate.addReward(r);
            saveAndHologram(crate);
            plugin.getRewardEditGui().open(p, crate, r);
            return;
        }
        // The back button is the first slot of the bottom row, so it must be tested before the
        // range check on the next line, which rejects that row.
        if (slot == invSize - 9) { plugin.getCrateEditGui().open(p, crate); return; }
        if (slot < 9 || slot >= invSize - 9) return;
        // Reward icons fill the menu from slot 9 in list order, so slot 12 maps to the fourth
        // reward; slots past the end of the list are ignored.
        int idx = slot - 9;
        if (idx >= crate.getRewards().size()) return;
        Reward r = crate.getRewards().get(idx);
        // Right-click deletes at once with no confirmation and reopens the list, so the remaining
        // icons shift to their new positions.
        if (rc) {
            crate.removeReward(r.getId());
            saveAndHologram(crate);
            p.sendMessage(plugin.getConfigManager().msgRaw("gui.prompts.reward-deleted").replace("{0}", r.getId()));
            plugin.getRewardsGui().open(p, crate);
        } else {
            plugin.getRewardEditGui().open(p, crate, r);
        }
    }

    /* -- Reward edit GUI ------------------------------------------- */

    private void handleRewardEdit(Player p, int slot, Crate crate, Reward reward,
                                   boolean rc, boolean sc, boolean mc) {
        // Slots map to reward fields much as in the crate editor; saveReward stores the crate and
        // reopens this editor after each change.
        switch (slot) {
            case 10 -> promptReward(p, crate, reward,
                    plugin.getConfigManager().msgRaw("gui.prompts.reward-name"),
                    input -> { reward.setDisplayName(input); saveReward(p, crate, reward); });

            case 11 -> promptReward(p, crate, reward,
                    plugin.getConfigManager().msgRaw("gui.prompts.reward-lore"),
                    input -> {
                        reward.setLore(Arrays.asList(input.split("\\|")));
                        saveReward(p, crate, reward);
                    });

            case 12 -> promptReward(p, crate, reward,
                    plugin.getConfigManager().msgRaw("gui.prompts.reward-material"),
                    input -> {
                        try {
                            reward.setMaterial(Material.valueOf(input.toUpperCase()));
                            saveReward(p, crate, reward);
                        } catch (IllegalArgumentException ex) {
                            p.sendMessage(plugin.getConfigManager().msg("invalid-material").replace("{0}", input));
                            plugin.getRewardEditGui().open(p, crate, reward);
                        }
                    });

            case 14 -> {
                // Amount steps by 1, or by 10 with shift, and right-click never takes it below 1:
                // amount 5 with a shift-right-click gives max(1, -5) = 1, and a plain left click
                // on 5 gives 6.
                int d = sc ? 10 : 1;
                reward.setAmount(rc ? Math.max(1, reward.getAmount() - d) : reward.getAmount() + d);
                saveReward(p, crate, reward);
            }

            case 15 -> {
                // Middle click opens a typed prompt so any decimal chance can be entered instead
                // of stepping.
                if (mc)
                    promptReward(p, crate, reward,
                            plugin.getConfigManager().msgRaw("gui.prompts.reward-chance"),
                            input -> {
                                try {
                                    reward.setChance(Double.parseDouble(input));
                                    saveReward(p, crate, reward);
                                } catch (NumberFormatException ex) {
                                    p.sendMessage(plugin.getConfigManager().msg("invalid-amount"));
                                    plugin.getRewardEditGui().open(p, crate, reward);
                                }
                            });
                else {
                    // Chance steps by 1.0, or by 5.0 with shift, and right-click never takes it
                    // below 0.01: 3.0 with a shift-right-click gives 0.01. Raising it has no upper
                    // bound here.
                    double d = sc ? 5.0 : 1.0;
                    reward.setChance(rc ? Math.max(0.01, reward.getChance() - d) : reward.getChance() + d);
                    saveReward(p, crate, reward);
                }
            }

            case 16 -> promptReward(p, crate, reward,
                    plugin.getConfigManager().msgRaw("gui.prompts.reward-model-data"),
                    input -> {
                        try {
                            reward.setCmdData(Integer.parseInt(input));
                            saveReward(p, crate, reward);
                        } catch (NumberFormatException ex) {
                            p.sendMessage(plugin.getConfigManager().msg("invalid-amount"));
                            plugin.getRewardEditGui().open(p, crate, reward);
                        }
                    });

            case 19 -> promptReward(p, crate, reward,
                    plugin.getConfigManager().msgRaw("gui.prompts.reward-commands"),
                    input -> {
                        // CLEAR in any case empties the command list; any other reply replaces
                        // every command with one per "|" part, copied into a new ArrayList so the
                        // list can grow later.
                        if (input.equalsIgnoreCase("CLEAR"))
                            reward.setCommands(new ArrayList<>());
                        else
                            reward.setCommands(new ArrayList<>(Arrays.asList(input.split("\\|"))));
                        saveReward(p, crate, reward);
                    });

            case 20 -> {
                // Broadcast flips and saves at once, with no prompt.
                reward.setBroadcast(!reward.isBroadcast());
                saveReward(p, crate, reward);
            }

            case 21 -> promptReward(p, crate, reward,
                    plugin.getConfigManager().msgRaw("gui.prompts.reward-broadcast-msg"),
                    input -> { reward.setBroadcastMsg(input); saveReward(p, crate, reward); });

            // Slot 45 returns to the reward list; slot 53 saves, reports the reward id and also
            // returns to the list.
            case 45 -> plugin.getRewardsGui().open(p, crate);

            case 53 -> {
                saveAndHologram(crate);
                p.sendMessage(plugin.getConfigManager().msgRaw("gui.prompts.reward-saved")
                        .replace("{0}", reward.getId()));
                plugin.getRewardsGui().open(p, crate);
            }
        }
    }

    /* -- Prompt helpers -------------------------------------------- */

    private void prompt(Player p, String msg, Consumer<String> cb) {
        // Closes the menu, shows the question with the cancel hint, and registers the callback for
        // the player's next chat line.
        p.closeInventory();
        p.sendMessage(ColorUtils.c("&e" + msg + "  " + plugin.getConfigManager().msgRaw("gui.prompts.cancel-hint")));
        plugin.getChatInputManager().await(p.getUniqueId(), input -> {
            // The configured cancel word, in any case, drops the edit and reopens nothing; any
            // other reply goes to the callback, which reopens the crate editor itself.
            if (!input.equalsIgnoreCase(plugin.getConfigManager().msgRaw("gui.prompts.cancel"))) cb.accept(input);
        });
    }

    private void promptReward(Player p, Crate crate, Reward reward, String msg, Consumer<String> cb) {
        p.closeInventory();
        p.sendMessage(ColorUtils.c("&e" + msg + "  " + plugin.getConfigManager().msgRaw("gui.prompts.cancel-hint")));
        plugin.getChatInputManager().await(p.getUniqueId(), input -> {
            // Unlike prompt(), a cancel here reopens the reward editor, so the player returns to
            // where they started.
            if (input.equalsIgnoreCase(plugin.getConfigManager().msgRaw("gui.prompts.cancel")))
                plugin.getRewardEditGui().open(p, crate, reward);
            else
                cb.accept(input);
        });
    }

    /* -- Utilities ------------------------------------------------- */

    private void saveAndHologram(Crate crate) {
        // Runs after every edit: the crate is written to config and the crate data flushed, then
        // the crate's hologram is updated, so a change is stored and shown together.
        plugin.getConfigManager().saveCrate(crate);
        plugin.getConfigManager().flushCrates();
        plugin.getHologramManager().update(crate);
    }

    private void saveReward(Player p, Crate crate, Reward reward) {
        saveAndHologram(crate);
        // Reopening after the save redraws the editor with the changed values.
        plugin.getRewardEditGui().open(p, crate, reward);
    }

    private static String newRewardId(Crate crate) {
        // Starts at the reward count plus one and moves up while that id is taken: with reward_1
        // and reward_3 left after a deletion, the count of 2 gives reward_3, which is taken, so
        // reward_4 is returned.
        int n = crate.getRewards().size() + 1;
        while (crate.getReward("reward_" + n) != null) n++;
        return "reward_" + n;
    }

    private void reopenEdit(Player p, Crate crate) {
        // Shared reopen step for every change made in the crate editor.
        plugin.getCrateEditGui().open(p, crate);
    }

    private Crate findCrateByDisplay(String coloredName) {
        // Each crate's display name is colour-translated and compared with the icon's name. The
        // first match is returned, so two crates with the same display name resolve to the first
        // one, and null means no crate matched.
        for (Crate c : plugin.getCrateManager().getAll())
            if (ColorUtils.c(c.getDisplayName()).equals(coloredName)) return c;
        return null;
    }
}
