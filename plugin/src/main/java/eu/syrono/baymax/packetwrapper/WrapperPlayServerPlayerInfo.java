/*
 * Builds an outgoing player info packet with default fields and sets its list of player entries.
 */
package eu.syrono.baymax.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.PlayerInfoData;

import java.util.List;

public class WrapperPlayServerPlayerInfo extends AbstractPacket {

    public static final PacketType TYPE = PacketType.Play.Server.PLAYER_INFO;

    public WrapperPlayServerPlayerInfo() {
        super(new PacketContainer(TYPE), TYPE);
        handle.getModifier().writeDefaults();
    }

    public void setData(List<PlayerInfoData> value) {
        // Writes the list into the first player-info-data list field, replacing the default
        // written by the constructor.
        handle.getPlayerInfoDataLists().write(0, value);
    }
}
