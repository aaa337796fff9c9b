/*
 * Storage boundary for the raw key-value configuration used by ConfigService: check, read, back up
 * and write.
 */
package cn.dalrenia.template.core.config;

import java.io.IOException;
import java.util.Map;

public interface ConfigStore {
    boolean exists() throws IOException;

    Map<String, Object> load() throws IOException;

    void backup() throws IOException;

    void save(Map<String, Object> values) throws IOException;
}
