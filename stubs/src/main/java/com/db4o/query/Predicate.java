/* Stand-in for db4o's native query: ObjectContainer.query calls match for each stored T. */
package com.db4o.query;

public abstract class Predicate<T> {
    public abstract boolean match(T candidate);
}
