/*
 * Serves role and ACL override administration: it lists, reads, creates, updates and deletes
 * roles, reports per-type permission masks in web form, and reads or replaces entity overrides for
 * users and roles. Roles are sids with the principal flag false, and users are sids with it true;
 * a WebEntityOverride's User or Role type is turned into that flag before AclConfigurationManager
 * is called. Accounts come from AccountConfigurationManager, checks go through
 * PermissionsResolver, and override records are queried through EntityManager, all set by setters
 * before use. Most methods log any exception and rethrow it as a WebApplicationException with a
 * plain-text 500 response holding the message.
 */
package com.pb.spectrum.platform.server.config.rest.managers.account;

import com.g1.dcg.manager.Manager;
import com.g1.dcg.managers.access.AclEntityTypeGroup;
import com.g1.dcg.server.security.UserAccount;
import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.api.persistence.Query;
import com.pb.spectrum.api.persistence.query.Select;
import com.pb.spectrum.api.security.Ace;
import com.pb.spectrum.platform.server.common.security.acl.SpectrumPermission;
import com.pb.spectrum.platform.server.common.security.acl.entity.acl.AclMetadataOverride;
import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;
import com.pb.spectrum.platform.server.config.core.account.AccountConfigurationManager;
import com.pb.spectrum.platform.server.config.core.acl.AclConfigurationManager;
import com.pb.spectrum.platform.server.config.core.acl.ControlledEntity;
import com.pb.spectrum.platform.server.config.core.acl.SidDescriptor;
import com.pb.spectrum.platform.server.config.rest.managers.account.webui.WebAclEntityTypePermissions;
import com.pb.spectrum.platform.server.config.rest.managers.account.webui.WebEntityOverride;
import com.pb.spectrum.platform.server.config.rest.managers.account.webui.WebEntityOverride.WebOverrideType;
import com.pb.spectrum.platform.server.config.rest.managers.account.webui.WebEntityOverridePermision;
import com.pb.spectrum.platform.server.config.rest.managers.account.webui.WebEntityOverrideTypeAndPermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.PathParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;

/**
 * REST API for role configuration
 * 
 */
@Manager
public class RoleConfiguration {
  private static final Logger log = LoggerFactory.getLogger(RoleConfiguration.class);

  /**
   * Wildcard id that hasPermission maps to null before delegating; PermissionsResolver treats null
   * and "*" alike, as a default-or-override check for the type.
   */
  public static final String ALL_ENTITIES = "*";

  private AccountConfigurationManager accountConfigurationManager;
  private AclConfigurationManager aclConfigurationManager;
  /**
   * Handles the string-based permission checks for both hasPermission methods.
   */
  private PermissionsResolver permissionsResolver;

  /**
   * Used only by getEntityOverrides, which reads override records directly instead of going
   * through the ACL manager.
   */
  private EntityManager entityManager;

  public void setAclConfigurationManager(AclConfigurationManager aclConfigurationManager) {
    this.aclConfigurationManager = aclConfigurationManager;
  }

  public void setAccountConfigurationManager(AccountConfigurationManager accountConfigurationManager) {
    this.accountConfigurationManager = accountConfigurationManager;
  }

  public void setPermissionsResolver(PermissionsResolver permissionsResolver) {
    this.permissionsResolver = permissionsResolver;
  }

  public void setEntityManager(EntityManager entityManager) {
    this.entityManager = entityManager;
  }

