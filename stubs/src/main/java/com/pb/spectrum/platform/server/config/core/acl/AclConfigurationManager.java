// Stand-in for the server's ACL store: entity types, users' and roles' default permissions and entity overrides, in memory.
package com.pb.spectrum.platform.server.config.core.acl;

import com.g1.dcg.server.security.SecurityHelper;
import com.pb.spectrum.api.security.Ace;
import com.pb.spectrum.platform.server.common.security.acl.SpectrumPermission;
import com.pb.spectrum.platform.server.common.security.acl.entity.acl.AclMetadataOverride;
import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;
import com.pb.spectrum.platform.server.config.core.account.AccountConfigurationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A user's rights on a type are its own defaults and those of its roles; ADMINISTRATION implies
 * every permission. On one entity, the user's own override decides, else its roles' overrides,
 * else the defaults. A check needs every bit of its mask; an empty mask is never granted.
 */
public class AclConfigurationManager {
    private static final int ADMINISTRATION = SpectrumPermission.ADMINISTRATION.getMask();
    private static final int ALL = SpectrumPermission.createMask(List.of(SpectrumPermission.parseMask(-1)));

    private final AccountConfigurationManager accountConfigurationManager;
    private final Map<String, Integer> types = new LinkedHashMap<>();
    private final Map<String, Sid> sids = new TreeMap<>();

    public AclConfigurationManager(AccountConfigurationManager accountConfigurationManager) {
        this.accountConfigurationManager = accountConfigurationManager;
    }

    /**
     * Registers an entity type with the permissions it offers; the flag is not used here.
     */
    public synchronized void registerType(String type, int mask, boolean controlled) {
        types.put(type, mask);
    }

    public synchronized Map<String, Integer> getTypes() {
        return new LinkedHashMap<>(types);
    }

    public synchronized Collection<SidDescriptor> listSids(boolean principal) {
        List<SidDescriptor> list = new ArrayList<>();
        for (Sid sid : sids.values()) {
            if (sid.principal == principal && sid.created) {
                list.add(new SidDescriptor(sid.name, principal, sid.readOnly));
            }
        }
        return list;
    }

    public synchronized SidDescriptor getSid(String name, boolean principal) {
        Sid sid = sids.get(key(name, principal));
        return sid == null || !sid.created ? null : new SidDescriptor(name, principal, sid.readOnly);
    }

    public synchronized void createSid(String name, boolean principal, boolean readOnly, Map<String, Integer> defaults) {
        if (getSid(name, principal) != null) {
            throw new IllegalArgumentException("Security identity " + name + " already exists");
        }
        Sid sid = sid(name, principal);
        sid.created = true;
        sid.readOnly = readOnly;
        sid.defaults = new HashMap<>(defaults);
    }

    public synchronized void setSidDefaults(String name, boolean principal, Map<String, Integer> defaults) {
        sid(name, principal).defaults = new HashMap<>(defaults);
    }

    public synchronized void deleteSid(String name, boolean principal) {
        sids.remove(key(name, principal));
    }

    public synchronized Map<String, Integer> getSidDefaults(String name, boolean principal) {
        Sid sid = sids.get(key(name, principal));
        return sid == null ? new HashMap<>() : new HashMap<>(sid.defaults);
    }

    public synchronized Collection<Ace> getOverrides(String name, boolean principal) {
        List<Ace> aces = new ArrayList<>();
        Sid sid = sids.get(key(name, principal));
        if (sid != null) {
            sid.overrides.forEach(ace -> aces.add(new Ace(ace.getId(), ace.getTypeName(), ace.getGrantMask())));
        }
        return aces;
    }

    public synchronized void setOverrides(String name, boolean principal, Collection<Ace> overrides) {
        Sid sid = sid(name, principal);
        sid.overrides = new ArrayList<>();
        overrides.forEach(ace -> sid.overrides.add(new Ace(ace.getId(), ace.getTypeName(), ace.getGrantMask())));
    }

    public synchronized void deleteOverrides(String name, boolean principal) {
        Sid sid = sids.get(key(name, principal));
        if (sid != null) {
            sid.overrides = new ArrayList<>();
        }
    }

