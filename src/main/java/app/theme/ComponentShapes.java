/*
 * Immutable triple of G.d_2 values for small, medium and large, with equality and hashing based on
 * all three.
 */
package app.theme;

public final class ComponentShapes {
    public final G.d_2 large;
    public final G.d_2 medium;
    public final G.d_2 small;

    /**
     * Arguments are stored without null checks. A null here makes equals and hashCode throw
     * NullPointerException, because both call methods on these fields.
     */
    public ComponentShapes(G.d_2 small, G.d_2 medium, G.d_2 large) {
        this.small = small;
        this.medium = medium;
        this.large = large;
    }

    @Override
    public final boolean equals(Object o) {
        if(this != o) {
            if(!(o instanceof ComponentShapes)) {
                return false;
            }
            ComponentShapes shapes = (ComponentShapes)o;
            return this.small.equals(shapes.small) && this.medium.equals(shapes.medium) && this.large.equals(shapes.large);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes 31 * (31 * small + medium) + large from the three hashes. For example, hashes
        // 1, 2 and 3 give 31 * 33 + 3 = 1026, and equal triples always hash equally.
        return this.large.hashCode() + ((this.medium.hashCode() + (this.small.hashCode() * 0x1F)) * 0x1F);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Shapes(small=");
        sb.append(this.small);
        sb.append(", medium=");
        sb.append(this.medium);
        sb.append(", large=");
        sb.append(this.large);
        sb.append(')');
        return sb.toString();
    }
}
