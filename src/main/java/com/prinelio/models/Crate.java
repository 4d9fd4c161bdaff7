package com.prinelio.models;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.Location;
import org.bukkit.Material;

/**
 * Lombok generates a getter and setter for every field, so callers can replace lore lists or the
 * id after construction.
 */
@Getter
@Setter
public final class Crate {

    private String           id;
    private String           displayName;
    private List<String>     lore;
    private String           keyName;
    private List<String>     keyLore;
    private Material         keyMaterial;
    private int              keyCmdData;
    private Material         crateMaterial;
    private Animation        animation;
    private String           color;
    private boolean          enabled;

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

    public void addReward(Reward r)     { rewards.add(r); }
    public void removeReward(String rid){ rewards.removeIf(r -> r.getId().equals(rid)); }
    public Reward getReward(String rid) { return rewards.stream().filter(r -> r.getId().equals(rid)).findFirst().orElse(null); }

    /**
     * Summed on each call, so a chance changed in place on a reward counts at once. With chances
     * 10 and 30 the total is 40.
     */
    public double totalChance() {
        double t = 0;
        for (Reward r : rewards) t += r.getChance();
        return t;
    }
}