    /**
     * The entities of a type that overrides name.
     */
    public synchronized Collection<ControlledEntity> getEntities(String type) {
        Map<String, ControlledEntity> entities = new TreeMap<>();
        for (Sid sid : sids.values()) {
            for (Ace ace : sid.overrides) {
                if (type.equals(ace.getTypeName())) {
                    entities.put(ace.getId(), new ControlledEntity(ace.getId(), ace.getId()));
                }
            }
        }
        return new ArrayList<>(entities.values());
    }

    /**
     * One row per user or role and overridden type.
     */
    public synchronized List<AclMetadataOverride> listOverrideRows() {
        List<AclMetadataOverride> rows = new ArrayList<>();
        for (Sid sid : sids.values()) {
            sid.overrides.stream().map(Ace::getTypeName).distinct()
                    .forEach(type -> rows.add(new AclMetadataOverride(sid.name, sid.principal, type)));
        }
        return rows;
    }

    public synchronized boolean hasDefaultOrOverridePermission(String type, int mask) {
        List<Sid> holders = sidsOf(loggedInRoles());
        int rights = defaults(holders, type);
        for (Sid sid : holders) {
            for (Ace ace : sid.overrides) {
                if (type.equals(ace.getTypeName())) {
                    rights |= ace.getGrantMask();
                }
            }
        }
        return grants(rights, mask);
    }

    public synchronized boolean hasPermission(String entityId, String type, int mask) {
        return grants(entityRights(entityId, type), mask);
    }

    /**
     * The signed-in user's permissions on one entity, ADMINISTRATION widened to all the type offers.
     */
    public synchronized int getPermissions(String type, String entityId) {
        int rights = entityRights(entityId, type);
        return (rights & ADMINISTRATION) != 0 ? types.getOrDefault(type, ALL) | rights : rights;
    }

    private int entityRights(String entityId, String type) {
        List<Sid> holders = sidsOf(loggedInRoles());
        Integer own = grantOn(holders.subList(0, 1), entityId, type);
        if (own != null) {
            return own;
        }
        Integer ofRoles = grantOn(holders.subList(1, holders.size()), entityId, type);
        return ofRoles != null ? ofRoles : defaults(holders, type);
    }

    /**
     * The OR of the overrides these identities hold on the entity, or null when they hold none.
     */
    private static Integer grantOn(List<Sid> holders, String entityId, String type) {
        Integer grant = null;
        for (Sid sid : holders) {
            for (Ace ace : sid.overrides) {
                if (type.equals(ace.getTypeName()) && entityId.equals(ace.getId())) {
                    grant = (grant == null ? 0 : grant) | ace.getGrantMask();
                }
            }
        }
        return grant;
    }

    private static boolean grants(int rights, int mask) {
        return mask != 0 && ((rights & ADMINISTRATION) != 0 || (rights & mask) == mask);
    }

    private static int defaults(List<Sid> holders, String type) {
        int rights = 0;
        for (Sid sid : holders) {
            rights |= sid.defaults.getOrDefault(type, 0);
        }
        return rights;
    }

    /**
     * The signed-in user's own identity first, then its roles'.
     */
    private List<Sid> sidsOf(Set<String> roles) {
        List<Sid> list = new ArrayList<>();
        list.add(sids.getOrDefault(key(SecurityHelper.getInstance().getLoggedInUsername(), true), new Sid(null, true)));
        for (String role : roles) {
            Sid sid = sids.get(key(role, false));
            if (sid != null) {
                list.add(sid);
            }
        }
        return list;
    }

    private Set<String> loggedInRoles() {
        String username = SecurityHelper.getInstance().getLoggedInUsername();
        try {
            return username == null ? Set.of() : accountConfigurationManager.getAccount(username).getRoles();
        } catch (AccountConfigurationException e) {
            return Set.of();
        }
    }

    private Sid sid(String name, boolean principal) {
        return sids.computeIfAbsent(key(name, principal), k -> new Sid(name, principal));
    }

    private static String key(String name, boolean principal) {
        return (principal ? "U:" : "R:") + name;
    }

    private static class Sid {
        final String name;
        final boolean principal;
        boolean created;
        boolean readOnly;
        Map<String, Integer> defaults = new HashMap<>();
        List<Ace> overrides = new ArrayList<>();

        Sid(String name, boolean principal) {
            this.name = name;
            this.principal = principal;
        }
    }
}
