/*
 * Loads and writes the plugin's YAML files: the main config, crates.yml, the chosen messages file
 * and locations.yml. load must run before any other method, because every other method reads the
 * configurations and files it assigns. Crate edits go into the in-memory crates configuration and
 * set a dirty flag, and flushCrates writes the file only while that flag is set. Placed crate
 * blocks are stored separately as one list per crate id, each entry a "world,x,y,z" string.
 * Messages are looked up by path, and a missing path returns a visible placeholder instead of
 * null.
 */
package com.prinelio.managers;

import com.prinelio.PrineLio;
import com.prinelio.models.Crate;
import com.prinelio.models.Reward;
import com.prinelio.utils.ColorUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public final class ConfigManager {

    private final PrineLio plugin;

    private FileConfiguration mainCfg;
    private FileConfiguration cratesCfg;
    private FileConfiguration messages;
    /**
     * Target of flushCrates; crates.yml is only written there.
     */
    private File cratesFile;  // file path for saving
    private File locationsFile;  // crate id -> placed block locations
    /**
     * Replaced with a fresh configuration on each saveLocations, so crate ids that are absent from
     * the map given there disappear from the file.
     */
    private YamlConfiguration locationsCfg;

    private String prefix;

    /**
     * Set by saveCrate and deleteCrate and cleared only by a successful save, so a failed write is
     * tried again on the next flush.
     */
    private boolean cratesDirty = false;

    public ConfigManager(PrineLio plugin) { this.plugin = plugin; }

    public void load() {
        // saveDefaultConfig runs before reloadConfig so that the first start reads the bundled
        // defaults rather than an empty configuration.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        mainCfg = plugin.getConfig();
        prefix  = ColorUtils.c(mainCfg.getString("prefix", "&8[&bFish&3Crates&8] &r"));

        cratesFile = new File(plugin.getDataFolder(), "crates.yml");
        if (!cratesFile.exists()) plugin.saveResource("crates.yml", false);
        cratesCfg = YamlConfiguration.loadConfiguration(cratesFile);

        // Copies each bundled language file once and never overwrites copies that were edited.
        // Bukkit's saveResource throws IllegalArgumentException when the jar lacks the resource,
        // which is why that exception is ignored.
        for (String l : new String[]{"en", "cs"}) {
            File f = new File(plugin.getDataFolder(), "messages_" + l + ".yml");
            if (!f.exists()) {
                try { plugin.saveResource("messages_" + l + ".yml", false); }
                catch (IllegalArgumentException ignored) {}
            }
        }
        String lang = mainCfg.getString("language", "en");
        File msgFile = new File(plugin.getDataFolder(), "messages_" + lang + ".yml");
        // An unknown language falls back to English. For example, "de" with no messages_de.yml
        // loads messages_en.yml.
        if (!msgFile.exists()) msgFile = new File(plugin.getDataFolder(), "messages_en.yml");
        messages = YamlConfiguration.loadConfiguration(msgFile);

        locationsFile = new File(plugin.getDataFolder(), "locations.yml");
        if (!locationsFile.exists()) {
            // A failure to create the file is ignored, so loading then starts without any stored
            // locations.
            try { locationsFile.createNewFile(); } catch (IOException ignored) {}
        }
        locationsCfg = YamlConfiguration.loadConfiguration(locationsFile);

        // The crates configuration was just re-read from disk, so any unflushed edits are dropped
        // together with their flag.
        cratesDirty = false;
    }

    /**
     * Returns an empty list when there is no "crates" section. Keys whose value is not a section
     * are skipped, and the others are parsed in file order.
     */
    public List<Crate> loadCrates() {
        List<Crate> result = new ArrayList<>();
        ConfigurationSection root = cratesCfg.getConfigurationSection("crates");
        if (root == null) return result;
        for (String id : root.getKeys(false)) {
            ConfigurationSection sec = root.getConfigurationSection(id);
            if (sec == null) continue;
            result.add(parseCrate(id, sec));
        }
        return result;
    }

    /**
     * Overwrites every field of the crate under crates.<id>, creating the entry if it is new.
     * Nothing reaches disk until flushCrates is called.
     */
    public void saveCrate(Crate c) {
        String base = "crates." + c.getId();
        cratesCfg.set(base + ".name",            c.getDisplayName());
        cratesCfg.set(base + ".lore",            c.getLore());
        cratesCfg.set(base + ".key-name",        c.getKeyName());
        cratesCfg.set(base + ".key-lore",        c.getKeyLore());
        cratesCfg.set(base + ".key-material",    c.getKeyMaterial().name());
        cratesCfg.set(base + ".key-cmd",         c.getKeyCmdData());
        cratesCfg.set(base + ".crate-material",  c.getCrateMaterial().name());
        cratesCfg.set(base + ".animation",       c.getAnimation().name());
        cratesCfg.set(base + ".color",           c.getColor());
        cratesCfg.set(base + ".enabled",         c.isEnabled());

        // Clears the whole rewards section first, so rewards removed from the crate do not linger
        // in the file.
        cratesCfg.set(base + ".rewards", null);
        for (Reward r : c.getRewards()) {
            String rp = base + ".rewards." + r.getId();
            cratesCfg.set(rp + ".name",           r.getDisplayName());
            cratesCfg.set(rp + ".material",       r.getMaterial().name());
            cratesCfg.set(rp + ".amount",         r.getAmount());
            cratesCfg.set(rp + ".lore",           r.getLore());
            cratesCfg.set(rp + ".commands",       r.getCommands());
            cratesCfg.set(rp + ".chance",         r.getChance());
            cratesCfg.set(rp + ".broadcast",      r.isBroadcast());
            cratesCfg.set(rp + ".broadcast-msg",  r.getBroadcastMsg());
            cratesCfg.set(rp + ".cmd-data",       r.getCmdData());
            // An explicit null removes any template item stored earlier for this reward id.
            if (r.hasTemplateItem()) cratesCfg.set(rp + ".template-item", r.getTemplateItem());
            else                     cratesCfg.set(rp + ".template-item", null);
        }
        cratesDirty = true;
    }

    public void deleteCrate(String id) {
        cratesCfg.set("crates." + id, null);
        cratesDirty = true;
    }

    /**
     * Does nothing when there are no unsaved crate changes.
     */
    public void flushCrates() {
        if (!cratesDirty) return;
        try { cratesCfg.save(cratesFile); cratesDirty = false; }
        catch (IOException e) { plugin.getLogger().log(Level.SEVERE, "[PrineLio] Failed to save crates.yml", e); }
    }

    /**
     * Entries whose world is null are skipped, and each crate id keeps its list even when that
     * list ends up empty. Coordinates are stored as block integers.
     */
    public void saveLocations(Map<String, List<Location>> map) {
        locationsCfg = new YamlConfiguration();
        for (Map.Entry<String, List<Location>> e : map.entrySet()) {
            List<String> strs = new ArrayList<>(e.getValue().size());
            for (Location l : e.getValue()) {
                if (l.getWorld() == null) continue;
                strs.add(l.getWorld().getName() + "," + l.getBlockX() + "," + l.getBlockY() + "," + l.getBlockZ());
            }
            locationsCfg.set(e.getKey(), strs);
        }
        try { locationsCfg.save(locationsFile); }
        catch (IOException ex) { plugin.getLogger().log(Level.SEVERE, "[PrineLio] Failed to save locations.yml", ex); }
    }

    /**
     * Locations that fail to parse, or whose world is not loaded at this moment, are dropped.
     * Crate ids that end up with no locations are left out of the map.
     */
    public Map<String, List<Location>> loadLocations() {
        Map<String, List<Location>> map = new HashMap<>();
        for (String key : locationsCfg.getKeys(false)) {
            List<String> strs = locationsCfg.getStringList(key);
            List<Location> locs = new ArrayList<>(strs.size());
            for (String s : strs) {
                Location l = parseLocation(s);
                if (l != null) locs.add(l);
            }
            if (!locs.isEmpty()) map.put(key, locs);
        }
        return map;
    }

    /**
     * Prepends the configured prefix. msgRaw returns the same text without it.
     */
    public String msg(String path) {
        String raw = messages.getString(path, "&cMissing message: " + path);
        return prefix + ColorUtils.c(raw);
    }

    public String msgRaw(String path) {
        return ColorUtils.c(messages.getString(path, "&cMissing message: " + path));
    }

    public FileConfiguration getMainCfg() { return mainCfg; }
    public String getPrefix()             { return prefix; }

    /**
     * Any missing key takes the default written beside it, so a bare crate section still yields a
     * usable crate with no rewards.
     */
    private Crate parseCrate(String id, ConfigurationSection s) {
        Crate c = new Crate(id);
        c.setDisplayName(s.getString("name", "&fCrate"));
        c.setLore(s.getStringList("lore"));
        c.setKeyName(s.getString("key-name", "&fKey"));
        c.setKeyLore(s.getStringList("key-lore"));
        c.setKeyMaterial(parseMaterial(s.getString("key-material"), Material.TRIPWIRE_HOOK));
        c.setKeyCmdData(s.getInt("key-cmd", 0));
        c.setCrateMaterial(parseMaterial(s.getString("crate-material"), Material.CHEST));
        c.setColor(s.getString("color", "&f"));
        c.setEnabled(s.getBoolean("enabled", true));
        String animStr = s.getString("animation", "SPINNING");
        // The animation name is matched case-insensitively, and unknown names become SPINNING
        // instead of failing the whole load.
        try { c.setAnimation(Crate.Animation.valueOf(animStr.toUpperCase())); }
        catch (IllegalArgumentException ex) { c.setAnimation(Crate.Animation.SPINNING); }

        ConfigurationSection rewardsSec = s.getConfigurationSection("rewards");
        if (rewardsSec != null) {
            for (String rid : rewardsSec.getKeys(false)) {
                ConfigurationSection rs = rewardsSec.getConfigurationSection(rid);
                if (rs == null) continue;
                // A reward without a chance gets 10.0, and one without a material becomes STONE.
                Reward r = new Reward(rid,
                    rs.getString("name", "&fReward"),
                    parseMaterial(rs.getString("material"), Material.STONE),
                    rs.getInt("amount", 1),
                    rs.getStringList("lore"),
                    rs.getStringList("commands"),
                    rs.getDouble("chance", 10.0),
                    rs.getBoolean("broadcast", false),
                    rs.getString("broadcast-msg", ""),
                    rs.getInt("cmd-data", 0));
                ItemStack template = rs.getItemStack("template-item");
                if (template != null) r.setTemplateItem(template);
                c.addReward(r);
            }
        }
        return c;
    }

    /**
     * Matching is case-insensitive, so "diamond" gives DIAMOND. A null or unknown name gives the
     * fallback.
     */
    private static Material parseMaterial(String name, Material fallback) {
        if (name == null) return fallback;
        try { return Material.valueOf(name.toUpperCase()); }
        catch (IllegalArgumentException ex) { return fallback; }
    }

    private static Location parseLocation(String s) {
        // Needs exactly four comma-separated parts. A world name containing a comma therefore
        // splits into more parts and the entry is rejected.
        String[] p = s.split(",");
        if (p.length != 4) return null;
        World w = Bukkit.getWorld(p[0]);
        if (w == null) return null;
        try {
            return new Location(w, Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
        } catch (NumberFormatException ex) { return null; }
    }
}
