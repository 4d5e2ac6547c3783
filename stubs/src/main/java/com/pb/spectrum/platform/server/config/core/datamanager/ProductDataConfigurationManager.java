// Stand-in for the server's product data registry: the registered data read from a data file, and archive and extraction folders per product, in memory.
package com.pb.spectrum.platform.server.config.core.datamanager;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.platform.server.common.datamanager.ProductDataException;
import com.pb.spectrum.platform.server.common.datamanager.ProductDataMetadata;
import com.pb.spectrum.platform.server.config.api.datamanager.ProductDataConfigurationProvider;
import com.pb.spectrum.platform.server.config.core.datamanager.impl.ProductDataArchiveLocation;
import com.pb.spectrum.platform.server.config.core.datamanager.impl.ProductDataExtractionLocation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProductDataConfigurationManager implements ProductDataConfigurationProvider {
    private final Map<String, ProductDataMetadata> registered = new LinkedHashMap<>();
    private final Map<String, String> archiveLocations = new TreeMap<>();
    private final Map<String, String> extractionLocations = new TreeMap<>();

    public ProductDataConfigurationManager(ObjectMapper mapper, File dataFile) throws IOException {
        for (ProductDataMetadata metadata : mapper.readValue(dataFile, new TypeReference<List<ProductDataMetadata>>() { })) {
            registered.put(metadata.getId(), metadata);
        }
    }

    @Override
    public synchronized Collection<ProductDataMetadata> getRegisteredProductData() throws ProductDataException {
        return new ArrayList<>(registered.values());
    }

    @Override
    public synchronized void deleteProductData(String id) throws ProductDataException {
        if (registered.remove(id) == null) {
            throw new ProductDataException("Unknown product data: " + id);
        }
    }

    public synchronized boolean isRegistered(String id) throws ProductDataException {
        return registered.containsKey(id);
    }

    public synchronized void registerArchiveLocation(String product, String path) throws ProductDataException {
        archiveLocations.put(product, directory(path));
    }

    public synchronized void unregisterArchiveLocation(String product) throws ProductDataException {
        remove(archiveLocations, product);
    }

    public synchronized List<ProductDataArchiveLocation> listArchiveLocations() throws ProductDataException {
        List<ProductDataArchiveLocation> list = new ArrayList<>();
        archiveLocations.forEach((product, path) -> list.add(new ProductDataArchiveLocation(product, path)));
        return list;
    }

    public synchronized void registerExtractionLocation(String product, String path) throws ProductDataException {
        extractionLocations.put(product, directory(path));
    }

    public synchronized void unregisterExtractionLocation(String product) throws ProductDataException {
        remove(extractionLocations, product);
    }

    public synchronized List<ProductDataExtractionLocation> listExtractionLocations() throws ProductDataException {
        List<ProductDataExtractionLocation> list = new ArrayList<>();
        extractionLocations.forEach((product, path) -> list.add(new ProductDataExtractionLocation(product, path)));
        return list;
    }

    private static String directory(String path) throws ProductDataException {
        if (path == null || !new File(path.trim()).isDirectory()) {
            throw new ProductDataException("Not a directory: " + path);
        }
        return path.trim();
    }

    private static void remove(Map<String, String> locations, String product) throws ProductDataException {
        if (locations.remove(product) == null) {
            throw new ProductDataException("No location for product: " + product);
        }
    }
}
