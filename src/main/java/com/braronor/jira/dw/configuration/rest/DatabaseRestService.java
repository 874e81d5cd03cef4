/*
 * Lists the database connections known to the core plugin component: either all of them, or only
 * those whose ids appear in a comma-separated query value. Both endpoints pass
 * BaseRestService.checkAccess first and map DatabaseConnection models to DatabaseConnectionDTO.
 * They answer with 500 and an ErrorDto when the component's result reports an error or when an
 * exception is thrown.
 */
package com.braronor.jira.dw.configuration.rest;

import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.braronor.jira.core.api.model.DatabaseConnection;
import com.braronor.jira.core.api.model.BraroNorResult;
import com.braronor.jira.core.api.plugin.BraroNorCorePluginComponent;
import com.braronor.jira.dw.common.dto.ErrorDto;
import com.braronor.jira.dw.common.mapper.ObjectMapperService;
import com.braronor.jira.dw.common.service.rest.BaseRestService;
import com.braronor.jira.dw.configuration.rest.dto.DatabaseConnectionDTO;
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
import java.util.List;

@Path("/databases")
@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
public class DatabaseRestService extends BaseRestService {
	private final BraroNorCorePluginComponent braroNorCorePluginComponent;

	@Inject
	public DatabaseRestService(@ComponentImport GlobalPermissionManager globalPermissionManager, @ComponentImport UserManager userManager,
			@ComponentImport BraroNorCorePluginComponent braroNorCorePluginComponent, PluginLicenseHelper pluginLicenseHelper,
			ObjectMapperService objectMapperService) {
		super(globalPermissionManager, userManager, pluginLicenseHelper, objectMapperService);

		this.braroNorCorePluginComponent = braroNorCorePluginComponent;
	}

	@GET
	public Response findAll(@Context final HttpServletRequest request) {
		ResponseBuilder accessDeniedResponse = this.checkAccess(request);
		if (accessDeniedResponse != null) {
			return accessDeniedResponse.build();
		}

		try {
			// An error flagged in the result is handled apart from thrown exceptions, and only a
			// successful result's value is mapped.
			BraroNorResult<List<DatabaseConnection>> braroNorResult = braroNorCorePluginComponent.getAvailableDatabaseConnections();

			if (!braroNorResult.hasError) {

				List<DatabaseConnectionDTO> dtos = this.map(braroNorResult.getValue(), DatabaseConnectionDTO.class);

				return Response.ok(dtos).build();
			}

			// The error response carries the message and stack trace supplied by the result, not
			// by a local exception.
			ErrorDto errorDto = new ErrorDto();
			errorDto.setMessage(braroNorResult.getMessage());
			errorDto.setStacktrace(braroNorResult.getStackTrace());

			return Response.serverError().entity(errorDto).build();

		} catch (Exception exception) {
			return Response.serverError().entity(ErrorDto.fromException(exception)).build();
		}

	}

	@GET
	@Path("/list")
	public Response findById(@QueryParam("ids") String ids, @Context final HttpServletRequest request) {
		ResponseBuilder accessDeniedResponse = this.checkAccess(request);
		if (accessDeniedResponse != null) {
			return accessDeniedResponse.build();
		}

		try {
			// A missing or blank ids value gives an empty list, so nothing matches and the answer
			// is an empty list. A non-numeric id throws and ends in the 500 branch.
			List<Integer> idList = this.splitIntCsv(ids);
			List<DatabaseConnection> connections = new ArrayList<>();
			if (idList != null) {

				BraroNorResult<List<DatabaseConnection>> braroNorResult = braroNorCorePluginComponent.getAvailableDatabaseConnections();

				if (braroNorResult.hasError) {
					ErrorDto errorDto = new ErrorDto();
					errorDto.setMessage(braroNorResult.getMessage());
					errorDto.setStacktrace(braroNorResult.getStackTrace());
					return Response.serverError().entity(errorDto).build();
				}

				// Matches keep the order in which the component lists connections, not the order
				// of the requested ids.
				for (DatabaseConnection connection : braroNorResult.getValue()) {
					if (idList.contains(connection.getId())) {
						connections.add(connection);
					}
				}

			}

			return Response.ok(this.map(connections, DatabaseConnectionDTO.class)).build();
		} catch (Exception exception) {
			return Response.serverError().entity(ErrorDto.fromException(exception)).build();
		}
	}
}
