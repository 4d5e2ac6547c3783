// Stand-in for the server's glossary import: entities to add, and whether existing ones are replaced.
package com.pb.spectrum.platform.server.config.glossary;

import java.util.ArrayList;
import java.util.List;

public class GlossaryEntityImport {
    private List<EntityDefinition> entities = new ArrayList<>();
    private boolean overwrite;

    public GlossaryEntityImport() {
    }

    public GlossaryEntityImport(List<EntityDefinition> entities, boolean overwrite) {
        this.entities = entities;
        this.overwrite = overwrite;
    }

    public List<EntityDefinition> getEntities() {
        return entities;
    }

    public void setEntities(List<EntityDefinition> entities) {
        this.entities = entities;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }
}
