// Stand-in for the server's index query: a condition on the fields of a stored record.
package com.pb.spectrum.api.persistence.index.search;

import java.util.Map;

public interface Query {
    boolean matches(Map<String, Object> fields);
}
