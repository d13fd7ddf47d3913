/*
 * A Thread subclass whose run logs one fixed message through Baymax.logInfo; the static
 * initializer builds that message once by XOR-ing each character with a key picked by its
 * position. The stored plugin reference is not read by run.
 */
package eu.syrono.baymax;

class ShutdownHook extends Thread {

    final Baymax plugin;

    private static final String shutdownMessage;

    // Decodes the shutdown message
    static {
        char[] chars = "".toCharArray();
        int index = 0;

        do {
            int key;
            // Keys repeat every seven positions, so position 9 uses the same key as position 2,
            // since 9 % 7 = 2, and remainder 6 falls to the default key.
            switch (index % 7) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 87;
                    break;
                case 4:
                    key = 50;
                    break;
                case 5:
                    key = 85;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);

        shutdownMessage = new String(chars).intern();
    }

    ShutdownHook(Baymax plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        Baymax.logInfo(shutdownMessage);
    }
}
