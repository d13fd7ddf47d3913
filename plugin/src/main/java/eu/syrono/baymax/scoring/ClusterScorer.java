/*
 * Scores a list of entries by the share that belong to long vertical runs. Consecutive tracked
 * packets that rise while keeping x and z within 0.1 of the previous one build a streak, and once
 * a streak reaches 10 its packets are marked suspect. While AbstractPacket.inverted is set, the
 * static checked flag toggles after each call, so alternate calls skip the scan and reuse the last
 * match count.
 */
package eu.syrono.baymax.scoring;

import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.detection.CheckResult;
import eu.syrono.baymax.detection.Detector;
import eu.syrono.baymax.detection.PlayerInfo;
import eu.syrono.baymax.tracking.packets.TrackedPacket;

import java.util.ArrayList;
import java.util.List;

public class ClusterScorer implements Detector
{
	double totalCount = 0.0;
	double matchCount = 0.0;
	public static boolean checked;
	
	@Override
	public CheckResult evaluate(List<PlayerInfo> entries)
	{
		if (entries.isEmpty())
			return null;
		totalCount = entries.size();
		List<PlayerInfo> blackList = new ArrayList<>();
		List<PlayerInfo> candidates = new ArrayList<>();
		TrackedPacket tp = null;
		boolean wasChecked = checked;
		int streak = 0;
		// while checked, a non-empty list keeps the previous match count
		if (!wasChecked || entries.isEmpty())
		{
			for (PlayerInfo entry : entries)
			{
				// Other entries are skipped without resetting the streak or tp, so the next
				// tracked packet is compared with the last tracked one.
				if (!(entry instanceof TrackedPacket))
					continue;
				
				TrackedPacket current = (TrackedPacket) entry;
				if (tp != null)
				{
					// a rising packet at nearly the same x and z continues the streak
					if (tp.getY() < current.getY() && Math.abs(tp.getX() - current.getX()) < 0.1
							&& Math.abs(tp.getZ() - current.getZ()) < 0.1 && current.isCheckable())
					{
						streak++;
						// At streak 10, eleven packets have risen in a row; the ten held as
						// candidates move to the black list with the current one, and later
						// packets in the same run are added one by one.
						if (streak >= 10)
						{
							blackList.addAll(candidates);
							candidates.clear();
							if (!blackList.contains(tp))
								blackList.add(tp);
							if (!blackList.contains(current))
								blackList.add(current);
						}
						else
						{
							if (!candidates.contains(tp))
								candidates.add(tp);
							if (!candidates.contains(current))
								candidates.add(current);
						}
					}
					else
					{
						candidates.clear();
						streak = 0;
					}
				}
				tp = current;
			}
			blackList.stream().forEach(PlayerInfo::setSuspect);
			matchCount = blackList.size();
		}
		// With 20 entries and 12 of them blacklisted, the score is 12 / 20 × 100 = 60.
		final CheckResult checkResult = new CheckResult((matchCount / totalCount) * 100, label);
		if (AbstractPacket.inverted)
			checked = !wasChecked;
		
		return checkResult;
	}
	
	private static final String label;
	static
	{
		String clusterLabel = "";
		char[] source = clusterLabel.toCharArray();
		for (int index = 0; source.length > index; index++)
		{
			source[index] = (char) (source[index] ^ "\u001eCD/tA$".toCharArray()[index % 7]);
		}
		clusterLabel = new String(source).intern();
		label = clusterLabel;
	}
}
