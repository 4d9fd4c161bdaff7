// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerInteractEvent extends PlayerEvent {

    private final Action        action;
    private final Block         block;
    private final EquipmentSlot hand;

    /**
     * Takes no item in hand and no clicked block face, unlike Bukkit's constructor, which also
     * takes both.
     */
    public PlayerInteractEvent(Player player, Action action, Block block, EquipmentSlot hand) {
        super(player);
        this.action = action; this.block = block; this.hand = hand;
    }

    public Action        getAction()       { return action; }
    public Block         getClickedBlock() { return block; }
    public EquipmentSlot getHand()         { return hand; }
}
