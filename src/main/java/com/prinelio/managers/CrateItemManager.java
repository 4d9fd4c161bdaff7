/*
 * Builds the placeable item that stands for a crate and reads a crate id back from any item. The
 * crate id is written into the item's persistent data under a plugin-namespaced key. getCrateId
 * relies only on that tag, never on the display name or lore, so renamed items or items with
 * edited lore still resolve.
 */
package com.prinelio.managers;

import com.prinelio.PrineLio;
import com.prinelio.models.Crate;
import com.prinelio.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class CrateItemManager {

    public static final String PDC_KEY = "prinelio_id";

    private final PrineLio plugin;
    private final NamespacedKey key;

    public CrateItemManager(PrineLio plugin) {
        this.plugin = plugin;
        // Built once from the plugin, so items created here and lookups done here share the same
        // namespace and key.
        this.key = new NamespacedKey(plugin, PDC_KEY);
    }

    public ItemStack createCrateItem(Crate crate) {
        List<String> lore = new ArrayList<>();
        for (String line : crate.getLore()) lore.add(ColorUtils.c(line));
        lore.add("");
        lore.add(ColorUtils.c(plugin.getConfigManager().msgRaw("gui.crate-item.left-click")));
        lore.add(ColorUtils.c(plugin.getConfigManager().msgRaw("gui.crate-item.right-click")));
        lore.add(ColorUtils.c(plugin.getConfigManager().msgRaw("gui.crate-item.place-hint")));
        lore.add("");
        // The visible id line is for players only; identification uses the persistent data tag set
        // below.
        lore.add(ColorUtils.c("&8PrineLio &7| &f" + crate.getId()));

        ItemStack item = new ItemStack(crate.getCrateMaterial());
        ItemMeta meta = item.getItemMeta();
        // Without meta the item is returned with no tag, so getCrateId will return null for it.
        if (meta == null) return item;

        meta.setDisplayName(ColorUtils.c(crate.getDisplayName()));
        meta.setLore(lore);
        // The enchantment only adds the glint, and HIDE_ENCHANTS keeps it out of the tooltip.
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_ATTRIBUTES,
                          ItemFlag.HIDE_PLACED_ON, ItemFlag.HIDE_UNBREAKABLE);

        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, crate.getId());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Returns null for a null item, an item without meta, or an item that has no tag.
     */
    public String getCrateId(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return null;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;
        return meta.getPersistentDataContainer()
                   .get(key, PersistentDataType.STRING);
    }
}
