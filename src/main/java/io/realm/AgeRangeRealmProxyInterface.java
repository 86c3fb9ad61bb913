/*
 * The min and max accessor pairs, both nullable Integers, used by AgeRange's proxy.
 */
package io.realm;

public interface AgeRangeRealmProxyInterface {

    public Integer realmGet$min();

    public void realmSet$min(Integer value);

    public Integer realmGet$max();

    public void realmSet$max(Integer value);
}
