// Stand-in for the server's stage interface: the options and input ports a stage declares.
package com.g1.dcg.stage.metadata;

import java.util.ArrayList;
import java.util.List;

public class StageInterface {
    private List<Option> options = new ArrayList<>();
    private List<InputPort> inputPorts = new ArrayList<>();

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public List<InputPort> getInputPorts() {
        return inputPorts;
    }

    public void setInputPorts(List<InputPort> inputPorts) {
        this.inputPorts = inputPorts;
    }
}
