// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.plugin.java;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Class loader over one plugin jar. The jar's own classes come first, so a copy of the plugin's
 * classes elsewhere on the class path is never used.
 */
final class PluginClassLoader extends URLClassLoader {

    static {
        ClassLoader.registerAsParallelCapable();
    }

    private final JavaPluginLoader loader;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final File file;
    final JavaPlugin plugin;
    private JavaPlugin pluginInit;

    PluginClassLoader(JavaPluginLoader loader, ClassLoader parent, PluginDescriptionFile description, File dataFolder, File file)
            throws InvalidPluginException, MalformedURLException {
        super(new URL[] { file.toURI().toURL() }, parent);
        this.loader = loader;
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;

        Class<?> jarClass;
        try {
            jarClass = Class.forName(description.getMain(), true, this);
        } catch (ClassNotFoundException ex) {
            throw new InvalidPluginException("Cannot find main class `" + description.getMain() + "'", ex);
        }
        Class<? extends JavaPlugin> pluginClass;
        try {
            pluginClass = jarClass.asSubclass(JavaPlugin.class);
        } catch (ClassCastException ex) {
            throw new InvalidPluginException("main class `" + description.getMain() + "' does not extend JavaPlugin", ex);
        }
        try {
            plugin = pluginClass.getDeclaredConstructor().newInstance();
        } catch (IllegalAccessException | NoSuchMethodException ex) {
            throw new InvalidPluginException("No public constructor", ex);
        } catch (InstantiationException ex) {
            throw new InvalidPluginException("Abnormal plugin type", ex);
        } catch (InvocationTargetException ex) {
            throw new InvalidPluginException(ex.getCause());
        }
    }

    /**
     * Child-first: the jar is searched before the parent, whereas Bukkit's loader keeps
     * URLClassLoader's usual parent-first order. Bukkit's findClass also looks up classes already
     * loaded by other plugins, which this stub skips.
     */
    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> result = findLoadedClass(name);
            if (result == null) {
                try {
                    result = findClass(name);
                } catch (ClassNotFoundException ex) {
                    result = super.loadClass(name, false);
                }
            }
            if (resolve) {
                resolveClass(result);
            }
            return result;
        }
    }

    synchronized void initialize(JavaPlugin javaPlugin) {
        if (javaPlugin.getClass().getClassLoader() != this) {
            throw new IllegalArgumentException("Cannot initialize plugin outside of this class loader");
        }
        if (pluginInit != null) {
            throw new IllegalArgumentException("Plugin already initialized!");
        }
        pluginInit = javaPlugin;
        javaPlugin.init(loader.server, description, dataFolder, file, this);
    }
}
