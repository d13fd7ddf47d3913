/*
 * Buffers sample lines during training and passes them to DataFile on save. Its synchronized
 * static methods keep register, save and cancel from interleaving on the shared list.
 */
package eu.syrono.baymax.ai.trainer;

import eu.syrono.baymax.packetwrapper.AbstractPacket;

import java.util.ArrayList;
import java.util.List;

public class TrainingData {

    static List<String> pending = new ArrayList<>();
    public static int category = 1;
    public static boolean training = false;
    public static int savedCount = 0;

    public static synchronized void register(String data) {
        pending.add(data);
    }

    /**
     * The write finishes before pending is cleared; savedCount grows only when inverted is set
     * afterwards.
     */
    public static synchronized void save() {
        DataFile.save(pending, category);
        pending.clear();
        training = false;
        if (AbstractPacket.inverted) savedCount++;
    }

    public static synchronized void cancel() {
        pending.clear();
        training = false;
    }
}
