/*
 * Dispatches three commands through one executor by switching on the command's registered name.
 * crates shows an info panel, popups toggles popups for one player, and fca holds admin actions
 * that open the admin GUI, reload the plugin, or give and take crate keys. Give and take validate
 * in a fixed order (argument count, online player, crate id, positive amount) and stop at the
 * first failure with a configured message. Tab completion follows the same argument positions and
 * filters by the typed prefix, sharing the admin check with the executor.
 */
package com.prinelio.commands;

import com.prinelio.PrineLio;
import com.prinelio.models.Crate;
import com.prinelio.utils.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Handles all PrineLio commands:
 *
 *   /fca [menu|reload|give|take]  → admin menu / crate management
 *   /crates                       → player info display
 *   /popups [on|off]              → opt in/out of popups
 */
public final class PrineLioCommand implements CommandExecutor, TabCompleter {

    /**
     * Every branch reaches the config, key, crate, popup and GUI managers through this reference
     * at call time.
     */
    private final PrineLio plugin;

    public PrineLioCommand(PrineLio plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Switching on cmd.getName rather than the typed label sends aliases to the same branch.
        // Every path returns true, so Bukkit never prints plugin.yml usage text for these
        // commands.
        switch (cmd.getName().toLowerCase()) {
            // The info panel is sent to any sender, console included, with no permission check.
            case "crates" -> {
                sender.sendMessage("");
                sender.sendMessage(ColorUtils.c("&b&l   🐟 PrineLio &8▸ &fv1.0.0"));
                sender.sendMessage(ColorUtils.c("&8   \u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501"));
                sender.sendMessage(ColorUtils.c("&7   Advanced crate plugin with full GUI."));
                sender.sendMessage(ColorUtils.c("&7   Left-click a crate to &epreview rewards&7."));
                sender.sendMessage(ColorUtils.c("&7   Right-click a crate to &aopen it&7."));
                sender.sendMessage(ColorUtils.c("&8   \u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501"));
                sender.sendMessage("");
            }

            case "popups" -> {
                // Popups are toggled per player UUID, so the console gets the player-only message
                // instead.
                if (!(sender instanceof Player p)) {
                    sender.sendMessage(plugin.getConfigManager().msg("player-only"));
                    return true;
                }
                // Only on or off is accepted, compared case-insensitively; no argument or any
                // other word shows usage and changes nothing.
                if (args.length < 1 || (!args[0].equalsIgnoreCase("on") && !args[0].equalsIgnoreCase("off"))) {
                    p.sendMessage(ColorUtils.c(plugin.getConfigManager().getPrefix()
                            + "&cUsage: /popups <on|off>"));
                    return true;
                }
                if (args[0].equalsIgnoreCase("on")) {
                    plugin.getPopupManager().optIn(p.getUniqueId());
                    p.sendMessage(plugin.getConfigManager().msg("popups.enabled"));
                } else {
                    plugin.getPopupManager().optOut(p.getUniqueId());
                    p.sendMessage(plugin.getConfigManager().msg("popups.disabled"));
                }
            }

            case "fca" -> {
                // Admin rights are checked before any subcommand, so help text and reload are
                // restricted too.
                if (!isAdmin(sender)) {
                    sender.sendMessage(plugin.getConfigManager().msg("no-permission"));
                    return true;
                }
                if (args.length == 0) {
                    // With no arguments a player gets the admin GUI, while a console sender, which
                    // has no inventory view, gets the text help.
                    if (sender instanceof Player p) plugin.getAdminGui().open(p);
                    else sendAdminHelp(sender);
                    return true;
                }

                switch (args[0].toLowerCase()) {
                    case "menu" -> {
                        if (sender instanceof Player p) plugin.getAdminGui().open(p);
                        else sender.sendMessage(plugin.getConfigManager().msg("player-only"));
                    }
                    case "reload" -> {
                        // Reload runs synchronously, so the success message is fetched after
                        // configManager.load has run again.
                        plugin.reloadPlugin();
                        sender.sendMessage(plugin.getConfigManager().msg("reload-success"));
                    }
                    case "give" -> {
                        // Four arguments are required, namely the subcommand, a player name, a
                        // crate id and an amount, as in give followed by a name, an id and 3.
                        if (args.length < 4) {
                            sender.sendMessage(ColorUtils.c("&cUsage: /fca give <player> <crate> <amount>"));
                            return true;
                        }
                        // Bukkit.getPlayer searches online players only, so an offline name ends
                        // here with player-not-found.
                        Player target = Bukkit.getPlayer(args[1]);
                        if (target == null) {
                            sender.sendMessage(plugin.getConfigManager().msg("player-not-found").replace("{0}", args[1]));
                            return true;
                        }
                        Crate crate = plugin.getCrateManager().get(args[2]);
                        if (crate == null) {
                            sender.sendMessage(plugin.getConfigManager().msg("crate-not-found").replace("{0}", args[2]));
                            return true;
                        }
                        // Non-numeric or out-of-int-range input parses to -1, and zero or
                        // negatives fail the same check, so only 1 and above continue.
                        int amount = parseAmount(args[3]);
                        if (amount <= 0) {
                            sender.sendMessage(plugin.getConfigManager().msg("invalid-amount"));
                            return true;
                        }
                        // key-mode defaults to virtual, and any value other than physical, in any
                        // letter case, is treated as virtual.
                        boolean physical = plugin.getConfigManager().getMainCfg().getString("key-mode", "virtual").equalsIgnoreCase("physical");
                        if (physical) {
                            ItemStack key = plugin.getKeyManager().createPhysicalKey(crate);
                            key.setAmount(amount);
                            // addItem returns the stacks that did not fit, keyed by argument
                            // index; each is dropped at the player's location, so a full inventory
                            // still receives every key.
                            target.getInventory().addItem(key).forEach((i, leftover) ->
                                    target.getWorld().dropItemNaturally(target.getLocation(), leftover));
                        } else {
                            plugin.getKeyManager().giveVirtual(target.getUniqueId(), crate.getId(), amount);
                        }
                        // Placeholders are filled as {0} amount, {1} colour-translated key name
                        // and {2} target name; the recipient's message leaves out the name.
                        sender.sendMessage(plugin.getConfigManager().msg("keys.give-success")
                                .replace("{0}", String.valueOf(amount))
                                .replace("{1}", ColorUtils.c(crate.getKeyName()))
                                .replace("{2}", target.getName()));
                        target.sendMessage(plugin.getConfigManager().msg("keys.give-received")
                                .replace("{0}", String.valueOf(amount))
                                .replace("{1}", ColorUtils.c(crate.getKeyName())));
                    }
                    case "take" -> {
                        if (args.length < 4) {
                            sender.sendMessage(ColorUtils.c("&cUsage: /fca take <player> <crate> <amount>"));
                            return true;
                        }
                        Player target = Bukkit.getPlayer(args[1]);
                        if (target == null) {
                            sender.sendMessage(plugin.getConfigManager().msg("player-not-found").replace("{0}", args[1]));
                            return true;
                        }
                        Crate crate = plugin.getCrateManager().get(args[2]);
                        if (crate == null) {
                            sender.sendMessage(plugin.getConfigManager().msg("crate-not-found").replace("{0}", args[2]));
                            return true;
                        }
                        int amount = parseAmount(args[3]);
                        if (amount <= 0) {
                            sender.sendMessage(plugin.getConfigManager().msg("invalid-amount"));
                            return true;
                        }
                        // Take always works on virtual keys regardless of key-mode. A false result
                        // is reported to the sender as not enough keys, and the target gets no
                        // message.
                        boolean ok = plugin.getKeyManager().takeVirtual(target.getUniqueId(), crate.getId(), amount);
                        if (ok) {
                            sender.sendMessage(plugin.getConfigManager().msg("keys.take-success")
                                    .replace("{0}", String.valueOf(amount))
                                    .replace("{1}", ColorUtils.c(crate.getKeyName()))
                                    .replace("{2}", target.getName()));
                            target.sendMessage(plugin.getConfigManager().msg("keys.take-received")
                                    .replace("{0}", String.valueOf(amount))
                                    .replace("{1}", ColorUtils.c(crate.getKeyName())));
                        } else {
                            sender.sendMessage(ColorUtils.c(plugin.getConfigManager().getPrefix()
                                    + "&cPlayer doesn't have enough virtual keys!"));
                        }
                    }
                    // An unknown subcommand falls back to the help text.
                    default -> sendAdminHelp(sender);
                }
            }
        }
        return true;
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  TAB COMPLETE
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
            // Suggestions are collected per command and argument position, then filtered by prefix
            // at the end; crates gets none.
            List<String> out = new ArrayList<>();
            switch (cmd.getName().toLowerCase()) {
                case "popups" -> {
                    if (args.length == 1) out.addAll(Arrays.asList("on", "off"));
                }
                case "fca" -> {
                    // break leaves the fca case early, so a sender without admin rights receives
                    // an empty list.
                    if (!isAdmin(sender)) break;
                    if (args.length == 1) {
                        out.addAll(Arrays.asList("menu", "reload", "give", "take"));
                    } else if (args.length == 2) {
                        // Position two lists online player names, position three every crate id,
                        // and position four fixed sample amounts; each applies only after give or
                        // take.
                        switch (args[0].toLowerCase()) {
                            case "give", "take" -> Bukkit.getOnlinePlayers().forEach(p -> out.add(p.getName()));
                        }
                    } else if (args.length == 3) {
                        switch (args[0].toLowerCase()) {
                            case "give", "take" -> plugin.getCrateManager().getAll().forEach(c -> out.add(c.getId()));
                        }
                    } else if (args.length == 4) {
                        switch (args[0].toLowerCase()) {
                            case "give", "take" -> out.addAll(Arrays.asList("1", "5", "10", "64"));
                        }
                    }
                }
            }
            // Filtering is a case-insensitive prefix match on the last argument. For /fca g the
            // list menu, reload, give, take narrows to give, and an empty prefix keeps everything.
            String partial = args.length > 0 ? args[args.length - 1].toLowerCase() : "";
            return out.stream().filter(s -> s.toLowerCase().startsWith(partial)).collect(Collectors.toList());
        }

