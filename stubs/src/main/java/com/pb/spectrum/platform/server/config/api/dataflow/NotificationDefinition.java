// Stand-in for the server's notification definition: the subject and message templates of a flow's notification and its addresses.
package com.pb.spectrum.platform.server.config.api.dataflow;

import java.io.Serializable;
import java.util.List;

public class NotificationDefinition implements Serializable {
    private String subjectTemplate;
    private String messageTemplate;
    private List<String> destinations;

    public String getSubjectTemplate() {
        return subjectTemplate;
    }

    public void setSubjectTemplate(String subjectTemplate) {
        this.subjectTemplate = subjectTemplate;
    }

    public String getMessageTemplate() {
        return messageTemplate;
    }

    public void setMessageTemplate(String messageTemplate) {
        this.messageTemplate = messageTemplate;
    }

    public List<String> getDestinations() {
        return destinations;
    }

    public void setDestinations(List<String> destinations) {
        this.destinations = destinations;
    }
}
