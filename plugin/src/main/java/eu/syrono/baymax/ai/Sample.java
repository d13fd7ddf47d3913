/*
 * Wraps one JSON training record and reads its label from the field named by labelKey. The static
 * initializer derives that key once by XORing each character with a value picked by its position
 * mod 7.
 */
package eu.syrono.baymax.ai;

import org.json.JSONObject;

public class Sample {
    String label;
    JSONObject data;

    private static final String labelKey;

    public Sample(JSONObject data) {
        // The org.json getString throws a JSONException if the field is missing or is not a
        // string, so no Sample is made then.
        label = data.getString(labelKey);
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    static {
        // XOR-decodes the key looked up in the sample's JSON
        String _temp = "";
        char[] _c = _temp.toCharArray();
        // Remainder 6 keeps the default of 15; the other remainders take the values below.
        for (int i = 0; i < _c.length; i++) {
            int r = 15;
            switch (i % 7) {
                case 0:
                    r = 20;
                    break;
                case 1:
                    r = 32;
                    break;
                case 2:
                    r = 72;
                    break;
                case 3:
                    r = 41;
                    break;
                case 4:
                    r = 2;
                    break;
                case 5:
                    r = 87;
                    break;
            }
            _c[i] = (char) (_c[i] ^ r);
        }
        labelKey = new String(_c).intern();
    }
}
