/*
 * Tracks each player's crate key balances in memory, keyed by player UUID and then crate id, and
 * stores them in one YAML file per player under playerdata. Every method that changes a balance
 * adds the player to a dirty set. flushDirty writes only those players, saveAll writes every
 * loaded player, and unloadPlayer saves and then drops the player. loadPlayer must run before
 * balances reflect the file: reads for an unloaded player return 0, and once any map exists
 * loadPlayer will not replace it. Physical keys are item stacks tagged with their crate id, and
 * inventory checks compare that tag.
 */
package com.prinelio.managers;

import com.prinelio.PrineLio;
import com.prinelio.models.Crate;
import com.prinelio.utils.ItemBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Manages two kinds of keys:
 *   • Virtual keys  – stored in player YML files; never touch the item system.
 *   • Physical keys – ItemStacks built from the crate config + a PDC tag.
 */
public final class KeyManager {

    private final PrineLio plugin;
    private final File       dataFolder;

    // In-memory key balances (virtual keys)
    private final Map<UUID, Map<String,Integer>> virtualKeys = new HashMap<>();
    // Dirty flag sets so we only write changed players
    private final Set<UUID> dirty = new HashSet<>();

    /**
     * Combined with the plugin namespace, this forms the tag name; changing it means keys already
     * handed out are no longer recognised.
     */
    private static final String KEY_PDC = "prinelio_key";
    private final NamespacedKey keyNsk;

    public KeyManager(PrineLio plugin) {
        this.plugin     = plugin;
        // Each player's balances live in playerdata/<uuid>.yml.
        this.dataFolder = new File(plugin.getDataFolder(), "playerdata");
        this.keyNsk     = new NamespacedKey(plugin, KEY_PDC);
        if (!dataFolder.exists()) dataFolder.mkdirs();
    }

    // ════════════════════════════════════════════════════════════
    // VIRTUAL KEYS
    // ════════════════════════════════════════════════════════════

    public int getVirtual(UUID uuid, String crateId) {
        var map = virtualKeys.get(uuid);
        // Both an unloaded player and a crate with no entry read as 0.
        return map == null ? 0 : map.getOrDefault(crateId,0);
    }

    public void giveVirtual(UUID uuid, String crateId, int amount) {
        // Adds to any existing count, so 3 keys plus 2 gives 5; the player's map is created on
        // first use.
        virtualKeys.computeIfAbsent(uuid,u->new HashMap<>())
            .merge(crateId, amount, Integer::sum);
        dirty.add(uuid);
    }

    /** Returns false if player doesn't have enough keys */
    public boolean takeVirtual(UUID uuid, String crateId, int amount) {
        var map = virtualKeys.get(uuid);
        if (map == null) return false;
        int current = map.getOrDefault(crateId, 0);
        // With 2 keys and amount 3, this returns false and nothing changes.
        if (current < amount) return false;
        int newVal = current - amount;
        // Dropping entries that reach zero keeps the map holding only non-zero counts.
        if (newVal == 0) map.remove(crateId); else map.put(crateId, newVal);
        dirty.add(uuid);
        return true;
    }

    public void setVirtual(UUID uuid, String crateId, int amount) {
        // A zero or negative amount deletes the entry rather than storing it.
        if (amount <= 0) virtualKeys.computeIfAbsent(uuid,u->new HashMap<>()).remove(crateId);
        else virtualKeys.computeIfAbsent(uuid,u->new HashMap<>()).put(crateId, amount);
        dirty.add(uuid);
    }

    public Map<String,Integer> getAllVirtual(UUID uuid) {
        var map = virtualKeys.get(uuid);
        // The map is a read-only view, so later balance changes show through it.
        return map == null ? Collections.emptyMap() : Collections.unmodifiableMap(map);
    }

    // ════════════════════════════════════════════════════════════
    // PHYSICAL KEYS
    // ════════════════════════════════════════════════════════════

