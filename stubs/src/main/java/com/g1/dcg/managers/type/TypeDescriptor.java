// Stand-in for the server's data type entry: a type name and the types it is made of.
package com.g1.dcg.managers.type;

import java.util.ArrayList;
import java.util.List;

public class TypeDescriptor {
    private String name;
    private List<TypeDescriptor> childDescriptors = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TypeDescriptor> getChildDescriptors() {
        return childDescriptors;
    }

    public void setChildDescriptors(List<TypeDescriptor> childDescriptors) {
        this.childDescriptors = childDescriptors;
    }
}
