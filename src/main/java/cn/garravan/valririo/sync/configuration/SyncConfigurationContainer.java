/*
 * Process-wide configuration singleton for the sync engine, created eagerly and filled through
 * chainable setters and adders. It holds the SQL dialect, executor, exception logger, parameter
 * converter, the consumer list and the entity mappings. SyncService reads these when it consumes
 * definitions and persists rows. Nothing is required at construction, so the dialect and executor
 * stay null until they are set.
 */
package cn.garravan.valririo.sync.configuration;

import cn.garravan.valririo.sync.ExceptionLogger;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.garravan.valririo.sync.sqlbuilder.Dialect;
import cn.garravan.valririo.sync.subscription.Consumer;
import cn.garravan.valririo.sync.subscription.SQLExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步引擎配置信息容器
 */
public class SyncConfigurationContainer {
    /**
     * Created at class load, so getInstance returns this same instance every time without any
     * locking.
     */
    private static SyncConfigurationContainer ourInstance = new SyncConfigurationContainer();
    private Dialect dialect;
    private ExceptionLogger exceptionLogger;
    private ParameterConverter parameterConverter;
    private SQLExecutor sqlExecutor;
    private List<Consumer> consumers = new ArrayList<>();
    private MappingCollection mappingCollection = new MappingCollection();

    public static SyncConfigurationContainer getInstance() {
        return ourInstance;
    }

    /**
     * Private, so the eager instance is the only one.
     */
    private SyncConfigurationContainer() {
    }

    /**
     * Delegates to the mapping collection, which groups mappings by their entity name.
     */
    public SyncConfigurationContainer add(Mapping mapping) {
        mappingCollection.add(mapping);
        return this;
    }

    public SyncConfigurationContainer addConsumer(Consumer consumer) {
        this.consumers.add(consumer);
        return this;
    }

    public List<Mapping> get(String entityName) {
        return mappingCollection.get(entityName);
    }

    /**
     * Returns the live list, so any change a caller makes to it affects later consume calls.
     */
    public List<Consumer> getConsumers() {
        return consumers;
    }

    public Dialect getDialect() {
        return dialect;
    }

    public ExceptionLogger getExceptionLogger() {
        return exceptionLogger;
    }

    public MappingCollection getMappingCollection() {
        return mappingCollection;
    }

    public ParameterConverter getParameterConverter() {
        return parameterConverter;
    }

    public SQLExecutor getSqlExecutor() {
        return sqlExecutor;
    }

    public SyncConfigurationContainer setDialect(Dialect dialect) {
        this.dialect = dialect;
        return this;
    }

    public SyncConfigurationContainer setExceptionLogger(ExceptionLogger exceptionLogger) {
        this.exceptionLogger = exceptionLogger;
        return this;
    }

    public SyncConfigurationContainer setParameterConverter(ParameterConverter parameterConverter) {
        this.parameterConverter = parameterConverter;
        return this;
    }

    public SyncConfigurationContainer setSqlExecutor(SQLExecutor sqlExecutor) {
        this.sqlExecutor = sqlExecutor;
        return this;
    }
}
