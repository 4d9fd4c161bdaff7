/*
 * Tests crates as blocks in the world. Before each test, Alice, an op, places crate gold at 0 64
 * 0, and Bob joins as a plain player. The tests cover placing and breaking, left-click preview,
 * right-click openings with key use and refunds, the weighted reward pick, particles and
 * holograms, and persistence across quits and restarts. Some tests register their own Bukkit
 * listener or fire events directly, to see how the plug-in reacts to other plug-ins and to drag
 * input.
 */
package com.prinelio;

import static com.prinelio.Harness.has;
import static com.prinelio.Harness.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Set;

import com.prinelio.models.Crate;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Crates placed in the world, opened with keys, shown, and kept across restarts. */
class CrateWorldTest {

    @TempDir File dir;
    Harness h;

    /** Alice (op) places crate gold at 0 64 0; Bob is a plain player. */
    @BeforeEach
    void placeGold() throws Exception {
        h = new Harness(dir).withCrates(Harness.GOLD);
        h.start();
        // Shift-clicking gold in slot 9 puts the crate item in Alice's slot 0. In the place
        // command, the first number is that slot and the rest is x y z.
        h.run("join Alice", "op Alice", "join Bob", "Alice /fca", "Alice click 9 shift");
        has(h.run("Alice place 0 0 64 0"), "[Alice] [PrineLio] Crate Gold Crate placed here.");
    }

