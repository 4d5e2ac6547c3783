/*
 * Binds a hotfile runnable to XML through JAXB: serialize writes a hotfile root element with name
 * and folder children, and deserialize reads such text back. Each call builds a new JAXBContext
 * for this class.
 */
package com.pb.spectrum.platform.server.config.rest.managers.schedule.runnable.file;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * What a task runs: the exposed job of this name, for each file that arrives in the folder. Stored
 * as XML.
 */
@XmlRootElement(name = "hotfile")
public class Hotfile {
    private String name;
    private String folder;

    /**
     * Null properties are left out of the output, so a hotfile without a folder round-trips with a
     * null folder.
     */
    public static String serialize(Hotfile hotfile) throws JAXBException {
        StringWriter xml = new StringWriter();
        JAXBContext.newInstance(Hotfile.class).createMarshaller().marshal(hotfile, xml);
        return xml.toString();
    }

    public static Hotfile deserialize(String xml) throws JAXBException {
        // Malformed XML, or a root element other than hotfile, raises JAXBException.
        return (Hotfile) JAXBContext.newInstance(Hotfile.class).createUnmarshaller().unmarshal(new StringReader(xml));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
