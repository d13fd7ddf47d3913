/*
 * Checks every serverbound use-entity packet for signs of automated attacking. A packet with a
 * negative target id and no resolvable target raises an alert straight away. When an active player
 * attacks a creature or a player, the listener first looks for near-still hits with no head
 * movement and repeated identical motion values. Hits that pass that test go to aim analysis,
 * which casts the attacker's view ray at the target and records the horizontal miss distance and
 * the view-to-target cosine. The per-player state used across packets (previous motion, repeat and
 * reset counters, tracked entity, samples) lives on the BaymaxPlayer.
 */
package eu.syrono.baymax.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.players.BaymaxPlayer;
import eu.syrono.baymax.packetwrapper.WrapperPlayClientUseEntity;
import eu.syrono.baymax.messaging.ChatMessages;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.utils.BoundingBox;
import eu.syrono.baymax.util.LineSampler;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class CombatPacketListener
  extends PacketAdapter
{
  /**
   * Six texts built once when the class loads; indexes 0 and 1 are statistic keys, the rest are
   * alert and debug-log fragments.
   */
  private static final String[] STRINGS;

  static {
    // Filled in order by i across both data parts, so the chunks of all parts together must number
    // exactly six.
    String[] arrayOfString = new String[6];
    int i = 0;
    String[] data = { "", "" };
    // Length of the first chunk of each data part; later lengths are read from the string itself.
    char[] firstChunkLengths = { '\003', 'J' };
    for (int part = 0; part < data.length; part++) {
      String str = data[part];
      int j = str.length();
      char c = firstChunkLengths[part];
      int k = -1;
      while (true) {
        k++;
        // k starts at -1, and after each chunk it points at the length character, so the increment
        // before substring skips that character; with first length 3 the chunks are [0,3), then
        // [4,4+len).
        char[] arrayOfChar = str.substring(k, k + c).toCharArray();
        // each character is XORed with a repeating seven-value key; the first one is always processed
        int n = 0;
        do {
          int key;
          switch (n % 7) {
          case 0:
            key = 33;
            break;
          case 1:
            key = 77;
            break;
          case 2:
            key = 113;
            break;
          case 3:
            key = 79;
            break;
          case 4:
            key = 110;
            break;
          case 5:
            key = 46;
            break;
          default:
            key = 58;
            break;
          }
          arrayOfChar[n] = (char) (arrayOfChar[n] ^ key);
          n++;
        } while (n < arrayOfChar.length);
        arrayOfString[i++] = new String(arrayOfChar).intern();
        // the character after each chunk holds the length of the next one
        k += c;
        // The loop ends once the position passes the end of the current part.
        if (k >= j) {
          break;
        }
        c = str.charAt(k);
      }
    }
    STRINGS = arrayOfString;
  }

  public CombatPacketListener()
  {
    // Subscribes only to client USE_ENTITY packets at normal priority.
    super(Baymax.getInstance(), ListenerPriority.NORMAL, new com.comphenix.protocol.PacketType[] { PacketType.Play.Client.USE_ENTITY });
  }

  public void onPacketReceiving(PacketEvent event)
  {
    WrapperPlayClientUseEntity wrapper = new WrapperPlayClientUseEntity(event.getPacket());
    // Both checks are needed: a negative id alone is not enough if the wrapper can still resolve a
    // target.
    if (wrapper.getTargetID() < 0 && wrapper.getTarget() == null) {
      ChatMessages.instance.alert(event.getPlayer(), new Estimate(Category.UNFAIR_ADVANTAGE, 100.0D), ChatColor.RED + STRINGS[3]);
      return;
    }
    // Interact actions are ignored; only attacks are analysed.
    if (wrapper.getAction() != EnumWrappers.EntityUseAction.ATTACK) {
      return;
    }
    Entity entity = wrapper.getTarget(event);
    if (entity == null) {
      return;
    }
    if (!(entity instanceof Creature) && entity.getType() != EntityType.PLAYER) {
      return;
    }
    Player damager = event.getPlayer();
    BaymaxPlayer attacker = PlayerRegistry.get(damager);
    // Inactive attackers are skipped before any counter is touched.
    if (!attacker.isActive()) {
      return;
    }
    if (entity.getType() == EntityType.PLAYER) {
      BaymaxPlayer target = PlayerRegistry.find(entity.getUniqueId());
      if (target == null) {
        return;
      }
      if (!target.isActive()) {
        return;
      }
      // A hit counts as still when the attacker is not exempt, motion is below 0.1 and head motion
      // is exactly zero. Each repeat of the same nonzero motion adds one to the count, and any
      // other value clears it. Four repeats of 0.05 give counts 1, 2, 3, 4 and the fourth raises
      // the alert; later repeats alert again until a reset. Still hits then return without aim
      // analysis.
      if (!attacker.isExempt() && attacker.getMotion() < 0.1D && attacker.getHeadMotion() == 0.0D) {
        if (attacker.getMotion() == attacker.getPreviousValue() && attacker.getMotion() != 0.0D) {
          attacker.incrementRepeatCount();
          if (attacker.getRepeatCount() >= 4) {
            ChatMessages.instance.alert(damager, new Estimate(Category.KILLAURA, 100.0D));
          }
        } else {
          attacker.resetRepeatCount();
        }
        attacker.setPreviousValue(attacker.getMotion());
        return;
      }
    } else if (!attacker.isExempt() && attacker.getMotion() < 0.1D && attacker.getHeadMotion() == 0.0D) {
      Baymax.logDebug(damager.getName() + STRINGS[4] + attacker.getMotion() + STRINGS[2] + attacker
        .getHeadMotion() + STRINGS[5] + (attacker
        .getMotion() - attacker.getPreviousValue()));
      if (attacker.getMotion() == attacker.getPreviousValue() && attacker.getMotion() != 0.0D) {
        attacker.incrementRepeatCount();
        if (attacker.getRepeatCount() >= 4) {
          ChatMessages.instance.alert(damager, new Estimate(Category.KILLAURA, 100.0D));
        }
      } else if (attacker.getResetCount() >= 4) {
        attacker.resetRepeatCount();
      } else {
        attacker.incrementResetCount();
      }
      attacker.setPreviousValue(attacker.getMotion());
      return;
    }

    // a new target restarts the aim analysis
    Entity trackedEntity = attacker.getTrackedEntity();
    if (trackedEntity != null && !entity.getUniqueId().equals(attacker.getTrackedEntity().getUniqueId())) {
      attacker.resetAnalysis();
    }
    attacker.setTrackedEntity(entity);
    trackedEntity = attacker.getTrackedEntity();

    // A rotation sample is only appended when the list already holds at least two entries.
    if (attacker.getRotationSamples().size() >= 2) {
      double[] rotation = new double[2];
      rotation[0] = Math.abs(damager.getEyeLocation().getPitch());
      rotation[1] = Math.abs(damager.getEyeLocation().getYaw());
      attacker.getRotationSamples().add(rotation);
      attacker.setSampled(true);
    }

    // The target box is widened by 3 in each direction, and the ray is tested up to 7 blocks in
    // steps of 0.01.
    BoundingBox estimatedEntityLocation = new BoundingBox(trackedEntity);
    estimatedEntityLocation.expand(3.0D);
    // Sets the attacker's next check time to 300 ms from now.
    attacker.setNextCheckTime((long) (System.currentTimeMillis() + 300.0D));
    LineSampler sampler = new LineSampler(damager.getEyeLocation().toVector(), damager.getEyeLocation().getDirection());
    int isLookingInPlayerDirection = (sampler.intersects(estimatedEntityLocation, 7.0D, 0.01D) ? 1 : 0);
    if (isLookingInPlayerDirection == 0) {
      attacker.markNotLooking();
    }
    double looksAtTargetColumn = sampler.intersects(new BoundingBox(trackedEntity.getLocation().add(-0.1D, -10.0D, -0.1D).toVector(),
      trackedEntity.getLocation().add(0.1D, 10.0D, 0.1D).toVector()), 10.0D, 0.001D) ? 1.0D : 0.0D;
    // Closest point along the ray, within 10 blocks, to the target's unexpanded box.
    Vector attackVector = sampler.closestPoint(new BoundingBox(trackedEntity), 10, 0.001D);
    // The box centre is moved to the hit point's height, so only the horizontal miss is measured;
    // a point 0.3 beside the centre records 0.3.
    double distanceToTrueObjective = attackVector.distance(new BoundingBox(trackedEntity).getPosition().setY(attackVector.getY()));
    attacker.getStatistics().record(STRINGS[1], distanceToTrueObjective);
    Location actualLookVectorTarget = trackedEntity.getLocation().clone();
    actualLookVectorTarget.setY(attackVector.getY());
    // Cosine between the view direction and the unit vector from the eyes to the target at the
    // ray's height: 1 means looking straight at it. Normalizing a zero-length vector yields NaN,
    // which is discarded below.
    double dotProduct = actualLookVectorTarget.toVector().subtract(damager.getLocation().clone().add(0.0D, damager.getEyeHeight(), 0.0D).toVector()).normalize().dot(damager.getLocation().clone().add(0.0D, damager.getEyeHeight(), 0.0D).getDirection());
    if (Double.isNaN(dotProduct)) {
      return;
    }
    attacker.getStatistics().record(STRINGS[0], dotProduct);
    // A score of 40 or more clears the analysis before the next evaluation.
    if (attacker.getAnalysisScore() >= 40.0D) {
      attacker.resetAnalysis();
    }
    attacker.evaluate();

    // The follow-up runs 40 server ticks later, about two seconds at 20 ticks per second.
    new PlayerTickTask(this, attacker).runTaskLater(Baymax.getInstance(), 40L);
  }
}
