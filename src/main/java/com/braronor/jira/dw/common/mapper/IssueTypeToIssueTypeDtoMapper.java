/*
 * Produces the REST DTO for a Jira issue type in one direction only, copying id, name and icon
 * URL; a null issue type yields null.
 */
package com.braronor.jira.dw.common.mapper;

import com.atlassian.jira.issue.issuetype.IssueTypeImpl;
import com.braronor.jira.dw.configuration.rest.dto.IssueTypeDTO;

public class IssueTypeToIssueTypeDtoMapper extends BaseMapper<IssueTypeImpl, IssueTypeDTO> {

    @Override
    public IssueTypeDTO fromSource(IssueTypeImpl source) {
        if (source != null) {
            IssueTypeDTO result = new IssueTypeDTO();
            result.setId(source.getId());
            result.setName(source.getName());
            result.setIconUrl(source.getIconUrl());
            return result;
        }

        return null;
    }

    /**
     * No reverse lookup gets registered for the DTO class.
     */
    @Override
    public boolean bidirectional() {
        return false;
    }
}
