/*
 * Drives the admin GUIs end to end through Harness. Each test types lines such as "Alice click 10"
 * or "Alice chat ..." into the console host, then checks the printed output and crates.yml on
 * disk. Every test starts from a fresh temp folder with crate gold loaded, Alice opped and Bob
 * joined, so tests share no state. A chat answer reaches the waiting prompt through
 * ChatInputManager, which takes the player's next line and keeps it out of chat. The file checks
 * made straight after a prompt, with no save click, rely on each edit being written at once.
 */
package com.prinelio;

import static com.prinelio.Harness.has;
import static com.prinelio.Harness.lacks;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The admin GUIs driven by clicks and chat prompts, each change saved at once. */
class AdminGuiTest {

    /**
     * JUnit hands each test a new empty folder, so files written by one test never reach another.
     */
    @TempDir File dir;
    Harness h;

    @BeforeEach
    void start() throws Exception {
        // withCrates writes crates.yml before start, so crate gold is there when the plug-in
        // enables.
        h = new Harness(dir).withCrates(Harness.GOLD);
        h.start();
        // Alice is made op so that /fca opens the admin menu for her.
        h.run("join Alice", "op Alice", "join Bob");
    }

    // ── 9. Admin menu ────────────────────────────────────────────────────────
    @Test
    void adminMenuCreatesReloadsEditsDeletesAndHandsOutCrates() throws Exception {
        // Slot 0 of the crates menu starts the create prompt, and the next chat line becomes the
        // crate name.
        h.run("Alice /fca", "Alice click 0");
        // The id is derived from the name: "Fish Box" gives fish_box. The new crate takes slot 10,
        // after gold in slot 9.
        has(h.run("Alice chat Fish Box"), "Crate fish_box created.", "10: CHEST x1 \"Fish Box\"");
        has(h.file("crates.yml"), "fish_box:", "name: '&fFish Box'");
        // "fish box" maps to the same id fish_box, so the duplicate check fires even though the
        // case differs.
        has(h.run("Alice click 0", "Alice chat fish box"), "A crate with the id fish_box already exists.");
        // The cancel word drops the prompt and reopens the crates menu without creating anything.
        String out = h.run("Alice click 0", "Alice chat cancel");
        has(out, "opens \"PrineLio » Crates\"");
        lacks(out, "created");
        has(h.run("Alice click 8"), "Reload complete", "PrineLio reloaded.", "opens \"PrineLio » Crates\"");
        has(h.run("Alice click 9"), "opens \"Crate Editor: gold\"");
        h.run("Alice /fca");
        // Shift-click on a crate hands the admin its placeable crate item, which lands in
        // inventory slot 0.
        has(h.run("Alice click 10 shift"), "You got the crate item of Fish Box.");
        has(h.run("Alice inv"), "0: CHEST x1 \"Fish Box\"");
        // Right-click asks for confirmation instead of deleting at once.
        has(h.run("Alice /fca", "Alice click 10 right"), "Type CONFIRM in chat to delete crate fish_box");
        // Lower-case confirm deletes nothing, so the test right-clicks again to get a fresh prompt
        // before answering in capitals.
        lacks(h.run("Alice chat confirm"), "deleted");
        h.run("Alice click 10 right");
        has(h.run("Alice chat CONFIRM"), "Crate fish_box deleted.");
        // Deleting removes the crate's whole section from crates.yml.
        lacks(h.file("crates.yml"), "fish_box");
    }

