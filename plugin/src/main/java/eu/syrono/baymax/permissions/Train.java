/*
 * Defines a Bukkit Permission whose node string is decoded from a packed constant once, when the
 * class loads. Each new Train uses that node as its permission name.
 */
package eu.syrono.baymax.permissions;

import org.bukkit.permissions.Permission;

public class Train extends Permission {
   private static final String node;
   // the static block below names this outside the scope of its own local
   private static char c;

   static {
      // XOR-decodes the obfuscated permission node with a 7-byte key
      String s = "";
      char[] chars = s.toCharArray();

      // The key is chosen by position modulo 7. Case 5 gets XOR 75 and leaves the switch. Position
      // 6 reaches default and gets XOR 43, so indexes 6 and 13 both use 43.
      for(int i = 0; i < chars.length; ++i) {
         label29: {
            char c = chars[i];

            switch(i % 7) {
               default:
                  c ^= 43;
                  break label29;
               case 0:
                  c ^= 52;
                  break label29;
               case 1:
                  c ^= 117;
                  break label29;
               case 2:
                  c ^= 17;
                  break label29;
               case 3:
                  c ^= 7;
                  break label29;
               case 4:
                  c ^= 54;
                  break label29;
               case 5:
                  c ^= 75;
            }

         }

         chars[i] = c;
      }

      node = (new String(chars)).intern();
   }

   public Train() {
      super(node);
   }
}
