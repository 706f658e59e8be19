// Stand-in for Mojang's authlib (see README): only the members DalmeZaPro uses.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Several properties under one name. */
public class PropertyMap {
    private final Map<String, List<Property>> map = new LinkedHashMap<>();

    public boolean put(String key, Property value) {
        return map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public List<Property> get(String key) {
        return map.getOrDefault(key, new ArrayList<>());
    }
}