  /**
   * Gets a list of all roles
   * @return Collection of role names
   */
  public Collection<String> listRoles(){
    try {
      // The false argument selects role sids, not user sids, and only their names are returned.
      Collection<SidDescriptor> descriptors = aclConfigurationManager.listSids(false);
      Collection<String> roles = new ArrayList<String>();
      for(SidDescriptor descriptor: descriptors){
        roles.add(descriptor.getId().getSidName());
      }
      return roles;
    } catch(Exception e){
      log.error("Error listRoles", e);
      throw new WebApplicationException(e, javax.ws.rs.core.Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
    }
  }

  public boolean hasPermission(@PathParam("id") String id, @PathParam("type") String type, @PathParam("permissions") String permissions){
    return permissionsResolver.hasPermission(ALL_ENTITIES.equals(id) ? null : id, type, permissions);
  }

  /**
   * Sets the hasPermission flag on each request item in place, from that item's id, type and
   * permission string, and returns the same list object.
   */
  public Collection<Permission> hasPermission(List<Permission> permissions){
    for(Permission permission: permissions){
      boolean hasPermission = permissionsResolver.hasPermission(permission.getId(), permission.getType(), permission.getPermission());
      permission.setHasPermission(hasPermission);
    }
    return permissions;
  }

  /**
   * Get a list of pre-populated AclEntityTypePermissions
   *
   * The each permission object is pre-populated with the
   * name of the entity and its corresponding
   * list of permissions. If there is any existing permissions
   * for the entity, the permission is enabled.
   *
   * @return list of possible permission set for each entity type
   */
  public Collection<WebAclEntityTypePermissions> listRoleDescriptors(){
    try {
      Map<String,Integer> allTypes = aclConfigurationManager.getTypes();

      Collection<SidDescriptor> descriptors = aclConfigurationManager.listSids(false);
      Collection<WebAclEntityTypePermissions> roles = new ArrayList<WebAclEntityTypePermissions>();
      for(SidDescriptor currentSid: descriptors){
        // Read with principal false, so these are the role's own stored per-type masks.
        Map<String, Integer> sidDefaults = aclConfigurationManager.getSidDefaults(currentSid.getId().getSidName(), false);                        
        // getUsersForRole re-reads every account for each role, so the work grows with the number
        // of roles times the number of accounts.
        WebAclEntityTypePermissions role = new WebAclEntityTypePermissions(currentSid.getId().getSidName(), allTypes, sidDefaults, currentSid.isReadOnly(), getUsersForRole(currentSid.getId().getSidName()));                
        roles.add(role);
      }
      
      return roles;
    } catch(Exception e){
      log.error("Error listRoleDescriptors", e);
      throw new WebApplicationException(e, javax.ws.rs.core.Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
    }
  }
  
  /**
   * @return Collection of unique entity overrides
   */
  @PreAuthorize("hasDefaultPermission('Platform.System Secured Entity Overrides', 'READ')")
  public Collection<WebEntityOverride> getEntityOverrides() {
    // Collected in a HashSet, so WebEntityOverride values that are equal by that class's own
    // definition appear once; this also drops the id.type order the query asked for.
    Set<WebEntityOverride> result = new HashSet<>();
    
    // Loads every override record with no filter. Unlike most methods here, failures are not
    // wrapped and propagate as thrown.
    Select select = entityManager.createStatementBuilder().select(AclMetadataOverride.class).orderBy("id.type");    
    Query<AclMetadataOverride> overrideQuery = entityManager.createQuery(select);
    List<AclMetadataOverride> queryResult = overrideQuery.execute().asList();

    for (AclMetadataOverride aclMetadataOverride : queryResult) {
      WebOverrideType type = WebOverrideType.Role;
      // Principal sids are reported as users, and every other sid as a role.
      if (aclMetadataOverride.getId().isPrincipal()) {
        type = WebOverrideType.User;
      }
      result.add(new WebEntityOverride(aclMetadataOverride.getId().getSidName(), type));
    }

    return result;
  }
  
  /**
   * @param override unique entity override
   * @return overrides
   */  
  public Collection<Ace> getOverridesPermissions(WebEntityOverride override) {
    // User maps to principal true and Role to false, matching how sids are stored.
    boolean principal = (override.getType() == WebOverrideType.User) ? true : false;
    return aclConfigurationManager.getOverrides(override.getName(), principal);
  }
  
  /**
   * @param override unique entity override
   * @return the override together with the permissions of its aces
   */
  public WebEntityOverrideTypeAndPermission getOverridesAndPermissions(WebEntityOverride override) {
    Collection<WebEntityOverridePermision> webEntityOverridePermisions =  new ArrayList<WebEntityOverridePermision>();
    boolean principal = (override.getType() == WebOverrideType.User) ? true : false;
    Collection<Ace> aces = aclConfigurationManager.getOverrides(override.getName(), principal);
    int currentPermissions = 0;
    // Each ace becomes one row made of its id, its type name and a name-to-value map derived from
    // its grant mask.
    for (Ace ace : aces) {    
      Map<String, String> webPermissions = WebAclEntityTypePermissions.getPermissions(ace.getGrantMask());       
     
      // Blank values are replaced by "false", so every permission name carries an explicit value.
      // Replacing values while iterating the key set is allowed because no keys are added or
      // removed.
      for (String key : webPermissions.keySet()) {
        if (webPermissions.get(key).equalsIgnoreCase("")) {
          webPermissions.replace(key, "false");
        }
      }
      webEntityOverridePermisions.add(new WebEntityOverridePermision(ace.getId(), ace.getTypeName(), webPermissions));             
    }
    WebEntityOverrideTypeAndPermission webEntityOverrideTypeAndPermission = new WebEntityOverrideTypeAndPermission(override,webEntityOverridePermisions);
    return webEntityOverrideTypeAndPermission;
  }
  
  /**
   * @param override unique entity override
   * @param overrides collection of entity overrides to be associated
   */
  public void setOverridesPermissions(WebEntityOverride override, Collection<Ace> overrides) {
    // The given aces are handed to the manager for this sid, using the same User-to-principal
    // mapping as the read methods.
    boolean principal = (override.getType() == WebOverrideType.User) ? true : false;
    aclConfigurationManager.setOverrides(override.getName(), principal, overrides);
  }
  
  /**
   * @param entity unique entity override
   */
  public void deleteEntityOverride(WebEntityOverride entity){
    try {      
      // Takes the override's own isPrincipal flag rather than deriving it from its type, as the
      // other override methods do.
      aclConfigurationManager.deleteOverrides(entity.getName(), entity.isPrincipal());
    } catch(Exception e){
      log.error("Error deleteEntityOverride", e);
      throw new WebApplicationException(e, javax.ws.rs.core.Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
    }
  }
  
  /**
   * @param type entity type
   * @return list of controledentities
   */
  public Collection<ControlledEntity> getEntities(String type) {
    return aclConfigurationManager.getEntities(type);    
  }
  
  /**
   * @param type Permission Type
   * @param override  Entity Override
   * @return Permission object
   */
  public WebAclEntityTypePermissions.Permission getPermission(String type, WebEntityOverride override){    
    try {
      // Unboxing throws NullPointerException for a type missing from the map, and the catch below
      // turns that into a 500 response.
      int defaultPermissions = aclConfigurationManager.getTypes().get(type);
      boolean principal = (override.getType() == WebOverrideType.User) ? true : false;
      // For a role, the current mask is read straight from the role's stored defaults, or is 0
      // when the role has none for this type.
      if (!principal) {
        Map<String, Integer> sidDefaults = aclConfigurationManager.getSidDefaults(override.getName(), principal);
        int currentPermissions = 0;
        
        if(sidDefaults.containsKey(type)) {
          currentPermissions = sidDefaults.get(type);
        }

        Map<String, String> webPermissions = WebAclEntityTypePermissions
                .getPermissions(defaultPermissions, currentPermissions);

        return new WebAclEntityTypePermissions.Permission(type, webPermissions);
      } else {
        // For a user, the type's default mask is split into single permissions, and each one's bit
        // is set when the user's own defaults or any of their roles grant it. For example, if the
        // type allows READ and WRITE and one role grants only READ, the current mask ends up
        // holding just the READ bit.
        org.springframework.security.acls.model.Permission[] permissions = SpectrumPermission.parseMask(defaultPermissions);
        int currentPermissions = 0;
        
        for (org.springframework.security.acls.model.Permission permission : permissions) {
          if (userHasDefaultPermission(override.getName(), type, permission.getMask()))
            currentPermissions |= permission.getMask();
        }

        Map<String, String> webPermissions = WebAclEntityTypePermissions
                .getPermissions(defaultPermissions, currentPermissions);

        return new WebAclEntityTypePermissions.Permission(type, webPermissions);
      }
    } catch(Exception e){
      log.error("Error getPermission", e);
      throw new WebApplicationException(e, javax.ws.rs.core.Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
    }
  }
  
  /**
   * Checks the user's own principal defaults first, then each role's defaults. It is true when the
   * stored mask for forType shares any bit with a permission parsed from permissionMask. Each
   * break leaves only the inner loop, so later roles are still read after a match, but the result
   * never goes back to false.
   */
  private boolean userHasDefaultPermission(String sidName, String forType, int permissionMask) throws AccountConfigurationException {
    boolean hasPermission = false;
    UserAccount account = accountConfigurationManager.getAccount(sidName);
    Map<String, Integer> sidDefaults = aclConfigurationManager.getSidDefaults(sidName, true);
    
    for (org.springframework.security.acls.model.Permission permission : SpectrumPermission.parseMask(permissionMask)) {
      // A type missing from a defaults map adds nothing, so a user with no stored default for the
      // type depends entirely on their roles.
      if (sidDefaults.containsKey(forType)) {        
        if ((sidDefaults.get(forType) & permission.getMask()) > 0) {
          hasPermission = true;
          break;
        }
      }
    }
    
    for (String role : account.getRoles()) {
      sidDefaults = aclConfigurationManager.getSidDefaults(role, false);
      for (org.springframework.security.acls.model.Permission permission : SpectrumPermission.parseMask(permissionMask)) {
        if (sidDefaults.containsKey(forType)) {
          // The second condition also accepts a role whose stored mask for the type equals exactly
          // the ADMINISTRATION mask, even if it shares no bit with the requested permission.
          if ((sidDefaults.get(forType) & permission.getMask()) > 0 || sidDefaults.get(forType) == SpectrumPermission.ADMINISTRATION.getMask()) {
            hasPermission = true;
            break;
          }
        }
      }      
    }    
    return hasPermission;
  }

  /**
   * @param type Permission Type
   * @return Permission object
   */
  public WebAclEntityTypePermissions.Permission getPermissionType(String type){
    try {
      // Same unboxing rule as getPermission: an unknown type ends in a 500 response, but this path
      // does not log it.
      int defaultPermissions = aclConfigurationManager.getTypes().get(type);
      Map<String, String> permissions = WebAclEntityTypePermissions.getPermissions(defaultPermissions);
      return new WebAclEntityTypePermissions.Permission(type, permissions);
    } catch(Exception ex){
      throw new WebApplicationException(ex, javax.ws.rs.core.Response.serverError().entity(ex.getMessage()).type(MediaType.TEXT_PLAIN).build());
    }
  }

  /**
   * <p>Returns a list of permissions grouped by the entity type. The entity types are basically
   * grouped by their prefix such as Entity, Activity, Report, etc.</p>
   *
   * @return a list of permissions grouped by each entity type
   */
  public List<AclEntityTypeGroup> getConfigurablePermissions(){

    try {
      // Retrieve all configurable entity types
      Map<String, Integer> types = aclConfigurationManager.getTypes();

      List<AclEntityTypeGroup> permissions = new ArrayList<AclEntityTypeGroup>();
      Map<String, AclEntityTypeGroup> groupMap = new HashMap<String, AclEntityTypeGroup>();

      // Group it
      for(String type : types.keySet()){
        // The group is the text before the first dot, so "Platform.System Secured Entity
        // Overrides" joins group "Platform"; a type with no dot forms a group named after itself.
        String groupName = type.split("[.]")[0];
        AclEntityTypeGroup group = groupMap.get(groupName);
        // groupMap finds an existing group, while the list keeps groups in the order their first
        // type appears in the map's key iteration.
        if(group == null){
          group = new AclEntityTypeGroup(groupName);
          groupMap.put(groupName, group);
          permissions.add(group);
        }
        group.getEntityTypePermissions().addType(type, types.get(type));
      }

      return permissions;
    }catch(Exception ex){
      log.error("Error getConfigurablePermissions",ex);
      throw new WebApplicationException(ex, javax.ws.rs.core.Response.serverError().entity(ex.getMessage()).type(MediaType.TEXT_PLAIN).build());
    }
  }


  /**
   * <p>Returns a list of configurable permission types. </p>
   *
   * @return a list of configurable permission types
   */
  public Collection<String> getConfigurableEntityTypes(){

    try {
      // Retrieve all configurable entity types
      Map<String, Integer> types = aclConfigurationManager.getTypes();
      return types.keySet();
    }catch(Exception ex){
      log.error("Error getConfigurableEntityTypes",ex);
      throw new WebApplicationException(ex, javax.ws.rs.core.Response.serverError().entity(ex.getMessage()).type(MediaType.TEXT_PLAIN).build());
    }
  }

  /**
   * @return empty (pre-populated) role
   */
  public WebAclEntityTypePermissions emptyRole(){
    try {
      Map<String,Integer> allTypes = aclConfigurationManager.getTypes();
      // Built against every known type, with an empty name, no stored defaults, not read-only and
      // no users.
      return new WebAclEntityTypePermissions("", allTypes, new HashMap<String, Integer>(), false, new ArrayList<String>());
    }catch(Exception e){
      log.error("Error emptyRole",e);
      throw new WebApplicationException(e, javax.ws.rs.core.Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
    }
  }
  
  /**
   * @param name Name of the role to get
   * @return permissions of the given role
   */
  public WebAclEntityTypePermissions getRole(@PathParam("name")String name){
    try {
      Map<String,Integer> allTypes = aclConfigurationManager.getTypes();
      Map<String, Integer> sidDefaults = aclConfigurationManager.getSidDefaults(name, false);
      // If getSid yields null for an unknown name, as createRole and updateRole expect it can, the
      // isReadOnly call below fails and the catch turns that into a 500 response.
      SidDescriptor descriptor = aclConfigurationManager.getSid(name, false);
      List<String> users = getUsersForRole(name);

      return new WebAclEntityTypePermissions(name, allTypes, sidDefaults, descriptor.isReadOnly(), users);
    }catch(Exception e){
      log.error("Error getRole",e);
      throw new WebApplicationException(e, javax.ws.rs.core.Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
    }
  }

  /**
   * @param permissions The role to add
   * @return HTTP response code
   */
  public Response createRole(WebAclEntityTypePermissions permissions){
    try {
      // An existing sid with the same name gives a 400 and changes nothing. Otherwise the role is
      // created from the masks computed from the submitted web form.
      SidDescriptor sid = aclConfigurationManager.getSid(permissions.getName(), false);
      if(sid != null){
        return Response.status(Status.BAD_REQUEST).build();
      }
      // The first false marks the sid as a role rather than a user, as in every other role lookup
      // here.
      aclConfigurationManager.createSid(permissions.getName(), false, false, WebAclEntityTypePermissions.getPermissions(permissions));
      return Response.ok().build();
    }catch(Exception e){
      log.error("Error createRole",e);
      throw new WebApplicationException(e, javax.ws.rs.core.Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
    }
  }

  /**
   *
   * @param name Name of the role to update
   * @param permissions The new permissions of the role
   * @return HTTP response code
   */
  public Response updateRole(@PathParam("name") String name, WebAclEntityTypePermissions permissions){
    try {
      // The role is looked up and updated by the path name, not by the name in the body; a missing
      // role gives a 400.
      SidDescriptor sid = aclConfigurationManager.getSid(name, false);
      if(sid == null){
        return Response.status(Status.BAD_REQUEST).build();
      }
      // The submitted form is converted to per-type masks and stored as the role's new defaults.
      aclConfigurationManager.setSidDefaults(name, false, WebAclEntityTypePermissions.getPermissions(permissions));
      return Response.ok().build();
    }catch(Exception e){
      log.error("Error updateRole",e);
      throw new WebApplicationException(e, javax.ws.rs.core.Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
    }
  }

  /**
   * @param name Name of the role to delete
   * @return HTTP response code
   */
  public Response deleteRole(String name){
    try {
      SidDescriptor sid = aclConfigurationManager.getSid(name, false);
      if(sid == null){
        return Response.status(Status.BAD_REQUEST).build();
      }

      // A role still held by any account is refused. The IllegalArgumentException thrown here is
      // caught below and mapped to 409 Conflict.
      boolean isAssigned = accountConfigurationManager.isRoleAssigned(name);

      if (isAssigned) {
        throw new IllegalArgumentException("getRole is still assigned to the user");
      }

      aclConfigurationManager.deleteSid(name, false);
      return Response.ok().build();
    }catch(IllegalArgumentException e){
      log.error("Error deleteRole", e);
      throw new WebApplicationException(e, Response.status(Status.CONFLICT).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
    }catch(Exception e){
      log.error("Error deleteRole",e);
      throw new WebApplicationException(e, javax.ws.rs.core.Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
    }
  }
  
  /**
   * @param roleName is the name of the role to get users for
   * @return  list of user names
   */
  private List<String> getUsersForRole(String roleName) throws AccountConfigurationException {    
    List<String> users = new ArrayList<String>();
    Collection<UserAccount> accountUsers = accountConfigurationManager.getAccounts();

    // We treat admin as a special case.
    if (roleName.equals("admin")) {
      accountUsers.stream().forEach(item -> {
        // For "admin", accounts holding "superuser" are listed first; the loop below then adds
        // accounts holding "admin" itself, and its contains check keeps a user with both roles
        // from being listed twice.
        if (item.getRoles() != null && item.getRoles().contains("superuser")) {
          users.add(item.getName());
        }
      });
    }

    for(UserAccount user: accountUsers){
      // Accounts with a null role collection are skipped. The contains check scans the list for
      // every matching user, so the whole pass is quadratic in the number of matching accounts.
      if(user.getRoles() != null && user.getRoles().contains(roleName)){
        if(!users.contains(user.getName())){
          users.add(user.getName());
        }
      }
    }
    
    return users;
  }

}
