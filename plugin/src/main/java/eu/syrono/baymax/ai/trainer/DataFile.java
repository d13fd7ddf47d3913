/*
 * Appends collected training sample lines to a data file and logs the category they were saved
 * for.
 */
package eu.syrono.baymax.ai.trainer;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.utils.Category;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

public class DataFile {

    public static void save(List<String> samples, int category) {
        // The target is strings[0] appended to the absolute form of strings[1]; both come from the
        // decoded table.
        File file =  new File(new File(DataFile.strings[1]).getAbsolutePath() + DataFile.strings[0]);
        // Only the first save (savedCount 0) creates the directories and switches the target to
        // the child file strings[3], creating it if it is absent.
        if (TrainingData.savedCount == 0) {
            if (!file.exists())
                file.mkdirs();
            file = new File(file.getAbsolutePath() + DataFile.strings[3]);
            if (!file.exists())
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        try {
            // APPEND does not create a missing file, so the file has to exist already; the charset
            // is named by strings[4]. Write errors are printed, not thrown, so the caller still
            // clears its pending lines.
            Files.write(file.toPath(), samples, Charset.forName(DataFile.strings[4]), StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The numeric category is turned into its canonical name through Category.getById for the
        // log line.
        Baymax.debug(DataFile.strings[2] + Category.getById(category).getCanonicalName());
        // Each save after the first flips AbstractPacket.inverted, and TrainingData.save reads
        // that flag to decide whether to count the save.
        if (TrainingData.savedCount != 0)
            AbstractPacket.inverted = !AbstractPacket.inverted;
    }

    /**
     * Holds the five path, log and charset texts used above.
     */
    private static final String[] strings;

    static {
        // XOR-encoded entries, each prefixed by its length; the first entry's length of each part is given here
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int entryLength = 17;
        int pos = -1;
        boolean secondPart = false;
        // Same scheme as elsewhere: per-character XOR by position mod 7 (remainder 6 keeps 109),
        // lengths stored between entries, and a second packed string that starts with length 10.
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int r = 109;
                switch (i % 7) {
                    case 0:
                        r = 40;
                        break;
                    case 1:
                        r = 85;
                        break;
                    case 2:
                        r = 111;
                        break;
                    case 3:
                        r = 27;
                        break;
                    case 4:
                        r = 94;
                        break;
                    case 5:
                        r = 109;
                        break;
                }
                chars[i] = (char) (chars[i] ^ r);
            }
            decoded[count++] = new String(chars).intern();
            pos += entryLength;
            if (pos < length) {
                entryLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) break;
            secondPart = true;
            packed = "";
            length = packed.length();
            entryLength = 10;
            pos = -1;
        }
        strings = decoded;
    }
}
