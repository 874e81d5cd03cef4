/*
 * Base for the concrete mappers. It works out the source and target classes from the subclass's
 * generic declaration and builds list conversion on top of the single-object methods. By default
 * it is one-way, and its reverse conversion throws.
 */
package com.braronor.jira.dw.common.mapper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseMapper<Source, Target> implements Mapper<Source, Target> {

    protected final Class<Target> targetClass;
    protected final Class<Source> sourceClass;

    /**
     * Each concrete mapper must extend BaseMapper directly with concrete type arguments, or the
     * cast to ParameterizedType or to Class fails; these two classes become the keys
     * ObjectMapperServiceImpl registers under.
     */
    protected BaseMapper() {
        Type[] supportedTypes = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
        if (supportedTypes == null || supportedTypes.length != 2) {
            throw new IllegalArgumentException("Is not a valid mapper class");
        }

        sourceClass = (Class<Source>) supportedTypes[0];
        targetClass = (Class<Target>) supportedTypes[1];
    }

    @Override
    public List<Source> toSource(List<Target> targets) {
        // A null list yields an empty mutable list; elements are converted one by one in order.
        List<Source> result = new ArrayList<>();

        if (targets != null) {
            for (Target target : targets) {
                result.add(toSource(target));
            }
        }

        return result;
    }

    @Override
    public List<Target> fromSource(List<Source> sources) {
        List<Target> result = new ArrayList<>();
        if (sources != null) {
            for (Source source : sources) {
                result.add(fromSource(source));
            }
        }

        return result;
    }

    @Override
    public Source toSource(Target target) {
        throw new IllegalStateException("Mapper does not support mapping from " + targetClass.getSimpleName() + " to  " + sourceClass.getSimpleName());
    }

    @Override
    public boolean bidirectional() {
        return false;
    }
}
