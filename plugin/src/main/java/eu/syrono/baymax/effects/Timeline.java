package eu.syrono.baymax.effects;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityLook;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerAnimation;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerBlockChange;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityHeadRotation;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityTeleport;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityEquipment;
import eu.syrono.baymax.packetwrapper.WrapperPlayServerEntityStatus;
import eu.syrono.baymax.npc.FakePlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Timeline extends ArrayList<TimedEffect>
{
    UUID owner;

    public UUID getOwner() {
        return owner;
    }

    private long startTime;
    private WrapperPlayServerEntityTeleport currentPosition;

    public Timeline(final UUID owner) {
        this.owner = owner;
        startTime = System.currentTimeMillis();
    }

    public Timeline entriesAt(final long offset) {
        final Timeline entry = new Timeline(owner);
        for (final TimedEffect e : this) {
            if (e.timestamp == this.startTime + offset) {
                entry.add(e);
            }
        }
        return entry;
    }

    public Timeline entriesUntil(final long offset) {
        final Timeline entry = new Timeline(owner);
        for (long time = 0L; time < offset; ++time) {
          for (final TimedEffect e : this) {
            if (e.timestamp == this.startTime + time && e.getEffect() instanceof WrapperPlayServerEntityTeleport) {
              entry.add(e);
            }
          }
        }
        return entry;
    }

    public Timeline entriesFrom(final long offset) {
        final Timeline entry = new Timeline(owner);
        for (final TimedEffect e : this) {
            if (e.timestamp >= this.startTime + offset) {
                entry.add(e);
            }
        }
        return entry;
    }

    public void applyEffects(final Player player, final FakePlayer fp, final FakePlayer other, final long time) {
        int count = 0;
        for (final TimedEffect timedEffect : entriesAt(time)) {
            if (timedEffect instanceof EffectGroup) {
                if (((EffectGroup)timedEffect).getEffects().get(0) instanceof WrapperPlayServerBlockChange) {
                    // groups are not sent to the player here
                }
                continue;
            }
            // at most 200 single effects are sent per tick
            if (++count > 200) {
                Baymax.logDebug(warningText);
                return;
            }
            if (timedEffect.getEffect() instanceof WrapperPlayServerEntityTeleport) {
                final WrapperPlayServerEntityTeleport position = (WrapperPlayServerEntityTeleport)timedEffect.getEffect();
                position.setEntityId(fp.getEntityId());
                final WrapperPlayServerEntityHeadRotation headRotation = new WrapperPlayServerEntityHeadRotation();
                headRotation.setHeadYaw(position.getYaw());
                headRotation.setEntityId(fp.getEntityId());
                headRotation.sendTo(player);
                position.sendTo(player);
                final WrapperPlayServerEntityLook look = new WrapperPlayServerEntityLook();
                look.setEntityId(fp.getEntityId());
                look.setPitch(position.getPitch());
                look.setYaw(position.getYaw());
                look.sendTo(player);
                currentPosition = position;
            }
            else if (timedEffect.getEffect() instanceof WrapperPlayServerAnimation) {
                final WrapperPlayServerAnimation entityPacket = (WrapperPlayServerAnimation)timedEffect.getEffect();
                entityPacket.setEntityId(fp.getEntityId());
                entityPacket.sendTo(player);
            }
            else if (timedEffect.getEffect() instanceof WrapperPlayServerEntityStatus) {
                if (other == null) {
                    continue;
                }
                final WrapperPlayServerEntityStatus status = (WrapperPlayServerEntityStatus)timedEffect.getEffect();
                status.setEntityId(other.getEntityId());
                status.sendTo(player);
            }
            else if (timedEffect.getEffect() instanceof WrapperPlayServerEntityEquipment) {
                final WrapperPlayServerEntityEquipment equipment = (WrapperPlayServerEntityEquipment)timedEffect.getEffect();
                equipment.setEntityId(fp.getEntityId());
                equipment.sendTo(player);
            }
        }
    }



    public void addEntry(final AbstractPacket effect) {
        if (this.size() == 0) {
            this.startTime = System.currentTimeMillis();
        }
        this.add(new TimedEffect(effect));
    }

    public void recordLocation() {
        final int flag = TimedEffect.instances;
        final WrapperPlayServerEntityTeleport position = new WrapperPlayServerEntityTeleport();
        final Player player = Bukkit.getPlayer(this.getOwner());
        position.setX(player.getLocation().getX());
        position.setY(player.getLocation().getY());
        position.setZ(player.getLocation().getZ());
        position.setYaw(player.getLocation().getYaw());
        position.setPitch(player.getLocation().getPitch());
        this.addEntry(position);
        if (flag != 0) {
            AbstractPacket.inverted = !AbstractPacket.inverted;
        }
    }

    public void setOffset(final long time) {
        this.startTime = this.get(this.size() - 1).timestamp - time;
    }

    public boolean hasEntryWithin(final int time, final long lastTick, final int interval) {
        for (final TimedEffect timedEffect : this) {
            if (timedEffect.timestamp > this.startTime + time && timedEffect.timestamp < lastTick + interval) {
                return true;
            }
        }
        return false;
    }

    public TimedEffect getEntryAt(final int time) {
        final Timeline entries = this.entriesUntil(time);
        return entries.isEmpty() ? this.findEntryAt(time) : entries.get(0);
    }

    public EffectGroup findActionAt(int time) {
        long timeStamp = time + this.startTime;
        while (timeStamp > this.startTime) {
            for (final TimedEffect timedEffect : this) {
                if (timedEffect.timestamp == timeStamp && timedEffect instanceof EffectGroup
                        && ((EffectGroup)timedEffect).getEffects().get(0) instanceof WrapperPlayServerBlockChange) {
                    return (EffectGroup)timedEffect;
                }
            }
            --timeStamp;
        }
        return null;
    }

    public TimedEffect findEntryAt(int time) {
        long timeStamp = time + this.startTime;
        while (timeStamp > this.startTime) {
            for (final TimedEffect timedEffect : this) {
                if (timedEffect.timestamp == timeStamp && timedEffect.getEffect() instanceof WrapperPlayServerEntityTeleport) {
                    return timedEffect;
                }
            }
            --timeStamp;
        }
        return null;
    }

    public List<EffectGroup> collectActions(final int n) {
        final int flag = TimedEffect.instances;
        final List<EffectGroup> list = new ArrayList<EffectGroup>();
        // the loop below adds the groups before the given time, in order; only one at that time itself is added here
        final EffectGroup last = this.findActionAt(n);
        if (last != null && last.timestamp == this.startTime + n) {
            list.add(last);
        }
        for (long n2 = 0; n2 < n; ++n2) {
            for (final TimedEffect timedEffect : this) {
                if (timedEffect.timestamp == this.startTime + n2 && timedEffect instanceof EffectGroup && ((EffectGroup)timedEffect).getEffects().get(0) instanceof WrapperPlayServerBlockChange) {
                    list.add((EffectGroup)timedEffect);
                }
            }
        }
        if (AbstractPacket.inverted) {
            TimedEffect.instances = flag + 1;
        }
        return list;
    }

    public List<EffectGroup> getActions(final int n) {
        return this.collectActions(n);
    }

    public int countClicks(final int time) {
        return this.entriesOfClass(time, 1000, WrapperPlayServerEntityStatus.class).size();
    }

    public int countPackets(final int time) {
        return this.entriesOfClass(time, 1000, WrapperPlayServerEntityTeleport.class).size();
    }

    private List<TimedEffect> entriesInRange(final int time, final int window) {
        final List<TimedEffect> list = new ArrayList<TimedEffect>();
        for (final TimedEffect timedEffect : this.entriesFrom(time - window)) {
          if (timedEffect.getTimestamp() - this.startTime > time) {
            return list;
          }
          if (timedEffect.getTimestamp() - this.startTime < time - window) {
            return list;
          }
          list.add(timedEffect);
        }
        return list;
    }

    private List<TimedEffect> entriesOfClass(final int time, final int window, final Class<?> type) {
        final List<TimedEffect> list = new ArrayList<TimedEffect>();
        for (final TimedEffect timedEffect : this.entriesInRange(time, window)) {
            if (timedEffect != null && timedEffect.getEffect() != null && timedEffect.getEffect().getClass() == type) {
                list.add(timedEffect);
            }
        }
        return list;
    }

    public WrapperPlayServerEntityTeleport getPositionAt(final int time) {
        if (findEntryAt(time) != null) {
            return (WrapperPlayServerEntityTeleport)findEntryAt(time).getEffect();
        }
        return null;
    }

    public int getXAt(final int time) {
        final WrapperPlayServerEntityTeleport position = getPositionAt(time);
        if (position != null) {
            return (int)position.getX();
        }
        return 0;
    }

    private static final String warningText;

    public int getYAt(final int time) {
        final WrapperPlayServerEntityTeleport position = this.getPositionAt(time);
        return (position != null) ? ((int)position.getY()) : 0;
    }

    public int getZAt(final int time) {
        final WrapperPlayServerEntityTeleport position = this.getPositionAt(time);
        return (position != null) ? ((int)position.getZ()) : 0;
    }

    // decodes the warning text with a repeating 7-character XOR key
    static {
        final char[] a = "".toCharArray();
        for (int length = a.length, n = 0; length > n; ++n) {
            final char c;
            switch (n % 7) {
                case 0: {
                    c = (char)(a[n] ^ '\u000f');
                    break;
                }
                case 1: {
                    c = (char)(a[n] ^ 'e');
                    break;
                }
                case 2: {
                    c = (char)(a[n] ^ 'a');
                    break;
                }
                case 3: {
                    c = (char)(a[n] ^ 'V');
                    break;
                }
                case 4: {
                    c = (char)(a[n] ^ 'I');
                    break;
                }
                case 5: {
                    c = (char)(a[n] ^ '\u0018');
                    break;
                }
                default: {
                    c = (char)(a[n] ^ 'U');
                    break;
                }
            }
            a[n] = c;
        }
        warningText = new String(a).intern();
    }
}
