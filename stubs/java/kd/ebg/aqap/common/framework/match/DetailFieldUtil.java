/*
 * Stand-in for the host platform's store of detail-field configurations, read from the settings
 * file detail-fields.properties on the class path.
 */
package kd.ebg.aqap.common.framework.match;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import kd.ebg.aqap.common.model.DetailFieldConf;

public class DetailFieldUtil {

    private static final DetailFieldUtil INSTANCE = new DetailFieldUtil();

    private final Properties settings = new Properties();

    private DetailFieldUtil() {
        try (Reader reader = new InputStreamReader(
                DetailFieldUtil.class.getResourceAsStream("/detail-fields.properties"), StandardCharsets.UTF_8)) {
            settings.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException("detail-fields.properties cannot be read", e);
        }
    }

    public static DetailFieldUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The configuration of the bank version and transaction, or null where none is set.
     */
    public DetailFieldConf getDetailField(String bankVersionId, String trCode) {
        String prefix = bankVersionId + "." + trCode + ".";
        String split = settings.getProperty(prefix + "split");
        if (split == null) {
            return null;
        }
        Map<String, Integer> fields = new HashMap<>();
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith(prefix + "field.")) {
                fields.put(key.substring(prefix.length() + "field.".length()), Integer.valueOf(settings.getProperty(key)));
            }
        }
        return new DetailFieldConf(fields, split);
    }
}
