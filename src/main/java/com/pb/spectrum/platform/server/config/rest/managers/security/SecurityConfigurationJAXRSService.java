/*
 * Exposes account, role, permission, override, directory-mount and token administration as REST
 * endpoints under /security, delegating nearly every call to collaborators injected through the
 * setters, which must all be set before requests arrive. Account calls go to accountConfiguration,
 * role, permission and override calls to roleConfiguration, mount calls to
 * directoryAccessConfiguration, and token calls to tokenService and sharedSecret. Account and role
 * objects are passed through securableUtil.setPermissions before they are returned, either one at
 * a time or as a whole collection. Override endpoints build a WebEntityOverride from a principal
 * path segment parsed as an enum constant, plus a name.
 */
package com.pb.spectrum.platform.server.config.rest.managers.security;

import com.g1.dcg.manager.Manager;
import com.g1.dcg.managers.access.AclEntityTypeGroup;
import com.g1.dcg.server.security.UserAccount;
import com.g1.dcg.server.security.web.token.MutableSharedSecret;
import com.g1.dcg.server.security.web.token.TokenMetadata;
import com.g1.dcg.server.security.web.token.TokenService;
import com.pb.spectrum.api.security.Ace;
import com.pb.spectrum.platform.server.config.api.system.RootDirectory;
import com.pb.spectrum.platform.server.config.core.acl.ControlledEntity;
import com.pb.spectrum.platform.server.config.rest.managers.SecurableUtil;
import com.pb.spectrum.platform.server.config.rest.managers.account.AccountConfiguration;
import com.pb.spectrum.platform.server.config.rest.managers.account.Permission;
import com.pb.spectrum.platform.server.config.rest.managers.account.RoleConfiguration;
import com.pb.spectrum.platform.server.config.rest.managers.account.User;
import com.pb.spectrum.platform.server.config.rest.managers.account.webui.WebAclEntityTypePermissions;
import com.pb.spectrum.platform.server.config.rest.managers.account.webui.WebEntityOverride;
import com.pb.spectrum.platform.server.config.rest.managers.account.webui.WebEntityOverrideTypeAndPermission;
import com.pb.spectrum.platform.server.config.rest.managers.account.webui.WebUserAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/security")
@Manager
public class SecurityConfigurationJAXRSService {

    /**
     * Backs the /accounts endpoints and authenticate, login and logout; none of those methods
     * checks it for null, so it must be injected first.
     */
    private AccountConfiguration accountConfiguration;
    /**
     * Serves roles, permissions, entity types and overrides; the account listings also read its
     * role names.
     */
    private RoleConfiguration roleConfiguration;
    /**
     * Serves every /directory endpoint, both the mounts and the enabled flag.
     */
    private DirectoryAccessConfiguration directoryAccessConfiguration;
    /**
     * Only touched by /token/refreshsecret.
     */
    private MutableSharedSecret sharedSecret;
    /**
     * Lists and invalidates tokens, either all of them or those of one user.
     */
    private TokenService tokenService;
    /**
     * Attaches permissions to account and role objects just before they are returned; it is called
     * with single items and with collections.
     */
    private SecurableUtil securableUtil;
    /**
     * Boxed, so it stays null until the setter runs, and /session/timeout then returns null.
     */
    private Integer defaultMaxInactiveInterval;

    public void setAccountConfiguration(AccountConfiguration accountConfiguration) {
        this.accountConfiguration = accountConfiguration;
    }

    public void setRoleConfiguration(RoleConfiguration roleConfiguration) {
        this.roleConfiguration = roleConfiguration;
    }

    public void setDirectoryAccessConfiguration(DirectoryAccessConfiguration directoryAccessConfiguration) {
        this.directoryAccessConfiguration = directoryAccessConfiguration;
    }

    public void setSharedSecret(MutableSharedSecret sharedSecret) {
        this.sharedSecret = sharedSecret;
    }

    public void setTokenService(TokenService svc) {
        this.tokenService = svc;
    }

    public void setSecurableUtil(SecurableUtil util) {
        this.securableUtil = util;
    }

    public void setDefaultMaxInactiveInterval(int defaultMaxInactiveInterval) {
        this.defaultMaxInactiveInterval = defaultMaxInactiveInterval;
    }

   @Deprecated
   @Path("authenticate")
   @GET
   @Produces(MediaType.APPLICATION_JSON)
   public User authenticate(@Context HttpHeaders headers) {
      // Hands all request headers to accountConfiguration, while login below receives only the
      // Authorization header.
      return accountConfiguration.authenticate(headers);
   }

