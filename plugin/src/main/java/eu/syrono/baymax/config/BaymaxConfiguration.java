/*
 * Holds the plugin's settings for an image-upload client ID, a public-network flag and a Discord
 * webhook, each set through a chained setter that returns this. When the class loads, a static
 * block fills a two-entry string table. The constructor logs the first entry. The second entry is
 * a value that useIMGUR and hasDiscordBot count as unset, along with null and the empty string.
 */
package eu.syrono.baymax.config;

import eu.syrono.baymax.Baymax;

public class BaymaxConfiguration {

	private String imgurClientID;
	private boolean publicNetwork;
	/**
	 * Stays null until discordBotWebHook is called, so hasDiscordBot is false by default.
	 */
	private String discordWebHook = null;
	private static final String[] STRINGS;

	// Decodes the encrypted string table
	static {
		String[] strings = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0018';
		int offset = -1;
		decode: while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int charCount = chars.length;
			int position = 0;
			int state;
			if (charCount <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					int target = position;
					while (true) {
						char current = chars[target];
						int key;
						switch (position % 7) {
							case 0:
								key = 29;
								break;
							case 1:
								key = 15;
								break;
							case 2:
								key = 46;
								break;
							case 3:
								key = 13;
								break;
							case 4:
								key = 38;
								break;
							case 5:
								key = 106;
								break;
							default:
								key = 123;
								break;
						}
						// Each char is XORed with one of seven keys, chosen by its position modulo
						// 7.
						chars[target] = (char) (current ^ key);
						position++;
						if (charCount != 0) {
							break;
						}
						target = charCount;
					}
					state = 1;
					continue;
				}
				if (charCount <= position) {
					strings[count++] = new String(chars).intern();
					if ((offset += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(offset);
						break;
					}
					break decode;
				}
				state = 0;
			}
		}
		STRINGS = strings;
	}

	public BaymaxConfiguration() {
		Baymax.log(STRINGS[0]);
	}

	/**
	 * Returns this so calls can be chained, as in new
	 * BaymaxConfiguration().imgurKey(id).discordBotWebHook(url).
	 */
	public BaymaxConfiguration imgurKey(String key) {
		this.imgurClientID = key;
		return this;
	}

	public String getImgurClientID() {
		return imgurClientID;
	}

	public boolean useIMGUR() {
		// This is true only when all three checks pass, ignoring case, so a null, empty or
		// placeholder-equal ID turns the upload feature off.
		return getImgurClientID() != null && !getImgurClientID().equalsIgnoreCase(STRINGS[1])
				&& !getImgurClientID().equalsIgnoreCase("");
	}

	public BaymaxConfiguration usePublicNetwork(boolean publicNetwork) {
		this.publicNetwork = publicNetwork;
		return this;
	}

	public boolean usesPublicNetwork() {
		return false;
	}

	public boolean hasDiscordBot() {
		// Uses the same three-part test as useIMGUR, applied to the webhook URL.
		return getDiscordWebHook() != null && !getDiscordWebHook().equalsIgnoreCase(STRINGS[1])
				&& !getDiscordWebHook().equalsIgnoreCase("");
	}

	public String getDiscordWebHook() {
		return discordWebHook;
	}

	public BaymaxConfiguration discordBotWebHook(String discordWebHook) {
		this.discordWebHook = discordWebHook;
		return this;
	}

}
