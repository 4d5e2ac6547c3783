// Stand-in for the server's entity note store: in memory, in the order saved, at most one note per entity.
package com.pb.spectrum.platform.server.config.api.metadata.note;

import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class EntityNoteProvider {
    private final Map<String, EntityNote> notes = new LinkedHashMap<>();

    public synchronized Long getCount() {
        return (long) notes.size();
    }

    public synchronized Collection<EntityNote> getNotes(int skip, int limit) {
        List<EntityNote> all = new ArrayList<>(notes.values());
        return all.subList(Math.min(skip, all.size()), Math.min(skip + limit, all.size()));
    }

    /** Saves the note under its id (a new one when it has none), replacing the entity's earlier note. */
    public synchronized void persist(EntityNote note) {
        if (note.getId() == null) {
            note.setId(UUID.randomUUID().toString());
        }
        if (note.getTypeDefinition() != null) {
            notes.values().removeIf(n -> n.getTypeDefinition() != null && Objects.equals(n.getParentId(), note.getParentId())
                    && n.getTypeDefinition().getLabelName().equals(note.getTypeDefinition().getLabelName()));
        }
        notes.put(note.getId(), note);
    }

    public synchronized EntityNote get(Object parentId, EntityType type) {
        return notes.values().stream().filter(n -> isOf(n, parentId, type)).findFirst().orElse(null);
    }

    public synchronized void delete(Object parentId, EntityType type) {
        notes.values().removeIf(n -> isOf(n, parentId, type));
    }

    public synchronized void delete(String noteId) {
        notes.remove(noteId);
    }

    private boolean isOf(EntityNote note, Object parentId, EntityType type) {
        return note.getTypeDefinition() != null && parentId.equals(note.getParentId())
                && note.getTypeDefinition().getLabelName().equals(type.getLabelName());
    }
}