    // ── 10. Crate editor ─────────────────────────────────────────────────────
    @Test
    void crateEditorButtonsChangeAndSaveTheCrate() throws Exception {
        // Slot 9 opens gold's editor. Each button below either prompts or toggles, and the editor
        // is printed again with the new value.
        h.run("Alice /fca", "Alice click 9");
        // The shown text drops the &c code, but crates.yml keeps '&cRuby Crate', as the file check
        // further down confirms.
        has(h.run("Alice click 10", "Alice chat &cRuby Crate"), "10: NAME_TAG x1 \"Name\" | Now: Ruby Crate");
        // A | in the answer splits lore lines: "first|second" gives two lines on the preview item
        // in slot 13.
        has(h.run("Alice click 11", "Alice chat first|second"), "13: CHEST x1 \"Ruby Crate\" | first | second");
        // A name that matches no material is refused, and the answer is quoted back.
        has(h.run("Alice click 12", "Alice chat dirt2"), "Unknown material: dirt2");
        has(h.run("Alice click 12", "Alice chat diamond"), "12: DIAMOND x1 \"Block\" | Now: DIAMOND");
        // Slot 14 takes no prompt: one click switches the animation, here to INSTANT.
        has(h.run("Alice click 14"), "Now: INSTANT");
        has(h.run("Alice click 15", "Alice chat &a"), "Colour");
        // Slot 16 toggles enabled, and the button turns to red concrete when the crate is off.
        has(h.run("Alice click 16"), "16: RED_CONCRETE x1 \"Disabled\"");
        // The key buttons are at slots 19 to 23, and the key preview item is at slot 28.
        has(h.run("Alice click 19", "Alice chat &eRuby Key"), "28: TRIPWIRE_HOOK x1 \"Ruby Key\"");
        has(h.run("Alice click 20", "Alice chat k1|k2"), "\"Ruby Key\" | k1 | k2");
        has(h.run("Alice click 21", "Alice chat emerald"), "21: EMERALD x1 \"Key Material\"");
        has(h.run("Alice click 23", "Alice chat abc"), "That is not a valid number.");
        has(h.run("Alice click 23", "Alice chat 7"), "23: PAINTING x1 \"Key Model Data\" | Now: 7");
        // Every edit above is already in the file without a save click.
        has(h.file("crates.yml"), "name: '&cRuby Crate'", "- first", "- second", "crate-material: DIAMOND",
                "animation: INSTANT", "color: '&a'", "enabled: false", "key-name: '&eRuby Key'", "- k2",
                "key-material: EMERALD", "key-cmd: 7");
        has(h.run("Alice click 37"), "opens \"Rewards of gold\"");
        // Slot 18 of the rewards list goes back to the crate editor, and slot 53 there saves the
        // crate.
        h.run("Alice click 18");
        has(h.run("Alice click 53"), "Crate gold saved.");
        // Slot 38 adds a reward. Gold already holds sword and cash, so the new id is reward_3.
        has(h.run("Alice click 38"), "opens \"Reward Editor: gold/reward_3\"");
        // Slot 45 of the reward editor returns to the list, slot 18 of the list returns to the
        // crate editor, and slot 45 of the crate editor returns to the crates menu.
        h.run("Alice click 45", "Alice click 18");
        has(h.run("Alice click 45"), "opens \"PrineLio » Crates\"");
    }

    // ── 11. Rewards list ─────────────────────────────────────────────────────
    @Test
    void rewardsListAddsEditsDeletesAndGoesBack() throws Exception {
        // The rewards list starts at slot 9: sword is at 9 and cash at 10.
        h.run("Alice /fca", "Alice click 9", "Alice click 37");
        has(h.run("Alice click 10"), "opens \"Reward Editor: gold/cash\"");
        h.run("Alice click 45");
        // Slot 8 of the list creates a reward and opens its editor at once.
        has(h.run("Alice click 8"), "opens \"Reward Editor: gold/reward_3\"");
        // The new reward shows as a STONE item named "New Reward", after the two existing ones at
        // slot 11.
        has(h.run("Alice click 45"), "11: STONE x1 \"New Reward\"");
        // Right-click deletes with no confirm prompt, and the rest shift up: cash moves from slot
        // 10 to 9.
        has(h.run("Alice click 9 right"), "Reward sword deleted.", "9: DIAMOND x1 \"Diamonds\"");
        // reward_3 still exists, so the next new reward gets reward_4.
        has(h.run("Alice click 8"), "opens \"Reward Editor: gold/reward_4\"");
        has(h.run("Alice click 45"), "10: STONE x1 \"New Reward\"", "11: STONE x1 \"New Reward\"");
        has(h.file("crates.yml"), "reward_3:", "reward_4:");
        lacks(h.file("crates.yml"), "sword:");
        has(h.run("Alice click 18"), "opens \"Crate Editor: gold\"");
    }

