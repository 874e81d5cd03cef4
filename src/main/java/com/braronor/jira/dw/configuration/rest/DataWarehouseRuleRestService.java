/*
 * Provides create, read, update, deactivate and delete operations on data warehouse rules. Each
 * endpoint first passes BaseRestService.checkAccess and turns any thrown exception into a 500
 * carrying an ErrorDto. Create and update convert the incoming DTO to an entity, run
 * prepareForSaving, and persist only when it hands back a rule. Validation and table-check
 * failures come back as HTTP 200 with a SaveDataWarehouseResultDTO whose error and succeed flags
 * and message key describe the problem. Activation asks the core plugin component to check the
 * target tables in every selected database before the rule is saved as active.
 */
package com.braronor.jira.dw.configuration.rest;

import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.braronor.jira.core.api.model.CheckTableResult;
import com.braronor.jira.core.api.model.CreateTableConfiguration;
import com.braronor.jira.core.api.model.SaveIssueConfiguration;
import com.braronor.jira.core.api.model.SaveIssueLinkConfiguration;
import com.braronor.jira.core.api.model.BraroNorResult;
import com.braronor.jira.core.api.plugin.BraroNorCorePluginComponent;
import com.braronor.jira.dw.common.ao.service.DataWarehouseRuleService;
import com.braronor.jira.dw.common.dto.ErrorDto;
import com.braronor.jira.dw.common.entity.DataWarehouseRule;
import com.braronor.jira.dw.common.mapper.ObjectMapperService;
import com.braronor.jira.dw.common.service.rest.BaseRestService;
import com.braronor.jira.dw.configuration.rest.dto.CheckTableResultDTO;
import com.braronor.jira.dw.configuration.rest.dto.DataWarehouseRuleDTO;
import com.braronor.jira.dw.configuration.rest.dto.SaveDataWarehouseResultDTO;
import com.braronor.jira.dw.plugin.PluginLicenseHelper;

import jakarta.inject.Inject;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.ResponseBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;

@Path("/datawarehouserules")
@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
public class DataWarehouseRuleRestService extends BaseRestService {
	private static final Logger LOG = Logger.getLogger(DataWarehouseRuleRestService.class);
	private final DataWarehouseRuleService dataWarehouseRuleService;
	private final BraroNorCorePluginComponent braroNorCorePluginComponent;

	@Inject
	public DataWarehouseRuleRestService(@ComponentImport GlobalPermissionManager globalPermissionManager, @ComponentImport UserManager userManager,
			@ComponentImport BraroNorCorePluginComponent braroNorCorePluginComponent, DataWarehouseRuleService dataWarehouseRuleService,
			PluginLicenseHelper pluginLicenseHelper, ObjectMapperService objectMapperService) {

		super(globalPermissionManager, userManager, pluginLicenseHelper, objectMapperService);
		this.dataWarehouseRuleService = dataWarehouseRuleService;
		this.braroNorCorePluginComponent = braroNorCorePluginComponent;
	}

	@GET
	@Path("/{id}")
	public Response findById(@PathParam("id") final Integer id, @Context HttpServletRequest request) {
		// A non-null builder is the access rejection, so it is returned before any rule data is
		// read.
		ResponseBuilder accessDeniedResponse = this.checkAccess(request);
		if (accessDeniedResponse != null) {
			return accessDeniedResponse.build();
		}
		try {
			// The stored rule for the path id is mapped to a DTO; failures in lookup or mapping
			// are logged with the id and answered with 500.
			DataWarehouseRuleDTO result = this.map(dataWarehouseRuleService.findById(id), DataWarehouseRuleDTO.class);
			return Response.ok(result).build();
		} catch (Exception exception) {
			LOG.error("findById id: " + id + " causing an error.", exception);
			return Response.serverError().entity(ErrorDto.fromException(exception)).build();
		}
	}

	@GET
	public Response findAll(@Context HttpServletRequest request) {
		ResponseBuilder accessDeniedResponse = this.checkAccess(request);
		if (accessDeniedResponse != null) {
			return accessDeniedResponse.build();
		}
		try {
			List<DataWarehouseRuleDTO> result = this.map(dataWarehouseRuleService.findAll(), DataWarehouseRuleDTO.class);
			return Response.ok(result).build();
		} catch (Exception exception) {
			LOG.error("findAll causing an error. ", exception);
			return Response.serverError().entity(ErrorDto.fromException(exception)).build();
		}
	}

