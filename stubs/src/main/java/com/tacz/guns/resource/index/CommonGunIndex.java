// Stand-in for TaCZ's CommonGunIndex: one gun of the gun pack.
package com.tacz.guns.resource.index;

import com.tacz.guns.resource.pojo.data.gun.GunData;

public record CommonGunIndex(GunData data) {
    public GunData getGunData() { return data; }
}
