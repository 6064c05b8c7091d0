/*
 * Binds the settings under the poster.config prefix: named poster templates, plus a flag that
 * decides whether fonts are initialized when the application starts.
 */
package com.zennerix.component.poster.config;

import com.zennerix.component.poster.template.PosterTemplate;
import com.google.common.collect.Maps;

import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "poster.config")
public class PosterConfigurationProperties {

    /**
     * The keys are only labels, because PosterEngine finds a template by comparing each template's
     * own name, not the map key.
     */
    private Map<String, PosterTemplate> templateMap = Maps.newHashMap();
    private boolean lazyInit = true;
}
