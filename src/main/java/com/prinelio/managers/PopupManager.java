/*
 * Broadcasts a randomly chosen line from popups.yml, on a fixed timer, to online players who have
 * opted in, and keeps the opted-in UUIDs in popupdata.yml. load must run before start, since start
 * and sendPopup read the message list it fills. Each optIn or optOut call rewrites the data file
 * at once.
 */
package com.prinelio.managers;

import com.prinelio.PrineLio;
import com.prinelio.utils.ColorUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Sends periodic popup messages to opted-in players.
 *
 * Uses a hardcoded global interval (INTERVAL_TICKS = 4800 = 4 minutes).
 */
public final class PopupManager {

    /**
     * At 20 ticks per second, 4800 ticks is 240 seconds.
     */
    private static final long INTERVAL_TICKS = 4800L; // 4 minutes — hardcoded for all players

    private final PrineLio plugin;
    private BukkitTask       task;
    private final Set<UUID>  optedIn = new HashSet<>();
    private List<String>     messages;
    private File             dataFile;
    private YamlConfiguration dataCfg;

    public PopupManager(PrineLio plugin) {
        this.plugin = plugin;
    }

    public void load() {
        File popupsFile = new File(plugin.getDataFolder(), "popups.yml");
        // The bundled default is copied only when the file is absent, and any error while copying
        // is ignored.
        if (!popupsFile.exists()) { try { plugin.saveResource("popups.yml",false); } catch (Exception ignored) {} }
        var popupsCfg = YamlConfiguration.loadConfiguration(popupsFile);
        String lang = plugin.getConfigManager().getMainCfg().getString("language","en");
        // Reads the key popups.<language>; for example, language "de" reads popups.de.
        messages = popupsCfg.getStringList("popups." + lang);
        // Fall back to English if the configured language has no messages
        if (messages.isEmpty()) messages = popupsCfg.getStringList("popups.en");

        dataFile = new File(plugin.getDataFolder(),"popupdata.yml");
        if (!dataFile.exists()) try { dataFile.createNewFile(); } catch (IOException ignored) {}
        dataCfg  = YamlConfiguration.loadConfiguration(dataFile);
        // Clearing first makes a reload replace the set rather than add to it.
        optedIn.clear();
        // Entries that are not valid UUIDs are silently skipped.
        for (String uuidStr : dataCfg.getStringList("opted-in"))
            try { optedIn.add(UUID.fromString(uuidStr)); } catch (IllegalArgumentException ignored) {}
    }

    public void start() {
        stop();
        // With no messages, no task is scheduled at all.
        if (messages.isEmpty()) return;
        // Use the fixed interval for both delay and period
        task = plugin.getServer().getScheduler().runTaskTimer(plugin,
            this::sendPopup, INTERVAL_TICKS, INTERVAL_TICKS);
    }

    public void stop() {
        if (task != null) { task.cancel(); task = null; }
    }

    private void sendPopup() {
        if (messages.isEmpty() || optedIn.isEmpty()) return;
        // One message is picked per run and the same text goes to every opted-in player.
        String msg = ColorUtils.c(messages.get(
            ThreadLocalRandom.current().nextInt(messages.size())));
        for (Player p : plugin.getServer().getOnlinePlayers()) {
            if (optedIn.contains(p.getUniqueId())) p.sendMessage(msg);
        }
    }

    public boolean isOptedIn(UUID uuid) { return optedIn.contains(uuid); }

    /**
     * Opting in twice leaves one entry because the set ignores duplicates; each call rewrites the
     * file.
     */
    public void optIn(UUID uuid)  { optedIn.add(uuid);    saveData(); }
    public void optOut(UUID uuid) { optedIn.remove(uuid); saveData(); }

    private void saveData() {
        // The whole opted-in list is rewritten, in the set's iteration order.
        dataCfg.set("opted-in", optedIn.stream().map(UUID::toString).toList());
        // Save errors are silently ignored.
        try { dataCfg.save(dataFile); } catch (IOException ignored) {}
    }
}
