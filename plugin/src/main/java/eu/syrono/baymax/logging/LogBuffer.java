/*
 * Collects log lines in a static list and passes them to LogWriter as one batch; the class-level
 * locks keep add, flush and discard from interleaving.
 */
package eu.syrono.baymax.logging;

import eu.syrono.baymax.packetwrapper.AbstractPacket;

import java.util.ArrayList;
import java.util.List;

public class LogBuffer {
	static List<String> pending = new ArrayList<>();
	public static int category = 1;
	public static boolean busy = false;
	
	public static synchronized void add(String logString)
	{
		pending.add(logString);
	}
	
	public static synchronized void flush()
	{
		LogWriter.appendToLog(pending, category);
		
		boolean bool = toggled;
		
		pending.clear();
		busy = false;
		
		boolean e = bool;
		bool = AbstractPacket.inverted;
		
		// toggled flips only when AbstractPacket.inverted is set, relative to the value read
		// before the write.
		if(bool)
		{
			toggled = !e;
		}
	}
	
	public static synchronized void discard()
	{
		pending.clear();
		busy = false;
	}
	public static boolean toggled;
}