   @Path("login")
   @GET
   @Produces({MediaType.APPLICATION_JSON})
   public Response login(@HeaderParam(HttpHeaders.AUTHORIZATION) String authHeader) {
       // A request without an Authorization header gives a null authHeader, which is passed on
       // unchanged.
       return accountConfiguration.login(authHeader);
   }
   @Path("logout")
   @GET
   @Produces(MediaType.APPLICATION_JSON)
   public Response logout() {
       return accountConfiguration.logout();
   }

   @GET
   @Path("/accounts")
   @Produces(MediaType.APPLICATION_JSON)
   public Collection<WebUserAccount> listUsers() {
       // Role names are fetched once and shared by every WebUserAccount built below, not looked up
       // per user.
       final Collection<String> roles = roleConfiguration.listRoles();
       return accountConfiguration.listUsers().stream().map(user -> {
           WebUserAccount userAccount = new WebUserAccount(user,roles);
           // Permissions are set after construction, so each returned account carries them.
           securableUtil.setPermissions(userAccount);
           return userAccount;
       }).collect(Collectors.toList());
   }

   @GET
   @Path("/accounts/{username}")
   @Produces(MediaType.APPLICATION_JSON)
   public WebUserAccount getUser(@PathParam("username") String username) {
       // The account comes ready-built from accountConfiguration, so unlike listUsers, it only
       // gets permissions set here.
       WebUserAccount userAccount = accountConfiguration.getUser(username);
       securableUtil.setPermissions(userAccount);
       return userAccount;
   }

   @POST
   @Path("/accounts")
   @Consumes(MediaType.APPLICATION_JSON)
   public Response createUser(WebUserAccount userAccount) {
       // Only these six fields of the JSON body reach the server-side UserAccount; other fields on
       // the incoming WebUserAccount are not copied.
       UserAccount account = new UserAccount(userAccount.getName(),userAccount.getPassword(), userAccount.getDescription(),
               userAccount.getEmailAddress(),userAccount.isEnabled(),userAccount.getRoles());
       return accountConfiguration.createUser(account);
   }

   @DELETE
   @Path("/accounts/{username}")
   public Response deleteUser(@PathParam("username") String username) {
       return accountConfiguration.deleteUser(username);
   }

   @PUT
   @Path("/accounts/{username}")
   @Consumes(MediaType.APPLICATION_JSON)
   public Response updateUser(@PathParam("username") String username,WebUserAccount userAccount) {
       // Same six-field mapping as createUser; the path username selects the account and is passed
       // separately from the name in the body.
       UserAccount account = new UserAccount(userAccount.getName(),userAccount.getPassword(), userAccount.getDescription(),
               userAccount.getEmailAddress(),userAccount.isEnabled(),userAccount.getRoles());
       return accountConfiguration.updateUser(username,account);
   }

   @PUT
   @Path("/accounts/{username}/password")
   public Response setUserPassword(@PathParam("username") String username,String password) {
       // The raw request body is taken as the password string.
       return accountConfiguration.setUserPassword(username,password);
   }

   @GET
   @Path("/accounts/{username}/email")
   @Produces(MediaType.TEXT_PLAIN)
   public String getUserEmail(@PathParam("username") String username) {
        return accountConfiguration.getUserEmail(username);
   }

   @PUT
   @Path("/accounts/{username}/email")
   public Response setUserEmail(@PathParam("username") String username,String email) {
       return accountConfiguration.setUserEmail(username,email);
   }

   @GET
   @Path("/accounts/{username}/description")
   @Produces(MediaType.TEXT_PLAIN)
   public String getUserDescription(@PathParam("username") String username) {
        // Returned as text/plain, like the email getter above.
        return accountConfiguration.getUserDescription(username);
   }

   @PUT
   @Path("/accounts/{username}/description")
   public Response setUserDescription(@PathParam("username") String username,String desc) {
       return accountConfiguration.setUserDescription(username,desc);
   }

   @GET
   @Path("/accounts/{username}/enabled")
   @Produces(MediaType.TEXT_PLAIN)
   public boolean getUserEnabled(@PathParam("username") String username) {
        // Sent as text/plain, so the body is the boolean's string form.
        return accountConfiguration.isUserEnabled(username);
   }
   @PUT
   @Path("/accounts/{username}/enabled")
   public Response setUserEnabled(@PathParam("username") String username,boolean enabled) {
       return accountConfiguration.setUserEnabled(username,enabled);
   }

