/*
 * Wraps the two-element result that Analyzer.evaluate builds, a Category followed by a score
 * fraction, and turns it into an Estimate whose percent is that fraction times 100.
 * PredictionLabels fills its label table once when the class loads, by splitting an encoded source
 * into length-prefixed chunks and XOR-decoding each chunk.
 */
package eu.syrono.baymax.combat;

import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.utils.Category;

import java.util.HashMap;

import org.bukkit.Bukkit;

public class Prediction {

	private Object[] values;
	private HashMap<String, HashMap<String, Double>> scores;

	/**
	 * Stores the array reference as passed; getBest reads index 0 as the category and index 1 as
	 * the score.
	 */
	public Prediction(Object[] values) {

		this.values = values;
	}

	public Estimate getBest() {

		Object type = scores;
		int debug = PlayerRegistry.debugFlag;

		if (debug == 0) {

			if (scores != null) {

				String best = null;
				double bestDifference = 1000f;

				for (String name : scores.keySet()) {

					double totalDifference = 0;
					double size = 0;

					if (debug != 0) {

						break;
					}


					for (String string : scores.get(name).keySet()) {

						totalDifference += scores.get(name).get(string);

						size += 1;

						if (debug != 0) {

							break;
						}
					}

					totalDifference /= size;

					Bukkit.broadcastMessage(PredictionLabels.labels[0] + name + PredictionLabels.labels[2]
							+ totalDifference);

					if (debug == 0) {

						if (totalDifference < bestDifference) {

							best = name;
							bestDifference = totalDifference;

						}
					}
				}

				double confidence = 100 - bestDifference;

				if (debug == 0) {

					if (debug == 0) {

						if (confidence <= 65) {

							bestDifference = 0;
							best = PredictionLabels.labels[1];
						}
					}
				}

				return new Estimate(Category.getByName(best), 100.0 - bestDifference);
			}

			type = values[0];
		}

		// The score may be a boxed Integer or a Double, so it is parsed from its string form: the
		// fallback 1 yields 100.0, and a returned 0.87 yields 87.0.
		double percent = Double.parseDouble(values[1] + "") * 100.0;
		Estimate estimate = new Estimate(
				(Category) type,
				percent);

		if (AbstractPacket.inverted) {

			debug++;
			PlayerRegistry.debugFlag = debug;
		}

		return estimate;
	}

}

final class PredictionLabels {

	static final String[] labels = new String[3];

	static {

		decode("", '\n', 0);
	}

	// the source holds length-prefixed chunks, the first length is passed separately
	private static int decode(String source, int length, int index) {

		int offset = 0;

		while (true) {

			labels[index++] = xor(source.substring(offset, offset + length));
			offset += length;

			if (offset >= source.length()) {

				return index;
			}

			length = source.charAt(offset++);
		}
	}

	/**
	 * XORs each char with one of seven constants chosen by its position mod 7, so decoding twice
	 * restores the input.
	 */
	private static String xor(String source) {

		char[] chars = source.toCharArray();

		for (int i = 0; i < chars.length; i++) {

			switch (i % 7) {
				case 0:
					chars[i] ^= 57;

					break;
				case 1:
					chars[i] ^= 11;

					break;
				case 2:
					chars[i] ^= 70;

					break;
				case 3:
					chars[i] ^= 51;

					break;
				case 4:
					chars[i] ^= 65;

					break;
				case 5:
					chars[i] ^= 124;

					break;
				default:
					chars[i] ^= 53;

					break;
			}
		}

		return new String(chars).intern();
	}
}
