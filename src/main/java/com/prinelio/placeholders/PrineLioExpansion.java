/*
 * Answers PlaceholderAPI requests for the identifier returned by getIdentifier. Each request's
 * params are split into a crate id and an action. The crate comes from the plugin's crate manager,
 * and key counts come from its key manager.
 */
package com.prinelio.placeholders;

import com.prinelio.PrineLio;
import com.prinelio.models.Crate;
import com.prinelio.utils.ColorUtils;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * PlaceholderAPI expansion.
 * <p>
 * Placeholders:
 * %fishcrates_<crateId>_keys%    – virtual keys the player owns
 * %fishcrates_<crateId>_name%    – crate display name (colour‑stripped)
 * %fishcrates_<crateId>_nameraw% – crate display name with colors replaced
 * %fishcrates_<crateId>_rewards% – number of configured rewards
 */
public final class PrineLioExpansion extends PlaceholderExpansion {

    private final PrineLio plugin;

    public PrineLioExpansion(PrineLio plugin) {
        this.plugin = plugin;
    }

    @Override public @NotNull String getIdentifier() { return "prinelio";  }
    @Override public @NotNull String getAuthor()     { return "PrineLio"; }
    @Override public @NotNull String getVersion()    { return plugin.getDescription().getVersion(); }
    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads its expansions.
     */
    @Override public boolean        persist()        { return true; }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        if (player == null || params.isEmpty()) {
            return "0";
        }

        // Splitting at the last underscore lets crate ids contain underscores: "gold_crate_keys"
        // gives crate "gold_crate" and action "keys".
        int lastUnderscore = params.lastIndexOf('_');
        if (lastUnderscore < 0) return null;

        String crateId = params.substring(0, lastUnderscore);
        // Only the action is lowercased, so the crate id is looked up exactly as typed.
        String action  = params.substring(lastUnderscore + 1).toLowerCase();

        Crate crate = plugin.getCrateManager().get(crateId);
        // An unknown crate, a null player or empty params give "0". Params with no underscore or
        // an unrecognised action give null.
        if (crate == null) return "0";

        return switch (action) {
            case "keys"    -> String.valueOf(plugin.getKeyManager().getVirtual(player.getUniqueId(), crateId));
            case "name"    -> ColorUtils.strip(crate.getDisplayName());
            case "nameraw" -> ColorUtils.c(crate.getDisplayName());
            case "rewards" -> String.valueOf(crate.getRewards().size());
            default        -> null;
        };
    }
}
