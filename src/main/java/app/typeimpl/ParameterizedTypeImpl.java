/*
 * Describes a generic type made of a raw type, type arguments and an optional owner, each part
 * canonicalized. The constructor checks the owner against the raw class, then copies and validates
 * the arguments. Equality goes through ArchiveArticle.typesEqual.
 */
package app.typeimpl;

import Ia.ArchiveArticle;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Objects;
import java.util.Set;

public final class ParameterizedTypeImpl implements ParameterizedType {
    public final Type ownerType;
    public final Type rawType;
    public final Type[] typeArguments;

    public ParameterizedTypeImpl(Type type, Type type2, Type... typeArr) {
        // The owner rules apply only to Class raw types. A nested class needs an owner whose raw
        // type is its enclosing class, and a top-level class needs a null owner; e.g. raw
        // Map.Entry with a null owner throws, while owner Map passes.
        if (type2 instanceof Class) {
            Class cls = (Class) type2;
            Class enclosingClass = cls.getEnclosingClass();
            if (type != null) {
                if (enclosingClass == null || ArchiveArticle.getRawType(type) != enclosingClass) {
                    throw new IllegalArgumentException("unexpected owner type for " + type2 + ": " + type);
                }
            } else if (enclosingClass != null) {
                throw new IllegalArgumentException("unexpected owner type for " + type2 + ": null");
            }
        }
        this.ownerType = type == null ? null : TypeUtils.canonicalize(type);
        this.rawType = TypeUtils.canonicalize(type2);
        // The clone keeps later changes to the caller's array out of this type; each element is
        // then null-checked, validated and replaced by its canonical form.
        this.typeArguments = (Type[]) typeArr.clone();
        int i = 0;
        while (true) {
            Type[] typeArr2 = this.typeArguments;
            if (i < typeArr2.length) {
                Objects.requireNonNull(typeArr2[i]);
                TypeUtils.validate(typeArr2[i]);
                this.typeArguments[i] = TypeUtils.canonicalize(this.typeArguments[i]);
                i++;
            } else {
                return;
            }
        }
    }

    public boolean equals(Object obj) {
        return (obj instanceof ParameterizedType) && ArchiveArticle.typesEqual(this, (ParameterizedType) obj);
    }

    public Type[] getActualTypeArguments() {
        // Returns a copy so callers cannot alter the stored arguments.
        return (Type[]) this.typeArguments.clone();
    }

    public Type getOwnerType() {
        return this.ownerType;
    }

    public Type getRawType() {
        return this.rawType;
    }

    public int hashCode() {
        // A null owner adds 0 to the XOR.
        int hashCode = this.rawType.hashCode() ^ Arrays.hashCode(this.typeArguments);
        Set typeSet = TypeUtils.TYPE_SET;
        Type type = this.ownerType;
        return hashCode ^ (type != null ? type.hashCode() : 0);
    }

    public String toString() {
        Type[] typeArr = this.typeArguments;
        // Reserves about 30 characters per type. With no arguments only the raw type is printed;
        // otherwise the arguments follow in angle brackets, separated by commas.
        StringBuilder stringBuilder = new StringBuilder((typeArr.length + 1) * 30);
        stringBuilder.append(TypeUtils.typeToString(this.rawType));
        if (typeArr.length == 0) {
            return stringBuilder.toString();
        }
        stringBuilder.append("<");
        stringBuilder.append(TypeUtils.typeToString(typeArr[0]));
        for (int i = 1; i < typeArr.length; i++) {
            stringBuilder.append(", ");
            stringBuilder.append(TypeUtils.typeToString(typeArr[i]));
        }
        stringBuilder.append(">");
        return stringBuilder.toString();
    }
}
