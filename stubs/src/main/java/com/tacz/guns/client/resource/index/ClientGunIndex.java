// Stand-in for TaCZ's ClientGunIndex: a gun's data and its default display.
package com.tacz.guns.client.resource.index;

import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.resource.pojo.data.gun.GunData;

public record ClientGunIndex(GunData data) {
    public GunData getGunData() { return data; }

    public GunDisplayInstance getDefaultDisplay() { return new GunDisplayInstance(data.animator3rd); }
}
