/*
 * Per-category settings are read by joining the category name with a suffix from a five-entry key
 * table; entry 0 names the file. isAllowed and isVerbose need isActive plus a second boolean in
 * mode 0, and in any other mode they return isActive alone. isActive shares state with ConfigFile:
 * it increments ConfigFile.mode whenever AbstractPacket.inverted is set, which changes the branch
 * taken by later checks and by reload. The isEnabled, isCancelEnabled and isDebugEnabled methods
 * are aliases, and load and isLoaded map to reload and exists.
 */
package eu.syrono.baymax.config;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.utils.Category;

public class Settings extends ConfigFile
{
    private static final String[] keys;

    // Decodes the configuration keys from two encoded sources.
    static {
        // Both loops write through the same count, so the second source's parts follow the first's
        // in this array.
        final String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // The first part of the first source is 10 chars long; later part lengths are read from
        // the source itself.
        char partLength = 10;
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                switch (index % 7) {
                    case 0: {
                        chars[index] ^= 0x1C;
                        break;
                    }
                    case 1: {
                        chars[index] ^= 0x5E;
                        break;
                    }
                    case 2: {
                        chars[index] ^= 0x5A;
                        break;
                    }
                    case 3: {
                        chars[index] ^= 0x44;
                        break;
                    }
                    case 4: {
                        chars[index] ^= 0x1C;
                        break;
                    }
                    case 5: {
                        chars[index] ^= 0x34;
                        break;
                    }
                    default: {
                        chars[index] ^= 0xC;
                        break;
                    }
                }
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        // The working variables are reset for the second source, but count is not, so its entries
        // continue where the first loop stopped.
        encoded = "";
        encodedLength = encoded.length();
        // The first part of the second source is 16 chars long.
        partLength = 16;
        offset = -1;
        while (true) {
            offset++;
            final char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                switch (index % 7) {
                    case 0: {
                        chars[index] ^= 0x1C;
                        break;
                    }
                    case 1: {
                        chars[index] ^= 0x5E;
                        break;
                    }
                    case 2: {
                        chars[index] ^= 0x5A;
                        break;
                    }
                    case 3: {
                        chars[index] ^= 0x44;
                        break;
                    }
                    case 4: {
                        chars[index] ^= 0x1C;
                        break;
                    }
                    case 5: {
                        chars[index] ^= 0x34;
                        break;
                    }
                    default: {
                        chars[index] ^= 0xC;
                        break;
                    }
                }
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        keys = decoded;
    }
    
    public Settings() {
        // No resource path is given, so no defaults are merged and missing keys fall back to
        // Bukkit's getters.
        super(Baymax.getInstance(), Settings.keys[0]);
    }
    
    public int getThreshold(final Category type) {
        // A missing key yields 0 from getInt.
        return this.getInt(type.getName() + Settings.keys[3]);
    }
    
    public boolean isActive(final Category type) {
        final boolean active = this.getBoolean(type.getName() + Settings.keys[4]);
        // Each call made while inverted raises the shared mode by one, so repeated checks keep
        // raising it.
        if (AbstractPacket.inverted) {
            ConfigFile.mode++;
        }
        return active;
    }
    
    public boolean isAllowed(final Category type) {
        // Mode is captured before isActive runs, so an increment made inside it does not change
        // this call's branch.
        final int currentMode = ConfigFile.mode;
        final boolean active = this.isActive(type);
        if (currentMode != 0) {
            return active;
        }
        return active && this.getBoolean(type.getName() + Settings.keys[2]);
    }
    
    public boolean isVerbose(final Category type) {
        // Same rule as isAllowed, with keys[1] as the second boolean.
        final int currentMode = ConfigFile.mode;
        final boolean active = this.isActive(type);
        if (currentMode != 0) {
            return active;
        }
        return active && this.getBoolean(type.getName() + Settings.keys[1]);
    }
    
    public boolean isEnabled(final Category type) {
        return this.isActive(type);
    }
    
    public boolean isCancelEnabled(final Category type) {
        return this.isAllowed(type);
    }
    
    public boolean isDebugEnabled(final Category type) {
        return this.isVerbose(type);
    }
    
    public void load() {
        // Reads the file again only when mode is 0.
        this.reload();
    }
    
    public boolean isLoaded() {
        // Reports only that the file exists, not that its contents parsed.
        return this.exists();
    }
}
