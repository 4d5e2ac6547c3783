/*
 * Binds a schedule to XML through JAXB: serialize writes a schedule root element with startDate,
 * repeatInterval and repeatUnit children, and deserialize reads them back. Each call builds a new
 * JAXBContext.
 */
package com.pb.spectrum.platform.server.config.rest.managers.schedule.schedulable;

import com.pb.spectrum.platform.server.config.rest.managers.schedule.converters.ISO8601DateAdapter;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * When a task runs: first at the start date, then every repeat interval of the repeat unit
 * (MINUTES, HOURS, DAYS, WEEKS, MONTHS); an interval of 0 runs it once. Stored as XML.
 */
@XmlRootElement(name = "schedule")
public class Schedule {
    private Date startDate;
    /**
     * A primitive, so an unset interval is 0, and a missing element reads back as 0.
     */
    private int repeatInterval;
    /**
     * Free text; no check against the listed units happens here.
     */
    private String repeatUnit;

    public static String serialize(Schedule schedule) throws JAXBException {
        StringWriter xml = new StringWriter();
        JAXBContext.newInstance(Schedule.class).createMarshaller().marshal(schedule, xml);
        return xml.toString();
    }

    public static Schedule deserialize(String xml) throws JAXBException {
        return (Schedule) JAXBContext.newInstance(Schedule.class).createUnmarshaller().unmarshal(new StringReader(xml));
    }

    /**
     * The adapter writes the start as UTC ISO-8601 text and reads any offset back to the same
     * instant; empty text reads back as null.
     */
    @XmlJavaTypeAdapter(ISO8601DateAdapter.class)
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public int getRepeatInterval() {
        return repeatInterval;
    }

    public void setRepeatInterval(int repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public String getRepeatUnit() {
        return repeatUnit;
    }

    public void setRepeatUnit(String repeatUnit) {
        this.repeatUnit = repeatUnit;
    }
}
