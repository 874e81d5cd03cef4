/*
 * Shared base for the plugin's REST resources: it gates each request on Jira's global ADMINISTER
 * permission and a valid plugin license, passes DTO and entity conversion to ObjectMapperService,
 * and parses comma-separated query values. Subclasses call checkAccess first. When the returned
 * builder is non-null they build it and stop; otherwise they go on with their own work, using the
 * same injected collaborators through the protected fields.
 */
package com.braronor.jira.dw.common.service.rest;

import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.braronor.jira.dw.common.dto.ErrorDto;
import com.braronor.jira.dw.common.exception.LicenseException;
import com.braronor.jira.dw.common.mapper.ObjectMapperService;
import com.braronor.jira.dw.plugin.PluginLicenseHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.ResponseBuilder;
import jakarta.ws.rs.core.Response.Status;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BaseRestService {
	protected final GlobalPermissionManager globalPermissionManager;
	protected final UserManager userManager;
	protected final ObjectMapperService objectMapperService;
	protected final PluginLicenseHelper pluginLicenseHelper;

	public BaseRestService(GlobalPermissionManager globalPermissionManager, UserManager userManager, PluginLicenseHelper pluginLicenseHelper, ObjectMapperService objectMapperService) {
		this.globalPermissionManager = globalPermissionManager;
		this.objectMapperService = objectMapperService;
		this.userManager = userManager;
		this.pluginLicenseHelper = pluginLicenseHelper;
	}

	/**
	 * Returns null when access is granted, otherwise a builder for the rejection: 401 or 403 from
	 * the permission check, or 500 with an ErrorDto wrapping a LicenseException. Permission is
	 * checked before the license, so an anonymous caller gets 401 even when the license is also
	 * invalid.
	 */
	protected ResponseBuilder checkAccess(HttpServletRequest request) {
		Status authorizationStatus = this.checkIsAdminister(request);

		if (authorizationStatus != Status.OK) {
			return Response.status(authorizationStatus);
		}
		String checkLicenseResult = this.checkLicense();
		if (checkLicenseResult != null) {
			return Response.serverError().entity(ErrorDto.fromException(new LicenseException(checkLicenseResult)));
		}
		return null;
	}

	/**
	 * A missing or blank principal name, or a name with no matching Jira user, gives UNAUTHORIZED,
	 * and a known user without ADMINISTER gives FORBIDDEN.
	 */
	private Status checkIsAdminister(HttpServletRequest request) {
		if (request.getUserPrincipal() == null || StringUtils.isBlank(request.getUserPrincipal().getName())) {
			return Status.UNAUTHORIZED;
		}

		ApplicationUser applicationUser = this.userManager.getUserByName(request.getUserPrincipal().getName());
		if (applicationUser == null) {
			return Status.UNAUTHORIZED;
		}

		boolean isAdmin = this.globalPermissionManager.hasPermission(GlobalPermissionKey.ADMINISTER, applicationUser);
		return isAdmin ? Status.OK : Status.FORBIDDEN;
	}

	/**
	 * Null means the license is valid; otherwise the helper's error text becomes the failure
	 * message.
	 */
	private String checkLicense() {
		if (pluginLicenseHelper.isValidLicense()) {
			return null;
		}

		return pluginLicenseHelper.getErrorMessage();
	}

	protected <T, S> T map(S source, Class<T> targetClass) {
		return objectMapperService.map(source, targetClass);
	}

	protected <T, S> List<T> map(List<S> sources, Class<T> targetClass) {
		return objectMapperService.map(sources, targetClass);
	}

	/**
	 * Splits on commas and trims each piece, so " 3, 5" gives [3, 5] and null or blank input gives
	 * an empty list. An inner empty piece, as in "1,,2", makes Long.valueOf throw
	 * NumberFormatException, while a trailing comma is dropped by String.split.
	 */
	protected List<Long> splitLongCsv(String idCsv) {
		List<Long> list = new ArrayList<>();
		if (StringUtils.isNotBlank(idCsv)) {
			String[] ids = idCsv.split(",");
			for (String id : ids) {
				list.add(Long.valueOf(id.trim()));
			}
		}
		return list;
	}

	/**
	 * Parses the same way as splitLongCsv but into Integer, so a piece outside int range also
	 * throws NumberFormatException.
	 */
	protected List<Integer> splitIntCsv(String idCsv) {
		List<Integer> list = new ArrayList<>();
		if (StringUtils.isNotBlank(idCsv)) {
			String[] ids = idCsv.split(",");
			for (String id : ids) {
				list.add(Integer.valueOf(id.trim()));
			}
		}
		return list;
	}

	/**
	 * Pieces are only trimmed, so "a,,b" keeps an empty string between a and b.
	 */
	protected List<String> splitStringCsv(String idCsv) {
		List<String> list = new ArrayList<>();
		if (StringUtils.isNotBlank(idCsv)) {
			String[] ids = idCsv.split(",");
			for (String id : ids) {
				list.add(id.trim());
			}
		}
		return list;
	}
}
