/*
 * Answers GET requests by rendering a Velocity page template with a context map built from the
 * request headers and the license state reported by the injected helper. The renderer and helper
 * are injected through the constructor and kept in final fields. Each request builds its own map,
 * so requests share no mutable state. IO and rendering failures are logged rather than rethrown.
 */
package com.braronor.jira.dw.configuration.servlet;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.templaterenderer.RenderingException;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.velocity.htmlsafe.HtmlSafe;
import com.braronor.jira.dw.plugin.PluginLicenseHelper;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BraroNorDwConfigurationServlet extends HttpServlet {
    private static final Logger LOG = LoggerFactory.getLogger(BraroNorDwConfigurationServlet.class);
    public static final String DEFAULT_UI_FORM_TEMPLATE = "/templates/com/braronor/jira/dw/configuration/detail.vm";

    private final TemplateRenderer templateRenderer;
    private final PluginLicenseHelper pluginLicenseHelper;

    @Autowired
    public BraroNorDwConfigurationServlet(final @ComponentImport TemplateRenderer templateRenderer,
                                         final PluginLicenseHelper pluginLicenseHelper) {
        this.templateRenderer = templateRenderer;
        this.pluginLicenseHelper = pluginLicenseHelper;
    }

    /**
     * Renders the configuration page together with the current license state.
     *
     * @param req
     * @param resp
     */
    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) {

        try {
            // The content type and charset must be set before getWriter is called, or the writer
            // will not encode as UTF-8.
            resp.setContentType("text/html;charset=utf-8");
            final Map<String, Object> context = new HashMap<>();
            context.put("contextPath", req.getContextPath());
            // A blank context path (an application deployed at the root) becomes "/", while a path
            // such as "/jira" is passed through unchanged.
            context.put("baseDir", StringUtils.isBlank(req.getContextPath()) ? "/" : req.getContextPath());
            context.put("userAgent", req.getHeader("User-Agent"));
            // True only when the User-Agent contains "Trident/". A missing header is null, and
            // StringUtils.contains then returns false.
            context.put("supportsEs05Only", StringUtils.contains(req.getHeader("User-Agent"), "Trident/"));
            context.put("unescaper", Unescaper.getSingleton());

            // licenseError is only added when the license is invalid, so the template must cope
            // with the key being absent.
            if (!this.pluginLicenseHelper.isValidLicense()) {
                String licenseError = this.pluginLicenseHelper.getErrorMessage();
                context.put("licenseError", licenseError);
                context.put("licenseValid", false);
            } else {
                context.put("licenseValid", true);
            }
            // The bypass and at-home flags are added whether or not the license is valid.
            context.put("licenseHasByPass", this.pluginLicenseHelper.isHasByPass());
            context.put("licenseAtHome", this.pluginLicenseHelper.isAtHome());
            templateRenderer.render(DEFAULT_UI_FORM_TEMPLATE, context, resp.getWriter());
        } catch (final IOException | RenderingException exception) {
            LOG.error("doGet causing an error. ", exception);
        }

    }

    public static class Unescaper {
        private final static Unescaper singleton = new Unescaper();

        public static Unescaper getSingleton() {
            return singleton;
        }

        @HtmlSafe
        public String html(final Object text) {
            return text.toString();
        }
    }

}
