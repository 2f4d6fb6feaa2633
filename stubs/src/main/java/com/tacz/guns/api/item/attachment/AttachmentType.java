// Stand-in for TaCZ's AttachmentType: the attachment slots the stand-in gun pack uses.
package com.tacz.guns.api.item.attachment;

public enum AttachmentType { NONE, SCOPE, MUZZLE, GRIP, STOCK, AMMO }
