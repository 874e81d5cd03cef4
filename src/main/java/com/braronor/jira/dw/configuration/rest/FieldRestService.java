/*
 * Serves Jira field metadata under /fields: fields looked up from a list of ids, and the fields
 * that appear on the create, edit and view screens of given projects and issue types. At
 * construction it reflects over the public static Field constants of the core Field class. It
 * skips those in the SaveIssueConfiguration and SaveIssueLinkConfiguration key and field sets, and
 * keeps the rest by id as the standard field map. Both endpoints read that map, and resolve all
 * other ids as custom fields through CustomFieldManager. Results are mapped to FieldDTO lists, and
 * any exception becomes 500 with an ErrorDto.
 */
package com.braronor.jira.dw.configuration.rest;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.screen.FieldScreen;
import com.atlassian.jira.issue.fields.screen.FieldScreenLayoutItem;
import com.atlassian.jira.issue.fields.screen.FieldScreenTab;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenScheme;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeEntity;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;
import com.atlassian.jira.issue.operation.IssueOperations;
import com.atlassian.jira.issue.operation.ScreenableIssueOperation;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.braronor.jira.core.api.model.Field;
import com.braronor.jira.core.api.model.FieldType;
import com.braronor.jira.core.api.model.SaveIssueConfiguration;
import com.braronor.jira.core.api.model.SaveIssueLinkConfiguration;
import com.braronor.jira.dw.common.dto.ErrorDto;
import com.braronor.jira.dw.common.mapper.ObjectMapperService;
import com.braronor.jira.dw.common.service.rest.BaseRestService;
import com.braronor.jira.dw.configuration.rest.dto.FieldDTO;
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

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/fields")
@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
public class FieldRestService extends BaseRestService {

  private final CustomFieldManager customFieldManager;
  private static final Logger LOG = LoggerFactory.getLogger(FieldRestService.class);

  private final IssueTypeScreenSchemeManager issueTypeScreenSchemeManager;
  private final ProjectManager projectManager;
  // Standard fields keyed by id, filled once in the constructor and only read afterwards. The
  // screen lookup copies all of them into its result, so they appear no matter which projects or
  // issue types are asked for.
  private final Map<String, Field> standardFields;


