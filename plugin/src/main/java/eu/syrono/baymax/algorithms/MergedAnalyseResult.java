/*
 * Collects the results of one detection pass in the order they were added, and renders them as one
 * concatenated string.
 */
package eu.syrono.baymax.algorithms;

import com.google.common.collect.Lists;

import eu.syrono.baymax.packetwrapper.AbstractPacket;

import java.util.List;

public class MergedAnalyseResult {

    List<AnalyseResult> results = Lists.newArrayList();

    public void addResult(AnalyseResult analyseResult) {
        results.add(analyseResult);
    }

    @Override
    public String toString() {
        String out = "";
        for(AnalyseResult ar : results) {
            out += "" + ar.getHackName() + "" + ar.getLevel() + "";
        }
        // Rendering has a side effect: whenever AbstractPacket.inverted is set, each call also
        // increments the shared AnalyseResult.count.
        if(AbstractPacket.inverted) AnalyseResult.count++;
        return out;
    }

    public List<AnalyseResult> getResults() {
        return results;
    }
}
