// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.persistence;

/** The kind of a stored tag value; only strings are used. */
public record PersistentDataType<P, C>(Class<C> complexType) {
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class);
}