    // ── 14. Placing and breaking ─────────────────────────────────────────────
    @Test
    void placingLinksTheBlockAndBreakingNeedsAdminAndReturnsTheItem() throws Exception {
        // locations.yml lists each placement as world,x,y,z under the crate id.
        has(h.file("locations.yml"), "gold:", "- world,0,64,0");
        // Placing spawns a hologram with the name in capitals and two hint lines.
        has(h.run("entities"), "\"GOLD CRATE\"", "\"Left-click to preview\"", "\"Right-click to open\"");
        has(h.run("Bob break 0 64 0"), "[Bob] [PrineLio] You don't have permission to do that.");
        has(h.run("Alice break 0 64 0"), "Crate Gold Crate removed from here.");
        lacks(h.file("locations.yml"), "world,0,64,0");
        lacks(h.run("entities"), "ArmorStand");
        // In survival, breaking gives the crate item back.
        has(h.run("Alice inv"), "0: CHEST x1 \"Gold Crate\"");
        h.run("Alice place 0 0 64 0", "Alice gamemode creative");
        h.run("Alice inv");
        h.run("Alice break 0 64 0");
        // In creative, the break gives nothing back.
        lacks(h.run("Alice inv"), "Gold Crate");
        // A protection plug-in that cancels first keeps the crate as it was, placed or not.
        h.run("Alice gamemode survival", "Alice /fca", "Alice click 9 shift", "Alice place 0 1 64 1");
        Bukkit.getServer().getPluginManager().registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.LOW) void place(BlockPlaceEvent e) { e.setCancelled(true); }
            @EventHandler(priority = EventPriority.LOW) void breaks(BlockBreakEvent e) { e.setCancelled(true); }
        }, PrineLio.getInstance());
        h.run("Alice /fca", "Alice click 9 shift");
        // The cancelled break keeps 1 64 1 linked, and the cancelled place links nothing at 2 64
        // 2.
        lacks(h.run("Alice break 1 64 1", "Alice place 0 2 64 2"), "removed from here", "placed here");
        has(h.file("locations.yml"), "world,1,64,1");
        lacks(h.file("locations.yml"), "world,2,64,2");
    }

    // ── 15. Left-click ───────────────────────────────────────────────────────
    @Test
    void leftClickPreviewsAndShiftUnlinksForAdminsOnly() throws Exception {
        h.run("/fca give Bob gold 2");
        // Chances are weights over the total: sword has 30 / 40 = 75% and cash 10 / 40 = 25%.
        has(h.run("Bob left 0 64 0"), "opens \"Preview: Gold Crate\"", "Your keys: 2",
                "DIAMOND_SWORD x1 \"Shiny Sword\" | sharp |  | Chance: 75.00%", "Chance: 25.00%");
        Player bob = Bukkit.getServer().getPlayer("Bob");
        // A drag inside the preview must come back cancelled, so no items move in or out of it.
        InventoryDragEvent drag = new InventoryDragEvent(bob.getOpenInventory(), bob, Set.of(10, 11));
        Bukkit.getServer().getPluginManager().callEvent(drag);
        assertTrue(drag.isCancelled());
        // Slot 22 closes the preview.
        h.run("Bob click 22");
        lacks(h.run("Bob view"), "Preview");
        // Sneak plus left-click unlinks the crate for admins only. Afterwards Bob's right-click
        // opens nothing.
        has(h.run("Bob sneak", "Bob left 0 64 0"), "You don't have permission to do that.");
        has(h.run("Alice sneak", "Alice left 0 64 0"), "Crate Gold Crate removed from here.");
        lacks(h.run("Bob right 0 64 0"), "Opening");
    }

    @Test
    void aDisabledCrateRefusesEveryClick() throws Exception {
        // Slot 16 of the editor disables gold.
        h.run("Alice /fca", "Alice click 9", "Alice click 16", "Alice close", "/fca give Bob gold 1");
        has(h.run("Bob left 0 64 0"), "This crate is disabled.");
        has(h.run("Bob right 0 64 0"), "This crate is disabled.");
        // The refused clicks spend no key.
        has(h.run("papi Bob %prinelio_gold_keys%"), "[papi] 1");
    }

    // ── 16. Right-click ──────────────────────────────────────────────────────
    @Test
    void rightClickTakesAKeySpinsAndCollectGivesTheReward() throws Exception {
        // log-openings puts each win into the console log.
        h.write("config.yml", h.file("config.yml").replace("log-openings: false", "log-openings: true"));
        h.run("/fca reload", "/fca give Bob gold 2");
        // One key is spent when the spin starts.
        has(h.run("Bob right 0 64 0"), "opens \"Gold Crate » Opening\"", "Opening Gold Crate...");
        has(h.run("papi Bob %prinelio_gold_keys%"), "[papi] 1");
        has(h.run("Bob right 0 64 0"), "You are already opening a crate.");
        // Collecting mid-spin gives nothing, and wait 48 lets the spin finish.
        lacks(h.run("Bob click 22"), "You won");
        h.run("wait 48");
        String out = h.run("Bob click 22");
        has(out, "[Bob] [PrineLio] You won ", "[INFO] [PrineLio] Bob opened Gold Crate and won ");
        // The winner is random, so the check follows whichever reward was picked: cash runs its
        // command and its broadcast, while sword lands in the inventory.
        if (out.contains("Diamonds")) has(out, "[command] give Bob diamond 1", "[broadcast] Bob won diamonds!");
        else has(h.run("Bob inv"), "DIAMOND_SWORD x1 \"Shiny Sword\" | sharp");
        lacks(h.run("Bob view"), "Opening");
    }

    @Test
    void noKeyNoRewardsAndInstantOpenings() throws Exception {
        // With no key, the preview opens instead.
        has(h.run("Bob right 0 64 0"), "You have no key for Gold Crate.", "opens \"Preview: Gold Crate\"");
        // Slot 14 switches gold to INSTANT, so the Collect button at 22 shows straight away.
        h.run("Bob close", "Alice /fca", "Alice click 9", "Alice click 14", "Alice close", "/fca give Bob gold 1");
        has(h.run("Bob right 0 64 0"), "22: LIME_CONCRETE x1 \"Collect\"");
        has(h.run("Bob click 22"), "You won");
        // Creates crate empty and takes its item by shift-clicking slot 10.
        h.run("Alice /fca", "Alice click 0", "Alice chat Empty", "Alice click 10 shift", "Alice close");
        h.run("Alice place 0 5 64 5", "/fca give Bob empty 1");
        has(h.run("Bob right 5 64 5"), "This crate has no rewards yet.");
        // An empty crate spends no key.
        has(h.run("papi Bob %prinelio_empty_keys%"), "[papi] 1");
    }

    @Test
    void closingEarlyRefundsTheKeyVirtualOrPhysical() throws Exception {
        h.run("/fca give Bob gold 1", "Bob right 0 64 0");
        has(h.run("Bob close"), "Opening cancelled. Your key has been refunded.");
        has(h.run("papi Bob %prinelio_gold_keys%"), "[papi] 1");
        h.write("config.yml", h.file("config.yml").replace("key-mode: virtual", "key-mode: physical"));
        // take removes Bob's refunded virtual key, so the next opening must spend the physical
        // item.
        h.run("/fca reload", "/fca take Bob gold 1", "/fca give Bob gold 1", "Bob right 0 64 0");
        lacks(h.run("Bob inv"), "Gold Key");
        // Quitting mid-spin refunds the physical key, which is in the inventory after rejoining.
        h.run("quit Bob", "join Bob");
        has(h.run("Bob inv"), "TRIPWIRE_HOOK x1 \"Gold Key\"");
    }

    @Test
    void virtualKeysAreUsedBeforePhysicalOnes() throws Exception {
        // Bob ends up with one physical and one virtual key.
        h.write("config.yml", h.file("config.yml").replace("key-mode: virtual", "key-mode: physical"));
        h.run("/fca reload", "/fca give Bob gold 1");
        h.write("config.yml", h.file("config.yml").replace("key-mode: physical", "key-mode: virtual"));
        h.run("/fca reload", "/fca give Bob gold 1", "Bob right 0 64 0");
        // The first opening spent the virtual key, leaving the count at 0 and the item in place.
        has(h.run("papi Bob %prinelio_gold_keys%"), "[papi] 0");
        has(h.run("Bob inv"), "TRIPWIRE_HOOK x1 \"Gold Key\"");
        h.run("wait 48", "Bob click 22", "Bob right 0 64 0");
        // The second opening spends the physical item.
        lacks(h.run("Bob inv"), "Gold Key");
    }

    @Test
    void theWeightedPickFollowsTheChancesAsEdited() throws Exception {
        Crate gold = PrineLio.getInstance().getCrateManager().get("gold");
        // Middle-click on cash (slot 10) sets its weight to 90 in the editor, and then pickReward
        // runs directly on the live crate.
        h.run("Alice /fca", "Alice click 9", "Alice click 37", "Alice click 10", "Alice click 15 middle", "Alice chat 90");
        int cash = 0;
        for (int i = 0; i < 4000; i++)
            if (PrineLio.getInstance().getCrateManager().pickReward(gold).getId().equals("cash")) cash++;
        // The total is 30 + 90 = 120, so cash should win 90 / 120 = 75% of picks, about 3000 of
        // 4000. The 2800–3200 band allows for random spread.
        assertEquals(120.0, gold.totalChance());
        assertTrue(cash > 2800 && cash < 3200, "cash picked " + cash + " of 4000");
    }

    // ── 17. Holograms and particles ──────────────────────────────────────────
    @Test
    void particlesRiseAroundPlacedCrates() throws Exception {
        // No particles show before any wait, and END_ROD and REDSTONE appear after wait 20.
        has(h.run("particles"), "[particles] {}");
        String out = h.run("wait 20", "particles");
        has(out, "END_ROD=", "REDSTONE=");
    }

    // ── 18. Persistence ──────────────────────────────────────────────────────
    @Test
    void keysCratesAndLocationsSurviveQuitsSavesAndRestarts() throws Exception {
        h.run("/fca give Bob gold 3", "quit Bob", "join Bob");
        has(h.run("papi Bob %prinelio_gold_keys%"), "[papi] 3");
        // The file shows gold: 2 after the wait, with no stop in between.
        h.run("/fca take Bob gold 1", "wait 6000");
        // The length filter skips near-empty playerdata files, such as one for a player without
        // keys.
        File[] players = new File(dir, "plugins/PrineLio/playerdata").listFiles(f -> f.length() > 3);
        assertEquals(1, players.length);
        has(h.file("playerdata/" + players[0].getName()), "gold: 2");
        h.stop();

        // After the restart, Bob's keys, the 2 rewards, the hologram and the linked block all come
        // back.
        h.start();
        h.run("join Bob");
        has(h.run("papi Bob %prinelio_gold_keys% %prinelio_gold_rewards%"), "[papi] 2 2");
        has(h.run("entities"), "\"GOLD CRATE\"");
        has(h.run("Bob left 0 64 0"), "opens \"Preview: Gold Crate\"");
    }
}