   @PUT
   @Path("/accounts/{username}/roles")
   @Consumes(MediaType.TEXT_PLAIN)
   public Response grantUserRole(@PathParam("username") String username,String newRoles) {
       // newRoles arrives as one plain-text body string and is passed on unparsed.
       return accountConfiguration.grantUserRole(username,newRoles);
   }

   @DELETE
   @Path("/accounts/{username}/roles/{role}")
   @Consumes(MediaType.TEXT_PLAIN)
   public Response revokeUserRole(@PathParam("username") String username,@PathParam("role") String deleteRoles) {
      // The single {role} path segment is forwarded as deleteRoles.
      return accountConfiguration.revokeUserRole(username,deleteRoles);
   }

   @GET
   @Path("/permissions/{type}/{permissions}/{id}")
   @Produces(MediaType.APPLICATION_JSON)
   public boolean hasPermission(@PathParam(value = "id") String id, @PathParam(value = "type") String type, @PathParam(value = "permissions") String permissions) {
      // The path order is type, permissions, id, but the delegate takes id first, so keep this
      // argument order when editing.
      return roleConfiguration.hasPermission(id,type,permissions);
   }

   @POST
   @Path("/permissions")
   @Consumes(MediaType.APPLICATION_JSON)
   @Produces(MediaType.APPLICATION_JSON)
   public Collection<Permission> hasPermission(List<Permission> permissions) {
        // Batch form of the check, a POST with a JSON list body; Java tells the two hasPermission
        // overloads apart by their parameter lists.
        return roleConfiguration.hasPermission(permissions);
   }

   @GET
   @Path("/permissions")
   @Produces({MediaType.APPLICATION_JSON})
   public List<AclEntityTypeGroup> getConfigurablePermissions() {
       return roleConfiguration.getConfigurablePermissions();
   }

   @GET
   @Path("/rolenames")
   @Produces(MediaType.APPLICATION_JSON)
   public Collection<String> listRoles() {
       return roleConfiguration.listRoles();
   }

   @GET
   @Path("/roles/{name}")
   @Produces(MediaType.APPLICATION_JSON)
   public WebAclEntityTypePermissions getRole(@PathParam("name") String name) {
       // A name made only of whitespace, e.g. three spaces, gives the template from emptyRole
       // instead of a lookup; both branches set permissions before returning.
       if (name.trim().isEmpty()) {
           WebAclEntityTypePermissions role = roleConfiguration.emptyRole();
           securableUtil.setPermissions(role);
           return role;
       }
       WebAclEntityTypePermissions role = roleConfiguration.getRole(name);
       securableUtil.setPermissions(role);
       return role;
   }

    @GET
    @Path("/roles")
    @Produces(MediaType.APPLICATION_JSON)
    public Collection<WebAclEntityTypePermissions> listRoleDescriptors() {
        Collection<WebAclEntityTypePermissions> roles = roleConfiguration.listRoleDescriptors();
        // Permissions are set on the whole collection in one call, unlike the per-item calls in
        // listUsers.
        securableUtil.setPermissions(roles);
        return roles;
    }

   @POST
   @Path("/roles")
   @Consumes(MediaType.APPLICATION_JSON)
   public Response createRole(WebAclEntityTypePermissions permissions) {
       // The JSON body describes the new role and goes to roleConfiguration as is.
       return roleConfiguration.createRole(permissions);
   }

   @PUT
   @Path("/roles/{name}")
   @Consumes(MediaType.APPLICATION_JSON)
   public Response updateRole(@PathParam("name") String name,WebAclEntityTypePermissions permissions) {
       // The path name selects the role and is passed next to the body's permissions.
       return roleConfiguration.updateRole(name,permissions);
   }

   @DELETE
   @Path("/roles/{name}")
   public Response deleteRole(@PathParam("name") String name) {
       return roleConfiguration.deleteRole(name);
   }

   @Path("/directory/mounts")
   @GET
   @Produces(MediaType.APPLICATION_JSON)
   public List<RootDirectory> list() {
       // Lists all configured mounts straight from directoryAccessConfiguration.
       return directoryAccessConfiguration.list();
   }

   @Path("/directory/mounts/{name}")
   @GET
   @Produces(MediaType.APPLICATION_JSON)
   public RootDirectory getMount(@PathParam("name") String mountName) {
       return directoryAccessConfiguration.getMount(mountName);
   }

