// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit;

public enum Particle {
    END_ROD, REDSTONE, TOTEM;

    public record DustOptions(Color color, float size) {}
}
