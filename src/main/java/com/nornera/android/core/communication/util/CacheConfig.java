package com.nornera.android.core.communication.util;

/**
 * Describes how a request uses the cache and which key it stores under.
 */
public class CacheConfig
{
    private String key;
    private Type type;

    private CacheConfig(Type type)
    {
        this.type = type;
    }

    public CacheConfig(String key, Type type)
    {
        this.key = key;
        this.type = type;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public Type getType()
    {
        return this.type;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    /**
     * True only for DEFAULT, not for FORCE_UPDATE or DISABLED.
     */
    public boolean isDefault()
    {
        return getType() == Type.DEFAULT;
    }

    /**
     * A disabled config has no key.
     */
    public static CacheConfig disabled()
    {
        return new CacheConfig(Type.DISABLED);
    }

    /**
     * A request caches nothing unless it is given a key to cache under.
     */
    public static CacheConfig getDefault()
    {
        return disabled();
    }

    /**
     * A key whose caching is off: what is stored under it is dropped after the request.
     */
    public boolean isTemporary()
    {
        return type == Type.DISABLED && key != null;
    }

    public enum Type
    {
        /**
         * Disabled cache.
         */
        DISABLED,

        /**
         * Default behaviour.
         */
        DEFAULT,

        /**
         * The response will be forced to update.
         */
        FORCE_UPDATE,
    }


}
