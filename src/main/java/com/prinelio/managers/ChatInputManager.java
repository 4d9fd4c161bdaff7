package com.prinelio.managers;

import com.prinelio.PrineLio;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Chat prompts: a player's next chat line answers the waiting prompt and is not broadcast.
 */
public final class ChatInputManager implements Listener {

    private final PrineLio plugin;

    /** One waiting prompt per player; a newer await replaces the older one. */
    private final Map<UUID, Consumer<String>> waiting = new ConcurrentHashMap<>();

    public ChatInputManager(PrineLio plugin) { this.plugin = plugin; }

    /**
     * A newer prompt replaces the older callback, and the older one is never called.
     */
    public void await(UUID uuid, Consumer<String> callback) { waiting.put(uuid, callback); }

    public void cancel(UUID uuid) { waiting.remove(uuid); }

    /**
     * Chat arrives off the server thread, so the answer is handed to the server thread with
     * runTask before the callback touches GUIs or crates.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent e) {
        // remove rather than get, so one prompt takes exactly one line and the player's next line
        // is broadcast as usual.
        Consumer<String> callback = waiting.remove(e.getPlayer().getUniqueId());
        if (callback == null) return;
        // Only chat that answers a prompt is cancelled. LOWEST runs before other listeners, so
        // they already see the line as cancelled.
        e.setCancelled(true);
        // Callbacks get the trimmed text, so "  7 " parses as 7.
        String input = e.getMessage().trim();
        plugin.getServer().getScheduler().runTask(plugin, () -> callback.accept(input));
    }
}
