/*
 * Binds a job runnable to XML through JAXB: serialize writes a job root element with a name child,
 * and deserialize reads it back. Each call builds a new JAXBContext.
 */
package com.pb.spectrum.platform.server.config.rest.managers.schedule.runnable.job;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * What a task runs: the exposed job dataflow of this name. Stored as XML.
 */
@XmlRootElement(name = "job")
public class Job {
    private String name;

    /**
     * A null name is left out of the output.
     */
    public static String serialize(Job job) throws JAXBException {
        StringWriter xml = new StringWriter();
        JAXBContext.newInstance(Job.class).createMarshaller().marshal(job, xml);
        return xml.toString();
    }

    /**
     * Malformed XML or another root element raises JAXBException.
     */
    public static Job deserialize(String xml) throws JAXBException {
        return (Job) JAXBContext.newInstance(Job.class).createUnmarshaller().unmarshal(new StringReader(xml));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
