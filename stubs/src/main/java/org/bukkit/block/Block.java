// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final Location location;
    private Material       type = Material.AIR;

    public Block(World world, int x, int y, int z) { this.location = new Location(world, x, y, z); }

    /** Location has no setters, so the block's own is handed out. */
    public Location getLocation()      { return location; }
    public Material getType()          { return type; }
    public void     setType(Material t){ this.type = t; }
}
