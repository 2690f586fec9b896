/*
 * Loads config.properties from the class path once, on the first getInstance call, and then serves
 * its values by key. The synchronized getter keeps concurrent first calls from building two
 * instances.
 */
package com.welretra.shanghaixyyd.remote;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Description: 读取 config.properties（类路径上）里的服务器地址，不需要 Context
 */
public class Config {
    private static Config instance;
    private final Properties props = new Properties();

    private Config() {
        try (InputStream in = Config.class.getClassLoader().getResourceAsStream("config.properties")) {
            props.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public String getProp(String key) {
        // Returns null for a key that is not in the file.
        return props.getProperty(key);
    }
}
