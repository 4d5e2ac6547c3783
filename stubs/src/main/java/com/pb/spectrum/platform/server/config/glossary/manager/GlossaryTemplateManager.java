// Stand-in for the server's glossary templates: a folder per tag of entity files (JSON), copied into the glossary on request.
package com.pb.spectrum.platform.server.config.glossary.manager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.platform.server.config.glossary.EntityDefinition;
import com.pb.spectrum.platform.server.config.glossary.GlossaryEntityImport;
import com.pb.spectrum.platform.server.config.glossary.manager.GlossaryConfigurationException.ErrorCode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GlossaryTemplateManager {
    private final ObjectMapper mapper;
    private final File folder;
    private final GlossaryConfigurationManager glossaryConfigurationManager;

    public GlossaryTemplateManager(ObjectMapper mapper, File folder, GlossaryConfigurationManager glossaryConfigurationManager) {
        this.mapper = mapper;
        this.folder = folder;
        this.glossaryConfigurationManager = glossaryConfigurationManager;
    }

    public List<String> listTemplateTags() {
        File[] tags = folder.listFiles(File::isDirectory);
        return tags == null ? List.of() : Arrays.stream(tags).map(File::getName).sorted().toList();
    }

    public List<EntityDefinition> listTemplateEntitiesForTag(String tag) throws GlossaryConfigurationException, IOException {
        File[] files = new File(folder, tag).listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new GlossaryConfigurationException(ErrorCode.NOT_FOUND, "Template tag " + tag + " not found");
        }
        Arrays.sort(files);
        List<EntityDefinition> entities = new ArrayList<>();
        for (File file : files) {
            entities.add(mapper.readValue(file, EntityDefinition.class));
        }
        return entities;
    }

    public void createEntitiesFromTemplates(List<String> tags, boolean overwrite) throws GlossaryConfigurationException, IOException {
        List<EntityDefinition> entities = new ArrayList<>();
        for (String tag : tags) {
            entities.addAll(listTemplateEntitiesForTag(tag));
        }
        glossaryConfigurationManager.importGlossaryEntity(new GlossaryEntityImport(entities, overwrite));
    }
}
