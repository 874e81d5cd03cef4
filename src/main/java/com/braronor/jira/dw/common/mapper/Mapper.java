/*
 * Conversion contract between two types, for single values or lists; bidirectional tells whether
 * the reverse conversion is supported.
 */
package com.braronor.jira.dw.common.mapper;

import java.util.List;

public interface Mapper<Source, Target> {

    Target fromSource(Source source);

    List<Target> fromSource(List<Source> sources);

    Source toSource(Target target);

    List<Source> toSource(List<Target> targets);

    boolean bidirectional();

}
