// Stand-in for the host (ProtocolLib 4.x), see README.md.
package com.comphenix.protocol.wrappers;

public class WrappedChatComponent {

    private WrappedChatComponent() {
    }

    /** A component of plain text. */
    public static WrappedChatComponent fromText(String text) {
        return new WrappedChatComponent();
    }
}
