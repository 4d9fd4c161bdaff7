// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/** What clicks and closes inventories; the only kind here is Player. */
public abstract class HumanEntity extends Entity {

    protected HumanEntity(UUID uuid, Location location) { super(uuid, location); }
}
