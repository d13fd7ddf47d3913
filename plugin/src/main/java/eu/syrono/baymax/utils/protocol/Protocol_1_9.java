/*
 * Returns the main-hand and then the off-hand item, looking up the inventory methods by name at
 * run time, so the class holds no compile-time reference to them.
 */
package eu.syrono.baymax.utils.protocol;

import java.lang.reflect.Method;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Protocol_1_9 {

    public static ItemStack[] getItemInHand(Player player) {
        PlayerInventory inventory = player.getInventory();
        return new ItemStack[] { getItem(inventory, "getItemInMainHand"), getItem(inventory, "getItemInOffHand") };
    }

    private static ItemStack getItem(PlayerInventory inventory, String methodName) {
        try {
            Method method = PlayerInventory.class.getMethod(methodName);
            return (ItemStack) method.invoke(inventory);
        } catch (ReflectiveOperationException e) {
            // A missing method or a failed call becomes an unchecked IllegalStateException
            // carrying the cause.
            throw new IllegalStateException(e);
        }
    }
}