	@POST
	public Response create(final DataWarehouseRuleDTO input, @QueryParam("activate") boolean activate, @Context HttpServletRequest request) {
		ResponseBuilder accessDeniedResponse = this.checkAccess(request);
		if (accessDeniedResponse != null) {
			return accessDeniedResponse.build();
		}
		try {
			DataWarehouseRule dataWarehouseRule = this.map(input, DataWarehouseRule.class);

			// A non-null right side is a finished 200 response explaining why saving was refused,
			// and nothing is persisted in that case.
			Pair<DataWarehouseRule, Response> validationResult = this.prepareForSaving(dataWarehouseRule, activate);
			if (validationResult.getRight() != null) {
				return validationResult.getRight();
			}

			// The entity returned by the rule service, not the submitted one, is what gets mapped
			// into the response.
			DataWarehouseRuleDTO created = this.map(dataWarehouseRuleService.create(validationResult.getLeft()), DataWarehouseRuleDTO.class);

			SaveDataWarehouseResultDTO saveDataWarehouseResultDTO = new SaveDataWarehouseResultDTO();
			saveDataWarehouseResultDTO.setDataWarehouseRule(created);
			saveDataWarehouseResultDTO.setError(false);
			saveDataWarehouseResultDTO.setSucceed(true);

			return Response.ok(saveDataWarehouseResultDTO).build();
		} catch (Exception exception) {
			LOG.error("Create causing an error. ", exception);
			return Response.serverError().entity(ErrorDto.fromException(exception)).build();
		}
	}

	@PUT
	public Response update(final DataWarehouseRuleDTO input, @QueryParam("activate") boolean activate, @Context HttpServletRequest request) {
		ResponseBuilder accessDeniedResponse = this.checkAccess(request);
		if (accessDeniedResponse != null) {
			return accessDeniedResponse.build();
		}
		try {
			DataWarehouseRule dataWarehouseRule = this.map(input, DataWarehouseRule.class);

			Pair<DataWarehouseRule, Response> validationResult = this.prepareForSaving(dataWarehouseRule, activate);
			if (validationResult.getRight() != null) {
				return validationResult.getRight();
			}

			DataWarehouseRuleDTO updated = this.map(dataWarehouseRuleService.update(validationResult.getLeft()), DataWarehouseRuleDTO.class);

			SaveDataWarehouseResultDTO saveDataWarehouseResultDTO = new SaveDataWarehouseResultDTO();
			saveDataWarehouseResultDTO.setDataWarehouseRule(updated);
			saveDataWarehouseResultDTO.setError(false);
			saveDataWarehouseResultDTO.setSucceed(true);

			return Response.ok(saveDataWarehouseResultDTO).build();
		} catch (Exception exception) {
			LOG.error("Update causing an error. ", exception);
			return Response.serverError().entity(ErrorDto.fromException(exception)).build();
		}
	}

	// Deactivation skips validation and table checks, so an incomplete rule can still be
	// deactivated.
	@PUT
	@Path("/deactivate")
	public Response deactivate(final DataWarehouseRuleDTO input, @Context HttpServletRequest request) {
		ResponseBuilder accessDeniedResponse = this.checkAccess(request);
		if (accessDeniedResponse != null) {
			return accessDeniedResponse.build();
		}
		try {
			DataWarehouseRule dataWarehouseRule = this.map(input, DataWarehouseRule.class);

			DataWarehouseRuleDTO deactivated = this.map(dataWarehouseRuleService.deactivate(dataWarehouseRule), DataWarehouseRuleDTO.class);

			return Response.ok(deactivated).build();
		} catch (Exception exception) {
			LOG.error("Update causing an error. ", exception);
			return Response.serverError().entity(ErrorDto.fromException(exception)).build();
		}
	}

	@DELETE
	@Path("/{id}")
	public Response remove(@PathParam("id") final Integer id, @Context HttpServletRequest request) {
		ResponseBuilder accessDeniedResponse = this.checkAccess(request);
		if (accessDeniedResponse != null) {
			return accessDeniedResponse.build();
		}
		try {
			if (id != null) {
				dataWarehouseRuleService.delete(id);
			}
			return Response.ok(true).build();
		} catch (Exception exception) {
			LOG.error("Remove causing an error. ", exception);
			return Response.serverError().entity(ErrorDto.fromException(exception)).build();
		}
	}

	// Returns the message key of the first failing check, or null when the rule passes. A plain
	// save needs only a rule name. Activation also needs a table name, at least one database, at
	// least one field, and an issue-links table name when links are enabled. For example,
	// activating a rule with a blank name and no databases returns RULE_REQUIRED, because the
	// checks run in this order.
	String validateRule(DataWarehouseRule dataWarehouseRule, boolean forActivation) {
		if (StringUtils.isBlank(dataWarehouseRule.getRuleName())) {
			return "RULE_REQUIRED";
		}

		if (forActivation && StringUtils.isBlank(dataWarehouseRule.getTableName())) {
			return "TABLE_NAME_REQUIRED";
		}

		if (forActivation && dataWarehouseRule.getDatabases().size() < 1) {
			return "DATABASE_CONNECTION_REQUIRED";
		}

		if (forActivation && dataWarehouseRule.getFields().size() < 1) {
			return "FIELD_REQUIRED";
		}

		if (forActivation && dataWarehouseRule.isIssueLinksActivated() && StringUtils.isBlank(dataWarehouseRule.getTableNameIssueLinks())) {
			return "TABLE_NAME_ISSUE_LINKS_REQUIRED";
		}

		return null;
	}

