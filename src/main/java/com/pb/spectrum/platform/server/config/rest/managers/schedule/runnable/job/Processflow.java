/*
 * Binds a process flow runnable to XML through JAXB: serialize writes a processflow root element
 * with a name child, and deserialize reads it back. Each call builds a new JAXBContext.
 */
package com.pb.spectrum.platform.server.config.rest.managers.schedule.runnable.job;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * What a task runs: the exposed process flow of this name. Stored as XML.
 */
@XmlRootElement(name = "processflow")
public class Processflow {
    private String name;

    /**
     * A null name is left out of the output.
     */
    public static String serialize(Processflow processflow) throws JAXBException {
        StringWriter xml = new StringWriter();
        JAXBContext.newInstance(Processflow.class).createMarshaller().marshal(processflow, xml);
        return xml.toString();
    }

    /**
     * Malformed XML or another root element raises JAXBException.
     */
    public static Processflow deserialize(String xml) throws JAXBException {
        return (Processflow) JAXBContext.newInstance(Processflow.class).createUnmarshaller().unmarshal(new StringReader(xml));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
