package com.prinelio.gui;

import com.prinelio.PrineLio;
import com.prinelio.models.Crate;
import com.prinelio.models.Reward;
import com.prinelio.utils.ColorUtils;
import com.prinelio.utils.ItemBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

/**
 * The 3-row chest spinner shown when a player opens a crate.
 *
 * Row 1 (slot 4) = selector arrow pointing down
 * Row 2 (slots 9-17) = spinning rewards (winner lands in slot 13 = centre)
 * Row 3 (slot 22) = selector arrow pointing up + collect button after finish
 *
 * All other slots are filled with grey stained glass panes.
 */
public final class CrateOpenGUI {

    // Layout constants
    private static final int[] ROW_SLOTS = {9,10,11,12,13,14,15,16,17};
    /**
     * ROW_SLOTS[4], so the winner must travel four shifts after entering at slot 17 to reach it.
     */
    private static final int   WIN_SLOT  = 13; // centre of row 2
    private static final int   ARROW_TOP = 4;  // top arrow
    private static final int   ARROW_BOT = 22; // bottom arrow / collect button
    public static final int    COLLECT_SLOT = 22;
    /**
     * The spin runs 48 scheduler ticks, about 2.4 seconds at 20 ticks per second. The winner
     * enters slot 17 at tick 39, when 9 ticks remain.
     */
    private static final int   TOTAL_TICKS  = 48;

    private static final ItemStack FILLER_GRAY = ItemBuilder.filler(Material.GRAY_STAINED_GLASS_PANE);
    private static final ItemStack FILLER_GREEN= ItemBuilder.filler(Material.LIME_STAINED_GLASS_PANE);

    private final PrineLio  plugin;
    private final UUID        playerUUID;
    private final Crate       crate;
    private final Reward      winReward;
    private final Inventory   inv;

    private BukkitTask task;
    private int        tick  = 0;
    private boolean    done  = false;
    private final boolean  usedVirtualKey;

    public CrateOpenGUI(PrineLio plugin, Player player, Crate crate, boolean usedVirtualKey) {
        this.plugin          = plugin;
        this.playerUUID      = player.getUniqueId();
        this.crate           = crate;
        this.usedVirtualKey  = usedVirtualKey;
        // The winner is decided once here, before any animation. The random items in the row are
        // separate draws and do not affect the outcome.
        this.winReward       = plugin.getCrateManager().pickReward(crate);

        String title = ColorUtils.c(crate.getDisplayName()
                + plugin.getConfigManager().msgRaw("gui.open.title-suffix"));
        this.inv  = Bukkit.createInventory(null, 27, title);
        initLayout();
    }

    // Layout

    private void initLayout() {
        // Everything starts as gray filler; the arrows and row 2 then overwrite their slots.
        for (int i = 0; i < 27; i++) inv.setItem(i, FILLER_GRAY);

        // Top arrow
        ItemStack arrow = new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
            .name(ColorUtils.c("&c▼ " + ColorUtils.c(crate.getColor()) +
                ColorUtils.strip(crate.getDisplayName())))
            .build();
        inv.setItem(ARROW_TOP, arrow);

        // Bottom arrow (empty, becomes collect button)
        inv.setItem(ARROW_BOT, new ItemBuilder(Material.RED_STAINED_GLASS_PANE)
            .name(ColorUtils.c("&c▲")).build());

        // Row 2 initial random items
        for (int slot : ROW_SLOTS) {
            inv.setItem(slot, randomRewardItem());
        }
    }

    // Open / animation

