// Stand-in for the host (NMS v1_8_R3), see README.md.
package net.minecraft.server.v1_8_R3;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public interface IChatBaseComponent {

    class ChatSerializer {

        /**
         * Reads a component from its JSON form.
         *
         * @throws IllegalArgumentException if the JSON cannot be read
         */
        public static IChatBaseComponent a(String json) {
            try {
                new Yaml(new SafeConstructor(new LoaderOptions())).load(json);
            } catch (YAMLException ex) {
                throw new IllegalArgumentException("Invalid chat JSON: " + json, ex);
            }
            return new IChatBaseComponent() {
            };
        }
    }
}
