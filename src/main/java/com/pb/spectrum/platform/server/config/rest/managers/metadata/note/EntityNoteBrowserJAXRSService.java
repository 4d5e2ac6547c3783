/*
 * JAX-RS endpoints under /entitynotebrowser count, list, export, import, read, save and delete
 * notes attached to metadata entities. An entity is located in one of two ways: by type name and
 * id through getEntityId, which checks that the type and its graph vertex exist, or by label name
 * through getEntityType's recursive walk of the type tree. Most endpoints let
 * WebApplicationException pass through and turn any other exception into a logged 500 with a
 * plain-text message. Import and delete-by-note-id instead catch everything, including
 * WebApplicationException, and rewrap it the same way. The three providers are injected by
 * setters.
 */
package com.pb.spectrum.platform.server.config.rest.managers.metadata.note;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.persistence.graph.Vertex;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityBrowserProvider;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityException;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityType;
import com.pb.spectrum.platform.server.config.api.metadata.note.EntityNote;
import com.pb.spectrum.platform.server.config.api.metadata.note.EntityNoteProvider;
import com.pb.spectrum.platform.server.config.api.metadata.note.EntityTypeDefinition;
import com.pb.spectrum.platform.server.config.core.metadata.graph.MetadataGraphManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/entitynotebrowser")
@Manager
public class EntityNoteBrowserJAXRSService {
    private static final Logger log = LoggerFactory.getLogger(EntityNoteBrowserJAXRSService.class);

    private EntityNoteProvider entityNoteProvider;
    private EntityBrowserProvider entityBrowserProvider;
    private MetadataGraphManager metadataGraphManager;

    public void setEntityNoteProvider(EntityNoteProvider entityNoteProvider) {
        this.entityNoteProvider = entityNoteProvider;
    }

    public void setEntityBrowserProvider(EntityBrowserProvider entityBrowserProvider) {
        this.entityBrowserProvider = entityBrowserProvider;
    }

    public void setMetadataGraphManager(MetadataGraphManager metadataGraphManager) {
        this.metadataGraphManager = metadataGraphManager;
    }

    @GET
    @Path("/count")
    @Produces({"application/json"})
    public Long getEntityNoteCount() {
        try {
            return this.entityNoteProvider.getCount();
        } catch (WebApplicationException e) {
            throw e;
        } catch (Exception e) {
            log.error("Error to get entity notes count ", e);
            // The localized message is used both as the exception message and as the plain-text
            // response body.
            throw new WebApplicationException(e.getLocalizedMessage(),
                    Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                            .entity(e.getLocalizedMessage()).type("text/plain").build());
        }
    }

    @GET
    @Path("/list/{skip}/{limit}")
    @Produces({"application/json"})
    public List<NoteItem> getEntityNoteList(@PathParam("skip") String skip, @PathParam("limit") String limit) {
        try {
            // call data provider to get data
            final List<NoteItem> result = new ArrayList<>();
            // The type tree is fetched once before the loop, so each note's label lookup walks the
            // same collection without querying again.
            final Collection<EntityType> types = this.entityBrowserProvider.listEntityTypes();
            this.entityNoteProvider.getNotes(Integer.parseInt(skip), Integer.parseInt(limit)).forEach((note) -> {
                NoteItem item = new NoteItem(note);
                // The parent id is cast to String; any other runtime type throws
                // ClassCastException, which becomes a 500.
                item.setEntityId((String)note.getParentId());
                // need to find EntityType by note label name
                EntityType type = getEntityType(note.getTypeDefinition() == null ? null : note.getTypeDefinition().getLabelName(), types);
                // When the note has no type definition, the label passed is null and matches no
                // type; the entity type is then left unset, as it is for a label that is not in
                // the tree.
                if (type != null) {
                    item.setEntityType(type.getName());
                }
                result.add(item);
            });

            return result;
        } catch (WebApplicationException e) {
            throw e;
        } catch (Exception e) {
            log.error("Error to get entity notes ", e);
            throw new WebApplicationException(e.getLocalizedMessage(),
                    Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                            .entity(e.getLocalizedMessage()).type("text/plain").build());
        }
    }