	// Returns either (rule, null) when the rule may be persisted or (null, response) with a ready
	// 200 response when it may not. The rule's active flag is set to the requested activation
	// state. When activating, every selected database is checked for table suitability, and the
	// rule is held back if any check errors or reports an unsuitable table.
	Pair<DataWarehouseRule, Response> prepareForSaving(DataWarehouseRule dataWarehouseRule, boolean forActivation) {
		String validationMessageKey = this.validateRule(dataWarehouseRule, forActivation);
		if (validationMessageKey != null) {
			SaveDataWarehouseResultDTO saveDataWarehouseResultDTO = new SaveDataWarehouseResultDTO();
			saveDataWarehouseResultDTO.setDataWarehouseRule(this.map(dataWarehouseRule, DataWarehouseRuleDTO.class));
			saveDataWarehouseResultDTO.setError(true);
			saveDataWarehouseResultDTO.setSucceed(false);
			saveDataWarehouseResultDTO.setMessageKey(validationMessageKey);

			// The response echoes the submitted rule with error set and the validation key, so the
			// client can show what is missing.
			return Pair.of(null, Response.ok(saveDataWarehouseResultDTO).build());
		}
		dataWarehouseRule.setActive(forActivation);
		if (forActivation) {
			SaveDataWarehouseResultDTO saveDataWarehouseResultDTO = new SaveDataWarehouseResultDTO();
			saveDataWarehouseResultDTO.setDataWarehouseRule(this.map(dataWarehouseRule, DataWarehouseRuleDTO.class));
			saveDataWarehouseResultDTO.setError(false);
			saveDataWarehouseResultDTO.setSucceed(true);

			// The issue table is described by the fixed issue keys plus the rule's chosen fields,
			// while the links table uses fixed keys and fields from SaveIssueLinkConfiguration.
			CreateTableConfiguration createTableConfigurationIssueTable = new CreateTableConfiguration(dataWarehouseRule.getTableName(),
					dataWarehouseRule.getSchemaName(), SaveIssueConfiguration.keys, dataWarehouseRule.getFields());

			CreateTableConfiguration createTableConfigurationIssueLinksTable = null;

			if (dataWarehouseRule.isIssueLinksActivated()) {
				createTableConfigurationIssueLinksTable = new CreateTableConfiguration(dataWarehouseRule.getTableNameIssueLinks(),
						dataWarehouseRule.getSchemaName(), SaveIssueLinkConfiguration.keys, SaveIssueLinkConfiguration.fields);
			}

			List<BraroNorResult<CheckTableResult>> checkTableResultsAnswers = new ArrayList<>();

			// Results are collected per database, issue table first and then links table, so two
			// databases with links enabled yield four results.
			for (int databaseConnectionId : dataWarehouseRule.getDatabases()) {
				BraroNorResult<CheckTableResult> checkTableResultAnswerIssue = braroNorCorePluginComponent.checkTable(databaseConnectionId,
						createTableConfigurationIssueTable);
				checkTableResultsAnswers.add(checkTableResultAnswerIssue);

				if (createTableConfigurationIssueLinksTable != null) {
					BraroNorResult<CheckTableResult> checkTableResultAnswerIssueLinks = braroNorCorePluginComponent.checkTable(databaseConnectionId,
							createTableConfigurationIssueLinksTable);
					checkTableResultsAnswers.add(checkTableResultAnswerIssueLinks);
				}
			}

			List<CheckTableResultDTO> checkTableResults = new ArrayList<>();
			for (BraroNorResult<CheckTableResult> checkTableResultAnswer : checkTableResultsAnswers) {
				// Each check adds one DTO to the list whether it failed or not, so the client sees
				// every result.
				CheckTableResultDTO checkTableResult = this.map(checkTableResultAnswer.getValue(), CheckTableResultDTO.class);

				// A check that errored puts the UNEXPECTED key and its message on that table's DTO
				// and marks the whole save as an error. An unsuitable table only clears succeed
				// and leaves error false. Both cases set the TABLE_CHECK key, and later passing
				// checks do not reset these flags.
				if (checkTableResultAnswer.hasError) {
					checkTableResult.setErrorKey("UNEXPECTED");
					checkTableResult.setErrorMessage(checkTableResultAnswer.getMessage());
					saveDataWarehouseResultDTO.setError(true);
					saveDataWarehouseResultDTO.setSucceed(false);
					saveDataWarehouseResultDTO.setMessageKey("TABLE_CHECK");
				} else {
					if (!checkTableResultAnswer.getValue().isSuiteable()) {
						saveDataWarehouseResultDTO.setSucceed(false);
						saveDataWarehouseResultDTO.setMessageKey("TABLE_CHECK");
					}
				}
				checkTableResults.add(checkTableResult);

			}

			saveDataWarehouseResultDTO.setCheckTableResults(checkTableResults);

			// Any errored or unsuitable check stops the save and returns all collected table
			// results as a 200 response.
			if (!saveDataWarehouseResultDTO.isSucceed()) {
				return Pair.of(null, Response.ok(saveDataWarehouseResultDTO).build());
			}

			dataWarehouseRule.setActive(true);
		}

		return Pair.of(dataWarehouseRule, null);

	}

}
