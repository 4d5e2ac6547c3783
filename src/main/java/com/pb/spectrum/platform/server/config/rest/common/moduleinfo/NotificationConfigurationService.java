/*
 * Copies expiration notification settings between ModuleInfo objects and the stored
 * ExpirationConfiguration records kept by an ExpirationConfigurationManager. Reading loads every
 * stored configuration into a map keyed by product identifier, then fills each ModuleInfo from its
 * match, or from the manager's global defaults when there is none. Writing first drops ModuleInfos
 * whose values equal their stored record, then saves one new configuration per remaining entry.
 * Both directions skip ModuleInfos whose mode, module or feature name is null or empty.
 */
package com.pb.spectrum.platform.server.config.rest.common.moduleinfo;

import com.pb.spectrum.platform.server.config.api.expiration.ExpirationConfiguration;
import com.pb.spectrum.platform.server.config.api.expiration.ExpirationConfigurationException;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceIdentifier;
import com.pb.spectrum.platform.server.config.core.expiration.ExpirationConfigurationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Transactional;

/**
 * Reads and stores the expiration notification settings of {@link ModuleInfo} objects.
 */
public class NotificationConfigurationService {

    /**
     * Serves as both the store of per-product configurations and the source of the global defaults
     * (getEnabled, getDaysToExpire) used when a product has no record.
     */
    private ExpirationConfigurationManager expirationConfigurationManager;

    public void setExpirationConfigurationManager(ExpirationConfigurationManager expirationConfigurationManager) {
        this.expirationConfigurationManager = expirationConfigurationManager;
    }

    /**
     * Changes the given ModuleInfos in place with a single listing of stored configurations for
     * the whole list; invalid entries keep whatever values they already had.
     */
    public void setNotificationsForModuleInfos(List<ModuleInfo> moduleInfos) throws ExpirationConfigurationException {
        Map<ProductResourceIdentifier, ExpirationConfiguration> expConfigMap = getAllExpirationConfiguration();
        for (ModuleInfo moduleInfo : moduleInfos) {
            if(!isValid(moduleInfo))
            {
                continue;
            }
            // The key is built from the three names so it can be matched against the getId of the
            // records returned by getAllExpirationConfiguration.
            ProductResourceIdentifier id = new ProductResourceIdentifier(moduleInfo.getModeName(), moduleInfo.getModuleName(), moduleInfo.getFeatureName());
            ExpirationConfiguration expConfig = expConfigMap.get(id);
            if (expConfig != null) {
                moduleInfo.setSendNotification(expConfig.getSendNotification());
                moduleInfo.setWarningPeriod(expConfig.getWarningPeriod());
            } else {
                //No stored configuration, fall back to the global defaults
                moduleInfo.setSendNotification(expirationConfigurationManager.getEnabled());
                moduleInfo.setWarningPeriod(expirationConfigurationManager.getDaysToExpire());
            }
        }
    }

    /**
     * Indexes every stored configuration by its getId; if two records share an id, the one listed
     * later replaces the earlier in the map.
     */
    public Map<ProductResourceIdentifier, ExpirationConfiguration> getAllExpirationConfiguration() throws ExpirationConfigurationException {
        Map<ProductResourceIdentifier, ExpirationConfiguration> expConfigMap = new HashMap<>();
        Collection<ExpirationConfiguration> expConfigs = this.expirationConfigurationManager.listExpirationConfigurations();
        for (ExpirationConfiguration expConfig : expConfigs) {
            expConfigMap.put(expConfig.getId(), expConfig);
        }
        return expConfigMap;
    }

    /**
     * Set the ExpirationConfiguration settings for a list of ModuleInfos.
     */
    @Transactional
    public void setExpirationConfigurations(List<ModuleInfo> moduleInfos) throws ExpirationConfigurationException {

        // A null or empty list returns before the manager is asked for anything.
        if (moduleInfos == null || moduleInfos.isEmpty()) {
            return;
        }
        // Only new or changed entries come back from this filter, so unchanged records are not
        // written again.
        List<ModuleInfo> newModuleInfos = getModueInfosForUpdate(moduleInfos);
        for (ModuleInfo moduleInfo : newModuleInfos) {
            if(!isValid(moduleInfo))
            {
                continue;
            }
            // A fresh object is built for each entry, so both the notification flag and the
            // warning period are always written, never just one of them.
            ExpirationConfiguration expirationConfiguration = new ExpirationConfiguration();

            ProductResourceIdentifier id = new ProductResourceIdentifier(moduleInfo.getModeName(), moduleInfo.getModuleName(), moduleInfo.getFeatureName());
            expirationConfiguration.setId(id);
            expirationConfiguration.setSendNotification(moduleInfo.getSendNotification());
            // A negative warning period means "use the default": with incoming -1 and a manager
            // default of 30, the saved period is 30.
            expirationConfiguration.setWarningPeriod(moduleInfo.getWarningPeriod() < 0 ? expirationConfigurationManager.getDaysToExpire() : moduleInfo.getWarningPeriod());
            expirationConfigurationManager.setExpirationConfiguration(expirationConfiguration);
        }

    }

    /**
     * Filter out invalid ModuleInfo objects and those whose stored expiration configuration already has the same values.
     */
    private List<ModuleInfo> getModueInfosForUpdate(List<ModuleInfo> moduleInfos) throws ExpirationConfigurationException {
        // One listing of all stored configurations serves the comparison for every entry in the
        // list.
        Map<ProductResourceIdentifier, ExpirationConfiguration> expConfigMap = getAllExpirationConfiguration();
        List<ModuleInfo> newModuleInfos = new ArrayList<>();
        for (ModuleInfo moduleInfo : moduleInfos) {
            if (!isValid(moduleInfo)){
                continue;
            }
            ProductResourceIdentifier id = new ProductResourceIdentifier(moduleInfo.getModeName(), moduleInfo.getModuleName(), moduleInfo.getFeatureName());
            ExpirationConfiguration expConfig = expConfigMap.get(id);

            // A ModuleInfo without a stored record is always kept; one with a record is kept when
            // either the flag or the period differs, for example stored period 30 against incoming
            // 45.
            if (expConfig != null) {
                //keep the ModuleInfo only if its values differ from the stored ones
                if (expConfig.getSendNotification() != moduleInfo.getSendNotification() || expConfig.getWarningPeriod() != moduleInfo.getWarningPeriod()) {
                    newModuleInfos.add(moduleInfo);
                }
            } else {
                newModuleInfos.add(moduleInfo);
            }
        }
        return newModuleInfos;
    }

    /**
     * Make sure the ModuleInfos coming in have mode, module and feature names set
     */
    private boolean isValid(ModuleInfo moduleInfo) {
        // StringUtils.isEmpty is true for null and for "", so a name made only of spaces still
        // passes this check.
        return !StringUtils.isEmpty(moduleInfo.getModeName())
                && !StringUtils.isEmpty(moduleInfo.getModuleName())
                && !StringUtils.isEmpty(moduleInfo.getFeatureName());
    }


}
