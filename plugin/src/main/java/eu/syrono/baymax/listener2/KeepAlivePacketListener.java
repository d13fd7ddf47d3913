package eu.syrono.baymax.listener2;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.combat.PlayerRegistry;
import eu.syrono.baymax.protocol.KeepAlivePacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class KeepAlivePacketListener extends PacketAdapter {

    public KeepAlivePacketListener() {
        // Registers for keep-alives in both directions. The sending side stamps the time and the
        // receiving side reads that stamp back.
        super(Baymax.getInstance(), ListenerPriority.HIGHEST, PacketType.Play.Client.KEEP_ALIVE, PacketType.Play.Server.KEEP_ALIVE);
    }

    /*
        Only keep-alive packets with a negative id are handled here.
        A client reply to such a packet hands the time the last one was sent
        to the player's data and answers with a new keep-alive carrying the
        negated entity id.
     */
    @Override
    public void onPacketReceiving(PacketEvent event) {
        int id = event.getPacket().getIntegers().read(0);

        // Only negative ids take part in this exchange. Other keep-alives pass through untouched.
        if (id >= 0)
            return;

        // Marks the player as waiting until the next negative keep-alive is sent to them. Sending
        // clears the mark again.
        pendingUuids.add(event.getPlayer().getUniqueId());

        // No ping update until at least one negative keep-alive has been sent and its time
        // recorded.
        if (lastSentTimes.containsKey(event.getPlayer().getUniqueId()))
            PlayerRegistry.get(event.getPlayer()).updatePing(lastSentTimes.get(event.getPlayer().getUniqueId()));

        KeepAlivePacket packet = new KeepAlivePacket();
        // For a positive entity id the negated value is negative. The client's reply to it then
        // passes the check above and repeats the cycle.
        packet.setId(-event.getPlayer().getEntityId());
        packet.sendTo(event.getPlayer());
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        int id = event.getPacket().getIntegers().read(0);

        if (id >= 0)
            return;

        pendingUuids.remove(event.getPlayer().getUniqueId());

        // Overwrites any earlier stamp, so the ping is always measured from the latest negative
        // keep-alive sent.
        lastSentTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    Map<UUID, Long> lastSentTimes = new ConcurrentHashMap<>();
    List<UUID> pendingUuids = Collections.synchronizedList(new ArrayList<UUID>());

}
