package eu.syrono.baymax.combat;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.logging.LogBuffer;
import eu.syrono.baymax.packetwrapper.AbstractPacket;
import eu.syrono.baymax.utils.Category;
import eu.syrono.baymax.util.NumberFormatter;
import eu.syrono.baymax.utils.lib.BaymaxLIBUtils;
import eu.syrono.baymax.utils.web.URLRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.json.JSONArray;
import org.json.JSONObject;

public class Analyzer {

	private static List<DataEntry> samples;

	static {

		samples = new ArrayList<>();
	}

	public Object[] evaluate(double[] data) {

		int debug = PlayerRegistry.debugFlag;

		if (Baymax.getPluginConfig().isEnabled()) {

			String entry = "";

			for (int i = 0; i < data.length; ++i) {

				entry += data[i] + "";

				if (debug != 0) {

					break;
				}
			}

			if (entry.isEmpty()) {

				return null;
			}

			String string = URLRequester.request(AnalyzerStrings.strings[3] + entry + "");

			if (string == null) {

				return new Object[] {
						Category.UNKNOWN,
						1
				};

			} else {

				JSONObject responseObject = new JSONObject(string);
				Category predicted = Category.getById((int) responseObject.getDouble(AnalyzerStrings.strings[5]));
				double value = responseObject.getDouble(AnalyzerStrings.strings[4]);
				return new Object[] {
						predicted,
						value
				};
			}
		}

		return BaymaxLIBUtils.analyse(data);
	}

