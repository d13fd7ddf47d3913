package eu.syrono.baymax.ai;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.packetwrapper.WrapperPlayClientUseEntity;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.utils.BoundingBox;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.utils.RayTrace;
import eu.syrono.baymax.utils.Validator;
import eu.syrono.baymax.messaging.ChatMessages;

import org.bukkit.Location;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class AIPacketListener
        extends PacketAdapter {

    public AIPacketListener() {
        super(Baymax.getInstance(), ListenerPriority.NORMAL, PacketType.Play.Client.USE_ENTITY);
    }

    private static final String[] strings;

    @Override
    public void onPacketReceiving(PacketEvent event) {
        Player player = event.getPlayer();
        if (Validator.isNull(player)) {
            return;
        }
        BaymaxPlayer baymaxPlayer = Players.get(player);
        if (Validator.isNull(baymaxPlayer)) {
            return;
        }
        long sampleIndex = baymaxPlayer.getDataRetainer().nextIndex();
        WrapperPlayClientUseEntity wrapperPlayClientUseEntity = new WrapperPlayClientUseEntity(event.getPacket());
        if (wrapperPlayClientUseEntity.getAction() != EnumWrappers.EntityUseAction.ATTACK) {
            return;
        }
        Entity target = wrapperPlayClientUseEntity.getTarget(event);
        if (target == null) {
            return;
        }
        if (!(target instanceof Creature) && target.getType() != EntityType.PLAYER) {
            return;
        }

        BaymaxPlayer attacker = Players.get(player);
        if (!attacker.canUse()) {
            return;
        }

        if (target.getType() != EntityType.PLAYER) {
            if (!attacker.isVeloctiyChanged()) {
                double headMotion = attacker.getHeadMotion();
                if (headMotion == 0 || Double.isNaN(attacker.getHeadMotion())) {
                    Baymax.debug(player.getName() + strings[7] + attacker.getMotion() + strings[0]
                            + attacker.getHeadMotion() + strings[4]
                            + (attacker.getMotion() - attacker.getLastMotion()) + "");
                    if (attacker.getMotion() == attacker.getLastMotion() && attacker.getMotion() != 0) {
                        attacker.addIncorrectMovementThreshold();
                        if (attacker.getIncorrectMovementThreshold() >= 4) {
                            ChatMessages.warning(player, new Result(Category.KILLAURA, 100));
                        }
                    } else if (attacker.getLowMotionThreshold() >= 4) {
                        attacker.resetIncorrectMovementThreshold();
                    } else {
                        attacker.addLowMotionThreshold();
                    }
                    attacker.setLastMotion(attacker.getMotion());
                    return;
                }
            }
        } else {
            BaymaxPlayer other = Players.get(target.getUniqueId());
            if (other == null) {
                return;
            }
            if (!other.canUse()) {
                return;
            }
            if (!attacker.isVeloctiyChanged()) {
                double headMotion = attacker.getHeadMotion();
                if (headMotion == 0 || Double.isNaN(attacker.getHeadMotion())) {
                    if (attacker.getMotion() == attacker.getLastMotion() && attacker.getMotion() != 0) {
                        attacker.addIncorrectMovementThreshold();
                        if (attacker.getIncorrectMovementThreshold() >= 4) {
                            ChatMessages.warning(player, new Result(Category.KILLAURA, 100));
                        }
                    } else {
                        attacker.resetIncorrectMovementThreshold();
                    }
                    attacker.setLastMotion(attacker.getMotion());
                    return;
                }
            }
        }

        // Switching to another target finishes the analysis of the previous one
        if (attacker.getLastEntityHit() != null
                && !target.getUniqueId().equals(attacker.getLastEntityHit().getUniqueId())) {
            attacker.analyse();
        }
        attacker.setLastEntityHit(target);
        Entity lastHit = attacker.getLastEntityHit();
        if (attacker.getKillAura().size() >= 2) {
            double[] vals = new double[2];
            vals[0] = java.lang.Math.abs(player.getEyeLocation().getPitch());
            vals[1] = java.lang.Math.abs(player.getEyeLocation().getYaw());
            attacker.getKillAura().add(vals);
            attacker.setHit(true);
        }
        if (attacker.getCurrentClicks() > 4) {
            BoundingBox boundingBox = new BoundingBox(lastHit);
            boundingBox.multiply(3.00);
            attacker.setRecordUntil((long) (System.currentTimeMillis() + 300.00));
            RayTrace rayTrace = new RayTrace(player.getEyeLocation()
                    .toVector(), player.getEyeLocation()
                    .getDirection());
            if (!rayTrace.intersects(boundingBox, 7.00, 0.01)) {
                attacker.addKillAuraThreshold();
            }
            boundingBox = new BoundingBox(lastHit);
            Vector midPointVector = rayTrace.getClosestPointToMid(boundingBox, 10, 0.001);
            double distance = midPointVector.distance(new BoundingBox(lastHit)
                    .midPoint()
                    .setY(midPointVector.getY()));
            attacker.getDataRetainer()
                    .<Double>add(strings[2], distance, sampleIndex);
            Baymax.debug(strings[3] + sampleIndex + "");
            Location targetCollision = lastHit.getLocation()
                    .clone();
            targetCollision.setY(midPointVector.getY());
            double dotProduct = targetCollision.toVector()
                    .subtract(player.getLocation()
                            .clone()
                            .add(0, player.getEyeHeight(), 0)
                            .toVector())
                    .normalize()
                    .dot(player.getLocation()
                            .clone()
                            .add(0, player.getEyeHeight(), 0)
                            .getDirection());
            if (Double.isNaN(dotProduct)) {
                baymaxPlayer.getDataRetainer()
                        .remove(sampleIndex);
                Baymax.debug(strings[1]);
                return;
            }
            attacker.getDataRetainer()
                    .<Double>add(strings[5], dotProduct, sampleIndex);
            Baymax.debug(strings[6] + sampleIndex + "");
            AimCheckTask aimCheckTask = new AimCheckTask(this,
                    player,
                    target,
                    attacker,
                    sampleIndex);
            aimCheckTask.runTaskLaterAsynchronously(Baymax.getInstance(), 1L);
        }
    }

    // Decodes the string table: two length-prefixed blobs, each character XORed with a seven-entry key
    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = '\u0010';
        int index = -1;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 84;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 51;
                        break;
                    case 4:
                        key = 24;
                        break;
                    case 5:
                        key = 62;
                        break;
                    default:
                        key = 108;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            index += segmentLength;
            if (index < encodedLength) {
                segmentLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = '\u000b';
            index = -1;
            secondPart = true;
        }
        strings = decoded;
    }
}
