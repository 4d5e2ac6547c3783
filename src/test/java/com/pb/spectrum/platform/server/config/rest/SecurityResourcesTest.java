/*
 * Exercises the /manager/security endpoints over HTTP against the one shared server that
 * TestServer starts, sending requests as admin unless a test signs in as another account. The
 * tests share that server's state, so each test makes its own accounts (ann, amy, ben, cat, dan)
 * and undoes or resets what would disturb the others. They cover sessions, accounts, roles and the
 * permissions roles grant, per-entity overrides, directory mounts and tokens. Each test asserts
 * status codes and looks for fragments of the JSON or plain-text bodies.
 */
package com.pb.spectrum.platform.server.config.rest;

import static com.pb.spectrum.platform.server.config.rest.TestServer.call;
import static com.pb.spectrum.platform.server.config.rest.TestServer.callAs;
import static com.pb.spectrum.platform.server.config.rest.TestServer.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class SecurityResourcesTest {
    private static final String JSON = "application/json";
    private static final String TEXT = "text/plain";
    /**
     * Root of every security path; paths below are appended to it.
     */
    private static final String S = "/manager/security";
    /**
     * URL-encoded form of the type name, for use in paths; JSON bodies write the same type with a
     * literal space.
     */
    private static final String ACCOUNT_TYPE = "Platform.Security%20Account";

    /**
     * Makes an enabled account with no roles and fails the calling test at once unless the server
     * answers 200.
     */
    private static void createUser(String name, String password) throws Exception {
        assertEquals(200, call("POST", S + "/accounts", JSON,
                "{\"name\":\"" + name + "\",\"password\":\"" + password + "\",\"enabled\":true,\"roles\":[]}").statusCode());
    }

    /**
     * Sends a GET as the given account rather than admin and returns only the body, for permission
     * checks that answer "true" or "false".
     */
    private static String readAs(String user, String password, String path) throws Exception {
        return callAs(user, password, "GET", S + path, null, null).body();
    }

    @Test
    void loginLogoutAuthenticateAndSessionTimeout() throws Exception {
        HttpResponse<String> login = get(S + "/login");
        assertEquals(200, login.statusCode());
        // orElse("") turns a missing header into a failed assertion rather than an exception from
        // the Optional.
        assertTrue(login.headers().firstValue("Set-Cookie").orElse("").startsWith("pb.spectrum.sessionKey="));
        // Logout is expected to answer with a cookie whose expiry is in 1970, which tells the
        // client to drop it.
        assertTrue(get(S + "/logout").headers().firstValue("Set-Cookie").orElse("").contains("Expires=Thu, 01-Jan-1970"));
        assertTrue(get(S + "/authenticate").body().contains("\"username\":\"admin\""));
        assertEquals("1800", get(S + "/session/timeout").body());
    }

    @Test
    void accountsAreCreatedListedUpdatedAndDeleted() throws Exception {
        assertEquals(200, call("POST", S + "/accounts", JSON,
                "{\"name\":\"ann\",\"password\":\"annpass\",\"description\":\"Ann\",\"enabled\":true}").statusCode());
        // A second account with the same name is refused as a conflict.
        assertEquals(409, call("POST", S + "/accounts", JSON, "{\"name\":\"ann\",\"password\":\"annpass\"}").statusCode());
        // An unknown role name in the account body is a bad request.
        assertEquals(400, call("POST", S + "/accounts", JSON,
                "{\"name\":\"ann2\",\"password\":\"annpass\",\"roles\":[\"nope\"]}").statusCode());
        HttpResponse<String> tooShort = call("POST", S + "/accounts", JSON, "{\"name\":\"ann3\",\"password\":\"abc\"}");
        assertEquals(406, tooShort.statusCode());
        assertTrue(tooShort.body().contains("PASSWORD_VALIDATION_LENGTH_ERROR"));

        String ann = get(S + "/accounts/ann").body();
        // The account read back must not echo the password.
        assertTrue(ann.contains("\"description\":\"Ann\"") && !ann.contains("annpass"));
        assertTrue(get(S + "/accounts").body().contains("\"name\":\"ann\""));
        // An update without a password keeps the old one.
        assertEquals(200, call("PUT", S + "/accounts/ann", JSON,
                "{\"name\":\"ann\",\"description\":\"Changed\",\"enabled\":true}").statusCode());
        assertEquals("Changed", get(S + "/accounts/ann/description").body());
        // Signing in as ann succeeding shows the update above left her password as it was.
        assertEquals(200, callAs("ann", "annpass", "GET", S + "/rolenames", null, null).statusCode());
        // A one-letter password fails the length check on update too.
        assertEquals(406, call("PUT", S + "/accounts/ann", JSON, "{\"name\":\"ann\",\"password\":\"x\"}").statusCode());
        assertEquals(404, call("PUT", S + "/accounts/nobody", JSON, "{\"name\":\"nobody\"}").statusCode());
        // The path names the account updated, not the name in the body.
        createUser("amy", "amypass");
        // The body names amy, but the PUT is to ann, so only ann changes and amy's description
        // stays empty.
        assertEquals(200, call("PUT", S + "/accounts/ann", JSON, "{\"name\":\"amy\",\"description\":\"Ann\",\"enabled\":true}").statusCode());
        assertEquals("Ann", get(S + "/accounts/ann/description").body());
        assertEquals("", get(S + "/accounts/amy/description").body());

        assertEquals(200, call("DELETE", S + "/accounts/ann", null, null).statusCode());
        assertEquals(404, call("DELETE", S + "/accounts/ann", null, null).statusCode());
        // Once the account is gone its credentials are refused with 401.
        assertEquals(401, callAs("ann", "annpass", "GET", S + "/rolenames", null, null).statusCode());
    }

    @Test
    void singleAccountFieldsAndPasswordAreSet() throws Exception {
        createUser("ben", "benpass");
        assertEquals(200, call("PUT", S + "/accounts/ben/email", TEXT, "ben@example.org").statusCode());
        assertEquals("ben@example.org", get(S + "/accounts/ben/email").body());
        assertEquals(200, call("PUT", S + "/accounts/ben/description", TEXT, "Ben").statusCode());
        assertEquals("Ben", get(S + "/accounts/ben/description").body());
        // Setting a field on an account that does not exist gives 404.
        assertEquals(404, call("PUT", S + "/accounts/nobody/email", TEXT, "x").statusCode());

        HttpResponse<String> shortPassword = call("PUT", S + "/accounts/ben/password", TEXT, "ab");
        assertEquals(406, shortPassword.statusCode());
        // This endpoint answers a short password with the bare body "5", not the error code that
        // account creation returns.
        assertEquals("5", shortPassword.body());
        assertEquals(200, call("PUT", S + "/accounts/ben/password", TEXT, "newbenpass").statusCode());
        // Signing in with the new password succeeding proves the change took effect.
        assertEquals(200, callAs("ben", "newbenpass", "GET", S + "/rolenames", null, null).statusCode());

        assertEquals(200, call("PUT", S + "/accounts/ben/enabled", TEXT, "false").statusCode());
        assertEquals("false", get(S + "/accounts/ben/enabled").body());
        // A disabled account is refused sign-in even with the right password.
        assertEquals(401, callAs("ben", "newbenpass", "GET", S + "/rolenames", null, null).statusCode());
    }

    @Test
    void rolesGrantTheirPermissionsToTheirUsers() throws Exception {
        createUser("cat", "catpass");
        // Permission check path: type, then the permissions asked for, then the entity id, here *
        // for any entity.
        String check = "/permissions/" + ACCOUNT_TYPE + "/READ/*";
        // Before any role is assigned, cat has no READ.
        assertEquals("false", readAs("cat", "catpass", check));

        String role = "{\"name\":\"readers\",\"typePermissions\":[{\"type\":\"Platform.Security Account\",\"permissions\":{\"READ\":\"true\"}}]}";
        assertEquals(200, call("POST", S + "/roles", JSON, role).statusCode());
        // A duplicate role is a bad request, unlike a duplicate account, which gives a 409
        // conflict.
        assertEquals(400, call("POST", S + "/roles", JSON, role).statusCode());
        assertTrue(get(S + "/rolenames").body().contains("\"readers\""));
        // A role list holding an unknown name is rejected.
        assertEquals(400, call("PUT", S + "/accounts/cat/roles", TEXT, "readers,nope").statusCode());
        assertEquals(200, call("PUT", S + "/accounts/cat/roles", TEXT, "readers").statusCode());

        assertEquals("true", readAs("cat", "catpass", check));
        // With READ granted and WRITE not, asking for READ,WRITE together gives false.
        assertEquals("false", readAs("cat", "catpass", "/permissions/" + ACCOUNT_TYPE + "/READ,WRITE/*"));
        // A leading ! asks that the permission be absent; WRITE is absent, so this gives true.
        assertEquals("true", readAs("cat", "catpass", "/permissions/" + ACCOUNT_TYPE + "/!WRITE/*"));
        String bulk = callAs("cat", "catpass", "POST", S + "/permissions", JSON,
                "[{\"id\":\"*\",\"type\":\"Platform.Security Account\",\"permission\":\"READ\"},"
                        + "{\"id\":\"*\",\"type\":\"Platform.Security Account\",\"permission\":\"DELETE\"}]").body();
        // The bulk check answers in request order: READ (granted) comes before DELETE (not
        // granted).
        assertTrue(bulk.indexOf("\"hasPermission\":true") < bulk.indexOf("\"hasPermission\":false"));

        String readers = get(S + "/roles/readers").body();
        assertTrue(readers.contains("\"users\":[\"cat\"]"));
        // The role detail lists permissions the role did not set as "false".
        assertTrue(readers.contains("{\"type\":\"Platform.Security Account\",\"permissions\":{\"READ\":\"true\",\"WRITE\":\"false\""));
        assertTrue(get(S + "/roles").body().contains("\"name\":\"readers\""));
        // A role path of a single encoded space comes back with an empty name.
        assertTrue(get(S + "/roles/%20").body().contains("\"name\":\"\""));

        // A role still assigned to a user cannot be deleted (conflict).
        assertEquals(409, call("DELETE", S + "/roles/readers", null, null).statusCode());
        assertEquals(200, call("DELETE", S + "/accounts/cat/roles/readers", TEXT, null).statusCode());
        // Removing the role from cat takes away the READ it gave.
        assertEquals("false", readAs("cat", "catpass", check));
        // Swapping READ for WRITE in the body replaces the role's permissions rather than adding
        // to them, as the next line checks.
        assertEquals(200, call("PUT", S + "/roles/readers", JSON, role.replace("READ", "WRITE")).statusCode());
        assertTrue(get(S + "/roles/readers").body().contains("\"READ\":\"false\",\"WRITE\":\"true\""));
        assertEquals(200, call("DELETE", S + "/roles/readers", null, null).statusCode());
        // Deleting or updating a role that no longer exists is a bad request, not 404.
        assertEquals(400, call("DELETE", S + "/roles/readers", null, null).statusCode());
        assertEquals(400, call("PUT", S + "/roles/readers", JSON, role).statusCode());
    }

    @Test
    void permissionCatalogueListsTheRegisteredTypes() throws Exception {
        assertTrue(get(S + "/permissions").body().contains("{\"name\":\"Platform\",\"entityTypePermissions\":{"));
        assertTrue(get(S + "/entitytypes").body().contains("\"Platform.System Secured Entity Overrides\""));
        // In the catalogue, permissions a type does not offer show as empty strings, not "false".
        assertEquals("{\"type\":\"Platform.System Secured Entity Overrides\",\"permissions\":{\"READ\":\"true\","
                + "\"WRITE\":\"true\",\"CREATE\":\"\",\"DELETE\":\"\",\"EXECUTE\":\"\",\"ADMINISTRATION\":\"\"}}",
                get(S + "/permission/Platform.System%20Secured%20Entity%20Overrides").body());
        // An unknown type name ends in a server error.
        assertEquals(500, get(S + "/permission/Nope").statusCode());
    }

    @Test
    void overridesDecideOnSingleEntitiesAndNeedTheirOwnPermission() throws Exception {
        createUser("dan", "danpass");
        // dan can sign in, but without the needed permission gets 403 on the overrides list, not
        // 401.
        assertEquals(403, callAs("dan", "danpass", "GET", S + "/overrides", null, null).statusCode());
        assertEquals("false", readAs("dan", "danpass", "/permissions/" + ACCOUNT_TYPE + "/WRITE/eve"));

        // Grants dan an override on the single account entity eve; the mask value is the one read
        // back below.
        assertEquals(204, call("POST", S + "/override/User/dan", JSON,
                "[{\"id\":\"eve\",\"typeName\":\"Platform.Security Account\",\"grantMask\":3}]").statusCode());
        assertEquals("true", readAs("dan", "danpass", "/permissions/" + ACCOUNT_TYPE + "/WRITE/eve"));
        // The override covers only eve; another entity id such as fay is still denied.
        assertEquals("false", readAs("dan", "danpass", "/permissions/" + ACCOUNT_TYPE + "/WRITE/fay"));
        assertTrue(get(S + "/overrides").body().contains("{\"name\":\"dan\",\"type\":\"User\"}"));
        // This list leaves out accounts that have an override; once the override is deleted, dan
        // appears again below.
        assertFalse(get(S + "/overrides/accounts").body().contains("\"name\":\"dan\""));
        assertEquals("[{\"id\":\"eve\",\"name\":\"eve\"}]", get(S + "/overrides/" + ACCOUNT_TYPE).body());
        assertEquals("[{\"id\":\"eve\",\"typeName\":\"Platform.Security Account\",\"grantMask\":3}]",
                get(S + "/override/User/dan").body());
        // The test expects mask 3 to show READ and WRITE as "true" and CREATE as "false".
        assertTrue(get(S + "/override/permission/User/dan").body().contains(
                "\"overridePermissions\":{\"READ\":\"true\",\"WRITE\":\"true\",\"CREATE\":\"false\""));
        // dan's type-level permission stays READ false; the override does not change it.
        assertTrue(get(S + "/permission/" + ACCOUNT_TYPE + "/User/dan").body().contains("\"READ\":\"false\""));
        // An unknown principal kind in the path ends in a server error.
        assertEquals(500, get(S + "/override/Nobody/dan").statusCode());

        assertEquals(204, call("DELETE", S + "/overrides/User/dan", null, null).statusCode());
        assertEquals("false", readAs("dan", "danpass", "/permissions/" + ACCOUNT_TYPE + "/WRITE/eve"));
        assertTrue(get(S + "/overrides/accounts").body().contains("\"name\":\"dan\""));
    }

    @Test
    void directoryMountsNameLocalDirectories() throws Exception {
        // Backslashes are doubled so Windows paths stay valid inside the JSON strings built below.
        String first = Files.createTempDirectory("mount").toString().replace("\\", "\\\\");
        String second = Files.createTempDirectory("mount").toString().replace("\\", "\\\\");
        String mount = "{\"name\":\"share\",\"path\":\"" + first + "\"}";
        assertEquals(204, call("POST", S + "/directory/mounts", JSON, mount).statusCode());
        assertEquals(409, call("POST", S + "/directory/mounts", JSON, mount).statusCode());
        // A mount whose path does not exist is rejected as a bad request.
        assertEquals(400, call("POST", S + "/directory/mounts", JSON,
                "{\"name\":\"x\",\"path\":\"" + Path.of(first, "missing").toString().replace("\\", "\\\\") + "\"}").statusCode());
        // The update moves the share mount to the second directory, and the reads below must echo
        // the new body exactly.
        assertEquals(204, call("PUT", S + "/directory/mounts/share", JSON, mount.replace(first, second)).statusCode());
        assertEquals(mount.replace(first, second), get(S + "/directory/mounts/share").body());
        assertEquals("[" + mount.replace(first, second) + "]", get(S + "/directory/mounts").body());
        assertEquals(204, call("DELETE", S + "/directory/mounts/share", null, null).statusCode());
        assertEquals(404, get(S + "/directory/mounts/share").statusCode());

        assertEquals(204, call("PUT", S + "/directory/enabled", TEXT, "true").statusCode());
        assertEquals("true", get(S + "/directory/enabled").body());
        // Switches directory mode back off so later tests see it disabled; the response is not
        // checked.
        call("PUT", S + "/directory/enabled", TEXT, "false");
    }

    @Test
    void tokensAreListedRevokedAndEndedBySecretRefresh() throws Exception {
        // Relies on tokens the server already holds at start, listed here with admin's before
        // alice's.
        String all = get(S + "/token/list").body();
        assertTrue(all.indexOf("tok-admin-1") < all.indexOf("tok-alice-1"));
        // split on the "token" key gives one more piece than there are keys, so length - 1 counts
        // alice's tokens: two.
        assertEquals(2, get(S + "/token/list/alice").body().split("\"token\"").length - 1);
        assertEquals("Revoked token", call("DELETE", S + "/token/revoke/3f2a9c1e-tok-alice-1", null, null).body());
        assertEquals("Revoked tokens for alice", call("DELETE", S + "/token/revoke/user/alice", null, null).body());
        // Revoking again finds nothing and says so in the body instead of failing.
        assertEquals("No tokens found for alice", call("DELETE", S + "/token/revoke/user/alice", null, null).body());
        // Revoking alice's tokens leaves admin's in place.
        assertTrue(get(S + "/token/list").body().contains("tok-admin-1"));
        assertEquals(200, call("POST", S + "/token/refreshsecret", JSON, null).statusCode());
        // Refreshing the secret ends every token, leaving an empty list.
        assertEquals("[]", get(S + "/token/list").body());
    }
}
