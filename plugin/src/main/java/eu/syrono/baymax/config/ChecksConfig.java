package eu.syrono.baymax.config;

import com.google.common.collect.Lists;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.heuristics.Heuristics;
import eu.syrono.baymax.heuristics.Type;
import eu.syrono.baymax.utils.Category;

import java.util.List;

public class ChecksConfig extends PluginFile {

	private static final String[] STRINGS;

	// Decodes the encrypted string table, which is stored in two segments
	static {
		String[] strings = new String[11];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\t';
		int offset = -1;
		decode: while (true) {
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int segment = -1;
			while (true) {
				int currentSegment = segment;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int state;
				if (charCount <= 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state != 0) {
						if (charCount <= position) {
							String decoded = new String(chars).intern();
							switch (currentSegment) {
								case 0:
									strings[count++] = decoded;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										break;
									}
									break decode;
								default:
									strings[count++] = decoded;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										continue decode;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u0006';
									offset = -1;
									break;
							}
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							segment = 0;
							break;
						}
						state = 0;
						continue;
					}
					int target = position;
					while (true) {
						char current = chars[target];
						int key;
						switch (position % 7) {
							case 0:
								key = 27;
								break;
							case 1:
								key = 47;
								break;
							case 2:
								key = 108;
								break;
							case 3:
								key = 60;
								break;
							case 4:
								key = 5;
								break;
							case 5:
								key = 100;
								break;
							default:
								key = 115;
								break;
						}
						chars[target] = (char) (current ^ key);
						position++;
						if (charCount != 0) {
							state = 1;
							break;
						}
						target = charCount;
					}
				}
			}
		}
		STRINGS = strings;
	}

	public ChecksConfig() {
		super(Baymax.getInstance(), STRINGS[2]);
	}

	public int getKickPercentage(Category category) {
		return getInt(category.getName() + STRINGS[1]);
	}

	public boolean isEnabled(Category category) {
		return getBoolean(category.getName() + STRINGS[4]);
	}

	public boolean isPatched(Category category) {
		return isEnabled(category) && getBoolean(category.getName() + STRINGS[9]);
	}

	public boolean canPrintVL(Category category) {
		return isEnabled(category) && getBoolean(category.getName() + STRINGS[0]);
	}

	public double getKickThreshold(Category category) {
		return getInt(category.getName() + STRINGS[6]);
	}

	public Heuristics.Mode getHeuristicsMode() {
		String mode = getString(STRINGS[3]);
		if (mode == null) {
			return Heuristics.Mode.NORMAL;
		}
		if (mode.equalsIgnoreCase(STRINGS[7])) {
			return Heuristics.Mode.NORMAL;
		}
		if (mode.equalsIgnoreCase(STRINGS[10])) {
			return Heuristics.Mode.CUSTOM;
		}
		return Heuristics.Mode.NORMAL;
	}

	public List<Type> getHeuristicsList() {
		final List<String> heuristicsList = getStringList(STRINGS[5]);
		final List<Type> toReturn = Lists.newArrayList();
		for (int i = 0; i < heuristicsList.size(); i++) {
			String id = heuristicsList.get(i);
			Type type = new Type(i, id);
			toReturn.add(type);
		}
		return toReturn;
	}

	public boolean isTypeViolation(String type) {
		return getStringList(STRINGS[8]).contains(type);
	}

}
