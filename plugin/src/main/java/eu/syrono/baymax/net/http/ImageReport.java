/*
 * Draws a 1280x720 chart of a list of player snapshots and turns it into a request body: Base64 of
 * the written image bytes, URL-encoded, after a URL-encoded prefix from the string table. The
 * constructor stores the snapshots and status, renders the canvas once, builds a report id from
 * the first snapshot's UUID and the current time, and then encodes. getBody encodes again on each
 * call from the same canvas. The list must be non-empty and hold TrackedPacket objects, since
 * element 0 is read directly and each element is cast while drawing.
 */
package eu.syrono.baymax.net.http;

import com.comphenix.protocol.PacketType;

import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.detection.PlayerInfo;
import eu.syrono.baymax.detection.ResultList;
import eu.syrono.baymax.tracking.packets.TrackedPacket;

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

/**
 * Renders a graph based on the player move history in a BufferedImage and
 * encodes it to a URL-encoded Base64 string for a request body.
 */
public class ImageReport implements Payload {

	/**
	 * Must be non-empty: the constructor and createCanvas both call get(0), and each element is
	 * cast to TrackedPacket when drawn.
	 */
	private final java.util.List<PlayerInfo> snapshots;
	private final ResultList status;

	private final String reportId;

	/**
	 * Rendered once in the constructor and never redrawn, so changes made later to the snapshot
	 * list do not show in the image.
	 */
	private final BufferedImage canvas;
	
	/**
	 * Stays null, or keeps its earlier value, when writing the image throws inside encode.
	 */
	private String encodedImage = null;

	private static final String[] stringTable;

	static { // decodes the string table
		// Same scheme as the other string table: chunks are XOR-ed with a seven-value repeating
		// key, interned, and stored in order.
		String[] strings = new String[11];
		String source = "";
		int stringIndex = 0;
		int start = "".length();
		char delimiter = '\26';
		int stringOffset = -1;
		decode: while (true) {
			stringOffset++;
			String key = source.substring(stringOffset, stringOffset
					+ delimiter);
			int flag = -1;
			while (true) {
				char[] charArray = key.toCharArray();
				int i = 0;
				int n = charArray.length;
				do {
					int l;
					switch (i % 7) {
					case 0:
						l = 'K';
						break;
					case 1:
						l = 'P';
						break;
					case 2:
						l = '<';
						break;
					case 3:
						l = 29;
						break;
					case 4:
						l = 75;
						break;
					case 5:
						l = 'w';
						break;
					default:
						l = 18;
						break;
					}
					charArray[i] = (char) (charArray[i] ^ l);
					i++;
				} while (i < n);
				String s = new String(charArray).intern();
				strings[stringIndex++] = s;
				stringOffset += delimiter;
				if (stringOffset < start) {
					delimiter = source.charAt(stringOffset);
					if (flag != 0)
						continue decode;
				} else if (flag == 0) {
					break decode;
				} else {
					source = "";
					start = "".length();
					delimiter = '\20';
					stringOffset = -1;
				}
				stringOffset++;
				key = source.substring(stringOffset, stringOffset
						+ delimiter);
				flag = 0;
			}
		}
		stringTable = strings;
	}

	public ImageReport(java.util.List<PlayerInfo> snapshots, ResultList status) {
		boolean b = ApiClient.sending;
		this.encodedImage = null;
		boolean flag1 = b;
		this.snapshots = snapshots;
		this.status = status;
		// createCanvas reads snapshots and status, so both fields must be assigned before this
		// call, and encode after it needs the canvas.
		this.canvas = createCanvas();
		// The id joins the first snapshot's UUID, a table separator and the current time in the
		// GMT text form of the deprecated Date.toGMTString.
		this.reportId = snapshots.get(0).getUuid() + stringTable[9]
				+ Date.from(Instant.now()).toGMTString().replaceAll("", "");
		encode();
		if (flag1)
			AbstractPacket.inverted = !AbstractPacket.inverted;
	}

