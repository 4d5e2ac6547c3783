/*
 * Reads the entity type tree, lineage and impact analysis, the property browser and the entity
 * notes of the metadata REST endpoints, parsing replies with Jackson where their structure is
 * checked. The note tests compare the total note count before and after their changes, so they
 * hold whatever notes earlier tests left behind. Notes are created, found and deleted both by
 * entity type and name and by note id.
 */
package com.pb.spectrum.platform.server.config.rest;

import static com.pb.spectrum.platform.server.config.rest.TestServer.call;
import static com.pb.spectrum.platform.server.config.rest.TestServer.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

/** Runs over the graph of stubs/data/metadata.json: table customers -> column email -> dataflow LoadCustomers -> report CustomerReport. */
class MetadataResourcesTest {
    private static final String JSON = "application/json";
    private static final String N = "/manager/entitynotebrowser";
    /**
     * One Jackson mapper is shared by all tests and is used only to parse reply bodies into trees.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    private static JsonNode read(String path) throws Exception {
        return mapper.readTree(get(path).body());
    }

    private static long count() throws Exception {
        // The count endpoint answers a bare number as plain text.
        return Long.parseLong(get(N + "/count").body());
    }

    @Test
    void entityTypesAreTheTypeTree() throws Exception {
        // The first root of the tree is table, and its first child lists table as its only parent.
        JsonNode table = read("/manager/lia/entitytypes").get(0);
        assertEquals("table", table.get("name").asText());
        assertEquals("[\"table\"]", table.get("children").get(0).get("allParents").toString());
    }

    @Test
    void lineageGoesUpstreamAndImpactAnalysisDownstream() throws Exception {
        JsonNode report = read("/manager/lia/report/CustomerReport");
        JsonNode lineage = report.get("lineage");
        assertEquals(4, lineage.get("vertices").size());
        // Edges run from upstream to downstream, listed starting at the report and walking back to
        // the table.
        assertEquals("[{\"from\":\"LoadCustomers\",\"to\":\"CustomerReport\"},{\"from\":\"sales.customers.email\",\"to\":\"LoadCustomers\"},"
                + "{\"from\":\"customers\",\"to\":\"sales.customers.email\"}]", lineage.get("edges").toString());
        // Vertex 2 is the column: edges name it by its qualified name, while the vertex has the
        // short name email and the table as its group.
        JsonNode column = lineage.get("vertices").get(2);
        assertEquals("email", column.get("name").asText());
        assertEquals("customers", column.get("group").asText());
        assertTrue(lineage.get("vertices").get(3).get("isGroup").asBoolean());
        // Nothing lies downstream of the report, so its impact analysis holds the report alone.
        assertEquals(1, report.get("impactAnalysis").get("vertices").size());

        // maxNodeCount=2 caps the result at two vertices, and with transform=false the first
        // vertex's name carries its type in brackets.
        JsonNode table = read("/manager/lia/table/customers?transform=false&maxNodeCount=2");
        JsonNode impact = table.get("impactAnalysis");
        assertEquals("customers[Table]", impact.get("vertices").get(0).get("name").asText());
        assertEquals(2, impact.get("vertices").size());
        assertTrue(impact.get("maxReached").asBoolean());
        // The table has nothing upstream, so its lineage stays below the cap and is not marked as
        // cut off.
        assertFalse(table.get("lineage").get("maxReached").asBoolean());
    }

    @Test
    void liaOfAnUnknownTypeOrEntityIsNotFound() throws Exception {
        assertEquals(404, get("/manager/lia/nope/customers").statusCode());
        assertEquals(404, get("/manager/lia/report/nope").statusCode());
    }

    @Test
    void propertyBrowserAnswersTheEntityProperties() throws Exception {
        assertEquals("{\"name\":\"customers\",\"qualifiedName\":\"sales.customers\",\"database\":\"sales\"}",
                get("/manager/propertybrowser/table/customers").body());
    }

    @Test
    void noteIsSavedReadAndDeletedByEntity() throws Exception {
        long before = count();
        assertEquals(204, call("POST", N + "/table/customers", JSON, "{\"subject\":\"PII\",\"body\":\"e-mail\",\"tags\":[\"gdpr\"]}").statusCode());
        // A note saved under the short name is found again under the qualified name.
        JsonNode note = read(N + "/table/sales.customers");
        assertEquals("PII", note.get("subject").asText());
        assertEquals("[\"gdpr\"]", note.get("tags").toString());
        assertEquals(before + 1, count());
        assertEquals(204, call("DELETE", N + "/table/customers", null, null).statusCode());
        // Once the note is deleted, reading it answers 204 with no content rather than 404.
        assertEquals(204, get(N + "/table/customers").statusCode());
        assertEquals(before, count());
    }

    @Test
    void notesAreImportedListedExportedAndDeletedById() throws Exception {
        long before = count();
        assertEquals(200, call("POST", N + "/import/Dataflow/LoadCustomers", JSON, "{\"subject\":\"Nightly\",\"body\":\"2am\"}").statusCode());
        // An unknown type is still imported, and the note is listed with a null entity type.
        assertEquals(200, call("POST", N + "/import/Nope/x", JSON, "{\"subject\":\"Untyped\"}").statusCode());
        // Offset before and count 2 pick the two notes just imported, so the test relies on new
        // notes being listed after the earlier ones.
        JsonNode listed = read(N + "/list/" + before + "/2");
        assertEquals("dataflow", listed.get(0).get("entityType").asText());
        assertTrue(listed.get(1).get("entityType").isNull());
        // Export keeps the type as it was written on import, "Dataflow", while the list above
        // shows "dataflow".
        JsonNode exported = read(N + "/export/" + before + "/1").get(0);
        assertEquals("Dataflow", exported.get("entityType").asText());
        assertEquals("LoadCustomers", exported.get("entityId").asText());

        JsonNode note = read(N + "/dataflow/LoadCustomers");
        assertEquals("Nightly", note.get("subject").asText());
        assertEquals(204, call("DELETE", N + "/" + note.get("id").asText(), null, null).statusCode());
        assertEquals(204, call("DELETE", N + "/" + listed.get(1).get("id").asText(), null, null).statusCode());
        assertEquals(before, count());
    }

    @Test
    void noteOfAnUnknownTypeOrEntityIsNotFound() throws Exception {
        assertEquals(404, get(N + "/nope/customers").statusCode());
        assertEquals(404, get(N + "/report/nope").statusCode());
        // Saving or deleting a note of an unknown entity answers 404, just as reading one does.
        assertEquals(404, call("POST", N + "/report/nope", JSON, "{\"subject\":\"x\"}").statusCode());
        assertEquals(404, call("DELETE", N + "/report/nope", null, null).statusCode());
    }
}