    public void open(Player player) {
        // INSTANT opens straight to the result: the winner at the centre and the collect button.
        if (crate.getAnimation() == Crate.Animation.INSTANT) finish();
        player.openInventory(inv);
        if (done) return;
        // The task starts one tick after opening and repeats every tick until finish() or
        // forceClose() cancels it.
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, 1L, 1L);
    }

    private void tick() {
        // Guards against a tick that is still queued after the task was cancelled.
        if (done) return;
        tick++;

        // Shift row 2 left: every slot takes the next slot's item
        for (int i = 0; i < ROW_SLOTS.length - 1; i++) {
            // Each slot copies the item to its right, moving the row one slot left per tick. Slot
            // 17 is then refilled below.
            inv.setItem(ROW_SLOTS[i], inv.getItem(ROW_SLOTS[i + 1]));
        }

        // Rightmost slot: the winner enters a row's length before the end, otherwise a random reward
        int remaining = TOTAL_TICKS - tick;
        // At tick 48 the winner has already passed through the centre (slot 13 at tick 43) and
        // left the row. finish() places it at the centre again, so the final display never depends
        // on where the row stopped.
        if (remaining <= 0) {
            finish();
            return;
        } else if (remaining == ROW_SLOTS.length) {
            inv.setItem(ROW_SLOTS[ROW_SLOTS.length - 1], rewardItem(winReward, false));
        } else {
            inv.setItem(ROW_SLOTS[ROW_SLOTS.length - 1], randomRewardItem());
        }

        // Tick sound, played less often as the spin goes on
        Player p = Bukkit.getPlayer(playerUUID);
        // Clicks play every tick before tick 15, every 2nd tick until tick 29, every 3rd until
        // tick 39, then every 4th. Pitch rises linearly from 0.52 at tick 1 to about 1.48 at tick
        // 47.
        if (p != null && tick % tickDelay() == 0) {
            float pitch = 0.5f + (tick / (float) TOTAL_TICKS);
            try { p.playSound(p.getLocation(), Sound.UI_BUTTON_CLICK, 0.4f, pitch); } catch (Exception ignored) {}
        }
    }

    private int tickDelay() {
        if (tick < 15) return 1;
        if (tick < 30) return 2;
        if (tick < 40) return 3;
        return 4;
    }

    private void finish() {
        // done makes this run at most once, even if a late tick reaches it.
        if (done) return;
        done = true;

        if (task != null) { task.cancel(); task = null; }

        // Clear row 2 and place the winner in the centre
        for (int s : ROW_SLOTS) inv.setItem(s, FILLER_GRAY);
        inv.setItem(WIN_SLOT, rewardItem(winReward, true));

        // Highlight winner name in top arrow
        String winName = ColorUtils.c("&a&l✦ " + winReward.getDisplayName());
        inv.setItem(ARROW_TOP, new ItemBuilder(Material.LIME_STAINED_GLASS_PANE)
            .name(winName).build());

        // Collect button at bottom
        inv.setItem(COLLECT_SLOT, new ItemBuilder(Material.LIME_CONCRETE)
            .name(plugin.getConfigManager().msgRaw("gui.open.collect-name"))
            .lore(plugin.getConfigManager().msgRaw("gui.open.collect-lore")).build());

        Player p = Bukkit.getPlayer(playerUUID);
        if (p != null) {
            try { p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f); } catch (Exception ignored) {}
        }
    }

    // Collect / close

    /** Called when player clicks the collect button. */
    public void collectReward() {
        Player p = Bukkit.getPlayer(playerUUID);
        // If the player is offline, only the tracker entry is removed and the reward is not given.
        if (p != null) { giveReward(p); p.closeInventory(); }
        else plugin.getOpeningTracker().remove(playerUUID);
    }

    /** Stops the animation; if it has not finished yet, the used key is refunded. */
    public void forceClose() {
        if (task != null) { task.cancel(); task = null; }
        // A refund happens only if the spin has not finished and the player is online. After
        // finish() no key is returned, because the reward is still collectable.
        if (!done) {
            Player p = Bukkit.getPlayer(playerUUID);
            if (p != null) {
                // Refund the key if they closed before getting the reward
                if (usedVirtualKey) {
                    plugin.getKeyManager().giveVirtual(playerUUID, crate.getId(), 1);
                    p.sendMessage(ColorUtils.c(plugin.getConfigManager().getPrefix() +
                        "&eOpening cancelled. Your key has been refunded."));
                } else {
                    ItemStack refund = plugin.getKeyManager().createPhysicalKey(crate);
                    // addItem returns the stacks that did not fit, and those are dropped at the
                    // player's feet.
                    p.getInventory().addItem(refund).forEach((i, it) ->
                        p.getWorld().dropItemNaturally(p.getLocation(), it));
                    p.sendMessage(ColorUtils.c(plugin.getConfigManager().getPrefix() +
                        "&eOpening cancelled. Your key has been refunded."));
                }
            }
        }
        // Set on every path so later ticks and collect checks see the opening as closed.
        done = true;
        plugin.getOpeningTracker().remove(playerUUID);
    }

    public boolean isDone() { return done; }

    // Rewards

    private void giveReward(Player player) {
        // The tracker entry is removed before anything is handed out.
        plugin.getOpeningTracker().remove(playerUUID);

        // Commands run as console, with %player% replaced by the player's name.
        for (String cmd : winReward.getCommands()) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                cmd.replace("%player%", player.getName()));
        }

        // An item is given only when the reward has no commands; rewards with commands give
        // nothing else.
        if (winReward.getCommands().isEmpty()) {
            ItemStack item;
            if (winReward.hasTemplateItem()) {
                // The template is cloned so setting the amount does not change the stored reward's
                // item.
                item = winReward.getTemplateItem().clone();
                item.setAmount(winReward.getAmount());
            } else {
                item = new ItemBuilder(winReward.getMaterial(), winReward.getAmount())
                    .name(winReward.getDisplayName())
                    .lore(new ArrayList<>(winReward.getLore()))
                    .modelData(winReward.getCmdData())
                    .build();
            }
            player.getInventory().addItem(item).forEach((i, it) ->
                player.getWorld().dropItemNaturally(player.getLocation(), it));
        }

        player.sendMessage(plugin.getConfigManager().msg("crates.won")
            .replace("{0}", ColorUtils.c(winReward.getDisplayName())));

        // A broadcast is sent only if it is enabled and the message is non-empty.
        if (winReward.isBroadcast() && !winReward.getBroadcastMsg().isEmpty()) {
            Bukkit.broadcastMessage(ColorUtils.c(
                winReward.getBroadcastMsg().replace("%player%", player.getName())));
        }

        if (plugin.getConfigManager().getMainCfg().getBoolean("log-openings", false)) {
            plugin.getLogger().info("[PrineLio] " + player.getName() +
                " opened " + ColorUtils.strip(crate.getDisplayName()) +
                " and won " + ColorUtils.strip(winReward.getDisplayName()));
        }
    }

    // Item builders

    private ItemStack randomRewardItem() {
        Reward r = plugin.getCrateManager().pickReward(crate);
        // If pickReward returns null, the slot shows gray filler instead of an item.
        return r == null ? FILLER_GRAY : rewardItem(r, false);
    }

    private ItemStack rewardItem(Reward r, boolean highlight) {
        List<String> lore = new ArrayList<>(r.getLore());
        // Only the final centred winner gets the chance line and glow; spinning items stay plain.
        if (highlight) {
            lore.add("");
            lore.add(ColorUtils.c(plugin.getConfigManager().msgRaw(
                "gui.open.chance-label").replace("{0}", String.format("%.1f", r.getChance()))));
        }
        ItemBuilder b = new ItemBuilder(r.getMaterial(), r.getAmount())
            .name(r.getDisplayName()).lore(lore).modelData(r.getCmdData());
        if (highlight) b.glow();
        return b.build();
    }
}