    @GET
    @Path("/export/{skip}/{limit}")
    @Produces({"application/json"})
    public List<NoteItem> exportEntityNotes(@PathParam("skip") String skip, @PathParam("limit") String limit) {
        try {
            // call data provider to get data
            final List<NoteItem> result = new ArrayList<>();
            this.entityNoteProvider.getNotes(Integer.parseInt(skip), Integer.parseInt(limit)).forEach((note) -> {
                NoteItem item = new NoteItem(note);
                item.setEntityId((String)note.getParentId());
                // Unlike the list endpoint, export stores the raw label name as the entity type
                // without resolving it against the type tree.
                item.setEntityType(note.getTypeDefinition() == null ? null : note.getTypeDefinition().getLabelName());
                result.add(item);
            });

            return result;
        } catch (WebApplicationException e) {
            throw e;
        } catch (Exception e) {
            log.error("Error to get entity notes ", e);
            throw new WebApplicationException(e.getLocalizedMessage(),
                    Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                            .entity(e.getLocalizedMessage()).type("text/plain").build());
        }
    }

    @POST
    @Path("import/{entityLabel}/{entityId}")
    @Produces({"application/json"})
    @Consumes({"application/json"})
    public Response importEntityNote(@PathParam("entityLabel") String entityLabel,
                             @PathParam("entityId") String entityId, NoteItem note) {
        try {
            // Segments are URL-decoded once more on top of JAX-RS path decoding, so a literal '+'
            // becomes a space here.
            entityLabel = URLDecoder.decode(entityLabel, "UTF-8");
            entityId = URLDecoder.decode(entityId, "UTF-8");
            // need to find EntityType by entity label name
            final Collection<EntityType> types = this.entityBrowserProvider.listEntityTypes();
            EntityType type = getEntityType(entityLabel, types);
            getEntityType(entityLabel, types);
            EntityNote entityNote = new EntityNote();
            entityNote.setId(note.getId());
            // The given entityId is stored as the parent id directly, without checking that a
            // matching vertex exists.
            entityNote.setParentId(entityId);
            if (type != null) {
                // The label is mapped to a type and then back to a definition by that type's name;
                // if no label matches, the note is persisted with no type definition.
                entityNote.setTypeDefinition(getTypeDefinition(type.getName()));
            }
            entityNote.setTags(note.getTags());
            entityNote.setSubject(note.getSubject());
            entityNote.setBody(note.getBody());

            this.entityNoteProvider.persist(entityNote);
        } catch (Exception e) {
            log.error("Error save entity note", e);
            throw new WebApplicationException(e.getLocalizedMessage(),
                    Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                            .entity(e.getLocalizedMessage()).type("text/plain").build());
        }
        return Response.ok().build();
    }

    @GET
    @Path("/{entityType}/{entityId}")
    @Produces({"application/json"})
    public NoteItem getEntityNote(@PathParam("entityType") String entityType, @PathParam("entityId") String entityId) {
        try {
            // getEntityId returns null for an unknown type, a missing vertex, an absent
            // unique-field property or any exception, and all of these become a 404.
            Object id = getEntityId(entityType, entityId);
            if (id == null) {
                log.error("Error get entity note");
                throw new WebApplicationException("Entity for type " + entityType + " and id " + entityId + " not found",
                        Response.status(Response.Status.NOT_FOUND)
                                .entity("Entity for type " + entityType + " and id " + entityId + " not found")
                                .type("text/plain").build());
            }
            // The note is keyed by the resolved id, which is the unique-field property value when
            // the type defines one. A missing note returns null, which JAX-RS sends as 204 No
            // Content.
            EntityNote note = entityNoteProvider.get(id, this.entityBrowserProvider.getEntityType(entityType));
            if (note == null) {
                return null;
            }
            NoteItem result = new NoteItem(note);
            // The response echoes the path values rather than the resolved id.
            result.setEntityId(entityId);
            result.setEntityType(entityType);

            return result;
        } catch (WebApplicationException e) {
            throw e;
        } catch (Exception e) {
            log.error("Entity for type " + entityType + " and id " + entityId + " not found", e);
            throw new WebApplicationException(e.getLocalizedMessage(),
                    Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                            .entity(e.getLocalizedMessage()).type("text/plain").build());
        }
    }