    // ── 12. Reward editor ────────────────────────────────────────────────────
    @Test
    void rewardEditorButtonsChangeAndSaveTheReward() throws Exception {
        // Slot 9 of the list is sword, so this opens sword's editor.
        h.run("Alice /fca", "Alice click 9", "Alice click 37", "Alice click 9");
        has(h.run("Alice click 10", "Alice chat &dBlade"), "13: DIAMOND_SWORD x1 \"Blade\"");
        has(h.run("Alice click 11", "Alice chat a|b"), "\"Blade\" | a | b");
        has(h.run("Alice click 12", "Alice chat stone2"), "Unknown material: stone2");
        has(h.run("Alice click 12", "Alice chat gold_ingot"), "13: GOLD_INGOT x1");
        // Left-click and shift-left raise the amount from 1 to 12, which is 1 + 1 + 10.
        has(h.run("Alice click 14", "Alice click 14 shift"), "Amount: 12");
        // Right-click and shift-right take 12 to 11 and then to 1. The closing quote makes the
        // match exact, so 10 or 11 would not pass.
        has(h.run("Alice click 14 right", "Alice click 14 shift-right"), "Amount: 1\"");
        // A further right-click leaves the amount at 1, so it never drops below 1.
        has(h.run("Alice click 14 right"), "Amount: 1\"");
        // Sword's weight starts at 30, and the two clicks raise it to 36. With cash at 10, its
        // share is 36 / 46 = 78.26%.
        has(h.run("Alice click 15", "Alice click 15 shift"), "Weight: 36.00\"", "Weight: 36.00 (78.26%)");
        // Middle-click prompts for an exact weight, and a non-number is refused.
        has(h.run("Alice click 15 middle", "Alice chat lots"), "That is not a valid number.");
        has(h.run("Alice click 15 middle", "Alice chat 2.5"), "Weight: 2.50\"");
        // Shift-right from 2.50 lands at 0.01, not at zero or below.
        has(h.run("Alice click 15 shift-right"), "Weight: 0.01\"");
        has(h.run("Alice click 16", "Alice chat x"), "That is not a valid number.");
        has(h.run("Alice click 16", "Alice chat 5"), "Model Data: 5");
        // Commands are split on | into a list, and each is shown as a "- " line.
        has(h.run("Alice click 19", "Alice chat say hi %player%|give %player% diamond 1"),
                "| - say hi %player% | - give %player% diamond 1 |");
        has(h.file("crates.yml"), "- say hi %player%");
        // The word clear empties the list, and with no commands the item itself is given.
        has(h.run("Alice click 19", "Alice chat clear"), "(none: the item is given)");
        has(h.run("Alice click 20"), "Broadcast: on");
        has(h.run("Alice click 21", "Alice chat %player% got it"), "Now: %player% got it");
        // commands: [] shows that clear saved an empty list, and the weight is stored under
        // chance.
        has(h.file("crates.yml"), "name: '&dBlade'", "material: GOLD_INGOT", "cmd-data: 5", "chance: 0.01",
                "commands: []", "broadcast: true", "broadcast-msg: '%player% got it'");
        // Slot 53 saves and returns to the list. The reward keeps its id sword despite its new
        // name.
        has(h.run("Alice click 53"), "Reward sword saved.", "opens \"Rewards of gold\"");
        h.run("Alice click 9");
        has(h.run("Alice click 45"), "opens \"Rewards of gold\"");
    }

    @Test
    void anItemDroppedOnSlotFourBecomesTheRewardTemplate() throws Exception {
        h.run("Alice /fca", "Alice click 9", "Alice click 37", "Alice click 10");
        // Slot 54 lies past the editor's last slot 53, so that click is in Alice's own inventory,
        // where her three emeralds are.
        h.run("Alice give emerald 3", "Alice click 54");
        // The template takes the material, the amount and the name from the dropped stack.
        has(h.run("Alice click 4"), "Reward item taken from Emerald", "13: EMERALD x3 \"Emerald\"");
        has(h.file("crates.yml"), "material: EMERALD", "amount: 3", "template-item:", "type: EMERALD");
        // Alice still holds the three emeralds afterwards.
        has(h.run("Alice inv"), "0: EMERALD x3");
    }

    // ── 13. Chat prompts ─────────────────────────────────────────────────────
    @Test
    void aPromptTakesTheNextChatLineAndTheCancelWordOrAQuitDropsIt() throws Exception {
        // Slot 10 of the crate editor prompts for the crate name.
        h.run("Alice /fca", "Alice click 9", "Alice click 10");
        String out = h.run("Alice chat Secret Name");
        // The answer never reaches chat, because ChatInputManager cancels the chat event.
        lacks(out, "[chat]");
        has(out, "Now: Secret Name");
        // The prompt is removed once it is answered, so the next line is ordinary chat.
        has(h.run("Alice chat hello"), "[chat] <Alice> hello");
        h.run("Alice click 10");
        // CANCEL in capitals drops this prompt without reopening a GUI or broadcasting.
        lacks(h.run("Alice chat CANCEL"), "opens", "[chat]");
        // The cancelled prompt left the name from the first answer in place.
        has(h.file("crates.yml"), "name: Secret Name");
        h.run("Alice /fca", "Alice click 9", "Alice click 37", "Alice click 9", "Alice click 10");
        // In the reward editor, cancel reopens that editor.
        has(h.run("Alice chat cancel"), "opens \"Reward Editor: gold/sword\"");
        // Quitting drops the waiting prompt, so after rejoining the same line is plain chat.
        h.run("Alice click 10", "quit Alice", "join Alice");
        has(h.run("Alice chat Lost"), "[chat] <Alice> Lost");
    }
}
