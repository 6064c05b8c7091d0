package com.zennerix.component.poster.config;

import com.zennerix.component.poster.template.PosterTemplate;
import com.google.common.collect.Maps;

import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "poster.config")
public class PosterConfigurationProperties {

    private Map<String, PosterTemplate> templateMap = Maps.newHashMap();
    private boolean lazyInit = true;

    public Map<String, PosterTemplate> getTemplateMap() {
        return this.templateMap;
    }

    public boolean isLazyInit() {
        return this.lazyInit;
    }

    public void setTemplateMap(Map<String, PosterTemplate> templateMap) {
        this.templateMap = templateMap;
    }

    public void setLazyInit(boolean lazyInit) {
        this.lazyInit = lazyInit;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof PosterConfigurationProperties)) {
            return false;
        } else {
            PosterConfigurationProperties other = (PosterConfigurationProperties) o;
            if (!other.canEqual(this)) {
                return false;
            } else if (this.isLazyInit() != other.isLazyInit()) {
                return false;
            } else {
                Object this$templateMap = this.getTemplateMap();
                Object other$templateMap = other.getTemplateMap();
                if (this$templateMap == null) {
                    if (other$templateMap != null) {
                        return false;
                    }
                } else if (!this$templateMap.equals(other$templateMap)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof PosterConfigurationProperties;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * 59 + (this.isLazyInit() ? 79 : 97);
        Object $templateMap = this.getTemplateMap();
        result = result * 59 + ($templateMap == null ? 43 : $templateMap.hashCode());
        return result;
    }

    public String toString() {
        return "PosterConfigurationProperties(templateMap=" + this.getTemplateMap() + ", lazyInit=" + this.isLazyInit() + ")";
    }
}
