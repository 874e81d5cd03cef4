/*
 * Converts a single value or a list to a requested target class.
 */
package com.braronor.jira.dw.common.mapper;

import java.util.List;

public interface ObjectMapperService {

    public <T,S> T map(S value, Class<T> targetClass);

    public <T,S> List<T> map(List<S> value, Class<T> targetClass);
}
