/*
 * Drives the glossary, glossary collaboration, glossary dashboard and approval flow REST endpoints
 * of the shared test server through the static helpers of TestServer, checking status codes and
 * fragments of the JSON text returned. Each test builds on server state that outlives it:
 * accounts, roles, entities and flows created in one request are read back by later requests in
 * the same method. Requests sent through call are recorded as made by admin, and the as helper
 * replays a request under an account created by createUser. Many steps depend on an earlier step,
 * such as a lock or a submitted workflow action, so their order matters.
 */
package com.pb.spectrum.platform.server.config.rest;

import static com.pb.spectrum.platform.server.config.rest.TestServer.call;
import static com.pb.spectrum.platform.server.config.rest.TestServer.callAs;
import static com.pb.spectrum.platform.server.config.rest.TestServer.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class GlossaryResourcesTest {
    private static final String JSON = "application/json";
    private static final String G = "/manager/glossary";
    private static final String C = "/manager/glossarycollaboration";
    private static final String D = "/manager/glossarydashboard";

    /**
     * Creates a role that may only READ the Glossary.Entity type, then an account holding that
     * role whose password is the name plus pw, which as relies on. Only the account creation is
     * asserted; the role request's status is not checked.
     */
    private static void createUser(String name, String role) throws Exception {
        call("POST", "/manager/security/roles", JSON, "{\"name\":\"" + role
                + "\",\"typePermissions\":[{\"type\":\"Glossary.Entity\",\"permissions\":{\"READ\":\"true\"}}]}");
        assertEquals(200, call("POST", "/manager/security/accounts", JSON, "{\"name\":\"" + name + "\",\"password\":\""
                + name + "pw\",\"enabled\":true,\"roles\":[\"" + role + "\"]}").statusCode());
    }

    /**
     * Sends the request with the credentials createUser gave the account, always with a JSON
     * content type, even when body is null.
     */
    private static HttpResponse<String> as(String user, String method, String path, String body) throws Exception {
        return callAs(user, user + "pw", method, path, JSON, body);
    }

    /**
     * Builds entity JSON from a key and name; extra is pasted in raw, so it must start with a
     * comma, as in ",\"tags\":[\"Sales\"]", or be empty.
     */
    private static String entity(String key, String name, String extra) {
        return "{\"entityKey\":\"" + key + "\",\"name\":\"" + name + "\"" + extra + "}";
    }

    @Test
    void entitiesAreCreatedImportedUpdatedListedAndFoundByTag() throws Exception {
        // A newly posted entity starts in DRAFT status.
        assertTrue(call("POST", G, JSON, entity("ENTITY", "Order", ",\"tags\":[\"Sales\"]")).body().contains("\"status\":\"DRAFT\""));
        // Posting the same key and name again is a conflict.
        assertEquals(409, call("POST", G, JSON, entity("ENTITY", "Order", "")).statusCode());
        // Import takes its entities wrapped in an "entities" array.
        assertEquals(200, call("POST", G + "/import", JSON, "{\"entities\":[" + entity("TERM", "Discount", ",\"tags\":[\"Sales\"]")
                + "]}").statusCode());
        assertTrue(call("PUT", G, JSON, entity("ENTITY", "Order", ",\"description\":\"A purchase\",\"tags\":[\"Sales\"]")).body()
                .contains("\"description\":\"A purchase\""));
        assertTrue(get(G + "/ENTITY/Order").body().contains("\"description\":\"A purchase\""));
        assertEquals(404, get(G + "/ENTITY/Nope").statusCode());
        assertTrue(get(G).body().contains("\"name\":\"Discount\""));
        // Order is still a draft, so it is missing from the published list.
        assertFalse(get(G + "/published").body().contains("\"name\":\"Order\""));
        // The count is 2 because Order and the imported Discount both carry the Sales tag.
        assertTrue(get(G + "/tags").body().contains("{\"name\":\"Sales\",\"count\":2}"));
        String sales = get(G + "/entities/Sales").body();
        assertTrue(sales.contains("\"name\":\"Order\"") && sales.contains("\"name\":\"Discount\""));
    }

    @Test
    void aLockKeepsOtherUsersFromEditing() throws Exception {
        // lena is given READ on glossary entities only, yet the lock below succeeds for her.
        createUser("lena", "glossaryEditors");
        call("POST", G, JSON, entity("ENTITY", "Refund", ""));
        assertTrue(as("lena", "PUT", G + "/setlock/ENTITY/Refund/true", null).body().contains("\"lockedBy\":\"lena\""));
        // isLocked answers true for admin but false for lena, the lock holder, so it reports a
        // lock held by someone other than the caller.
        assertEquals("true", get(G + "/isLocked/ENTITY/Refund").body());
        assertEquals("false", as("lena", "GET", G + "/isLocked/ENTITY/Refund", null).body());
        // While lena holds the lock, admin's update is refused as a conflict.
        assertEquals(409, call("PUT", G, JSON, entity("ENTITY", "Refund", ",\"description\":\"x\"")).statusCode());
        assertEquals(200, as("lena", "PUT", G + "/releaselock/ENTITY/Refund", null).statusCode());
        assertEquals("false", get(G + "/isLocked/ENTITY/Refund").body());
    }

    @Test
    void workflowActionsFollowTheApprovalFlowAndReachTheApprovers() throws Exception {
        createUser("otto", "glossaryApprovers");
        // A single-level flow whose only approvers are glossaryApprovers, the role otto was given
        // above.
        assertEquals(204, call("PUT", "/manager/approvalFlow", JSON, "{\"entityType\":\"ENTITY\",\"enabled\":true,"
                + "\"levels\":[{\"levelNumber\":1,\"roles\":[\"glossaryApprovers\"]}]}").statusCode());
        call("POST", G, JSON, entity("ENTITY", "Payment", ""));
        assertEquals("[\"SUBMIT\"]", get(G + "/draftactions").body());
        // The path carries the action and the level it is taken at (0 for a submit); the plain
        // text body becomes the action's comment. Submitting moves the entity to PENDING at level
        // 1.
        assertTrue(call("PUT", G + "/ENTITY/Payment/SUBMIT/0", JSON, "please check").body().contains("\"status\":\"PENDING\",\"level\":1"));
        assertTrue(as("otto", "GET", D + "/myTasks", null).body().contains("\"name\":\"Payment\""));
        // The task goes only to the level's approver roles, so admin, the submitter, does not see
        // it.
        assertFalse(get(D + "/myTasks").body().contains("\"name\":\"Payment\""));
        assertTrue(as("otto", "GET", D + "/myNotifications", null).body().contains("Payment: SUBMIT by admin, now PENDING"));
        // Approving level 1 of a one-level flow publishes the entity.
        assertTrue(as("otto", "PUT", G + "/ENTITY/Payment/APPROVE/1", "ok").body().contains("\"status\":\"PUBLISHED\""));
        assertTrue(get(G + "/published").body().contains("\"name\":\"Payment\""));
        assertTrue(get(D + "/myNotifications").body().contains("Payment: APPROVE by otto, now PUBLISHED"));
        assertEquals(404, call("PUT", G + "/ENTITY/Payment/BOGUS/1", JSON, "x").statusCode());
        // The first rejection succeeds and a repeat answers 404, while the history below still
        // records the REJECT.
        assertEquals(200, call("DELETE", G + "/ENTITY/Payment/REJECT/0", null, null).statusCode());
        assertEquals(404, call("DELETE", G + "/ENTITY/Payment/REJECT/0", null, null).statusCode());
        String history = get(G + "/history/Payment").body();
        assertTrue(history.contains("\"action\":\"SUBMIT\",\"level\":0,\"user\":\"admin\""));
        // The submit's comment must appear before otto's approval, so the history is checked to be
        // in the order the actions were taken.
        assertTrue(history.indexOf("\"comments\":\"please check\"") < history.indexOf("\"action\":\"APPROVE\",\"level\":1,\"user\":\"otto\""));
        assertTrue(history.contains("\"action\":\"REJECT\""));
    }

    @Test
    void templatesAreListedAndCopiedIntoTheGlossary() throws Exception {
        assertEquals("[\"Location\",\"Party\"]", get(G + "/templates/tags").body());
        assertTrue(get(G + "/templates/entities/Party").body().contains("\"name\":\"Supplier\""));
        assertEquals(404, get(G + "/templates/entities/Nope").statusCode());
        // The boolean in the path decides how names already present are handled: copying Location
        // again with false is a conflict, while true is accepted.
        assertEquals(200, call("POST", G + "/templates/false", JSON, "[\"Location\"]").statusCode());
        // Address is one of the entities copied from the Location template, and it is recorded as
        // created by the caller.
        assertTrue(get(G + "/ENTITY/Address").body().contains("\"createdBy\":\"admin\""));
        assertEquals(409, call("POST", G + "/templates/false", JSON, "[\"Location\"]").statusCode());
        assertEquals(200, call("POST", G + "/templates/true", JSON, "[\"Location\"]").statusCode());
    }

    @Test
    void semanticTypesInUseOrReadOnlyAreKept() throws Exception {
        assertTrue(get(G + "/types").body().contains("{\"name\":\"date\"}"));
        assertEquals(200, call("POST", G + "/types/semantic", JSON, "{\"name\":\"Phone\",\"baseType\":\"string\"}").statusCode());
        // A semantic type's base type can be changed after creation, from string to long here.
        assertEquals(200, call("PUT", G + "/types/semantic/Phone", JSON, "{\"baseType\":\"long\"}").statusCode());
        assertTrue(get(G + "/types/semantic/Phone").body().contains("\"baseType\":\"long\""));
        call("POST", G + "/types/semantic", JSON, "{\"name\":\"Country\",\"baseType\":\"string\",\"readOnly\":true}");
        assertTrue(get(G + "/types/semantic").body().contains("\"name\":\"Country\""));
        call("POST", G, JSON, entity("ENTITY", "Contact", ",\"attributes\":[{\"name\":\"mobile\",\"semanticType\":\"Phone\"}]"));
        // Contact's mobile attribute uses Phone, so deleting Phone is refused with 412 until
        // Contact is rejected below.
        assertEquals(412, call("DELETE", G + "/types/semantic/Phone", null, null).statusCode());
        // Country was created read-only, so deleting it is forbidden even though nothing uses it.
        assertEquals(403, call("DELETE", G + "/types/semantic/Country", null, null).statusCode());
        HttpResponse<String> unknown = call("DELETE", G + "/types/semantic/Nope", null, null);
        assertEquals(404, unknown.statusCode());
        assertEquals("{\"message\":\"Semantic type Nope not found\"}", unknown.body());
        // Rejecting Contact takes it out of use, which lets the Phone deletion that follows
        // succeed.
        call("DELETE", G + "/ENTITY/Contact/REJECT/0", null, null);
        assertEquals(200, call("DELETE", G + "/types/semantic/Phone", null, null).statusCode());
        assertEquals(404, get(G + "/types/semantic/Phone").statusCode());
    }

    @Test
    void conversationsNotifyTheirAuthorsAndNotificationsAreCleared() throws Exception {
        createUser("ines", "glossaryReaders");
        // ines' role grants READ on glossary entities, so she is listed for ENTITY, while TERM
        // lists admin alone.
        assertTrue(get(C + "/users/ENTITY").body().contains("\"ines\""));
        assertEquals("[\"admin\"]", get(C + "/users/TERM").body());
        assertEquals(404, get(C + "/users/BOGUS").statusCode());
        assertTrue(as("ines", "POST", C + "/conversation/ENTITY/Ledger", "{\"text\":\"Monthly?\"}").body().contains("\"user\":\"ines\""));
        String reply = call("POST", C + "/conversation/ENTITY/Ledger", JSON, "{\"text\":\"Daily.\"}").body();
        // Cuts the id out of the reply text, from after "id":" up to the first ","; for a reply
        // starting {"id":"abc","user":... this yields abc, so id must be the first field.
        String id = reply.substring(reply.indexOf("\"id\":\"") + 6, reply.indexOf("\",\""));
        assertTrue(get(C + "/conversation/ENTITY/Ledger").body().contains("\"text\":\"Daily.\""));
        assertEquals(200, call("DELETE", C + "/conversation/ENTITY/Ledger/" + id, null, null).statusCode());
        // Deleting the same message twice answers 404 the second time.
        assertEquals(404, call("DELETE", C + "/conversation/ENTITY/Ledger/" + id, null, null).statusCode());
        assertFalse(get(C + "/conversation/ENTITY/Ledger").body().contains("Daily."));

        String notes = as("ines", "GET", D + "/myNotifications", null).body();
        // admin's reply in the conversation ines started produces a notification for her.
        assertTrue(notes.contains("admin commented on Ledger"));
        // Same cut as for the message id: the notification key must be the first field of the
        // first notification.
        String key = notes.substring(notes.indexOf("\"key\":\"") + 7, notes.indexOf("\",\""));
        assertEquals(204, as("ines", "DELETE", D + "/myNotifications/" + key, null).statusCode());
        assertEquals(404, as("ines", "DELETE", D + "/myNotifications/" + key, null).statusCode());
        as("ines", "POST", C + "/conversation/ENTITY/Ledger", "{\"text\":\"Thanks\"}");
        call("POST", C + "/conversation/ENTITY/Ledger", JSON, "{\"text\":\"Welcome\"}");
        // Two more messages make new notifications, and clearing them all leaves an empty list.
        assertEquals(204, as("ines", "DELETE", D + "/clearAllMyNotifications", null).statusCode());
        assertEquals("[]", as("ines", "GET", D + "/myNotifications", null).body());
    }

    @Test
    void approvalFlowsAreReadUpdatedAndToggled() throws Exception {
        assertTrue(get("/manager/approvalFlow").body().contains("\"entityType\":\"TERM\""));
        assertEquals(204, call("PUT", "/manager/approvalFlow", JSON, "{\"entityType\":\"TERM\",\"levels\":[{\"levelNumber\":1,"
                + "\"roles\":[\"a\",\"b\"]},{\"levelNumber\":2,\"roles\":[\"b\",\"c\"]}]}").statusCode());
        // Approver roles are the union of all levels without repeats: levels with a,b and b,c give
        // a,b,c.
        assertEquals("[\"a\",\"b\",\"c\"]", get("/manager/approvalFlow/approverRoles/TERM").body());
        assertEquals(204, call("PUT", "/manager/approvalFlow/TERM/true", null, null).statusCode());
        assertTrue(get("/manager/approvalFlow/TERM").body().startsWith("{\"entityType\":\"TERM\",\"enabled\":true"));
        // A browser-style Accept header that prefers HTML still gets JSON back.
        HttpResponse<String> browser = get("/manager/approvalFlow/TERM",
                "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        assertEquals(200, browser.statusCode());
        assertTrue(browser.body().startsWith("{\"entityType\":\"TERM\""));
        // An unknown entity type answers 404 on update but 409 on both reads.
        assertEquals(404, call("PUT", "/manager/approvalFlow", JSON, "{\"entityType\":\"NOPE\"}").statusCode());
        assertEquals(409, get("/manager/approvalFlow/NOPE").statusCode());
        assertEquals(409, get("/manager/approvalFlow/approverRoles/NOPE").statusCode());
    }
}
