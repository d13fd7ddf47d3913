package eu.syrono.baymax.utils.lib;

import org.nd4j.linalg.factory.Nd4j;

public class BaymaxLIBUtils {

    public static boolean training;

    public static void setup() {
        training = true;
        try {
            Nd4j.getBackend();
        } catch (Throwable error) {
            error.printStackTrace();
            return;
        }
        training = false;
    }

    public static Object[] analyse(double[] values) {
        // The model is not part of this project, so the local engine has no answer
        return null;
    }
}
