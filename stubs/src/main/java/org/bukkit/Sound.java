// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit;

public enum Sound { UI_BUTTON_CLICK, ENTITY_PLAYER_LEVELUP }
