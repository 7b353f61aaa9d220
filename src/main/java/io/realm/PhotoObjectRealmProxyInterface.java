/*
 * Accessor pairs for a stored photo record's six fields: id, delete hash, local path, link,
 * progress and status. Each field has a realmGet$ and a realmSet$ method.
 */
package io.realm;

public interface PhotoObjectRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$deletehash();
    public void realmSet$deletehash(String value);
    public String realmGet$localPath();
    public void realmSet$localPath(String value);
    public String realmGet$link();
    public void realmSet$link(String value);
    public int realmGet$progress();
    public void realmSet$progress(int value);
    public int realmGet$status();
    public void realmSet$status(int value);
}
