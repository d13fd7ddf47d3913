/*
 * Holds a name, an enabled flag and a description, with setters that return this so calls can be
 * chained. getApiKey and isReportingEnabled are aliases for getName and hasDescription. A
 * two-entry string table is built once when the class loads, and each constructor call logs entry
 * 1. In mode 0, hasName and hasDescription need a value that is non-null, non-empty and not equal
 * to entry 0 ignoring case; in any other mode they are true only when the value equals entry 0.
 */
package eu.syrono.baymax.config;

import eu.syrono.baymax.Baymax;

public class Descriptor
{
    private String name;
    private boolean enabled;
    private String description = null;
    private static final String[] Strings;
    
    // Decodes the string table used by this class.
    static {
        // One slot per part; the source must split into at most two parts.
        final String[] decoded = new String[2];
        int count = 0;
        final String encoded = "";
        final int encodedLength = encoded.length();
        // The first part's length is fixed at 4; each later length is read from the char that
        // follows the previous part.
        char partLength = 4;
        // Starting at -1 makes the first increment point at index 0; later increments step past
        // the length char.
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                // The key depends on position modulo 7, e.g. index 8 gives 8 % 7 = 1 and is XORed
                // with 0x2B.
                switch (index % 7) {
                    case 0: {
                        chars[index] ^= 0x12;
                        break;
                    }
                    case 1: {
                        chars[index] ^= 0x2B;
                        break;
                    }
                    case 2: {
                        chars[index] ^= 0x62;
                        break;
                    }
                    case 3: {
                        chars[index] ^= 0x7B;
                        break;
                    }
                    case 4: {
                        chars[index] ^= 0x26;
                        break;
                    }
                    case 5: {
                        chars[index] ^= 0x39;
                        break;
                    }
                    default: {
                        chars[index] ^= 0x44;
                        break;
                    }
                }
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The loop ends once the offset after a part reaches the end of the source.
            if ((offset += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        Strings = decoded;
    }
    
    public Descriptor() {
        super();
        // Every new Descriptor logs this entry.
        Baymax.logInfo(Descriptor.Strings[1]);
    }
    
    public Descriptor setName(final String name) {
        this.name = name;
        return this;
    }
    
    public String getName() {
        return this.name;
    }
    
    public boolean hasName() {
        final int currentMode = ConfigFile.mode;
        // Mode is read once, so a change made during the check does not switch branches mid-call.
        if (currentMode != 0) {
            return this.getName().equalsIgnoreCase(Descriptor.Strings[0]);
        }
        return this.getName() != null && !this.getName().equalsIgnoreCase(Descriptor.Strings[0]) && !this.getName().equalsIgnoreCase("");
    }
    
    public Descriptor setEnabled(final boolean enabled) {
        this.enabled = enabled;
        return this;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public String getDescription() {
        return this.description;
    }
    
    public boolean hasDescription() {
        final int currentMode = ConfigFile.mode;
        // Same rule as hasName, applied to the description.
        if (currentMode != 0) {
            return this.getDescription().equalsIgnoreCase(Descriptor.Strings[0]);
        }
        return this.getDescription() != null && !this.getDescription().equalsIgnoreCase(Descriptor.Strings[0]) && !this.getDescription().equalsIgnoreCase("");
    }
    
    public String getApiKey() {
        return this.getName();
    }
    
    public boolean isReportingEnabled() {
        return this.hasDescription();
    }
    
    public Descriptor setDescription(final String description) {
        this.description = description;
        return this;
    }
}
