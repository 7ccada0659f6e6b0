/*
 * Holds the shared attribute key named BodyTypeAttributeKey for request attributes.
 */
package app.request;

import app.collections.AttributeKey;

public abstract class RequestKeys {
    public static final AttributeKey bodyTypeKey = new AttributeKey("BodyTypeAttributeKey");
}