    @POST
    @Path("/{entityType}/{entityId}")
    @Produces({"application/json"})
    @Consumes({"application/json"})
    public void saveEntityNote(@PathParam("entityType") String entityType, @PathParam("entityId") String entityId, NoteItem note) {
        try {
            Object id = getEntityId(entityType, entityId);
            if (id == null) {
                log.error("Error to save entity note");
                throw new WebApplicationException("Error save entity. Entity for type " + entityType + " and id " + entityId + " not found",
                        Response.status(Response.Status.NOT_FOUND)
                                .entity("Error save entity. Entity for type " + entityType + " and id " + entityId + " not found")
                                .type("text/plain").build());
            }
            EntityNote entityNote = new EntityNote();
            entityNote.setId(note.getId());
            // The resolved id is cast to String; when the type has a unique field, this is the
            // vertex property value and not the path entityId.
            entityNote.setParentId((String)id);
            // The type was already confirmed to exist in getEntityId, so a definition is built
            // here unless the type disappears in between.
            entityNote.setTypeDefinition(getTypeDefinition(entityType));
            entityNote.setTags(note.getTags());
            entityNote.setSubject(note.getSubject());
            entityNote.setBody(note.getBody());

            this.entityNoteProvider.persist(entityNote);
        } catch (WebApplicationException e) {
            throw e;
        } catch (Exception e) {
            log.error("Error save entity note", e);
            throw new WebApplicationException(e.getLocalizedMessage(),
                    Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                            .entity(e.getLocalizedMessage()).type("text/plain").build());
        }

    }

    @DELETE
    @Path("/{entityType}/{entityId}")
    @Produces({"application/json"})
    public void deleteEntityNote(@PathParam("entityType") String entityType, @PathParam("entityId") String entityId) {
        try {
            Object id = getEntityId(entityType, entityId);
            if (id == null) {
                log.error("Error get entity note");
                throw new WebApplicationException("Error delete entity. Entity for type " + entityType + " and id " + entityId + " not found",
                        Response.status(Response.Status.NOT_FOUND)
                                .entity("Error delete entity. Entity for type " + entityType + " and id " + entityId + " not found")
                                .type("text/plain").build());
            }
            // Deletion is keyed the same way as the read: resolved id plus the type from
            // EntityBrowserProvider.
            this.entityNoteProvider.delete(id, this.entityBrowserProvider.getEntityType(entityType));
        } catch (WebApplicationException e) {
            throw e;
        } catch (Exception e) {
            log.error("Error save entity note", e);
            throw new WebApplicationException(e.getLocalizedMessage(),
                    Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                            .entity(e.getLocalizedMessage()).type("text/plain").build());
        }

    }

    @DELETE
        @Path("/{noteId}")
        @Produces({"application/json"})
        public void deleteEntityNote(@PathParam("noteId") String noteId) {
            try {
                this.entityNoteProvider.delete(noteId);
            } catch (Exception e) {
                log.error("Error delete entity note", e);
                throw new WebApplicationException(e.getLocalizedMessage(),
                        Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                                .entity(e.getLocalizedMessage()).type("text/plain").build());
            }
        }

    /**
     * Pairs the type's label name with its unique field name, falling back to the plain field id
     * name when no unique field is defined. Returns null for an unknown type.
     */
    private EntityTypeDefinition getTypeDefinition(String entityType) throws EntityException {
        EntityType type = this.entityBrowserProvider.getEntityType(entityType);
        if (type == null) { return null; }

        String fieldId = type.getUniqueFieldIdName();
        if (fieldId == null) {
            fieldId = type.getFieldIdName();
        }

        return new EntityTypeDefinition(type.getLabelName(), fieldId);
    }

    /**
     * Returns entityId unchanged unless the type declares a unique field, in which case that
     * property of the vertex is returned. For example, with unique field "code" and a vertex whose
     * code is "X1", it returns "X1". Any exception is swallowed and returned as null.
     */
    private Object getEntityId(String entityType, String entityId) {
        try {
            EntityType type = this.entityBrowserProvider.getEntityType(entityType);
            if (type == null) {
                return null;
            }
            // The vertex lookup uses the type name and the raw entityId, even when a unique field
            // is used for the returned id.
            Vertex vertex = this.metadataGraphManager.findVertex(entityType, entityId);
            if (vertex == null) {
                return null;
            }
            Object id = entityId;
            String fieldId = type.getUniqueFieldIdName();
            if (fieldId != null) {
                id = vertex.getProperty(fieldId);
            }
            return id;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The search is depth-first: each type is compared before its children, and siblings after
     * them, so the first match in that order wins. It returns null when nothing matches.
     */
    private EntityType getEntityType(String entityLabel, Collection<EntityType> types) {
        for(EntityType type : types) {
            if (type.getLabelName().equals(entityLabel)) {
                return type;
            }

            if (type.getChildren() != null) {
                EntityType result = getEntityType(entityLabel, type.getChildren());
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }
}
