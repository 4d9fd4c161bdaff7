/*
 * Holds the loaded crates and an index from block position to crate id, which lets a clicked or
 * placed block be resolved to its crate. loadAll rebuilds both from ConfigManager. Every change
 * that adds or removes locations immediately saves locations.yml and rebuilds the particle task's
 * cache. pickReward performs a weighted random draw over a crate's rewards.
 */
package com.prinelio.managers;

import com.prinelio.PrineLio;
import com.prinelio.models.Crate;
import com.prinelio.models.Reward;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Location;

public final class CrateManager {

    private final PrineLio plugin;

    /**
     * Insertion-ordered, so getAll returns crates in the order they were loaded or registered.
     */
    private final LinkedHashMap<String, Crate> crates = new LinkedHashMap<>();

    /**
     * Keyed by locKey, so every point inside the same block resolves to the same crate id.
     */
    private final HashMap<String, String> locationIndex = new HashMap<>();

    private final Random rng = new Random();

    public CrateManager(PrineLio plugin) { this.plugin = plugin; }

    public void loadAll() {
        crates.clear();
        locationIndex.clear();
        // Crates must be loaded before locations, because locations are attached only to crates
        // that already exist here. Locations listed under an unknown id are skipped and then
        // vanish on the next saveLocations.
        for (Crate c : plugin.getConfigManager().loadCrates()) {
            crates.put(c.getId(), c);
        }

        Map<String, List<Location>> locMap = plugin.getConfigManager().loadLocations();
        for (Map.Entry<String, List<Location>> e : locMap.entrySet()) {
            Crate c = crates.get(e.getKey());
            if (c == null) continue;
            for (Location l : e.getValue()) {
                c.getLocations().add(l);
                locationIndex.put(locKey(l), c.getId());
            }
        }
        plugin.getLogger().info("[PrineLio] Loaded " + crates.size() + " crates.");
    }

    public void saveLocations() {
        Map<String, List<Location>> map = new HashMap<>();
        for (Crate c : crates.values()) {
            if (!c.getLocations().isEmpty()) map.put(c.getId(), c.getLocations());
        }
        plugin.getConfigManager().saveLocations(map);
    }

    /**
     * Replaces any crate with the same id and writes crates.yml at once. The location index is not
     * touched here.
     */
    public void register(Crate crate) {
        crates.put(crate.getId(), crate);
        plugin.getConfigManager().saveCrate(crate);
        plugin.getConfigManager().flushCrates();
    }

    public boolean delete(String id) {
        Crate c = crates.remove(id);
        if (c == null) return false;
        // Each placement loses its index entry and its hologram before the crate is removed from
        // the files.
        for (Location l : c.getLocations()) {
            locationIndex.remove(locKey(l));
            plugin.getHologramManager().remove(l);
        }
        plugin.getConfigManager().deleteCrate(id);
        plugin.getConfigManager().flushCrates();
        saveLocations();
        plugin.getParticleTask().rebuildCache();
        return true;
    }

    public void addLocation(Crate crate, Location loc) {
        crate.getLocations().add(loc);
        locationIndex.put(locKey(loc), crate.getId());
        saveLocations();
        plugin.getParticleTask().rebuildCache();
    }

    /**
     * Removes the first location in list order that lies in the same world within maxDist, which
     * is not necessarily the closest one. The world check comes first because Bukkit's distance
     * throws for locations in different worlds.
     */
    public boolean removeNearestLocation(Crate crate, Location near, double maxDist) {
        Iterator<Location> it = crate.getLocations().iterator();
        while (it.hasNext()) {
            Location l = it.next();
            if (l.getWorld() != null && l.getWorld().equals(near.getWorld()) && l.distance(near) <= maxDist) {
                it.remove();
                locationIndex.remove(locKey(l));
                saveLocations();
                plugin.getParticleTask().rebuildCache();
                return true;
            }
        }
        return false;
    }

    public Crate getCrateAt(Location loc) {
        String id = locationIndex.get(locKey(loc));
        return id == null ? null : crates.get(id);
    }

    public Crate get(String id) { return crates.get(id); }

    public boolean exists(String id) { return crates.containsKey(id); }

    public Collection<Crate> getAll() { return crates.values(); }

    public int count() { return crates.size(); }

    /**
     * Example with chances 10 and 30 and a total of 40: a roll of 25 fails against 10, then passes
     * against 40, so the second reward is returned. Rewards with larger chances win proportionally
     * more often.
     */
    public Reward pickReward(Crate crate) {
        List<Reward> list = crate.getRewards();
        if (list.isEmpty()) return null;
        double total = crate.totalChance();
        double roll  = rng.nextDouble() * total;
        double acc   = 0.0;
        for (Reward r : list) {
            acc += r.getChance();
            if (roll < acc) return r;
        }
        // Reached only when the roll is not below any running sum, for example when the crate's
        // total exceeds the sum of its reward chances.
        return list.get(list.size() - 1);
    }

    /**
     * Block coordinates are floored, so (10.7, 64.2, -3.1) in a world "w" maps to "w:10:64:-4". A
     * null location or world maps to "".
     */
    private static String locKey(Location loc) {
        if (loc == null || loc.getWorld() == null) return "";
        return loc.getWorld().getName() + ":" + loc.getBlockX()
             + ":" + loc.getBlockY() + ":" + loc.getBlockZ();
    }
}
