package com.renritor.ent.redis.model;

import java.util.Locale;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.utils.CommonUtils;

import redis.clients.jedis.DefaultJedisClientConfig;
import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;

/**
 * A key on a saved Redis connection. Its type and TTL are read from the server that the
 * connection configuration names.
 */
public class RedisKey {

    private final DBPDataSourceContainer dataSource;
    private final String name;

    public RedisKey(DBPDataSourceContainer dataSource, String name) {
        this.dataSource = dataSource;
        this.name = name;
    }

    public String getFullyQualifiedName(DBPEvaluationContext context) {
        return name;
    }

    /**
     * Fails with an IllegalArgumentException when the key does not exist (TYPE answers "none").
     */
    public RedisKeyType getKeyType(DBRProgressMonitor monitor) {
        try (Jedis jedis = openConnection()) {
            return RedisKeyType.valueOf(jedis.type(name).toUpperCase(Locale.ROOT));
        }
    }

    /**
     * TTL in seconds, as Redis answers it: -1 when the key has no expiry, -2 when it does not
     * exist.
     */
    public long getTTL(DBRProgressMonitor monitor) {
        try (Jedis jedis = openConnection()) {
            return jedis.ttl(name);
        }
    }

    private Jedis openConnection() {
        DBPConnectionConfiguration connectionInfo = dataSource.getConnectionConfiguration();
        DefaultJedisClientConfig.Builder config = DefaultJedisClientConfig.builder()
            .connectionTimeoutMillis(CommonUtils.toInt(connectionInfo.getProviderProperty("@dbeaver-redis.timeout.connect"), 10000))
            .socketTimeoutMillis(CommonUtils.toInt(connectionInfo.getProviderProperty("@dbeaver-redis.timeout.socket"), 100000));
        if (!CommonUtils.isEmpty(connectionInfo.getUserPassword())) {
            config.password(connectionInfo.getUserPassword());
        }
        HostAndPort server = new HostAndPort(connectionInfo.getHostName(), Integer.parseInt(connectionInfo.getHostPort()));
        return new Jedis(server, config.build());
    }
}
