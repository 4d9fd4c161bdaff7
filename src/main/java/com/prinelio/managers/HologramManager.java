/*
 * Places floating text above crate blocks as invisible, marker armour stands, with one stand per
 * line. The UUIDs of each block's stands are tracked by block key so that spawn, remove and update
 * can replace them. Every stand also carries a persistent data tag, which removeAll uses to clear
 * stands from loaded worlds even when this map does not know about them. spawnAll rebuilds
 * holograms for enabled crates only, while update respawns them for one crate without checking
 * whether it is enabled.
 */
package com.prinelio.managers;

import com.prinelio.PrineLio;
import com.prinelio.models.Crate;
import com.prinelio.utils.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.persistence.PersistentDataType;

public final class HologramManager {

    /**
     * Marker tag that lets removeAll find leftover stands that are no longer tracked by this
     * manager. It is persistent, so stands saved with their chunk still carry it after a restart.
     */
    private static final String META_KEY = "FCI_HOLO";

    private final PrineLio      plugin;
    private final NamespacedKey holoTag;

    private final Map<String, List<UUID>> holos = new HashMap<>();

    public HologramManager(PrineLio plugin) {
        this.plugin  = plugin;
        // Lower-cased because NamespacedKey accepts only lower-case keys.
        this.holoTag = new NamespacedKey(plugin, META_KEY.toLowerCase());
    }

    public void spawn(Location blockLoc, Crate crate) {
        // Clears this block's tracked stands first, so repeated calls never stack duplicates.
        remove(blockLoc);
        World world = blockLoc.getWorld();
        if (world == null) return;

        List<String> lines = buildLines(crate);
        List<UUID> ids     = new ArrayList<>(lines.size());

        for (int i = 0; i < lines.size(); i++) {
            double y  = blockLoc.getBlockY() + 1.25 + (lines.size() - 1 - i) * 0.30;
            Location loc = new Location(world,
                blockLoc.getBlockX() + 0.5,
                y,
                blockLoc.getBlockZ() + 0.5);

            String line = lines.get(i);
            // The settings are applied in the spawn callback, so the stand enters the world
            // already invisible and tagged.
            final ArmorStand stand = world.spawn(loc, ArmorStand.class, s -> {
                s.setCustomName(line);
                s.setCustomNameVisible(true);
                s.setVisible(false);
                s.setGravity(false);
                s.setInvulnerable(true);
                s.setSmall(true);
                s.setArms(false);
                s.setBasePlate(false);
                s.setMarker(true);
                s.setSilent(true);
                s.setCollidable(false);
                s.getPersistentDataContainer().set(holoTag, PersistentDataType.STRING, META_KEY);
            });
            ids.add(stand.getUniqueId());
        }
        holos.put(locKey(blockLoc), ids);
    }

    public void remove(Location blockLoc) {
        List<UUID> ids = holos.remove(locKey(blockLoc));
        if (ids == null) return;
        for (UUID id : ids) {
            // An entity in an unloaded chunk is not found, so it is not removed here.
            Entity e = plugin.getServer().getEntity(id);
            if (e != null) e.remove();
        }
    }

    public void update(Crate crate) {
        for (Location loc : crate.getLocations()) {
            if (loc.getWorld() == null) continue;
            spawn(loc, crate);
        }
    }

    public void spawnAll() {
        removeAll();
        for (Crate crate : plugin.getCrateManager().getAll()) {
            if (!crate.isEnabled()) continue;
            for (Location loc : crate.getLocations()) {
                if (loc.getWorld() == null) continue;
                spawn(loc, crate);
            }
        }
    }

    public void removeAll() {
        for (List<UUID> ids : holos.values()) {
            for (UUID id : ids) {
                Entity e = plugin.getServer().getEntity(id);
                if (e != null) e.remove();
            }
        }
        holos.clear();

        // Catches tagged stands that this map does not track, for example ones that were saved
        // with their chunk before a restart.
        for (World world : plugin.getServer().getWorlds()) {
            for (Entity e : world.getEntities()) {
                if (e instanceof ArmorStand
                        && e.getPersistentDataContainer().get(holoTag, PersistentDataType.STRING) != null) e.remove();
            }
        }
    }

    private List<String> buildLines(Crate crate) {
        List<String> lines = new ArrayList<>();
        // A fixed code is used when the crate has no colour.
        String colorCode = (crate.getColor() != null && !crate.getColor().isEmpty())
            ? ColorUtils.c(crate.getColor()) : "§f";

        // The display name has its colour codes stripped and is upper-cased, so the crate colour
        // set in front of it is the one shown.
        String name = ColorUtils.strip(ColorUtils.c(crate.getDisplayName())).toUpperCase();
        lines.add(colorCode + "§l" + name);

        lines.add(plugin.getConfigManager().msgRaw("gui.hologram.left-click"));
        lines.add(plugin.getConfigManager().msgRaw("gui.hologram.right-click"));
        return lines;
    }

    private static String locKey(Location loc) {
        if (loc == null || loc.getWorld() == null) return "";
        return loc.getWorld().getName() + ":" + loc.getBlockX()
             + ":" + loc.getBlockY() + ":" + loc.getBlockZ();
    }
}
