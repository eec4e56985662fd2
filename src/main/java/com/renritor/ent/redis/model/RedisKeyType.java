package com.renritor.ent.redis.model;

/**
 * Type of a stored Redis key, as the TYPE command answers it.
 */
public enum RedisKeyType {
    STRING,
    LIST,
    SET,
    ZSET,
    HASH,
    STREAM
}