  @Inject
  public FieldRestService(
      final @ComponentImport GlobalPermissionManager globalPermissionManager,
      final @ComponentImport CustomFieldManager customFieldManager,
      final @ComponentImport IssueTypeScreenSchemeManager issueTypeScreenSchemeManager,
      final @ComponentImport ProjectManager projectManager,
      final @ComponentImport UserManager userManager, final PluginLicenseHelper pluginLicenseHelper,
      final ObjectMapperService objectMapperService) {
    super(globalPermissionManager, userManager, pluginLicenseHelper, objectMapperService);
    this.customFieldManager = customFieldManager;
    this.issueTypeScreenSchemeManager = issueTypeScreenSchemeManager;
    this.projectManager = projectManager;
    this.standardFields = new HashMap<>(findJiraStandardFields());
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
      // The list may be null, which the loop guards against; in that case the response is an empty
      // list.
      final List<String> idList = splitStringCsv(ids);
      final List<Field> fields = new ArrayList<>();
      if (idList != null) {
        for (String id : idList) {
          // Standard ids win over custom lookup; ids that are neither are dropped silently, so the
          // response can be shorter than the request.
          if (standardFields.containsKey(id)) {
            fields.add(standardFields.get(id));
          } else {
            Field field = loadCustomField(id);
            if (field != null) {
              fields.add(field);
            }
          }
        }
      }
      return Response.ok(map(fields, FieldDTO.class)).build();
    } catch (Exception ex) {
      return Response.serverError().entity(ErrorDto.fromException(ex)).build();
    }
  }


  @Path("/find/byProjectAndType")
  @GET
  public Response findCustomFieldsByProjectAndIssueType(
      @QueryParam("projectIds") final String projectIds,
      @QueryParam("issueTypeIds") final String issueTypeIds,
      final @Context HttpServletRequest request) {
    final ResponseBuilder accessDeniedResponse = checkAccess(request);
    if (accessDeniedResponse != null) {
      return accessDeniedResponse.build();
    }

    try {
      // Keyed by field id, so a field found on several screens, issue types or projects is listed
      // once; a later putAll replaces the earlier entry for the same id.
      final Map<String, Field> result = new HashMap<>();
      result.putAll(standardFields);

      final List<Long> projectIdList = splitLongCsv(projectIds);
      final List<String> issueTypeIdList = splitStringCsv(issueTypeIds);

      // For every project and issue type pair, the project's issue type screen scheme supplies an
      // entity. The fields of its create, edit and view screens are merged into the result.
      for (final Long projectId : projectIdList) {
        final Project project = projectManager.getProjectObj(projectId);
        final IssueTypeScreenScheme issueTypeScreenScheme = issueTypeScreenSchemeManager
            .getIssueTypeScreenScheme(project);

        for (final String issueTypeId : issueTypeIdList) {
          final IssueTypeScreenSchemeEntity issueTypeScreenSchemeEntity = issueTypeScreenScheme
              .getEntity(issueTypeId);

          if (issueTypeScreenSchemeEntity != null) {
            result.putAll(findCustomFieldsByOperationAndScreen(
                IssueOperations.CREATE_ISSUE_OPERATION,
                issueTypeScreenSchemeEntity));
            result.putAll(findCustomFieldsByOperationAndScreen(
                IssueOperations.EDIT_ISSUE_OPERATION,
                issueTypeScreenSchemeEntity));
            result.putAll(findCustomFieldsByOperationAndScreen(
                IssueOperations.VIEW_ISSUE_OPERATION,
                issueTypeScreenSchemeEntity));
          } else {
            // When the issue type has no entity of its own, the entity stored under a null key is
            // used instead; if that is also absent, the pair adds nothing.
            final IssueTypeScreenSchemeEntity defaultIssueTypeScreenSchemeEntity = issueTypeScreenScheme
                .getEntity(null);
            if (defaultIssueTypeScreenSchemeEntity != null) {
              result.putAll(findCustomFieldsByOperationAndScreen(
                  IssueOperations.CREATE_ISSUE_OPERATION,
                  defaultIssueTypeScreenSchemeEntity));
              result.putAll(findCustomFieldsByOperationAndScreen(
                  IssueOperations.EDIT_ISSUE_OPERATION,
                  defaultIssueTypeScreenSchemeEntity));
              result.putAll(findCustomFieldsByOperationAndScreen(
                  IssueOperations.VIEW_ISSUE_OPERATION,
                  defaultIssueTypeScreenSchemeEntity));
            }
          }
        }
      }
      final List<Field> sortedFields = new ArrayList<>(result.values());
      // Standard fields come before custom ones, and each group is ordered by name with
      // case-sensitive String.compareTo. Example: standard "Summary" precedes custom "Alpha", and
      // custom "Zeta" precedes custom "alpha" because 'Z' sorts before 'a'.
      sortedFields.sort((o1, o2) -> {
        if (!o1.isCustom() && o2.isCustom()) {
          return -1;
        }
        if (o1.isCustom() && !o2.isCustom()) {
          return 1;
        }
        return o1.getName().compareTo(o2.getName());
      });

      return Response.ok(map(sortedFields, FieldDTO.class)).build();
    } catch (Exception ex) {
      return Response.serverError().entity(ErrorDto.fromException(ex)).build();
    }
  }


  // Reads each public static Field constant with f.get(null), which works because the fields are
  // static. Only constants declared with type Field exactly are taken. On any exception the error
  // is logged and the fields collected so far are returned, so the map can be partial but is never
  // null.
  private Map<String, Field> findJiraStandardFields() {
    final Map<String, Field> systemFields = new HashMap<>();
    try {
      java.lang.reflect.Field[] fs = Field.class.getDeclaredFields();
      for (java.lang.reflect.Field f : fs) {
        if (Modifier.isStatic(f.getModifiers()) && Modifier.isPublic(f.getModifiers())
            && f.getType().equals(Field.class)) {
          Field field = (Field) f.get(null);
          // A constant is left out if any of the three save configuration collections contains it.
          if (!SaveIssueConfiguration.keys.contains(field)
              && !SaveIssueLinkConfiguration.keys.contains(field)
              && !SaveIssueLinkConfiguration.fields.contains(field)) {
            systemFields.put(field.getId(), field);
          }
        }
      }
    } catch (Exception exception) {
      LOG.error("findJiraStandardFields causing an error. ", exception);
    }
    return systemFields;
  }

  /**
   * Find all custom fields applicable for create, edit or view operation on specified screen scheme
   * entity.
   */
  protected Map<String, Field> findCustomFieldsByOperationAndScreen(
      final ScreenableIssueOperation operation,
      final IssueTypeScreenSchemeEntity issueTypeScreenSchemeEntity) {
    // Each of the three null checks returns an empty map, so a missing scheme, screen or tab list
    // adds nothing instead of failing the whole request.
    if (issueTypeScreenSchemeEntity.getFieldScreenScheme() == null) {
      return Collections.emptyMap();
    }

    final FieldScreen fieldScreen = issueTypeScreenSchemeEntity.getFieldScreenScheme()
        .getFieldScreen(operation);
    if (fieldScreen == null) {
      return Collections.emptyMap();
    }

    final Collection<FieldScreenTab> fieldScreenTabs = fieldScreen.getTabs();
    if (fieldScreenTabs == null) {
      return Collections.emptyMap();
    }

    final Map<String, Field> result = new HashMap<>();
    for (final FieldScreenTab fieldScreenTab : fieldScreenTabs) {
      final Collection<FieldScreenLayoutItem> fieldScreenLayoutItems = fieldScreenTab.getFieldScreenLayoutItems();
      if (fieldScreenLayoutItems != null) {
        for (final FieldScreenLayoutItem fieldScreenLayoutItem : fieldScreenLayoutItems) {
          // Ids that CustomFieldManager does not resolve give null and are skipped, so this method
          // collects custom fields only; standard fields come from the standardFields map instead.
          final Field field = loadCustomField(fieldScreenLayoutItem.getFieldId());
          if (field != null) {
            result.put(field.getId(), field);
          }
        }
      }
    }
    return result;
  }


  private Field loadCustomField(final String id) {
    final CustomField customField = customFieldManager.getCustomFieldObject(id);
    if (customField != null) {
      // Every custom field is described as STRING with length 255, whatever its type is in Jira.
      return new Field(customField.getId(), customField.getName(), FieldType.STRING, 255);
    }

    return null;
  }
}
