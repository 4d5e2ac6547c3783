// Stand-in for the server's dataflow descriptor: a stored dataflow's name, type, last change and the user who has it checked out.
package com.pb.spectrum.platform.server.config.core.dataflow;

import com.pb.spectrum.platform.server.config.api.dataflow.DataflowType;
import java.util.Date;

public class DataflowDescriptor {
    private String name;
    private DataflowType type;
    private Date lastModified;
    private String checkedOutUser;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataflowType getType() {
        return type;
    }

    public void setType(DataflowType type) {
        this.type = type;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public String getCheckedOutUser() {
        return checkedOutUser;
    }

    public void setCheckedOutUser(String checkedOutUser) {
        this.checkedOutUser = checkedOutUser;
    }
}
