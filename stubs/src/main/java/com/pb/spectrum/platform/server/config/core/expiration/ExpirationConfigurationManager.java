// Stand-in for the server's expiration settings and previews: global and per-resource settings in memory, previews computed from the licence and the registered product data.
package com.pb.spectrum.platform.server.config.core.expiration;

import com.g1.dcg.component.ExpirationInfo;
import com.pb.spectrum.platform.server.common.datamanager.ProductDataException;
import com.pb.spectrum.platform.server.common.datamanager.ProductDataMetadata;
import com.pb.spectrum.platform.server.config.api.expiration.ExpirationConfiguration;
import com.pb.spectrum.platform.server.config.api.expiration.ExpirationConfigurationException;
import com.pb.spectrum.platform.server.config.api.license.ExpirationRestriction;
import com.pb.spectrum.platform.server.config.api.license.Feature;
import com.pb.spectrum.platform.server.config.api.license.LicenseConfigurationException;
import com.pb.spectrum.platform.server.config.api.license.Mode;
import com.pb.spectrum.platform.server.config.api.license.Module;
import com.pb.spectrum.platform.server.config.api.license.Restriction;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceIdentifier;
import com.pb.spectrum.platform.server.config.core.datamanager.ProductDataConfigurationManager;
import com.pb.spectrum.platform.server.config.core.license.LicenseConfigurationManager;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpirationConfigurationManager {
    private final LicenseConfigurationManager licenseConfigurationManager;
    private final ProductDataConfigurationManager productDataConfigurationManager;
    private final Map<ProductResourceIdentifier, ExpirationConfiguration> configurations = new HashMap<>();
    private int daysToExpire = 30;
    private boolean enabled;
    private List<String> destinations = new ArrayList<>();

    public ExpirationConfigurationManager(LicenseConfigurationManager licenseConfigurationManager,
            ProductDataConfigurationManager productDataConfigurationManager) {
        this.licenseConfigurationManager = licenseConfigurationManager;
        this.productDataConfigurationManager = productDataConfigurationManager;
    }

    public synchronized int getDaysToExpire() throws ExpirationConfigurationException {
        return daysToExpire;
    }

    public synchronized void setDaysToExpire(int daysToExpire) throws ExpirationConfigurationException {
        this.daysToExpire = daysToExpire;
    }

    public synchronized boolean getEnabled() throws ExpirationConfigurationException {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) throws ExpirationConfigurationException {
        this.enabled = enabled;
    }

    public synchronized List<String> getDestinations() throws ExpirationConfigurationException {
        return destinations == null ? null : new ArrayList<>(destinations);
    }

    public synchronized void setDestinations(List<String> destinations) throws ExpirationConfigurationException {
        this.destinations = destinations == null ? null : new ArrayList<>(destinations);
    }

    public synchronized ExpirationConfiguration getExpirationConfiguration(ProductResourceIdentifier id)
            throws ExpirationConfigurationException {
        return copy(configurations.get(id));
    }

    public ExpirationConfiguration getExpirationConfiguration(String product, String module, String name)
            throws ExpirationConfigurationException {
        return getExpirationConfiguration(new ProductResourceIdentifier(product, module, name));
    }

    public synchronized void setExpirationConfiguration(ExpirationConfiguration configuration)
            throws ExpirationConfigurationException {
        configurations.put(configuration.getId(), copy(configuration));
    }

    public synchronized Collection<ExpirationConfiguration> listExpirationConfigurations()
            throws ExpirationConfigurationException {
        List<ExpirationConfiguration> list = new ArrayList<>();
        configurations.values().forEach(configuration -> list.add(copy(configuration)));
        return list;
    }

    public ExpirationInfo previewExpirations() throws ExpirationConfigurationException {
        return previewExpirations(getDaysToExpire());
    }

    /**
     * A root whose children "Modules" and "Data" hold module, feature and mode (or data resource)
     * nodes; each leaf warns within its stored warning period, else within the given days. A
     * licensed mode is keyed (mode, module, feature); a data item (product, component, qualifier).
     */
    public ExpirationInfo previewExpirations(int days) throws ExpirationConfigurationException {
        ExpirationInfo root = new ExpirationInfo("Expirations");
        ExpirationInfo modules = root.child("Modules");
        ExpirationInfo data = root.child("Data");
        try {
            for (Module module : licenseConfigurationManager.getLicense().getModules()) {
                for (Feature feature : module.getFeatures()) {
                    for (Mode mode : feature.getModes()) {
                        for (Restriction restriction : mode.getRestrictions()) {
                            if (restriction instanceof ExpirationRestriction && restriction.getStartDate() != null) {
                                LocalDate end = toLocalDate(restriction.getStartDate()).plusDays(restriction.getLimit());
                                modules.child(module.getName()).child(feature.getName()).getExpirationInfo()
                                        .add(leaf(mode.getName(), module.getName(), feature.getName(), end, days));
                            }
                        }
                    }
                }
            }
            for (ProductDataMetadata metadata : productDataConfigurationManager.getRegisteredProductData()) {
                if (metadata.getExpirationDate() != null) {
                    data.child(metadata.getComponent()).child(metadata.getQualifier()).getExpirationInfo()
                            .add(leaf(metadata.getProduct(), metadata.getComponent(), metadata.getQualifier(),
                                    toLocalDate(metadata.getExpirationDate()), days));
                }
            }
        } catch (LicenseConfigurationException | ProductDataException e) {
            throw new ExpirationConfigurationException(e.getMessage(), e);
        }
        return root;
    }

    private ExpirationInfo leaf(String product, String module, String name, LocalDate end, int days)
            throws ExpirationConfigurationException {
        ExpirationConfiguration stored = getExpirationConfiguration(product, module, name);
        return new ExpirationInfo(product, Date.from(end.atStartOfDay(ZoneId.systemDefault()).toInstant()),
                ChronoUnit.DAYS.between(LocalDate.now(), end), stored != null ? stored.getWarningPeriod() : days);
    }

    private static LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static ExpirationConfiguration copy(ExpirationConfiguration configuration) {
        if (configuration == null) {
            return null;
        }
        ExpirationConfiguration copy = new ExpirationConfiguration();
        copy.setId(configuration.getId());
        copy.setSendNotification(configuration.getSendNotification());
        copy.setWarningPeriod(configuration.getWarningPeriod());
        return copy;
    }
}
