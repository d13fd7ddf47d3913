/*
 * Reduces a player sample, made of named numeric series, to three statistics per series (sample
 * variance, mean absolute difference between neighbouring values, and average) and sends them
 * either to a training recorder or to a classifier. Classification goes through analyse(double[]),
 * which asks a local library or a remote service and returns a category with a score that
 * analyse(Sample) wraps in an AIAnalyseResult. Every method reads the static Players.enabled flag
 * first, and that flag shortens loops and switches branches throughout, so the same input can take
 * different paths. Known samples in the static list, if any, are compared against the input before
 * the statistics are built.
 */
package eu.syrono.baymax.ai;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.trainer.TrainingData;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.utils.NumberUtils;
import eu.syrono.baymax.utils.lib.BaymaxLIBUtils;
import eu.syrono.baymax.utils.web.URLRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.json.JSONArray;
import org.json.JSONObject;

public class AI {

    /**
     * Labelled reference samples; starts empty, and analyse(Sample) compares the incoming sample
     * against each entry by the keys they share.
     */
    private static List<Sample> samples;
    /**
     * Six decoded strings, used by index: 4 is the request prefix, 0 and 5 are JSON field names, 1
     * and 2 are message prefixes, and 3 names the series left out of the statistics.
     */
    private static final String[] lookupStrings;


    // Decodes the lookup strings: each packed string holds chunks led by their length,
    // every chunk is XORed with a repeating 7-value key.
    static {
        // Slots are filled in decoding order, and the rest of the class relies on those fixed
        // positions.
        String[] strings = new String[6];
        int stringIndex = 0;
        String lookupString = "";
        int length = lookupString.length();
        char chunkLength = 5;
        // Starts at -1 because the loop increments it before reading the first chunk.
        int position = -1;
        boolean secondPart = false;

        while (true) {
            position++;
            char[] charArray = lookupString.substring(position, position + chunkLength).toCharArray();

            for (int l = 0; l < charArray.length; l++) {
                int key;
                switch (l % 7) {
                    case 0:
                        key = 50;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 45;
                        break;
                    case 4:
                        key = 105;
                        break;
                    case 5:
                        key = 121;
                        break;
                    default:
                        key = 25;
                        break;
                }
                charArray[l] = (char) (charArray[l] ^ key);
            }

            // Interning lets later identity comparisons with equal literals succeed.
            strings[stringIndex++] = new String(charArray).intern();

            // After a chunk, the char at the new position gives the next chunk's length, and the
            // loop's increment then steps past it: a 5-char chunk at 0..4 leaves position at 5,
            // charAt(5) is read, and the next chunk starts at 6.
            if ((position += chunkLength) < length) {
                chunkLength = lookupString.charAt(position);
                continue;
            }

            if (secondPart) {
                break;
            }

            // the remaining entries come from a second packed string whose first chunk is 29 long
            lookupString = "";
            length = lookupString.length();
            chunkLength = 29;
            position = -1;
            secondPart = true;
        }

        lookupStrings = strings;
        samples = new ArrayList<>();
    }

    /**
     * Returns a two-element array of category and score, or null. With the flag off, it accepts
     * exactly nine values, three statistics for each of three series, and sends them to the local
     * library unless the configuration uses the public network.
     */
    public Object[] analyse(double[] values) {
        boolean debug = Players.enabled;
        // holds the value count, or whether the public network is used
        int length = values.length;
        if (!debug) {
            if (length != 9) {
                return null;
            }
            length = Baymax.getBaymaxConfiguration().usesPublicNetwork() ? 1 : 0;
        }
        if (length == 0) {
            return BaymaxLIBUtils.analyse(values);
        }
        String inputValues = "";
        // Values are concatenated in order with no separator, so {1.0, 2.5} becomes "1.02.5". With
        // the flag on, only the first value is taken.
        for (int i = 0; i < values.length; i++) {
            inputValues += values[i] + "";
            if (debug) {
                break;
            }
        }
        if (debug || inputValues != "") {
            String result = URLRequester.request(lookupStrings[4] + inputValues + "");
            // A failed request yields UNKNOWN with a score of 1 instead of null, so callers still
            // get a result.
            if (result == null) {
                return new Object[] { Category.UNKNOWN, 1 };
            }
            JSONObject object = new JSONObject(result);

            // The category id arrives as a JSON number and the int cast truncates it, so 2.9
            // selects id 2.
            return new Object[] { Category.getById((int) object.getDouble(lookupStrings[0])), object.getDouble(lookupStrings[5]) };
        }
        return null;
    }

