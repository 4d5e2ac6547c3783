// Stand-in for the server's glossary constants: the glossary types and the ACL entity type of each.
package com.pb.spectrum.platform.server.config.glossary;

import java.util.Map;

public class GlossaryConstants {
    public enum GlossaryType {
        ENTITY, TERM
    }

    public static final Map<GlossaryType, String> glossaryTypeACLMap = Map.of(
            GlossaryType.ENTITY, "Glossary.Entity", GlossaryType.TERM, "Glossary.Term");
}
