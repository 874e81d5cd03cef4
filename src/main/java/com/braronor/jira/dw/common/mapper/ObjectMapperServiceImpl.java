/*
 * Singleton registry that converts objects by looking up a mapper keyed by the runtime source
 * class and the requested target class. Every mapper is registered in the constructor, and two-way
 * mappers are also recorded under the reversed key. map tries the forward table first, then the
 * reverse one, and throws IllegalArgumentException when neither matches. Several mappers receive
 * this service and call back into it for nested lists.
 */
package com.braronor.jira.dw.common.mapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "singleton")
public class ObjectMapperServiceImpl implements ObjectMapperService {

    /**
     * Keys are SourceSimpleName:TargetSimpleName, e.g. Field:FieldDTO for FieldToFieldDtoMapper,
     * while the reverse table holds the swapped key FieldDTO:Field.
     */
    private final Map<String, Mapper<?, ?>> knownMappers;
    private final Map<String, Mapper<?, ?>> knownReverseMappers;

    public ObjectMapperServiceImpl() {
        this.knownMappers = new HashMap<>();
        this.knownReverseMappers = new HashMap<>();


        // The mappers given this only store it; they call map only while converting, after both
        // tables are filled.
        register(new DataWarehouseRuleToDataWarehouseRuleDtoMapper(this),
                null, null);

        register(new IssueTypeToIssueTypeDtoMapper(),
                null, null);

        register(new FieldToFieldDtoMapper(),
                null, null);

        register(new DatabaseConnectionToDatabaseConnectionDtoMapper(),
                null, null);

        register(new CreateTableConfigToCreateTableConfigDtoMapper(this),
                null, null);

        register(new CheckTableResultToCheckTableResultDtoMapper(this),
                null, null);

        register(new AlterTableConfigToAlterTableConfigDtoMapper(this),
                null, null);
    }

    /**
     * Registers the mapper under every pairing of its source class plus the extra source classes
     * with its target class plus the extra target classes; a later registration with the same key
     * replaces the earlier one.
     */
    public void register(BaseMapper<?, ?> mapper, List<Class> knownSourceSubClasses, List<Class> knownTargetSubClasses) {
        List<Class> sourceClasses = new ArrayList<>();
        sourceClasses.add(mapper.sourceClass);
        if (knownSourceSubClasses != null) {
            sourceClasses.addAll(knownSourceSubClasses);
        }
        List<Class> targetClasses = new ArrayList<>();
        targetClasses.add(mapper.targetClass);
        if (knownTargetSubClasses != null) {
            targetClasses.addAll(knownTargetSubClasses);
        }
        knownMappers.putAll(combineMappers(sourceClasses, targetClasses, mapper));
        if (mapper.bidirectional()) {
            knownReverseMappers.putAll(combineMappers(targetClasses, sourceClasses, mapper));
        }

    }

    Map<String, Mapper<?, ?>> combineMappers(List<Class> sourceClasses, List<Class> targetClasses, Mapper<?, ?> mapper) {
        Map<String, Mapper<?, ?>> mappers = new HashMap<>();
        for (Class knownSourceClass : sourceClasses) {
            for (Class targetClass : targetClasses) {
                mappers.put(createKey(knownSourceClass, targetClass), mapper);
            }
        }
        return mappers;
    }

    /**
     * Simple names drop the package, so two classes with the same simple name share keys.
     */
    String createKey(Class source, Class target) {
        return source.getSimpleName() + ":" + target.getSimpleName();
    }

    @Override
    public <Target, Source> Target map(Source value, Class<Target> targetClass) {
        if (value == null) {
            return null;
        }

        // Lookup uses the value's exact runtime class, so a subclass matches only if it was
        // registered as an extra source class; e.g. a FieldDTO asked for as Field misses the
        // forward table and is served by the reverse one.
        String key = createKey(value.getClass(), targetClass);

        if (knownMappers.containsKey(key)) {
            Mapper<Source, Target> mapper = (Mapper<Source, Target>) knownMappers.get(key);
            return mapper.fromSource(value);
        }

        if (knownReverseMappers.containsKey(key)) {
            Mapper<Target, Source> mapper = (Mapper<Target, Source>) knownReverseMappers.get(key);
            return mapper.toSource(value);
        }

        throw new IllegalArgumentException(String.format("Mapping from %s to %s is not supported", value.getClass().getSimpleName(), targetClass.getSimpleName()));
    }

    @Override
    public <Target, Source> List<Target> map(List<Source> values, Class<Target> targetClass) {
        // Null or empty input returns an immutable empty list without looking up a mapper.
        if (values == null || values.size() == 0) {
            return Collections.emptyList();
        }

        // The first element's class selects the mapper for the whole list, so every element must
        // suit that mapper and the first must be non-null.
        Source first = values.get(0);
        String key = createKey(first.getClass(), targetClass);

        if (knownMappers.containsKey(key)) {
            Mapper<Source, Target> mapper = (Mapper<Source, Target>) knownMappers.get(key);
            return mapper.fromSource(values);
        }

        if (knownReverseMappers.containsKey(key)) {
            Mapper<Target, Source> mapper = (Mapper<Target, Source>) knownReverseMappers.get(key);
            return mapper.toSource(values);
        }

        throw new IllegalArgumentException(String.format("Mapping from %s to %s is not supported", first.getClass().getSimpleName(), targetClass.getSimpleName()));
    }
}