	private BufferedImage createCanvas() {
		final BufferedImage canvas = new BufferedImage(1280, 720,
				BufferedImage.TYPE_INT_ARGB);

		final java.awt.Graphics2D graphics2D = canvas.createGraphics();
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		boolean flag1 = ApiClient.sending;
		graphics2D.setPaint(Color.BLACK);
		boolean flag2 = flag1;

		graphics2D.fillRect(0, 0, 1280, 720);

		graphics2D.setPaint(Color.YELLOW);
		final String username = Bukkit.getOfflinePlayer(
				snapshots.get(0).getUuid()).getName();
		// The header shows the player's name and the snapshot count. The lines below are a legend
		// whose colours match the red, yellow, white and green lines drawn in the chart.
		graphics2D.drawString(stringTable[5] + username + ""
				+ snapshots.size() + stringTable[6], 10, 20);
		graphics2D.setPaint(Color.LIGHT_GRAY);
		graphics2D.drawString(status.toString(), 10, 40);
		graphics2D.setPaint(Color.ORANGE);
		graphics2D.drawString(stringTable[10], 10, 80);
		graphics2D.setPaint(Color.RED);
		graphics2D.drawString(stringTable[0], 10, 100);
		graphics2D.setPaint(Color.YELLOW);
		graphics2D.drawString(stringTable[8], 10, 120);
		graphics2D.setPaint(Color.WHITE);
		graphics2D.drawString(stringTable[7], 10, 140);
		graphics2D.setPaint(Color.GREEN);
		graphics2D.drawString(stringTable[3], 10, 160);

		// Each snapshot gets an equal horizontal slice, so 640 snapshots give dx = 2.0 pixels. A Y
		// or block value v is drawn at 720 - v*720/255, so 0 sits on the bottom edge and 255 on
		// the top; for example 127.5 lands at y = 360.
		final double dx = 1280.0 / snapshots.size();
		final double multiplier = 720 / 255.0;
		TrackedPacket lastPacket = null;

		double currX = 0.0;
		for (final PlayerInfo p : this.snapshots) {

			TrackedPacket currPacket = (TrackedPacket) p;
			if (flag2)
				return canvas;

			// a flying packet is drawn with the previous packet's values
			if (currPacket.getPacketType() == PacketType.Play.Client.FLYING) {
				// When the first snapshot is a flying packet there is no previous one, so a new
				// TrackedPacket is built from p's own coordinates and block value.
				currPacket = lastPacket;
				if (currPacket == null)
					currPacket = new TrackedPacket(p.getUuid(),
							((TrackedPacket) p).getX(),
							((TrackedPacket) p).getY(),
							((TrackedPacket) p).getZ(),
							((TrackedPacket) p).getBlock(), true,
							null, false);
			}

			final double x1 = currX;
			currX += dx;
			final double x2 = currX;

			// Suspect wins over highlighted: a packet that is both is drawn red.
			if (currPacket.isSuspect())
				graphics2D.setPaint(Color.RED);
			else
				graphics2D.setPaint(currPacket.isHighlighted() ? Color.YELLOW
						: Color.WHITE);

			// The first slice has no predecessor and is drawn as flat lines at its own height.
			// Later slices run from the previous value to the current one.
			if (lastPacket == null) {
				graphics2D.draw(new Line2D.Double(x1, 720
						- (multiplier * currPacket.getY()), x2, 720
						- (multiplier * currPacket.getY())));

				graphics2D.setPaint(Color.GREEN);
				graphics2D.draw(new Line2D.Double(x1, 720
						- (multiplier * currPacket.getBlock()), x2, 720
						- (multiplier * currPacket.getBlock())));
			} else {
				graphics2D.draw(new Line2D.Double(x1, 720
						- (multiplier * lastPacket.getY()), x2, 720
						- (multiplier * currPacket.getY())));

				graphics2D.setPaint(Color.GREEN);
				graphics2D.draw(new Line2D.Double(x1, 720
						- (multiplier * lastPacket.getBlock()), x2, 720
						- (multiplier * currPacket.getBlock())));
			}
			// Since a flying entry stores the reused packet, a run of flying packets keeps drawing
			// the last non-flying values as flat segments.
			lastPacket = currPacket;
		}

		graphics2D.finalize();
		graphics2D.dispose();

		return canvas;
	}

	@Override
	public void encode() {
		try {
			final ByteArrayOutputStream bos = new org.apache.commons.io.output.ByteArrayOutputStream();
			// ImageIO.write returns false, without throwing, when no writer matches the format
			// name, and the byte array is then empty.
			ImageIO.write(this.canvas, stringTable[1], bos);
			final String encodedImage = Base64
					.encodeBase64String(bos.toByteArray());
			// Both parts go through URLEncoder with the charset named in the table, so the Base64
			// characters '+', '/' and '=' become %2B, %2F and %3D.
			this.encodedImage = java.net.URLEncoder.encode(stringTable[4],
					stringTable[2])
					+ ""
					+ java.net.URLEncoder.encode(encodedImage,
							stringTable[2]);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public BufferedImage getImage() {
		return this.canvas;
	}

	@Override
	public String getBody() {
		// Encodes again on every call, so each body costs a full image write.
		encode();
		return encodedImage;
	}

	public String getReportId() {
		return this.reportId;
	}
}
