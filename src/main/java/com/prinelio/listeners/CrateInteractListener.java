/*
 * Handles clicks on blocks linked to a crate: a left-click shows the rewards, a sneaking
 * left-click by an admin unlinks the block, and a right-click spends one key and starts an opening
 * GUI. The plugin's opening tracker, keyed by player UUID, is shared state: the right-click path
 * checks it, adds the new GUI to it and so blocks a second open. On join the player's key data is
 * loaded. On quit any tracked GUI is force-closed, then key data is unloaded and pending chat
 * input cancelled.
 */
package com.prinelio.listeners;

import com.prinelio.PrineLio;
import com.prinelio.gui.CrateOpenGUI;
import com.prinelio.models.Crate;
import com.prinelio.utils.ColorUtils;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;

@SuppressWarnings({"deprecation", "removal"})
public final class CrateInteractListener implements Listener {

    private final PrineLio plugin;

    public CrateInteractListener(PrineLio plugin) {
        this.plugin = plugin;
    }

    // ignoreCancelled is not set, so this handler also runs for interact events that earlier
    // listeners already cancelled.
    @EventHandler(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent e) {
        // Only run on main hand to avoid double-fire for both hands
        if (e.getHand() != EquipmentSlot.HAND) return;

        Block block = e.getClickedBlock();
        if (block == null) return;

        Action action = e.getAction();
        if (action != Action.LEFT_CLICK_BLOCK && action != Action.RIGHT_CLICK_BLOCK)
            return;

        Crate crate = plugin.getCrateManager().getCrateAt(block.getLocation());
        if (crate == null) return;

        // The event is cancelled before any branch, so every click on a linked block, even a
        // refused one, suppresses the block's normal behaviour.
        e.setCancelled(true);
        Player player = e.getPlayer();

        // Check disabled
        if (!crate.isEnabled()) {
            player.sendMessage(plugin.getConfigManager().msg("crates.disabled"));
            return;
        }

        // Shift+left-click — admin unlink with fc.admin check
        if (action == Action.LEFT_CLICK_BLOCK && player.isSneaking()) {
            if (!player.hasPermission("fc.admin")) {
                player.sendMessage(plugin.getConfigManager().msg("no-permission"));
                return;
            }
            // The 0.5 radius picks only the stored location at this block. The block is then set
            // to air directly, so nothing drops.
            plugin.getCrateManager().removeNearestLocation(
                    crate, block.getLocation(), 0.5);
            plugin.getHologramManager().remove(block.getLocation());
            block.setType(Material.AIR);
            player.sendMessage(
                    plugin.getConfigManager().msg("crates.remove-location")
                            .replace("{0}", ColorUtils.c(crate.getDisplayName())));
            return;
        }

        // Left-click (no shift) — open RewardsViewGUI
        if (action == Action.LEFT_CLICK_BLOCK) {
            plugin.getRewardsViewGui().open(player, crate);
            return;
        }

        // Right-click — open CrateOpenGUI
        // Check already opening
        if (plugin.getOpeningTracker().containsKey(player.getUniqueId())) {
            player.sendMessage(plugin.getConfigManager().msg("crates.already-opening"));
            return;
        }

        // Check rewards exist
        if (crate.getRewards().isEmpty()) {
            player.sendMessage(plugin.getConfigManager().msg("crates.no-rewards"));
            return;
        }

        // Check keys
        boolean hasVirtual = plugin.getKeyManager().getVirtual(
                player.getUniqueId(), crate.getId()) > 0;
        boolean hasPhysical = plugin.getKeyManager().hasPhysicalKey(
                player, crate.getId());

        if (!hasVirtual && !hasPhysical) {
            player.sendMessage(
                    plugin.getConfigManager().msg("keys.no-keys")
                            .replace("{0}", ColorUtils.c(crate.getDisplayName())));
            // Show preview GUI
            plugin.getRewardsViewGui().open(player, crate);
            return;
        }

        // Take the key
        boolean usedVirtual;
        if (hasVirtual) {
            plugin.getKeyManager().takeVirtual(player.getUniqueId(), crate.getId(), 1);
            usedVirtual = true;
        } else {
            plugin.getKeyManager().takePhysicalKey(player, crate.getId());
            usedVirtual = false;
        }

        // Open the animation GUI
        CrateOpenGUI gui = new CrateOpenGUI(plugin, player, crate, usedVirtual);
        // The GUI is tracked before it opens, so the already-opening check applies from this
        // point.
        plugin.getOpeningTracker().put(player.getUniqueId(), gui);
        gui.open(player);

        player.sendMessage(
                plugin.getConfigManager().msg("crates.opened")
                        .replace("{0}", ColorUtils.c(crate.getDisplayName())));
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        plugin.getKeyManager().loadPlayer(e.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        // Force-close any open animation GUI
        CrateOpenGUI opening = plugin.getOpeningTracker().get(player.getUniqueId());
        if (opening != null) opening.forceClose();

        plugin.getKeyManager().unloadPlayer(player.getUniqueId());
        plugin.getChatInputManager().cancel(player.getUniqueId());
    }
}
