package com.prinelio.models;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import org.bukkit.Location;
import org.bukkit.Material;

/**
 * Lombok generates a getter and setter for every field, so the field-level setters only restate
 * this, and callers can replace lore lists or the id after construction.
 */
@Getter
@Setter
public final class Crate {

    @Setter private String           id;
    @Setter private String           displayName;
    @Setter private List<String>     lore;
    @Setter private String           keyName;
    @Setter private List<String>     keyLore;
    @Setter private Material         keyMaterial;
    @Setter private int              keyCmdData;
    @Setter private Material         crateMaterial;
    @Setter private Animation        animation;
    @Setter private String           color;
    @Setter private boolean          enabled;

    public enum Animation { SPINNING, INSTANT }

    private final List<Reward>   rewards   = new ArrayList<>();
    private final List<Location> locations = new ArrayList<>();

    /**
     * Every setting except the id gets a default here, so a crate built from only an id is usable,
     * enabled, spins, and uses a chest with tripwire-hook keys.
     */
    public Crate(String id) {
        this.id            = id;
        this.displayName   = "&fCrate";
        this.lore          = new ArrayList<>();
        this.keyName       = "&fKey";
        this.keyLore       = new ArrayList<>();
        this.keyMaterial   = Material.TRIPWIRE_HOOK;
        this.keyCmdData    = 0;
        this.crateMaterial = Material.CHEST;
        this.animation     = Animation.SPINNING;
        this.color         = "&f";
        this.enabled       = true;
    }

    /** Cached sum of reward chances; a negative value means it must be recomputed. */
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private double cachedTotalChance = -1;

    /**
     * Any change to the reward list must reset the cached sum to -1, or totalChance keeps
     * returning the old total.
     */
    public void addReward(Reward r)     { rewards.add(r); cachedTotalChance = -1; }
    public void removeReward(String rid){ rewards.removeIf(r -> r.getId().equals(rid)); cachedTotalChance = -1; }
    public Reward getReward(String rid) { return rewards.stream().filter(r -> r.getId().equals(rid)).findFirst().orElse(null); }

    /**
     * The sum is cached on first use; the cache is reset only by addReward and removeReward, so
     * changing a reward's chance in place leaves the old total. With chances 10 and 30 the total
     * is 40.
     */
    public double totalChance() {
        if (cachedTotalChance < 0) {
            double t = 0;
            for (Reward r : rewards) t += r.getChance();
            cachedTotalChance = t;
        }
        return cachedTotalChance;
    }
}
