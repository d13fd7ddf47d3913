// Stand-in for the host (Bukkit 1.8.8 API), see README.md.
package org.bukkit.event;

public abstract class Event {

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
