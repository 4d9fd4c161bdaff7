/*
 * Checks enable and disable, the /crates, /popups and /fca commands, the placeholders and the
 * message languages. Each test types console or player lines into its own Harness in a fresh temp
 * folder, then matches the printed text and the files under plugins/PrineLio. Several tests edit
 * config.yml on disk and run /fca reload, so the changed setting takes effect without a restart.
 * Key counts are read through %prinelio_<crate>_keys%, which the physical-mode test shows counts
 * virtual keys only.
 */
package com.prinelio;

import static com.prinelio.Harness.has;
import static com.prinelio.Harness.lacks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start and stop, the commands, placeholders and languages. */
class CommandsTest {

    @TempDir File dir;

    // ── 1. Enable / disable ──────────────────────────────────────────────────
    @Test
    void enableCopiesFilesAndLoadsCratesAndStopSavesAll() throws Exception {
        Harness h = new Harness(dir).withCrates(Harness.GOLD);
        // start() enables PlaceholderAPI by default, and "Loaded 1 crates" counts the single
        // section under crates:.
        has(h.start(), "PlaceholderAPI hooked", "Loaded 1 crates");
        // Enable writes every default file into the data folder, even though only crates.yml
        // existed beforehand.
        for (String f : List.of("config.yml", "messages_en.yml", "messages_cs.yml", "popups.yml", "locations.yml", "popupdata.yml"))
            assertTrue(new File(dir, "plugins/PrineLio/" + f).isFile(), f);
        h.run("join Bob", "/fca give Bob gold 2");
        // Stop writes player data. Exactly one playerdata file exists afterwards, holding Bob's 2
        // gold keys.
        has(h.stop(), "Disabled. All data saved.");
        File[] players = new File(dir, "plugins/PrineLio/playerdata").listFiles();
        assertEquals(1, players.length);
        has(h.file("playerdata/" + players[0].getName()), "gold: 2");
    }

    @Test
    void withoutPlaceholderApiItWarnsAndRuns() throws Exception {
        Harness h = new Harness(dir);
        // start(false) marks PlaceholderAPI disabled before load, so the plug-in warns and still
        // serves commands.
        has(h.start(false), "PlaceholderAPI not found");
        has(h.run("/crates"), "PrineLio");
    }

    // ── 2. /crates ───────────────────────────────────────────────────────────
    @Test
    void cratesPrintsTheInfoLines() throws Exception {
        Harness h = new Harness(dir);
        h.start();
        has(h.run("/crates"), "[console]    Advanced crate plugin with full GUI.", "Right-click a crate to open it.");
    }

    // ── 3. /popups ───────────────────────────────────────────────────────────
    @Test
    void popupsReachOptedInPlayersAndTheOptInPersists() throws Exception {
        Harness h = new Harness(dir);
        h.start();
        has(h.run("join Alice", "join Bob", "Alice /popups on"), "[Alice] [PrineLio] Popups are now on.");
        // wait 4800 lets exactly one tip through, and only to Alice, who opted in.
        String out = h.run("wait 4800");
        assertEquals(1, out.lines().filter(l -> l.startsWith("[Alice] [Tip]")).count(), out);
        lacks(out, "[Bob]");
        h.stop();

        // Starting the same Harness again reuses its folder, so Alice's saved opt-in is read back.
        h.start();
        has(h.run("join Alice", "wait 4800"), "[Alice] [Tip]");
        // The words are matched case-insensitively, so OFF works.
        has(h.run("Alice /popups OFF"), "Popups are now off.");
        lacks(h.run("wait 4800"), "[Tip]");
        // The console cannot opt in, and an unknown word gets the usage line.
        has(h.run("/popups on"), "[console] [PrineLio] Only players can do that.");
        has(h.run("Alice /popups maybe"), "Usage: /popups <on|off>");
    }

    // ── 4. /fca rights and help ──────────────────────────────────────────────
    @Test
    void fcaRefusesNonAdminsAndHelpsTheConsole() throws Exception {
        Harness h = new Harness(dir);
        h.start();
        // Without op Alice is refused, while the console gets the help text.
        has(h.run("join Alice", "Alice /fca"), "[Alice] [PrineLio] You don't have permission to do that.");
        has(h.run("/fca"), "[console] PrineLio — Admin Commands", "/fca give <player> <crate> <n>");
        has(h.run("/fca menu"), "[console] [PrineLio] Only players can do that.");
        // An unknown subcommand falls back to the help text.
        has(h.run("/fca nonsense"), "Admin Commands");
        has(h.run("op Alice", "Alice /fca"), "[Alice] opens \"PrineLio » Crates\"");
    }

    // ── 5. /fca reload ───────────────────────────────────────────────────────
    @Test
    void reloadFlushesPendingKeysAndRereadsTheFiles() throws Exception {
        Harness h = new Harness(dir).withCrates(Harness.GOLD);
        h.start();
        h.run("join Bob", "/fca give Bob gold 4");
        // Renaming the crate to silver and changing the prefix on disk checks that reload rereads
        // both files.
        h.write("crates.yml", Harness.GOLD.replace("gold:", "silver:"));
        h.write("config.yml", h.file("config.yml").replace("prefix: \"&8[&bPrine&3Lio&8] &r\"", "prefix: \"[New] \""));
        has(h.run("/fca reload"), "Reload complete — 1 crates.", "[console] [New] PrineLio reloaded.");
        File[] players = new File(dir, "plugins/PrineLio/playerdata").listFiles();
        // Bob's 4 gold keys were written to playerdata across the reload, even though gold no
        // longer exists afterwards.
        has(h.file("playerdata/" + players[0].getName()), "gold: 4");
        // silver keeps gold's key name, Gold Key.
        has(h.run("/fca give Bob silver 1"), "Gave 1x Gold Key to Bob.");
        has(h.run("/fca give Bob gold 1"), "No crate with the id gold.");
    }

