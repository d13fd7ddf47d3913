package eu.syrono.baymax.utils.image;

import com.comphenix.protocol.PacketType;

import eu.syrono.baymax.algorithms.MergedAnalyseResult;
import eu.syrono.baymax.algorithms.WardenState;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.utils.movementgraphic.MovementState;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URLEncoder;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.bukkit.Bukkit;

public class MovementImageReport implements WardenImage {


    private final MergedAnalyseResult analyseResult;
    private final List<WardenState> states;
    private final BufferedImage image;
    private final String name;
    private String data=null;
    private static final String[] STRINGS;

    static {
        // Decodes the encrypted string table
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\f';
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
                                    chunkLength = '\u0003';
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
                                key = 79;
                                break;
                            case 1:
                                key = 42;
                                break;
                            case 2:
                                key = 101;
                                break;
                            case 3:
                                key = 123;
                                break;
                            case 4:
                                key = 18;
                                break;
                            case 5:
                                key = 39;
                                break;
                            default:
                                key = 123;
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

    public MovementImageReport(List<WardenState> states,MergedAnalyseResult analyseResult){
        boolean toggle = Uploader.toggle;
        this.states=states;
        this.analyseResult=analyseResult;
        this.image=renderImage();
        this.name=states.get(0).getUUID()+STRINGS[10]+ Date.from(Instant.now()).toGMTString().replaceAll("","");
        encode();
        if (toggle)
            AbstractPacket.inverted = !AbstractPacket.inverted;
    }


    private BufferedImage renderImage() {
        BufferedImage res = new BufferedImage(1280, 720,2);
        Graphics2D graphics = res.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        boolean toggle = Uploader.toggle;
        graphics.setPaint(Color.BLACK);
        graphics.fillRect(0,0,1280, 720);
        graphics.setPaint(Color.YELLOW);
        graphics.drawString(
                STRINGS[7]+Bukkit.getOfflinePlayer(states.get(0).getUUID()).getName()+""+states.size()+STRINGS[6],
                10,
                20
        );
        graphics.setPaint(Color.LIGHT_GRAY);
        graphics.drawString(analyseResult.toString(),10,40);
        graphics.setPaint(Color.ORANGE);
        graphics.drawString(STRINGS[0],10,80);
        graphics.setPaint(Color.RED);
        graphics.drawString(STRINGS[1],10,100);
        graphics.setPaint(Color.YELLOW);
        graphics.drawString(STRINGS[2],10,120);
        graphics.setPaint(Color.WHITE);
        graphics.drawString(STRINGS[5],10,140);
        graphics.setPaint(Color.GREEN);
        graphics.drawString(STRINGS[8],10,160);

        double stepX =  1280/(double) states.size();
        double stepY = 720.0d/255.0d;

        double left = 0;
        double right;
        MovementState past = null;

        for(WardenState state:states){

            MovementState current = (MovementState) state;

            if (toggle) return res;

            // Flying packets repeat the previous position
            if (current.getType()== PacketType.Play.Client.FLYING){
                current = past;
                if (current==null)current = new MovementState(state.getUUID(),((MovementState)state).getX(),((MovementState)state).getY(),((MovementState)state).getZ(),((MovementState)state).getBlock(),true,null,false);
            }

            right = left+stepX;

            if (current.isSuspect()){
                graphics.setPaint(Color.RED);
            }else {
                if (current.isCheckable()){
                    graphics.setPaint(Color.YELLOW);
                }else {
                    graphics.setPaint(Color.WHITE);
                }
            }

            if (past==null){
                graphics.draw(new Line2D.Double(left, 720.0-(stepY*current.getY()), right, 720.0-(stepY*current.getY())));

                graphics.setPaint(Color.GREEN);

                graphics.draw(new Line2D.Double(left, 720.0-(stepY*current.getBlock()), right, 720.0-(stepY*current.getBlock())));
            }else {
                graphics.draw(new Line2D.Double(left, 720.0-(stepY*past.getY()), right, 720.0-(stepY*current.getY())));

                graphics.setPaint(Color.GREEN);

                graphics.draw(new Line2D.Double(left, 720.0-(stepY*past.getBlock()), right, 720.0-(stepY*current.getBlock())));
            }

            past=current;

            left = right;
        }

        graphics.finalize();
        graphics.dispose();

        return res;
    }

    @Override
    public void encode(){
        try {
            ByteArrayOutputStream byteArray = new ByteArrayOutputStream();

            ImageIO.write(image,STRINGS[9],byteArray);

            String encodedImage = Base64.encodeBase64String(byteArray.toByteArray());

            this.data=URLEncoder.encode(STRINGS[3],STRINGS[4])+""+URLEncoder.encode(encodedImage,STRINGS[4]);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public BufferedImage getImage() {
        return image;
    }

    @Override
    public String getData(){
        encode();
        return data;
    }

    public String getName() {
        return name;
    }
}
