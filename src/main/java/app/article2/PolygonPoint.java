/*
 * Immutable point with two float coordinates and value equality. Equality goes through
 * Float.compare, so NaN matches NaN and 0.0f differs from -0.0f, which keeps equals in step with
 * the Float.hashCode values used for hashing.
 */
package app.article2;

public final class PolygonPoint {
    public final float x;
    public final float y;

    public PolygonPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PolygonPoint)) {
            return false;
        }
        PolygonPoint polygonPoint = (PolygonPoint) obj;
        if (Float.compare(this.x, polygonPoint.x) != 0) {
            return false;
        }
        return Float.compare(this.y, polygonPoint.y) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.y) + (Float.hashCode(this.x) * 31);
    }

    @Override
    public final String toString() {
        return "PolygonPoint(x=" + this.x + ", y=" + this.y + ")";
    }
}
