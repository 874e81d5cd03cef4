/*
 * Stand-in for Jira's own data and the managers that read it: users and administrators, projects,
 * issue types, custom fields, screens and the Project rows of the entity engine, all read from the
 * stand-in host's JSON data file. Only the members the plugin and the stand-ins call.
 */
package standin.jira;

import com.atlassian.jira.bc.license.JiraLicenseService;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.manager.IssueTypeSchemeManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenLayoutItem;
import com.atlassian.jira.issue.fields.screen.FieldScreenScheme;
import com.atlassian.jira.issue.fields.screen.FieldScreenTab;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenScheme;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeEntity;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.issuetype.IssueTypeImpl;
import com.atlassian.jira.ofbiz.OfBizDelegator;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.braronor.jira.core.api.model.DatabaseConnection;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.ofbiz.core.entity.EntityCondition;
import org.ofbiz.core.entity.EntityExpr;
import org.ofbiz.core.entity.EntityOperator;
import org.ofbiz.core.entity.GenericValue;

public class JiraData implements UserManager, GlobalPermissionManager, PermissionManager, JiraLicenseService,
        ProjectManager, IssueTypeManager, IssueTypeSchemeManager, CustomFieldManager, IssueTypeScreenSchemeManager,
        OfBizDelegator {
    public static final String PROJECT_ENTITY = "Project";
    public static final String DEFAULT_SCREENS = "default";

    private List<User> users;
    private List<ProjectData> projects;
    private List<IssueTypeImpl> issueTypes;
    private List<CustomFieldData> customFields;
    private List<DatabaseConnection> connections;

    public static JiraData read(Path dataFile) throws IOException {
        return new ObjectMapper().setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
                .readValue(dataFile.toFile(), JiraData.class);
    }

    public List<DatabaseConnection> getConnections() {
        return connections;
    }

    /** The user whose name and password match, or null. */
    public ApplicationUser login(String name, String password) {
        User user = (User) getUserByName(name);
        return user != null && user.password.equals(password) ? user : null;
    }

    @Override
    public ApplicationUser getUserByName(String userName) {
        // Jira looks user names up without regard to case; this stub wants the exact name.
        return users.stream().filter(user -> user.name.equals(userName)).findFirst().orElse(null);
    }

    @Override
    public boolean hasPermission(GlobalPermissionKey permissionKey, ApplicationUser user) {
        // Jira also grants ADMINISTER to system administrators and answers other keys such as
        // SYSTEM_ADMIN; here only ADMINISTER with the user's administrator flag gives true.
        return permissionKey == GlobalPermissionKey.ADMINISTER && user instanceof User && ((User) user).administrator;
    }

    @Override
    public Project getProjectObj(Long id) {
        return projects.stream().filter(project -> project.id.equals(id)).findFirst().orElse(null);
    }

    @Override
    public List<Project> convertToProjectObjects(List<Long> projectIds) {
        return projectIds.stream().map(this::getProjectObj).filter(Objects::nonNull).toList();
    }

    @Override
    public IssueType getIssueType(String id) {
        return issueTypes.stream().filter(issueType -> issueType.getId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Collection<IssueType> getIssueTypesForProject(Project project) {
        return ((ProjectData) project).issueTypes.stream().map(this::getIssueType).toList();
    }

    @Override
    public CustomField getCustomFieldObject(String id) {
        return customFields.stream().filter(customField -> customField.id.equals(id)).findFirst().orElse(null);
    }

    /**
     * A project's screens are kept by issue type id (or "default") and then by operation, each
     * screen a list of tabs of field ids.
     */
    @Override
    public IssueTypeScreenScheme getIssueTypeScreenScheme(Project project) {
        Map<String, Map<String, List<List<String>>>> screens = ((ProjectData) project).screens;
        return issueTypeId -> {
            Map<String, List<List<String>>> screensByOperation = screens.get(issueTypeId == null ? DEFAULT_SCREENS : issueTypeId);
            if (screensByOperation == null) {
                return null;
            }
            FieldScreenScheme fieldScreenScheme = operation -> {
                List<List<String>> tabs = screensByOperation.get(operation.getNameKey());
                return tabs == null ? null : () -> tabs.stream()
                        .map(tab -> (FieldScreenTab) () -> tab.stream().map(fieldId -> (FieldScreenLayoutItem) () -> fieldId).toList())
                        .toList();
            };
            return (IssueTypeScreenSchemeEntity) () -> fieldScreenScheme;
        };
    }

    @Override
    public List<GenericValue> findAll(String entityName, List<String> orderBy) {
        if (!PROJECT_ENTITY.equals(entityName)) {
            throw new IllegalArgumentException("Unknown entity " + entityName);
        }
        // orderBy is ignored and rows come in data-file order, where the entity engine sorts by
        // the given fields.
        return projects.stream().map(project -> new GenericValue(Map.of("id", project.id, "key", project.key,
                "name", project.name, "projecttype", project.projectType, "assigneetype", project.assigneeType))).toList();
    }

    @Override
    public List<GenericValue> findByCondition(String entityName, EntityCondition entityCondition, Collection<String> fieldsToSelect) {
        // Only a single EntityExpr with IN or LIKE is handled, and fieldsToSelect is ignored, so
        // every row keeps all five columns; the entity engine also takes condition lists and other
        // operators.
        EntityExpr expr = (EntityExpr) entityCondition;
        return findAll(entityName, List.of()).stream().filter(row -> matches(expr, row.get(expr.getLhs()))).toList();
    }

    private static boolean matches(EntityExpr expr, Object value) {
        if (expr.getOperator() == EntityOperator.IN) {
            return ((Collection<?>) expr.getRhs()).stream().anyMatch(candidate -> String.valueOf(candidate).equals(String.valueOf(value)));
        }
        if (expr.getOperator() == EntityOperator.LIKE) {
            String text = expr.isLUpper() ? String.valueOf(value).toUpperCase() : String.valueOf(value);
            String pattern = expr.isRUpper() ? String.valueOf(expr.getRhs()).toUpperCase() : String.valueOf(expr.getRhs());
            StringBuilder regex = new StringBuilder();
            for (char c : pattern.toCharArray()) {
                regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
            }
            return text.matches(regex.toString());
        }
        throw new UnsupportedOperationException("Operator " + expr.getOperator().getCode() + " is not supported");
    }

    static class User implements ApplicationUser {
        private String name;
        private String password;
        private boolean administrator;

        @Override
        public String getName() {
            return name;
        }
    }

    static class ProjectData implements Project {
        private Long id;
        private String key;
        private String name;
        private String projectType;
        private String assigneeType;
        private List<String> issueTypes;
        private Map<String, Map<String, List<List<String>>>> screens;

        @Override
        public Long getId() {
            return id;
        }

        String getKey() {
            return key;
        }
    }

    static class CustomFieldData implements CustomField {
        private String id;
        private String name;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