   @Path("/directory/mounts")
   @POST
   @Consumes(MediaType.APPLICATION_JSON)
   public void createMount(RootDirectory directory) {
       directoryAccessConfiguration.createMount(directory);
   }

   @Path("/directory/mounts/{name}")
   @PUT
   @Consumes(MediaType.APPLICATION_JSON)
   public void updateMount(@PathParam("name") String name,RootDirectory directory) {
       directoryAccessConfiguration.updateMount(directory);
   }

   @Path("/directory/mounts/{names}")
   @DELETE
   public void deleteMounts(@PathParam("names") String mountNames) {
       // {names} is one path segment forwarded whole; splitting it into several mounts is left to
       // directoryAccessConfiguration.
       directoryAccessConfiguration.deleteMounts(mountNames);
   }

   @Path("/directory/enabled")
   @GET
   @Produces(MediaType.TEXT_PLAIN)
   public boolean isEnabled() {
       return directoryAccessConfiguration.isEnabled();
   }

   @Path("/directory/enabled")
   @PUT
   public void setEnabled(boolean enabled) {
       directoryAccessConfiguration.setEnabled(enabled);
   }

   @GET
   @Path("/entitytypes")
   @Produces({MediaType.APPLICATION_JSON})
   public Collection<String> getConfigurableEntityTypes() {
       // Lists the entity type names that can be configured, straight from roleConfiguration.
       return roleConfiguration.getConfigurableEntityTypes();
   }

   @GET
   @Path("/overrides")
   @Produces({MediaType.APPLICATION_JSON})
   public Collection<WebEntityOverride> getEntitiesOverrides() {
      return roleConfiguration.getEntityOverrides();
   }

   @DELETE
   @Path("/overrides/{principal}/{name}")
   @Produces({MediaType.APPLICATION_JSON})
   public void deleteEntityOverride(@PathParam("principal") String principal, @PathParam("name") String name) {
      // principal must equal a WebOverrideType constant name exactly, e.g. User or Role;
      // Enum.valueOf throws IllegalArgumentException for any other text.
      roleConfiguration.deleteEntityOverride(new WebEntityOverride(name,WebEntityOverride.WebOverrideType.valueOf(principal)));
   }

   @GET
   @Path("/overrides/accounts")
   @Produces({MediaType.APPLICATION_JSON})
   public Collection<WebUserAccount> listNotOverriddenUsers() {
       // Collects the names that have a User-type override, then keeps only the other users; e.g.
       // users a and b, with a User override on b, return just a.
       final Set<String> usersOverrides = roleConfiguration.getEntityOverrides().stream().filter(r -> r.getType() == WebEntityOverride.WebOverrideType.User).map(WebEntityOverride::getName).collect(Collectors.toSet());
       final Collection<String> roles = roleConfiguration.listRoles();
       // Each remaining user is wrapped with the shared role names and given permissions, as in
       // listUsers.
       return accountConfiguration.listUsers().stream().filter(u -> !usersOverrides.contains(u.getName())).map(user -> {
           WebUserAccount userAccount = new WebUserAccount(user,roles);
           securableUtil.setPermissions(userAccount);
           return userAccount;
       }).collect(Collectors.toList());
   }

   @GET
   @Path("/overrides/roles")
   @Produces(MediaType.APPLICATION_JSON)
   public Collection<WebAclEntityTypePermissions> listNotOverriddenRoleDescriptors() {
       // Only Role-type overrides count here, so a User override that shares a role's name does
       // not hide that role.
       final Set<String> rolesOverrides = roleConfiguration.getEntityOverrides().stream().filter(r -> r.getType() == WebEntityOverride.WebOverrideType.Role).map(WebEntityOverride::getName).collect(Collectors.toSet());
       // Filtering runs before setPermissions, so only the roles that are returned get permissions
       // set.
       Collection<WebAclEntityTypePermissions> roles = roleConfiguration.listRoleDescriptors().stream().filter(r->!rolesOverrides.contains(r.getName())).collect(Collectors.toList());
       securableUtil.setPermissions(roles);
       return roles;
   }

   @GET
   @Path("/overrides/{type}")
   @Produces({MediaType.APPLICATION_JSON})
   public Collection<ControlledEntity> getEntitiesForType(@PathParam("type") String type) {
       // Copied into a new list so sorting leaves the delegate's collection untouched; entities
       // are ordered ascending by id.
       List<ControlledEntity> entities = roleConfiguration.getEntities(type).stream().collect(Collectors.toList());
       Collections.sort(entities,Comparator.comparing(ControlledEntity::getId));
       return entities;
   }

