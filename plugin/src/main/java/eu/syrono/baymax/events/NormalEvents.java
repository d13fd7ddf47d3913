/*
 * Bukkit listener that keeps the plugin's player registry in step with the server's connection
 * lifecycle. A login is refused while the library's training flag is set. A join registers the
 * player with Players, and a world change resets the tracked player's connection. A quit stops any
 * replay for the player before removing them from the registry. The kick message used for refused
 * logins is built once, in the static initializer, by XOR-ing each character with a key chosen by
 * its position.
 */
package eu.syrono.baymax.events;

import eu.syrono.baymax.ai.Players;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.replay.ReplayManager;
import eu.syrono.baymax.utils.Validator;
import eu.syrono.baymax.utils.lib.BaymaxLIBUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class NormalEvents implements Listener {

    public static boolean enabled;
    /**
     * Built once in the static block below and interned; it is used only as the disallow message
     * in onLogin.
     */
    private static final String kickMessage;

    static {
        // the message is stored XOR-encoded with a repeating key
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            // The key cycles every seven characters, so character 7 uses the same key as character
            // 0, and character 8 the same as character 1.
            switch (i % 7) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 58;
                    break;
                case 4:
                    key = 28;
                    break;
                case 5:
                    key = 28;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        kickMessage = new String(chars).intern();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        boolean flag = enabled;
        Players.add(e.getPlayer());
        Players.get(e.getPlayer());
        if (flag) {
            AbstractPacket.inverted = !AbstractPacket.inverted;
        }
    }

    @EventHandler
    public void onLogin(PlayerLoginEvent e) {
        if (BaymaxLIBUtils.training) {
            // A disallowed PlayerLoginEvent rejects the connection before the player enters the
            // world, so onJoin does not run and the player is not added to Players.
            e.disallow(PlayerLoginEvent.Result.KICK_OTHER, kickMessage);
        }
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent e) {
        boolean flag = enabled;
        // The lookup comes first because the null check below needs its result and returns early
        // when no tracked player exists.
        BaymaxPlayer player = Players.get(e.getPlayer());
        if(!flag) {
            if (Validator.isNull(player)) {
                return;
            }
        }
        player.resetConnection();
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent e) {
        boolean flag = enabled;
        // The replay is stopped before the player is taken out of the registry.
        ReplayManager.stopReplay(e.getPlayer());
        Players.remove(e.getPlayer());
        if(AbstractPacket.inverted) {
            enabled = !flag;
        }
    }
}
