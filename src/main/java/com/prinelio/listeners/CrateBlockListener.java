package com.prinelio.listeners;

import com.prinelio.PrineLio;
import com.prinelio.models.Crate;
import com.prinelio.utils.ColorUtils;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Crate blocks are placed and broken through the normal block events, and HIGH priority lets
 * lower-priority plugins cancel first.
 */
@SuppressWarnings({"deprecation", "removal"})
public final class CrateBlockListener implements Listener {

    private final PrineLio plugin;

    public CrateBlockListener(PrineLio plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent e) {
        ItemStack item = e.getItemInHand();

        // Check if the placed item is a crate block-item
        String crateId = plugin.getCrateItemManager().getCrateId(item);
        // Items that are not crate items are left to normal placement.
        if (crateId == null)
            return;

        Crate crate = plugin.getCrateManager().get(crateId);
        // The item names a crate id that is no longer registered, so placement is cancelled rather
        // than leaving an unlinked block.
        if (crate == null) {
            e.getPlayer().sendMessage(ColorUtils.c(
                    plugin.getConfigManager().getPrefix() + "&cThis crate no longer exists!"));
            e.setCancelled(true);
            return;
        }

        // The block's location is linked to the crate and gets a hologram, so later clicks on this
        // spot resolve to the crate.
        Location loc = e.getBlock().getLocation();

        // Link block to crate
        plugin.getCrateManager().addLocation(crate, loc);
        plugin.getHologramManager().spawn(loc, crate);

        e.getPlayer().sendMessage(
                plugin.getConfigManager().msg("crates.set-location")
                        .replace("{0}", ColorUtils.c(crate.getDisplayName())));
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent e) {
        Block block = e.getBlock();

        // Check if this block is a registered crate location
        Crate crate = plugin.getCrateManager().getCrateAt(block.getLocation());
        // Blocks that are not crate locations break normally.
        if (crate == null)
            return;

        // Block is a crate location — break protection
        Player player = e.getPlayer();

        // Only admins (fc.admin) can break a crate block
        if (!player.hasPermission("fc.admin")) {
            // Cancelling keeps the block in place, so the crate stays linked for players without
            // fc.admin.
            e.setCancelled(true);
            player.sendMessage(plugin.getConfigManager().msg("no-permission"));
            return;
        }

        // Admin breaks the block — unlink location and remove hologram
        e.setCancelled(true); // we manage drops ourselves
        // The 0.5 tolerance matches the location back to the stored entry for this block.
        plugin.getCrateManager().removeNearestLocation(crate, block.getLocation(), 0.5);
        plugin.getHologramManager().remove(block.getLocation());

        // Remove the block from world
        block.setType(Material.AIR);

        // Give the player the crate item (so they can re-place it)
        // Don't give if creative mode — just destroy
        if (player.getGameMode() != GameMode.CREATIVE) {
            // Inventory overflow is returned as leftovers, which are dropped at the player's feet
            // so the crate item is never lost.
            ItemStack crateItem = plugin.getCrateItemManager().createCrateItem(crate);
            player.getInventory().addItem(crateItem)
                    .forEach((slot, leftover) ->
                            player.getWorld().dropItemNaturally(player.getLocation(), leftover));
        }

        player.sendMessage(
                plugin.getConfigManager().msg("crates.remove-location")
                        .replace("{0}", ColorUtils.c(crate.getDisplayName())));
    }
}
