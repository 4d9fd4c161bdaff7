// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.entity;

import org.bukkit.Location;

/** Its looks are for a renderer, which the stand-in is not: those setters keep nothing. */
public class ArmorStand extends Entity {

    public ArmorStand(Location location) { super(location); }

    public void setVisible(boolean v)    {}
    public void setSmall(boolean v)      {}
    public void setArms(boolean v)       {}
    public void setBasePlate(boolean v)  {}
    public void setMarker(boolean v)     {}
    public void setCollidable(boolean v) {}
}
