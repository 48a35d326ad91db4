/*
 * Keeps a stack of StringBuilder parts, starting with one, and every append goes into the top
 * part. Callers nest output by pushing one part per element, filling it, and then popping those
 * parts back, joined by a separator. toString reads only the top part, so text in parts that were
 * pushed but never popped is left out of the result.
 */
package me.quanorex.loopback.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the string form of a filter. Text goes into the current part; push() starts a new part
 * and pop(n, separator) joins the last n parts (empty ones left out) back into the one before them.
 */
final class Serializer {
    enum Literal {
        OPEN_BRACE("{"),
        CLOSE_BRACE("}"),
        OPEN_SQUARE("["),
        CLOSE_SQUARE("]"),
        SPACE(" "),
        COLUMN(":"),
        COMMA_SPACE(", ");

        private final String string;

        Literal(final String string) {
            this.string = string;
        }

        @Override
        public String toString() {
            return string;
        }
    }

    private final List<StringBuilder> parts = new ArrayList<>();

    private Serializer() {
        parts.add(new StringBuilder());
    }

    static Serializer newSerializer() {
        return new Serializer();
    }

    private StringBuilder current() {
        return parts.get(parts.size() - 1);
    }

    Serializer literal(final Literal literal) {
        current().append(literal);
        return this;
    }

    /**
     * Escapes only a double quote or a backslash, by putting a backslash before it: the text a"b
     * comes out as "a\"b".
     */
    Serializer quoted(final String text) {
        current().append('"');
        for (final char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                current().append('\\');
            }
            current().append(c);
        }
        current().append('"');
        return this;
    }

    Serializer unquoted(final Object value) {
        current().append(value);
        return this;
    }

    Serializer push() {
        parts.add(new StringBuilder());
        return this;
    }

    /**
     * Copies the top count parts out before clearing them, because subList is a view and clear
     * would empty it too. Example: with parts [base, x, empty, y], pop(3, COMMA_SPACE) appends "x,
     * y" to base; the empty part adds neither text nor a separator.
     */
    Serializer pop(final int count, final Literal separator) {
        final List<StringBuilder> popped = new ArrayList<>(parts.subList(parts.size() - count, parts.size()));
        parts.subList(parts.size() - count, parts.size()).clear();
        boolean first = true;
        for (final StringBuilder part : popped) {
            if (part.length() == 0) {
                continue;
            }
            if (!first) {
                current().append(separator);
            }
            current().append(part);
            first = false;
        }
        return this;
    }

    @Override
    public String toString() {
        return current().toString();
    }
}
