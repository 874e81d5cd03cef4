/*
 * Stand-in for the Jira host and its plugin system, doing the host's part for this plugin only: it
 * reads the plugin descriptor, builds the plugin's Spring context with the host's services, migrates
 * the <ao> entities, serves the <rest> resources, the <servlet> and the <webwork1> actions on
 * embedded Jetty, logs users in with HTTP Basic, and offers Jira's issue calls (HostIssues).
 */
package standin.jira;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.util.Option;
import com.braronor.jira.core.api.plugin.BraroNorCorePluginComponent;
import com.braronor.jira.dw.api.plugin.BraroNorDataWarehousePluginComponent;

import jakarta.servlet.DispatcherType;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpFilter;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Path;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import net.java.ao.RawEntity;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jetty.ee10.servlet.FilterHolder;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.ServerProperties;
import org.glassfish.jersey.servlet.ServletContainer;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JiraHost implements AutoCloseable {
    public static final String DEFAULT_DATA_FILE = "stubs/jira-data.json";
    public static final String CONTEXT_PATH = "/jira";
    public static final String DISPLAY_NAME = "Jira";
    private static final String DESCRIPTOR = "/atlassian-plugin.xml";
    private static final String PLUGIN_PACKAGE = "com.braronor.jira.dw";
    /** Jersey warns of every resource instance registered here as if it were a provider. */
    private static final java.util.logging.Logger JERSEY_PROVIDERS_LOG = java.util.logging.Logger.getLogger("org.glassfish.jersey.internal.inject.Providers");

    static {
        JERSEY_PROVIDERS_LOG.setLevel(java.util.logging.Level.SEVERE);
    }

    private final HostActiveObjects activeObjects;
    private final standin.core.JdbcCorePluginComponent core;
    private final AnnotationConfigApplicationContext context;
    private final Server server;
    private String baseUrl;

    /**
     * Starts the host with the data file named by the first argument, or the default one. The
     * licence manager is the store's answer for an unpaid plugin: no licence.
     */
    public static void main(String[] args) throws Exception {
        JiraHost host = start(java.nio.file.Path.of(args.length > 0 ? args[0] : DEFAULT_DATA_FILE), Option::none);
        Runtime.getRuntime().addShutdownHook(new Thread(host::close));
        host.server.join();
    }

    public static JiraHost start(java.nio.file.Path dataFile, PluginLicenseManager pluginLicenseManager) throws Exception {
        return new JiraHost(JiraData.read(dataFile), pluginLicenseManager);
    }

    private JiraHost(JiraData data, PluginLicenseManager pluginLicenseManager) throws Exception {
        Document descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(JiraHost.class.getResourceAsStream(DESCRIPTOR));
        List<Class<? extends RawEntity<?>>> entities = new ArrayList<>();
        for (Element entity : elements(descriptor.getDocumentElement(), "entity")) {
            entities.add(loadClass(entity.getTextContent()));
        }
        activeObjects = new HostActiveObjects(System.getProperty("jira.ao.url", "jdbc:h2:./target/jira-ao"), entities.toArray(new Class[0]));
        HostEventPublisher eventPublisher = new HostEventPublisher();
        HostIssues issues = new HostIssues(data, eventPublisher);
        core = new standin.core.JdbcCorePluginComponent(data.getConnections(), issues, issues, data);

        context = new AnnotationConfigApplicationContext();
        context.registerBean(JiraData.class, () -> data);
        context.registerBean(ActiveObjects.class, () -> activeObjects);
        context.registerBean(EventPublisher.class, () -> eventPublisher);
        context.registerBean(TemplateRenderer.class, VelocityTemplateRenderer::new);
        context.registerBean(PluginLicenseManager.class, () -> pluginLicenseManager);
        context.registerBean(BraroNorCorePluginComponent.class, () -> core);
        context.registerBean("salApplicationProperties", com.atlassian.sal.api.ApplicationProperties.class, () -> () -> DISPLAY_NAME);
        // Only jira.baseurl has a value, the port-bound base URL set once the server has started;
        // every other key gives null, where Jira's ApplicationProperties answers its configured
        // settings.
        context.registerBean("jiraApplicationProperties", ApplicationProperties.class, () -> key -> "jira.baseurl".equals(key) ? this.baseUrl : null);
        context.scan(PLUGIN_PACKAGE);
        context.refresh();
        ComponentAccessor.initialiseWorker(context::getBean);
        AutowireCapableBeanFactory beanFactory = context.getAutowireCapableBeanFactory();

        ServletContextHandler handler = new ServletContextHandler(CONTEXT_PATH);
        handler.addFilter(new FilterHolder(new BasicAuthFilter(data)), "/*", EnumSet.of(DispatcherType.REQUEST));
        for (Element rest : elements(descriptor.getDocumentElement(), "rest")) {
            ResourceConfig resources = restResources();
            ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
            scanner.addIncludeFilter(new AnnotationTypeFilter(Path.class));
            for (Element restPackage : elements(rest, "package")) {
                for (BeanDefinition resource : scanner.findCandidateComponents(restPackage.getTextContent().trim())) {
                    // Each resource is built once here and serves every request, where Jersey by
                    // default makes a new resource instance per request.
                    Object instance = beanFactory.createBean(loadClass(resource.getBeanClassName()));
                    resources.register(instance);
                }
            }
            // A module is served only at its own version; the Atlassian REST plugin also answers
            // the same resources under latest.
            handler.addServlet(new ServletHolder(new ServletContainer(resources)),
                    "/rest" + rest.getAttribute("path") + "/" + rest.getAttribute("version") + "/*");
        }
        handler.addServlet(new ServletHolder(new ServletContainer(restResources().register(issues))),
                "/rest/api/2/*");
        for (Element servlet : elements(descriptor.getDocumentElement(), "servlet")) {
            HttpServlet instance = (HttpServlet) beanFactory.createBean(loadClass(servlet.getAttribute("class")));
            for (Element urlPattern : elements(servlet, "url-pattern")) {
                handler.addServlet(new ServletHolder(instance), "/plugins/servlet" + urlPattern.getTextContent().trim());
            }
        }
        Map<String, Element> actions = new HashMap<>();
        for (Element action : elements(descriptor.getDocumentElement(), "action")) {
            actions.put(action.getAttribute("alias"), action);
        }
        handler.addServlet(new ServletHolder(new ActionServlet(actions, beanFactory, context.getBean(TemplateRenderer.class))), "*.jspa");
        server = new Server(new InetSocketAddress("localhost", Integer.getInteger("jira.port", 2990)));
        server.setHandler(handler);
        server.start();
        baseUrl = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + CONTEXT_PATH;

        BraroNorDataWarehousePluginComponent exported = context.getBean(BraroNorDataWarehousePluginComponent.class);
        System.out.println("Exported service " + exported.getName() + " isActive=" + exported.isActive());
        System.out.println("Jira stand-in running at " + baseUrl);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public void close() {
        try {
            server.stop();
            context.close();
            core.close();
            activeObjects.close();
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    /** JSON resources, with no WADL documents. */
    private static ResourceConfig restResources() {
        return new ResourceConfig().register(JacksonFeature.class).property(ServerProperties.WADL_FEATURE_DISABLE, true);
    }

    private static List<Element> elements(Element parent, String tagName) {
        List<Element> elements = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tagName);
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> loadClass(String name) throws ClassNotFoundException {
        return (Class<T>) Class.forName(name.trim());
    }

    /**
     * Logs a request in as the data file's user named in its HTTP Basic header; a request without
     * one stays anonymous, one with wrong credentials is refused.
     */
    private static class BasicAuthFilter extends HttpFilter {
        private final JiraData data;

        BasicAuthFilter(JiraData data) {
            this.data = data;
        }

        @Override
        protected void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
            String header = request.getHeader("Authorization");
            if (header != null && header.startsWith("Basic ")) {
                String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
                ApplicationUser user = credentials.length == 2 ? data.login(credentials[0], credentials[1]) : null;
                if (user == null) {
                    response.setHeader("WWW-Authenticate", "Basic realm=\"" + DISPLAY_NAME + "\"");
                    response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                    return;
                }
                request = new HttpServletRequestWrapper(request) {
                    @Override
                    public Principal getUserPrincipal() {
                        return user::getName;
                    }

                    @Override
                    public String getRemoteUser() {
                        return user.getName();
                    }
                };
            }
            chain.doFilter(request, response);
        }
    }

    /**
     * Runs the webwork1 actions: "Alias.jspa" calls execute(), "Alias!command.jspa" calls
     * doCommand(); the result names the view that is rendered with the action as $action.
     */
    private static class ActionServlet extends HttpServlet {
        private final Map<String, Element> actions;
        private final AutowireCapableBeanFactory beanFactory;
        private final TemplateRenderer templateRenderer;

        ActionServlet(Map<String, Element> actions, AutowireCapableBeanFactory beanFactory, TemplateRenderer templateRenderer) {
            this.actions = actions;
            this.beanFactory = beanFactory;
            this.templateRenderer = templateRenderer;
        }

        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            String name = StringUtils.substringBefore(StringUtils.substringAfterLast(request.getServletPath(), "/"), ".jspa");
            Element action = actions.get(StringUtils.substringBefore(name, "!"));
            if (action == null) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            try {
                Class<?> actionClass = loadClass(action.getAttribute("name"));
                SupportedMethods supportedMethods = actionClass.getAnnotation(SupportedMethods.class);
                if (supportedMethods != null && Arrays.stream(supportedMethods.value()).noneMatch(method -> method.name().equals(request.getMethod()))) {
                    response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                    return;
                }
                Object instance = beanFactory.createBean(actionClass);
                String command = StringUtils.substringAfter(name, "!");
                // No request parameters are set on the action before the call, where webwork1
                // passes them to the action's setters first.
                String result = (String) actionClass.getMethod(command.isEmpty() ? "execute" : "do" + StringUtils.capitalize(command)).invoke(instance);
                Element view = elements(action, "view").stream().filter(candidate -> candidate.getAttribute("name").equals(result))
                        .findFirst().orElseThrow(() -> new IllegalStateException("No view for result " + result));
                response.setContentType("text/html;charset=utf-8");
                // The view gets only $action; Jira's Velocity views also get helpers such as $i18n
                // and $req.
                templateRenderer.render(view.getTextContent().trim(), Map.of("action", instance), response.getWriter());
            } catch (NoSuchMethodException exception) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            } catch (ReflectiveOperationException | RuntimeException exception) {
                Throwable cause = exception instanceof InvocationTargetException ? exception.getCause() : exception;
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, cause.getMessage());
            }
        }
    }
}
