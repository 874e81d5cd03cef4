/*
 * Lists Jira issue types under /issuetypes, mapped to IssueTypeDTO. One endpoint goes through the
 * issue type scheme of each given project; the other looks up explicit ids through
 * IssueTypeManager. Both call checkAccess first and return its response when it is non-null.
 */
package com.braronor.jira.dw.configuration.rest;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.fields.config.manager.IssueTypeSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.braronor.jira.dw.common.dto.ErrorDto;
import com.braronor.jira.dw.common.mapper.ObjectMapperService;
import com.braronor.jira.dw.common.service.rest.BaseRestService;
import com.braronor.jira.dw.configuration.rest.dto.IssueTypeDTO;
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
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

@Path("/issuetypes")
@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
public class IssueTypeRestService extends BaseRestService {

  private final IssueTypeSchemeManager issueTypeSchemeManager;
  private final ProjectManager projectManager;
  private final IssueTypeManager issueTypeManager;


  @Inject
  public IssueTypeRestService(
      final @ComponentImport GlobalPermissionManager globalPermissionManager,
      final @ComponentImport ProjectManager projectManager,
      final @ComponentImport IssueTypeSchemeManager issueTypeSchemeManager,
      final @ComponentImport IssueTypeManager issueTypeManager,
      final @ComponentImport UserManager userManager, final PluginLicenseHelper pluginLicenseHelper,
      final ObjectMapperService objectMapperService) {
    super(globalPermissionManager, userManager, pluginLicenseHelper, objectMapperService);
    this.issueTypeSchemeManager = issueTypeSchemeManager;
    this.projectManager = projectManager;
    this.issueTypeManager = issueTypeManager;
  }

  @GET
  @Path("/find/byProject")
  public Response findIssueTypeByProject(@QueryParam("projectIds") final String projectIds,
      final @Context HttpServletRequest request) {
    final ResponseBuilder accessDeniedResponse = checkAccess(request);
    if (accessDeniedResponse != null) {
      return accessDeniedResponse.build();
    }

    // A set, so an issue type used by several projects is returned once; this depends on the
    // equals and hashCode of IssueTypeDTO.
    final Set<IssueTypeDTO> result = new HashSet<>();

    // A null or blank projectIds gives 200 with an empty set. This method has no try/catch, so
    // exceptions thrown here are not turned into an ErrorDto as in findById.
    if (StringUtils.isNotBlank(projectIds)) {
      final List<Long> idList = splitLongCsv(projectIds);
      // Project ids from the comma-separated parameter are resolved to project objects in one
      // call.
      final List<Project> projects = projectManager.convertToProjectObjects(idList);
      for (Project project : projects) {
        Collection<IssueType> issueTypes = issueTypeSchemeManager.getIssueTypesForProject(project);
        // The project's issue types are copied into a list, mapped, and merged into the shared
        // result set.
        result.addAll(map(new ArrayList<>(issueTypes), IssueTypeDTO.class));
      }
    }
    return Response.ok(result).build();
  }

  @GET
  @Path("/list")
  public Response findById(@QueryParam("ids") final String ids,
      final @Context HttpServletRequest request) {
    final ResponseBuilder accessDeniedResponse = checkAccess(request);
    if (accessDeniedResponse != null) {
      return accessDeniedResponse.build();
    }

    try {
      final List<String> idList = splitStringCsv(ids);
      final List<IssueType> issueTypes = new ArrayList<>();

      if (idList != null) {
        for (String id : idList) {
          // One entry is added per requested id, in request order and including repeated ids,
          // using whatever getIssueType returns for it.
          issueTypes.add(issueTypeManager.getIssueType(id));
        }
      }
      return Response.ok(map(issueTypes, IssueTypeDTO.class)).build();
    } catch (Exception ex) {
      return Response.serverError().entity(ErrorDto.fromException(ex)).build();
    }
  }
}
