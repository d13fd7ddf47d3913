/*
 * Finds server classes, methods, fields and enum constants by reflection. Class lookups build the
 * fully qualified name from the version segment of the running server's package and return null
 * when the class is absent; method and field lookups walk from the given class up through its
 * superclasses and make the match accessible before returning it.
 */
package eu.syrono.baymax.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.bukkit.Bukkit;

public class NMSUtils {

    public static String getVersion() {
        // For a server class in org.bukkit.craftbukkit.v1_8_R3 this yields "v1_8_R3", the text
        // after the last dot.
        String name = Bukkit.getServer().getClass().getPackage().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static Class<?> getCraftNMSClass(String name) {
        return findClass("org.bukkit.craftbukkit." + getVersion() + "." + name);
    }

    public static Class<?> getNMSClass(String name) {
        return findClass("net.minecraft.server." + getVersion() + "." + name);
    }

    public static Class<?> getSubNMSClass(String name, String subName) {
        // Nested classes need the binary name Outer$Inner for Class.forName to find them.
        return findClass("net.minecraft.server." + getVersion() + "." + name + "$" + subName);
    }

    public static Class<?> getMojangClass(String name) {
        return findClass("com.mojang." + name);
    }

    private static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Object getHandle(Object object) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Finds a no-argument getHandle on the object's runtime class or one of its superclasses
        // and invokes it.
        return getMethodWithoutArgs(object.getClass(), "getHandle").invoke(object);
    }

    public static Constructor<?> getConstructor(Class<?> cls, Class<?>... parameterTypes) throws NoSuchMethodException {
        Constructor<?> constructor = cls.getDeclaredConstructor(parameterTypes);
        // getDeclaredConstructor only sees constructors declared by cls itself, and setAccessible
        // lets private ones be called too.
        constructor.setAccessible(true);
        return constructor;
    }

    // Without parameter types the first method of that name is taken
    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        // An empty vararg is turned into null, which findMethod reads as any parameter list; to
        // require none, use getMethodWithoutArgs.
        return findMethod(cls, name, parameterTypes.length == 0 ? null : parameterTypes);
    }

    public static Method getMethodWithoutArgs(Class<?> cls, String name) throws NoSuchMethodException {
        return findMethod(cls, name, new Class<?>[0]);
    }

    private static Method findMethod(Class<?> cls, String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        // Each class's declared methods are searched before its superclass, so an override is
        // found before the method it overrides; interfaces are never searched.
        for (Class<?> current = cls; current != null; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                if (method.getName().equals(name)
                        && (parameterTypes == null || Arrays.equals(method.getParameterTypes(), parameterTypes))) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    public static Field getField(Class<?> cls, String name) {
        for (Class<?> current = cls; current != null; current = current.getSuperclass()) {
            // Returns null rather than throwing when no class in the chain declares the field.
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                continue;
            }
        }
        return null;
    }

    public static Enum<?> getEnumConstantFromClass(Class<?> cls, String name) {
        for (Object constant : cls.getEnumConstants()) {
            Enum<?> value = (Enum<?>) constant;
            // Names must match exactly, including case; null comes back when none does.
            if (value.name().equals(name)) {
                return value;
            }
        }
        return null;
    }
}
