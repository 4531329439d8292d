/*
 * Named string properties that can be queried, enumerated and serialised to bytes.
 */
package com.garritor;

import java.util.Iterator;

public interface PropertyBag {
    boolean containsProperty(String name);

    String getProperty(String name);

    Iterator<String> propertyNames();

    byte[] toBytes();
}