   @GET
   @Path("/permission/{type}")
   @Produces({MediaType.APPLICATION_JSON})
   public WebAclEntityTypePermissions.Permission getPermissionType(@PathParam("type") String type, @PathParam("principal") String principal, @PathParam("name") String name) {
      // Looks up the permission for the entity type alone.
      return roleConfiguration.getPermissionType(type);
   }

   @GET
   @Path("/permission/{type}/{principal}/{name}")
   @Produces({MediaType.APPLICATION_JSON})
   public WebAclEntityTypePermissions.Permission getPermission(@PathParam("type") String type, @PathParam("principal") String principal, @PathParam("name") String name) {
      // Parses principal as in deleteEntityOverride, then resolves the permission for the given
      // type and override.
      return roleConfiguration.getPermission(type,new WebEntityOverride(name,WebEntityOverride.WebOverrideType.valueOf(principal)));
   }

   @GET
   @Path("/override/permission/{principal}/{name}")
   @Produces({MediaType.APPLICATION_JSON})
   public WebEntityOverrideTypeAndPermission getOverridesAndPermissions(@PathParam("principal") String principal, @PathParam("name") String name) {
      // Returns the override types and permissions for one user or role; the principal rule of
      // deleteEntityOverride applies.
      return roleConfiguration.getOverridesAndPermissions(new WebEntityOverride(name,WebEntityOverride.WebOverrideType.valueOf(principal)));
   }

   @GET
   @Path("/override/{principal}/{name}")
   @Produces({MediaType.APPLICATION_JSON})
   public Collection<Ace> getOverridesPermissions(@PathParam("principal") String principal, @PathParam("name") String name) {
      // Returns the access control entries stored for that override.
      return roleConfiguration.getOverridesPermissions(new WebEntityOverride(name,WebEntityOverride.WebOverrideType.valueOf(principal)));
   }

   @POST
   @Path("/override/{principal}/{name}")
   @Produces({MediaType.APPLICATION_JSON})
   public void setOverridesPermissions(@PathParam("principal") String principal, @PathParam("name") String name,Collection<Ace> overrides) {
       // The JSON body is the full collection of entries to store for the override.
       roleConfiguration.setOverridesPermissions(new WebEntityOverride(name,WebEntityOverride.WebOverrideType.valueOf(principal)),overrides);
   }

    @GET
    @Path("/token/list")
    @Produces(MediaType.APPLICATION_JSON)
    public List<TokenMetadata> securityTokenList() {
        // The service's result is copied into an ArrayList before sorting, so its own collection
        // is not reordered; TokenMetadata's natural ordering decides the order.
        List<TokenMetadata> tokenList = new ArrayList<>(tokenService.listTokens());
        Collections.sort(tokenList);
        return tokenList;
    }

    @GET
    @Path("/token/list/{username}")
    @Produces(MediaType.APPLICATION_JSON)
    public List<TokenMetadata> securityTokenListForUser(@PathParam("username") String username) {
        // Returned in the service's order, with no sorting, unlike the full list.
        return tokenService.listTokens(username);
    }

    @DELETE
    @Path("/token/revoke/{token}")
    public String securityTokenRevoke(@PathParam("token") String token) {
        // The confirmation text is returned whenever invalidateToken returns without throwing.
        tokenService.invalidateToken(token);
        return "Revoked token";
    }

    @DELETE
    @Path("/token/revoke/user/{username}")
    public String securityTokenRevokeForUser(@PathParam("username") String username) {
        // Returns the "No tokens" message when the service is unset, returns null, or returns an
        // empty list for the user.
        if (tokenService != null && tokenService.listTokens(username) != null && tokenService.listTokens(username).size() > 0) {
            // Each listed token is invalidated by its token string, one call per token.
            tokenService.listTokens(username).forEach(t -> tokenService.invalidateToken(t.getToken()));
            return "Revoked tokens for " + username;
        }
        return "No tokens found for " + username;
    }

    @POST
    @Path("/token/refreshsecret")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String securityTokenRefreshSecret() {
        // Per the message returned, a new secret voids every existing token at once; tokenService
        // itself is not called here.
        sharedSecret.refresh();
        return "Token secret refreshed.  All existing tokens become invalid";
    }

    @GET
    @Path("/session/timeout")
    @Produces(MediaType.APPLICATION_JSON)
    public Integer getServerSessionTimeOut() {
        // Returns the injected default inactivity interval unchanged.
        return defaultMaxInactiveInterval;
    }

}
