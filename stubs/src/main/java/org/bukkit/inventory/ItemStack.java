// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/** A stack of one material; it has meta only once meta is set. Saved to YAML as a map. */
public class ItemStack implements Cloneable {

    private Material type;
    private int      amount;
    private ItemMeta meta;

    public ItemStack(Material type)             { this(type, 1); }
    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

    public Material getType()          { return type; }
    public int      getAmount()        { return amount; }
    public void     setAmount(int a)   { this.amount = a; }
    /**
     * True once any meta has been set, even an empty one; Bukkit answers false when the meta holds
     * nothing.
     */
    public boolean  hasItemMeta()      { return meta != null; }

    /** A copy: changes reach the item only through setItemMeta. Air has none. */
    public ItemMeta getItemMeta()      { return type == Material.AIR ? null : meta == null ? new ItemMeta() : meta.clone(); }
    public boolean  setItemMeta(ItemMeta m) { this.meta = m == null ? null : m.clone(); return true; }

    /** Same material and the same meta. */
    public boolean isSimilar(ItemStack o) {
        return o != null && o.type == type && Objects.equals(metaMap(), o.metaMap());
    }

    @Override
    public ItemStack clone() {
        ItemStack c = new ItemStack(type, amount);
        c.setItemMeta(meta);
        return c;
    }

    // ── YAML form ────────────────────────────────────────────────────────────
    public Map<String, Object> serialize() {
        // Puts the "==" key and the amount, even an amount of 1, into the map itself, and writes
        // the meta as a plain map; Bukkit's serialize leaves "==" to the YAML writer, omits an
        // amount of 1 and stores the meta as a serializable object.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("==", "ItemStack");
        m.put("type", type.name());
        m.put("amount", amount);
        if (meta != null) m.put("meta", metaMap());
        return m;
    }

    private Map<String, Object> metaMap() {
        if (meta == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        if (meta.hasDisplayName())     m.put("display-name", meta.getDisplayName());
        if (meta.getLore() != null)    m.put("lore", meta.getLore());
        if (meta.hasCustomModelData()) m.put("custom-model-data", meta.getCustomModelData());
        Map<String, Object> ench = new LinkedHashMap<>();
        meta.getEnchants().forEach((e, l) -> ench.put(e.name(), l));
        if (!ench.isEmpty())           m.put("enchants", ench);
        List<String> flags = meta.getItemFlags().stream().map(Enum::name).toList();
        if (!flags.isEmpty())          m.put("flags", new ArrayList<>(flags));
        if (!meta.getPersistentDataContainer().asMap().isEmpty())
            m.put("tags", new LinkedHashMap<>(meta.getPersistentDataContainer().asMap()));
        return m;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> m) {
        ItemStack item = new ItemStack(Material.valueOf(String.valueOf(m.get("type"))),
                ((Number) m.getOrDefault("amount", 1)).intValue());
        // Reads the meta only as a plain map, as serialize writes it; Bukkit also accepts an
        // ItemMeta object under "meta".
        Map<String, Object> mm = (Map<String, Object>) m.get("meta");
        if (mm == null) return item;
        ItemMeta meta = new ItemMeta();
        meta.setDisplayName((String) mm.get("display-name"));
        meta.setLore((List<String>) mm.get("lore"));
        if (mm.get("custom-model-data") != null) meta.setCustomModelData(((Number) mm.get("custom-model-data")).intValue());
        ((Map<String, Object>) mm.getOrDefault("enchants", Map.of()))
                .forEach((e, l) -> meta.addEnchant(Enchantment.valueOf(e), ((Number) l).intValue(), true));
        for (String f : (List<String>) mm.getOrDefault("flags", List.of())) meta.addItemFlags(ItemFlag.valueOf(f));
        meta.getPersistentDataContainer().asMap().putAll((Map<String, Object>) mm.getOrDefault("tags", Map.of()));
        item.setItemMeta(meta);
        return item;
    }
}
