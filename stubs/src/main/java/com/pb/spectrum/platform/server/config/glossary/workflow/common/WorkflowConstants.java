// Stand-in for the server's workflow constants: the actions a user takes on a glossary entity.
package com.pb.spectrum.platform.server.config.glossary.workflow.common;

public class WorkflowConstants {
    /**
     * SUBMIT sends a draft to approval, APPROVE passes it to the next level, REJECT returns it to draft.
     */
    public enum WorkflowEntityAction {
        SUBMIT, APPROVE, REJECT
    }
}
