/*
 * Stand-in for the Atlassian template renderer: Apache Velocity templates from the class path,
 * with every inserted reference HTML-escaped.
 */
package standin.jira;

import com.atlassian.templaterenderer.RenderingException;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.app.event.EventCartridge;
import org.apache.velocity.app.event.ReferenceInsertionEventHandler;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public class VelocityTemplateRenderer implements TemplateRenderer {
    private final VelocityEngine engine = new VelocityEngine();

    public VelocityTemplateRenderer() {
        engine.setProperty(RuntimeConstants.RESOURCE_LOADERS, "classpath");
        engine.setProperty("resource.loader.classpath.class", ClasspathResourceLoader.class.getName());
        engine.init();
    }

    @Override
    public void render(String templateName, Map<String, Object> context, Writer writer) {
        VelocityContext velocityContext = new VelocityContext(new HashMap<>(context));
        EventCartridge eventCartridge = new EventCartridge();
        // Every non-null reference is HTML-escaped here, whereas the Atlassian renderer leaves
        // references named with an Html suffix, or values marked HtmlSafe, unescaped.
        eventCartridge.addReferenceInsertionEventHandler((ReferenceInsertionEventHandler) (ctx, reference, value) ->
                value == null ? null : StringEscapeUtils.escapeHtml4(value.toString()));
        eventCartridge.attachToContext(velocityContext);
        try {
            engine.getTemplate(templateName, "UTF-8").merge(velocityContext, writer);
        } catch (RuntimeException exception) {
            throw new RenderingException(exception);
        }
    }
}
