// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Event handlers by their parameter type, run in priority order (cancelled events skip those that ask); and which plug-ins are enabled. */
public class PluginManager {

    private record Handler(Listener listener, Method method, Class<?> type, EventPriority priority, boolean ignoreCancelled) {}

    private final List<Handler> handlers = new ArrayList<>();
    private final Set<String>   enabled  = new HashSet<>();

    /**
     * Ignores the plug-in argument, so it neither checks that the plug-in is enabled nor ties the
     * handlers to it; Bukkit throws for a plug-in that is not enabled.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method m : listener.getClass().getDeclaredMethods()) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Handler(listener, m, m.getParameterTypes()[0], h.priority(), h.ignoreCancelled()));
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.type().isInstance(event) || h.ignoreCancelled() && event.isCancelled()) continue;
            try { h.method().invoke(h.listener(), event); }
            catch (InvocationTargetException e) {
                System.err.println("[error] " + event.getClass().getSimpleName() + ": " + e.getCause());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        }
    }

    public boolean isPluginEnabled(String name) { return enabled.contains(name); }

    public void setEnabled(String name, boolean on) { if (on) enabled.add(name); else enabled.remove(name); }
}