    /**
     * Computes per-series statistics for the sample, broadcasts them once for each known sample,
     * then packs them into a flat array. In training mode, or when the flag allows it, it records
     * them as a line; otherwise it classifies them. It returns null except on the classification
     * path.
     */
    public AIAnalyseResult analyse(Sample result) {
        // Maps label to series key to a list of closeness percentages, one list for each shared
        // key.
        HashMap<String, HashMap<String, List<Double>>> map = new HashMap<>();

        samples.forEach((known) -> {
            map.put(known.label, new HashMap<>());

            // A one-element array, so the lambda below can append to a string while the variable
            // stays effectively final.
            String[] build = new String[] {
                    lookupStrings[1]
            };

            result.getData().keySet().stream().filter((key) -> known.getData().keySet().contains(key)
                    && (Players.enabled || !key.equalsIgnoreCase(lookupStrings[3]))).forEach((key) -> {
                boolean debug = Players.enabled;
                JSONArray sample = known.getData().getJSONArray(key);
                double samplesAverage = 0D;

                List<Double> datas = new ArrayList<>();

                int o = 0;
                while (o < sample.length()) {
                    datas.add(sample.getDouble(o));
                    samplesAverage += sample.getDouble(o);
                    o++;
                    if (debug)
                        break;
                }
                // Divides by the number of values read; an empty series gives 0/0, which is NaN.
                samplesAverage /= datas.size();

                double samplesVariance = 0.0;

                int m = 0;
                while (m < sample.length()) {
                    samplesVariance += Math.pow(sample.getDouble(m) - samplesAverage, 2);
                    m++;
                    if (debug)
                        break;
                }
                // Divides by n-1, which gives the sample variance: the values 2 and 4 have an
                // average of 3, the squared deviations sum to 2, and 2/1 = 2. A single value gives
                // NaN.
                samplesVariance /= (datas.size() - 1);

                double samplesMAD = 0.0;

                int l = 1;
                while (l < sample.length()) {
                    // Sums the absolute steps between neighbours: for 2, 4, 3 that is 2 + 1 = 3,
                    // and dividing by n-1 = 2 gives 1.5.
                    samplesMAD += Math.abs(sample.getDouble(l) - sample.getDouble(l - 1));
                    l++;
                    if (debug)
                        break;
                }
                samplesMAD /= (datas.size() - 1);


                JSONArray resultSample = result.getData().getJSONArray(key);
                double resultAverage = 0D;
                List<Double> resultDataList = new ArrayList<>();

                int j = 0;
                while (j < resultSample.length()) {
                    resultDataList.add(resultSample.getDouble(j));
                    resultAverage += resultSample.getDouble(j);
                    j++;
                    if (debug)
                        break;
                }
                resultAverage /= resultDataList.size();

                double resultVariance = 0.0;

                int k = 0;
                while (true) {
                    if (k < resultSample.length()) {
                        resultVariance += Math.pow(resultSample.getDouble(k) - resultAverage, 2);
                        k++;
                        if (debug)
                            break;
                        continue;
                    }
                    // only a full pass is turned into the sample variance
                    resultVariance /= (resultDataList.size() - 1);
                    break;
                }

                double resultMAD = 0.0;

                int i = 1;
                while (true) {
                    if (i < resultSample.length()) {
                        resultMAD += Math.abs(resultSample.getDouble(i) - resultSample.getDouble(i - 1));
                        i++;
                        if (debug)
                            break;
                        continue;
                    }
                    // Divides by the full value count, unlike the known-sample figure above, which
                    // divides by n-1.
                    resultMAD /= resultDataList.size();


                    build[0] += resultVariance + "";
                    build[0] += resultMAD + "";
                    build[0] += resultAverage + "";

                    map.get(known.label).put(key, new ArrayList<>());
                    break;
                }

                // Turns the gap between the two averages into a score: averages of 0.50 and 0.52
                // differ by 0.02, times 100 gives 2, and |1 - 2| = 1. Equal averages also give 1.
                double percentage = Math.abs(1 - Math.abs(100 * (Math.max(samplesAverage, resultAverage) - Math.min(samplesAverage, resultAverage))));

                if (!debug)
                    percentage = percentage > 100 ? 100 : percentage;

                map.get(known.label).get(key).add(percentage);

                samplesVariance = 0.0;
                resultVariance = 0.0;
            });

            // One message for each known sample, carrying every shared key's variance, MAD and
            // average, concatenated.
            Bukkit.broadcastMessage(lookupStrings[2] + build[0]);
        });

        // Sized for three statistics per key, minus one key: the one skipped below.
        double[] resultData = new double[(result.getData().keySet().size() - 1) * 3];

        boolean debug = Players.enabled;
        int index = 0;
        String build = "";

        Iterator<String> iterator = result.getData().keySet().iterator();

        keys:
        while (iterator.hasNext()) {
            String key = iterator.next();

            if (key.equalsIgnoreCase(lookupStrings[3]))
                continue;

            double resultVariance = 0.0;

            JSONArray resultSample = result.getData().getJSONArray(key);
            double resultAverage = 0D;
            int count = 0;

            int j = 0;
            while (j < resultSample.length()) {
                count++;
                resultAverage += resultSample.getDouble(j);
                j++;
                if (debug)
                    break;
            }
            resultAverage /= count;

            double resultMAD = 0.0;

            int k = 0;
            while (k < resultSample.length()) {
                double term = Math.pow(resultSample.getDouble(k) - resultAverage, 2);
                if (debug) {
                    // the first term is carried over into the MAD sum instead
                    resultMAD = resultVariance + term;
                    break;
                }
                resultVariance += term;
                k++;
            }

            // With the flag on, the loop jumps to the next key after one step, so nothing is
            // stored for this key.
            int i = 1;
            while (i < resultSample.length()) {
                resultMAD += Math.abs(resultSample.getDouble(i) - resultSample.getDouble(i - 1));
                i++;
                if (debug)
                    continue keys;
            }
            resultMAD /= count;

            resultVariance = resultVariance / (count - 1);

            // The layout is variance, MAD, average for each key, in the key set's iteration order;
            // this is the nine-value order analyse(double[]) expects.
            resultData[index] = resultVariance;
            index += 1;
            resultData[index] = resultMAD;
            index += 1;
            resultData[index] = resultAverage;
            index += 1;

            build += resultVariance + "";
            build += resultMAD + "";
            build += resultAverage + "";
        }

        // A training line ends with the category currently being trained.
        build += TrainingData.category + "";

        Baymax.debug(build);

        int arrayLength = NumberUtils.getArrayLength(resultData);
        boolean weka;

        if (!debug) {
            // Rejects the sample unless getArrayLength reports every slot as filled.
            if (arrayLength < (result.getData().keySet().size() - 1) * 3)
                return null;
            weka = TrainingData.training;
        } else {
            weka = arrayLength != 0;
        }

        // Recording a training line stops here and the method returns null.
        if (weka) {
            TrainingData.register(build);
        } else {
            Object[] analysis = analyse(resultData);

            if (debug)
                return null;

            if (analysis == null)
                return null;

            AIAnalyseResult analyseResult = new AIAnalyseResult(analysis);

            // This line is reached only with the flag off, so when AbstractPacket.inverted is set
            // it turns the flag on for every later call.
            if (AbstractPacket.inverted)
                Players.enabled = !debug;

            return analyseResult;
        }
        return null;
    }

    /**
     * With the flag on, the method is usable only over the public network; otherwise it is usable
     * over the public network, or when the local library is not training.
     */
    public boolean canUse() {
        boolean debug = Players.enabled;
        boolean usesPublicNetwork = Baymax.getBaymaxConfiguration().usesPublicNetwork();
        return debug ? usesPublicNetwork : (usesPublicNetwork || !BaymaxLIBUtils.training);
    }

}
