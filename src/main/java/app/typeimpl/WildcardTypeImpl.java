/*
 * Represents a wildcard with exactly one upper bound and at most one lower bound, both stored
 * canonicalized.
 */
package app.typeimpl;

import Ia.ArchiveArticle;

import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Objects;

public final class WildcardTypeImpl implements WildcardType {
    public final Type lowerBound;
    public final Type upperBound;

    /**
     * The first array holds upper bounds and the second lower bounds. A lower bound is accepted
     * only alongside an upper bound of Object.class, which gives the "? super" form. Otherwise the
     * single upper bound is kept and the lower bound stays null, e.g. upper {Number} with no lower
     * prints "? extends" plus Number, and upper {Object} prints "?".
     */
    public WildcardTypeImpl(Type[] typeArr, Type[] typeArr2) {
        if (typeArr2.length > 1) {
            throw new IllegalArgumentException();
        } else if (typeArr.length != 1) {
            throw new IllegalArgumentException();
        } else if (typeArr2.length == 1) {
            Objects.requireNonNull(typeArr2[0]);
            TypeUtils.validate(typeArr2[0]);
            if (typeArr[0] == Object.class) {
                this.lowerBound = TypeUtils.canonicalize(typeArr2[0]);
                this.upperBound = Object.class;
                return;
            }
            throw new IllegalArgumentException();
        } else {
            Objects.requireNonNull(typeArr[0]);
            TypeUtils.validate(typeArr[0]);
            this.lowerBound = null;
            this.upperBound = TypeUtils.canonicalize(typeArr[0]);
        }
    }

    public boolean equals(Object obj) {
        return (obj instanceof WildcardType) && ArchiveArticle.typesEqual(this, (WildcardType) obj);
    }

    public Type[] getLowerBounds() {
        Type type = this.lowerBound;
        // With no lower bound this returns the shared empty array, not null.
        return type != null ? new Type[]{type} : TypeUtils.EMPTY_TYPE_ARRAY;
    }

    public Type[] getUpperBounds() {
        return new Type[]{this.upperBound};
    }

    public int hashCode() {
        Type type = this.lowerBound;
        // A missing lower bound contributes 1 in place of its hash plus 31.
        return (type != null ? type.hashCode() + 31 : 1) ^ (this.upperBound.hashCode() + 31);
    }

    public String toString() {
        if (this.lowerBound != null) {
            return "? super " + TypeUtils.typeToString(this.lowerBound);
        } else if (this.upperBound == Object.class) {
            return "?";
        } else {
            return "? extends " + TypeUtils.typeToString(this.upperBound);
        }
    }
}
