/*
 * Stand-in for the Active Objects service that Jira hands to plugins: the real Active Objects
 * library on an H2 database, with the entities of the plugin's <ao> module migrated at start.
 */
package standin.jira;

import com.atlassian.activeobjects.external.ActiveObjects;

import java.io.Closeable;
import java.sql.SQLException;
import java.util.Map;

import net.java.ao.EntityManager;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.builder.EntityManagerBuilder;
import net.java.ao.schema.Table;

public class HostActiveObjects implements ActiveObjects, Closeable {
    private final EntityManager entityManager;

    @SafeVarargs
    public HostActiveObjects(String url, Class<? extends RawEntity<?>>... entities) throws SQLException {
        // As in Jira, table names are upper case, so the migration finds the tables it made before.
        entityManager = EntityManagerBuilder.url(url).username("sa").password("").auto()
                .tableNameConverter(type -> (type.isAnnotationPresent(Table.class) ? type.getAnnotation(Table.class).value()
                        : type.getSimpleName()).toUpperCase())
                .build();
        entityManager.migrate(entities);
    }

    @Override
    public <T extends RawEntity<K>, K> T get(Class<T> type, K key) {
        return call(() -> entityManager.get(type, key));
    }

    @Override
    public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
        return call(() -> entityManager.find(type, query));
    }

    @Override
    public <T extends RawEntity<K>, K> T create(Class<T> type, Map<String, Object> params) {
        return call(() -> entityManager.create(type, params));
    }

    @Override
    public void delete(RawEntity<?>... entities) {
        call(() -> {
            entityManager.delete(entities);
            return null;
        });
    }

    @Override
    public void close() {
        entityManager.getProvider().dispose();
    }

    private static <T> T call(SqlCall<T> call) {
        try {
            return call.run();
        } catch (SQLException exception) {
            throw new IllegalStateException(exception.getMessage(), exception);
        }
    }

    private interface SqlCall<T> {
        T run() throws SQLException;
    }
}
