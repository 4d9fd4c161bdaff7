// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit;

public record Color(int red, int green, int blue) {
    /**
     * No range check, unlike Bukkit, which throws outside 0–255.
     */
    public static Color fromRGB(int red, int green, int blue) { return new Color(red, green, blue); }
}