    /**
     * Build a physical key ItemStack from a Crate's config settings.
     * Tagged with a PDC string so we can identify it later.
     */
    public ItemStack createPhysicalKey(Crate crate) {
        // Copies the crate's lore into a new list before handing it to the builder.
        List<String> lore = new ArrayList<>(crate.getKeyLore());

        ItemStack item = new ItemBuilder(crate.getKeyMaterial())
            .name(crate.getKeyName())
            .lore(lore)
            .modelData(crate.getKeyCmdData())
            .build();

        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // The crate id stored here is what getPhysicalKeyCrateId reads back to recognise the
            // key.
            meta.getPersistentDataContainer().set(keyNsk,
                PersistentDataType.STRING, crate.getId());
            item.setItemMeta(meta);
        }
        return item;
    }

    /** Returns the crate ID that a physical key belongs to, or null */
    public String getPhysicalKeyCrateId(ItemStack item) {
        // Empty slots and plain items without meta count as "not a key".
        if (item == null || !item.hasItemMeta()) return null;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;
        // Returns null when the tag is absent, so untagged items with the same look are never
        // treated as keys.
        return meta.getPersistentDataContainer().get(keyNsk,
            PersistentDataType.STRING);
    }

    /** Check whether the player has at least one physical key for this crate */
    public boolean hasPhysicalKey(Player player, String crateId) {
        for (ItemStack item : player.getInventory().getContents()) {
            // Calling equals on crateId means null results from empty slots need no extra check;
            // crateId itself must not be null.
            if (crateId.equals(getPhysicalKeyCrateId(item))) return true;
        }
        return false;
    }

    /** Consume 1 physical key from the player's inventory. Returns false if not found. */
    public boolean takePhysicalKey(Player player, String crateId) {
        ItemStack[] inv = player.getInventory().getContents();
        for (int i = 0; i < inv.length; i++) {
            if (crateId.equals(getPhysicalKeyCrateId(inv[i]))) {
                // Only the first matching stack is touched: a stack of 3 becomes 2, and a stack of
                // 1 has its slot cleared.
                if (inv[i].getAmount() > 1) inv[i].setAmount(inv[i].getAmount()-1);
                else player.getInventory().setItem(i, null);
                return true;
            }
        }
        return false;
    }

    // ════════════════════════════════════════════════════════════
    // PERSISTENCE
    // ════════════════════════════════════════════════════════════

    public void loadPlayer(UUID uuid) {
        // An already loaded player is not re-read, so balances changed in memory are not
        // overwritten by the file.
        if (virtualKeys.containsKey(uuid)) return;
        File file = new File(dataFolder, uuid + ".yml");
        Map<String,Integer> map = new HashMap<>();
        if (file.exists()) {
            YamlConfiguration fc = YamlConfiguration.loadConfiguration(file);
            ConfigurationSection sec = fc.getConfigurationSection("keys");
            // Values that are not integers read as 0.
            if (sec != null) for (String k : sec.getKeys(false)) map.put(k, sec.getInt(k,0));
        }
        // An empty map is stored even when there is no file, so the player still counts as loaded.
        virtualKeys.put(uuid, map);
    }

    public void unloadPlayer(UUID uuid) {
        // Must save before removing, because savePlayer reads the in-memory map.
        savePlayer(uuid);
        virtualKeys.remove(uuid);
        dirty.remove(uuid);
    }

    public void flushDirty() {
        // Iterates over a snapshot of the dirty set, then clears it.
        for (UUID uuid : new ArrayList<>(dirty)) savePlayer(uuid);
        dirty.clear();
    }

    public void saveAll() {
        // Saves every loaded player whether or not it is dirty.
        for (UUID uuid : new ArrayList<>(virtualKeys.keySet())) savePlayer(uuid);
        dirty.clear();
    }

    private void savePlayer(UUID uuid) {
        Map<String,Integer> map = virtualKeys.get(uuid);
        if (map == null) return;
        File file = new File(dataFolder, uuid + ".yml");
        YamlConfiguration fc = new YamlConfiguration();
        // A fresh config is built on each save, so crates with no positive count are left out of
        // the file entirely.
        for (var e : map.entrySet()) if (e.getValue() > 0) fc.set("keys."+e.getKey(), e.getValue());
        // A write failure is logged with the player's UUID rather than thrown.
        try { fc.save(file); }
        catch (IOException e) { plugin.getLogger().log(Level.WARNING,"[PrineLio] Failed to save player data " + uuid,e); }
    }
}
