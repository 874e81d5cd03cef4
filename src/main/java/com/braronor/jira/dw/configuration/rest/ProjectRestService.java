/*
 * Exposes two read-only REST lookups under /projects that read rows of the "Project" entity
 * through the OfBiz delegator and return them as ProjectDTO lists. Each endpoint first asks the
 * base class's checkAccess for a denial response and returns it when one is given, so no query
 * runs for a denied caller. Then it builds either a name LIKE condition or an id IN condition.
 * Both endpoints convert rows through the same pair of private mapToProjectDTO overloads. The
 * class keeps no state of its own beyond what it hands to BaseRestService.
 */
package com.braronor.jira.dw.configuration.rest;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.braronor.jira.dw.common.dto.ErrorDto;
import com.braronor.jira.dw.common.mapper.ObjectMapperService;
import com.braronor.jira.dw.common.service.rest.BaseRestService;
import com.braronor.jira.dw.configuration.rest.dto.ProjectDTO;
import com.braronor.jira.dw.plugin.PluginLicenseHelper;

import jakarta.inject.Inject;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.ResponseBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ofbiz.core.entity.EntityExpr;
import org.ofbiz.core.entity.EntityOperator;
import org.ofbiz.core.entity.GenericValue;

@Path("/projects")
@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
public class ProjectRestService extends BaseRestService{
    // Entity name shared by both queries; changing it changes which OfBiz table every lookup
    // reads.
    public static final String ENTITY = "Project";
    // All four collaborators go straight to BaseRestService, which uses them for the access check.
    @Inject
    public ProjectRestService(@ComponentImport GlobalPermissionManager globalPermissionManager, @ComponentImport UserManager userManager, PluginLicenseHelper pluginLicenseHelper, ObjectMapperService objectMapperService) {
        super(globalPermissionManager, userManager, pluginLicenseHelper, objectMapperService);
    }

    // Unlike findById, this method has no catch block, so a failing query surfaces as whatever the
    // JAX-RS runtime makes of the exception.
    @GET
    @Path("/like")
    @SuppressWarnings({"unchecked", "Duplicates"})
    public Response find(@QueryParam("pattern") String pattern, @Context HttpServletRequest request) {
        ResponseBuilder accessDeniedResponse = checkAccess(request);
        if (accessDeniedResponse != null) {
            return accessDeniedResponse.build();
        }


        List<GenericValue> ofBizResultList;
        // A missing pattern or the exact empty string lists every project. Any other pattern is
        // wrapped in wildcards so it matches anywhere in the name, e.g. "dev" becomes "%dev%".
        if (pattern == null || "".equals(pattern)){
            // No ordering fields are passed, so the row order is whatever the delegator returns.
            ofBizResultList = ComponentAccessor.getOfBizDelegator().findAll(ENTITY, Collections.EMPTY_LIST);
        } else {
            // Both upper-case flags are true, so the name and the pattern are compared
            // case-insensitively. Characters such as % or _ inside the pattern are passed through
            // unchanged and act as wildcards too.
            EntityExpr ec = new EntityExpr("name", true, EntityOperator.LIKE, "%"+pattern+"%", true);
            ofBizResultList = ComponentAccessor.getOfBizDelegator().findByCondition(ENTITY, ec, Collections.EMPTY_LIST);
        }
        // An empty query result turns into an empty JSON or XML list, not a 404.
        List<ProjectDTO> resultList = mapToProjectDTO(ofBizResultList);


        return Response.ok(resultList).build();
    }

    // Parses the comma-separated ids with the base class's splitLongCsv, then fetches all matching
    // projects in one IN query. Ids that match nothing are simply absent from the result.
    @GET
    @Path("/list")
    @SuppressWarnings({"unchecked", "Duplicates"})
    public Response findById(@QueryParam("ids") String ids, @Context HttpServletRequest request) {
        ResponseBuilder accessDeniedResponse = checkAccess(request);
        if (accessDeniedResponse != null) {
            return accessDeniedResponse.build();
        }

        try {
            List<Long> idList = splitLongCsv(ids);
            // The upper-case flags are false here because ids are numeric and are compared as they
            // are.
            EntityExpr ec = new EntityExpr("id", false, EntityOperator.IN, idList, false);
            List<GenericValue> ofBizResultList = ComponentAccessor.getOfBizDelegator().findByCondition(ENTITY, ec, Collections.EMPTY_LIST);
            List<ProjectDTO> resultList = mapToProjectDTO(ofBizResultList);
            return Response.ok(resultList).build();
        }
        catch (Exception exception) {
            return Response.serverError().entity(ErrorDto.fromException(exception)).build();
        }

    }

    // Maps rows one to one, keeping their order. A null or empty input returns the shared
    // immutable Collections.EMPTY_LIST, so callers must not add to the result.
    private List<ProjectDTO> mapToProjectDTO(List<GenericValue> ofBizResultList){
        if (ofBizResultList != null && ofBizResultList.size() > 0){
            List<ProjectDTO> result = new ArrayList<>();
            for (GenericValue ofBizResult: ofBizResultList) {
                result.add(mapToProjectDTO(ofBizResult));
            }
            return result;
        }
        return Collections.EMPTY_LIST;
    }

    // Copies five columns by their lower-case entity field names; for example "assigneetype" fills
    // assigneeType. Any other project columns are dropped.
    private ProjectDTO mapToProjectDTO(GenericValue ofBizResult){
        if (ofBizResult != null){
            ProjectDTO projectDTO = new ProjectDTO();
            projectDTO.setId(ofBizResult.getLong("id"));
            projectDTO.setKey(ofBizResult.getString("key"));
            projectDTO.setName(ofBizResult.getString("name"));
            projectDTO.setProjecttype(ofBizResult.getString("projecttype"));
            projectDTO.setAssigneeType(ofBizResult.getString("assigneetype"));
            return projectDTO;
        }

        // A null row yields a null entry, which the list overload adds as is.
        return null;

    }
}
