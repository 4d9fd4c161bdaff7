// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

public class Entity {

    private final UUID                    uuid;
    private Location                      location;
    private String                        customName;
    private final PersistentDataContainer tags = new PersistentDataContainer();

    public Entity(Location location) { this(UUID.randomUUID(), location); }

    protected Entity(UUID uuid, Location location) { this.uuid = uuid; this.location = location; }

    public UUID     getUniqueId()              { return uuid; }
    public Location getLocation()              { return location; }
    public World    getWorld()                 { return location.getWorld(); }
    public String   getCustomName()            { return customName; }
    public void     setCustomName(String name) { this.customName = name; }
    /**
     * These four setters keep nothing, unlike Bukkit, where the matching getters report the value
     * that was set.
     */
    public void     setCustomNameVisible(boolean v) {}
    public void     setGravity(boolean v)      {}
    public void     setInvulnerable(boolean v) {}
    public void     setSilent(boolean v)       {}

    public PersistentDataContainer getPersistentDataContainer() { return tags; }

    public void remove() { getWorld().forget(this); }
}
