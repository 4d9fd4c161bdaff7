/*
 * Bootstraps the crate plugin. On enable it loads configuration, builds every manager and GUI with
 * a back-reference to this class, and loads crates and popups. It then registers commands,
 * listeners and an optional PlaceholderAPI hook. Holograms, particles and popups are started by a
 * delayed task, and a repeating task flushes key and crate data. Other classes reach the managers
 * through the getters here or the static instance. Disable and reload both force-close crate GUIs
 * tracked in openingTracker before saving, and reload re-reads files before restarting the delayed
 * tasks.
 */
package com.prinelio;

import com.prinelio.commands.PrineLioCommand;
import com.prinelio.gui.AdminMainGUI;
import com.prinelio.gui.CrateEditGUI;
import com.prinelio.gui.CrateOpenGUI;
import com.prinelio.gui.RewardEditGUI;
import com.prinelio.gui.RewardsGUI;
import com.prinelio.gui.RewardsViewGUI;
import com.prinelio.listeners.CrateBlockListener;
import com.prinelio.listeners.CrateInteractListener;
import com.prinelio.listeners.GUIListener;
import com.prinelio.managers.ChatInputManager;
import com.prinelio.managers.ConfigManager;
import com.prinelio.managers.CrateItemManager;
import com.prinelio.managers.CrateManager;
import com.prinelio.managers.HologramManager;
import com.prinelio.managers.KeyManager;
import com.prinelio.managers.ParticleTask;
import com.prinelio.managers.PopupManager;
import com.prinelio.placeholders.PrineLioExpansion;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * PrineLio — main plugin class.
 *
 * Startup sequence:
 *  1. Load configuration
 *  2. Create managers and GUIs
 *  3. Load crates and popups
 *  4. Start hologram, particle and popup tasks (deferred)
 *  5. Register commands + listeners
 *  6. Hook PlaceholderAPI (optional)
 *  7. Schedule periodic saves (every auto-save-minutes, default 5)
 */
public final class PrineLio extends JavaPlugin {

    /**
     * Set at the very start of onEnable, so getInstance returns null until the plugin has been
     * enabled.
     */
    private static PrineLio instance;

    // ── Managers ──────────────────────────────────────────────────────────────
    private ConfigManager  configManager;
    private CrateManager   crateManager;
    private KeyManager     keyManager;
    private ChatInputManager chatInputManager;
    private ParticleTask   particleTask;
    private HologramManager hologramManager;
    private CrateItemManager crateItemManager;
    private PopupManager   popupManager;

    // ── GUIs ──────────────────────────────────────────────────────────────────
    private AdminMainGUI   adminGui;
    private CrateEditGUI   crateEditGui;
    private RewardsGUI     rewardsGui;
    private RewardEditGUI  rewardEditGui;
    private RewardsViewGUI rewardsViewGui;

    // ── Opening state tracker ──────────────────────────────────────────────
    private final Map<UUID, CrateOpenGUI> openingTracker = new HashMap<>();

    @Override
    public void onEnable() {
        // Assigned first so that any manager or GUI constructor below that calls getInstance
        // already sees this object.
        instance = this;

        getLogger().info("===========================================");
        getLogger().info("   PrineLio v" + getDescription().getVersion() + " starting...");
        getLogger().info("===========================================");

        // 1. Config
        configManager = new ConfigManager(this);
        // Configuration is loaded before the other managers are built, and the auto-save interval
        // further down reads getMainCfg from it.
        configManager.load();

        // 2. Core managers
        crateManager       = new CrateManager(this);
        keyManager         = new KeyManager(this);
        chatInputManager   = new ChatInputManager(this);
        particleTask       = new ParticleTask(this);
        hologramManager    = new HologramManager(this);
        crateItemManager   = new CrateItemManager(this);
        popupManager       = new PopupManager(this);

        // 3. GUIs
        adminGui           = new AdminMainGUI(this);
        crateEditGui       = new CrateEditGUI(this);
        rewardsGui         = new RewardsGUI(this);
        rewardEditGui      = new RewardEditGUI(this);
        rewardsViewGui     = new RewardsViewGUI(this);

        // 4. Crates
        crateManager.loadAll();

        // 5. Popups
        popupManager.load();

        // 6. Defer world-dependent starts by 2s
        getServer().getScheduler().runTaskLater(this, () -> {
            // Runs 40 ticks after enable, which is two seconds at 20 ticks per second; crates and
            // popups were already loaded synchronously above by then.
            hologramManager.spawnAll();
            particleTask.start();
            popupManager.start();
        }, 40L);

        // 7. Commands
        PrineLioCommand cmd = new PrineLioCommand(this);
        // One executor serves all three names and branches on the command name; each name must be
        // declared in the plugin description, or getCommand returns null.
        getCommand("fca").setExecutor(cmd);
        getCommand("fca").setTabCompleter(cmd);
        getCommand("crates").setExecutor(cmd);
        getCommand("crates").setTabCompleter(cmd);
        getCommand("popups").setExecutor(cmd);
        getCommand("popups").setTabCompleter(cmd);

        // 8. Listeners
        getServer().getPluginManager().registerEvents(new CrateInteractListener(this), this);
        getServer().getPluginManager().registerEvents(new CrateBlockListener(this), this);
        getServer().getPluginManager().registerEvents(new GUIListener(this), this);
        // The same ChatInputManager instance held in the field is registered, so listener events
        // and getChatInputManager callers share its state.
        getServer().getPluginManager().registerEvents(chatInputManager, this);

        // 9. PlaceholderAPI
        if (getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            // The hook is registered only if PlaceholderAPI is enabled at this point; reloadPlugin
            // does not repeat this check.
            new PrineLioExpansion(this).register();
            getLogger().info("[PrineLio] PlaceholderAPI hooked.");
        } else {
            getLogger().warning("[PrineLio] PlaceholderAPI not found — placeholders disabled.");
        }

        // 10. Periodic save (every auto-save-minutes)
        int intervalTicks = Math.max(1, configManager.getMainCfg()
                .getInt("auto-save-minutes", 5)) * 60 * 20;
        // The interval is minutes × 60 seconds × 20 ticks, clamped to at least one minute. The
        // default 5 gives 6000 ticks, and a configured 0 or negative value gives 1200. The first
        // save runs after one full interval, not at startup.
        getServer().getScheduler().runTaskTimer(this, () -> {
            keyManager.flushDirty();
            configManager.flushCrates();
        }, intervalTicks, intervalTicks);

        getLogger().info("[PrineLio] Loaded " + crateManager.count() + " crates.");
    }

