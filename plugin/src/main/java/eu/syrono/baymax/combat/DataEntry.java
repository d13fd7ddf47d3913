/*
 * Wraps a JSON object and reads its name field once in the constructor, under a key that
 * EntryKeyDecoder's positional XOR produces when the class loads.
 */
package eu.syrono.baymax.combat;

import org.json.JSONObject;

public class DataEntry {

	String name;
	JSONObject json;
	private static final String nameKey = EntryKeyDecoder.decode("");

	public DataEntry(JSONObject json) {

		// org.json's getString throws when the key is missing, so a JSON object without that field
		// cannot become a DataEntry.
		name = json.getString(nameKey);
		this.json = json;
	}

	public JSONObject getJson() {

		return json;
	}

}

final class EntryKeyDecoder {

	private static final char k00 = 'n';
	private static final char k01 = '4';
	private static final char k02 = 'C';
	private static final char k03 = '$';
	private static final char k04 = 'v';
	private static final char k05 = 'w';
	private static final char k06 = 'm';

	/**
	 * Each char is XORed with k00 through k06 in turn, and the cycle restarts every seven chars;
	 * XOR undoes itself, so decoding twice returns the input.
	 */
	public static String decode(String source) {

		int key = 0;

		char[] chars = source.toCharArray();
		int length = source.length();

		for (int i = 0; i < length; i++) {

			switch (key % 7) {
				case 0:
					chars[i] ^= k00;

					break;
				case 1:
					chars[i] ^= k01;

					break;
				case 2:
					chars[i] ^= k02;

					break;
				case 3:
					chars[i] ^= k03;

					break;
				case 4:
					chars[i] ^= k04;

					break;
				case 5:
					chars[i] ^= k05;

					break;
				default:
					chars[i] ^= k06;

					break;
			}

			key++;
		}

		return new String(chars).intern();
	}
}
