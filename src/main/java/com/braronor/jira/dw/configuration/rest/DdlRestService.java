/*
 * Exposes three POST endpoints under /ddls that check, create or alter a database table through
 * the injected core plugin component. Each handler first calls checkAccess and stops if it gets a
 * response back. It then maps the request DTO's configuration into the core model type and passes
 * it, with the DTO's database connection id, to the core component. The returned BraroNorResult
 * becomes 200 with its value, or 500 with an ErrorDto holding its message and stack trace when
 * hasError is set. Any exception thrown on the way also becomes 500, with an ErrorDto built from
 * that exception.
 */
package com.braronor.jira.dw.configuration.rest;

import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.braronor.jira.core.api.model.AlterTableConfiguration;
import com.braronor.jira.core.api.model.CheckTableResult;
import com.braronor.jira.core.api.model.CreateTableConfiguration;
import com.braronor.jira.core.api.model.BraroNorResult;
import com.braronor.jira.core.api.plugin.BraroNorCorePluginComponent;
import com.braronor.jira.dw.common.dto.ErrorDto;
import com.braronor.jira.dw.common.mapper.ObjectMapperService;
import com.braronor.jira.dw.common.service.rest.BaseRestService;
import com.braronor.jira.dw.configuration.rest.dto.AlterTableDTO;
import com.braronor.jira.dw.configuration.rest.dto.CheckTableDTO;
import com.braronor.jira.dw.configuration.rest.dto.CheckTableResultDTO;
import com.braronor.jira.dw.configuration.rest.dto.CreateTableDTO;
import com.braronor.jira.dw.plugin.PluginLicenseHelper;

import jakarta.inject.Inject;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.ResponseBuilder;

@Path("/ddls")
@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
public class DdlRestService extends BaseRestService {

    // Does the actual DDL work; it is set once in the constructor and is the only state this class
    // adds to what the base class holds.
    private final BraroNorCorePluginComponent braroNorCorePluginComponent;

    @Inject
    public DdlRestService(final @ComponentImport GlobalPermissionManager globalPermissionManager,
                          final @ComponentImport BraroNorCorePluginComponent braroNorCorePluginComponent,
                          final @ComponentImport UserManager userManager, final PluginLicenseHelper pluginLicenseHelper,
                          final ObjectMapperService objectMapperService) {
        // The base class keeps the permission, user, license and mapper services that checkAccess
        // and map rely on in every handler below.
        super(globalPermissionManager, userManager, pluginLicenseHelper, objectMapperService);
        this.braroNorCorePluginComponent = braroNorCorePluginComponent;
    }

    @POST
    @Path("/tables/check")
    public Response checkTable(final CheckTableDTO checkTable,
                               final @Context HttpServletRequest request) {
        // A non-null builder means the request must be refused, and it is returned as-is; null
        // means the caller may proceed. The check runs before any mapping or database call, so
        // refused requests cause no work.
        final ResponseBuilder accessDeniedResponse = checkAccess(request);
        if (accessDeniedResponse != null)
            return accessDeniedResponse.build();

        try {
            // Converts the DTO-side configuration into the core model class with the base class's
            // map helper; a failure here is caught below and reported as 500.
            CreateTableConfiguration createTableConfiguration = map(checkTable.getCreateTableConfiguration(),
                    CreateTableConfiguration.class);
            // Builds a fresh configuration from exactly the four values table, schema, keys and
            // fields of the mapped object, and hands that instance, not the mapped one, to the
            // core component.
            final CreateTableConfiguration config = new CreateTableConfiguration(
                    createTableConfiguration.getTable(),
                    createTableConfiguration.getSchema(),
                    createTableConfiguration.getKeys(),
                    createTableConfiguration.getFields());
            // The connection id picks the target database; a missing connection or configuration
            // in the request throws here and ends in the catch block as 500.
            BraroNorResult<CheckTableResult> braroNorResult = braroNorCorePluginComponent.checkTable(
                    checkTable.getDatabaseConnection().getId(),
                    config);
            // hasError is read as a field, not through a getter, and decides between the success
            // and error responses.
            if (!braroNorResult.hasError) {
                // Only the check result is converted to a DTO before serialising; create and alter
                // return their Boolean value directly.
                return Response.ok(map(braroNorResult.getValue(), CheckTableResultDTO.class)).build();
            } else {
                ErrorDto errorDto = new ErrorDto();
                errorDto.setMessage(braroNorResult.getMessage());
                errorDto.setStacktrace(braroNorResult.getStackTrace());
                // Errors reported by the core component get the same 500 status as thrown
                // exceptions, so a client tells them apart only by the ErrorDto body.
                return Response.serverError().entity(errorDto).build();
            }
        } catch (Exception exception) {
            return Response.serverError().entity(ErrorDto.fromException(exception)).build();
        }
    }

    @POST
    @Path("/tables/create")
    public Response createTable(final CreateTableDTO createTable,
                                final @Context HttpServletRequest request) {

        final ResponseBuilder accessDeniedResponse = checkAccess(request);
        if (accessDeniedResponse != null)
            return accessDeniedResponse.build();

        try {
            CreateTableConfiguration createTableConfiguration = map(createTable.getCreateTableConfiguration(),
                    CreateTableConfiguration.class);
            final CreateTableConfiguration config = new CreateTableConfiguration(
                    createTableConfiguration.getTable(),
                    createTableConfiguration.getSchema(),
                    createTableConfiguration.getKeys(),
                    createTableConfiguration.getFields());
            BraroNorResult<Boolean> braroNorResult = braroNorCorePluginComponent.createTable(
                    createTable.getDatabaseConnection().getId(), config);
            if (!braroNorResult.hasError) {
                // The Boolean from the core component is sent unchanged as the response entity.
                return Response.ok(braroNorResult.getValue()).build();
            } else {
                ErrorDto errorDto = new ErrorDto();
                errorDto.setMessage(braroNorResult.getMessage());
                errorDto.setStacktrace(braroNorResult.getStackTrace());
                return Response.serverError().entity(errorDto).build();
            }
        } catch (Exception exception) {
            return Response.serverError().entity(ErrorDto.fromException(exception)).build();
        }
    }

    @POST
    @Path("/tables/alter")
    public Response alterTable(final AlterTableDTO alterTable,
                               final @Context HttpServletRequest request) {
        final ResponseBuilder accessDeniedResponse = checkAccess(request);
        if (accessDeniedResponse != null)
            return accessDeniedResponse.build();

        try {
            // Unlike check and create, the mapped alter configuration is passed on directly,
            // without being rebuilt through a constructor.
            AlterTableConfiguration alterTableConfiguration = map(alterTable.getAlterTableConfiguration(),
                    AlterTableConfiguration.class);
            BraroNorResult<Boolean> braroNorResult = braroNorCorePluginComponent
                    .alterTable(alterTable.getDatabaseConnection().getId(), alterTableConfiguration);
            if (!braroNorResult.hasError) {
                return Response.ok(braroNorResult.getValue()).build();
            } else {
                ErrorDto errorDto = new ErrorDto();
                errorDto.setMessage(braroNorResult.getMessage());
                errorDto.setStacktrace(braroNorResult.getStackTrace());
                return Response.serverError().entity(errorDto).build();
            }
        } catch (Exception exception) {
            return Response.serverError().entity(ErrorDto.fromException(exception)).build();
        }
    }
}
