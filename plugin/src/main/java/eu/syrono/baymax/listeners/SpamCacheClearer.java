/*
 * Scheduled task that empties the spam counters held by a shared PacketSpamming instance. It locks
 * on that instance while clearing, so other code that also locks on it never sees a half-cleared
 * map.
 */
package eu.syrono.baymax.listeners;

import org.bukkit.scheduler.BukkitRunnable;

class SpamCacheClearer extends BukkitRunnable
{
	final PacketSpamming spamming;
	
	SpamCacheClearer(PacketSpamming spamming) {
		this.spamming = spamming;
	}
	
	@Override
	public void run()
	{
		synchronized (spamming) {
			spamming.spamCounts.clear();
		}
	}
}
