/*
 * Stand-in for Jira's issues and issue links: kept in memory, read through Jira's IssueManager and
 * IssueLinkManager, and changed through a small REST resource under /rest/api/2 that, as Jira
 * does, publishes IssueEvent, IssueLinkCreatedEvent and IssueLinkDeletedEvent for each change.
 */
package standin.jira;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.issue.link.IssueLinkCreatedEvent;
import com.atlassian.jira.event.issue.link.IssueLinkDeletedEvent;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.issue.link.IssueLinkManager;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Path("/")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class HostIssues implements IssueManager, IssueLinkManager {
    private final JiraData data;
    private final EventPublisher eventPublisher;
    private final Map<Long, HostIssue> issues = new ConcurrentHashMap<>();
    private final Map<Long, HostIssueLink> links = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    public HostIssues(JiraData data, EventPublisher eventPublisher) {
        this.data = data;
        this.eventPublisher = eventPublisher;
    }

    @Override
    public Issue getIssueObject(Long id) {
        return issues.get(id);
    }

    @Override
    public IssueLink getIssueLink(Long issueLinkId) {
        return links.get(issueLinkId);
    }

    @Override
    public List<IssueLink> getOutwardLinks(Long sourceIssueId) {
        return links.values().stream().filter(link -> link.getSourceId().equals(sourceIssueId)).map(IssueLink.class::cast).toList();
    }

    @Override
    public List<IssueLink> getInwardLinks(Long destinationIssueId) {
        return links.values().stream().filter(link -> link.destinationId.equals(destinationIssueId)).map(IssueLink.class::cast).toList();
    }

    /**
     * Body: projectId, issueTypeId, summary and custom field values by custom field id.
     */
    @POST
    @Path("/issue")
    public Response createIssue(Map<String, Object> body, @Context HttpServletRequest request) {
        if (request.getUserPrincipal() == null) {
            return Response.status(Status.UNAUTHORIZED).build();
        }
        // Jira's REST API takes the project, issue type, summary and custom fields inside a nested
        // fields object; this stub reads projectId, issueTypeId and the field values flat from the
        // body.
        Long projectId = ((Number) body.get("projectId")).longValue();
        JiraData.ProjectData project = (JiraData.ProjectData) data.getProjectObj(projectId);
        if (project == null || data.getIssueType(String.valueOf(body.get("issueTypeId"))) == null) {
            return Response.status(Status.BAD_REQUEST).entity(Map.of("error", "unknown project or issue type")).build();
        }
        long id = nextId.getAndIncrement();
        // Jira numbers keys per project from 1; here the number is the shared id counter, which
        // starts at 10000 and also numbers links, so the first key reads like KEY-10000.
        HostIssue issue = new HostIssue(id, project.getKey() + "-" + id, projectId, String.valueOf(body.get("issueTypeId")), new HashMap<>());
        issue.change(body);
        issues.put(id, issue);
        eventPublisher.publish(new IssueEvent(issue, EventType.ISSUE_CREATED_ID));
        return Response.status(Status.CREATED).entity(Map.of("id", id, "key", issue.key)).build();
    }

    /**
     * Body: the summary and the custom field values to change.
     */
    @PUT
    @Path("/issue/{id}")
    public Response updateIssue(@PathParam("id") Long id, Map<String, Object> body, @Context HttpServletRequest request) {
        if (request.getUserPrincipal() == null) {
            return Response.status(Status.UNAUTHORIZED).build();
        }
        HostIssue issue = issues.get(id);
        if (issue == null) {
            return Response.status(Status.NOT_FOUND).build();
        }
        HostIssue updated = new HostIssue(id, issue.key, issue.projectId, issue.issueTypeId, new HashMap<>(issue.values));
        updated.change(body);
        issues.put(id, updated);
        eventPublisher.publish(new IssueEvent(updated, EventType.ISSUE_UPDATED_ID));
        return Response.noContent().build();
    }

    /**
     * Deletes the issue with its links, as Jira does, then publishes the issue's deletion.
     */
    @DELETE
    @Path("/issue/{id}")
    public Response deleteIssue(@PathParam("id") Long id, @Context HttpServletRequest request) {
        if (request.getUserPrincipal() == null) {
            return Response.status(Status.UNAUTHORIZED).build();
        }
        HostIssue issue = issues.remove(id);
        if (issue == null) {
            return Response.status(Status.NOT_FOUND).build();
        }
        links.values().removeIf(link -> link.getSourceId().equals(id) || link.destinationId.equals(id));
        eventPublisher.publish(new IssueEvent(issue, EventType.ISSUE_DELETED_ID));
        return Response.noContent().build();
    }

    /**
     * Body: sourceId, destinationId and linkTypeId.
     */
    @POST
    @Path("/issueLink")
    public Response createIssueLink(Map<String, Number> body, @Context HttpServletRequest request) {
        if (request.getUserPrincipal() == null) {
            return Response.status(Status.UNAUTHORIZED).build();
        }
        Long sourceId = body.get("sourceId").longValue();
        Long destinationId = body.get("destinationId").longValue();
        if (!issues.containsKey(sourceId) || !issues.containsKey(destinationId)) {
            return Response.status(Status.BAD_REQUEST).entity(Map.of("error", "unknown issue")).build();
        }
        // Jira's issueLink resource takes the link type by name and the issues as inwardIssue and
        // outwardIssue, and answers 201 with no body; this one wants ids and returns the new
        // link's id.
        HostIssueLink link = new HostIssueLink(nextId.getAndIncrement(), issues.get(sourceId), destinationId, body.get("linkTypeId").longValue());
        links.put(link.id, link);
        eventPublisher.publish(new IssueLinkCreatedEvent(link));
        return Response.status(Status.CREATED).entity(Map.of("id", link.id)).build();
    }

    @DELETE
    @Path("/issueLink/{id}")
    public Response deleteIssueLink(@PathParam("id") Long id, @Context HttpServletRequest request) {
        if (request.getUserPrincipal() == null) {
            return Response.status(Status.UNAUTHORIZED).build();
        }
        HostIssueLink link = links.remove(id);
        if (link == null) {
            return Response.status(Status.NOT_FOUND).build();
        }
        eventPublisher.publish(new IssueLinkDeletedEvent(link));
        return Response.noContent().build();
    }

    private record HostIssue(Long id, String key, Long projectId, String issueTypeId, Map<String, Object> values) implements Issue {

        void change(Map<String, Object> body) {
            body.forEach((name, value) -> {
                // Names other than summary and customfield_ ones are dropped without a word here,
                // where Jira answers 400 for a field it cannot set.
                if (name.equals("summary") || name.startsWith("customfield_")) {
                    values.put(name, value);
                }
            });
        }

        @Override
        public Long getId() {
            return id;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getSummary() {
            return (String) values.get("summary");
        }

        @Override
        public Long getProjectId() {
            return projectId;
        }

        @Override
        public String getIssueTypeId() {
            return issueTypeId;
        }

        @Override
        public Object getCustomFieldValue(CustomField customField) {
            return values.get(customField.getId());
        }
    }

    private record HostIssueLink(Long id, HostIssue source, Long destinationId, Long linkTypeId) implements IssueLink {
        @Override
        public Long getId() {
            return id;
        }

        @Override
        public Long getSourceId() {
            return source.id;
        }

        @Override
        public Long getDestinationId() {
            return destinationId;
        }

        @Override
        public Long getLinkTypeId() {
            return linkTypeId;
        }

        @Override
        public Issue getSourceObject() {
            return source;
        }
    }
}
