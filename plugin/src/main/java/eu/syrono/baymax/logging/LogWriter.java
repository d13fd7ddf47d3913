/*
 * Appends a batch of lines to a log file inside a directory whose path is an absolute path plus a
 * suffix, then writes a debug line naming the check category. LogBuffer.toggled, read once at
 * entry, picks the branch. When it is clear, the directory and file are created if absent and one
 * append is made. When it is set, the directory path itself is the target, appends repeat until
 * one throws, and AbstractPacket.inverted is then flipped. Path parts, the charset name and the
 * debug prefix come from the strings table built in the static block.
 */
package eu.syrono.baymax.logging;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.utils.Category;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

public class LogWriter {
    
    /**
	 * Appends data to the log.
	 * 
	 * @param data the lines to append
	 * @param checkID id of the check the lines belong to
	 */
	public static void appendToLog(List<String> data, int checkID)
	{
		boolean toggle = LogBuffer.toggled;
		
		// getAbsolutePath resolves a relative name against the JVM working directory before the
		// suffix is appended.
		File baymaxDir = new File(new File(strings[2]).getAbsolutePath() + strings[1]);
		
		boolean b = toggle;
		
		File logFile;
		
		if(b)
		{
			logFile = baymaxDir;
		}
		else
		{
			// mkdirs also creates missing parents; if creation fails, the later write throws an
			// IOException that is printed and ends the loop.
			if(!baymaxDir.exists())
			{
				baymaxDir.mkdirs();
			}
			
			logFile = new File(baymaxDir.getAbsolutePath() + strings[0]);
			
			// An existing file is reused, so lines accumulate across flushes; a failed create only
			// prints its trace and falls through to the write.
			if(!logFile.exists())
			{
				try
				{
					logFile.createNewFile();
				} catch(IOException ex)
				{
					ex.printStackTrace();
				}
			}
		}
		
		// Keeps appending while the toggle is set, until a write fails
		while(true)
		{
			Path path = logFile.toPath();
			
			try
			{
				// APPEND without CREATE requires the file to exist already, which is why it is
				// created above.
				Files.write(path, data, Charset.forName(strings[4]), StandardOpenOption.APPEND);
			} catch(IOException ex)
			{
				ex.printStackTrace();
				break;
			}
			
			// With the toggle clear, the loop exits after one successful write; e.g. a three-line
			// batch is appended exactly once.
			if(!b)
			{
				break;
			}
		}
		
		// Category.getById maps the numeric id passed in, which LogBuffer supplies from its
		// category field, to a name for the debug line.
		Baymax.logDebug(strings[3] + Category.getById(checkID).getName());
		
		if(b)
		{
			AbstractPacket.inverted = !AbstractPacket.inverted;
		}
	}
	
    private static final String[] strings;
    
    // Decodes the string constants
    static {
        // Results go into a fixed array of five, indexed by decode order and read by position in
        // appendToLog.
        String[] decoded = new String[5];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char partLength = '\n';
        int pos = -1;
        outer:
        while (true) {
            pos++;
            String part = source.substring(pos, pos + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int length = chars.length;
                int index = 0;
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 9;
                            break;
                        case 1:
                            key = 36;
                            break;
                        case 2:
                            key = 83;
                            break;
                        case 3:
                            key = 47;
                            break;
                        case 4:
                            key = 82;
                            break;
                        case 5:
                            key = 31;
                            break;
                        default:
                            key = 51;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ key);
                    index++;
                } while (index < length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += partLength) < sourceLength) {
                            partLength = source.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += partLength) < sourceLength) {
                            partLength = source.charAt(pos);
                            continue outer;
                        }
                        source = "";
                        sourceLength = "".length();
                        partLength = '\u0017';
                        pos = -1;
                        break;
                }
                pos++;
                part = source.substring(pos, pos + partLength);
                mode = 0;
            }
        }
    }
}