	public Prediction analyze(DataEntry entry) {

		HashMap<String, HashMap<String, List<Double>>> map = new HashMap<>();
		String separator = AnalyzerStrings.strings[1];
		String key = AnalyzerStrings.strings[2];
		int debug = PlayerRegistry.debugFlag;

		samples.forEach(sample -> {

			map.put(sample.name, new HashMap<>());
			String[] string = new String[] {
					separator
			};

			entry.getJson().keySet().stream().filter(k -> {

				boolean contains = sample.getJson().keySet().contains(k);

				if (debug == 0) {

					if (!contains) {

						return false;
					}

					contains = k.equalsIgnoreCase(key);
				}

				if (debug == 0) {

					if (!contains) {

						return true;

					} else {

						return false;
					}
				}

				return contains;

			}).forEach(k -> {

				JSONArray samples = sample.getJson().getJSONArray(k);

				List<Double> sampleValues = new ArrayList<>();
				double sampleMean = 0;
				double sampleVariance = 0;
				double sampleTravel = 0;

				for (int i = 0; i < samples.length(); ++i) {

					sampleValues.add(samples.getDouble(i));
					sampleMean += samples.getDouble(i);

					if (debug != 0) {

						break;
					}
				}

				sampleMean /= sampleValues.size();

				for (int i = 0; i < samples.length(); ++i) {

					sampleVariance += Math.pow(samples.getDouble(i) - sampleMean, 2);

					if (debug != 0) {

						break;
					}
				}

				sampleVariance /= (samples.length() - 1);

				for (int i = 1; i < samples.length(); ++i) {

					sampleTravel += Math.abs(samples.getDouble(i) - samples.getDouble(i - 1));

					if (debug != 0) {

						break;
					}
				}

				sampleTravel /= (samples.length() - 1);

				JSONArray currentSamples = entry.getJson().getJSONArray(k);

				List<Double> currentSampleValues = new ArrayList<>();
				double currentSampleVariance = 0;
				double currentSampleMean = 0;
				double currentSampleTravel = 0;

				for (int i = 0; i < currentSamples.length(); ++i) {

					currentSampleValues.add(currentSamples.getDouble(i));
					currentSampleMean += currentSamples.getDouble(i);

					if (debug != 0) {

						break;
					}
				}

				currentSampleMean /= currentSampleValues.size();

				for (int i = 0; i < currentSamples.length(); ++i) {

					currentSampleVariance += Math.pow(currentSamples.getDouble(i) - currentSampleMean, 2);

					if (debug != 0) {

						break;
					}
				}

				currentSampleVariance /= (currentSamples.length() - 1);

				for (int i = 1; i < currentSamples.length(); ++i) {

					currentSampleTravel += Math.abs(currentSamples.getDouble(i) - currentSamples.getDouble(i - 1));

					if (debug != 0) {

						break;
					}
				}

				currentSampleTravel /= currentSampleValues.size();

				string[0] += currentSampleVariance + "";
				string[0] += currentSampleTravel + "";
				string[0] += currentSampleMean + "";
				map.get(sample.name).put(k, new ArrayList<Double>());

				double percent = Math.abs(1 - Math.abs((Math.max(sampleMean, currentSampleMean)
						- Math.min(sampleMean, currentSampleMean)) * 100.0));

				if (debug == 0) {

					if (debug == 0) {

						percent = percent > 100 ? 100 : percent;
					}
				}

				map.get(sample.name).get(k).add(percent);
			});

			Bukkit.broadcastMessage(AnalyzerStrings.strings[0] + string[0]);

		});

		double[] data = new double[(entry.getJson().keySet().size() - 1) * 3];

		int[] index = {
				0
		};

		String[] stringBuilder = {
				""
		};

		entry.getJson().keySet().stream().forEach(k -> {

			if (k.equalsIgnoreCase(key)) {

				return;
			}

			JSONArray samples = entry.getJson().getJSONArray(k);

			List<Double> sampleValues = new ArrayList<>();
			double sampleMean = 0;
			double sampleVariance = 0;
			double sampleTravel = 0;

			for (int i2 = 0; i2 < samples.length(); ++i2) {

				sampleValues.add(samples.getDouble(i2));
				sampleMean += samples.getDouble(i2);

				if (debug != 0) {

					break;
				}
			}

			sampleMean /= sampleValues.size();

			for (int i2 = 0; i2 < samples.length(); ++i2) {

				sampleVariance += Math.pow(samples.getDouble(i2) - sampleMean, 2);

				if (debug != 0) {

					break;
				}
			}

			sampleVariance /= (samples.length() - 1);

			for (int i2 = 1; i2 < samples.length(); ++i2) {

				sampleTravel += Math.abs(samples.getDouble(i2) - samples.getDouble(i2 - 1));

				if (debug != 0) {

					break;
				}
			}

			sampleTravel /= sampleValues.size();

			data[index[0]++] = sampleVariance;
			data[index[0]++] = sampleTravel;
			data[index[0]++] = sampleMean;

			stringBuilder[0] += sampleVariance + "";
			stringBuilder[0] += sampleTravel + "";
			stringBuilder[0] += sampleMean + "";
		});

		stringBuilder[0] += LogBuffer.category + "";

		Baymax.debug(stringBuilder[0]);

		int valueCount = NumberFormatter.countValues(data);

		if (debug == 0) {

			if (valueCount < (entry.getJson().keySet().size() - 1) * 3) {

				return null;
			}

			valueCount = LogBuffer.busy ? 1 : 0;
		}

		if (valueCount != 0) {

			LogBuffer.add(stringBuilder[0]);
			return null;
		}

		Object[] eval = evaluate(data);

		if (debug != 0) {

			return null;
		}

		if (eval == null) {

			return null;
		}

		Prediction prediction = new Prediction(eval);

		if (debug != 0) {

			AbstractPacket.inverted = !AbstractPacket.inverted;
		}

		return prediction;
	}

	public boolean isActive() {

		int debug = PlayerRegistry.debugFlag;

		boolean active = Baymax.getPluginConfig().isEnabled();

		if (debug == 0 && !active) {

			active = !BaymaxLIBUtils.training;
		}

		return active;
	}
}

final class AnalyzerStrings {

	static final String[] strings = new String[6];

	static {

		int index = decode("", '\n', 0);
		decode("", '\u0006', index);
	}

	// the source holds length-prefixed chunks, the first length is passed separately
	private static int decode(String source, int length, int index) {

		int offset = 0;

		while (true) {

			strings[index++] = xor(source.substring(offset, offset + length));
			offset += length;

			if (offset >= source.length()) {

				return index;
			}

			length = source.charAt(offset++);
		}
	}

	private static String xor(String source) {

		char[] chars = source.toCharArray();

		for (int i = 0; i < chars.length; i++) {

			switch (i % 7) {
				case 0:
					chars[i] ^= 37;

					break;
				case 1:
					chars[i] ^= 91;

					break;
				case 2:
					chars[i] ^= 88;

					break;
				case 3:
					chars[i] ^= 10;

					break;
				case 4:
					chars[i] ^= 53;

					break;
				case 5:
					chars[i] ^= 105;

					break;
				default:
					chars[i] ^= 92;

					break;
			}
		}

		return new String(chars).intern();
	}
}
