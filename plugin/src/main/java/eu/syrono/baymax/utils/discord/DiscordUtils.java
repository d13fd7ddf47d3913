package eu.syrono.baymax.utils.discord;

import eu.syrono.baymax.packetwrapper.AbstractPacket;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscordUtils {

    private static final String[] STRINGS;

    static {
        // Decodes the encrypted string table
        String[] decoded = new String[14];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer: while (true) {
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int nextStage = -1;
            while (true) {
                int stage = nextStage;
                char[] source = chunk.toCharArray();
                int sourceLength = source.length;
                int position = 0;
                int limit = sourceLength;
                char[] chars = source;
                int finished;
                if (sourceLength <= 1) {
                    finished = 0;
                } else {
                    finished = 1;
                }
                while (true) {
                    if (finished != 0) {
                        if ((limit = limit) <= position) {
                            String value = new String(chars).intern();
                            int remaining = limit;
                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0005';
                                    offset = -1;
                                    break;
                            }
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            nextStage = 0;
                            break;
                        }
                        finished = 0;
                        continue;
                    }
                    char[] target = chars;
                    int targetIndex = position;
                    while (true) {
                        char current = target[targetIndex];
                        int key;
                        switch (position % 7) {
                            case 0:
                                key = 75;
                                break;
                            case 1:
                                key = 43;
                                break;
                            case 2:
                                key = 93;
                                break;
                            case 3:
                                key = 38;
                                break;
                            case 4:
                                key = 108;
                                break;
                            case 5:
                                key = 15;
                                break;
                            default:
                                key = 127;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ key);
                        position++;
                        if ((limit = limit) != 0) {
                            finished = 1;
                            break;
                        }
                        target = chars;
                        targetIndex = limit;
                    }
                }
            }
        }
    }

    public static JSONObject buildJson(String account, String detection, String risk, String icon){

        JSONObject base = new JSONObject();

        JSONObject child = new JSONObject();

        child.put(STRINGS[6],11521941);

        JSONObject author = buildImageObject(icon);

        child.put(STRINGS[4], author);

        JSONObject footer;

        footer = buildImageObject(STRINGS[5] + account + STRINGS[8]);

        child.put(STRINGS[7], footer);

        JSONArray fieldsArray = new JSONArray();

        fieldsArray.put(buildField(STRINGS[9],account,false));
        fieldsArray.put(buildField(STRINGS[1],detection,true));
        fieldsArray.put(buildField(STRINGS[10],risk,false));

        child.put(STRINGS[2],fieldsArray);

        JSONArray embedArray = new JSONArray();

        embedArray.put(child);

        base.put(STRINGS[13],embedArray);

        if (DiscordBot.debug != 0)
            AbstractPacket.inverted = !AbstractPacket.inverted;

        return base;
    }

    private static JSONObject buildField(String key, String value, boolean inline){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(STRINGS[3],key);
        jsonObject.put(STRINGS[12],value);
        jsonObject.put(STRINGS[0],inline);
        return jsonObject;
    }

    private static JSONObject buildImageObject(String icon){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(STRINGS[11],icon);
        return jsonObject;
    }
}
