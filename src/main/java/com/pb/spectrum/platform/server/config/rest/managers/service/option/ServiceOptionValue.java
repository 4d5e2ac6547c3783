package com.pb.spectrum.platform.server.config.rest.managers.service.option;

import com.g1.dcg.stage.metadata.Option;

/**
 * An option a stage declares, with the value configured for its service (null when there is none).
 */
public class ServiceOptionValue {
    private Option option;
    private String currentValue;

    public ServiceOptionValue() {
    }

    public ServiceOptionValue(Option option, String currentValue) {
        this.option = option;
        this.currentValue = currentValue;
    }

    public Option getOption() {
        return option;
    }

    public void setOption(Option option) {
        this.option = option;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }
}
