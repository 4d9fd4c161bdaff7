// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent {

    private final ItemStack inHand;

    public BlockPlaceEvent(Block block, Player player, ItemStack inHand) { super(block, player); this.inHand = inHand; }

    public ItemStack getItemInHand() { return inHand; }
}
