/*
 * Builds the LoopBack include text that names the relations to eager-load. addSimple and addNested
 * collect relation names and nested Include specs through chained calls, and toString picks the
 * shortest shape that can hold them. A nested spec is embedded by writing the child Include
 * unquoted, so specs can nest inside one another. All output is assembled through Serializer.
 */
package me.quanorex.loopback.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Include specifies what model relations to include (i.e. the eager loading spec). eg:
 * 1. simple
 *    `"include": "relation"`
 * 2. or list
 *    `"include": ["relation1", "relation2"]`
 * 3. or a single nested relation
 *    `"include": {"relation": "nested_relation"}`
 */
public final class Include {
    /**
     * Relation names in the order they were added; duplicates are kept and each one is written
     * again.
     */
    private final List<String> simple;
    /**
     * Keyed by property name; with several entries, HashMap iteration order, not the order of
     * addNested calls, decides their output order.
     */
    private final Map<String,Include> nested;

    public Include() {
        this.simple = new ArrayList<>();
        this.nested = new HashMap<>();
    }

    public Include addSimple(final String modelName) {
        this.simple.add(modelName);
        return this;
    }

    public Include addNested(final String propertyName, final Include include) {
        // A second call with the same property name replaces the Include stored earlier.
        this.nested.put(propertyName, include);
        return this;
    }

    @Override
    public String toString() {
        // An Include with nothing added yields the empty string.
        if (this.simple.size() == 0 && this.nested.size() == 0) {
            return "";
        }

        final Serializer s = Serializer.newSerializer();

        // A single name, e.g. addSimple("a") alone, becomes just the quoted name rather than a
        // one-item list.
        if (this.simple.size() == 1 && this.nested.size() == 0) {
            return s.quoted(this.simple.get(0)).toString();
        }

        // A single nested entry and no names becomes one object, e.g. { "a": <child> }.
        if (this.simple.size() == 0 && this.nested.size() == 1) {
            final Iterator<Map.Entry<String,Include>> iterator = this.nested.entrySet().iterator();
            if (iterator.hasNext()) {
                final Map.Entry<String,Include> entry = iterator.next();
                return s.literal(Serializer.Literal.OPEN_BRACE).literal(Serializer.Literal.SPACE)
                        .quoted(entry.getKey()).literal(Serializer.Literal.COLUMN).literal(Serializer.Literal.SPACE)
                        .unquoted(entry.getValue()).literal(Serializer.Literal.SPACE)
                        .literal(Serializer.Literal.CLOSE_BRACE).toString();
            }
        }

        // Any other mix becomes a list, with the names first and then one object per nested entry.
        s.literal(Serializer.Literal.OPEN_SQUARE).literal(Serializer.Literal.SPACE);
        for (final String item : this.simple) {
            s.push().quoted(item);
        }

        for (final Map.Entry<String,Include> entry : this.nested.entrySet()) {
            s.push().literal(Serializer.Literal.OPEN_BRACE).literal(Serializer.Literal.SPACE)
                    .quoted(entry.getKey()).literal(Serializer.Literal.COLUMN).literal(Serializer.Literal.SPACE)
                    .unquoted(entry.getValue()).literal(Serializer.Literal.SPACE)
                    .literal(Serializer.Literal.CLOSE_BRACE);
        }

        // pop is given the number of entries pushed above, so this count must stay equal to the
        // simple size plus the nested size.
        return s.pop(this.simple.size() + this.nested.size(), Serializer.Literal.COMMA_SPACE)
                .literal(Serializer.Literal.SPACE).literal(Serializer.Literal.CLOSE_SQUARE).toString();
    }

    public static Include newInclude() {
        return new Include();
    }
}
