package cn.galtator.cloudphone.cloudspace;

import cn.galtator.cloudphone.service.vo.StorageResponse;

/**
 * What the cloud-space pages ask of their host: the storage shown and a way to close.
 * Java, so the pages can read it as the property storage.
 */
public interface OnCloudSpace {
    StorageResponse getStorage();

    void vmosDismiss();
}
