package com.torsazo.log.analytics;

import com.torsazo.log.Analytics;
import com.torsazo.log.Properties;
import com.torsazo.log.ValueMap;

/**
 * Analytics of one product: every event it tracks carries the product, its app key, the
 * dimensions, the distinct id with its identity values, and the location.
 */
public class RegularAnalytics extends Analytics {

    private String productType;
    private String appKey;
    private ValueMap dimensions = new ValueMap();
    private String distinctId;
    private ValueMap identity = new ValueMap();
    private ValueMap location = new ValueMap();

    public void setProduct(String productType, String appKey) {
        this.productType = productType;
        this.appKey = appKey;
    }

    public void setDimensions(ValueMap dimensions) {
        this.dimensions = dimensions;
    }

    public void setDistinctId(String distinctId, ValueMap identity) {
        this.distinctId = distinctId;
        this.identity = identity;
    }

    public void setLocation(ValueMap location) {
        this.location = location;
    }

    @Override
    public void track(Properties event) {
        event.put("product", productType);
        event.put("appkey", appKey);
        event.put("distinct_id", distinctId);
        event.put("dimensions", dimensions);
        event.put("identity", identity);
        event.put("location", location);
        super.track(event);
    }
}
