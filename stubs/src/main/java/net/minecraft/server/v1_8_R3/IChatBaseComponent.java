// Stand-in for the host (NMS v1_8_R3), see README.md.
package net.minecraft.server.v1_8_R3;

import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public interface IChatBaseComponent {

    /** The plain text of the component and its children. */
    String getText();

    class ChatSerializer {

        /**
         * Reads a component from its JSON form: a string, an object with "text" and "extra", or an array.
         *
         * @throws IllegalArgumentException if the JSON cannot be read
         */
        public static IChatBaseComponent a(String json) {
            Object tree;
            try {
                tree = new Yaml(new SafeConstructor(new LoaderOptions())).load(json);
            } catch (YAMLException ex) {
                throw new IllegalArgumentException("Invalid chat JSON: " + json, ex);
            }
            StringBuilder text = new StringBuilder();
            appendText(tree, text);
            String plain = text.toString();
            return () -> plain;
        }

        private static void appendText(Object node, StringBuilder text) {
            if (node instanceof String) {
                text.append(node);
            } else if (node instanceof List) {
                for (Object child : (List<?>) node) {
                    appendText(child, text);
                }
            } else if (node instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) node;
                Object value = map.get("text");
                if (value != null) {
                    text.append(value);
                }
                appendText(map.get("extra"), text);
            } else if (node != null) {
                throw new IllegalArgumentException("Not a chat component: " + node);
            }
        }
    }
}
