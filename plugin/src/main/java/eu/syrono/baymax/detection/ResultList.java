package eu.syrono.baymax.detection;

import com.google.common.collect.Lists;

import eu.syrono.baymax.packetwrapper.AbstractPacket;

import java.util.List;

public class ResultList {
    List<CheckResult> results;
    
    public ResultList() {
        this.results = Lists.newArrayList();
    }
    
    public void addResult(final CheckResult result) {
        this.results.add(result);
    }
    
    @Override
    public String toString() {
        String acc = "";
        boolean b = CheckResult.inverted;
        for (final CheckResult checkResult : this.results) {
            acc = acc + checkResult.getLabel() + strings[1] + checkResult.getScore() + strings[0];
            if (!b) {
                continue;
            }
            break;
        }
        if (AbstractPacket.inverted) {
            CheckResult.inverted = !b;
        }
        return acc;
    }
    
    public List<CheckResult> getResults() {
        return this.results;
    }
    
    private static final String[] strings;
    
    // Decodes the string constants
    static {
        String[] decoded = new String[2];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char partLength = '\u0003';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = source.substring(pos, pos + partLength).toCharArray();
            int length = chars.length;
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 53;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 106;
                        break;
                    case 4:
                        key = 42;
                        break;
                    case 5:
                        key = 17;
                        break;
                    default:
                        key = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < sourceLength) {
                partLength = source.charAt(pos);
                continue;
            }
            strings = decoded;
            break;
        }
    }
}
