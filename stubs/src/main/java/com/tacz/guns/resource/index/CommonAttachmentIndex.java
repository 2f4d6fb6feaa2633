// Stand-in for TaCZ's CommonAttachmentIndex: one attachment of the gun pack and its slot type.
package com.tacz.guns.resource.index;

import com.tacz.guns.api.item.attachment.AttachmentType;

public record CommonAttachmentIndex(AttachmentType type) {
    public AttachmentType getType() { return type; }
}
