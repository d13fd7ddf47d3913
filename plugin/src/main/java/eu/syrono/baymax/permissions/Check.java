/*
 * Defines a Bukkit Permission whose node string is decoded from a packed constant once, when the
 * class loads. Each new Check uses that node as its permission name.
 */
package eu.syrono.baymax.permissions;

import org.bukkit.permissions.Permission;

public class Check extends Permission {
   private static final String node;
   // the static block below names this outside the scope of its own local
   private static char c;

   static {
      // XOR-decodes the obfuscated permission node with a 7-byte key
      String s = "";
      char[] chars = s.toCharArray();

      // The key is chosen by position modulo 7. Case 5 gets XOR 57 and drops out of the switch.
      // Position 6 goes to default and gets XOR 16, so indexes 6 and 13 both use 16.
      for(int i = 0; i < chars.length; ++i) {
         label29: {
            char c = chars[i];

            switch(i % 7) {
               default:
                  c ^= 16;
                  break label29;
               case 0:
                  c ^= 24;
                  break label29;
               case 1:
                  c ^= 28;
                  break label29;
               case 2:
                  c ^= 113;
                  break label29;
               case 3:
                  c ^= 99;
                  break label29;
               case 4:
                  c ^= 83;
                  break label29;
               case 5:
                  c ^= 57;
            }

         }

         chars[i] = c;
      }

      node = (new String(chars)).intern();
   }

   public Check() {
      super(node);
   }
}
