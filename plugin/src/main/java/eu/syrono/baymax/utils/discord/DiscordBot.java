package eu.syrono.baymax.utils.discord;

import eu.syrono.baymax.Baymax;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class DiscordBot {

    public static final String API_URL;

    public static int debug;

    private static final String[] STRINGS;

    static {
        // Decodes the encrypted string table, then reads the webhook url
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0002';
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
                                    API_URL = Baymax.getBaymaxConfiguration().getDiscordWebHook();
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0004';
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
                                key = 66;
                                break;
                            case 1:
                                key = 105;
                                break;
                            case 2:
                                key = 38;
                                break;
                            case 3:
                                key = 109;
                                break;
                            case 4:
                                key = 37;
                                break;
                            case 5:
                                key = 91;
                                break;
                            default:
                                key = 32;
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

    public static boolean isConnected(){
        HttpURLConnection connection=openConnection(API_URL);
        if(debug==0&&connection==null)
            return false;
        connection.disconnect();
        return true;
    }

    public static void writeMessage(String account,String detection,String risk ,String icon){

        if(!isConnected())
            return;

        HttpURLConnection connection=openConnection(API_URL);

        if(connection==null)
            return;

        if(debug==0) {
            if (Double.parseDouble(risk) < 0.0d)
                risk = STRINGS[0];
            else
                risk = risk + "";
        }

        JSONObject jsonObject = DiscordUtils.buildJson(account,detection,risk,icon);

        sendPayload(connection,jsonObject.toString());

        connection.disconnect();
        Baymax.debug(jsonObject.toString());
    }

    private static HttpURLConnection openConnection(String url){
        HttpURLConnection connection=null;
        try{
            connection=(HttpURLConnection)new URL(url).openConnection();
            connection.addRequestProperty(STRINGS[1],STRINGS[3]);
            connection.addRequestProperty(STRINGS[5],STRINGS[2]);
            connection.setDoOutput(true);
            connection.setRequestMethod(STRINGS[4]);
            connection.connect();
        }catch(UnknownHostException e){
            e.printStackTrace();
            return null;
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }
        return connection;
    }

    private static void sendPayload(HttpURLConnection connection,String payload){
        try {
            if (debug==0){
                if (connection == null)
                    return;
            }

            OutputStream outputStream = connection.getOutputStream();

            outputStream.write(payload.getBytes());
            outputStream.flush();
            outputStream.close();

           connection.getInputStream().close();
           connection.disconnect();

        }catch (IOException e){
            e.printStackTrace();
        }
    }

}
