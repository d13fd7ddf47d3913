/*
 * Result subtype that names its category with a free-form string rather than a Category value, and
 * also carries an angle. The name is mapped to a heuristic Type through Baymax's heuristics
 * registry on demand, while asking for the Category itself always throws.
 */
package eu.syrono.baymax.ai;

import eu.syrono.baymax.Baymax;
import eu.syrono.baymax.heuristics.Type;
import eu.syrono.baymax.utils.Category;

public class CustomResult extends Result {

    private double angle = -1;

    public CustomResult(String category, double accuracy, double angle) {
        // Null is passed as the Category because the category lives in categoryName; getCategory
        // is overridden, so that null is never handed out through it.
        super(null, accuracy);
        categoryName = category;
        this.angle = angle;
    }

    private String categoryName;

    private static final String unsupportedMessage;

    // Decodes the message, each character XORed with a seven-entry key
    static {
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 7) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 84;
                    break;
                case 4:
                    key = 11;
                    break;
                case 5:
                    key = 65;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        } while (position < chars.length);
        unsupportedMessage = new String(chars).intern();
    }

    @Override
    public Category getCategory() {
        // Any call throws, so callers of this subtype must use getCategoryName or getType instead.
        throw new IllegalArgumentException(unsupportedMessage);
    }

    @Override
    public String getCategoryName() {
        return categoryName;
    }

    public Type getType() {
        // The Type is looked up again on every call from the stored name, so nothing is cached
        // here.
        return Baymax.getHeuristics()
                .getTypeByName(getCategoryName());
    }

    public double getAngle() {
        return angle;
    }
}
