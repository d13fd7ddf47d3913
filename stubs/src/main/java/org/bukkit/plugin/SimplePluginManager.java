// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPluginLoader;

public final class SimplePluginManager implements PluginManager {

    private final Server server;
    private final JavaPluginLoader loader;
    private final List<Plugin> plugins = new ArrayList<>();
    private final Map<String, Plugin> lookupNames = new HashMap<>();
    private final Set<Permission> permissions = new LinkedHashSet<>();
    private final List<RegisteredHandler> handlers = new CopyOnWriteArrayList<>();

    public SimplePluginManager(Server server, JavaPluginLoader loader) {
        this.server = server;
        this.loader = loader;
    }

    /**
     * Loads the plugin of a jar: reads its plugin.yml, checks its dependencies and creates its main class.
     */
    public synchronized Plugin loadPlugin(File file) throws InvalidPluginException, UnknownDependencyException {
        Plugin result = loader.loadPlugin(file);
        addPlugin(result);
        return result;
    }

    /** Adds a plugin the server provides itself. */
    public synchronized void addPlugin(Plugin plugin) {
        plugins.add(plugin);
        lookupNames.put(plugin.getDescription().getName(), plugin);
    }

    @Override
    public synchronized Plugin getPlugin(String name) {
        return lookupNames.get(name.replace(' ', '_'));
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            loader.enablePlugin(plugin);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            // Bukkit also unregisters the plugin's services and plugin channels here. This stub
            // only cancels its tasks and drops its handlers.
            loader.disablePlugin(plugin);
            server.getScheduler().cancelTasks(plugin);
            handlers.removeIf(handler -> handler.plugin == plugin);
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit throws IllegalPluginAccessException when the plugin is not enabled. This stub
        // registers anyway.
        Set<Method> methods = new LinkedHashSet<>();
        for (Method method : listener.getClass().getMethods()) {
            methods.add(method);
        }
        for (Method method : listener.getClass().getDeclaredMethods()) {
            methods.add(method);
        }
        for (Method method : methods) {
            if (method.getAnnotation(EventHandler.class) == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                plugin.getLogger().severe(plugin.getDescription().getFullName()
                        + " attempted to register an invalid EventHandler method signature \"" + method.toGenericString()
                        + "\" in " + listener.getClass());
                continue;
            }
            method.setAccessible(true);
            handlers.add(new RegisteredHandler(plugin, listener, method, parameters[0].asSubclass(Event.class)));
        }
    }

    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order. Bukkit orders them by EventPriority and skips
        // ignoreCancelled handlers once the event is cancelled.
        for (RegisteredHandler handler : handlers) {
            if (!handler.eventClass.isInstance(event)) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException | IllegalAccessException ex) {
                Throwable cause = ex instanceof InvocationTargetException ? ex.getCause() : ex;
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + handler.plugin.getDescription().getFullName(), cause);
            }
        }
    }

    @Override
    public Set<Permission> getPermissions() {
        // Returns the live set, which nothing in this stub fills. Bukkit returns a copy of the
        // permissions that were registered.
        return permissions;
    }

    private static final class RegisteredHandler {

        private final Plugin plugin;
        private final Listener listener;
        private final Method method;
        private final Class<? extends Event> eventClass;

        private RegisteredHandler(Plugin plugin, Listener listener, Method method, Class<? extends Event> eventClass) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.eventClass = eventClass;
        }
    }
}