    // ── 6. /fca give ─────────────────────────────────────────────────────────
    @Test
    void giveHandsOutVirtualOrPhysicalKeysAndRefusesBadInput() throws Exception {
        Harness h = new Harness(dir).withCrates(Harness.GOLD);
        h.start();
        h.run("join Bob");
        has(h.run("/fca give Bob gold 3"), "[console] [PrineLio] Gave 3x Gold Key to Bob.", "[Bob] [PrineLio] You received 3x Gold Key.");
        has(h.run("papi Bob %prinelio_gold_keys%"), "[papi] 3");
        // Both 0 and a non-number give the same error, so the amount must be a positive number.
        has(h.run("/fca give Bob gold 0", "/fca give Bob gold x"), "That is not a valid number.");
        has(h.run("/fca give Zed gold 1"), "Player Zed is not online.");
        has(h.run("/fca give Bob nope 1"), "No crate with the id nope.");
        has(h.run("/fca give Bob"), "Usage: /fca give <player> <crate> <amount>");

        // In physical mode, give puts a key item in Bob's inventory and leaves the virtual count
        // at 3.
        h.write("config.yml", h.file("config.yml").replace("key-mode: virtual", "key-mode: physical"));
        h.run("/fca reload");
        h.run("/fca give Bob gold 2");
        has(h.run("Bob inv"), "0: TRIPWIRE_HOOK x2 \"Gold Key\"");
        has(h.run("papi Bob %prinelio_gold_keys%"), "[papi] 3");
    }

    // ── 7. /fca take ─────────────────────────────────────────────────────────
    @Test
    void takeRemovesVirtualKeysOrSaysTooFew() throws Exception {
        Harness h = new Harness(dir).withCrates(Harness.GOLD);
        h.start();
        h.run("join Bob", "/fca give Bob gold 3");
        has(h.run("/fca take Bob gold 2"), "Took 2x Gold Key from Bob.", "[Bob] [PrineLio] 2x Gold Key were taken from you.");
        // Taking more than Bob holds fails and leaves his count at 3 − 2 = 1.
        has(h.run("/fca take Bob gold 5"), "Player doesn't have enough virtual keys!");
        has(h.run("papi Bob %prinelio_gold_keys%"), "[papi] 1");
        has(h.run("/fca take Bob"), "Usage: /fca take <player> <crate> <amount>");
    }

    // ── 8. Tab completion ────────────────────────────────────────────────────
    @Test
    void tabCompletesSubcommandsPlayersCratesAndPopupWords() throws Exception {
        Harness h = new Harness(dir).withCrates(Harness.GOLD);
        h.start();
        h.run("join Alice", "op Alice", "join Bob");
        has(h.run("Alice tab /fca "), "[Alice] tab: menu, reload, give, take");
        // The \n after reload checks that r completes to reload alone.
        has(h.run("Alice tab /fca r"), "[Alice] tab: reload\n");
        // The third word of give completes online player names.
        has(h.run("Alice tab /fca give "), "[Alice] tab: Alice, Bob");
        has(h.run("Alice tab /fca take Bob "), "[Alice] tab: gold");
        has(h.run("Alice tab /popups o"), "[Alice] tab: on, off");
        // Bob is not op, so the list is empty and the line ends right after "tab: ".
        has(h.run("Bob tab /fca "), "[Bob] tab: \n");
    }

    // ── 19. Placeholders ─────────────────────────────────────────────────────
    @Test
    void placeholdersGiveKeysNamesAndRewardCount() throws Exception {
        Harness h = new Harness(dir).withCrates(Harness.GOLD);
        h.start();
        h.run("join Alice", "/fca give Alice gold 2");
        // The unknown crate nope gives 0 keys. The name drops its colour code, and rewards counts
        // sword and cash, giving 2.
        has(h.run("papi Alice %prinelio_gold_keys% %prinelio_gold_name% %prinelio_gold_rewards% %prinelio_nope_keys%"),
                "[papi] 2 Gold Crate 2 0");
        // nameraw also gives the name without colour codes.
        has(h.run("papi Alice <%prinelio_gold_nameraw%>"), "[papi] <Gold Crate>");
    }

    // ── 20. Languages ────────────────────────────────────────────────────────
    @Test
    void czechMessagesAndPopupsAndAnUnknownLanguageFallsBackToEnglish() throws Exception {
        Harness h = new Harness(dir);
        h.start();
        // language: cs switches both messages and popups to Czech on reload.
        h.write("config.yml", h.file("config.yml").replace("language: en", "language: cs"));
        has(h.run("/fca reload"), "[console] [PrineLio] PrineLio znovu načten.");
        has(h.run("join Alice", "Alice /popups on", "wait 4810"), "Oznámení jsou zapnutá.", "[Alice] [Tip] ");
        // No file exists for de, so messages fall back to English rather than showing a
        // missing-message text.
        h.write("config.yml", h.file("config.yml").replace("language: cs", "language: de"));
        String out = h.run("/fca reload", "Alice /popups on", "wait 4810");
        has(out, "PrineLio reloaded.", "Popups are now on.");
        lacks(out, "Missing message", "Oznámení");
        // The tip must be in English: the Czech words klik and příkaz must not appear.
        assertTrue(out.lines().anyMatch(l -> l.startsWith("[Alice] [Tip]") && !l.contains("klik") && !l.contains("příkaz")), out);
    }
}
