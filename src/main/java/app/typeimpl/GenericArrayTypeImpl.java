/*
 * Represents an array whose component is a generic type, canonicalized at construction. Equality
 * with any GenericArrayType goes through ArchiveArticle.typesEqual, the hash uses only the
 * component, and toString prints the component followed by "[]".
 */
package app.typeimpl;

import Ia.ArchiveArticle;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

public final class GenericArrayTypeImpl implements GenericArrayType {
    public final Type componentType;

    public GenericArrayTypeImpl(Type type) {
        this.componentType = TypeUtils.canonicalize(type);
    }

    public boolean equals(Object obj) {
        return (obj instanceof GenericArrayType) && ArchiveArticle.typesEqual(this, (GenericArrayType) obj);
    }

    public Type getGenericComponentType() {
        return this.componentType;
    }

    public int hashCode() {
        return this.componentType.hashCode();
    }

    public String toString() {
        return TypeUtils.typeToString(this.componentType) + "[]";
    }
}
