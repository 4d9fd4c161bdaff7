/*
 * Draws looping particle effects at every location of every enabled crate, using a repeating
 * scheduler task. start cancels any running task, rebuilds a cache pairing each location with a
 * colour taken from the crate's colour code, then schedules run after 5 ticks and every 3 ticks
 * after that. The tick counter counts runs rather than server ticks, and it drives both the ring
 * angles and the every-4th and every-20th run effects. rebuildCache must be called again when
 * crates change; stop also empties the cache.
 */
package com.prinelio.managers;

import com.prinelio.PrineLio;
import com.prinelio.models.Crate;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitTask;

/**
 * Spawns ambient END_ROD, REDSTONE and TOTEM particles around all active crate locations.
 * Runs every 3 ticks.
 */
public final class ParticleTask {

    private final PrineLio plugin;
    private BukkitTask task;
    /**
     * Because run fires every 3 server ticks, "tick % 20" means every 60 server ticks.
     */
    private long tick = 0;

    // Cache of enabled crate locations — rebuilt by rebuildCache()
    private final List<CrateLoc> cachedLocs = new ArrayList<>();

    public ParticleTask(PrineLio plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // Stopping first prevents two timers from running at once when start is called again.
        stop();
        rebuildCache();
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::run, 5L, 3L);
    }

    public void stop() {
        if (task != null) { task.cancel(); task = null; }
        cachedLocs.clear();
    }

    /** Call after crates are reloaded to update the location cache. */
    public void rebuildCache() {
        cachedLocs.clear();
        for (Crate crate : plugin.getCrateManager().getAll()) {
            // Disabled crates get no particles.
            if (!crate.isEnabled()) continue;
            Color color = parseColor(crate.getColor());
            for (Location loc : crate.getLocations()) {
                // Locations whose world is unavailable when the cache is built are skipped; run
                // checks the world again on each pass.
                if (loc.getWorld() == null) continue;
                cachedLocs.add(new CrateLoc(loc, color));
            }
        }
    }

    private void run() {
        // Counts every run, even with an empty cache, so the animation phase keeps advancing.
        tick++;
        if (cachedLocs.isEmpty()) return;

        for (CrateLoc cl : cachedLocs) {
            World world = cl.loc.getWorld();
            if (world == null) continue;

            // Centres the effect on the block, so block x 10 gives 10.5.
            double cx = cl.loc.getBlockX() + 0.5;
            double cy = cl.loc.getBlockY() + 0.5;
            double cz = cl.loc.getBlockZ() + 0.5;

            // ── 1. Slow-spinning END_ROD ring ────────────────────
            int pts = 6;
            for (int i = 0; i < pts; i++) {
                // Each run turns the ring by 0.18 rad, and the 6 points sit 2π/6 ≈ 1.047 rad
                // apart. A full turn takes about 35 runs, roughly 105 server ticks.
                double angle = (tick * 0.18) + (i * (2 * Math.PI / pts));
                double px = cx + Math.cos(angle) * 0.75;
                double pz = cz + Math.sin(angle) * 0.75;
                // Each point bobs up and down by up to 0.25 blocks, shifted in phase by its index
                // i.
                double py = cy + Math.sin(tick * 0.15 + i) * 0.25;  // gentle bob
                world.spawnParticle(Particle.END_ROD, px, py, pz, 1, 0, 0, 0, 0.005);
            }

            // ── 2. REDSTONE corners twinkle every 4 ticks ─────────
            if (tick % 4 == 0) {
                // Dust particles of size 1.2 in the crate's cached colour.
                Particle.DustOptions dust = new Particle.DustOptions(cl.color, 1.2f);
                double yOff = cy + Math.sin(tick * 0.2) * 0.15;
                // Offsets of ±0.52 from the centre place the four puffs just beyond the block's
                // corners.
                world.spawnParticle(Particle.REDSTONE, cx + 0.52, yOff, cz + 0.52, 2, 0.05, 0.05, 0.05, 0, dust);
                world.spawnParticle(Particle.REDSTONE, cx - 0.52, yOff, cz + 0.52, 2, 0.05, 0.05, 0.05, 0, dust);
                world.spawnParticle(Particle.REDSTONE, cx + 0.52, yOff, cz - 0.52, 2, 0.05, 0.05, 0.05, 0, dust);
                world.spawnParticle(Particle.REDSTONE, cx - 0.52, yOff, cz - 0.52, 2, 0.05, 0.05, 0.05, 0, dust);
            }

            // ── 3. TOTEM burst every 20 ticks ─────────────────────
            if (tick % 20 == 0) {
                // 10 totem particles spread 0.4 blocks on each axis, half a block above the
                // centre.
                world.spawnParticle(Particle.TOTEM, cx, cy + 0.5, cz, 10, 0.4, 0.4, 0.4, 0.04);
            }
        }
    }

    // ── Helpers ─────────────────────────────────────────────────

    private static Color parseColor(String code) {
        // Null, empty or only '&' and '§' gives the same colour as the default case.
        String s = code == null ? "" : code.replace("&","").replace("§","");
        // The fallback colour equals code 'b'.
        if (s.isEmpty()) return Color.fromRGB(85, 255, 255);
        // Only the first character after stripping counts and it is lower-cased, so "&c" and "C"
        // both map to 'c', which is (255, 85, 85).
        char c = s.toLowerCase().charAt(0);
        return switch (c) {
            case '0' -> Color.fromRGB(0,   0,   0  );
            case '1' -> Color.fromRGB(0,   0,   170);
            case '2' -> Color.fromRGB(0,   170, 0  );
            case '3' -> Color.fromRGB(0,   170, 170);
            case '4' -> Color.fromRGB(170, 0,   0  );
            case '5' -> Color.fromRGB(170, 0,   170);
            case '6' -> Color.fromRGB(255, 170, 0  );
            case '7' -> Color.fromRGB(170, 170, 170);
            case '8' -> Color.fromRGB(85,  85,  85 );
            case '9' -> Color.fromRGB(85,  85,  255);
            case 'a' -> Color.fromRGB(85,  255, 85 );
            case 'b' -> Color.fromRGB(85,  255, 255);
            case 'c' -> Color.fromRGB(255, 85,  85 );
            case 'd' -> Color.fromRGB(255, 85,  255);
            case 'e' -> Color.fromRGB(255, 255, 85 );
            case 'f' -> Color.fromRGB(255, 255, 255);
            default  -> Color.fromRGB(85,  255, 255);
        };
    }

    /**
     * Pairs a crate location with its resolved particle colour, so colour codes are not parsed on
     * every run.
     */
    private record CrateLoc(Location loc, Color color) {}
}
