// Stand-in for Realm 2.x's RealmObjectSchema (not served): the properties of one model class.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {

    private final String className;
    private final Map<String, Property> properties = new LinkedHashMap<String, Property>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    void add(Property property) {
        properties.put(property.name, property);
    }
}
