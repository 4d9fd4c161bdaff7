// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/** Name, lore, model data, enchants, flags and tags of an item; ItemStack hands out copies. */
public class ItemMeta implements Cloneable {

    private String                         displayName;
    private List<String>                   lore;
    private Integer                        customModelData;
    private Map<Enchantment, Integer>      enchants = new LinkedHashMap<>();
    private Set<ItemFlag>                  flags    = new LinkedHashSet<>();
    private PersistentDataContainer        pdc      = new PersistentDataContainer();

    public boolean      hasDisplayName()              { return displayName != null; }
    public String       getDisplayName()              { return displayName; }
    public void         setDisplayName(String n)      { this.displayName = n; }
    public boolean      hasLore()                     { return lore != null && !lore.isEmpty(); }
    public List<String> getLore()                     { return lore == null ? null : new ArrayList<>(lore); }
    public void         setLore(List<String> l)       { this.lore = l == null ? null : new ArrayList<>(l); }
    public boolean      hasCustomModelData()          { return customModelData != null; }
    public int          getCustomModelData()          { return customModelData == null ? 0 : customModelData; }
    public void         setCustomModelData(Integer d) { this.customModelData = d; }
    public Map<Enchantment, Integer> getEnchants()    { return new LinkedHashMap<>(enchants); }
    /**
     * Ignores ignoreLimit, so any level is kept, and answers false when an existing enchant gets a
     * new level; Bukkit refuses an out-of-range level unless ignoreLimit is set and answers true
     * for any change.
     */
    public boolean addEnchant(Enchantment e, int level, boolean ignoreLimit) { return enchants.put(e, level) == null; }
    public Set<ItemFlag> getItemFlags()               { return new LinkedHashSet<>(flags); }
    public void         addItemFlags(ItemFlag... f)   { flags.addAll(List.of(f)); }
    public PersistentDataContainer getPersistentDataContainer() { return pdc; }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta m = (ItemMeta) super.clone();
            m.setLore(lore);
            m.enchants = new LinkedHashMap<>(enchants);
            m.flags    = new LinkedHashSet<>(flags);
            m.pdc      = new PersistentDataContainer();
            m.pdc.asMap().putAll(pdc.asMap());
            return m;
        } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
}
