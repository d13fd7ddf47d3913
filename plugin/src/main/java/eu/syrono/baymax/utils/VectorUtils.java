package eu.syrono.baymax.utils;

import org.nd4j.linalg.api.ndarray.INDArray;
import org.nd4j.linalg.factory.Nd4j;

public class VectorUtils {


    /**
     * Creates an array of the given size that is 1 at the given position and 0 elsewhere.
     */
    public static INDArray getIndexedArray(final int size, final int position) {
        double[] indexed = new double[size];
        indexed[position] = 1;

        return Nd4j.create(indexed);
    }

}
