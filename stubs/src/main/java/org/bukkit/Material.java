// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit;

/** Item and block types: the ones the plug-in names, plus a few common ones an admin may type. */
public enum Material {
    AIR, STONE, DIRT, CHEST, ENDER_CHEST, BARREL, SHULKER_BOX, TRIPWIRE_HOOK,
    DIAMOND, GOLD_INGOT, IRON_INGOT, EMERALD, NETHERITE_INGOT, DIAMOND_SWORD, DIAMOND_PICKAXE, GOLDEN_APPLE,
    ARROW, BARRIER, CLOCK, COMMAND_BLOCK, COMPARATOR, CYAN_DYE, LIME_DYE, HOPPER, LIME_CONCRETE, RED_CONCRETE,
    GRAY_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE,
    NAME_TAG, OAK_SIGN, PAINTING, PAPER, RABBIT_FOOT, WRITABLE_BOOK
}
