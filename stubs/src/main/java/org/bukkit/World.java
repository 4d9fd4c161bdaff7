// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

/** The one world: blocks by coordinates, entities, and a tally of the particles spawned. */
public class World {

    private final String                name;
    private final Map<String, Block>    blocks    = new HashMap<>();
    private final List<Entity>          entities  = new ArrayList<>();
    private final Map<Particle, Integer> particles = new TreeMap<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + ":" + y + ":" + z, k -> new Block(this, x, y, z));
    }

    public <T extends Entity> T spawn(Location loc, Class<T> type, Consumer<T> setup) {
        try {
            T e = type.getConstructor(Location.class).newInstance(loc);
            setup.accept(e);
            entities.add(e);
            return e;
        } catch (ReflectiveOperationException ex) { throw new IllegalArgumentException(ex); }
    }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    /** Called by Entity.remove. */
    public void forget(Entity e) { entities.remove(e); }

    /**
     * Nothing is shown; only count is added to the tally for the particle type, and the position,
     * offsets and extra are ignored.
     */
    public void spawnParticle(Particle p, double x, double y, double z, int count,
                              double ox, double oy, double oz, double extra) {
        particles.merge(p, count, Integer::sum);
    }

    public <T> void spawnParticle(Particle p, double x, double y, double z, int count,
                                  double ox, double oy, double oz, double extra, T data) {
        particles.merge(p, count, Integer::sum);
    }

    public Map<Particle, Integer> getParticleTally() { return particles; }

    /**
     * This only prints the drop, unlike Bukkit, which spawns an item entity at the location.
     */
    public void dropItemNaturally(Location loc, ItemStack item) {
        Bukkit.getServer().print("[drop] " + item.getType() + " x" + item.getAmount()
                + " at " + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ());
    }
}
