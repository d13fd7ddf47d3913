/*
 * Runs collected player data through the plugin's analysis engines. analyse gives null when the AI
 * is missing or unusable, the register is corrupted, or the engine has no answer.
 */
package eu.syrono.baymax.utils.result;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.ai.AI;
import eu.syrono.baymax.ai.AIAnalyseResult;
import eu.syrono.baymax.ai.Result;
import eu.syrono.baymax.combat.Analyzer;
import eu.syrono.baymax.combat.Prediction;
import eu.syrono.baymax.util.StatsCollector;
import eu.syrono.baymax.utils.ActionRegister;

public class ResultFactory {

    public static Result analyse(ActionRegister register) {
        AI ai = Baymax.getAI();
        if (ai == null || !ai.canUse() || register.isCorrupted()) {
            return null;
        }
        AIAnalyseResult analyseResult = ai.analyse(register.toSample());
        if (analyseResult == null) {
            return null;
        }
        return analyseResult.getResult();
    }

    /**
     * Returns null when analysis could not run at all, {FALSE, null} when the analyzer ran without
     * a prediction, and {TRUE, best} otherwise, so callers check index 0 before reading index 1.
     */
    public static Object[] analyze(StatsCollector stats) {
        Analyzer controller = Baymax.getAnalyzer();
        if (controller == null || !controller.isActive() || stats.hasNaN()) {
            return null;
        }
        Prediction prediction = controller.analyze(stats.toJson());
        if (prediction == null) {
            return new Object[] {Boolean.FALSE, null};
        }
        return new Object[] {Boolean.TRUE, prediction.getBest()};
    }
}