    /**
     * Either the fc.admin permission or operator status grants admin access; both the executor and
     * tab completion rely on this.
     */
    private static boolean isAdmin(CommandSender sender) {
        return sender.hasPermission("fc.admin") || sender.isOp();
    }

    /**
     * Used both for a console sender with no arguments and for any unknown fca subcommand.
     */
    private void sendAdminHelp(CommandSender s) {
        s.sendMessage(ColorUtils.c("&b&lPrineLio &8— &7Admin Commands"));
        s.sendMessage(ColorUtils.c("  &e/fca &8» &7Open admin GUI"));
        s.sendMessage(ColorUtils.c("  &e/fca menu &8» &7Open admin GUI"));
        s.sendMessage(ColorUtils.c("  &e/fca reload &8» &7Reload plugin"));
        s.sendMessage(ColorUtils.c("  &e/fca give <player> <crate> <n> &8» &7Give keys (virtual or physical — see config.yml)"));
        s.sendMessage(ColorUtils.c("  &e/fca take <player> <crate> <n> &8» &7Take virtual keys"));
    }

    /**
     * Returns -1 instead of throwing, so callers reject bad input with the same positive-amount
     * check. For example, 12 yields 12, while 12a or 3000000000 yields -1.
     */
    private static int parseAmount(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return -1; }
    }
}
