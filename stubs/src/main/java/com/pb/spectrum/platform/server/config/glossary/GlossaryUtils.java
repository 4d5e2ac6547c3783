// Stand-in for the server's glossary utilities: the HTTP status for a glossary or workflow error.
package com.pb.spectrum.platform.server.config.glossary;

import com.pb.spectrum.platform.server.config.glossary.manager.GlossaryConfigurationException;
import com.pb.spectrum.platform.server.config.glossary.workflow.common.WorkflowConfigurationException;

public class GlossaryUtils {
    public static int getHttpStatusCode(Exception e) {
        if (e instanceof GlossaryConfigurationException) {
            return switch (((GlossaryConfigurationException) e).getErrorCode()) {
                case NOT_FOUND -> 404;
                case ALREADY_EXISTS, LOCKED -> 409;
                case IN_USE -> 412;
                case IS_READONLY -> 403;
            };
        }
        if (e instanceof WorkflowConfigurationException
                && ((WorkflowConfigurationException) e).getErrorCode() == WorkflowConfigurationException.ErrorCode.NOT_FOUND) {
            return 404;
        }
        return 500;
    }
}
