/*
 * Exercises the folder endpoints under /manager/folders. Folders are created from encoded paths,
 * moved with a source and target pair, renamed with a plain-text body, and deleted with a
 * recursive flag. Folder labels also appear under /manager/tags.
 */
package com.pb.spectrum.platform.server.config.rest;

import static com.pb.spectrum.platform.server.config.rest.TestServer.call;
import static com.pb.spectrum.platform.server.config.rest.TestServer.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FolderResourcesTest {

    @Test
    void foldersAreNestedMovedRenamedAndDeleted() throws Exception {
        // %2F keeps Finance/Q1 in one path segment, which creates both folders; repeating the call
        // gives 409.
        assertEquals(200, call("POST", "/manager/folders/Finance%2FQ1", null, null).statusCode());
        assertEquals(409, call("POST", "/manager/folders/Finance%2FQ1", null, null).statusCode());
        assertTrue(get("/manager/folders/Finance").body().contains("\"label\":\"Q1\""));
        call("POST", "/manager/folders/Archive", null, null);

        // POST /{source}/{target} moves Q1 under Archive, leaving Finance empty.
        assertEquals(200, call("POST", "/manager/folders/Finance%2FQ1/Archive", null, null).statusCode());
        assertEquals("[]", get("/manager/folders/Finance").body());
        // A rename takes the new label as plain text, and the tag list follows it.
        assertEquals(200, call("PUT", "/manager/folders/Archive%2FQ1", "text/plain", "Q2").statusCode());
        assertTrue(get("/manager/folders/Archive").body().contains("\"label\":\"Q2\""));
        assertTrue(get("/manager/tags/").body().contains("\"Q2\""));

        // Archive still holds Q2, so a non-recursive delete is 400 and a recursive one removes
        // both folders and the tag.
        assertEquals(400, call("DELETE", "/manager/folders/Archive/false", null, null).statusCode());
        assertEquals(200, call("DELETE", "/manager/folders/Archive/true", null, null).statusCode());
        assertEquals(400, get("/manager/folders/Archive").statusCode());
        assertFalse(get("/manager/tags/").body().contains("\"Q2\""));
        call("DELETE", "/manager/folders/Finance/false", null, null);

        // The encoded name is decoded literally, so "+" stays a plus rather than becoming a space.
        assertEquals(200, call("POST", "/manager/folders/R%26D%2B100%25", null, null).statusCode());
        assertTrue(get("/manager/folders/").body().contains("\"label\":\"R&D+100%\""));
        assertEquals(200, call("DELETE", "/manager/folders/R%26D%2B100%25/false", null, null).statusCode());
    }

    @Test
    void foldersThatAreMissingOrCyclicAreRefused() throws Exception {
        call("POST", "/manager/folders/Outer%2FInner", null, null);
        assertEquals(400, call("POST", "/manager/folders/Missing/Outer", null, null).statusCode());
        assertEquals(400, call("POST", "/manager/folders/Outer/Missing", null, null).statusCode());
        // Moving Outer into its own child Inner is refused with 500; unknown sources or targets
        // give 400.
        assertEquals(500, call("POST", "/manager/folders/Outer/Outer%2FInner", null, null).statusCode());
        assertEquals(400, call("PUT", "/manager/folders/Missing", "text/plain", "x").statusCode());
        assertEquals(400, call("DELETE", "/manager/folders/Missing/true", null, null).statusCode());
        // An encoded "/" target moves Inner up to the root.
        assertEquals(200, call("POST", "/manager/folders/Outer%2FInner/%2F", null, null).statusCode());
        assertTrue(get("/manager/folders/%2F").body().contains("\"label\":\"Inner\""));
        call("DELETE", "/manager/folders/Outer/true", null, null);
        call("DELETE", "/manager/folders/Inner/true", null, null);
    }
}
