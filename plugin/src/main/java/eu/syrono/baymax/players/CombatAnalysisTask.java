/*
 * Runs as a Bukkit task that analyses one player's recorded combat actions and turns the outcome
 * into threshold changes, replays and warnings. run stops at once while the owner is speed
 * clicking. Otherwise it gets a Result from ResultFactory, resets the owner's kill-aura state, and
 * then raises a named Threshold by 15 on a violation or lowers it by 15 on a legitimate result.
 * When the count reaches the KILLAURA category's configured limit, it saves a replay if the last
 * target is a player, sends a warning and resets the threshold. Below the limit, the violation
 * goes to WarningManager.
 */
package eu.syrono.baymax.players;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.CustomResult;
import eu.syrono.baymax.ai.Result;
import eu.syrono.baymax.config.Language;
import eu.syrono.baymax.replay.ReplayManager;
import eu.syrono.baymax.utils.ActionRegister;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.utils.NumberUtils;
import eu.syrono.baymax.messaging.ChatMessages;
import eu.syrono.baymax.utils.result.ResultFactory;
import eu.syrono.baymax.utils.threshold.Threshold;
import eu.syrono.baymax.warning.WarningManager;

import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class CombatAnalysisTask extends BukkitRunnable {
    /**
     * Seven slots, indexed 0–6 by run: the threshold name, language keys, a config property name
     * and debug texts.
     */
    private static final String[] messageKeys;
    // the static block below names this outside the scope of its own local
    private static char c1;

    static {
        // Two packed blocks of length-prefixed parts; each part is XOR-decoded with a 7-byte key
        String[] keys = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\016';
        int offset = -1;
        boolean secondBlock = false;

        // Packed layout: every part after the first in a block is preceded by one char holding its
        // length. Each block's first length is set before the loop. Offset starts at -1, so the
        // first increment lands on index 0 and later increments step past the length char.
        while (true) {
            offset++;
            String part = packed.substring(offset, offset + partLength);
            char[] chars = part.toCharArray();

            for (int k = 0; k < chars.length; k++) {
                label47:
                {
                    char c1 = chars[k];
                    // Position modulo 7 picks the key. Case 5 gets XOR 91 and leaves the switch.
                    // Position 6 reaches default and gets XOR 85.
                    switch (k % 7) {
                        default:
                            c1 ^= 85;
                            break label47;
                        case 0:
                            c1 ^= 61;
                            break label47;
                        case 1:
                            c1 ^= 8;
                            break label47;
                        case 2:
                            c1 ^= 40;
                            break label47;
                        case 3:
                            c1 ^= 72;
                            break label47;
                        case 4:
                            c1 ^= 74;
                            break label47;
                        case 5:
                            c1 ^= 91;
                    }
                }

                chars[k] = c1;
            }

            keys[count++] = (new String(chars)).intern();

            // If the block has characters left, the char at the new offset gives the next part's
            // length. When the block ends, the second block is loaded once with its own first
            // length, and the loop stops after finishing it.
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\r';
            offset = -1;
            secondBlock = true;
        }

        messageKeys = keys;
    }

    /**
     * The player being analysed. It supplies the threshold, the speed-click state, the last target
     * and the identity used for replays and warnings.
     */
    final BaymaxPlayer owner;
    final ActionRegister actionRegister;

    CombatAnalysisTask(BaymaxPlayer owner, ActionRegister actionRegister) {
        this.owner = owner;
        this.actionRegister = actionRegister;
    }

    public void run() {
        Threshold threshold = owner.getThresholdManager().getByName(messageKeys[0]);
        // Speed clicking ends the run before analysis, so resetKillAura is also skipped in that
        // case.
        if (owner.wasSpeedClicking()) {
            return;
        }

        final Result r = ResultFactory.analyse(actionRegister);
        // Runs for every analysed outcome, including a null result, before the result is examined.
        owner.resetKillAura();
        if (r != null) {
            Baymax.debug(messageKeys[6]);
            if (r instanceof CustomResult) {
                // A CustomResult is a violation according to its type. A plain Result counts as
                // one for any category other than LEGIT.
                if (((CustomResult) r).getType().isViolation()) {
                    threshold.add(15);
                    if (threshold.getCount() >= Category.KILLAURA.getPropertyInteger(messageKeys[4])) {
                        // lastTarget must be non-null here. A non-player target gives no replay,
                        // and replayId stays -1.
                        Entity target = owner.lastTarget.getType() == EntityType.PLAYER ? owner.lastTarget : null;
                        int replayId = -1;
                        if (target != null) {
                            replayId = ReplayManager.saveReplay(owner.getUUID(), target.getUniqueId(), r);
                        }
                        // This second speed-click check only decides between a debug line and a
                        // chat warning. The threshold is reset either way.
                        if (owner.wasSpeedClicking()) {
                            Baymax.debug(messageKeys[3]);
                        } else {
                            Language language = Baymax.getLanguage();
                            // The underlined message carries the formatted replay text with the
                            // replay id when one was saved, and otherwise a fixed language string.
                            ChatMessages.warning(owner.getPlayer(), r, ChatColor.UNDERLINE.toString()
                                    + (replayId != -1 ? language.getFormatedString(messageKeys[1], replayId) : language.getString(messageKeys[2])));
                        }

                        threshold.reset();
                    } else {
                        CustomResult custom = (CustomResult) r;
                        Player player = owner.getPlayer();
                        // Below the limit, WarningManager gets the current count plus one string
                        // built from the formatted probability, with the angle appended when it is
                        // not -1.
                        WarningManager.processViolation(player, r, threshold.getCount(), new String[] {
                                "" + NumberUtils.format(r.getProbability()) + ""
                                        + (custom.getAngle() != -1.0D ? "" + NumberUtils.format(custom.getAngle()) + "" : "") + ""
                        });
                    }
                } else {
                    threshold.remove(15);
                }
            } else if (r.getCategory() != Category.LEGIT) {
                threshold.add(15);
                if (threshold.getCount() >= Category.KILLAURA.getPropertyInteger(messageKeys[4])) {
                    Entity target = owner.lastTarget.getType() == EntityType.PLAYER ? owner.lastTarget : null;
                    int replayId = -1;
                    if (target != null) {
                        replayId = ReplayManager.saveReplay(owner.getUUID(), target.getUniqueId(), r);
                    }
                    if (owner.wasSpeedClicking()) {
                        Baymax.debug(messageKeys[3]);
                    } else {
                        Language language = Baymax.getLanguage();
                        ChatMessages.warning(owner.getPlayer(), r, ChatColor.UNDERLINE.toString()
                                + (replayId != -1 ? language.getFormatedString(messageKeys[1], replayId) : language.getString(messageKeys[2])));
                    }

                    threshold.reset();
                } else {
                    // A plain Result below the limit is passed as a new Result copying its
                    // category and probability. The probability, truncated to int, is passed where
                    // the CustomResult branch passes the threshold count.
                    WarningManager.processViolation(owner.getPlayer(), new Result(r.getCategory(), r.getProbability()), (int) r.getProbability());
                }
            } else {
                threshold.remove(15);
            }
        } else Baymax.debug(messageKeys[5]);
    }
}
