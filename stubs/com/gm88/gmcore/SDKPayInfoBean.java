// Stand-in for the GM88 aggregator core: one purchase as the game describes it.
package com.gm88.gmcore;

public class SDKPayInfoBean {
    String productId;
    String productName;
    String productPrice;
    String roleId;
    String roleName;
    String zoneId;
    String zoneName;
    String gameReceipts;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getGameReceipts() {
        return gameReceipts;
    }
}
