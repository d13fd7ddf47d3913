/*
 * Turns a classification into a Result. When scores is set, it picks the label with the lowest
 * average score and falls back to a fixed name when confidence is 65 or less. Otherwise it reads
 * the array from AI.analyse: a Category and a fraction in normal heuristics mode, or a type id, a
 * fraction and an ai value in other modes. Each fraction is scaled by 100.
 */
package eu.syrono.baymax.ai;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.heuristics.Heuristics;
import eu.syrono.baymax.utils.Category;

import java.util.HashMap;

public class AIAnalyseResult {

    /**
     * Maps label to key to a score; a lower average means a closer match.
     */
    private HashMap<String, HashMap<String, Double>> scores;
    private Object[] values;
    private static final String fallbackName;

    // Decodes the fallback name with a repeating 7-value XOR key.
    static {
        char[] thing = "".toCharArray();

        for (int i = 0; i < thing.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 74;
                    break;
                case 4:
                    key = 31;
                    break;
                case 5:
                    key = 110;
                    break;
                default:
                    key = 3;
                    break;
            }
            thing[i] = (char) (thing[i] ^ key);
        }

        fallbackName = new String(thing).intern();
    }

    public AIAnalyseResult(Object[] values) {
        this.values = values;
    }

    public Result getResult() {
        boolean debug = Players.enabled;
        if (scores != null) {
            String name = null;

            // Starts high, so any real average replaces it.
            double bestDifference = 1000.0D;

            search:
            {
                for (String string : scores.keySet()) {

                    // the flag stops the search before the first entry is scored
                    if (debug)
                        break search;

                    double average = 0.0;
                    double count = 0.0D;

                    for (String key : scores.get(string).keySet()) {
                        average += scores.get(string).get(key).doubleValue();
                        count += 1.0D;
                    }
                    // A label with no keys gives 0/0, which is NaN; NaN never compares as smaller,
                    // so that label is skipped.
                    average /= count;

                    if (average < bestDifference) {
                        name = string;
                        bestDifference = average;
                    }
                }

                double confidence = 100 - bestDifference;

                if (!debug) {
                    // A best average of 20 gives confidence 80 and keeps the label, and the Result
                    // is 100 - 20 = 80. A best average of 40 gives 60, so the label switches to
                    // the fallback, and bestDifference becomes 0, which yields 100.
                    if (!(confidence <= 65.0))
                        break search;
                    name = fallbackName;
                    confidence = 0;
                }

                bestDifference = confidence;
            }

            return new Result(Category.getByName(name), 100 - bestDifference);
        }

        Heuristics heuristics = Baymax.getHeuristics();

        if (!debug) {
            if (heuristics.getMode() == Heuristics.Mode.NORMAL) {
                Category type = (Category) values[0];
                // A fraction such as 0.87 becomes 87.
                double percentage = Double.parseDouble(values[1] + "") * 100;
                return new Result(type, percentage);
            }
            heuristics = Baymax.getHeuristics();
        }

        // In other modes values[0] holds an Integer type id, not a Category.
        String type = heuristics.getTypeById((Integer) values[0]).getName();

        double percentage = Double.parseDouble(values[1] + "") * 100;

        double ai = Double.parseDouble(values[2] + "");

        Object custom = new CustomResult(type, percentage, ai);

        if (!debug)
            return (Result) custom;

        return new Result((Category) custom, Double.parseDouble(values[1] + "") * 100);
    }

}
