/*
 * Turns each optional piece of a Query into its "key": value text through Serializer, and an
 * absent piece gives "". fields, and a list of two or more orders, become bracketed arrays of
 * quoted strings. Custom entries are joined with a comma and a space.
 */
package me.quanorex.loopback.query;

import java.util.List;
import java.util.Map;

/**
 * The "key": value entries of a Query; each gives "" when its part is absent, so Query leaves it out.
 */
final class Serializers {
    private Serializers() {
    }

    /**
     * Quotes the key but writes the value as it is, so callers pass ready JSON text:
     * entry("limit", 10) gives "limit": 10.
     */
    private static String entry(final String key, final Object value) {
        return Serializer.newSerializer().quoted(key).literal(Serializer.Literal.COLUMN)
                .literal(Serializer.Literal.SPACE).unquoted(value).toString();
    }

    static String serializeWhere(final Where where) {
        final String value = where == null ? "" : where.toString();
        return value.isEmpty() ? "" : entry("where", value);
    }

    /**
     * fields must not be null. The list ["a", "b"] becomes "fields": ["a", "b"], with each name
     * pushed as its own part and joined on pop.
     */
    static String serializeFields(final List<String> fields) {
        if (fields.isEmpty()) {
            return "";
        }
        final Serializer s = Serializer.newSerializer().literal(Serializer.Literal.OPEN_SQUARE);
        for (final String field : fields) {
            s.push().quoted(field);
        }
        return entry("fields", s.pop(fields.size(), Serializer.Literal.COMMA_SPACE)
                .literal(Serializer.Literal.CLOSE_SQUARE).toString());
    }

    static String serializeOrders(final List<Order> orders) {
        if (orders.isEmpty()) {
            return "";
        }
        // A single order is written as a bare quoted string, not a one-element array: "order":
        // "x", against "order": ["x", "y"] for two orders.
        if (orders.size() == 1) {
            return entry("order", Serializer.newSerializer().quoted(orders.get(0).toString()));
        }
        final Serializer s = Serializer.newSerializer().literal(Serializer.Literal.OPEN_SQUARE);
        for (final Order order : orders) {
            s.push().quoted(order.toString());
        }
        return entry("order", s.pop(orders.size(), Serializer.Literal.COMMA_SPACE)
                .literal(Serializer.Literal.CLOSE_SQUARE).toString());
    }

    static String serializeInclude(final Include include) {
        final String value = include == null ? "" : include.toString();
        return value.isEmpty() ? "" : entry("include", value);
    }

    static String serializeLimit(final Integer limit) {
        return limit == null ? "" : entry("limit", limit);
    }

    static String serializeSkip(final Integer skip) {
        return skip == null ? "" : entry("skip", skip);
    }

    /**
     * Values go in unquoted, so each must already be valid JSON text. Entries come out in the
     * map's iteration order, and an empty map gives "".
     */
    static String serializeCustom(final Map<String,String> custom) {
        final Serializer s = Serializer.newSerializer();
        for (final Map.Entry<String,String> e : custom.entrySet()) {
            s.push().unquoted(entry(e.getKey(), e.getValue()));
        }
        return s.pop(custom.size(), Serializer.Literal.COMMA_SPACE).toString();
    }
}