    @Override
    public void onDisable() {
        // Stop tasks
        particleTask.stop();
        hologramManager.removeAll();
        popupManager.stop();

        // Close any active crate opening GUIs
        for (CrateOpenGUI gui : openingTracker.values()) {
            // Every tracked opening is force-closed before the map is cleared, so none remains
            // open when keys and crates are saved below.
            gui.forceClose();
        }
        openingTracker.clear();

        // Save everything
        keyManager.saveAll();
        // Shutdown calls saveAll for keys, whereas the periodic task and reload call flushDirty.
        configManager.flushCrates();
        crateManager.saveLocations();
        getLogger().info("[PrineLio] Disabled. All data saved.");
    }

    /**
     * Saves pending key and crate data before the configuration is re-read, then reloads crates
     * and popups. Display tasks restart after a 5-tick delay rather than the 40 used at startup.
     */
    public void reloadPlugin() {
        // Stop tasks & save state
        particleTask.stop();
        hologramManager.removeAll();

        // Open crate GUIs are closed before loadAll replaces crate data, so no tracked opening
        // survives the reload.
        for (CrateOpenGUI gui : openingTracker.values()) gui.forceClose();
        openingTracker.clear();

        keyManager.flushDirty();
        configManager.flushCrates();

        // Reload files
        reloadConfig();
        // reloadConfig refreshes JavaPlugin's cached config before the manager loads again.
        configManager.load();
        crateManager.loadAll();
        popupManager.load();

        // Restart (deferred 5 ticks)
        getServer().getScheduler().runTaskLater(this, () -> {
            // Delayed 5 ticks, a quarter second at 20 ticks per second, so the restart runs on a
            // later tick than the reload itself.
            hologramManager.spawnAll();
            particleTask.start();
            popupManager.start();
        }, 5L);

        getLogger().info("[PrineLio] Reload complete — " + crateManager.count() + " crates.");
    }

    // ── Getters ───────────────────────────────────────────────────────────────
    public static PrineLio getInstance()           { return instance; }
    public ConfigManager    getConfigManager()        { return configManager; }
    public CrateManager     getCrateManager()         { return crateManager; }
    public KeyManager       getKeyManager()           { return keyManager; }
    public ChatInputManager getChatInputManager()     { return chatInputManager; }
    public ParticleTask     getParticleTask()         { return particleTask; }
    public HologramManager  getHologramManager()      { return hologramManager; }
    public CrateItemManager getCrateItemManager()     { return crateItemManager; }
    public PopupManager     getPopupManager()         { return popupManager; }
    public AdminMainGUI     getAdminGui()             { return adminGui; }
    public CrateEditGUI     getCrateEditGui()         { return crateEditGui; }
    public RewardsGUI       getRewardsGui()           { return rewardsGui; }
    public RewardEditGUI    getRewardEditGui()        { return rewardEditGui; }
    public RewardsViewGUI   getRewardsViewGui()       { return rewardsViewGui; }
    /**
     * Returns the field itself rather than a copy, so callers add and remove entries in the same
     * map that disable and reload clear.
     */
    public Map<UUID, CrateOpenGUI> getOpeningTracker() { return openingTracker; }
}
