/*
 * Renders one sort clause as the property name, a space, and then ASC or DESC, both written
 * unquoted through Serializer. Instances come only from newOrder, because the constructor is
 * private.
 */
package me.quanorex.loopback.query;

/**
 * Specifies the order of results as a property name followed by a direction,
 * eg: "name DESC" / "name ASC"
 */
public final class Order {
    private final String propertyName;
    private final Direction direction;

    private Order(final String propertyName, final Direction direction) {
        this.propertyName = propertyName;
        this.direction = direction;
    }

    public static Order newOrder(final String propertyName, final Direction direction) {
        return new Order(propertyName, direction);
    }

    @Override
    public String toString() {
        return Serializer.newSerializer().unquoted(this.propertyName).literal(Serializer.Literal.SPACE)
                .unquoted(this.direction.toString()).toString();
    }

    /**
     * toString returns the keyword that goes into the clause, so ASCENDING prints ASC rather than
     * its constant name.
     */
    public enum Direction {
        ASCENDING("ASC"),
        DESCENDING("DESC");

        private final String string;

        Direction(final String string) {
            this.string = string;
        }

        @Override
        public String toString() {
            return string;
        }
    }
}
