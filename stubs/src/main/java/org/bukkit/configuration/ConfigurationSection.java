// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

/**
 * Values under dotted paths, keys kept in insertion order. Setting null removes a path. A value
 * that is missing falls back to the defaults, where some are set.
 */
public class ConfigurationSection {

    private final Map<String, Object> map = new LinkedHashMap<>();
    protected ConfigurationSection    defaults;

    public Object get(String path) {
        Object v = walk(path);
        return v == null && defaults != null ? defaults.get(path) : v;
    }

    private Object walk(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return map.get(path);
        return map.get(path.substring(0, dot)) instanceof ConfigurationSection s ? s.walk(path.substring(dot + 1)) : null;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String head = path.substring(0, dot);
            ConfigurationSection s = map.get(head) instanceof ConfigurationSection c ? c : null;
            if (s == null) {
                if (value == null) return;
                s = new ConfigurationSection();
                map.put(head, s);
            }
            s.set(path.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(path);
        } else if (value instanceof Map<?, ?> m) {
            ConfigurationSection s = new ConfigurationSection();
            ((Map<Object, Object>) m).forEach((k, v) -> s.set(String.valueOf(k), v));
            map.put(path, s);
        } else {
            map.put(path, value instanceof List<?> l ? new ArrayList<>(l) : value);
        }
    }

    /**
     * The deep flag is ignored and only this section's own keys come back, unlike Bukkit, where
     * true also lists every nested path.
     */
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(map.keySet()); }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }

    public String getString(String path)               { return getString(path, null); }
    public String getString(String path, String def) {
        Object v = get(path);
        return v == null || v instanceof ConfigurationSection ? def : String.valueOf(v);
    }
    public int getInt(String path, int def)            { return get(path) instanceof Number n ? n.intValue() : def; }
    public double getDouble(String path, double def)   { return get(path) instanceof Number n ? n.doubleValue() : def; }
    public boolean getBoolean(String path, boolean def){ return get(path) instanceof Boolean b ? b : def; }

    /** Empty when the path holds no list. */
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        // Every non-null element becomes text here, unlike Bukkit, which keeps only strings and
        // primitive wrappers and leaves out maps and other objects.
        if (get(path) instanceof List<?> l) for (Object o : l) if (o != null) out.add(String.valueOf(o));
        return out;
    }

    @SuppressWarnings("unchecked")
    public ItemStack getItemStack(String path) {
        Object v = get(path);
        if (v instanceof ItemStack i) return i;
        if (v instanceof ConfigurationSection s && s.map.containsKey("==")) return ItemStack.deserialize((Map<String, Object>) s.toPlain());
        return null;
    }

    /** Plain maps and lists, item stacks in their map form, ready for a YAML dump. */
    public Map<String, Object> toPlain() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, v instanceof ConfigurationSection s ? s.toPlain()
                                       : v instanceof ItemStack i ? i.serialize() : v));
        return out;
    }
}
